/*
 * Shows the status of one facility request that another screen passes in as JSON under the "form"
 * extra. onCreate fills the fields it can from that form, then posts the form number to the status
 * endpoint; the success callback fills PR, PO, contact and reason fields and then builds one
 * progress row per step. The cancelDate field is the only state passed between callbacks:
 * onSuccess sets it before renderProgress reads it. The detail button opens the detail screen for
 * a result, and an OK result from it closes this screen with OK as well, passing the result back
 * to the caller.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Model.PendingForm
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_fasilitasi_form_status.*
import kotlinx.android.synthetic.main.item_fasilitasi_status_progress.view.*

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.json.JSONArray
import org.json.JSONObject

class ActivityFasilitasiFormStatus : AppCompatActivity() {
    lateinit var form : PendingForm
    /**
     * Read only from the intent and forwarded unchanged to the detail screen.
     */
    var isNewestForm : Boolean =false

    val REQUEST_CODE_DETAIL = 203
    /**
     * Stays empty unless the status response is for a cancelled form. If it is set, renderProgress
     * uses it instead of the per-step date on REJECTED or CANCELED rows.
     */
    var cancelDate : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_form_status)

        supportActionBar?.title = "Status Pengajuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The "form" extra must hold PendingForm JSON, because setupView and the status call both
        // read form right away.
        form = Gson().fromJson(intent.getStringExtra("form"), PendingForm::class.java)
        isNewestForm = intent.getBooleanExtra("isNewestForm", false)

        setupView()
        setupListeners()
        callGetFormStatus()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the detail screen started in setupListeners closes this screen.
        // Any other request code or result goes to the default handling.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupView() {
        formStatus_txtStatus.text = form.status
        formStatus_txtFormNumber.text = form.formId

        // The reason views are only made visible here; their text arrives later from the status
        // call.
        if(form.isRejected || form.isCancelled) {
            formStatus_lblRejectionReason.visibility = View.VISIBLE
            formStatus_txtRejectionReason.visibility = View.VISIBLE
        } else {
            formStatus_lblRejectionReason.visibility = View.GONE
            formStatus_txtRejectionReason.visibility = View.GONE
        }

        // Default contact text; the COP branch below replaces it.
        formStatus_lblContactInfo.text = getString( R.string.fas_status_contact_info, FasilitasiConstant.DAYS_FOR_CONTACT)

        // Forms whose id starts with "COP" hide the PO number and use a contact text without the
        // day count.
        if(form.formId.startsWith("COP")) { //COP Specific
            formStatus_lblPONumber.visibility = View.GONE
            formStatus_txtPONumber.visibility = View.GONE
            formStatus_lblContactInfo.text = getString(R.string.fas_status_contact_info_cop)
        }
    }

    private fun callGetFormStatus() {
        val params = arrayListOf(Pair("formnumber", form.formId))

        // The overlay covers the screen until onSuccess finishes rendering or onFailure runs.
        formStatus_loadingBackground.visibility = View.VISIBLE

        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_FORM_STATUS, params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {

                // Through unpack, a missing key gives "" and a key with an empty value gives
                // "Belum Tersedia".
                formStatus_txtPRNumber.text = payload.unpack("no_pr")
                formStatus_txtPONumber.text = payload.unpack("no_po")
                formStatus_txtContactNumber.text = payload.unpack("no_kontak")

                // The contact label is only ever switched to visible here, so with an empty or
                // absent no_kontak it keeps the visibility it already has.
                if(payload.optString("no_kontak") != "") {
                    formStatus_lblContactInfo.visibility = View.VISIBLE
                }

                // getString requires the reason key for a rejected or cancelled form; an accepted
                // form reads neither key.
                if(form.isRejected) {
                    formStatus_txtRejectionReason.text = payload.getString("reject_reason")
                } else if(form.isCancelled) {
                    formStatus_txtRejectionReason.text = payload.getString("cancel_reason")
                    cancelDate = payload.optString("cancel_date")

                }

                // This must run after cancelDate is assigned above, or cancelled rows would show
                // their own date instead of the cancel date.
                renderProgress(payload.getJSONArray("progress"))

                formStatus_loadingBackground.visibility = View.GONE
            }

            override fun onFailure(error: String) {
                formStatus_loadingBackground.visibility = View.GONE

                val dialog = PrettyDialog(this@ActivityFasilitasiFormStatus)
                dialog.setTitle("Perhatian")
                        .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                        .setMessage("Gagal mendapatkan status pengajuan anda, mohon mencoba beberapa saat lagi!")
                        .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange, object : PrettyDialogCallback {
                            override fun onClick() {
                                dialog.dismiss()
                                this@ActivityFasilitasiFormStatus.finish()
                            }
                        })

                // The dialog is not shown while the activity is finishing, so no dialog is
                // attached to a closing window.
                if(!isFinishing) {
                    dialog.show()
                }
            }
        })

    }

    /**
     * Tells "missing" apart from "present but empty". For example, {"no_po":""} gives "Belum
     * Tersedia" for no_po and "" for no_pr.
     */
    private fun JSONObject.unpack(name : String) : String {
        if(!has(name)) return ""
        if(optString(name) == "") return "Belum Tersedia"
        return optString(name)
    }

    /**
     * Looked up by the row's position in the progress array, so a NEXT or NOW step must be one of
     * the first nine rows.
     */
    val stepOnIcons = arrayOf(
            R.drawable.ico_stat_1_on,
            R.drawable.ico_stat_2_on,
            R.drawable.ico_stat_3_on,
            R.drawable.ico_stat_4_on,
            R.drawable.ico_stat_5_on,
            R.drawable.ico_stat_6_on,
            R.drawable.ico_stat_7_on,
            R.drawable.ico_stat_8_on,
            R.drawable.ico_stat_9_on
    )

    val stepOffIcons = arrayOf(
            R.drawable.ico_stat_1_off,
            R.drawable.ico_stat_2_off,
            R.drawable.ico_stat_3_off,
            R.drawable.ico_stat_4_off,
            R.drawable.ico_stat_5_off,
            R.drawable.ico_stat_6_off,
            R.drawable.ico_stat_7_off,
            R.drawable.ico_stat_8_off,
            R.drawable.ico_stat_9_off
    )

    /**
     * Appends rows and never removes old ones, so it expects one call per screen. Each row is
     * inflated with attachToRoot false and then added by hand, so the margin params set below can
     * apply.
     */
    private fun renderProgress(progresses : JSONArray) {
        var iconResource : Int

        for (idx in 0 until progresses.length()) {
            val progressView = LayoutInflater.from(this).inflate(R.layout.item_fasilitasi_status_progress, formStatus_layoutProgress, false)
            val progress = progresses.getJSONObject(idx)

            val title = progress.optString("title")
            val status = progress.optString("status")
            // A JSON null or a missing approver both show as "-".
            val approver = if(progress.isNull("approver")) "-" else progress.optString("approver", "-")

            progressView.formStatusProgress_txtStatus.text = title

            // The message is the approver alone, or "approver - date" when the step has a date.
            if(progress.optString("date") == "") {
                progressView.formStatusProgress_txtMessage.text = approver
            } else {
                progressView.formStatusProgress_txtMessage.text = "${approver} - ${progress.optString("date")}"
            }

            // Default for every status. DONE and any status not listed below keep the success
            // icon; statuses not listed also keep the layout's text colours.
            iconResource = R.drawable.ic_fas_stat_success

            when(status) {
                "DONE" -> {
                    progressView.formStatusProgress_txtStatus.setTextColor(Color.rgb(53,187,0))
                    progressView.formStatusProgress_txtMessage.setTextColor(Color.BLACK)
                }
                "NEXT" -> {
                    iconResource = stepOffIcons[idx]
                    progressView.formStatusProgress_txtStatus.setTextColor(Color.DKGRAY)
                }
                "NOW" -> {
                    iconResource = stepOnIcons[idx]
                }
                "REJECTED", "CANCELED" -> {
                    iconResource = R.drawable.ic_fas_stat_fail
                    progressView.formStatusProgress_txtStatus.setTextColor(Color.rgb(233,32,47))
                    progressView.formStatusProgress_txtMessage.setTextColor(Color.BLACK)

                    // A cancel date from the status response replaces the row's own date on both
                    // REJECTED and CANCELED rows.
                    if(cancelDate.length > 0) {
                        progressView.formStatusProgress_txtMessage.text = "${approver} - ${cancelDate}"
                    }
                }
            }

            progressView.formStatusProgress_imgStatus.setImageDrawable(ContextCompat.getDrawable(applicationContext, iconResource))

            // Every row except the first gets a 12-pixel top margin, which puts space between rows
            // but none above the list.
            if(idx != 0) {
                val params : LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 12, 0, 0)
                progressView.setLayoutParams(params)
            }

            formStatus_layoutProgress.addView(progressView)
        }
    }

    private fun setupListeners() {
        formStatus_btnDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ActivityFasilitasiFormStatus, ActivityFasilitasiFormDetail::class.java)
                intent.putExtra("formId", form.formId)
                intent.putExtra("isNewestForm", isNewestForm)
                // Resubmission is offered only for cancelled or rejected forms.
                intent.putExtra("isResubmissionAllowed", (form.isCancelled || form.isRejected))
                // Uses the same request code that onActivityResult checks, so an OK result from
                // the detail screen is passed on to this screen's caller.
                startActivityForResult(intent, REQUEST_CODE_DETAIL)
            }
        })
    }
}
