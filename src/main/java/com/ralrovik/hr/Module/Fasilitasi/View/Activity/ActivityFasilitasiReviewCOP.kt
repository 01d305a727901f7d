/*
 * Shows a read-only review of one COP record, with a layout that changes with the kind of order.
 * onCreate decodes the record from the JSON extra "cop" and reads the "copType" extra. It then
 * hides the views that do not apply to that type and fills the text views, including a
 * money-formatted dealer discount and the insurance options. getInsuranceChoice turns each
 * insurance flag and optional amount into display text.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Model.COP
import com.ralrovik.hr.R
import com.google.gson.Gson

class ActivityFasilitasiReviewCOP : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_review_cop)
        this.supportActionBar?.title = "Data COP"
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val cop = Gson().fromJson(this.intent.getStringExtra("cop"), COP::class.java)
        val copType = this.intent.getStringExtra("copType")

        // Only the exact value "used" counts as a used order, and it hides the email and duration
        // rows. Any other value, null included, hides the handphone and account number rows and
        // the whole used-car card.
        if(copType == "used"){
            this.findViewById<TextView>(R.id.formReviewCOP_lblEmail).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_txtEmail).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_lblDuration).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_txtDuration).visibility = View.GONE
        }else{
            this.findViewById<TextView>(R.id.formReviewCOP_lblHandphone).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_txtHandphone).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_lblAccountNumber).visibility = View.GONE
            this.findViewById<TextView>(R.id.formReviewCOP_txtAccountNumber).visibility = View.GONE
            this.findViewById<CardView>(R.id.formReviewCOP_cardUsedCarData).visibility = View.GONE
        }

        this.findViewById<TextView>(R.id.formReviewCOP_txtName).text = cop.name
        this.findViewById<TextView>(R.id.formReviewCOP_txtAddress).text = cop.address
        this.findViewById<TextView>(R.id.formReviewCOP_txtTelephone).text = cop.telephone
        // Handphone is filled for every type, even though its row is hidden unless the type is
        // "used".
        this.findViewById<TextView>(R.id.formReviewCOP_txtHandphone).text = cop.phone
        this.findViewById<TextView>(R.id.formReviewCOP_txtDealerDiscount).text = FasilitasiHelper.toRupiahString(cop.dealerDiscount)
        this.findViewById<TextView>(R.id.formReviewCOP_txtEmail).text = if(cop.email.isNotEmpty()) cop.email else "-"
        // The indent value is followed by the phrase "hari kalendar", so an indent of 14 reads "14
        // hari kalendar".
        this.findViewById<TextView>(R.id.formReviewCOP_txtDuration).text = "${cop.indent} hari kalendar"

        // Vehicle identity and account fields are filled only for used orders, the same condition
        // under which their views stay visible.
        if(copType == "used"){
            this.findViewById<TextView>(R.id.formReviewCOP_txtFrameNumber).text = cop.frameNumber
            this.findViewById<TextView>(R.id.formReviewCOP_txtEngineNumber).text = cop.engineNumber
            this.findViewById<TextView>(R.id.formReviewCOP_txtPoliceNumber).text = cop.policeNumber
            this.findViewById<TextView>(R.id.formReviewCOP_txtBPKB).text = cop.bpkbNumber
            this.findViewById<TextView>(R.id.formReviewCOP_txtFakturNumber).text = cop.fakturNumber
            this.findViewById<TextView>(R.id.formReviewCOP_txtProductionYear).text = cop.productionYear
            this.findViewById<TextView>(R.id.formReviewCOP_txtAccountNumber).text = cop.accountNumber
        }

        val insurance = cop.insurance
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsuranceType).text = insurance.type
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsuranceTransmission).text = insurance.transmission

        // These three options have no amount, so the default empty amount makes them read
        // "COVERED" or "NOT COVERED".
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsurancePerlindungan).text = getInsuranceChoice(insurance.perlindungan)
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsurancePaketDetail).text = getInsuranceChoice(insurance.paketDetail)
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsuranceTerorisme).text = getInsuranceChoice(insurance.terorisme)

        // These options show their nominal amount when taken; a taken option whose amount is empty
        // falls back to "COVERED".
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsurancePihakKetiga).text = getInsuranceChoice(insurance.pihakKetiga, insurance.nominalPihakKetiga)
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsurancePengemudi).text = getInsuranceChoice(insurance.kecelakaanPengemudi, insurance.nominalKecelakaanPengemudi)
        this.findViewById<TextView>(R.id.formReviewCOP_txtInsurancePenumpang).text = getInsuranceChoice(insurance.kecelakaanPenumpang, insurance.nominalKecelakaanPenumpang)
    }

    /**
     * A taken option returns its amount when that differs from the empty string, otherwise
     * "COVERED"; an untaken option returns "NOT COVERED" whatever its amount. Because null is not
     * equal to the empty string, a taken option with a null amount returns null, which leaves the
     * text view empty.
     */
    private fun getInsuranceChoice(taken: Boolean, amount: String? = ""): String? {
        return if(taken){
            if(amount != "") amount else "COVERED"
        }else{
            "NOT COVERED"
        }
    }

    /**
     * Going up behaves like pressing back and closes this review.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }
}
