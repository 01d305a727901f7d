/*
 * An Android screen for filling in and submitting a user ticket. On start it fills the read-only
 * fields from the launching intent and `settings`, starts two background loads (the initial detail
 * and the site list) and attaches the click handlers. The attachment, asset and service pickers
 * are started with `startActivityForResult`; `onActivityResult` sorts their replies by request
 * code into the form widgets and into the shared fields `fileName`, `selectedImage` and `serial`.
 * `submitTicket` reads the whole form, checks the required fields in a fixed order, then posts on
 * a background thread and closes the screen on status 1. `initialDetailTicket` is written by the
 * background load and read by submit, so a submit made before that load finishes sees it as null.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.TicketByUser.Model.TicketAsset
import com.ralrovik.hr.Module.TicketByUser.Model.TicketHostname
import com.ralrovik.hr.Module.TicketByUser.Model.TicketInitialDetail
import com.ralrovik.hr.Module.TicketByUser.Model.TicketService
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_add_ticket_by_user.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityAddTicketByUser : AppCompatActivity() {

    /**
     * Decoded picture from the last pick that was an image; it is null when nothing was picked or
     * the pick was not an image, and then no image bytes are sent.
     */
    var selectedImage: Bitmap? = null
    /**
     * True while the account detail section is expanded; only `collapseInfo` flips it.
     */
    var formCollapse = false
    /**
     * Formats the creation date shown on the form with the Indonesian locale, so month names come
     * out in that language.
     */
    var dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale("id", "ID"))
    var initialDetailTicket: TicketInitialDetail? = null
    /**
     * These three request codes must stay distinct, because `onActivityResult` tells the pickers
     * apart by them alone.
     */
    var RESULT_SERVICE = 500
    var RESULT_LOAD_IMG = 400
    var RESULT_ASSETS = 300
    var area = ""
    var caseType = ""
    var fileName = ""
    var sla = ""
    /**
     * Serial number sent with the ticket; only an asset pick sets it.
     */
    var serial = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_ticket_by_user)
        supportActionBar?.title = "Ticket By User"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        intent?.apply {

            // Both the case type and area extras are required: the !! throws and the screen fails
            // to open if either is missing.
            caseType = intent.getStringExtra("jenisTiket")!!
            area = intent.getStringExtra("area")!!
            textViewCaseType.text = caseType
            textViewArea.text = area
            textViewNRP.text = settings.nrp
            textViewName.text = settings.nama
            editTextPhone.setText(settings.mobile)
            var currentDate = Calendar.getInstance()
            textViewCreated.text = dateFormat.format(currentDate.time)
            // The two network loads run in the background, so the lines after this one do not wait
            // for them; the rest only attach listeners or set visibility.
            getInitialDetailTicket()
            setAttachment()
            getAllSite()
            collapseInfo()
            showAssets()
            showService(area, caseType)
            checkAssetForm(area)
            addNewTicket()

            GlobalFunctions().addLogActivity("View", "Lihat Form Ticket By User", "Ticket By User")
        }

    }


    fun getAllSite() {
        doAsync {
            try {
                val ticketHelper = TicketHelper()
                val listOfSite = ticketHelper.getAllSite()

                uiThread {
                    listOfSite?.let {

                        // An empty or null site list leaves the spinner without an adapter, so its
                        // selected item stays null and submit then refuses with the pick-a-site
                        // message.
                        if (listOfSite.size > 0) {

                            val adapter = ArrayAdapter(this@ActivityAddTicketByUser, android.R.layout.simple_dropdown_item_1line, listOfSite)
                            spinnerSite.adapter = adapter

                        }
                    }

                }
            } catch (e: Exception) {
                // A failed load is only logged; the spinner stays empty and the user is blocked at
                // submit.
                Log.e("Error Get All State", e.message.toString())

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow acts like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        try {

            // A cancelled pick leaves every field as it was.
            if (resultCode == RESULT_OK) {

                if (requestCode == RESULT_LOAD_IMG) {

                    val selectedFileUri = data?.data!!
                    val selectedFilePath = selectedFileUri.path
                    // The shown name is the last segment of the URI path, for example a path of
                    // /document/image:42 gives image:42; it comes from the path, not from the
                    // picked file's metadata.
                    var startIndex = selectedFilePath!!.lastIndexOf("/")
                    var file = selectedFilePath.substring(startIndex + 1)

                    fileName = file
                    // The picked picture itself is read, so its content is sent with the ticket.
                    selectedImage = contentResolver.openInputStream(selectedFileUri)?.use { BitmapFactory.decodeStream(it) }
                    // `decodeStream` returns null for content that is not a picture, so the name
                    // is cleared and nothing is attached.
                    if (selectedImage == null) {
                        fileName = ""
                        Toast.makeText(this, "File harus berupa gambar", Toast.LENGTH_SHORT).show()
                    }
                    textViewFileAttachment.text = fileName
                } else if (requestCode == RESULT_ASSETS) {
                    // The lookup hands back the hostname row it lists.
                    val assets: TicketHostname = data?.getSerializableExtra("assetTicket") as TicketHostname

                    editTextSerialNumber.setText(assets.SERIAL_NUMBER)
                    editTextAssetName.setText(assets.HOSTNAME)
                    editTextAssetNumber.setText(assets.ASSET_NUMBER)
                    // serial is sent from this field rather than from the text box, so editing the
                    // serial box by hand does not change what is submitted.
                    serial = assets.SERIAL_NUMBER!!
                } else if (requestCode == RESULT_SERVICE) {

                    // Service, category, type and item text all come from the one picked service
                    // row.
                    var service: TicketService = data?.getSerializableExtra("service") as TicketService
                    editTextService.setText(service.SERVICE)
                    editTextCategory.setText(service.CATEGORY)
                    editTextType.setText(service.TYPE)
                    editTextItem.setText(service.DESKRIPSI_LAYANAN)

                }

            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show()
        }


    }


    fun setAttachment() {

        buttonGaleri.setOnClickListener {
            val fileintent = Intent(Intent.ACTION_GET_CONTENT)
            // Any file type can be chosen here; files that are not images are turned away only
            // after the pick, in `onActivityResult`.
            fileintent.type = "*/*"
            fileintent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(Intent.createChooser(fileintent, "Choose File to Upload.."), RESULT_LOAD_IMG)
        }
    }

    fun collapseInfo() {


        // Each tap toggles the account section and turns the arrow by 180 degrees, keeping the
        // icon in step with `formCollapse`.
        imageViewColapseProfile.setOnClickListener {
            if (!formCollapse) {
                linearLayoutAccountCollapse.visibility = View.VISIBLE
                formCollapse = true
                imageViewColapseProfile.setRotation(180F)
            } else {
                linearLayoutAccountCollapse.visibility = View.GONE
                formCollapse = false
                imageViewColapseProfile.setRotation(0F)
            }
        }
    }

    fun getInitialDetailTicket() {

        doAsync {
            try {
                val ticketHelper = TicketHelper()
                val detailTicket = ticketHelper.getTicketInitialDetails()
                // Stored on the background thread before the UI update, so submit can read the ids
                // even though only the names are shown.
                initialDetailTicket = detailTicket
                uiThread {
                    // A null result leaves the department, division and email fields blank, and
                    // submit then sends those blanks.
                    detailTicket?.let {
                        textViewDepartment.text = detailTicket.ahmitism003_vdept
                        textViewDivision.text = it.ahmitism003_vdiv
                        textViewEmail.text = it.ahmitism003_vemail
                    }
                }
            } catch (e: Exception) {
                Log.e("Error Detail Ticket", e.message.toString())
            }
        }
    }

    fun showAssets() {

        imageViewShowAssets.setOnClickListener {

            // The current Type text is passed as the model, so picking a service first narrows the
            // asset list to that type.
            val actShowAssets = Intent(this@ActivityAddTicketByUser, ActivityTicketAsset::class.java)
                    .putExtra("model", editTextType.text.toString())
            startActivityForResult(actShowAssets, RESULT_ASSETS)
        }
    }

    fun showService(area: String, caseType: String) {

        imageViewService.setOnClickListener {

            // The service picker gets the area and case type from the launching intent, not from
            // any field the user edits.
            val actShowAssets = Intent(this@ActivityAddTicketByUser, ActivityCategoryTicket::class.java).putExtra("area", area)
                    .putExtra("caseType", caseType).putExtra("service", "")
            startActivityForResult(actShowAssets, RESULT_SERVICE)
        }
    }

    fun addNewTicket() {

        buttonSubmit.setOnClickListener {

            submitTicket()

        }
    }

    fun submitTicket() {

        // With no image this stays an empty array, and that empty array is what gets Base64
        // encoded and sent.
        var productImg = byteArrayOf()

        selectedImage?.apply {
            productImg = GlobalFunctions().bitmapToByteArray(selectedImage as Bitmap)
        }
        var trf_class = area
        var createdBy = textViewName.text.toString()
        var createdByNrp = settings.nrp
        var notelp = editTextPhone.text.toString()
        var trfDept = textViewDepartment.text.toString()
        var trfDeptid = initialDetailTicket?.ahmitism003_vdeptid
        var email = textViewEmail.text.toString()
        var trfDiv = textViewDivision.text.toString()
        var trfdivid = initialDetailTicket?.ahmitism003_vdivid
        // No site is selected when the site list could not be loaded
        var trfSiteloc = spinnerSite.selectedItem?.toString() ?: ""
        var trfActualLoc = editTextActualLocation.text.toString()
        var summary = editTextSummary.text.toString()
        var description = editTextDescription.text.toString()
        var encodedfile = fileName
        var encodedimage = GlobalFunctions().byteArrayToBase64(productImg)
        var itismQuestion = caseType
        var trfCategory = editTextService.text.toString()
        var trfCategoryType = editTextCategory.text.toString()
        var trfItem = editTextType.text.toString()
        var trfSymptomp = editTextItem.text.toString()
        var trfSla = sla
        var trfAssetName = editTextAssetName.text.toString()
        var trfSerialNo = serial
        var trfAssetNo = editTextAssetNumber.text.toString()
        var assigne = "0"

        // Checks run in this order and only the first failure shows a toast; description, asset
        // fields and attachment are optional.
        if (notelp.equals("")) {
            Toast.makeText(this, "Nomor telepon tidak boleh kosong", Toast.LENGTH_SHORT).show()
        } else if (trfSiteloc.equals("")) {
            Toast.makeText(this, "Harap pilih site terlebih dahulu", Toast.LENGTH_SHORT).show()
        } else if (trfActualLoc.equals("")) {
            Toast.makeText(this, "Actual Location tidak boleh kosong", Toast.LENGTH_SHORT).show()
        } else if (summary.equals("")) {
            Toast.makeText(this, "Summary tidak boleh kosong", Toast.LENGTH_SHORT).show()
        } else if (trfCategory.equals("")) {
            Toast.makeText(this, "Harap pilih service terlebih dahulu", Toast.LENGTH_SHORT).show()
        } else {
            // The dialog is shown on the UI thread before the background work starts and is
            // dismissed in the finally block, whatever the outcome.
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Sedang memproses...")
            progressDialog.show()
            doAsync {
                try {
                    // A null dept or division id from the initial detail load makes the !! below
                    // throw here; the exception is logged, a toast is shown and the form
                    // stays open.
                    try {
                        val ticketHelper = TicketHelper()
                        var info = ticketHelper.submitTicket(trf_class, createdBy, createdByNrp, notelp,
                                trfDept, trfDeptid!!, email, trfDiv, trfdivid!!,
                                trfSiteloc, trfActualLoc, summary, description,
                                encodedfile, encodedimage, itismQuestion, trfCategory,
                                trfCategoryType, trfItem, trfSymptomp, trfSla, trfAssetName,
                                trfSerialNo, trfAssetNo, assigne)

                        uiThread {
                            // A null reply shows no message; the dialog still closes and the form
                            // stays open for another try.
                            if (info != null) {
                                if (info.status == 1) {
                                    GlobalFunctions().addLogActivity("Create", "Tambah Ticket By User", "Ticket By User")
                                    Toast.makeText(this@ActivityAddTicketByUser, "Tiket berhasil dibuat", Toast.LENGTH_SHORT).show()
                                    // The starting screen receives `RESULT_OK` only on status 1;
                                    // any other status shows a failure toast and keeps the form
                                    // open.
                                    setResult(RESULT_OK)
                                    finish()
                                } else {
                                    Toast.makeText(this@ActivityAddTicketByUser, "Gagal membuat tiket", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }


                    } catch (e: Exception) {
                        Log.e("Error Submit", e.message ?: e.toString())
                        uiThread {
                            Toast.makeText(this@ActivityAddTicketByUser, "Gagal membuat tiket", Toast.LENGTH_SHORT).show()
                        }
                    }
                } finally {
                    // Dismissal is sent back to the UI thread because the dialog was created
                    // there.
                    uiThread {
                        progressDialog.dismiss()
                    }
                }

            }
        }
    }

    fun checkAssetForm(area: String) {

        // The comparison ignores case, so "hr" or "Hr" also hides the asset section; every other
        // area shows it.
        if (area.equals("HR", true)) {
            linearLayoutAsset.visibility = View.GONE

        } else {
            linearLayoutAsset.visibility = View.VISIBLE

        }
    }


}
