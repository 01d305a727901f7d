/*
 * Shows one service request's details, lets the user attach a file and update the description
 * while the request awaits user confirmation, and lets the user notify the agent or download the
 * existing attachment. onCreate reads the request number and status from the intent and calls
 * getSrnDetail, which fills the views from the server reply and wires every button from the
 * returned status. The fields filePath, fileName and fileUriVal carry state between steps: the
 * file picker result feeds overSize and updateSRN, and the download path feeds openSnackBar and
 * openAttachment. Each network call shows a non-cancelable progress dialog that its callbacks
 * dismiss.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.Service.FileSaveHelper
import com.ralrovik.hr.Module.Global.Service.GeneratePDFHelper
import com.ralrovik.hr.Module.PusatBantuan.Adapter.SrnStatusAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNDetailModel
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNStatusModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

import java.io.FileNotFoundException
import java.io.InputStream

class ActivitySrnDetail : AppCompatActivity() {
    /**
     * Uri of the file picked through setAttachment; it stays null until onActivityResult receives
     * a result, and updateSRN attaches a file only when it is set.
     */
    var filePath: Uri? = null
    /**
     * Content Uri of the downloaded attachment, set either from an existing local file or after
     * downloadAttachment saves one; openAttachment opens it.
     */
    var fileUriVal : Uri? = null
    /**
     * Set by the picker result and also by getSrnDetail from the server file name, so it holds
     * whichever ran last; download, open and update all use it.
     */
    var fileName: String = ""
    var flag: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_srn_detail)
        // srNo and statusDesc are forced non-null below, so an intent missing either extra throws
        // NullPointerException during onCreate.
        val srNo: String? = intent.getStringExtra("srNo")
        val statusDesc: String? = intent.getStringExtra("statusDesc")
        val title: String? = intent.getStringExtra("title")
        supportActionBar?.title =  title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val textViewSrnId: TextView = findViewById(R.id.textViewSrnId)
        textViewSrnId.text = srNo;
        getSrnDetail(srNo!!, statusDesc!!)
        // Only attaches the swipe listener; the first load comes from the call above.
        refreshPage(srNo, statusDesc)

    }

    /**
     * Makes the up arrow enabled in onCreate behave like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun refreshPage(srNo: String, statusDesc: String){
        val refreshPage: SwipeRefreshLayout = findViewById(R.id.swipeRefreshSrnDetail)
        refreshPage.setOnRefreshListener {
            getSrnDetail(srNo, statusDesc)
            val swipeRefreshSrnDetail: SwipeRefreshLayout = findViewById(R.id.swipeRefreshSrnDetail)
            // The spinner is cleared right after the request starts, not when it finishes;
            // getSrnDetail shows its own progress dialog during the load.
            swipeRefreshSrnDetail.isRefreshing = false
        }
    }

    /**
     * Receives the file chosen through setAttachment, which starts the picker with request code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                try {
                    filePath = data.data
                    // A "file" Uri takes its name from the last path segment, a "content" Uri from
                    // the provider's DISPLAY_NAME column; any other scheme leaves fileName
                    // unchanged.
                    if (filePath!!.scheme == "file") {
                        fileName = filePath!!.lastPathSegment.toString()
                    } else if (filePath!!.scheme == "content") {
                        var cursor: Cursor? =
                            contentResolver.query(filePath!!, null, null, null, null)
                        var nameIndex: Int = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        cursor.moveToFirst()
                        fileName = cursor.getString(nameIndex);
                        cursor.close()
                    }
                    // The picked name replaces the attachment label, including a name set earlier
                    // from the server.
                    val textViewLampiran: TextView = findViewById(R.id.textViewLampiran)
                    textViewLampiran.text = fileName
                } catch (e: FileNotFoundException) {
                    val toast =
                        Toast.makeText(this, "Terjadi kesalahan, file tidak ditemukan", Toast.LENGTH_LONG)
                    toast.show()
                }

            }
        }
    }




    /**
     * Loads the request detail and rebuilds the screen from it; it runs on first open and on each
     * swipe refresh, and sets new click listeners every time.
     */
    private fun getSrnDetail(srNo: String, statusDesc: String){
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val params = arrayListOf(
                Pair("AHMITMES001_srnno", srNo)
        )
        // The reply is handled in onSuccess as one JSON object; onSuccessArray only logs.
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_DETAIL_SRN, params, object: PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("message", "success")
            }

            override fun onSuccess(payload: JSONObject) {
                // Gson fills SRNDetailModel from the JSON keys that match its field names.
                val model: SRNDetailModel = Gson().fromJson(payload.toString(), SRNDetailModel::class.java)
                val srnIdTextView: TextView = findViewById(R.id.textViewSrnId)
                srnIdTextView.text = model.VSRNNO
                val areaTextView: TextView = findViewById(R.id.textViewArea)
                areaTextView.text = model.VAREA
                val typeTextView: TextView = findViewById(R.id.textViewType)
                typeTextView.text = model.VCASETYPE
                val dateTextView: TextView = findViewById(R.id.textViewDate)
                dateTextView.text = model.DCREA
                val summaryTextView: TextView = findViewById(R.id.textViewSummary)
                summaryTextView.text = model.VPROBSUM
                val deskripsiTextView: TextView = findViewById(R.id.textViewDeskripsi)
                deskripsiTextView.text = model.VPROBDESC

                // The attachment section and download button appear only when the server sends a
                // non-empty attachment name.
                if (!model.VNAMEBLOB.isNullOrEmpty()){
                    val linearLayoutTitleTextViewLampiran: LinearLayout = findViewById(R.id.textViewLampiranTitle)
                    linearLayoutTitleTextViewLampiran.visibility = View.VISIBLE
                    val relativeLayoutLampiran:LinearLayout  = findViewById(R.id.relativeLayoutLampiranContent)
                    relativeLayoutLampiran.visibility = View.VISIBLE
                    val lampiranTV: TextView = findViewById(R.id.textViewLampiran)
                    // The displayed file name is the part after the first "_"
                    val index = model.VNAMEBLOB!!.indexOf("_") + 1
                    // For "12_report.pdf", indexOf("_") is 2, so index is 3 and fileName becomes
                    // "report.pdf"; with no "_", indexOf gives -1, index is 0 and the whole name
                    // is kept.
                    fileName = model.VNAMEBLOB!!.substring(index)
                    lampiranTV.text = fileName
                    val btnDownload: ImageView = findViewById(R.id.buttonDownload)
                    btnDownload.visibility = View.VISIBLE

                    val buttonDownload:ImageView = findViewById(R.id.buttonDownload)
                    // Checks for a local copy by name first and only downloads from the server
                    // when none exists.
                    buttonDownload.setOnClickListener {
                        val globalFunction = GlobalFunctions()
                        val isFileExist = globalFunction.checkFile(this@ActivitySrnDetail, fileName)
                        if (isFileExist){
                            // FileProvider turns the local file into a content Uri under the
                            // authority "$packageName.provider", which has to match a provider
                            // declared in the manifest, so another app can read it.
                            fileUriVal = androidx.core.content.FileProvider.getUriForFile(this@ActivitySrnDetail, "$packageName.provider",
                                java.io.File(globalFunction.getFilePath(this@ActivitySrnDetail, fileName)))
                            openSnackBar()
                        } else {
                            getAttachment(model.VSRNNO!!)
                        }
                    }
                }


                // Exact, case-sensitive match; this block runs after the attachment block, so it
                // hides the download button even when an attachment exists and shows the upload
                // button.
                if (model.VSTATUSDESC.equals("WAITING CONFIRMATION USER")){
                    val buttonUpdateResolved: RelativeLayout = findViewById(R.id.relativeLayoutButton)
                    buttonUpdateResolved.visibility = View.VISIBLE
                    val textViewDeskripsi: TextView = findViewById(R.id.textViewDeskripsi)
                    textViewDeskripsi.visibility = View.GONE
                    // The read-only description is swapped for an editable field prefilled with
                    // the current text, which updateSRN later reads.
                    val editTextDeskripsi: EditText = findViewById(R.id.editTextDeskripsi)
                    editTextDeskripsi.visibility = View.VISIBLE
                    editTextDeskripsi.setText(model.VPROBDESC)
                    val linearLayoutTitleTextViewLampiran: LinearLayout = findViewById(R.id.textViewLampiranTitle)
                    linearLayoutTitleTextViewLampiran.visibility = View.VISIBLE
                    val relativeLayoutLampiran: LinearLayout = findViewById(R.id.relativeLayoutLampiranContent)
                    relativeLayoutLampiran.visibility = View.VISIBLE
                    val btnUpload: Button = findViewById(R.id.buttonLampiranUpload)
                    btnUpload.visibility = View.VISIBLE
                    val btnDownload: ImageView = findViewById(R.id.buttonDownload)
                    btnDownload.visibility = View.GONE
                    setAttachment()
                    val btnResolved: Button = findViewById(R.id.btnResolved)
                    btnResolved.setOnClickListener {
                        // The resolve dialog gets only the request number from the loaded model.
                        val customDialog = FragmentSrnResolved(model.VSRNNO!!)
                        customDialog.show(supportFragmentManager, "customDialog")
                    }
                    val btnUpdate: Button = findViewById(R.id.btnUpdate)
                    // Rules checked before sending: the description must not be empty, and a
                    // picked file must not exceed the size limit of overSize.
                    btnUpdate.setOnClickListener {
                        val deskripsiInput: EditText = findViewById(R.id.editTextDeskripsi)
                        if (deskripsiInput.text.toString().isNotEmpty()){
                            if (filePath != null){
                                if (overSize(filePath!!)){
                                    val toast = Toast.makeText(this@ActivitySrnDetail, "Lampiran yang diupload maksimal 4 MB", Toast.LENGTH_SHORT)
                                    toast.show()
                                    return@setOnClickListener
                                }
                            }
                            // Sends the status from the intent, not model.VSTATUSDESC.
                            updateSRN(model.VSRNNO!!, statusDesc)
                        } else {
                            val toast = Toast.makeText(this@ActivitySrnDetail, "Deskripsi tidak boleh kosong", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }

                // The poke-agent button shows for every status except these three, and it can show
                // alongside the update controls.
                if (!listOf("NEW", "CLOSED", "RESOLVED").contains(model.VSTATUSDESC)){
                    val btnColekAgent:Button = findViewById(R.id.btnColekAgent)
                    btnColekAgent.visibility = View.VISIBLE
                    btnColekAgent.setOnClickListener {
                        updatePokeSrn(model.VSRNNO!!, statusDesc)
                    }
                }

                // The status history list is built only when the reply contains it.
                if (model.statusPengerjaan != null){
                    getStatusSrn(model.statusPengerjaan!!)
                }

                // The content stays hidden until the first successful load, so a failed load
                // leaves an empty screen behind the toast.
                progressDialog.dismiss()
                val scrollViewContentSRN: NestedScrollView = findViewById(R.id.scrollViewContentSRN)
                scrollViewContentSRN.visibility = View.VISIBLE
            }

            // Only dismisses the dialog and reports; views filled by an earlier successful load
            // stay as they were.
            override fun onFailure(error: String) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Gagal memuat data, Silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT)
                toast.show()
                Log.d("error", error)
            }

        })
    }


    /**
     * Show Status Pengerjaan SRN
     */
    fun getStatusSrn(statusSrn: ArrayList<SRNStatusModel>){
        // A vertical list with one row per status entry, in the order the server sent them.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapterSrnStatus = SrnStatusAdapter(this, statusSrn)
        val recyclerViewStatusSrn: RecyclerView = findViewById(R.id.recyclerViewStatusSrn)
        recyclerViewStatusSrn.layoutManager = layoutManager
        recyclerViewStatusSrn.adapter = adapterSrnStatus
    }

    /**
     * Set Attachment
     */
    fun setAttachment(){
        // Opens the system picker with request code 1, which onActivityResult checks to pick up
        // the chosen file.
        val buttonUpload: Button = findViewById(R.id.buttonLampiranUpload)
        buttonUpload.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            this.startActivityForResult(
                    Intent.createChooser(intent, "Choose File to Upload.."),
                    1
            )
        }
    }

    /**
     * Check file size
     */


    fun overSize(filePath: Uri): Boolean{
        // Reads the whole file into memory to measure it.
        val inputStream: InputStream? = contentResolver.openInputStream(filePath)
        val byteArray = inputStream!!.use { it.readBytes() }
        // Integer division floors to whole kilobytes.
        val imageSize: String = (byteArray.size / 1024).toString()
        // The limit is 4096 KB: 4,195,327 bytes gives 4096 and passes, while 4,195,328 bytes gives
        // 4097 and is rejected.
        return imageSize.toInt() > 4096
    }

    /**
     * Update SRN status
     */
    fun updateSRN(srNo: String, statusDesc: String){
        // Sends the edited description and, if a file was picked, its contents as Base64, then
        // reports success or failure in a toast without reloading the detail.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        // Stays empty when no file was picked, so the request sends an empty attachment body with
        // the current fileName.
        var blob: String? = ""
        if (filePath != null) {
            // The file is read a second time here, after overSize already read it during
            // validation.
            val inputStream = contentResolver.openInputStream(this!!.filePath!!)
            val byteArray = inputStream!!.use { it.readBytes() }
            blob = GlobalFunctions().byteArrayToBase64(byteArray)
        }
        val deskripsiET: EditText = findViewById(R.id.editTextDeskripsi)
        val deskripsi = deskripsiET.text.toString()
        // The server receives these five fields, keyed by its own parameter names.
        val params = arrayListOf(
                Pair("AHMITMES001_srnno", srNo),
                Pair("AHMITMES001_probdesc", deskripsi),
                Pair("AHMITMES001_attcblob", blob ?: ""),
                Pair("AHMITMES001_attcname", fileName),
                Pair("AHMITMES001_statusdesc", statusDesc)
        )
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.UPDATE_DETAIL_SRN, params, object: PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            // The screen is not refreshed after a successful update; a swipe refresh reloads the
            // new state.
            override fun onSuccess(payload: JSONObject) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Update data SRN Berhasil", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onFailure(error: String) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Update data SRN Gagal", Toast.LENGTH_SHORT)
                toast.show()
            }

        })
    }


    /**
     * Sends a notification to the assigned agent for this request, using the request number and
     * the status passed in from the intent.
     */
    fun updatePokeSrn(srNo: String, statusDesc: String){
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val params = arrayListOf(
                Pair("AHMITMES001_srnno", srNo),
                Pair("AHMITMES001_statusdesc", statusDesc)
        )
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.UPDATE_POKE_SRN, params, object: PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Notifikasi kepada agent telah disampaikan", Toast.LENGTH_SHORT)
                toast.show()
            }

            // Any failure shows a message saying the agent can be poked only once, whatever the
            // error text is.
            override fun onFailure(error: String) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Hanya dapat mencolek agent sekali", Toast.LENGTH_SHORT)
                toast.show()
            }

        })
    }

    /**
     * Show SnackBar
     */
    fun openSnackBar(){
        // The snackbar stays until dismissed; its OPEN action opens whatever fileUriVal holds at
        // the time of the tap.
        val snackBar = Snackbar.make(findViewById(android.R.id.content), "File has been downloaded", Snackbar.LENGTH_INDEFINITE
        ).setAction("OPEN"){
            openAttachment()
        }
        snackBar.setActionTextColor(Color.GREEN)
        val snackBarView = snackBar.view
        snackBarView.setBackgroundColor(Color.DKGRAY)
        snackBar.show()
    }

    /**
     * Get Attachment SRN
     */
    fun getAttachment(srNo: String){
        // Fetches the attachment as Base64 and hands the decoded bytes to downloadAttachment,
        // which saves them and offers to open the file.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val params = arrayListOf(
                Pair("AHMITMES001_srnno", srNo)
        )
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_ATTACHMENT_SRN, params, object: PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                // optString returns an empty string when "data" is missing, which decodes to an
                // empty array, so nothing is saved and no snackbar appears.
                val base64String = payload.optString("data")
                val byteArray: ByteArray? = Base64.decode(base64String, Base64.DEFAULT)
                // The dialog is dismissed here, before the background save in downloadAttachment
                // finishes.
                if (byteArray != null){
                    downloadAttachment(byteArray)
                    progressDialog.dismiss()
                }
            }

            override fun onFailure(error: String) {
                progressDialog.dismiss()
                val toast = Toast.makeText(this@ActivitySrnDetail, "Terjadi kesalahan saat mengunduh lampiran", Toast.LENGTH_SHORT)
                toast.show()
                Log.d("Error", error)
            }

        })
    }

    /**
     * Saves on a background thread through doAsync and returns to the main thread with uiThread
     * for field updates and UI, since views must be touched only from the main thread.
     */
    private fun downloadAttachment(byteArray: ByteArray){
        doAsync {
            try {
                // An empty array is skipped silently, with no toast.
                if (byteArray.isNotEmpty()){
                    // The file is saved under fileName in the folder checkFile reads, so a later
                    // checkFile call finds it and skips the download.
                    val savedUri = GeneratePDFHelper().generate(this@ActivitySrnDetail, fileName, byteArray)
                    // fileUriVal is set before openSnackBar so the OPEN action has a Uri to open.
                    uiThread {
                        fileUriVal = savedUri
                        openSnackBar()
                    }
                }
            } catch (e:Exception){
                // Any exception thrown while saving is reported on the main thread as a download
                // error.
                uiThread {
                    val toast = Toast.makeText(this@ActivitySrnDetail, "Terjadi kesalahan saat mengunduh lampiran", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }


    /**
     * Opens fileUriVal in an external viewer, with the MIME type worked out from fileName.
     */
    private fun openAttachment(){
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val extensionFile = GlobalFunctions().showLampiranDetail(fileName)
            intent.setDataAndType(fileUriVal, extensionFile)
            // Grants the viewer temporary read access to the content Uri; if no app can handle the
            // intent, the catch below shows a toast.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        } catch (e: Exception){
            val toast = Toast.makeText(this, "Error when open file", Toast.LENGTH_LONG)
            toast.show()
        }

    }
}
