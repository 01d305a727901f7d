/*
 * Shows the detail of the chosen facility item: it works out the loan, subsidy, difference and
 * monthly installment from the shared form's product selection and settings, writes the figures
 * back into the selection, and then fills the layout with them. The host activity must implement
 * IFasilitasiFormComm, because every step reads comm.form through the reference stored in
 * onAttach. onViewCreated starts an asynchronous request for the asuransi LTE settings, then runs
 * calculatePrices before populateDetail, because populateDetail displays what calculatePrices
 * writes. Toggling the installment checkbox reruns both methods, and the next button passes
 * control to the host only once asuransiLte has a value.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.AsuransiLTESettings
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.json.JSONObject
import kotlin.math.ceil
import kotlin.math.roundToInt

class FragmentFasilitasiFormDetilFasilitas : Fragment() {
    /**
     * Root view inflated in onCreateView; the rest of the class reaches views through
     * requireView() instead.
     */
    lateinit var viewFragment: View
    /**
     * Set only when the attaching context implements IFasilitasiFormComm; otherwise the first read
     * in onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var comm: IFasilitasiFormComm
    /**
     * Assigned only in the success callback of loadAsurLteSettings, so it can still be
     * uninitialized when the next button is clicked; the click handler checks isInitialized first.
     */
    lateinit var asurLteSettings: AsuransiLTESettings
    /**
     * Host activity cached at inflation time and used as the context for the font lookup and for
     * Glide.
     */
    lateinit var fragmentContext: FragmentActivity
    /**
     * Raised by populateDetail while it sets the checkbox from code, so the checkbox listener can
     * tell that change apart from a user tap.
     */
    var ignoreCheckboxTrigger = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_item_detail, container, false)
        fragmentContext = this.activity as FragmentActivity
        return viewFragment
    }

    /**
     * onAttach runs before onCreateView and onViewCreated, so comm is in place before any
     * calculation reads the form.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IFasilitasiFormComm)
            this.comm = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load asuransi LTE dari backend
        loadAsurLteSettings()

        // loadAsurLteSettings returns at once, so the prices and details are filled before the
        // settings response arrives; the response only relabels the LTE question and its two
        // options.
        calculatePrices()
        populateDetail()
        requireView().findViewById<TextView>(R.id.formItemDetail_lblOverlimitHint).text = FasilitasiConstant.OVERLIMIT_WARNING
        val quest = ResourcesCompat.getFont(fragmentContext, R.font.questrial)

        // The questrial font is applied to this checkbox from code rather than through the layout.
        val checkbox = requireView().findViewById<CheckBox>(R.id.formItemDetail_cbPayWithInstallment)
        checkbox.typeface = quest
        setupListeners()
    }

    /**
     * Posts the form type to the settings endpoint, parses the JSON payload with Gson into
     * AsuransiLTESettings, and uses its label, param1 and param2 as the question text and the two
     * radio captions.
     */
    private fun loadAsurLteSettings(){
        val param = ArrayList<Pair<String, String>>()
        val formTypeParam = Pair("formType", comm.form.settings.type)

        param.addAll(arrayOf(formTypeParam))
        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_ASURANSI_LTE_SETTINGS, param, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                val asurLte = Gson().fromJson(payload.toString(), AsuransiLTESettings::class.java)
                asurLteSettings = asurLte
                // The response can arrive after the view has been destroyed, and requireView would
                // then throw IllegalStateException. The settings are still stored, but the labels
                // are left alone.
                if (this@FragmentFasilitasiFormDetilFasilitas.view == null) return
                requireView().findViewById<TextView>(R.id.textViewFasPembayaran).text = asurLteSettings.label
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).text = asurLteSettings.param1
                requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).text = asurLteSettings.param2
            }

            override fun onFailure(error: String) {
                // A failed request only shows a warning; asurLteSettings stays uninitialized and
                // the layout keeps its own labels.
                comm.showWarning(error)
            }
        })

    }

    /**
     * Fills the loan and subsidy fields of the shared selection according to the form type; a type
     * other than KPSM, COP or FSM leaves the selection untouched. Example for a new KPSM with
     * price 120,000,000, limitPlafon 100,000,000, interest 6 and tenor 24: interest is charged on
     * 100,000,000 only, 100,000,000 × 0.06 × 2 = 12,000,000, so totalLoan is 112,000,000 and
     * differenceToBePaid is 20,000,000.
     */
    private fun calculatePrices() {
        val selection = comm.form.productSelection
        val settings = comm.form.settings

        when (comm.form.settings.type) {
            "KPSM" -> {
                if(settings.isNewKpsm) {
                    var priceForInterest = selection.price
                    selection.differenceToBePaid = 0

                    if (selection.price > settings.limitPlafon) {
                        priceForInterest = settings.limitPlafon
                        selection.differenceToBePaid = selection.price - settings.limitPlafon
                    }

                    // The interest part is rounded up to a whole amount and converted with
                    // roundToInt before it is added to the principal.
                    selection.totalLoan =
                        priceForInterest +
                                ceil(priceForInterest * (settings.interest / 100.0) * (settings.tenor / 12.0)).roundToInt()
                } else {
                    // The older KPSM path charges interest on the full price with no plafon cap
                    // and does not touch differenceToBePaid.
                    selection.totalLoan =
                        selection.price +
                                ceil(selection.price * (settings.interest / 100.0) * (settings.tenor / 12.0)).roundToInt()
                }

                selection.monthlyLoan = FasilitasiHelper.ceil(selection.totalLoan, settings.tenor)
                // KPSM carries no subsidy, so the installment equals the monthly loan.
                selection.totalSubsidy = 0L
                selection.monthlySubsidy = 0L
                selection.installment = selection.monthlyLoan + selection.monthlySubsidy
            }

            "COP", "FSM" -> {
                // Without installment, the whole plafon counts as subsidy even when the price is
                // lower, and any excess is paid directly. For example, price 150,000,000 with
                // plafon 100,000,000 gives subsidy 100,000,000, loan 0 and difference 50,000,000.
                if (!selection.payRemainderWithInstallment) {
                    selection.totalLoan = 0L
                    selection.monthlyLoan = 0L
                    selection.totalSubsidy = settings.limitPlafon
                    if (selection.price > settings.limitPlafon)
                        selection.differenceToBePaid = selection.price - settings.limitPlafon
                    else
                        selection.differenceToBePaid = 0L

                    selection.monthlySubsidy = FasilitasiHelper.ceil(selection.totalSubsidy, settings.tenor)
                    selection.installment = selection.monthlyLoan + selection.monthlySubsidy
                } else {
                    // for this case, tunjangan will be set to plafon

                    var priceForInterest = 0L
                    // With installment, the excess is financed instead. Price 150,000,000, plafon
                    // 100,000,000, interest 5 and tenor 36 give 50,000,000 + 50,000,000 × 0.05 × 3
                    // = 57,500,000 as totalLoan and no difference. A price at or under the plafon
                    // gives a loan of 0.
                    selection.differenceToBePaid = 0L
                    selection.totalSubsidy = settings.limitPlafon
                    if (selection.price > settings.limitPlafon)
                        priceForInterest = selection.price - settings.limitPlafon

                    selection.totalLoan = priceForInterest +
                            ceil(priceForInterest * (settings.interest / 100.0) * (settings.tenor / 12.0)).roundToInt()

                    selection.monthlyLoan = FasilitasiHelper.ceil(selection.totalLoan, settings.tenor)
                    selection.monthlySubsidy = FasilitasiHelper.ceil(selection.totalSubsidy, settings.tenor)
                    selection.installment = selection.monthlyLoan + selection.monthlySubsidy
                }
            }
        }

        // show insufficient plafon warning when the monthly loan exceeds the loan limit
        if(settings.hasLoan && settings.limitLoan < selection.monthlyLoan) {
            requireView().findViewById<CardView>(R.id.formItemDetail_cardInsufficientPlafon).visibility = View.VISIBLE
            // Hiding the next button keeps the user from proceeding while over the limit; the else
            // branch restores both views when a later recalculation, for example after a checkbox
            // toggle, falls back within the limit.
            requireView().findViewById<Button>(R.id.formItemDetail_btnNext).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.formItemDetail_cardInsufficientPlafon).visibility = View.GONE
            requireView().findViewById<Button>(R.id.formItemDetail_btnNext).visibility = View.VISIBLE
        }
    }

    /**
     * Writes the values computed by calculatePrices into the layout. The COP block at the end runs
     * last, so its visibility and text settings override the generic ones above it.
     */
    private fun populateDetail() {
        val selection = comm.form.productSelection
        val settings = comm.form.settings

        // COP shows the brand in place of the type and hides the image; other types load
        // selection.imagePath into the image with Glide.
        if (settings.type == "COP") {
            requireView().findViewById<ImageView>(R.id.formItemDetail_imgSelectedItem).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formItemDetail_lblItemDetailTitle).text = "DETAIL MOBIL"
            requireView().findViewById<TextView>(R.id.formItemDetail_lblTypeOrKindTitle).text = "Brand"
            requireView().findViewById<TextView>(R.id.formItemDetail_txtTypeOrKind).text = selection.brand
        } else {
            requireView().findViewById<TextView>(R.id.formItemDetail_txtTypeOrKind).text = selection.type
            Glide.with(fragmentContext)
                .load(selection.imagePath)
                .fitCenter()
                .into(requireView().findViewById<ImageView>(R.id.formItemDetail_imgSelectedItem))
        }

        // "bayar selisih dengan cicilan" checkbox
        if (settings.type == "FSM") {
            // The installment checkbox container appears only for FSM when a loan is allowed and
            // the price is over the plafon; this method never hides it again.
            if (settings.hasLoan && selection.price > settings.limitPlafon) {
                requireView().findViewById<LinearLayout>(R.id.formItemDetail_containerCicilan).visibility = View.VISIBLE

                // temporary ignore checkbox trigger because we want to trigger
                // checkbox trigger only when it is triggered by real clicking, not called by this method
                ignoreCheckboxTrigger = true
                // Setting isChecked to its current value fires no listener, so the flag is also
                // cleared on the next line; when the listener does fire, it clears the flag
                // itself.
                requireView().findViewById<CheckBox>(R.id.formItemDetail_cbPayWithInstallment).isChecked = selection.payRemainderWithInstallment
                ignoreCheckboxTrigger = false
            }
        }

        // Handling visibility of asuransiLte, other than KPSM must set asuransiLte be true
        if(settings.type != "KPSM"){
            requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).visibility = View.GONE
            // Once setupListeners has run, checking Yes here also fires its listener. The direct
            // assignment below covers the first call, which happens before any listener is
            // attached.
            requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = true
            requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isClickable = false
            selection.asuransiLte = true
        } else {
            // Show asuransiLTE Value if Form Type is KPSM
            if(selection.asuransiLte != null){
                if(selection.asuransiLte!!){
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = true
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).isChecked = false
                } else {
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).isChecked = false
                    requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).isChecked = true
                }
            }
        }



        // The difference row depends on isNewKpsm as well as a non-zero difference, whatever the
        // form type.
        requireView().findViewById<TextView>(R.id.formItemDetail_lblDifferenceToBePaid).visibility =
            if (settings.isNewKpsm && selection.differenceToBePaid != 0L) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.formItemDetail_txtDifferenceToBePaid).visibility =
            if (settings.isNewKpsm && selection.differenceToBePaid != 0L) View.VISIBLE else View.GONE
        // Sections whose total is zero are hidden; KPSM always sets the subsidy to 0, so its
        // subsidy section never shows.
        requireView().findViewById<LinearLayout>(R.id.formItemDetail_sectionPinjaman).visibility =
            if (selection.totalLoan == 0L) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.formItemDetail_sectionTunjangan).visibility =
            if (selection.totalSubsidy == 0L) View.GONE else View.VISIBLE

        // For non-KPSM forms, the monthly installment row is hidden, and the separator shows only
        // when there is a difference to pay.
        if (settings.type != "KPSM") {
            requireView().findViewById<TextView>(R.id.formItemDetail_lblMonthlyInstallment).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlyInstallment).visibility = View.GONE
            if (selection.differenceToBePaid == 0L)
                requireView().findViewById<View>(R.id.formItemDetail_layoutSeparator).visibility = View.GONE
            else
            requireView().findViewById<View>(R.id.formItemDetail_layoutSeparator).visibility = View.VISIBLE
        }

        // All money values go through FasilitasiHelper.toRupiahString; tenor and interest are
        // shown raw, with interest given a percent sign.
        requireView().findViewById<TextView>(R.id.formItemDetail_txtDifferenceToBePaid).text = FasilitasiHelper.toRupiahString(selection.differenceToBePaid)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtModel).text = selection.model
        requireView().findViewById<TextView>(R.id.formItemDetail_txtColor).text = selection.color
        requireView().findViewById<TextView>(R.id.formItemDetail_txtTotalPrice).text = FasilitasiHelper.toRupiahString(selection.price)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtTenor).text = settings.tenor.toString()
        requireView().findViewById<TextView>(R.id.formItemDetail_txtFormType).text = settings.type
        requireView().findViewById<TextView>(R.id.formItemDetail_txtInterest).text = "${settings.interest}%"
        requireView().findViewById<TextView>(R.id.formItemDetail_txtTotalLoan).text = FasilitasiHelper.toRupiahString(selection.totalLoan)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlyLoan).text = FasilitasiHelper.toRupiahString(selection.monthlyLoan)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtTotalSubsidy).text = FasilitasiHelper.toRupiahString(selection.totalSubsidy)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlySubsidy).text = FasilitasiHelper.toRupiahString(selection.monthlySubsidy)
        requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlyInstallment).text = FasilitasiHelper.toRupiahString(selection.installment)
        requireView().findViewById<TextView>(R.id.formItemDetail_lblLoanLimit).text = FasilitasiHelper.toRupiahString(settings.limitLoan)

        // For COP, the loan, subsidy and difference rows are hidden, and the installment row is
        // reused to show the plafon under the label "Plafon", alongside the fixed COP angsuran
        // text.
        if (settings.type == "COP") {
            requireView().findViewById<LinearLayout>(R.id.formItemDetail_sectionPinjaman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.formItemDetail_sectionTunjangan).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formItemDetail_lblDifferenceToBePaid).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formItemDetail_txtDifferenceToBePaid).visibility = View.GONE
            requireView().findViewById<View>(R.id.formItemDetail_layoutSeparator).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.formItemDetail_lblMonthlyInstallment).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formItemDetail_lblMonthlyInstallment).text = "Plafon"
            requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlyInstallment).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formItemDetail_txtMonthlyInstallment).text = FasilitasiHelper.toRupiahString(settings.limitPlafon)
            requireView().findViewById<LinearLayout>(R.id.formItemDetail_submenuAngsuran).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.formItemDetail_txtAngsuran).text = FasilitasiConstant.COP_ANGSURAN
        }
    }

    /**
     * Attached after the first populateDetail, so the first fill of the checkbox and radio buttons
     * triggers none of these handlers.
     */
    private fun setupListeners() {
        requireView().findViewById<CheckBox>(R.id.formItemDetail_cbPayWithInstallment).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // Skips a change made by populateDetail and clears the flag, so the next real tap
                // is handled.
                if (ignoreCheckboxTrigger) {
                    ignoreCheckboxTrigger = false
                    return
                }

                // A real tap stores the choice, recomputes every figure, and refreshes the whole
                // detail, including the over-limit warning and the next button.
                comm.form.productSelection.payRemainderWithInstallment = isChecked
                calculatePrices()
                populateDetail()
            }
        })
        requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteYes).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // Only the button becoming checked writes a value; the uncheck event of the other
                // option is ignored, so asuransiLte always follows the option last selected.
                if(p1)
                    comm.form.productSelection.asuransiLte = true
                Log.v("checkedid", comm.form.productSelection.asuransiLte.toString())
            }
        })
        requireView().findViewById<RadioButton>(R.id.radioBtnAsurLteNo).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if(p1)
                    comm.form.productSelection.asuransiLte = false
                Log.v("checkedid", comm.form.productSelection.asuransiLte.toString())
            }
        })
        requireView().findViewById<Button>(R.id.formItemDetail_btnNext).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The warning text uses asurLteSettings.label once the settings request has
                // succeeded, and the label shown on screen before that.
                if(comm.form.productSelection.asuransiLte == null){
                    // Builds the warning by appending " harus dipilih" to whichever label is
                    // available.
                    val warningMessage = (if (::asurLteSettings.isInitialized) asurLteSettings.label else requireView().findViewById<TextView>(R.id.textViewFasPembayaran).text.toString()) + " harus dipilih"
                    comm.showWarning(warningMessage)
                } else {
                    // Control passes to the host only once asuransiLte is true or false.
                    comm.proceedToNextForm()
                }
            }
        })
    }
}
