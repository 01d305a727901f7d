/*
 * Lets the user pick one attachment (a document, a gallery image or a camera photo), preview it
 * and save it with a note. onActivityResult turns the chosen file into Base64 text in
 * settings.VFILE and fills settings.VNAME and VTYPE, while mediaPath, fileFrom and fileSrc record
 * where the file came from. The continue button then reads this state: with a file it stores the
 * note in settings.VNOTE, calls InnovationService.uploadImage off the main thread, inserts a
 * Lampiran row from the reply and finishes with result 1. Without a new file and with status "UP",
 * it only updates the note, and possibly the flag, of the row whose id came in the intent. Because
 * the settings fields are shared, initView clears VFILE before any pick.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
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
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.Utils.FilePath
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.bumptech.glide.Glide
import com.google.android.gms.common.util.IOUtils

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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityUploadLampiranIK : AppCompatActivity() {
    /**
     * Read from the "status" extra; "UP" selects the edit path, which can change an existing row
     * without a new file.
     */
    private var status: String? = null
    private var encodedImage: String? = null
    private var namaFile: String? = null
    private var note: String? = null
    private var buttonChoiceDialog: Dialog? = null
    private var dialog: AlertDialog.Builder? = null
    private var dialog1: Dialog? = null
    /**
     * Temporary file the camera app writes into; request 2 reads the photo back from it and
     * persistImage reads its EXIF data.
     */
    private var mPhotoFile: File? = null
    /**
     * Null or empty means no new attachment is ready; the continue button branches on this, and
     * the over-size and failed-read paths reset it to empty.
     */
    private var mediaPath: String? = null
    private var lampiranDatabase: DatabaseLampiran? = null
    private var idLampiran: String? = null
    private var idName: String? = null
    private var getfile: String? = null
    /**
     * Holds every Room call started here.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Blocking progress dialog shown while the upload runs.
     */
    private val fragmentProgress = FragmentProgress()
    /**
     * Set to "FILE", "GALLERY" or "CAMERA" by the pick handlers and stored with the inserted row.
     */
    private var fileFrom: String? = null
    private var fileSrc: String? = null
    private var from: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_lampiran_ik)
        // Not cancelable, so the user cannot close the progress dialog while an upload is still
        // running.
        fragmentProgress.isCancelable = false
        lampiranDatabase = DatabaseLampiran.getInstance(this)
        supportActionBar!!.title = getString(R.string.list_lbl_idea_proposal)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Must run before the status check below, because it is the step that reads status and
        // note from the intent.
        initView()
        if (status == "UP")
        findViewById<EditText>(R.id.textNote).setText(note)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests exist only from API 23; older versions grant these
            // permissions at install time.
            requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), 12)
        }

        findViewById<CardView>(R.id.takeCamera).setOnClickListener {
            showButtonImageDialog()
        }


        findViewById<LinearLayout>(R.id.buttonLanjut).setOnClickListener {

            // The branch order matters. With status "UP", no new file and settings.REVISI true,
            // the note and flag are saved even if the note is empty, because the empty-note check
            // comes later. With REVISI false, an empty note stops with a field error, and a filled
            // one saves the note only. Without "UP" and without a file, an alert is shown. Every
            // other case uploads.
            if ((mediaPath==null || mediaPath == "") && status != "UP") {
                createAlertDialog(this, "Silahkan Lampirkan File")
            }else if ((mediaPath==null || mediaPath == "") && status == "UP" && settings.REVISI){
                // A missing id becomes 0, and a non-numeric id string throws
                // NumberFormatException.
                updateNoteAndFlag(idLampiran?.toInt() ?: 0, findViewById<EditText>(R.id.textNote).text.toString())
            }else if (findViewById<EditText>(R.id.textNote).text.toString().isEmpty()) {
                findViewById<EditText>(R.id.textNote).error = "Catatan tidak boleh kosong"
            }else if ((mediaPath==null || mediaPath == "") && status == "UP"){
                updateNote(idLampiran?.toInt() ?: 0, findViewById<EditText>(R.id.textNote).text.toString())
            } else{
                settings.VNOTE = findViewById<EditText>(R.id.textNote).text.toString()
                fragmentProgress.show(supportFragmentManager, "")
                    try {
                        // Without a connection the progress dialog is closed again and nothing is
                        // sent.
                        if (GlobalFunctions().checkInternetConnection(this)) {
                            doAsync {
                                try {
                                    var service = InnovationService(this@ActivityUploadLampiranIK)
                                    var result = service.uploadImage()
                                    uiThread {
                                        // The reply counts as a success only when VATTCHNAMEID is
                                        // non-empty; that value fills two fields of the new
                                        // Lampiran.
                                        if (result != null && !result.VATTCHNAMEID.isNullOrEmpty()) {
                                            fragmentProgress.dismiss()
                                            // When an existing attachment is being replaced, the
                                            // old row's flag is updated and the new row is
                                            // inserted; each runs in its own subscription.
                                            if(status == "UP") updateFlag(idLampiran?.toInt() ?: 0)
                                            insert(
                                                Lampiran(null,
                                                    result.VNOTE.toString(),
                                                    result.VATTCHNAME.toString(),
                                                    result.VATTCHNAMEID.toString(),
                                                    result.VATTCHNAMEID.toString(),
                                                    result.VSEQ.toString(),
                                                    result.VFLAG.toString(),
                                                    result.VTYPE.toString(),
                                                    fileFrom,
                                                    fileSrc
                                                )
                                            )
                                        } else{
                                            fragmentProgress.dismiss()
                                            Toast.makeText(this@ActivityUploadLampiranIK, "any error, submit", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } catch (e: Exception){
                                    // Any exception from the service is reported on the main
                                    // thread, using its message or a fixed fallback text.
                                    uiThread {
                                        fragmentProgress.dismiss()
                                        Toast.makeText(this@ActivityUploadLampiranIK, e.message ?: "any error, submit", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        } else {
                            fragmentProgress.dismiss()
                            GlobalFunctions().showInternetError((this))
                        }
                    }catch (e: IllegalStateException){}

            }
        }
    }

    /**
     * Clears settings.VFILE so that nothing from an earlier screen is sent unless a new file is
     * picked, then copies the intent extras into fields.
     */
    private fun initView(){
        settings.VFILE = ""
        status = intent?.getStringExtra("status")
        note = intent?.getStringExtra("note")
        idLampiran = intent?.getStringExtra("id_lampiran")
        idName = intent?.getStringExtra("id_name")
        getfile = intent?.getStringExtra("file")
        from = intent?.getStringExtra("from")
        // A preview is drawn only when a file reference was passed in. The type comes from idName,
        // but the image is loaded from getfile.
        if(getfile != "" && getfile != null){
            // The type is the text after the last dot of idName, so "a.b.pdf" gives "pdf". A name
            // without a dot gives an empty type.
            val type: String = idName?.substringAfterLast(".", "").toString()
            // The match is case-sensitive and covers only these spellings, so "Jpeg" or "png" gets
            // no preview and the layout's default image stays.
            if (type in listOf("jpg", "JPG", "jpeg", "JPEG","gif","GIF")){
                // Files coming from the server are fetched through Constan.urlDownload; any other
                // value is handed to Glide as it is.
                if (from != "server") {
                    Glide.with(this).load(if (getfile!=null) getfile else "").into(findViewById<ImageView>(R.id.imagePreview))
                }else{
                    Glide.with(this).load(Constan.urlDownload(if (getfile!=null) getfile!! else "")).into(findViewById<ImageView>(R.id.imagePreview))
                }
            } else if (type == "xls" || type == "xlsx"){
                findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_xls)
            } else if (type == "doc" || type == "docx"){
                findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_doc)
            } else if (type == "pdf"){
                findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_pdf)
            }
        }

    }

    /**
     * Runs the DAO call on the io scheduler and reacts on the main thread. On success it finishes
     * without setResult, so the caller gets RESULT_CANCELED. If lampiranDatabase is null the
     * callable returns null, which RxJava 3 reports as an error, and the error message is shown
     * instead.
     */
    private fun updateNoteAndFlag(id: Int, note: String) {
        compositeDisposable.add(
            io.reactivex.rxjava3.core.Observable.fromCallable {
                lampiranDatabase?.lampiranDao()?.updateNoteAndFlag(id, note)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(applicationContext, "Berhasil edit", Toast.LENGTH_SHORT).show()
                    finish()
                }, {
                    Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                })
        )
    }

    /**
     * Builds an info dialog on the given context; its one button only dismisses it.
     */
    fun createAlertDialog(view: Context, message: String){
        val dialog = androidx.appcompat.app.AlertDialog.Builder(view).create()
        dialog.setTitle("Info")
        dialog.setMessage(message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes") { dialog, which -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Same flow as updateNoteAndFlag, but only the note of row id is changed before the activity
     * finishes.
     */
    private fun updateNote(id: Int, note: String) {
        compositeDisposable.add(
            io.reactivex.rxjava3.core.Observable.fromCallable {
                lampiranDatabase?.lampiranDao()?.updateNote(id, note)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(applicationContext, "Berhasil edit", Toast.LENGTH_SHORT).show()
                    finish()
                }, {
                    Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                })
        )
    }

    /**
     * The success handler is empty and does not finish, because in the upload path insert follows
     * and ends the screen.
     */
    private fun updateFlag(id: Int) {
        compositeDisposable.add(
            io.reactivex.rxjava3.core.Observable.fromCallable {
                lampiranDatabase?.lampiranDao()?.updateFlag(id)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                })
        )
    }
    /**
     * Inserts the row off the main thread. Any error, including the NullPointerException from a
     * null database, reaches the empty error handler, so no message appears and the screen stays
     * open.
     */
    private fun insert(lampiran: Lampiran) {
        compositeDisposable.add(Observable.fromCallable {
            lampiranDatabase!!.lampiranDao().insert(lampiran) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(this, "Success upload lampiran", Toast.LENGTH_SHORT).show()

                // This already runs on the main thread, so runOnUiThread executes the block at
                // once and result code 1 is set before finish.
                runOnUiThread {
                        setResult(1)
                }
                this.finish()

            }, { }))

    }



    /**
     * Offers three sources mapped to request codes: 0 for documents, 1 for images, 2 for the
     * camera. onActivityResult branches on those codes and dismisses the dialog kept in
     * buttonChoiceDialog.
     */
    @SuppressLint("NewApi")
    private fun showButtonImageDialog() {
        dialog = AlertDialog.Builder(this)
        val inflater: LayoutInflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.button_choice_image, null)
        dialog?.setView(dialogView)
        dialog?.setCancelable(true)
        dialog?.setTitle("Pilih Lampiran")
        val btnGaleri: TextView = dialogView.findViewById(R.id.btnGaleri)
        val btnGaleri1: TextView = dialogView.findViewById(R.id.btnGaleri1)
        val btnKamera: TextView = dialogView.findViewById(R.id.btnKamera)

        btnGaleri.setOnClickListener {
            val mimetypes = arrayOf(
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // .doc & .docx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",  // .xls & .xlsx
                "application/pdf"
            )
            val intent = Intent(Intent.ACTION_GET_CONTENT)

            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivityForResult(
                Intent.createChooser(intent, "Pilih File"
                ), 0)

        }

        // Only JPEG and GIF types are offered; onActivityResult encodes GIFs from their raw bytes
        // and re-encodes everything else as JPEG.
        btnGaleri1.setOnClickListener {
            val extraMimeTypes = arrayOf(
                "image/jpg",
                "image/jpeg",
                "image/gif"
            )
            val intent = Intent()
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.action = Intent.ACTION_GET_CONTENT
            intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivityForResult(
                Intent.createChooser(intent, "Pilih Galeri"), 1

            )
        }
        btnKamera.setOnClickListener {

            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // When no app can handle the capture intent, the tap does nothing.
            if (takePicture.resolveActivity(packageManager) != null) {
                try {
                    // If creation throws, mPhotoFile keeps its previous value (null on first use),
                    // and the camera starts only when it is non-null.
                    mPhotoFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (mPhotoFile != null) {
                    // The authority must match a FileProvider declared under that name;
                    // getUriForFile throws IllegalArgumentException for an unknown authority or a
                    // path outside the provider's roots.
                    val photoURI = FileProvider.getUriForFile(
                        this,
                        packageName + ".provider",
                        mPhotoFile!!
                    )
                    // With EXTRA_OUTPUT the camera writes the full-size photo into the file, which
                    // is why request 2 reads mPhotoFile and not the result extras.
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePicture, 2)
                }

            }
        }

        buttonChoiceDialog = dialog?.create()
        buttonChoiceDialog?.setCanceledOnTouchOutside(true)
        buttonChoiceDialog?.show()

    }

    /**
     * Produces names such as "JPEG_<yyyyMMddHHmmss>_<digits>.jpg". createTempFile adds the digits,
     * so two photos in the same second still get distinct files. When getExternalFilesDir returns
     * null, createTempFile falls back to the default temp directory.
     */
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val fileName = "JPEG_" + timeStamp + "_"
        val storageDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(fileName, ".jpg", storageDir)
    }

    /**
     * Decodes the whole image, re-encodes it as JPEG at quality 70 and stores the Base64 text.
     * Base64.DEFAULT inserts line breaks. An undecodable file gives a null bitmap, and compress
     * then throws.
     */
    private fun convertImageToArrayByte(param: String) {
        val bm = BitmapFactory.decodeFile(param)
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos) //bm is the bitmap object
        val b = baos.toByteArray()
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
        settings.VFILE = encodedImage ?: ""
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // Both dialogs are closed first, whatever the result.
            dialog1?.dismiss()
            buttonChoiceDialog?.dismiss()
            if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
                val selectedImage: Uri? = data.data
                mediaPath = data.data?.let {
                    FilePath.getPath(
                        this,
                        it
                    )
                }
                // A path that FilePath.getPath cannot resolve leaves mediaPath null; the !! throws
                // here, and nothing else is set for this pick.
                Log.d("uri", mediaPath!!)
                if (!overSize(mediaPath.toString())) {
                    fileFrom = "FILE"
                    fileSrc = mediaPath
                    // The icon is chosen from the URI's MIME type, and all five document types are
                    // read raw through getBase64Pdf. Any other type gets no icon and no VFILE,
                    // although fileFrom and fileSrc are still set.
                    val fileType = getMimeTypeFile(Uri.parse(selectedImage!!.toString()))
                    Log.d("type file", fileType)
                    if (fileType == "application/pdf") {
                        findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_pdf)
                        getBase64Pdf(mediaPath.toString())
                    } else if (fileType == "application/vnd.ms-excel") {
                        findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_xls)
                        getBase64Pdf(mediaPath.toString())
                    } else if (fileType == "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") {
                        findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_xls)
                        getBase64Pdf(mediaPath.toString())
                    } else if (fileType == "application/msword") {
                        findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_doc)
                        getBase64Pdf(mediaPath.toString())
                    } else if (fileType == "application/vnd.openxmlformats-officedocument.wordprocessingml.document") {
                        findViewById<ImageView>(R.id.imagePreview).setImageResource(R.drawable.ic_doc)
                        getBase64Pdf(mediaPath.toString())
                    }
                    // For example, "my file.pdf" with random value 42 becomes
                    // "STANDARISASI42myfile.pdf". VFLAG is set to "IN" only on this path.
                    val randomInt = Random.nextInt(0, 1000)
                    if((mediaPath?.length ?: 0) > 0) {
                        val file = File(mediaPath.toString())
                        val name = file.name
                        val cleanName = name.replace(" ", "")
                        settings.VNAME = "STANDARISASI" + randomInt.toString() + cleanName
                        settings.VFLAG = "IN"
                        settings.VTYPE = "std"
                    }
                    Log.d("data file", mediaPath.toString())
                } else {
                    // Clearing VFILE, VNAME and mediaPath makes the continue button treat the
                    // screen as having no new file.
                    createAlertDialog(this, getString(R.string.lampiran_maksimal_3MB))
                    settings.VFILE = ""
                    settings.VNAME = ""
                    mediaPath = ""
                }
            } else if (requestCode == 1) {
                // onSelectFromGalleryResult also sets mediaPath as a side effect, and the size
                // check below relies on that path.
                val fileType = getMimeTypeFile(Uri.parse(data?.data.toString()))
                val bitmap = onSelectFromGalleryResult(data)
                if (!overSize(mediaPath.toString())) {
                    findViewById<ImageView>(R.id.imagePreview).setImageBitmap(bitmap)
                    // Non-GIF images are re-encoded from the decoded bitmap as JPEG at quality
                    // 100, while GIFs are read as raw bytes so their original content is kept.
                    if (fileType != "image/gif") {
                        encodedImage = convertBitmapToString(bitmap)
                        Log.d("encode form galeri", encodedImage!!)
                        settings.VFILE = encodedImage.toString()
                    } else {
                        mediaPath = data?.data?.let { FilePath.getPath(this, it) }
                        getBase64Pdf(mediaPath.toString())
                    }
                    fileFrom = "GALLERY"
                    fileSrc = mediaPath
                    val randomInt = Random.nextInt(0, 1000)
                    val file = File(mediaPath)
                    val name = file.name
                    // Spaces are removed after joining, so "my pic.jpg" with 7 becomes
                    // "STANDARISASI7mypic.jpg". VFLAG is not touched here and keeps any earlier
                    // value.
                    val generatedName = ("STANDARISASI" + randomInt.toString() + name).replace(" ", "")
                    settings.VNAME = generatedName
                    settings.VTYPE = "std"

                } else {
                    createAlertDialog(this, getString(R.string.lampiran_maksimal_3MB))
                    settings.VFILE = ""
                    settings.VNAME = ""
                    mediaPath = ""
                }
            } else if (requestCode == 2) {
                // The "data" extra is only logged. The photo is read from mPhotoFile, and this
                // path has no size check.
                val extras = data?.extras
                val imageBitmap = extras?.get("data")
                val randomInt = Random.nextInt(0, 999999)
                Log.d("data ambil", "$imageBitmap")
                // The name has no extension yet; persistImage adds ".jpg", so 123456 gives VNAME
                // "STANDARISASI123456.jpg".
                val name = ("STANDARISASI" + randomInt.toString()).replace(" ", "")
                Log.d("file std", mPhotoFile?.absolutePath!!)
                val bitmapye = BitmapFactory.decodeFile(mPhotoFile?.absolutePath)
                val path = persistImage(bitmapye, name)
                // This overwrites the path persistImage set with the camera's temporary file,
                // while fileSrc still holds the rotated copy in filesDir that is previewed and
                // encoded below.
                mediaPath = mPhotoFile?.absolutePath
                findViewById<ImageView>(R.id.imagePreview).setImageBitmap(BitmapFactory.decodeFile(path))
                getBase64Pdf(path)
            } else {
                // Reached for an unknown request code, or for request 0 when it was cancelled or
                // returned no data.
                Toast.makeText(applicationContext, "Anda tidak memilih gambar", Toast.LENGTH_SHORT)
                    .show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Quality 100 means little compression, so the Base64 text, which includes line breaks, can be
     * far larger than the source file.
     */
    fun convertBitmapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) //bm is the bitmap object
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Integer division floors the size. The limit is 3072 KB (3 × 1024): 3,146,751 bytes floors to
     * 3072 and passes, while 3,146,752 floors to 3073 and is rejected. A missing file has length 0
     * and passes.
     */
    private fun overSize(path: String): Boolean {
        val sizeInBytes = (File(path).length())
        val sizeInKb = sizeInBytes / 1024
        if (sizeInKb > 3072) {
            return true
        } else {
            return false
        }
    }

    /**
     * Resolves and stores the file path, then decodes the full-size bitmap through the
     * ContentResolver. If data is null or the read throws IOException, the !! on return throws
     * NullPointerException, which onActivityResult catches.
     */
    private fun onSelectFromGalleryResult(data: Intent?): Bitmap {
        var bitmap: Bitmap? = null
        if (data != null) {
            try {
                mediaPath = data.data?.let {
                    FilePath.getPath(
                        this,
                        it
                    )
                }
                bitmap = MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, data.data)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap!!
    }


    private fun getMimeTypeFile(uri: Uri): String {
        // Content URIs take their type from the ContentResolver. Other URIs take it from the
        // lower-cased extension. An unknown type fails the !! and throws.
        val mimeType: String = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            this.contentResolver.getType(uri)!!
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.lowercase()
            )!!
        }
        return mimeType
    }

    /**
     * This is used for every file type, not only PDF. It reads the whole file into memory before
     * Base64-encoding it. An IOException clears settings.VFILE and mediaPath.
     */
    fun getBase64Pdf(pdfFilePath: String) {
        try {
            // use closes the stream even when the read throws.
            val bytes: ByteArray = FileInputStream(pdfFilePath).use { inputStream -> IOUtils.toByteArray(inputStream) }
            val data = Base64.encodeToString(bytes, Base64.DEFAULT)

            Log.d("encode file", data)
            settings.VFILE = data
        } catch (e: IOException) {
            settings.VFILE = ""
            mediaPath = ""
        }
    }

    /**
     * Writes an upright JPEG copy into internal storage and records it as the camera attachment in
     * settings and fields. These are set before the write, so after a failed write they still
     * point to a file that is missing or incomplete.
     */
    private fun persistImage(bitmap2: Bitmap, name: String): String {
        var filesDir = this.filesDir
        val imageFile = File(filesDir, "$name.jpg")
        settings.VNAME = File(imageFile.path).name
        settings.VTYPE = "std"
        mediaPath = imageFile.path
        fileFrom = "CAMERA"
        fileSrc = mediaPath
        val os: OutputStream
        try {
            os = FileOutputStream(imageFile)
            var bitmap = bitmap2
            // The EXIF data is read from the original camera file, because the decoded bitmap
            // carries no orientation.
            val ei = ExifInterface(mPhotoFile!!.absolutePath)
            // The orientation tag maps 6 to 90°, 8 to 270°, 3 to 180° and 0 to none. A missing tag
            // reads as null, and Kotlin's nullable equals then returns false, so no rotation is
            // applied.
            if (ei.getAttribute(ExifInterface.TAG_ORIENTATION).equals("6", ignoreCase = true)) {
                bitmap = rotate(bitmap, 90)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("8", ignoreCase = true)
            ) {
                bitmap = rotate(bitmap, 270)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("3", ignoreCase = true)
            ) {
                bitmap = rotate(bitmap, 180)
            } else if (ei.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equals("0", ignoreCase = true)
            ) {
                // A rotation of 0 still makes a new bitmap equal to the input.
                bitmap = rotate(bitmap, 0)
            }
            // Saved as JPEG at quality 80, so the copy is usually smaller than the camera's file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)
            os.flush()
            os.close()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error writing bitmap", e)
        }
        return mediaPath ?: ""
    }

    /**
     * Rotates about the origin; createBitmap fits the output to the rotated bounds, so a 4000×3000
     * image turned by 90 comes out 3000×4000, with filtering on.
     */
    fun rotate(bitmap: Bitmap, degree: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.setRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow behaves like Back, so no result is set.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
