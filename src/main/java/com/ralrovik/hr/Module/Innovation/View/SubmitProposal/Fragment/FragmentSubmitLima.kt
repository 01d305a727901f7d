/*
 * Lists a fragment's "std" attachments from a local database and lets the user add, edit, remove
 * or open them. showLampiran loads the rows on an IO thread and binds them to a RecyclerView
 * through UploadLampiranAdapter, and the adapter's callbacks route back into updateFlag,
 * openFileAttachment, viewImage and downloadPdfFromInternet. All database work shares one
 * CompositeDisposable, which is cleared when the view is destroyed so queued results never reach a
 * missing view. The list is reloaded on activity creation, on every resume and after each flag
 * update, and lampiranStandarisasi always holds the last non-empty result.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Adapter.UploadLampiran.UploadLampiranAdapter
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivityUploadLampiranIK
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.ralrovik.hr.R
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

class FragmentSubmitLima : Fragment() {
    /**
     * Holds the inflated layout returned from onCreateView.
     */
    var root: View? = null
    /**
     * Set in onActivityCreated; until then every database call in this class does nothing, because
     * of the safe calls.
     */
    private var lampiranDatabase: DatabaseLampiran? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * The same list instance is handed to the adapter, so clearing or refilling it changes what
     * the adapter holds. It is also what the add button counts against the limit of five.
     */
    internal var lampiranStandarisasi = ArrayList<Lampiran>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_lima, container, false)
        return root
    }

    /**
     * Shows a one-button info dialog. It is used for the attachment limit, a missing viewer app
     * and download errors.
     */
    fun createAlertDialog(view: Context, message: String) {
        //Instantiate builder variable
        val builder = AlertDialog.Builder(view)
        // return an AlertDialog when create method is called
        val dialog = builder.create()
        //Set the title of the alert dialog
        dialog.setTitle("Info")
        //Set the message of alert dialog
        dialog.setMessage(message)
        //Set the positive button
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes") { dialogInterface: DialogInterface?, i: Int ->
            dialog.dismiss() //When Yes button is clicked dismiss alert dialog.
        }
        // show alert dialog
        dialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lampiranDatabase = DatabaseLampiran.getInstance(requireContext())
        showLampiran("std")
        val TambahLampiran = requireView().findViewById<CardView>(R.id.cardViewTambahLampiran)
        TambahLampiran.setOnClickListener {
            // The count comes from the last asynchronous load, so a tap before the first query
            // finishes sees zero and always opens the upload screen.
            if (lampiranStandarisasi.size >= 5) {
                context?.let { it1 -> createAlertDialog(it1, "Lampiran tidak boleh lebih dari 5") }
            }else{
                val intent = Intent(context, ActivityUploadLampiranIK::class.java)
                startActivity(intent)
            }
        }
    }

    internal fun updateFlag(id: Int) {
        // The DAO update runs on the IO scheduler, and the result is handled on the main thread.
        // Only a successful update shows the toast and reloads the list.
        compositeDisposable.add(
            Observable.fromCallable{
                lampiranDatabase?.lampiranDao()?.updateFlag(id)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                        Toast.makeText(context, "Berhasil dihapus", Toast.LENGTH_SHORT).show()
                        // Fetches the database instance again before the reload; showLampiran
                        // reads this field.
                        lampiranDatabase = DatabaseLampiran.getInstance(requireContext())
                        showLampiran("std")
                },{ e ->
                    Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                 }
                )
        )
    }

    internal fun openFileAttachment(file: File){
        // From Android M on, a content URI is built with FileProvider under the authority of the
        // package name plus ".provider"; older versions get a raw file URI.
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) FileProvider.getUriForFile(requireContext(), "${context?.packageName}.provider", file) else Uri.fromFile(
                file
            )
        val intent = Intent(Intent.ACTION_VIEW)
        // longer extensions are checked first, ".xls" and ".doc" would also match ".xlsx" and ".docx"
        if (uri.toString().contains(".pdf")) {
            intent.setDataAndType(uri, "application/pdf")
        } else if (uri.toString().contains(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        } else if (uri.toString().contains(".xls")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel")
        } else if (uri.toString().contains(".docx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        } else if (uri.toString().contains(".doc")) {
            intent.setDataAndType(uri, "application/msword")
        } else {
            // Other files take the type the content resolver reports, or the wildcard type when it
            // reports none.
            intent.setDataAndType(uri, requireContext().contentResolver.getType(uri) ?: "*/*")
        }
        try {
            // The read grant lets the receiving app open the FileProvider URI. NEW_TASK starts the
            // viewer in its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }catch (e: ActivityNotFoundException){
            // This is reached when no installed app handles ACTION_VIEW for the chosen type.
            context?.let { it1 -> createAlertDialog(it1, "Aplikasi untuk membuka file tidak ada di perangkat ini") }
        }
    }

    internal fun viewImage(src: String?) {
        val dialogsrc = FragmentDialog()
        val arg = Bundle()
        // FragmentDialog receives the full download URL built by Constan.urlDownload under the
        // "file" key, not the raw source path.
        arg.putString("file", Constan.urlDownload(src.toString()))
        dialogsrc.arguments = arg
        // The double-bang assertion requires the fragment to be attached to an activity when this
        // is called.
        dialogsrc.show(activity?.supportFragmentManager!!, "")
    }

    fun getStorageDirectory(): File {
        var mediaStorageDir: File
        // Either branch builds the same fixed subfolder name under a root directory and creates it
        // with all parent folders if it is absent. The result of mkdirs is not checked.
        if (Environment.getExternalStorageState() == null) {
            mediaStorageDir = File(Environment.getDataDirectory().absolutePath + "/AHM_File/")
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }
        } else {
            mediaStorageDir = File(Environment.getExternalStorageDirectory().absolutePath + "/AHM_File/")
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }
        }
        return mediaStorageDir
    }

    /**
     * Saves url as dirPath/fileName, then hides the progress bar and opens the file, or shows a
     * dialog on error. Both callbacks do nothing once the fragment's view is gone.
     */
    internal fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        PRDownloader.download(url, dirPath, fileName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    if (view == null) return
                    Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show()
                    // Rebuilds the saved path from the same dirPath and fileName that were passed
                    // to the downloader.
                    val file = File(dirPath, fileName)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    openFileAttachment(file)
                    Log.d("download", "$file")
                }

                override fun onError(error: com.downloader.Error) {
                    if (view == null) return
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    context?.let { createAlertDialog(it, "Download error $error") }
                }
            })
    }

    private fun showLampiran(Type: String) {
        compositeDisposable.add(
            Observable.fromCallable {
                // If the DAO is unavailable, or the query yields null, the cast throws inside the
                // callable. The error handler below then leaves the list and its views unchanged.
                lampiranDatabase?.lampiranDao()?.getImageType(Type) as List<Lampiran>
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lampirans: List<Lampiran> ->
                    if (lampirans.size != 0) {
                        lampiranStandarisasi.clear()
                        lampiranStandarisasi.addAll(lampirans)
                        val mLayoutManager = LinearLayoutManager(context)
                        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

                        requireView().findViewById<RecyclerView>(R.id.listStandarisasi).layoutManager = mLayoutManager
                        requireView().findViewById<RecyclerView>(R.id.listStandarisasi).adapter = UploadLampiranAdapter(lampiranStandarisasi, object : UploadLampiranAdapter.OnClickListener {
                            override fun delete(item: Lampiran?) {
                                // A null item or id is passed on as id 0.
                                updateFlag(item?.id ?: 0)
                            }
                            override fun viewFile(item: Lampiran?) {
                                // Rows marked "FILE" point to a local path, where an encoded %20
                                // is turned back into a space before the file is opened.
                                if (item?.from.toString() == "FILE"){
                                    openFileAttachment(File(item?.src?.replace("%20"," ")))
                                } else if (item?.from.toString() == "server") {
                                    // images are shown in a dialog, other files are downloaded and opened
                                    val type = item?.name_id?.substringAfterLast(".", "")
                                    if (type in listOf("jpg", "JPG", "jpeg", "JPEG", "gif", "GIF")) {
                                        viewImage(item?.src)
                                    } else {
                                        // The progress bar is shown here and hidden by either
                                        // download callback.
                                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                            View.VISIBLE
                                        downloadPdfFromInternet(
                                            Constan.urlDownload(item?.src.toString()),
                                            getStorageDirectory().toString(),
                                            item?.name_id ?: ""
                                        )
                                    }
                                }else {
                                    // Any other source value is shown in FragmentDialog with its
                                    // decoded path, without building a download URL.
                                    val dialog = FragmentDialog()
                                    val arg = Bundle()
                                    arg.putString("file", item?.src?.replace("%20", " "))
                                    dialog.arguments = arg
                                    dialog.show(activity?.supportFragmentManager!!, "")
                                }
                            }

                            override fun update(item: Lampiran?) {
                                // Reopens the upload screen in update mode ("UP"). It carries the
                                // row's note, decoded file path, id as text, name and source so
                                // that the screen can edit this row.
                                val intent = Intent(context, ActivityUploadLampiranIK::class.java)
                                intent.putExtra("kondisi", "Kondisi sebelum perbaikan")
                                intent.putExtra("status", "UP")
                                intent.putExtra("note", item?.note)
                                intent.putExtra("file", item?.src?.replace("%20"," ") ?: "")
                                intent.putExtra("id_lampiran", item?.id.toString())
                                intent.putExtra("id_name", item?.name_id)
                                intent.putExtra("from", item?.from)
                                startActivity(intent)
                            }
                        })
                        requireView().findViewById<RecyclerView>(R.id.listStandarisasi).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageLampiranStandarisasi).visibility = View.GONE
                    }else{
                        // An empty result clears the shared list, so the add-button limit resets.
                        // The placeholder image replaces the list.
                        lampiranStandarisasi.clear()
                        requireView().findViewById<RecyclerView>(R.id.listStandarisasi).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageLampiranStandarisasi).visibility = View.VISIBLE
                    }
                }) { throwable: Throwable? -> }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, for example on returning from the upload screen,
        // so that rows added or edited there are shown.
        showLampiran("std")
    }

    override fun onDestroyView() {
        // Uses clear rather than dispose, so pending subscriptions are cancelled but the composite
        // stays usable if the view is created again. Without this, a late result would call
        // requireView on a destroyed view.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
