/*
 * Runs the entry screen for the KPSM, FSM and COP facility forms. It gets an access token, asks
 * the server whether a form may be filled, and loads the profile, form settings and option data.
 * When the form card is tapped it re-checks availability and compares any locally saved draft with
 * the current settings. It then opens the form screen with or without that draft. Each server call
 * runs under a loading overlay that blocks Back, and the results land in fields that
 * startFormActivity later packs into the Intent, so those calls must finish before the form opens.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Helper.Settings
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiDatabase
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Model.FormSettings
import com.ralrovik.hr.Module.Fasilitasi.Model.ProductSelection
import com.ralrovik.hr.Module.Fasilitasi.Model.UserProfile
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_fasilitasi.*
import libs.mjn.prettydialog.PrettyDialog
import org.json.JSONObject

/**
 * Screen state is held in fields and filled by network callbacks; startFormActivity reads these
 * fields when the form opens.
 */
class ActivityFasilitasi : AppCompatActivity() {
    /**
     * Set only in callGetInitialData; any read before that throws, which is why
     * initiateFormCreation checks isInitialized first.
     */
    lateinit var userProfile: UserProfile
    lateinit var formSettings: FormSettings
    /**
     * The three local fields below are set only by checkForLocalForm when a draft exists, so they
     * may be read only while hasDraft is true.
     */
    lateinit var localFormSettings: FormSettings
    lateinit var localProductSelection: ProductSelection
    lateinit var localNrp: String

    val REQUEST_CODE_CREATE_FORM = 200
    val REQUEST_CODE_OPEN_LIST = 201
    /**
     * Sent to the form screen as "useDraft"; true means the form should resume the stored draft
     * instead of starting empty.
     */
    var hasDraft = false

    val gson = Gson()
    var formName = ""
    var cdb = ""
    var cdbOptions = ""
    var copOptions = ""
    val carBrands = arrayListOf<String>()
    /**
     * Starts as a non-"OK" message, so form creation stays blocked until callGetAvailability gets
     * an "OK" reply.
     */
    var userFormStatus = "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi!"
    var isBackAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi)

        supportActionBar?.run {
            title = "KPSM / FSM / COP"
            setDisplayHomeAsUpEnabled(true)
        }

        // The database must be ready before setupLayout, because the card handlers read drafts
        // from it.
        FasilitasiDatabase.initializeDatabase(applicationContext)
        setupLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled. A finished form wipes the whole local store. A pick from the
        // list reuses the draft path but clears its product selection, which needs formSettings to
        // be loaded already.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            REQUEST_CODE_CREATE_FORM -> FasilitasiDatabase.clearDatabase(applicationContext)
            REQUEST_CODE_OPEN_LIST -> {
                hasDraft = true
                FasilitasiDatabase.clearProductSelection(applicationContext, formSettings)
                startFormActivity()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Sending Up through onBackPressed makes the toolbar arrow obey the same loading lock as
        // the hardware Back key.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        if (!isBackAllowed) {
            Toast.makeText(this, "Mohon menunggu...", Toast.LENGTH_SHORT).show()
        } else super.onBackPressed()
    }

    private fun setupLayout() {
        formHome_cardForm.setOnClickListener { initiateFormCreation() }
        formHome_cardStatus.setOnClickListener {
            val formListIntent = Intent(applicationContext, ActivityFasilitasiFormList::class.java)
            startActivityForResult(formListIntent, REQUEST_CODE_OPEN_LIST)
        }

        showLoading(false)

        // Chain at startup: token, then availability, then initial data. Initial data loads
        // whatever availability returns; the status is checked only when the user taps the form
        // card.
        FasilitasiNetworking.getAccessToken {
            if (it) callGetAvailability {
                callGetInitialData()
            }
            else {
                hideLoading()
                userFormStatus = getString(R.string.fas_alert_access_token_not_fetched)
                showWarning(userFormStatus)
            }
        }
    }

    private fun initiateFormCreation() {
        // Availability is fetched again on every tap, so a server change to maintenance or status
        // takes effect without reopening the screen.
        callGetAvailability {
            if (userFormStatus != "OK") {
                showWarning(userFormStatus)
                return@callGetAvailability
            }

            // If the first load failed, a tap only retries loading; the user has to tap again to
            // go on.
            if (!::userProfile.isInitialized) callGetInitialData()
            else {
                // The literal text "null" counts as a missing type, just like null or empty.
                if (formSettings.type.isNullOrEmpty() || formSettings.type =="null") {
                    showWarning(getString(R.string.fas_alert_form_type_undefined))
                    return@callGetAvailability
                }
                // At least one of hasLoan or hasPlafon must be true for the form to proceed.
                if ((!formSettings.hasLoan) && (!formSettings.hasPlafon)) {
                    showWarning(getString(R.string.fas_alert_incorrect_loan_settings))
                    return@callGetAvailability
                }

                // Draft decision: a draft from another nrp is wiped. Settings that differ go to
                // showLocalInvalidWarning. Matching settings are checked against the server before
                // the user is asked whether to resume.
                checkForLocalForm()
                if (hasDraft) {
                    if (userProfile.nrp != localNrp) {
                        hasDraft = false
                        FasilitasiDatabase.clearDatabase(applicationContext)
                        showDialogThenStartFormActivity(getString(R.string.fas_alert_different_nrp))
                    } else if (localFormSettings != formSettings) showLocalInvalidWarning()
                    else client_checkLocalValidity()
                }
                else startFormActivity()
            }
        }
    }

    /**
     * Clears hasDraft first so a draft deleted since the last tap is not treated as present; it is
     * set to true only when getLocalDraft returns a non-null draft.
     */
    private fun checkForLocalForm() {
        FasilitasiDatabase.run {
            hasDraft = false

            getLocalDraft(applicationContext)?.run {
                hasDraft = true
                formName = productSelection.getRemindBarText(true)
                localFormSettings = settings
                localProductSelection = productSelection
                localNrp = userProfile.nrp
            }
        }
    }

    /**
     * On failure the callback is never run, so nothing queued after availability takes place.
     */
    fun callGetAvailability(callback: () -> Unit) {
        showLoading(false)

        val params = ArrayList<Pair<String, String>>()
        val settings = Settings(applicationContext)
        val nrp = settings.nrp
        params.add(Pair("nrp", nrp))
        params.add(Pair("version", "5.9.3"))

        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_AVAILABILITY, params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                hideLoading()
                // optString gives an empty string for a missing key, and that counts as not "OK".
                val valueIsMaintenance = payload.optString("is_maintenance") ?: getString(R.string.fas_alert_error_undefined)
                val valueStatus = payload.optString("status") ?: getString(R.string.fas_alert_error_undefined)

                // Maintenance comes first. For example, is_maintenance "OK" with status "null"
                // gives the form-type-undefined text, while is_maintenance set to any other text
                // shows that text whatever status says.
                if (valueIsMaintenance != "OK") {
                    userFormStatus = valueIsMaintenance
                } else if (valueStatus != "OK") {
                    userFormStatus = if (valueStatus == "null") getString(R.string.fas_alert_form_type_undefined)
                    else valueStatus
                } else userFormStatus = "OK"

                callback()
            }

            override fun onFailure(error: String) {
                hideLoading()
                userFormStatus = getString(R.string.fas_alert_connection_error)
                showWarning(getString(R.string.fas_alert_connection_error))
            }
        })
    }

    /**
     * Fills userProfile and formSettings, stores general settings in FasilitasiConstant, and keeps
     * the raw option JSON strings for the form screen.
     */
    fun callGetInitialData() {

        val params = ArrayList<Pair<String, String>>()
        val settings = Settings(applicationContext)
        val nrp = settings.nrp
        params.add(Pair("nrp", nrp))

        showLoading(false)

        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_INIT_DATA, params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                run {
                    //  JSONObject Parsing
                    if (payload.has("general_settings") && !payload.isNull("general_settings")) {
                        val joGS = payload.getJSONObject("general_settings")

                        //  Setting some constants
                        FasilitasiConstant.SIM_MINIMUM_EXPIRY = joGS.optInt("sim_minimum_expiry")
                        FasilitasiConstant.CONFIRMATION_TEXT = joGS.optString("confirmation_text", "-")
                        FasilitasiConstant.DAYS_FOR_CONTACT = joGS.optInt("days_for_contact")
                        FasilitasiConstant.COP_SIMULATION_FILE_URL = joGS.optString("cop_simulation_url", "")
                        FasilitasiConstant.COP_SIMULATION_FILE_NAME = joGS.optString("cop_simulation_name", "cop_simulation.xlsx")
                        FasilitasiConstant.COP_SIMULATION_FILE_HINT = joGS.optString("cop_simulation_file_hint", "-")
                        FasilitasiConstant.OVERLIMIT_WARNING = joGS.optString("overlimit_warning", "-")
                        FasilitasiConstant.COP_PRICE_INFO = joGS.optString("cop_price_info", "-")
                        FasilitasiConstant.COP_ANGSURAN = joGS.optString("cop_angsuran", "-")
                    }

                    userProfile = gson.fromJson(payload.optJSONObject("user_profile").toString(), UserProfile::class.java)
                    formSettings = gson.fromJson(payload.optJSONObject("form_settings").toString(), FormSettings::class.java)
                    // The profile nrp is overwritten with the device's nrp, so the draft-owner
                    // check in initiateFormCreation compares against the logged-in user.
                    userProfile.nrp = Settings(applicationContext).nrp

                    Log.v("theformsettingss",(formSettings.isNewKpsm).toString())
                    // Shared through FasilitasiConstant so other screens can read the same
                    // settings object.
                    FasilitasiConstant.ACTIVE_FORM_SETTINGS = formSettings
                }

                //  Set Header text
                if (formSettings.type == "KPSM" || formSettings.type == "FSM") {
                    // getJSONObject throws if the key is missing, unlike the opt calls above.
                    cdb = payload.getJSONObject("data_cdb").toString()
                    cdbOptions = payload.getJSONObject("options_cdb").toString()
                    formHome_txtFormType.text = "FORM ${formSettings.type}"
                    hideLoading()
                } else if (formSettings.type == "COP") {
                    copOptions = payload.getJSONObject("options_cop").toString()
                    formHome_txtFormType.text = "FORM COP"
                    Glide.with(applicationContext).load(R.drawable.ic_fas_form_car_bg).centerCrop().into(formHome_imgForm)
                    client_getCarBrands()
                } else {
                    formHome_txtFormType.text = "FORM"
                    hideLoading()
                    userFormStatus = getString(R.string.fas_alert_form_type_undefined)
                    showWarning(getString(R.string.fas_alert_form_type_undefined))
                }
            }

            override fun onFailure(error: String) {
                hideLoading()
                userFormStatus = getString(R.string.fas_alert_connection_error)
                showWarning(getString(R.string.fas_alert_connection_error))
            }
        })
    }

    /**
     * Clears carBrands and fills it from the "brands" array in order; the list goes to the form
     * screen only in COP mode.
     */
    private fun client_getCarBrands() {
        val params = ArrayList<Pair<String, String>>()

        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_CAR_BRAND, params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                carBrands.clear()

                val ja = payload.getJSONArray("brands")
                for (i in 0 until ja.length()) {
                    val item = ja.getString(i)
                    carBrands.add(item)
                }

                hideLoading()
            }

            override fun onFailure(error: String) {
                hideLoading()
                showWarning(getString(R.string.fas_alert_connection_error))
            }
        })
    }

    /**
     * A COP draft is checked by car brand; any other type is checked by item id and price.
     */
    private fun client_checkLocalValidity() {

        val params = ArrayList<Pair<String, String>>()
        val endpoint: FasilitasiNetworking.Endpoint

        if (formSettings.type == "COP") {
            endpoint = FasilitasiNetworking.Endpoint.CHECK_CAR_VALIDITY
            params.add(Pair("brand", localProductSelection.brand))
        } else {
            endpoint = FasilitasiNetworking.Endpoint.CHECK_MOTORCYCLE_VALIDITY
            params.add(Pair("iid", localProductSelection.id))
            params.add(Pair("price", localProductSelection.price.toString()))
        }

        showLoading(false)

        FasilitasiNetworking.post(endpoint, params, object: FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                hideLoading()
                // A missing "valid" field counts as invalid, so the draft is handled as if its
                // settings had changed.
                val isValid = payload.optBoolean("valid", false)
                if (isValid) promptUserForConfirmation()
                else showLocalInvalidWarning()
            }

            override fun onFailure(error: String) {
                hideLoading()
                showWarning(getString(R.string.fas_alert_connection_error))
            }

        })
    }

    /**
     * If the form type changed, the whole draft is dropped. If only the settings changed, the
     * draft is kept but its product selection is cleared, and hasDraft stays true. For example,
     * local type KPSM with formName "X" puts "(KPSM X)" into the message.
     */
    private fun showLocalInvalidWarning() {
        val message: String
        if (formSettings.type != localFormSettings.type) {
            FasilitasiDatabase.clearDatabase(applicationContext)
            message = getString(R.string.fas_alert_form_cannot_be_continued, "(${localFormSettings.type}${if (formName.isEmpty()) "" else " $formName"})")
            hasDraft = false
        } else {
            FasilitasiDatabase.clearProductSelection(applicationContext, formSettings)
            message = getString(R.string.fas_alert_form_different_settings, if (formSettings.type == "COP") "mobil" else "motor")
            hasDraft = true
        }

        showDialogThenStartFormActivity(message)
    }

    /**
     * Three choices: resume keeps hasDraft true, delete wipes storage and starts empty, and Back
     * just closes the dialog.
     */
    private fun promptUserForConfirmation() {
        val dlg = PrettyDialog(this)
        dlg.setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage("Anda masih memiliki draft pengajuan ${localFormSettings.type} $formName")
                .addButton("Lanjutkan draft ini", R.color.pdlg_color_white, R.color.colorFasilitasiCardHeader) {
                    dlg.dismiss()
                    startFormActivity()
                }
                .addButton("Hapus & buat baru", R.color.pdlg_color_white, R.color.colorFasilitasiCardHeader) {
                    hasDraft = false
                    FasilitasiDatabase.clearDatabase(applicationContext)
                    dlg.dismiss()
                    startFormActivity()
                }
                .addButton("Kembali", R.color.pdlg_color_white, R.color.pdlg_color_black) {  dlg.dismiss() }
                .show()
    }

    /**
     * Profile and settings go as Gson JSON strings. carBrands goes as an ArrayList and is empty
     * unless COP data was loaded. Only the option strings for the current type are attached.
     */
    private fun startFormActivity() {
        val formActivityIntent = Intent(applicationContext, ActivityFasilitasiForm::class.java)
        formActivityIntent.putExtra("useDraft", hasDraft)
        formActivityIntent.putExtra("userProfile", gson.toJson(userProfile))
        formActivityIntent.putExtra("formSettings", gson.toJson(formSettings))
        formActivityIntent.putExtra("carBrands", carBrands)

        if (formSettings.type != "COP") {
            formActivityIntent.putExtra("cdb", cdb)
            formActivityIntent.putExtra("cdbOptions", cdbOptions)
        } else formActivityIntent.putExtra("copOptions", copOptions)

        // Started for a result so that RESULT_OK can clear the local store in onActivityResult.
        startActivityForResult(formActivityIntent, REQUEST_CODE_CREATE_FORM)
    }

    /**
     * No dialog is shown while the activity is finishing.
     */
    private fun showWarning(message: String, cancelOnTouchOutside: Boolean = true) {
        val dlg = PrettyDialog(this)
        dlg.setCanceledOnTouchOutside(cancelOnTouchOutside)

        if (!this.isFinishing) dlg.setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage(message)
                .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange) {
                    dlg.dismiss()
                }
                .show()
    }

    /**
     * Every caller in this class passes false, so Back is blocked until hideLoading runs.
     */
    private fun showLoading(backAllowed: Boolean = true) {
        isBackAllowed = backAllowed
        formHome_loadingBackground.visibility = View.VISIBLE
    }

    /**
     * Called by each success and failure callback, which ends the Back block set by showLoading.
     */
    fun hideLoading() {
        isBackAllowed = true
        formHome_loadingBackground.visibility = View.GONE
    }

    /**
     * The form opens only after OK is pressed, so the user sees why the draft was dropped or
     * changed.
     */
    private fun showDialogThenStartFormActivity(message: String) {
        val dlg = PrettyDialog(this)

        dlg.setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage(message)
                .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange) {
                    dlg.dismiss()
                    startFormActivity()
                }
                .show()
    }

}
