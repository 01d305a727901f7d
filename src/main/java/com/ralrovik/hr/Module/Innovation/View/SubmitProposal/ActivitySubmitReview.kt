/*
 * Shows a read-only review of an idea proposal before it is sent on or saved as a draft. The
 * proposal text comes from fields of the shared settings object, and its attachments come from a
 * local table where each row has a type of "bf", "af" or "std". onCreate opens the database and
 * calls initView, which fills the screen, starts one query per attachment type and wires the two
 * buttons. Each button runs an InnovationService call on a background thread, then handles the
 * returned status string on the UI thread. After a "1" status, clearData blanks the settings
 * fields and actionDeleteData empties the attachment table.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.UploadLampiran.LampiranReviewAdapter
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.ActivityListInnovation
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Reads its input from the settings fields and the attachment table rather than from Intent
 * extras, so both must be filled before this activity starts.
 */
class ActivitySubmitReview : AppCompatActivity() {
    /**
     * Assigned in onCreate before initView runs, so the later `!!` accesses are only reached once
     * it holds an instance.
     */
    private var lampiranDatabase   : DatabaseLampiran ?= null
    /**
     * Holds the subscriptions made by showLampiran and actionDeleteData.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Backing list for the "bf" adapter. It is refilled only when that query returns rows and is
     * used only for display; the buttons read the table again themselves.
     */
    private var lampiranBefore                 = ArrayList<Lampiran>()
    private var lampiranAfter                  = ArrayList<Lampiran>()
    private var lampiranStandarisasi           = ArrayList<Lampiran>()
    /**
     * One progress dialog shared by the send, draft and download paths. Each path dismisses it on
     * every outcome it handles.
     */
    private val fragmentProgress = FragmentProgress()
    /**
     * The same Bundle is reused on each button tap, which puts "send" under "key". The download
     * paths show the dialog without setting arguments, so it keeps whatever a button tap last
     * attached, or none.
     */
    private var arg = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_review)
        supportActionBar!!.title = getString(R.string.list_lbl_idea_proposal)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The progress dialog ignores back presses and outside taps, so it closes only through the
        // dismiss calls in this class.
        fragmentProgress.isCancelable = false
        // REVISI_AHMIC and REVISI only change the button labels here. The actions wired in
        // initView stay the same, and clearData sets both flags back to false.
        if(settings.REVISI_AHMIC){
            findViewById<TextView>(R.id.textKirim).text = getString(R.string.submit_lbl_kirimkeahmic)
        }
        if(settings.REVISI){
            findViewById<TextView>(R.id.textSimpanDraft).text = getString(R.string.submit_lbl_simpan)
        }
        // PRDownloader is initialised and the database is obtained before initView, because
        // initView's queries and the attachment taps depend on both.
        PRDownloader.initialize(applicationContext)
        lampiranDatabase  = DatabaseLampiran.getInstance(this)
        initView()
    }

    private fun initView() {
        // showLampiran fills the lists the screen shows. Both buttons read the table when tapped,
        // so a tap before these queries finish still sends every attachment.
        showLampiran("bf")
        showLampiran("af")
        showLampiran("std")
        findViewById<TextView>(R.id.tvTitle).text = settings.TEMA
        findViewById<TextView>(R.id.tvProcess).text = settings.PROSES
        findViewById<TextView>(R.id.tvAkibat).text = settings.AKIBAT
        // The same pattern repeats for the five impact fields. An empty value hides both its label
        // and its value. A non-empty value shows the label and sets the text, while the value view
        // keeps its layout visibility. For example, QUALITY "" hides both views, and QUALITY "10%"
        // shows "10%". A null value throws at the `!!`.
        if(settings.QUALITY!!.isEmpty()){
            findViewById<TextView>(R.id.reviewLblKualitas).visibility = View.GONE
            findViewById<TextView>(R.id.reviewKualitas).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.reviewLblKualitas).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reviewKualitas).text = settings.QUALITY
        }
        if(settings.COST!!.isEmpty()){
            findViewById<TextView>(R.id.reviewLblBiaya).visibility = View.GONE
            findViewById<TextView>(R.id.reviewBiaya).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.reviewLblBiaya).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reviewBiaya).text = settings.COST
        }
        if(settings.DELIV!!.isEmpty()){
            findViewById<TextView>(R.id.reviewLblPengiriman).visibility = View.GONE
            findViewById<TextView>(R.id.reviewPengiriman).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.reviewLblPengiriman).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reviewPengiriman).text = settings.DELIV
        }
        if(settings.SAFETY!!.isEmpty()){
            findViewById<TextView>(R.id.reviewLblKeselamatan).visibility = View.GONE
            findViewById<TextView>(R.id.reviewKeselamatan).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.reviewLblKeselamatan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reviewKeselamatan).text = settings.SAFETY
        }
        if(settings.MORAL!!.isEmpty()){
            findViewById<TextView>(R.id.reviewLblMoral).visibility = View.GONE
            findViewById<TextView>(R.id.reviewMoral).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.reviewLblMoral).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reviewMoral).text = settings.MORAL
        }

        // Send flow: show progress, check connectivity, call submitAtasan off the UI thread, then
        // react to the status on the UI thread.
        findViewById<LinearLayout>(R.id.buttonLanjut).setOnClickListener {
            try {
                arg.putString("key","send")
                fragmentProgress.arguments=arg
                fragmentProgress.show(supportFragmentManager,"")
                // When there is no connection, the progress is dismissed at once and no request is
                // made.
                if(GlobalFunctions().checkInternetConnection(this)){
                    doAsync {
                        try {
                            // The three attachment lists are read from the table on the background
                            // thread at tap time and passed in the order "af", "bf", "std". Each
                            // is copied into a new ArrayList.
                            val status = InnovationService(this@ActivitySubmitReview).submitAtasan(ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("af")), ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("bf")), ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("std")))
                            uiThread {
                                // Only the exact string "1" counts as success. The SuccessFragment
                                // is shown and made non-cancelable, then the settings and the
                                // table are cleared. This activity is not finished here.
                                if(status == "1"){
                                    fragmentProgress.dismiss()
                                    val fragment = SuccessFragment()
                                    fragment.showNow(supportFragmentManager, "")
                                    fragment.isCancelable=false
                                    clearData()
                                    actionDeleteData()
                                }else if(status == "0"){
                                    fragmentProgress.dismiss()
                                    createAlertDialog(this@ActivitySubmitReview, "Gagal kirim ke atasan")
                                }else{
                                    fragmentProgress.dismiss()
                                    createAlertDialog(this@ActivitySubmitReview, "Timeout")
                                }

                            }
                        }catch (e:Exception){
                            uiThread {
                                fragmentProgress.dismiss()
                                createAlertDialog(this@ActivitySubmitReview, "Gagal kirim ke atasan")
                            }
                        }
                    }
                }else{
                    fragmentProgress.dismiss()
                    GlobalFunctions().showInternetError(this)
                }

            }catch (e: IllegalStateException){

            }
        }

        // Draft flow mirrors the send flow but calls submitToDraft. On success it also leaves this
        // screen.
        findViewById<LinearLayout>(R.id.buttonSimpanDraft).setOnClickListener {
            try {
                arg.putString("key","send")
                fragmentProgress.arguments=arg
                fragmentProgress.show(supportFragmentManager,"")
                if(GlobalFunctions().checkInternetConnection(this)){
                    doAsync {
                        try {
                            // Attachments are read at tap time in the same "af", "bf", "std" order
                            // as the send call.
                            val status = InnovationService(this@ActivitySubmitReview).submitToDraft(ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("af")), ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("bf")), ArrayList(lampiranDatabase!!.lampiranDao().getImageTypeAll("std")))
                            uiThread {
                                if(status == "1"){
                                    fragmentProgress.dismiss()
                                    // The toast wording depends on REVISI, so it is read
                                    // before clearData resets it to false.
                                    if(settings.REVISI){
                                        Toast.makeText(this@ActivitySubmitReview.applicationContext, "Success simpan data", Toast.LENGTH_SHORT).show()
                                    }else{
                                        Toast.makeText(this@ActivitySubmitReview.applicationContext, "Success submit to draft", Toast.LENGTH_SHORT).show()
                                    }
                                    clearData()
                                    actionDeleteData()
                                    // NEW_TASK together with CLEAR_TASK starts the list screen in
                                    // a fresh task, so this activity and the screens below it are
                                    // removed from the back stack.
                                    val intent = Intent(this@ActivitySubmitReview, ActivityListInnovation::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent)
                                }else if(status == "0"){
                                    fragmentProgress.dismiss()
                                    // A "0" status and a caught exception both show this draft
                                    // failure message. The settings and the table are kept, so the
                                    // user can try again.
                                    createAlertDialog(this@ActivitySubmitReview, "Gagal simpan ke draft")
                                }else{
                                    fragmentProgress.dismiss()
                                    createAlertDialog(this@ActivitySubmitReview, "Timeout")
                                }
                            }
                        }catch (e:Exception){
                            uiThread {
                                fragmentProgress.dismiss()
                                createAlertDialog(this@ActivitySubmitReview, "Gagal simpan ke draft")
                            }
                        }
                    }
                }else{
                    fragmentProgress.dismiss()
                    GlobalFunctions().showInternetError(this)
                }
            }catch (e: IllegalStateException){

            }
        }
    }

    /**
     * Opens a local file in another app. On API 23 and above the file is exposed through
     * FileProvider under the authority packageName + ".provider", which a provider in the app
     * manifest has to declare. Older versions pass a plain file uri.
     */
    internal fun showFileDownload(downloadedFile: File) {
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(this@ActivitySubmitReview, applicationContext.packageName + ".provider", downloadedFile)
        } else {
            Uri.fromFile(downloadedFile)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // The MIME type is chosen from a substring of the whole uri string. The first matching
        // branch wins, so .xlsx and .docx are tested before .xls and .doc.
        if (uri.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf")
        } else if (uri.toString().contains(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        }else if (uri.toString().contains(".xls")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel")
        } else if (uri.toString().contains(".docx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        }else if (uri.toString().contains(".doc")) {
            intent.setDataAndType(uri, "application/msword")
        } else {
            intent.setDataAndType(uri, contentResolver.getType(uri) ?: "*/*")
        }
        try {
            // The read grant lets the receiving app open the content uri. NEW_TASK is added as
            // well as CLEAR_TOP.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            createAlertDialog(this@ActivitySubmitReview, "Aplikasi untuk membuka file tidak ada di perangkat ini")
        }
    }

    /**
     * Builds a dialog with a fixed "Info" title and a single "Yes" button that only dismisses it.
     * Every caller in this class passes this activity as the context.
     */
    fun createAlertDialog(view: Context, message:String){
        val dialog = AlertDialog.Builder(view).create()
        dialog.setTitle("Info")
        dialog.setMessage(message)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
            "Yes") { pDialog, pWhich ->
            pDialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Empties the whole attachment table on an io thread, with no result or error callback. It
     * runs asynchronously, so the success UI can appear before the delete finishes.
     */
    internal fun actionDeleteData() {
        compositeDisposable.add(Observable.fromCallable {
            lampiranDatabase?.lampiranDao()?.nukeTable() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe())
    }

    /**
     * Shows a server image in FragmentDialog. The "file" argument is the URL built by
     * Constan.urlDownload. A null src becomes the string "null" through toString.
     */
    internal fun viewImage(src: String?) {
        val dialog = FragmentDialog()
        val bundle = Bundle()
        bundle.putString("file", Constan.urlDownload(src.toString()))
        dialog.arguments=bundle
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Downloads url into dirPath/fileName. Callers show fragmentProgress before calling, and both
     * callbacks dismiss it.
     */
    internal fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        PRDownloader.download(url, dirPath, fileName).build().start(object : OnDownloadListener{
            // On success the same dirPath and fileName rebuild the File, which is then handed to
            // showFileDownload to open.
            override fun onDownloadComplete() {
                Toast.makeText(applicationContext, "Download Complete", Toast.LENGTH_LONG).show()
                val downloadedFile = File(dirPath, fileName)
                fragmentProgress.dismiss()
                showFileDownload(downloadedFile)
                Log.d("download", "" + downloadedFile)
            }

            // On failure the error object is put into the dialog text through string
            // interpolation.
            override fun onError(error: com.downloader.Error?) {
                fragmentProgress.dismiss()
                createAlertDialog(this@ActivitySubmitReview, "Download error $error")
            }
        })
    }

    /**
     * Returns a folder named "AHM_File" under the external storage root. Only when
     * getExternalStorageState returns null does it use the data directory. The result of mkdirs is
     * not checked, so the File is returned even if the folder could not be made.
     */
    fun getStorageDirectory(): File {
        val file: File
        val sd = "AHM_File"
        if (Environment.getExternalStorageState() == null) {
            file = File(Environment.getDataDirectory().absolutePath + "/" + sd + "/")
            if (!file.exists()) {
                file.mkdirs()
            }
        } else {
            file = File(Environment.getExternalStorageDirectory().absolutePath + "/" + sd + "/")
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        return file
    }

    /**
     * Loads the attachments of one type on an io thread and binds them on the main thread. For a
     * non-empty result it replaces the backing list, sets a vertical LinearLayoutManager and a new
     * LampiranReviewAdapter, hides the placeholder text and shows the list. An empty result leaves
     * the placeholder in place, and an unknown param changes nothing.
     */
    private fun showLampiran(param: String) {
        compositeDisposable.add(Observable.fromCallable {
            lampiranDatabase!!.lampiranDao().getImageType(param)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { resultDB ->
                    when (param){
                        "bf"-> {
                            if (!resultDB.isEmpty()) {
                                lampiranBefore.clear()
                                lampiranBefore.addAll(resultDB)
                                val manager = LinearLayoutManager(this)
                                manager.orientation = LinearLayoutManager.VERTICAL
                                findViewById<RecyclerView>(R.id.listKondisiBefore).layoutManager = manager
                                findViewById<RecyclerView>(R.id.listKondisiBefore).adapter = LampiranReviewAdapter(lampiranBefore, object : LampiranReviewAdapter.OnClickListener{
                                    override fun viewFile(item: Lampiran?) {
                                        Log.d("path", "" + item?.path)
                                        // Routing by item.from. "FILE" is a local path, with "%20"
                                        // turned back into spaces, opened through
                                        // showFileDownload. "server" goes to the image check
                                        // below. Any other value is passed straight to
                                        // FragmentDialog. A null item gives from the string
                                        // "null", so it also takes the last branch.
                                        if (item?.from.toString() == "FILE") {
                                            showFileDownload(File(item?.src?.replace("%20", " ")))
                                        } else if (item?.from.toString() == "server") {
                                            // The extension is the piece after the last "." of
                                            // name_id, so "foto.jpg" gives "jpg". Only the
                                            // six spellings listed count as images and open in the
                                            // dialog.
                                            if (
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpg" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPG" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpeg"|| // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPEG"||    // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "gif"  ||  // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "GIF"
                                            ) {
                                                viewImage(item?.src)
                                            } else {
                                                // Non-image server files are shown with progress and
                                                // downloaded into getStorageDirectory, using name_id
                                                // as the file name. A null name_id becomes "".
                                                fragmentProgress.show(supportFragmentManager,"")
                                                downloadPdfFromInternet(Constan.urlDownload(item?.src.toString()), getStorageDirectory().toString(), item?.name_id ?: "")
                                            }
                                        } else {
                                            // Other sources pass src, with "%20" replaced by
                                            // spaces, as the dialog's "file" argument without
                                            // going through Constan.urlDownload.
                                            val dialog = FragmentDialog()
                                            val bundle = Bundle()
                                            bundle.putString("file", item?.src?.replace("%20", " "))
                                            dialog.arguments = bundle
                                            dialog.show(supportFragmentManager, "")
                                        }
                                    }
                                })
                                // The placeholder text is hidden only once rows exist, so an empty
                                // type keeps showing it.
                                findViewById<TextView>(R.id.textFilenameBefore).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.listKondisiBefore).visibility = View.VISIBLE
                            }
                        }
                        "af"->{
                            // Same binding as "bf", for the listKondisiAfter list and its
                            // textFilenameAfter placeholder.
                            if (!resultDB.isEmpty()) {
                                lampiranAfter.clear()
                                lampiranAfter.addAll(resultDB)
                                val manager = LinearLayoutManager(this)
                                manager.orientation = LinearLayoutManager.VERTICAL
                                findViewById<RecyclerView>(R.id.listKondisiAfter).layoutManager = manager
                                findViewById<RecyclerView>(R.id.listKondisiAfter).adapter = LampiranReviewAdapter(lampiranAfter, object : LampiranReviewAdapter.OnClickListener{
                                    override fun viewFile(item: Lampiran?) {
                                        // Same routing as the "bf" list: a local file, a server
                                        // image, a server download, or the dialog for any other
                                        // source.
                                        if (item?.from.toString() == "FILE") {
                                            showFileDownload(File(item?.src?.replace("%20", " ")))
                                        } else if (item?.from.toString() == "server") {
                                            if (
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpg" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPG" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpeg"|| // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPEG"||    // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "gif"  ||  // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "GIF"
                                            ) {
                                                viewImage(item?.src)
                                            } else {
                                                fragmentProgress.show(supportFragmentManager,"")
                                                downloadPdfFromInternet(Constan.urlDownload(item?.src.toString()), getStorageDirectory().toString(), item?.name_id ?: "")
                                            }
                                        } else {
                                            val dialog = FragmentDialog()
                                            val bundle = Bundle()
                                            bundle.putString("file", item?.src?.replace("%20", " "))
                                            dialog.arguments = bundle
                                            dialog.show(supportFragmentManager, "")
                                        }
                                    }
                                })
                                findViewById<TextView>(R.id.textFilenameAfter).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.listKondisiAfter).visibility = View.VISIBLE
                            }
                        }
                        "std"->{
                            // Same binding as "bf", for the listStandarisasi list and its
                            // nameFileStandar placeholder.
                            if (!resultDB.isEmpty()) {
                                lampiranStandarisasi.clear()
                                lampiranStandarisasi.addAll(resultDB)
                                val manager = LinearLayoutManager(this)
                                manager.orientation = LinearLayoutManager.VERTICAL
                                findViewById<RecyclerView>(R.id.listStandarisasi).layoutManager = manager
                                findViewById<RecyclerView>(R.id.listStandarisasi).adapter = LampiranReviewAdapter(lampiranStandarisasi, object : LampiranReviewAdapter.OnClickListener{
                                    override fun viewFile(item: Lampiran?) {
                                        // Same routing as the other two lists. The six accepted
                                        // image extensions are matched case by case, so "Jpg" is
                                        // downloaded rather than shown.
                                        if (item?.from.toString() == "FILE") {
                                            showFileDownload(File(item?.src?.replace("%20", " ")))
                                        } else if (item?.from.toString() == "server") {
                                            if (
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpg" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPG" ||
                                                item?.name_id?.substringAfterLast(".", "").toString() == "jpeg"|| // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "JPEG"||    // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "gif"  ||  // image filter
                                                item?.name_id?.substringAfterLast(".", "").toString() == "GIF"
                                            ) {
                                                viewImage(item?.src)
                                            } else {
                                                fragmentProgress.show(supportFragmentManager,"")
                                                downloadPdfFromInternet(Constan.urlDownload(item?.src.toString()), getStorageDirectory().toString(), item?.name_id ?: "")
                                            }
                                        } else {
                                            val dialog = FragmentDialog()
                                            val bundle = Bundle()
                                            bundle.putString("file", item?.src?.replace("%20", " "))
                                            dialog.arguments = bundle
                                            dialog.show(supportFragmentManager, "")
                                        }
                                    }
                                })
                                // Hides the placeholder and shows the list only after a non-empty
                                // query.
                                findViewById<TextView>(R.id.nameFileStandar).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.listStandarisasi).visibility = View.VISIBLE
                            }
                        }
                    }
                },
                {
                }))
    }

    /**
     * Blanks every proposal field kept in settings, including ones this screen does not show, such
     * as NO_EKS, AREA, NID, NOREG and GUID. It also sets both revision flags to false, so the
     * label swaps in onCreate no longer apply.
     */
    internal fun clearData(){
        settings.NO_EKS = ""
        settings.TEMA = ""
        settings.PROSES = ""
        settings.AKIBAT = ""
        settings.QUALITY = ""
        settings.COST = ""
        settings.DELIV = ""
        settings.SAFETY = ""
        settings.MORAL = ""
        settings.AREA = ""
        settings.NID = ""
        settings.NOREG =""
        settings.REVISI = false
        settings.REVISI_AHMIC = false
        settings.GUID = ""
    }

    /**
     * The action bar's up arrow behaves like the back key. Other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
