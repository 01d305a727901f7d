/*
 * Shows a read-only summary of the facility application held by the host activity in `comm.form`,
 * opens review screens for its parts, and sends it either as a new submission or as a
 * resubmission. `onAttach` picks up the host as `comm`, `onCreateView` inflates the layout, and
 * `onViewCreated` fills the views, wires the buttons and requests insurance labels from the
 * server. A new submission passes a confirmation dialog, `submitCarForm` or
 * `submitMotorcycleForm`, then `executeSubmit`. `executeSubmit` chains an availability check, a
 * product validity check and a blocking post on a background thread. A resubmission chains
 * availability, a form-type match, validity and a choice dialog, then saves the form locally. The
 * public flags must be set before the view is created, because `onViewCreated` reads them only
 * once.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiDatabase
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.AsuransiLTESettings
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiReviewCDB
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiReviewCOP
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiReviewDataPribadi
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import libs.mjn.prettydialog.PrettyDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Every method reads and changes the form through `comm.form`; the fragment keeps no form object
 * of its own, only display flags and the submit counter.
 */
class FragmentFasilitasiSummary : Fragment() {

    /**
     * Set only in `onAttach`, and only when the host implements `IFasilitasiFormComm`. With any
     * other host it stays uninitialized, and the first read in `populateSummary` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var comm: IFasilitasiFormComm
    /**
     * Replaces the fragment's own `context` property for this class. It is assigned in
     * `onCreateView`, so the button handlers, dialogs and network callbacks can use it only after
     * the view exists.
     */
    lateinit var context: FragmentActivity
    lateinit var viewFragment: View
    /**
     * Assigned only by the success callback of `fetchAsurLteSettings`, which reads it immediately
     * after setting it.
     */
    lateinit var asurLteSettings: AsuransiLTESettings

    val gson = Gson()
    /**
     * When true, the fragment shows a stored form: the confirm controls are hidden, the review
     * intent carries `formNumber`, and resubmission may be offered. When false, it shows a draft
     * whose images are still base64 strings.
     */
    var isOnlyReading: Boolean = false
    var isNewestForm: Boolean = false
    var isResubmissionAllowed: Boolean = false
    /**
     * Passed to the payload builders on each submit and raised by one after every failed submit,
     * so a retry after one failure sends 2.
     */
    var submitAttempt: Int = 1
    /**
     * Read only by the read-only review intent and by `callGetAttachmentsBase64`, which downloads
     * the attachments of this form number.
     */
    var formNumber: String = "000"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the returned view is added to the container by the
        // fragment framework, not by this call.
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_summary, container, false)
        // The cast throws if the fragment is not attached at this point.
        context = activity as FragmentActivity

        return viewFragment
    }

    /**
     * `onAttach` runs before `onCreateView` and `onViewCreated`, so `comm` is ready before
     * `populateSummary` first reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IFasilitasiFormComm) {
            comm = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `populateSummary` sets the radio checked state, while `fetchAsurLteSettings` later
        // replaces the radio texts when its response arrives, so the two do not overwrite each
        // other.
        populateSummary()
        setupListeners()
        fetchAsurLteSettings()

        // The confirm listener from `setupListeners` stays attached, but with the button gone a
        // read-only form cannot be submitted from here.
        if (isOnlyReading) {
            requireView().findViewById<CardView>(R.id.formSummary_cardConfirmation).visibility = View.GONE
            requireView().findViewById<Button>(R.id.formSummary_btnConfirm).visibility = View.GONE

            // The resubmit button is made visible only when all three flags are true; otherwise it
            // keeps whatever visibility the layout gives it.
            if (isNewestForm && isResubmissionAllowed) {
                // Show button for resubmission
                requireView().findViewById<Button>(R.id.formSummary_btnResubmit).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.formSummary_btnResubmit).setOnClickListener {
                    executeResubmit()
                }
            }
        }
    }

    /**
     * Sends the form type and, on success, replaces the insurance label and both radio captions
     * with the texts the server returns.
     */
    private fun fetchAsurLteSettings() {
        val data: ArrayList<Pair<String, String>> = arrayListOf()
        val formType = comm.form.settings.type

        // The networking layer takes parameters as a list of key/value string pairs; here the only
        // pair is the form type.
        data.addAll(
            arrayOf(
                Pair("formType" , formType),
            )
        )


        FasilitasiNetworking.post(
            FasilitasiNetworking.Endpoint.GET_ASURANSI_LTE_SETTINGS,
            data,
            object : FasilitasiNetworkingCallback {
                // This runs whenever the response arrives and reads requireView(), so it returns
                // early when the fragment's view no longer exists at that point.
                override fun onSuccess(payload: JSONObject) {
                    // The settings are parsed and stored before the view check, so the field holds
                    // the response even when the view is already gone.
                    asurLteSettings = Gson().fromJson(payload.toString(), AsuransiLTESettings::class.java)
                    if (this@FragmentFasilitasiSummary.view == null) return
                    requireView().findViewById<TextView>(R.id.textViewFasPembayaran).text =
                        asurLteSettings.label
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).text =
                        asurLteSettings.param1
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).text =
                        asurLteSettings.param2
                }

                // Unlike `onSuccess`, this path does not check the view; it passes the error text
                // straight to the host.
                override fun onFailure(error: String) {
                    comm.showWarning(error)
                }
            }
        )
    }

    /**
     * Wires the personal-data review, the product-data review and the confirm buttons; each
     * handler reads `comm.form` at click time, not at setup time.
     */
    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.formSummary_btnDataPribadi).setOnClickListener {
            val intent = Intent(context, ActivityFasilitasiReviewDataPribadi::class.java)
            intent.putExtra("userProfile", gson.toJson(comm.form.userProfile))
            intent.putExtra("simExpiry", comm.form.document.simExpiry)
            intent.putExtra("nik", comm.form.document.nik)
            // True for a draft, whose images are base64 in the form document. For a stored form
            // the review screen gets `formNumber` instead.
            intent.putExtra("isImageInBase64", !isOnlyReading)
            // Only the exact string "COP" sets this; every other type, including "KPSM", sends
            // false.
            intent.putExtra("isCOP", comm.form.settings.type == "COP")

            val document = comm.form.document

            if (isOnlyReading) {
                intent.putExtra("formNumber", formNumber)
            } else {
                // In draft mode the four images are not put in the intent; they are copied into
                // the static fields of `FasilitasiConstant` before the activity starts.
                FasilitasiConstant.base64SIM = document.sim
                FasilitasiConstant.base64KTP = document.ktp
                FasilitasiConstant.base64IdCard = document.idCard
                FasilitasiConstant.base64SPK = document.spk
            }

            startActivity(intent)
        }

        requireView().findViewById<Button>(R.id.formSummary_btnDataOthers).setOnClickListener {
            // "COP" opens the COP review with the COP data and product type; every other type
            // opens the CDB review with the CDB data.
            if (comm.form.settings.type == "COP") {
                val intent = Intent(context, ActivityFasilitasiReviewCOP::class.java)
                intent.putExtra("cop", gson.toJson(comm.form.cop))
                intent.putExtra("copType", comm.form.productSelection.type)
                startActivity(intent)
            } else {
                val intent = Intent(context, ActivityFasilitasiReviewCDB::class.java)
                intent.putExtra("cdb", gson.toJson(comm.form.cdb))
                startActivity(intent)
            }
        }

        // "Ya" dismisses the dialog and then sends the car or motorcycle form depending on the
        // type; "Tidak" only dismisses it.
        requireView().findViewById<Button>(R.id.formSummary_btnConfirm).setOnClickListener {
            val dialog = PrettyDialog(context)
            dialog
                .setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage("Ajukan pengajuan fasilitas ini?")
                .addButton(
                    "Ya",
                    R.color.pdlg_color_white,
                    R.color.colorFasilitasiCardHeader
                ) {
                    dialog.dismiss()
                    if (comm.form.settings.type == "COP") {
                        submitCarForm()
                    } else {
                        submitMotorcycleForm()
                    }
                }
                .addButton(
                    "Tidak",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_black
                ) {
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Fills the labels from the form, then sets visibility in three layers where later ones
     * override earlier ones: zero-amount checks, then rules for types other than "KPSM", then
     * rules for "COP". For example, a COP form with a `totalLoan` of 5000000 first shows the loan
     * section, and the COP block then hides it again.
     */
    private fun populateSummary() {
        val form = comm.form
        val productSelection = form.productSelection
        val formSettings = form.settings


        // A car has no product image, so COP hides the image view and relabels the detail header,
        // type field and data button. Other types show `productSelection.type` and load the image
        // from `imagePath` with Glide.
        if (formSettings.type == "COP") {
            requireView().findViewById<ImageView>(R.id.formSummary_imgSelectedItem).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formSummary_lblItemDetailTitle).text = "DETAIL MOBIL"
            requireView().findViewById<TextView>(R.id.formSummary_lblTypeOrKindTitle).text = "Brand"
            requireView().findViewById<TextView>(R.id.formSummary_txtTypeOrKind).text = productSelection.brand
            requireView().findViewById<Button>(R.id.formSummary_btnDataOthers).text = "DATA COP"
            
        } else {
            requireView().findViewById<TextView>(R.id.formSummary_txtTypeOrKind).text = productSelection.type
            Glide.with(context)
                .load(productSelection.imagePath)
                .fitCenter()
                .into(requireView().findViewById(R.id.formSummary_imgSelectedItem) as ImageView)
        }

        requireView().findViewById<TextView>(R.id.formSummary_txtModel).text = productSelection.model

        requireView().findViewById<TextView>(R.id.formSummary_txtColor).text = productSelection.color

        /// Harga keseluruhan dari motor/mobil
        requireView().findViewById<TextView>(R.id.formSummary_txtTotalPrice).text =
            FasilitasiHelper.toRupiahString(productSelection.price)

        // The tenor is shown as a plain number, with no unit added here.
        requireView().findViewById<TextView>(R.id.formSummary_txtTenor).text =
            formSettings.tenor.toString()

        requireView().findViewById<TextView>(R.id.formSummary_txtFormType).text =
            formSettings.type

        // Bunga atau Interest/ Cicilan
        requireView().findViewById<TextView>(R.id.formSummary_txtInterest).text =
            "${formSettings.interest}%"

        // Jumlah pinjaman
        requireView().findViewById<TextView>(R.id.formSummary_txtTotalLoan).text =
            FasilitasiHelper.toRupiahString(productSelection.totalLoan)

        // Pinjaman beban perbulan
        requireView().findViewById<TextView>(R.id.formSummary_txtMonthlyLoan).text =
            FasilitasiHelper.toRupiahString(productSelection.monthlyLoan)

        // Jumlah keseluruhan tunjangan
        requireView().findViewById<TextView>(R.id.formSummary_txtTotalSubsidy).text =
            FasilitasiHelper.toRupiahString(productSelection.totalSubsidy)

        // Tunjangan beban perbulan
        requireView().findViewById<TextView>(R.id.formSummary_txtMonthlySubsidy).text =
            FasilitasiHelper.toRupiahString(productSelection.monthlySubsidy)

        // Angsuran perbulan
        requireView().findViewById<TextView>(R.id.formSummary_txtMonthlyInstallment).text =
            FasilitasiHelper.toRupiahString(productSelection.installment)

        // Selisih harga yang harus dibayar
        requireView().findViewById<TextView>(R.id.formSummary_txtDifferenceToBePaid).text =
            FasilitasiHelper.toRupiahString(productSelection.differenceToBePaid)

        // Alamat pengiriman
        requireView().findViewById<TextView>(R.id.formSummary_txtDeliveryAddress).text =
            form.userProfile.addressDelivery

        // If nominal pinjaman bernilai 0, maka tutup sectionPinjaman
        requireView().findViewById<LinearLayout>(R.id.formSummary_sectionPinjaman).visibility =
            if (productSelection.totalLoan == 0L) View.GONE else View.VISIBLE

        // If nominal biaya tunjangan bernilai 0, maka tutup sectionTunjangan
        requireView().findViewById<LinearLayout>(R.id.formSummary_sectionTunjangan).visibility =
            if (productSelection.totalSubsidy == 0L) View.GONE else View.VISIBLE

        // If nominal selisih yang harus dibayar bernilai 0 atau seri produk KPSM, maka tutup selisih harga
        requireView().findViewById<TextView>(R.id.formSummary_lblDifferenceToBePaid).visibility =
            if (formSettings.type == "KPSM" || productSelection.differenceToBePaid == 0L) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.formSummary_txtDifferenceToBePaid).visibility =
            if (formSettings.type == "KPSM" || productSelection.differenceToBePaid == 0L) View.GONE else View.VISIBLE

        // For every type except "KPSM", the monthly installment row is hidden. The separator is
        // shown only when there is a difference to pay, so for a difference of 0 the separator
        // disappears together with the difference row. For "KPSM", both keep the layout's
        // visibility.
        if (formSettings.type != "KPSM") {
            requireView().findViewById<TextView>(R.id.formSummary_lblMonthlyInstallment).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formSummary_txtMonthlyInstallment).visibility = View.GONE

            if (productSelection.differenceToBePaid == 0L) {
                requireView().findViewById<View>(R.id.formSummary_layoutSeparator).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.formSummary_layoutSeparator).visibility = View.VISIBLE
            }

        }

        requireView().findViewById<TextView>(R.id.formSummary_lblConfirmation).text =
            FasilitasiConstant.CONFIRMATION_TEXT

        // Runs last, so for COP it overrides the earlier checks. Loan, subsidy and difference rows
        // are always hidden. The installment row is reused to show "Plafon" with `limitPlafon`.
        // The installment submenu shows fixed text.
        if (formSettings.type == "COP") {
            requireView().findViewById<LinearLayout>(R.id.formSummary_sectionPinjaman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.formSummary_sectionTunjangan).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formSummary_lblDifferenceToBePaid).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formSummary_txtDifferenceToBePaid).visibility = View.GONE

            requireView().findViewById<View>(R.id.formSummary_layoutSeparator).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formSummary_lblMonthlyInstallment).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formSummary_txtMonthlyInstallment).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formSummary_lblMonthlyInstallment).text = "Plafon"
            requireView().findViewById<TextView>(R.id.formSummary_txtMonthlyInstallment).text =
                FasilitasiHelper.toRupiahString(formSettings.limitPlafon)
            requireView().findViewById<LinearLayout>(R.id.formSummary_submenuAngsuran).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formSummary_txtAngsuran).text =
                FasilitasiConstant.COP_ANGSURAN
        }

        // Writes the insurance flag to the verbose log under the tag shown.
        Log.v("theformsss", productSelection.asuransiLte.toString())
        // For types other than "KPSM", only the Yes radio remains, checked or not by the flag. For
        // "KPSM", both stay visible with exactly one checked. Both branches use `!!`, so a null
        // `asuransiLte` throws `NullPointerException` here.
        if (formSettings.type !="KPSM") {
            requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = productSelection.asuransiLte!!
        } else {

            if(productSelection.asuransiLte!!){
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = true
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).isChecked = false
            }
            else{
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).isChecked = true
            }

        }
    }

    /**
     * Each step runs only inside the callback of the previous one: availability, then the
     * form-type match, then validity, then the choice dialog. A failed step shows a warning and
     * stops the chain.
     */
    private fun executeResubmit() {
        callGetAvailability { messageGetAvailability ->
            if (messageGetAvailability != "OK") {
                comm.showWarning(messageGetAvailability)
            } else {
                // Check whether form type is same as active form type
                if (comm.form.settings.type != FasilitasiConstant.ACTIVE_FORM_SETTINGS.type) {
                    val message = context.getString(R.string.fas_alert_different_form_type)
                    comm.showWarning(message)
                } else {
                    callCheckValidity(onValid = {
                        // Prompt image resubmission
                        val dialog = PrettyDialog(context)
                        dialog
                            .setTitle("Perhatian")
                            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                            .setMessage(context.getString(R.string.fas_alert_prompt_resubmission))
                            .addButton(
                                "Ya, dengan berkas gambar",
                                R.color.pdlg_color_white,
                                R.color.colorFasilitasiCardHeader
                            ) {
                                dialog.dismiss()
                                // Downloads the stored attachments first;
                                // `startResubmissionActivity` runs only after that download
                                // succeeds.
                                callGetAttachmentsBase64()
                            }
                            .addButton(
                                "Ya, tanpa berkas gambar",
                                R.color.pdlg_color_white,
                                R.color.colorFasilitasiCardHeader
                            ) {
                                dialog.dismiss()

                                // Make sure all attachments are clear or empty (make sure not to pass
                                // any attachments from the previous form).
                                comm.form.document.clearAttachments()
                                startResubmissionActivity()
                            }
                            .addButton(
                                "Tidak",
                                R.color.pdlg_color_white,
                                R.color.colorFasilitasiCardHeader
                            ) {
                                dialog.dismiss()
                            }
                            .show()
                    }, onInvalid = {
                        val product = if (comm.form.settings.type == "COP") "mobil" else "motor"
                        val message = context.getString(R.string.fas_alert_product_expired, product)
                        comm.showWarning(message)
                    })
                }
            }
        }

    }

    /**
     * Starts no activity itself. It clears the local form database, inserts the current form with
     * 0 as the third argument, and then lets the host show its success screen.
     */
    fun startResubmissionActivity() {
        // Clear database and insert new form
        FasilitasiDatabase.clearDatabase(context)
        FasilitasiDatabase.insert(context, comm.form, 0)

        comm.showSubmissionSuccessful()
    }

    /**
     * Sends `nrp` and a fixed version string, then reduces the reply to one string for `callback`:
     * "OK", or the message to show. A maintenance value other than "OK" wins over `status`. With
     * `is_maintenance` "OK" and `status` "Kuota habis", the callback gets "Kuota habis". A missing
     * key gives an empty string, which is passed on as the message.
     */
    private fun callGetAvailability(callback: (String) -> Unit) {
        val data: ArrayList<Pair<String, String>> = arrayListOf()
        data.add(Pair("nrp", comm.form.userProfile.nrp))
        data.add(Pair("version", "5.9.3"))

        // The loading indicator is hidden on both the success and failure paths, before `callback`
        // runs.
        comm.showLoading(false)
        FasilitasiNetworking.post(
            FasilitasiNetworking.Endpoint.GET_AVAILABILITY,
            data,
            object : FasilitasiNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    comm.hideLoading()
                    val isMaintenance = payload.optString("is_maintenance") ?: context.getString(R.string.fas_alert_error_undefined) // OK indicates there is no maintenance
                    val status = payload.optString("status") ?: context.getString(R.string.fas_alert_error_undefined) // OK indicates user is allowed to make a new submission

                    // Check whether site is on maintenance
                    val response = if (isMaintenance != "OK") {
                        isMaintenance
                    } else if (status != "OK") {
                        status
                    } else {
                        "OK"
                    }

                    callback(response)
                }

                override fun onFailure(error: String) {
                    comm.hideLoading()
                    // A network failure is turned into the connection-error text, so callers only
                    // see a message that is not "OK".
                    callback(context.getString(R.string.fas_alert_connection_error))
                }
            }
        )
    }

    /**
     * A COP form is checked by brand on the car endpoint; any other type sends item id and price
     * as a string to the motorcycle endpoint. Only a `valid` of true calls `onValid`; a missing or
     * non-boolean value counts as false and calls `onInvalid`. A network failure shows a warning
     * and calls neither, so the calling chain stops.
     */
    fun callCheckValidity(onValid: () -> Unit, onInvalid: () -> Unit) {
        val form = comm.form
        val data: ArrayList<Pair<String, String>> = arrayListOf()
        val endpoint: FasilitasiNetworking.Endpoint
        if (form.settings.type == "COP") {
            endpoint = FasilitasiNetworking.Endpoint.CHECK_CAR_VALIDITY
            data.add(Pair("brand", form.productSelection.brand))
        } else {
            endpoint = FasilitasiNetworking.Endpoint.CHECK_MOTORCYCLE_VALIDITY
            data.add(Pair("iid", form.productSelection.id))
            data.add(Pair("price", form.productSelection.price.toString()))
        }

        comm.showLoading(false)
        FasilitasiNetworking.post(
            endpoint, data,
            object : FasilitasiNetworkingCallback {
                override fun onSuccess(payload: JSONObject) {
                    comm.hideLoading()
                    if (payload.optBoolean("valid", false)) {
                        onValid()
                    } else {
                        onInvalid()
                    }
                }

                override fun onFailure(error: String) {
                    comm.hideLoading()
                    val message = context.getString(R.string.fas_alert_connection_error)
                    comm.showWarning(message)
                }
            }
        )
    }

    /**
     * `doAsync` runs the download off the main thread, and both callbacks switch back with
     * `uiThread` before touching `comm` or the views. The result list is read by position as SIM,
     * KTP, ID card and SPK, so it needs at least four entries; a null entry becomes an empty
     * string.
     */
    fun callGetAttachmentsBase64() {
        comm.showLoading(false)
        doAsync {
            FasilitasiNetworking.getAttachmentsBase64(
                formNumber,
                { base64s ->
                    uiThread {
                        comm.hideLoading()
                        val document = comm.form.document
                        document.sim = base64s[0] ?: ""
                        document.ktp = base64s[1] ?: ""
                        document.idCard = base64s[2] ?: ""
                        document.spk = base64s[3] ?: ""
                        startResubmissionActivity()
                    }
                },
                { _ ->
                    uiThread {
                        comm.hideLoading()
                        comm.showWarning("Gagal mengambil data berkas gambar, mohon mencoba beberapa saat lagi!")
                    }
                }
            )
        }
    }

    fun submitCarForm() {
        val endpoint = FasilitasiNetworking.Endpoint.SUBMIT_COP
        // The current `submitAttempt` is baked into the payload here, so the count is the one in
        // effect when the user confirms.
        val data = comm.form.getCarFormPayload(submitAttempt)
        executeSubmit(endpoint, data)
    }

    fun submitMotorcycleForm() {
        val endpoint = FasilitasiNetworking.Endpoint.SUBMIT_KPSMFSM
        val data = comm.form.getMotorcycleFormPayload(submitAttempt)
        executeSubmit(endpoint, data)
    }

    /**
     * Uses the same availability and validity gates as resubmission, then posts on a background
     * thread. Only a `message` of exactly "SUCCESS" counts as success: the local form database is
     * cleared and the host shows its success screen. Any other message, including an empty one, or
     * a network failure raises `submitAttempt` and shows a warning.
     */
    private fun executeSubmit(
        endpoint: FasilitasiNetworking.Endpoint,
        data: ArrayList<Pair<String, String>>
    ) {
        callGetAvailability { message ->
            if (message != "OK") {
                comm.showWarning(message)
            } else {
                callCheckValidity(onValid = {
                    comm.showLoading(false)
                    doAsync {
                        // `blockingPost` returns a triple; only its third element, the `Result`,
                        // is used.
                        val (_, _, result) = FasilitasiNetworking.blockingPost(endpoint, data)

                        when (result) {
                            is Result.Success -> {
                                val responseJson = result.get().obj()
                                val message = responseJson.optString("message") ?: ""
                                if (message == "SUCCESS") {
                                    uiThread {
                                        // Clear form DB
                                        FasilitasiDatabase.clearDatabase(context)

                                        comm.hideLoading()
                                        comm.showSubmissionSuccessful()
                                    }
                                } else {
                                    uiThread {
                                        // The counter is raised on the UI thread, the same thread
                                        // on which the submit methods read it when building the
                                        // next payload.
                                        submitAttempt++
                                        comm.hideLoading()
                                        comm.showWarning("Error: $message")
                                    }
                                }
                            }
                            is Result.Failure -> {
                                uiThread {
                                    submitAttempt++
                                    comm.hideLoading()
                                    comm.showWarning("Gagal mengirimkan pengajuan anda, mohon mencoba beberapa saat lagi!")
                                }
                            }
                        }
                    }
                }, onInvalid = {
                    val product = if (comm.form.settings.type == "COP") "mobil" else "motor"
                    val message = context.getString(R.string.fas_alert_product_expired, product)
                    comm.showWarning(message)
                })
            }
        }
    }
}
