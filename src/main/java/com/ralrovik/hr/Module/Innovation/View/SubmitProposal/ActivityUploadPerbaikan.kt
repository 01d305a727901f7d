/*
 * Lets the user attach a document, gallery image or camera photo to a condition entry, with a
 * required note, and then either uploads it or only edits the note of an existing local record.
 * Intent extras set the screen's mode. Each pick returns through onActivityResult, which stages
 * the Base64 content, a generated name and a type in the shared getSettings() object. The save
 * button then calls InnovationService.uploadImage on a background thread. A successful upload is
 * inserted through the Lampiran DAO, and the activity finishes with RESULT_OK. The fields
 * mediaPath, fileFrom, fileSrc and mPhotoFile carry state from the picker launch through its
 * result to the save.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.ralrovik.hr.getSettings
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.Utils.FilePath
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.google.android.gms.common.util.IOUtils
import com.ralrovik.hr.Module.Innovation.service.InnovationService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_upload_perbaikan.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityUploadPerbaikan : AppCompatActivity() {

    /**
     * Kept so that onActivityResult can dismiss the chooser once any picker returns.
     */
    private var buttonChoiceDialog: Dialog? = null
    private var dialog: AlertDialog.Builder? = null
    /**
     * Target file for the camera. It is set before the capture intent starts and read again when
     * request code 2 returns, both to decode the photo and to get its EXIF orientation.
     */
    var mPhotoFile: File? = null
    private var lampiranDatabase: DatabaseLampiran? = null
    /**
     * Holds the subscriptions of the DAO calls below; each runs on the io scheduler and reports
     * back on the main thread.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * The value "UP" from the "status" extra puts the save into edit mode for the row identified
     * by idLampiran.
     */
    private var status : String? = null
    /**
     * Kept as a string and turned into an Int at each DAO call; null becomes 0, and a non-numeric
     * value throws NumberFormatException.
     */
    private var idLampiran: String? =  null

    /**
     * One instance serves every save. It is shown before the upload and dismissed on each outcome
     * path inside the upload branch.
     */
    private val fragmentProgress = FragmentProgress()


    private var dialog1: Dialog? = null
    private var encodedImage: String? = null
    private var from : String? = null
    private var getfile : String? = null

    private var idName : String? = null
    private var namaFile : String? = null
    private var note : String? = null

    /**
     * Local path of the current pick. It is null until something is picked, and the save button
     * uses that to tell a note-only edit from an upload.
     */
    private var mediaPath : String? = null

    /**
     * Origin stored with the saved Lampiran: "FILE", "GALLERY" or "CAMERA", set by the matching
     * result branch.
     */
    private var fileFrom: String? = null
    /**
     * Path stored alongside fileFrom; for the camera it is the internal copy written by
     * persistImage, not the original photo.
     */
    private var fileSrc: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_perbaikan)
        fragmentProgress.isCancelable = false
        lampiranDatabase =
            DatabaseLampiran.getInstance(this)
        supportActionBar!!.title = getString(R.string.list_lbl_idea_proposal)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initPermission()
        initView()
        // initView must run first, because it reads status and note from the intent; in edit mode
        // the note field is pre-filled.
        if (status == "UP") {
            textRincianKondisi.setText(note)
        }
        cardViewUploadGambar.setOnClickListener{
            showButtonImageDialog()
        }
        // Default flag for a new entry; the revision branch of the save button replaces it with
        // "UP".
        getSettings().VFLAG = "IN"
        // The "kondisi" extra chooses between the "bf" and "af" types here. The camera branch of
        // onActivityResult does not set VTYPE itself, so it relies on this value.
        if (intent.getStringExtra("kondisi") == "Kondisi sebelum perbaikan") {
            val number = Random.nextInt(0, 1000)
            getSettings().VTYPE = "bf"
            // Elvis binds tighter than >, so this reads as (length or 0) > 0 and is false for a
            // null or empty path.
            if (mediaPath?.length ?: 0 > 0) {
                namaFile = File(mediaPath!!).name
                getSettings().VNAME = ("BEFORE"+ number + namaFile).replace(" ","")
            }
        } else {
            getSettings().VTYPE = "af"
            if (mediaPath?.length ?: 0 > 0) {
                namaFile = File(mediaPath!!).name
                val number = Random.nextInt(0, 1000)
                getSettings().VNAME = ("AFTER"+ number + namaFile).replace(" ","")
            }
        }
        buttonSimpan.setOnClickListener {
            // The note is staged before validation, so a rejected save still leaves it in VNOTE.
            getSettings().VNOTE = textRincianKondisi.text.toString()

            if(textRincianKondisi.text.toString().isEmpty()){
                textRincianKondisi.error = "Rincian kondisi tidak boleh kosong"
            }
            else if(mediaPath == null && status == "UP" && getSettings().REVISI == true){
                getSettings().VFLAG = "UP"
                updateNoteAndFlag(idLampiran?.toInt() ?: 0, textRincianKondisi.text.toString())

            }
            else if(mediaPath == null && status == "UP") {
                updateNote(idLampiran?.toInt() ?: 0, textRincianKondisi.text.toString())
            }
            else{
                // Upload path, taken for a new entry or whenever a file was picked. VFILE, VNAME,
                // VTYPE, VNOTE and VFLAG are all written to getSettings() before this point, and
                // uploadImage is called with no arguments.
                try{
                    fragmentProgress.show(supportFragmentManager, "")
                if (GlobalFunctions().checkInternetConnection(this) == true) {
                    // The network call runs off the main thread, and every UI change, including
                    // dismissing the progress, goes through uiThread.
                    doAsync {
                        try {
                            var service = InnovationService(this@ActivityUploadPerbaikan)
                            val lampiran = service.uploadImage()
                            uiThread {
                                if (lampiran != null) {
                                    // A response counts as successful only when VATTCHNAMEID is
                                    // non-empty; a null response or an empty id shows the generic
                                    // error toast.
                                    if (lampiran!!.VATTCHNAMEID !=null && lampiran!!.VATTCHNAMEID?.length ?: 0 > 0) {
                                        fragmentProgress.dismiss()
                                        if (status == "UP") {
                                            // In edit mode the old row is flagged and a new row is
                                            // inserted. Both run as separate chains on the io
                                            // scheduler, so the insert does not wait for the flag
                                            // update.
                                            updateFlag(idLampiran?.toInt() ?: 0)
                                        }

                                        // VATTCHNAMEID fills two constructor slots, while fileFrom
                                        // and fileSrc come from this activity's last pick rather
                                        // than from the response.
                                        insert(
                                            Lampiran(
                                                null,
                                                lampiran.VNOTE.toString(),
                                                lampiran.VATTCHNAME.toString(),
                                                lampiran.VATTCHNAMEID.toString(),
                                                lampiran.VATTCHNAMEID.toString(),
                                                lampiran.VSEQ.toString(),
                                                lampiran.VFLAG.toString(),
                                                lampiran.VTYPE.toString(),
                                                fileFrom,
                                                fileSrc
                                            )
                                        )
                                    }
                                    else{
                                        fragmentProgress.dismiss()
                                        Toast.makeText(
                                            this@ActivityUploadPerbaikan,
                                            "any error,submit",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                else{
                                    fragmentProgress.dismiss()
                                    Toast.makeText(
                                        this@ActivityUploadPerbaikan,
                                        "any error,submit",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from the service is shown with its message, or with
                            // the generic text when the message is null.
                            uiThread {
                                fragmentProgress.dismiss()
                                Toast.makeText(this@ActivityUploadPerbaikan, e.message ?: "any error,submit", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                } else {
                    // Without a connection nothing is sent, and the staged values stay in
                    // getSettings().
                    fragmentProgress.dismiss()
                    GlobalFunctions().showInternetError(this)
                }
                } catch (e : IllegalStateException)
                {

                }
            }
            }
        }

    /**
     * Copies every intent extra into fields, then shows a preview of an already attached file when
     * the "file" extra is non-empty.
     */
    private fun initView() {
        // VFILE is cleared on entry and only filled again when a pick or photo is encoded in
        // onActivityResult.
        getSettings().VFILE = ""
        textViewKondisi.text = intent?.getStringExtra("kondisi")
        status = intent?.getStringExtra("status")
        note = intent?.getStringExtra("note")
        idLampiran = intent?.getStringExtra("id_lampiran")
        idName = intent?.getStringExtra("id_name")
        getfile = intent?.getStringExtra("file")
        from = intent?.getStringExtra("from")
        if (getfile != null && getfile?.length ?: 0 > 0) {
            // The extension is the text after the last dot of id_name, e.g. "foto.jpg" gives
            // "jpg". Images load through Glide, and pdf, xls/xlsx and doc/docx get fixed icons.
            // Any other extension, including "PDF", leaves the preview unchanged.
            val ext = idName?.substringAfterLast(".", "")
            if (ext != "jpg" && ext != "JPG" && ext != "jpeg" && ext != "JPEG" &&
                ext != "gif" && ext != "GIF" && ext != "xls" && ext != "xlsx" &&
                ext != "doc" && ext != "docx"
            ) {
                if (ext == "pdf") {
                    imagePreview.setImageResource(R.drawable.ic_pdf)
                }
            } else if (ext == "xls" || ext == "xlsx") {
                imagePreview.setImageResource(R.drawable.ic_xls)
            } else if (ext == "doc" || ext == "docx") {
                imagePreview.setImageResource(R.drawable.ic_doc)
            } else{
                // For images, a "from" value of "server" passes getfile through
                // Constan.urlDownload before Glide loads it; any other value loads getfile
                // directly.
                when (from) {
                    "server" -> {
                        Glide.with(this)
                            .load(Constan.urlDownload(getfile ?: ""))
                            .into(imagePreview)
                    }
                    else -> {
                        Glide.with(this)
                            .load(getfile ?: "")
                            .into(imagePreview)
                    }
                }
            }
        }
    }

    /**
     * Runs the DAO's updateFlag for the given row; success is silent, and only an error is
     * reported, as a toast.
     */
    private fun updateFlag(id: Int) {
        compositeDisposable.add(
            Observable.fromCallable<Unit> {
            lampiranDatabase?.lampiranDao()?.updateFlag(id)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                    },
                    { error ->
                        Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
                    }
                )
        )
    }

    /**
     * Replaces only the note of row id. On success the activity finishes without calling
     * setResult, so the caller receives RESULT_CANCELED and no "pesan" extra.
     */
    private fun updateNote(id: Int, newNote: String) {
        compositeDisposable.add(
            Observable.fromCallable<Unit> {
                lampiranDatabase?.lampiranDao()?.updateNote(id, newNote)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Toast.makeText(applicationContext, "Berhasil edit", Toast.LENGTH_SHORT).show()
                        finish()
                    },
                    { error ->
                        Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
                    }
                )
        )
    }

    /**
     * Works like updateNote but calls the DAO's updateNoteAndFlag; the save button uses it only
     * when REVISI is true.
     */
    private fun updateNoteAndFlag(id: Int, newNote: String) {
        compositeDisposable.add(
            Observable.fromCallable<Unit> {
                lampiranDatabase?.lampiranDao()?.updateNoteAndFlag(id, newNote)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Toast.makeText(applicationContext, "Berhasil edit", Toast.LENGTH_SHORT).show()
                        finish()
                    },
                    { error ->
                        Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
                    }
                )
        )
    }

    /**
     * On API 23 and above, the storage and camera permissions are requested at runtime with
     * request code 1; on older versions nothing is requested here.
     */
    private fun initPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA),1)
        }
    }


    /**
     * Inserts the new row off the main thread. On success, the activity's own launch intent
     * receives "pesan"="success" and is returned with RESULT_OK. An error is ignored, so the
     * screen stays open without a message.
     */
    private fun insert(lampiran: Lampiran) {
        compositeDisposable.add(
            Observable.fromCallable<Unit> {
                lampiranDatabase?.lampiranDao()?.insert(lampiran)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Toast.makeText(this@ActivityUploadPerbaikan,"Success Menyimpan Data Kondisi", Toast.LENGTH_SHORT).show()
                        intent.putExtra("pesan", "success")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    },
                    {
                    }
                )
        )
    }

    /**
     * Builds a fresh chooser on each tap and stores it in buttonChoiceDialog. Each button launches
     * its picker but leaves the chooser open until onActivityResult dismisses it.
     */
    private fun showButtonImageDialog() {
        dialog = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.button_choice_image, null)
        dialog?.setView(view)
        dialog?.setCancelable(true)
        dialog?.setTitle("Pilih Lampiran")

        val btnKamera = view.findViewById<TextView>(R.id.btnKamera)
        val btnGaleri = view.findViewById<TextView>(R.id.btnGaleri1)
        val btnFile = view.findViewById<TextView>(R.id.btnGaleri)

        btnFile.setOnClickListener {
            val mimetypes = arrayOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf")
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(Intent.createChooser(intent, "Pilih File"), 0)
        }

        btnGaleri.setOnClickListener {
            // The gallery option uses the same GET_CONTENT picker, limited to JPEG and GIF types.
            val mimetypesGalery = arrayOf("image/jpg", "image/jpeg", "image/gif")
            val intent = Intent()
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.action = Intent.ACTION_GET_CONTENT
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypesGalery)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(Intent.createChooser(intent, "Pilih Galeri"), 1)
        }

        btnKamera.setOnClickListener {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera starts only if some app handles the capture intent and the target file
            // could be created; otherwise the tap does nothing.
            if (intent.resolveActivity(packageManager) != null){
                try {
                    mPhotoFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (mPhotoFile != null){
                    // EXTRA_OUTPUT makes the camera write the full-size photo into mPhotoFile. It
                    // does so through a FileProvider URI whose authority, packageName +
                    // ".provider", has to match a provider declared in the manifest.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, packageName + ".provider", mPhotoFile as File))
                    startActivityForResult(intent, 2)
                }
            }
        }

        buttonChoiceDialog = dialog?.create()
        buttonChoiceDialog?.setCanceledOnTouchOutside(true)
        buttonChoiceDialog?.show()
    }

    /**
     * The prefix is "JPEG_", a 14-digit timestamp and "_". createTempFile adds random digits
     * before ".jpg", so two photos taken in the same second still get distinct files in the app's
     * external Pictures directory.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }



    /**
     * Compresses the bitmap as JPEG at quality 100 and returns Base64 with the DEFAULT flag, which
     * wraps the output into lines.
     */
    fun convertBitmapToString(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    private fun convertImageToArrayByte(param: String) {
        val bitmap = BitmapFactory.decodeFile(param)
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b = baos.toByteArray()
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
        Log.d("Data convert image", encodedImage!!)
        getSettings().VFILE = encodedImage ?: ""
    }





    /**
     * Encodes any file, whatever its type: PDFs, Office files, GIFs and the saved camera JPEG all
     * pass through here. The whole file is read into memory; on IOException, VFILE is emptied and
     * the message is shown in a dialog.
     */
    fun getBase64Pdf(pdfFilePath: String){
        try {
            val bytes = FileInputStream(pdfFilePath).use { IOUtils.toByteArray(it) }
            val encod = Base64.encodeToString(bytes, Base64.DEFAULT)
            Log.d("encode file", encod)
            getSettings().VFILE = encod
        } catch (e: IOException) {
            getSettings().VFILE = ""
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle("Info")
            dialog.setMessage(e.message)
            dialog.setPositiveButton("Yes") { dialog, which -> dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are 0 for the document picker, 1 for the gallery and 2 for the camera.
        // resultCode is not examined, so a cancelled pick arrives here with null data. A cancelled
        // document pick returns at once, keeping the earlier file; for the others the resulting
        // exception ends in the catch below after both dialogs are dismissed.
        try {
        dialog1?.dismiss()
        buttonChoiceDialog?.dismiss()

        if (requestCode == 0) {
            val uriFile: Uri?
            uriFile = data?.data ?: return

            Log.d("selectedImage", data?.data.toString())
            // The size check, the preview and the generated name all use the path returned by
            // FilePath.getPath.
            mediaPath = uriFile?.let { FilePath.getPath(this, it) }
            Log.d("mediapath_file", mediaPath!!)

            // An oversized file clears the staged content and name and shows the 3 MB notice
            // instead of staging anything.
            if (overSize(mediaPath.toString())){
                createAlertDialog(this, getString(R.string.lampiran_maksimal_3MB))
                getSettings().VFILE = ""
                getSettings().VNAME = ""
                mediaPath = ""
            } else {
                fileFrom = "FILE"
                fileSrc = mediaPath

                // Only the five document MIME types below are encoded; any other type leaves VFILE
                // at its previous value.
                var mimeTypeFile = getMimeTypeFile(Uri.parse(data?.data.toString()))

                if (mimeTypeFile == "application/pdf"){
                    imagePreview.setImageResource(R.drawable.ic_pdf)
                    getBase64Pdf(mediaPath.toString())
                } else if (mimeTypeFile == "application/vnd.ms-excel"){
                    imagePreview.setImageResource(R.drawable.ic_xls)
                    getBase64Pdf(mediaPath.toString())
                } else if (mimeTypeFile == "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"){
                    imagePreview.setImageResource(R.drawable.ic_xls)
                    getBase64Pdf(mediaPath.toString())
                } else if (mimeTypeFile == "application/msword"){
                    imagePreview.setImageResource(R.drawable.ic_doc)
                    getBase64Pdf(mediaPath.toString())
                } else if (mimeTypeFile == "application/vnd.openxmlformats-officedocument.wordprocessingml.document"){
                    imagePreview.setImageResource(R.drawable.ic_doc)
                    getBase64Pdf(mediaPath.toString())
                }

                // Name example: "my doc.pdf" with random number 42 becomes "BEFORE42mydoc.pdf"
                // here, or "AFTER42mydoc.pdf" in the else branch; the number ranges from 0 to 999.
                if (intent.getStringExtra("kondisi") == "Kondisi sebelum perbaikan"){
                    val number = Random.nextInt(0, 1000)
                    if (mediaPath?.length ?: 0 > 0) {
                        var namaFile = File(mediaPath!!).name
                        getSettings().VNAME = ("BEFORE"+ number + namaFile).replace(" ","")
                        getSettings().VTYPE = "bf"
                    }
                } else {
                    if (mediaPath?.length ?: 0 > 0) {
                        namaFile = File(mediaPath!!).name
                        val number = Random.nextInt(0, 1000)
                        getSettings().VNAME = ("AFTER"+ number + namaFile).replace(" ","")
                        getSettings().VTYPE = "af"
                    }
                }
            } // handle FileIntent
            Log.d("data file", mediaPath!!)
        }else if (requestCode == 1){
            // The MIME type is read first. onSelectFromGalleryResult then sets mediaPath as a side
            // effect, and the size check below depends on that path.
            var mimeTypeFileGalery = getMimeTypeFile(Uri.parse(data?.data.toString()))
            val bitmap = onSelectFromGalleryResult(data)


            if (overSize(mediaPath.toString())){
                createAlertDialog(this, getString(R.string.lampiran_maksimal_3MB))
                getSettings().VFILE = ""
                getSettings().VNAME = ""
                mediaPath = ""
            } else {
                imagePreview.setImageBitmap(bitmap)
                // GIF files are sent as their original bytes; every other image is re-encoded from
                // the decoded bitmap as JPEG at quality 100.
                when (mimeTypeFileGalery) {
                    "image/gif" ->{
                        val uriFile : Uri?
                        uriFile = data?.data
                        mediaPath = uriFile?.let { FilePath.getPath(this, it) }
                        getBase64Pdf(mediaPath.toString())
                    }
                    else -> {
                        encodedImage = convertBitmapToString(bitmap)
                        Log.d("encode form galeri", encodedImage!!)
                        getSettings().VFILE = encodedImage.toString()
                    }
                }
                fileFrom = "GALLERY"
                fileSrc = mediaPath
                // Unlike the document branch, this branch keeps the spaces in the file name.
                val number = Random.nextInt(0, 1000)
                if (intent.getStringExtra("kondisi") == "Kondisi sebelum perbaikan") {
                    namaFile = File(mediaPath!!).name
                    getSettings().VNAME = "BEFORE"+ number + namaFile
                    getSettings().VTYPE = "bf"
                } else {
                    namaFile = File(mediaPath!!).name
                    getSettings().VNAME = "AFTER"+ number + namaFile
                    getSettings().VTYPE = "af"
                }
            }
        } else if (requestCode == 2) {
            // Only logged; the photo itself is read from mPhotoFile, because EXTRA_OUTPUT was set.
            val path = data?.extras?.get("data")
            // nextInt(0, 999999) gives 0 to 999998, so a name looks like "BEFORECamera4821" and
            // contains no spaces.
            val number = Random.nextInt(0, 999999)
            Log.d("data ambil", "" + path)

            val namaFile =if (intent.getStringExtra("kondisi") == "Kondisi sebelum perbaikan") {
                ("BEFORECamera" + number).replace(" ", "")
            } else {
                ("AFTERCamera" + number).replace(" ", "")
            }

            val bitmap = BitmapFactory.decodeFile(mPhotoFile?.absolutePath)
            // persistImage writes a rotated copy to internal storage and sets VNAME, fileFrom and
            // fileSrc. mediaPath is then pointed back at the original photo, so fileSrc and
            // mediaPath differ for camera picks.
            val directoryPath: String = persistImage(bitmap, namaFile)
            mediaPath = mPhotoFile?.absolutePath
            // The encoded content is the persisted copy, not the original photo. VTYPE is not set
            // in this branch and keeps the value from onCreate.
            getBase64Pdf(directoryPath)
            imagePreview.setImageBitmap(BitmapFactory.decodeFile(directoryPath))

        } else {
            Toast.makeText(
                applicationContext,
                "Anda tidak memilih file",
                Toast.LENGTH_SHORT
            ).show()

        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Integer division drops the remainder before comparing with 3072 KB. For example, 3,146,000
     * bytes gives 3072 and passes, while 3,146,752 bytes gives 3073 and is rejected. A missing
     * file has length 0 and passes.
     */
    private fun overSize(path: String): Boolean {
        val file = File(path)
        // Get length of file in bytes
        val fileSizeInBytes = file.length()
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        val fileSizeInKB = (fileSizeInBytes / 1024).toString()

        return fileSizeInKB!!.toInt() > 3145728 / 1024
    }

    /**
     * Sets mediaPath from the picked URI as a side effect, then decodes the full image through the
     * content resolver; an IOException is only printed.
     */
    private fun onSelectFromGalleryResult(data: Intent?): Bitmap {
        var bm: Bitmap? = null
        if (data != null) {
            try {
                mediaPath = data.data?.let { FilePath.getPath(this, it) }
                Log.d("mediapath_gallery", mediaPath!!)
                bm = MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, data.data)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bm!!
    }

    /**
     * Content URIs are typed by the content resolver; other URIs by their lowercased extension, so
     * a file URI ending in "report.PDF" gives "application/pdf". An unknown type throws, and
     * onActivityResult's catch absorbs the exception.
     */
    private fun getMimeTypeFile(uri: Uri?): String {
        var mimeType: String =
            if (uri?.scheme == ContentResolver.SCHEME_CONTENT) {
                contentResolver.getType(uri!!)!!
            } else {
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase())!!
            }

        return mimeType
    }

    /**
     * Also records the camera pick: VNAME, mediaPath, fileFrom and fileSrc are set before the
     * write, so they hold the target path even if writing fails.
     */
    private fun persistImage(bitmap: Bitmap, name: String): String {
        var filesDir: File = filesDir
        var imageFile: File = File(filesDir, "$name.jpg")

        var fos: OutputStream? = null
        getSettings().VNAME = File(imageFile.path).name
        mediaPath = imageFile.path
        fileFrom = "CAMERA"
        fileSrc = mediaPath
        Log.d("mediapath_camera", mediaPath!!)

        var convertedBitmap = bitmap

        try {
            fos = FileOutputStream(imageFile)
            var originalBitmap = bitmap
            // Orientation is read from the original photo, because the decoded bitmap carries no
            // EXIF data. Values 6, 8 and 3 rotate by 90, 270 and 180 degrees. Any other value, or
            // a missing tag, keeps the original orientation.
            val ei = ExifInterface(mPhotoFile!!.absolutePath)

            if (ei.getAttribute(ExifInterface.TAG_ORIENTATION).equals("6", ignoreCase = true)) {
                originalBitmap = rotate(originalBitmap, 90)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("8", ignoreCase = true)
            ) {
                originalBitmap = rotate(originalBitmap, 270)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("3", ignoreCase = true)
            ) {
                originalBitmap = rotate(originalBitmap, 180)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("0", ignoreCase = true)
            ) {
                originalBitmap = rotate(originalBitmap, 0)
            }

            convertedBitmap = originalBitmap

            // Saved as JPEG at quality 80, lower than the 100 used for gallery images.
            convertedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)

            fos!!.flush()
            fos.close()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error writing bitmap", e)
        }

        return mediaPath ?: ""
    }

    /**
     * createBitmap with the rotation matrix returns a new bitmap. For 90 or 270 degrees, width and
     * height swap, so 4000x3000 becomes 3000x4000.
     */
    fun rotate(bitmap: Bitmap, degree: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height

        val matrix = Matrix()
        matrix.setRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }



    /**
     * The action bar's up arrow behaves like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a one-button info dialog; the file-size notice in onActivityResult uses it.
     */
    fun createAlertDialog(view: Context, message: String){
        val alertDialog: androidx.appcompat.app.AlertDialog =
            androidx.appcompat.app.AlertDialog.Builder(view).create()
        alertDialog.setTitle("Info")
        alertDialog.setMessage(message)
        alertDialog.setButton(
            androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Yes"
        ) { dialog, which -> dialog.dismiss() }
        alertDialog.show()
    }
}
