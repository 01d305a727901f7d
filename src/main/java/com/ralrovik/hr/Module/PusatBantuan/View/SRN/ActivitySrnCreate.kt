/*
 * Runs a three-step ticket creation wizard that swaps three form fragments in formContainer and
 * keeps a step indicator in sync with the current page. All form answers live in shared srn_*
 * fields of settings: initValue clears them on start, the fragments fill them, and the Next
 * handler checks the current step's fields before advancing while Back steps back one page.
 * Requester profile data is loaded once at start, and the attachment requirement for the chosen
 * area is fetched when leaving step 0. On the last step submitSrn base64-encodes any picked file,
 * posts every field and shows the returned ticket number.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PusatBantuan.Model.SRNAttachStatusModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.baoyachi.stepview.HorizontalStepView
import com.baoyachi.stepview.bean.StepBean
import com.google.gson.Gson

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.json.JSONArray
import org.json.JSONObject

class ActivitySrnCreate : AppCompatActivity() {

    /**
     * Attachment rule for the chosen area: "T" means a file is required, "F" means it is optional,
     * and it stays empty until getRequiredAttachment succeeds.
     */
    var flag  : String = ""
    /**
     * This field and the ones below are filled asynchronously by getTicketIntialData and sent by
     * submitSrn; they stay empty if that request fails or has not yet returned.
     */
    var phone : String = ""
    var email : String = ""
    var dept  : String = ""
    var deptId: String = ""
    var div   : String = ""
    var divid : String = ""
    var site  : String = ""

    /**
     * initValue runs first so the shared settings fields are cleared before the first form page
     * loads and before the button handlers read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_srn_create)
        supportActionBar?.title = "Buat Tiket"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initValue()
        initView()
        initButton()
    }

    /**
     * Delegates to onBackPressed so the toolbar arrow leaves the screen the same way as the system
     * back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // ─────────────────────────────────────────────────
    //  INIT VIEW
    // ─────────────────────────────────────────────────
    fun initView() {
        // The request is asynchronous, so the profile fields are filled some time after the form
        // is shown.
        getTicketIntialData()
        // Back is hidden on the first page and shown again when Next moves to step 1.
        findViewById<LinearLayout>(R.id.btnBack).visibility = View.GONE
        // The "FragmentOne" tag is what callGetCaseType uses to find this page again.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.formContainer, FragmentSrnCreateFormOne(), "FragmentOne")
            .commit()
        // The states follow the pattern used throughout: 1 for a finished step, 0 for the current
        // one and -1 for one not yet reached, so (0, -1, -1) marks the first step as current.
        setStepView(0, -1, -1)
    }

    /**
     * Rebuilds the whole three-entry list on every call with empty labels, so only the icons and
     * lines show progress.
     */
    fun setStepView(state1: Int, state2: Int, state3: Int) {
        val steps = ArrayList<StepBean>().apply {
            add(StepBean("", state1)); add(StepBean("", state2)); add(StepBean("", state3))
        }
        findViewById<HorizontalStepView>(R.id.stepView)
            .setStepViewTexts(steps).setTextSize(12)
            .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(baseContext, android.R.color.black))
            .setStepViewComplectedTextColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            .setStepViewUnComplectedTextColor(ContextCompat.getColor(baseContext, android.R.color.black))
            .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.circle_pusbat_primary))
            .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.circle_gray))
            .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.circle_pusbat_border))
            .setPadding(10, 10, 10, 10)
    }

    // ─────────────────────────────────────────────────
    //  INIT BUTTON
    // ─────────────────────────────────────────────────
    fun initButton() {
        findViewById<LinearLayout>(R.id.btnNext).setOnClickListener {
            when {
                // Step 0 may only advance once area, case type, location and location detail are
                // all non-empty; any gap falls through to the generic message at the end.
                settings.srn_step == 0 && settings.srn_area.isNotEmpty()
                        && settings.srn_caseType.isNotEmpty()
                        && settings.srn_loc.isNotEmpty()
                        && settings.srn_dtl_loc.isNotEmpty() -> {
                    setStepView(1, 0, -1); settings.srn_step += 1
                    findViewById<LinearLayout>(R.id.btnBack).visibility = View.VISIBLE
                    // Requested here because the area is now fixed; the reply is asynchronous, so
                    // flag may still be empty when the user reaches the last step.
                    getRequiredAttachment()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.formContainer, FragmentSrnCreateFormTwo()).commit()
                }
                // Step 1 requires service, service detail, summary and description.
                settings.srn_step == 1 && settings.srn_layanan.isNotEmpty()
                        && settings.srn_dtl_layanan.isNotEmpty()
                        && settings.srn_summary.isNotEmpty()
                        && settings.srn_desc.isNotEmpty() -> {
                    setStepView(1, 1, 0); settings.srn_step += 1
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.formContainer, FragmentSrnCreateFormThree()).commit()
                    // On the last page Next becomes the submit button; Back at step 2 restores the
                    // "Lanjut" label and arrow.
                    findViewById<TextView>(R.id.textViewNext).text = "Kirim"
                    findViewById<ImageView>(R.id.imageViewNext).visibility = View.GONE
                }
                settings.srn_step == 2 -> {
                    // Flag "T" requires an attached file, flag "F" does not
                    when {
                        // With flag "T" both the file URI and its name must be set, otherwise the
                        // else branch blocks the submit.
                        flag == "T" && settings.srn_file.isNotEmpty()
                                && settings.srn_fileName.isNotEmpty() -> {
                            setStepView(1, 1, 1); submitSrn()
                        }
                        // With flag "F" the submit goes ahead even without a file; a file that was
                        // picked is still sent, because submitSrn reads srn_file whenever it is
                        // non-empty.
                        flag == "F" -> { setStepView(1, 1, 1); submitSrn() }
                        else -> {
                            // An empty flag means the status request has not returned or failed,
                            // so it is retried before the message is shown; any other flag value
                            // only shows the message.
                            if (flag.isEmpty()) getRequiredAttachment()
                            GlobalFunctions().showInformation(this,
                                "Mohon maaf, data tidak boleh kosong silahkan lengkapi form berikut dan coba kembali")
                        }
                    }
                }
                else -> GlobalFunctions().showInformation(this,
                    "Mohon maaf, data tidak boleh kosong silahkan lengkapi form berikut dan coba kembali")
            }
        }

        findViewById<LinearLayout>(R.id.btnBack).setOnClickListener {
            when (settings.srn_step) {
                // Only shows a message at step 0 and does not leave the screen; the button is
                // hidden on this page in any case.
                0 -> GlobalFunctions().showInformation(this, "Apakah anda yakin untuk meinggalkan halaman ini ?")
                1 -> {
                    // Going back does not clear the settings fields, so answers already entered
                    // remain when the user moves forward again.
                    settings.srn_step -= 1; setStepView(0, -1, -1)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.formContainer, FragmentSrnCreateFormOne(), "FragmentOne").commit()
                    findViewById<LinearLayout>(R.id.btnBack).visibility = View.GONE
                }
                2 -> {
                    // The flag fetched for the area is kept, so returning to step 2 does not fetch
                    // it again.
                    settings.srn_step -= 1; setStepView(1, 0, -1)
                    findViewById<TextView>(R.id.textViewNext).text = "Lanjut"
                    findViewById<ImageView>(R.id.imageViewNext).visibility = View.VISIBLE
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.formContainer, FragmentSrnCreateFormTwo()).commit()
                }
            }
        }
    }

    // ─────────────────────────────────────────────────
    //  INIT VALUE
    // ─────────────────────────────────────────────────
    fun initValue() {
        // srn_loc and srn_phone are not reset here; srn_phone is overwritten once the initial data
        // arrives.
        settings.srn_step = 0; settings.srn_area = ""; settings.srn_caseType = ""
        settings.srn_dtl_loc = ""; settings.srn_layanan = ""; settings.srn_dtl_layanan = ""
        settings.srn_summary = ""; settings.srn_desc = ""; settings.srn_fileName = ""
        settings.srn_file = ""; settings.srn_item_desc = ""; settings.srn_serial = ""
        settings.srn_asset_name = ""; settings.srn_asset_no = ""
    }

    // ─────────────────────────────────────────────────
    //  GET TICKET INITIAL DATA
    // ─────────────────────────────────────────────────
    fun getTicketIntialData() {
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_INITIAL_DATA,
            ArrayList(), object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Success", "success")
            }
            // optString returns an empty string for a missing key, so an incomplete payload leaves
            // fields empty rather than throwing.
            override fun onSuccess(payload: JSONObject) {
                phone  = payload.optString("AHMITISM030_vphone")
                email  = payload.optString("AHMITISM030_vemail")
                dept   = payload.optString("AHMITISM030_vdept")
                deptId = payload.optString("AHMITISM030_vdeptid")
                div    = payload.optString("AHMITISM030_vdiv")
                divid  = payload.optString("AHMITISM030_vdivid")
                site   = payload.optString("AHMITISM030_vsite")
                // Copied into settings because submitSrn sends settings.srn_phone rather than the
                // phone field.
                settings.srn_phone = phone
            }
            override fun onFailure(error: String) { Log.d("Error", error) }
        }, true)
    }

    // ─────────────────────────────────────────────────
    //  GET REQUIRED ATTACHMENT STATUS
    // ─────────────────────────────────────────────────
    fun getRequiredAttachment() {
        // The attachment rule depends only on the selected area.
        val params = ArrayList<Pair<String, String>>().apply {
            addAll(arrayOf(Pair("AHMITMES001_area", settings.srn_area)))
        }
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_ATTACHMENT_STATUS,
            params, object : PusatBantuanNetworkingCallback {
                override fun onSuccessArray(payload: JSONArray) {
                    // Each element overwrites flag, so the last one wins; an empty array leaves
                    // flag as it was.
                    for (obj in 0 until payload.length()) {
                        val ob = Gson().fromJson(payload.get(obj).toString(), SRNAttachStatusModel::class.java)
                        // FLAG must be present, because a null value throws here.
                        flag = ob.FLAG!!
                    }
                    Log.v("THESTATUS", "HERE")
                    Log.v("TESTFALG", flag)
                }
                override fun onSuccess(payload: JSONObject) {}
                // flag keeps its previous value, which on the first fetch is empty, so the step-2
                // Next handler will request it again.
                override fun onFailure(error: String) {
                    Log.v("THESTATUS", "HERE2")
                    GlobalFunctions().showInformation(this@ActivitySrnCreate,
                        "Mohon maaf, data lampiran gagal dimuat mohon mencoba beberapa saat lagi")
                }
            })
    }

    // ─────────────────────────────────────────────────
    //  SUBMIT SRN TICKET
    // ─────────────────────────────────────────────────
    fun submitSrn() {
        // The dialog cannot be cancelled, so the user waits until one of the callbacks dismisses
        // it.
        val pd = ProgressDialog(this)
        pd.setMessage("Sedang memuat...")
        pd.setCancelable(false)
        pd.show()

        var filebase64 = ""
        if (settings.srn_file.isNotEmpty()) {
            // The whole file is read into memory before encoding, and a null stream from the
            // resolver throws here.
            filebase64 = GlobalFunctions().byteArrayToBase64(
                contentResolver.openInputStream(Uri.parse(settings.srn_file))!!.use { it.readBytes() })
        }

        // The item and model keys both carry srn_dtl_layanan, and the site key carries the
        // location picked in the form rather than the site from the initial data.
        val params = ArrayList<Pair<String, String>>().apply {
            addAll(arrayOf(
                Pair("AHMITISM030_Area",       settings.srn_area),
                Pair("AHMITISM030_vphone",     settings.srn_phone),
                Pair("AHMITISM030_vdept",      dept),
                Pair("AHMITISM030_vdeptid",    deptId),
                Pair("AHMITISM030_vemail",     email),
                Pair("AHMITISM030_vdiv",       div),
                Pair("AHMITISM030_vdivid",     divid),
                Pair("AHMITISM030_dtlLokasi",  settings.srn_dtl_loc),
                Pair("AHMITISM030_select_vsite", settings.srn_loc),
                Pair("AHMITISM030_vsummary",   settings.srn_summary),
                Pair("AHMITISM030_vdesc",      settings.srn_desc),
                Pair("AHMITISM030_vnameblob",  settings.srn_fileName),
                Pair("ahmitism030_LayananITvalue", settings.srn_layanan),
                Pair("ahmitism030_kategori",   settings.srn_caseType),
                Pair("AHMITISM030_vitem",      settings.srn_dtl_layanan),
                Pair("AHMITISM030_vitemdesc",  settings.srn_item_desc),
                Pair("AHMITISM030_vmodel",     settings.srn_dtl_layanan),
                Pair("AHMITISM030_vassetname", settings.srn_asset_name),
                Pair("AHMITISM030_vassetno",   settings.srn_asset_no),
                Pair("AHMITISM030_vserial",    settings.srn_serial),
                Pair("AHMITISM030_vattfilecontents", filebase64)
            ))
        }

        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.SUBMIT_SRN_TICKET,
            params, object : PusatBantuanNetworkingCallback {
                override fun onSuccessArray(payload: JSONArray) {
                    Log.v("SUCCESADD", "here")
                }
                override fun onSuccess(payload: JSONObject) {
                    pd.dismiss()
                    // The reply must contain a "wf" array; getJSONArray throws a JSONException
                    // when it is missing.
                    val wf = payload.getJSONArray("wf")
                    var str = ""
                    // str is replaced on each pass, so only the last entry's ticket number and
                    // agent are shown, and an empty array leaves the message blank.
                    for (obj in 0 until wf.length()) {
                        val ob = wf.getJSONObject(obj)
                        str = "Tiket Berhasil Dibuat \n\n" +
                                "No SRN : " + ob.getString("VSRNNUM") + "\n" +
                                "Agent : "   + ob.getString("VAGENTSNAME")
                        ob.getString("VSTATUS")
                    }
                    val dialog = PrettyDialog(this@ActivitySrnCreate)
                    dialog.setTitle("Berhasil")
                        .setIcon(R.drawable.pdlg_icon_success,
                            R.color.pdlg_color_green, null)
                        .setMessage(str)
                        .addButton("Done", R.color.pdlg_color_white,
                            R.color.pdlg_color_green,
                            object : PrettyDialogCallback {
                                // Leaves the screen once the ticket is created, so the wizard is
                                // not shown again with the sent data.
                                override fun onClick() { dialog.dismiss(); onBackPressed() }
                            }).show()
                }
                override fun onFailure(error: String) {
                    Log.d("Error", error)
                    // The progress dialog is closed before the error is shown so the message is
                    // not hidden behind it.
                    pd.dismiss()
                    GlobalFunctions().showInformation(this@ActivitySrnCreate,
                        "Mohon maaf, Tiket gagal dibuat mohon mencoba beberapa saat lagi")
                }
            }, true)
    }

    /**
     * Forwards the call to the first form page found by its tag; the cast throws if that page is
     * not attached, so this only works while step 0 is shown.
     */
    fun callGetCaseType(area: String, view: View) {
        (supportFragmentManager.findFragmentByTag("FragmentOne") as FragmentSrnCreateFormOne)
            .getAllCaseType(area, view)
    }
}
