/*
 * Shows two lists of attachments stored in the local DatabaseLampiran database, one for the
 * condition before repair ("bf") and one for after ("af"), and lets the user add, edit, delete and
 * open them. showKondisi reads each list off the main thread and rebuilds its RecyclerView, and it
 * is run again after any change: on resume, after an upload result and after a delete. Adding and
 * editing go through ActivityUploadPerbaikan. Opening an item either shows it in FragmentDialog,
 * or hands a local or freshly downloaded file to another app through openFileAttachment. All
 * database work is collected in one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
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

import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.Module.Innovation.Adapter.UploadLampiran.UploadLampiranAdapter
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivityUploadPerbaikan
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

class FragmentSubmitDua : Fragment() {
    /**
     * Holds the inflated layout from onCreateView. The other methods look views up with
     * requireView() rather than through this field.
     */
    var root: View? = null
    /**
     * Set in onActivityCreated. showKondisi dereferences it with !!, so it must not run before
     * that.
     */
    private var lampiranDatabase: DatabaseLampiran? = null
    /**
     * Collects every database subscription so that onDestroyView can drop them before a late
     * result reaches a view that is gone.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Mirrors the last non-empty "bf" query result and backs the before adapter. Its size enforces
     * the five-attachment limit, and it is emptied when the query returns nothing.
     */
    val lampiranBefore: ArrayList<Lampiran> = ArrayList()
    /**
     * Same role as lampiranBefore, but for the "af" list and its limit.
     */
    val lampiranAfter: ArrayList<Lampiran> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_submit_dua, container, false)
        return root
    }

    /**
     * Shows a dismiss-only info dialog with a single "Yes" button. It is used for the limit
     * message and for file-opening and download errors.
     */
    fun createAlertDialog(view : Context, message:String){
        val alertDialog : AlertDialog = AlertDialog.Builder(view).create()
        alertDialog.setTitle("Info")
        alertDialog.setMessage(message)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes"){ dialog, which ->
            dialog.dismiss()
        }
        alertDialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The database has to be ready here, before the showKondisi calls below and the later call
        // from onResume.
        lampiranDatabase = DatabaseLampiran.getInstance(requireContext())

        // PRDownloader must be initialised before downloadPdfFromInternet starts any download.
        PRDownloader.initialize(context)

        (requireView().findViewById(R.id.cardViewTambahData) as CardView).setOnClickListener {
            // Blocks a sixth attachment. With 5 items already in the list the dialog appears, and
            // with 4 the upload screen opens.
            if (lampiranBefore.size >= 5){
                context?.let { it1 -> createAlertDialog(it1, "Lampiran tidak boleh lebih dari 5") }

            }else{
                // Both add buttons use request code 1, so onActivityResult reloads both lists
                // whichever one changed. The "kondisi" extra tells the upload screen which
                // condition it is for.
                startActivityForResult(Intent(context,ActivityUploadPerbaikan::class.java).apply { putExtra("kondisi","Kondisi sebelum perbaikan") }, 1)
            }
        }

        (requireView().findViewById(R.id.cardViewTambahData1) as CardView).setOnClickListener {
            if (lampiranAfter.size >= 5){
                context?.let { it1 -> createAlertDialog(it1, "Lampiran tidak boleh lebih dari 5") }
            }else{
                startActivityForResult(Intent(context,ActivityUploadPerbaikan::class.java).apply { putExtra("kondisi","Kondisi sesudah perbaikan") }, 1)
            }
        }

        // Initial load of both lists. onResume loads them again right after.
        showKondisi("bf")
        showKondisi("af")
    }
    /**
     * Runs the DAO updateFlag for this id on the IO scheduler. On success it shows a toast and
     * reloads both lists, so the adapters reflect the flag change. The delete callbacks pass 0
     * when the item or its id is null.
     */
    fun updateFlag(id: Int) {
        compositeDisposable.add(
            Observable.fromCallable {
                lampiranDatabase?.lampiranDao()?.updateFlag(id)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(context, "Berhasil dihapus", Toast.LENGTH_SHORT).show()
                    // Fetches the database instance again before reloading. It comes from the same
                    // getInstance call used in onActivityCreated.
                    lampiranDatabase = DatabaseLampiran.getInstance(requireContext())
                    showKondisi("bf")
                    showKondisi("af")
                },
                    { error ->
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    })
        )
    }

    override fun onDestroyView() {
        // Clearing here disposes any pending query or update. Without this, a result arriving
        // after the view is destroyed would reach requireView() in showKondisi and throw.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Edits are started with startActivity rather than for a result, so this reload is what shows
     * their changes when the user returns.
     */
    override fun onResume() {
        super.onResume()
        showKondisi("bf")
        showKondisi("af")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 1 is used here. A result that is not RESULT_OK shows "Tidak OK", and
        // any other request code shows "Cancel".
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK){
                showKondisi("bf")
                showKondisi("af")
                // The toast text is the "pesan" extra returned by the upload screen. It is null if
                // that extra is absent.
                Toast.makeText(context,data?.getStringExtra("pesan"),Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(context,"Tidak OK",Toast.LENGTH_SHORT).show()
            }
        }else{
            Toast.makeText(context,"Cancel",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Queries getImageType(param) on the IO thread and applies the list on the main thread. Only
     * "bf" and "af" are handled, and any other param is fetched but ignored. A non-empty result
     * replaces the backing list, sets the matching settings flag, builds a fresh adapter and shows
     * the list. An empty result clears the list, resets the flag and shows the placeholder image
     * instead.
     */
    private fun showKondisi(param: String) {
        compositeDisposable.add(
            Observable.fromCallable {
                lampiranDatabase!!.lampiranDao().getImageType(param)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { list ->
                        when(param) {
                            "bf" -> {
                                if (list.isNotEmpty()){
                                    lampiranBefore.clear()
                                    lampiranBefore.addAll(list)
                                    // Records globally that before-repair attachments exist, and
                                    // it is reset below when the list is empty. This is a shared
                                    // flag in settings, not state of this fragment.
                                    settings.LAMPIRAN_BF = true
                                    // A new vertical layout manager and adapter are created on
                                    // every reload instead of updating the existing adapter.
                                    val lm = LinearLayoutManager(context)
                                    lm.orientation = RecyclerView.VERTICAL
                                    requireView().findViewById<RecyclerView>(R.id.listKondisiBefore).apply {
                                        layoutManager = lm
                                        adapter = UploadLampiranAdapter(lampiranBefore,object :
                                            UploadLampiranAdapter.OnClickListener{
                                            // Opens the upload screen in edit mode ("status" "UP")
                                            // with the item's current values. The src has "%20"
                                            // turned back into spaces, so "my%20photo.jpg" becomes
                                            // "my photo.jpg".
                                            override fun update(item: Lampiran?) {
                                                startActivity(Intent(context,ActivityUploadPerbaikan::class.java).apply {
                                                    putExtra("kondisi","Kondisi sebelum perbaikan")
                                                    putExtra("status","UP")
                                                    putExtra("note",item?.note)
                                                    putExtra("file",item?.src?.replace("%20"," ") ?: "")
                                                    putExtra("id_lampiran",item?.id.toString())
                                                    putExtra("id_name",item?.name_id)
                                                    putExtra("from",item?.from)
                                                })
                                            }

                                            override fun viewFile(item: Lampiran?) {
                                                if (item?.from.toString() == "FILE"){
                                                    // "FILE" items are local paths, opened directly. A
                                                    // null src throws here because of the !!.
                                                    openFileAttachment(File(item?.src?.replace("%20"," ")!!))
                                                    Log.d("TAG", "viewFile: ${item?.src}")
                                                }else if (item?.from.toString() == "server") {
                                                    // The extension is the part of name_id after its
                                                    // last dot, so "foto.jpg" and "a.b.jpg" give "jpg",
                                                    // and a name with no dot gives "". The six spellings
                                                    // listed are shown as
                                                    // images from their URL, and every other extension
                                                    // is downloaded and then opened.
                                                    if (item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "jpg"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "JPG"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "jpeg"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "JPEG"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "gif"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "GIF"
                                                    ) {
                                                        // Shows the before-list spinner while the file
                                                        // downloads. downloadPdfFromInternet hides it again
                                                        // on completion or error.
                                                        requireView().findViewById<ProgressBar>(R.id.progressBarBefore).visibility = View.VISIBLE
                                                        // Downloads into storageDirectory under the item's
                                                        // name_id, then opens the downloaded file with
                                                        // openFileAttachment.
                                                        downloadPdfFromInternet(
                                                            Constan.urlDownload(item?.src.toString()),
                                                            "" + storageDirectory,
                                                            item?.name_id ?: ""
                                                        )
                                                    }else {
                                                        // Image extensions are not downloaded. The dialog is
                                                        // given the server URL instead.
                                                        viewImage(item?.src)
                                                    }

                                                }else{
                                                    // Any other "from" value is treated as a file
                                                    // reference that FragmentDialog displays, passed
                                                    // with "%20" turned into spaces. The show call needs
                                                    // a hosting activity, because of the !!.
                                                    val dialog = FragmentDialog()
                                                    val bundle = Bundle()
                                                    bundle.putString("file", item?.src?.replace("%20"," "))
                                                    dialog.arguments = bundle
                                                    dialog.show(activity?.supportFragmentManager!!, "")
                                                }
                                            }

                                            // Deleting goes through updateFlag, which reloads both
                                            // lists when it succeeds.
                                            override fun delete(item: Lampiran?) { updateFlag(item?.id ?: 0) }
                                        })
                                    }

                                    // The list and the placeholder image are toggled together, so
                                    // only one of them is visible at a time.
                                    requireView().findViewById<RecyclerView>(R.id.listKondisiBefore).visibility = View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.ivKondisiBefore).visibility = View.GONE
                                }else{
                                    lampiranBefore.clear()
                                    settings.LAMPIRAN_BF = false

                                    requireView().findViewById<RecyclerView>(R.id.listKondisiBefore).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.ivKondisiBefore).visibility = View.VISIBLE
                                }
                            }
                            "af" -> {
                                if (list.isNotEmpty()){
                                    lampiranAfter.clear()
                                    lampiranAfter.addAll(list)
                                    // Records globally that after-repair attachments exist, and it
                                    // is reset when the list is empty.
                                    settings.LAMPIRAN_AF = true
                                    val lm = LinearLayoutManager(context)
                                    lm.orientation = RecyclerView.VERTICAL
                                    requireView().findViewById<RecyclerView>(R.id.listKondisiAfter).apply {
                                        layoutManager = lm
                                        adapter = UploadLampiranAdapter(lampiranAfter,object :
                                            UploadLampiranAdapter.OnClickListener{
                                            // Same edit launch as the before list, except that
                                            // "kondisi" names the after-repair condition.
                                            override fun update(item: Lampiran?) {
                                                startActivity(Intent(context,ActivityUploadPerbaikan::class.java).apply {
                                                    putExtra("kondisi","Kondisi sesudah perbaikan")
                                                    putExtra("status","UP")
                                                    putExtra("note",item?.note)
                                                    putExtra("file",item?.src?.replace("%20"," ") ?: "")
                                                    putExtra("id_lampiran",item?.id.toString())
                                                    putExtra("id_name",item?.name_id)
                                                    putExtra("from",item?.from)
                                                })
                                            }

                                            override fun viewFile(item: Lampiran?) {
                                                if (item?.from.toString() == "FILE"){
                                                    openFileAttachment(File(item?.src?.replace("%20"," ")!!))
                                                }else if (item?.from.toString() == "server") {
                                                    // Same extension rule as the before list: the part
                                                    // of name_id after its last dot decides between the
                                                    // image dialog and a download.
                                                    if (item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "jpg"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "JPG"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "jpeg"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "JPEG"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "gif"
                                                        && item?.name_id?.substringAfterLast(".", "")
                                                            .toString() != "GIF"
                                                    ) {
                                                        // Shows the after-list spinner. The download
                                                        // callbacks hide both spinners whichever list
                                                        // started it.
                                                        requireView().findViewById<ProgressBar>(R.id.progressBarAfter).visibility = View.VISIBLE
                                                        downloadPdfFromInternet(
                                                            Constan.urlDownload(item?.src.toString()),
                                                            "" + storageDirectory,
                                                            item?.name_id ?: ""
                                                        )
                                                    }else {
                                                        viewImage(item?.src)
                                                    }
                                                }else{
                                                    val dialog = FragmentDialog()
                                                    val bundle = Bundle()
                                                    bundle.putString("file", item?.src?.replace("%20"," "))
                                                    dialog.arguments = bundle
                                                    dialog.show(activity?.supportFragmentManager!!, "")
                                                }
                                            }

                                            override fun delete(item: Lampiran?) { updateFlag(item?.id ?: 0) }
                                        })
                                    }

                                    requireView().findViewById<RecyclerView>(R.id.listKondisiAfter).visibility = View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.ivKondisiAfter).visibility = View.GONE
                                }else{
                                    lampiranAfter.clear()
                                    settings.LAMPIRAN_AF = false

                                    requireView().findViewById<RecyclerView>(R.id.listKondisiAfter).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.ivKondisiAfter).visibility = View.VISIBLE
                                }
                            }
                        }
                    },
                    { error ->
                        Toast.makeText(context, error.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                )

        )
    }

    /**
     * Shows a server image in FragmentDialog. Unlike the local-file branches, it passes the full
     * URL built by Constan.urlDownload, not the raw src.
     */
    fun viewImage(src: String?) {
        val dialog = FragmentDialog()
        val bundle = Bundle()
        bundle.putString("file", Constan.urlDownload(src.toString()))
        dialog.arguments = bundle
        dialog.show(activity?.supportFragmentManager!!, "")
    }

    /**
     * Starts an asynchronous PRDownloader job. On success the file at dirPath/fileName is opened;
     * on error an alert shows the error.
     */
    fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        PRDownloader.download(url, dirPath, fileName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // The download can finish after the user has left. Returning when there is no
                    // view avoids requireView() throwing.
                    if (view == null) return
                    Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show()

                    val downloadedFile = File(dirPath, fileName)
                    // Both spinners are hidden, since the callback does not know which list
                    // started the download.
                    requireView().findViewById<ProgressBar>(R.id.progressBarAfter).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.progressBarBefore).visibility = View.GONE

                    openFileAttachment(downloadedFile)
                    Log.d("download", "" + downloadedFile)
                }

                override fun onError(error: com.downloader.Error?) {
                    // Same guard as on completion, for failures that arrive after the view is
                    // destroyed.
                    if (view == null) return
                    requireView().findViewById<ProgressBar>(R.id.progressBarAfter).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(R.id.progressBarBefore).visibility = View.GONE
                    context?.let { createAlertDialog(it, "Download error $error") }
                }

            })
    }

    /**
     * Wraps the file in a Uri, guesses its MIME type from the Uri text and starts an ACTION_VIEW
     * intent. A missing viewer app or any other failure becomes an alert dialog instead of a
     * crash.
     */
    fun openFileAttachment(file: File?) {
        val path:Uri
        val intent : Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From API 23 on, the file is shared through a FileProvider whose authority is the
            // package name plus ".provider". A null file throws because of the !!.
            path = FileProvider.getUriForFile( requireContext(),context?.packageName + ".provider", file!!)
        } else {
            // Below API 23, a plain file Uri is used.
            path = file?.let { Uri.fromFile(it) }!!
        }
        intent = Intent(Intent.ACTION_VIEW)

        // Longer extensions are checked first, since ".xls" and ".doc" also match ".xlsx" and ".docx"
        if (path.toString().contains(".pdf")) {
            intent.setDataAndType(path, "application/pdf")
        } else if (path.toString().contains(".xlsx")) {
            intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        } else if (path.toString().contains(".xls")) {
            intent.setDataAndType(path, "application/vnd.ms-excel")
        } else if (path.toString().contains(".docx")) {
            intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        } else if (path.toString().contains(".doc")) {
            intent.setDataAndType(path, "application/msword")
        } else {
            intent.setDataAndType(path, requireContext().contentResolver.getType(path) ?: "*/*")
        }

        try {
            // Lets the receiving app read the content Uri produced by FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The intent is started as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.  let { createAlertDialog(it, "Aplikasi untuk membuka file tidak ada di perangkat ini") }

        } catch (e : Exception){
            context?.  let { createAlertDialog(it, e.message.toString()) }
        }
    }

    /**
     * Recomputed on each access. It returns a "AHM_File" folder and creates that folder if it does
     * not exist yet.
     */
    val storageDirectory: File
        get() {
            val directory: File
            // When the external storage state is null, the folder goes under the data directory;
            // otherwise it goes under the external storage root.
            if (Environment.getExternalStorageState() == null) {
                directory = File(Environment.getDataDirectory().absolutePath.toString() + "/AHM_File/")

                if (!directory.exists()) {
                    directory.mkdirs()
                }
            } else {
                directory = File(Environment.getExternalStorageDirectory().absolutePath.toString() + "/AHM_File/")
                if (!directory.exists()) {
                    directory.mkdirs()
                }
            }
            // The result of mkdirs is not checked, so the directory returned may not exist if
            // creation failed.
            return directory
        }
}
