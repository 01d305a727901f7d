/*
 * Collects the document photos (SIM, KTP, ID card, SPK), the SIM expiry date and the NIK for one
 * step of a multi-step form, writing them into the Document held by the host through
 * IFasilitasiFormComm. onAttach takes the host as comm, onViewCreated binds the four slots,
 * decides which slots are required from the form settings, fills inputs from the stored document
 * and attaches listeners. Tapping an empty slot opens a camera/gallery chooser, onActivityResult
 * loads the result with Glide and encodeAndSave stores it as base64 JPEG, while a filled slot
 * opens a preview instead. activeImg carries the slot index across that round trip, and the Next
 * button validates before calling proceedToNextForm.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ralrovik.hr.R
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.Document
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Innovation.Utils.GlideApp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FragmentFasilitasiFormUploadBerkas : Fragment(), DatePickerDialog.OnDateSetListener{

    lateinit var viewFragment : View
    lateinit var comm : IFasilitasiFormComm
    /**
     * Set from activity in onCreateView and used as the Context for dialogs, Glide and permission
     * checks.
     */
    lateinit var context : FragmentActivity

    val REQUEST_CODE_GALLERY = 100
    val REQUEST_CODE_CAMERA = 101
    val REQUEST_CODE_PERMISSION_CAMERA = 900
    /**
     * Slot index recorded by showOptionDialog before a picker starts; onActivityResult reads it to
     * know which slot the returned image belongs to.
     */
    var activeImg = 0
    /**
     * The order matters: showOptionDialog treats item 0 as camera and any other item as gallery.
     */
    val options : Array<String> = arrayOf("Kamera","Galeri Foto")
    var documents = Document()
    /**
     * Absolute path of the file created for the camera to write into; read back in the camera
     * branch of onActivityResult.
     */
    var cameraFilePath = ""
    /**
     * Which slots must be filled before Next, indexed 0 SIM, 1 KTP, 2 ID card, 3 SPK, the same
     * order as titles, images, btnsRemove and saveToLocal; onViewCreated adjusts these defaults.
     */
    var isUsed = arrayOf(true,true,false,false)
    /**
     * True while a slot holds an image, either loaded from the stored document or freshly picked.
     */
    var isPrepared = arrayOf(false,false,false,false)
    var titles = arrayOf("SIM","KTP","ID Card","SPK")

    /**
     * Both lists are filled in onViewCreated in slot order, so an index here is the same slot
     * index used everywhere else.
     */
    var images = ArrayList<ImageView>()
    var btnsRemove = ArrayList<ImageView>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_upload_berkas, container, false)
        context=  activity as FragmentActivity
        return viewFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // comm is assigned only when the host implements IFasilitasiFormComm; otherwise the first
        // read of comm in onViewCreated throws because it is lateinit.
        if (context is IFasilitasiFormComm) {
            comm = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared first because the view can be recreated while this instance lives on; without it
        // the lists would grow past four and indices would point at stale views.
        images.clear()
        btnsRemove.clear()
        images.addAll(arrayOf(
            requireView().findViewById<ImageView>(R.id.formDocument_imgSIM),
            requireView().findViewById<ImageView>(R.id.formDocument_imgKTP),
            requireView().findViewById<ImageView>(R.id.formDocument_imgIdCard),
            requireView().findViewById<ImageView>(R.id.formDocument_imgSPK)))
        btnsRemove.addAll(arrayOf(
            requireView().findViewById<ImageView>(R.id.formDocument_btnSIMRemove),
            requireView().findViewById<ImageView>(R.id.formDocument_btnKTPRemove),
            requireView().findViewById<ImageView>(R.id.formDocument_btnIdCardRemove),
            requireView().findViewById<ImageView>(R.id.formDocument_btnSPKRemove)))

        val form = comm.form

        // For COP the SIM slot is hidden and not required, and ID card and SPK are required only
        // for a "new" product selection: COP with "new" gives isUsed [false,true,true,true], COP
        // otherwise [false,true,false,false].
        if(form.settings.type == "COP"){
            requireView().findViewById<TextView>(R.id.formDocument_lblSIMTitle).text = "SIM A"
            requireView().findViewById<TextView>(R.id.formDocument_lblSimOptional).visibility = View.VISIBLE

            isUsed[2] = false
            isUsed[3] = false
            if(form.productSelection.type == "new"){
                isUsed[2] = true
                isUsed[3] = true
                requireView().findViewById<CardView>(R.id.formDocument_cardIdCard).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.formDocument_cardSPK).visibility = View.VISIBLE
            }

            isUsed[0] = false
            requireView().findViewById<TextView>(R.id.formDocument_lblSimExpiry).text = "Masa Berlaku SIM"
            requireView().findViewById<CardView>(R.id.formDocument_cardSIM).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.formDocument_cardSIM).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formDocument_lblSIMTitle).text = "SIM C *"
            FasilitasiHelper.labelizeRequired(requireView().findViewById(R.id.formDocument_lblSimExpiry),getString(R.string.fas_lbl_sim_expiry))
        }
        FasilitasiHelper.labelizeRequired(requireView().findViewById(R.id.formDocument_lblNik),getString(R.string.fas_lbl_nik))
        // Taken before populateInputs, which reads it; later writes from saveToLocal and
        // validateInputs go to this object.
        documents = comm.form.document
        populateInputs()
        setupListeners();
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val set = Calendar.getInstance()
        // The chosen day is fixed at 23:59:59 so the whole day counts when compared with now plus
        // SIM_MINIMUM_EXPIRY days of 86,400,000 ms each.
        set.set(year,month,dayOfMonth,23,59,59)
        val diff = 86400000L * FasilitasiConstant.SIM_MINIMUM_EXPIRY
        // A second check alongside the picker's minDate; a date too close rejects with a warning
        // and leaves the field unchanged.
        if(set.timeInMillis<(System.currentTimeMillis() + diff)){
            comm.showWarning("Tanggal yang dipilih harus berjarak ${FasilitasiConstant.SIM_MINIMUM_EXPIRY} hari lebih dari hari ini!")
            return
        }

        // month arrives zero-based from DatePicker and is used directly as the index into MONTHS;
        // this text is what validateInputs later saves as simExpiry.
        requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry).setText("$dayOfMonth ${FasilitasiHelper.MONTHS[month]} $year")
    }

    private fun populateInputs(){
        requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry).setText(documents.simExpiry)
        requireView().findViewById<EditText>(R.id.formDocument_inputNik).setText(documents.nik)

        // An empty string means the slot has no image; any other value is marked prepared and
        // decoded for display.
        val base64 = arrayOf(documents.sim,documents.ktp,documents.idCard,documents.spk)
        for(i in 0..3){
            if(base64[i] != "") {
                isPrepared[i] = true
                loadDocument(base64[i], i)
            }
        }
    }

    private fun setupListeners(){
        requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val cal = Calendar.getInstance()
                    val year = cal.get(Calendar.YEAR)
                    val month = cal.get(Calendar.MONTH)
                    val day = cal.get(Calendar.DAY_OF_MONTH)


                    val currentMiliseconds = System.currentTimeMillis()
                    val dialog = DatePickerDialog(context, this@FragmentFasilitasiFormUploadBerkas,
                        year, month, day)

                    val diff = 86400000L * FasilitasiConstant.SIM_MINIMUM_EXPIRY
                    // minDate keeps days before now plus the minimum period from being chosen in
                    // the picker itself.
                    dialog.datePicker.minDate = currentMiliseconds + diff
                    dialog.show()
                }
            })

        requireView().findViewById<ImageView>(R.id.formDocument_btnSimExpiryRemove).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry).setText("")
            }
        })

        requireView().findViewById<Button>(R.id.formDocument_btnNext).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                validateInputs()
            }
        })

        // i is a fresh value per iteration, so each listener stays bound to its own slot.
        for (i in images.indices){
            images[i].setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    showOptionDialog(i)
                }
            })

            btnsRemove[i].setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Removing resets the placeholder, hides the remove button, clears isPrepared
                    // and stores an empty string, which populateInputs treats as no image on the
                    // next visit.
                    images[i].setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_fas_upload_image))
                    v!!.visibility = View.INVISIBLE
                    isPrepared[i] = false
                    saveToLocal("",i)
                }

            })

        }
    }

    private fun validateInputs(){
        // Slots are checked in order SIM, KTP, ID Card, SPK and only the first missing required
        // one is reported.
        for(i in 0..3){
            if(isUsed[i] && !isPrepared[i]){
                comm.showWarning("Mohon lengkapi dokumen ${titles[i]} anda!")
                return
            }
        }

        // The SIM expiry is required only outside COP, matching the SIM slot being hidden for COP.
        if(comm.form.settings.type != "COP") {
            if (requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry).text.toString().length == 0) {
                comm.showWarning("Mohon lengkapi masa berlaku SIM anda!")
                return
            }
        }

        // Any NIK shorter than 16 characters fails, which already covers the empty case.
        if(requireView().findViewById<EditText>(R.id.formDocument_inputNik).text.toString().length == 0 || requireView().findViewById<EditText>(R.id.formDocument_inputNik).text.length < 16){
            comm.showWarning("Mohon lengkapi NIK anda (16 angka)!")
            return
        }

        // Text fields reach the document only after every check passes, whereas images are written
        // as soon as they are picked or removed.
        documents.simExpiry = requireView().findViewById<EditText>(R.id.formDocument_inputSIMExpiry).text.toString()
        documents.nik = requireView().findViewById<EditText>(R.id.formDocument_inputNik).text.toString()
        comm.proceedToNextForm()
    }

    private fun showOptionDialog(activeImg : Int){
        // A filled slot opens a preview instead of the chooser, and activeImg is left unchanged in
        // that case.
        if(isPrepared[activeImg]) {
            showPhotoView(images[activeImg])
            return
        }

        this.activeImg = activeImg
        val builder = AlertDialog.Builder(context)
        builder.setItems(options,object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if(which == 0){
                    pickFromCamera()
                } else {
                    pickFromGallery()
                }
            }

        }).show()
    }

    private fun pickFromGallery(){
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpg", "image/png"))
        startActivityForResult(intent,REQUEST_CODE_GALLERY)
    }

    private fun pickFromCamera(){
        // Without camera permission the request goes out and onRequestPermissionsResult opens the
        // camera once it is granted.
        if (ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(android.Manifest.permission.CAMERA),
                REQUEST_CODE_PERMISSION_CAMERA
            )
        } else {
            openCamera()
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // App-specific external pictures directory; if it is null, File.createTempFile falls back
        // to the default temporary directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            cameraFilePath = absolutePath
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so the slot keeps its previous state.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                val uri = data?.data

                // override(900,675) makes Glide downsample the decoded bitmap, and the same bitmap
                // is both shown in the slot and encoded.
                Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .override(900,675)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                            dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Slot state is updated only once a bitmap is ready; returning false
                            // lets Glide still set it on the target.
                            isPrepared[activeImg] = true
                            btnsRemove[activeImg].visibility = View.VISIBLE
                            encodeAndSave(activeImg,resource!!)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Bitmap>?,
                            isFirstResource: Boolean): Boolean {
                            // Returning false leaves failure handling to Glide; the slot stays
                            // unprepared.
                            return false
                        }

                    })
                    .into(images[activeImg])
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // cameraFilePath is a plain absolute path, so Uri.parse(...).path yields that path
                // again for Glide to load from file.
                val uri = Uri.parse(cameraFilePath)
                Glide.with(context)
                    .asBitmap()
                    .load(uri.path)
                    .override(900,675)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                            dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            isPrepared[activeImg] = true
                            btnsRemove[activeImg].visibility = View.VISIBLE
                            encodeAndSave(activeImg,resource!!)

                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Bitmap>?,
                            isFirstResource: Boolean): Boolean {
                            return false
                        }

                    })
                    .into(images[activeImg])
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun encodeAndSave(index : Int,bitmap: Bitmap){
        var receivedBitmap = bitmap
        // 607500 is 900 × 675 pixels; larger bitmaps are scaled to 675×900 when taller than wide,
        // otherwise to 900×675, without keeping the aspect ratio. A 1200 wide, 1600 high image
        // (1,920,000 pixels) becomes 675×900; a 1000×1000 square becomes 900×675.
        if((receivedBitmap.height * receivedBitmap.width) > 607500){
            if(receivedBitmap.height > receivedBitmap.width){
                receivedBitmap = Bitmap.createScaledBitmap(receivedBitmap,675,900,true)
            } else {
                receivedBitmap = Bitmap.createScaledBitmap(receivedBitmap,900,675,true)
            }
        }

        val stream = ByteArrayOutputStream()
        // JPEG at quality 70, then Base64.DEFAULT, which loadDocument uses again for decoding.
        receivedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        val base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        saveToLocal(base64,index)
    }

    /**
     * Only displays the image and shows the remove button; populateInputs sets isPrepared itself
     * before calling this.
     */
    private fun loadDocument(base64 : String,index : Int){
        val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
        GlideApp.with(context)
            .asBitmap()
            .load(decodedBytes)
            .into(images[index])

        btnsRemove[index].visibility = View.VISIBLE
    }

    private fun saveToLocal(base64: String,index: Int){
        // Indices outside 0..3 are ignored.
        when(index){
            0 -> documents.sim = base64
            1-> documents.ktp = base64
            2-> documents.idCard = base64
            3-> documents.spk = base64
        }
    }

    private fun showPhotoView(imageView : ImageView){
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val img = ImageView(context)
        // The preview reuses the slot's current drawable, so it shows whatever that ImageView is
        // displaying.
        img.setImageDrawable(imageView.drawable)
        dialog.addContentView(img,ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))

        dialog.show()
    }

    private fun openCamera(){
        // If no app handles ACTION_IMAGE_CAPTURE, or the file cannot be created, nothing starts
        // and the user gets no message.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(context.packageManager)?.also {
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    null
                }

                photoFile?.also {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws; the camera app writes the photo to the file behind
                    // this URI.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        context,
                        "com.ralrovik.hr.provider",
                        it
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION_CAMERA -> {
                // A denial or empty result does nothing; the user must tap the slot again to ask
                // once more.
                if ((grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED)) {
                    openCamera()
                }

                return
            }
        }
    }
}
