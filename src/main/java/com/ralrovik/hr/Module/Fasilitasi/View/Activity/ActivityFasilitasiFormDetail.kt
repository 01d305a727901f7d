/*
 * Loads one submitted facility form from the server by its form number, rebuilds it into an
 * UploadForm, and then shows it in a read-only summary fragment. onCreate reads the intent extras
 * and starts the request. On success, updateForm fills uploadForm from the JSON before the
 * fragment is added, so reads of form after that find it set. As the IFasilitasiFormComm host, the
 * activity also lets callers toggle the loading overlay and the back-navigation lock through
 * showLoading and hideLoading. A successful submission returns RESULT_OK, and a failed initial
 * load shows a dialog that closes the screen.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.AddressEntry
import com.ralrovik.hr.Module.Fasilitasi.Model.CDBOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.COPOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.UploadForm
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiSummary
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.activity_fasilitasi_form_detail.*
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback
import org.json.JSONObject
import kotlin.math.max

class ActivityFasilitasiFormDetail : AppCompatActivity(), IFasilitasiFormComm {

    /**
     * Required intent extra; the !! throws if "formId" is missing. It is sent as "formnumber" and
     * handed to the summary fragment as formNumber.
     */
    lateinit var formId : String
    /**
     * Both flags default to false when the extra is absent; this class only forwards them to the
     * fragment.
     */
    var isNewestForm = false
    var isResubmissionAllowed = false

    /**
     * Assigned only by updateForm after a successful load, so reading form before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uploadForm : UploadForm

    /**
     * While false, back and up navigation are ignored with a toast. showLoading sets it and
     * hideLoading resets it to true; the initial load does not change it.
     */
    var isBackAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring a
        // previous summary fragment, so each creation fetches the detail and adds a new fragment.
        super.onCreate(null)
        setContentView(R.layout.activity_fasilitasi_form_detail)

        formId = intent.getStringExtra("formId")!!
        isNewestForm = intent.getBooleanExtra("isNewestForm", false)
        isResubmissionAllowed = intent.getBooleanExtra("isResubmissionAllowed", false)

        supportActionBar?.title = "Detail Pengajuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        callGetFormDetail()
    }

    /**
     * Routes the action-bar up arrow through onBackPressed so it obeys the same isBackAllowed
     * lock.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        if (!isBackAllowed) {
            Toast.makeText(this, "Mohon menunggu...", Toast.LENGTH_SHORT).show()
            return
        }
        super.onBackPressed()
    }

    private fun callGetFormDetail() {
        val params = arrayListOf<Pair<String, String>>()
        params.addAll(
            arrayOf(Pair("formnumber", formId))
        )

        formDetail_loadingBackground.visibility = View.VISIBLE

        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_DETAIL_FORM, params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                // The response can arrive after the activity has closed; returning here avoids
                // touching views or the fragment manager of a dead activity.
                if (isFinishing || isDestroyed) return
                formDetail_loadingBackground.visibility = View.GONE
                // Must run before the fragment is added, because the fragment is given no data of
                // its own, only flags and the form number.
                updateForm(payload)
                val frag = FragmentFasilitasiSummary()
                frag.isOnlyReading = true
                frag.isNewestForm = isNewestForm
                frag.isResubmissionAllowed = isResubmissionAllowed
                frag.formNumber = formId
                // commitAllowingStateLoss lets the commit go through even if the response arrives
                // after the activity's state was saved.
                supportFragmentManager.beginTransaction().add(R.id.formDetail_content, frag).commitAllowingStateLoss()
            }

            override fun onFailure(error: String) {
                if (isFinishing || isDestroyed) return
                formDetail_loadingBackground.visibility = View.GONE
                showFailureDialog(error)
            }
        })
    }

    /**
     * Always builds a fresh UploadForm and branches on vformtype. "COP" takes car and dealer
     * fields from the top level, other types take product data from detailMaterial, "KPSM" and
     * "FSM" also read detailSTNK, and "KPSM" gets no subsidy. Missing keys become "" for
     * optString, 0 for optLong and optInt, and NaN for optDouble, unless a fallback is given.
     */
    private fun updateForm(json: JSONObject) {
        uploadForm = UploadForm()

        val formSettings = uploadForm.settings
        val userProfile = uploadForm.userProfile
        val addressKtp = userProfile.addressKtp
        val documents = uploadForm.document
        val selectedProduct = uploadForm.productSelection
        val formCdb = uploadForm.cdb
        val formCop = uploadForm.cop

        formSettings.type = json.optString("vformtype")
        formSettings.limitPlafon = json.optLong("nplafon")
        formSettings.tenor = json.optInt("nloantime")
        formSettings.interest = json.optDouble("ninterest")

        userProfile.employeeName = json.optString("vempname", "-")
        userProfile.nrp = json.optString("vempnrp")
        userProfile.section = json.optString("vempsec", "-")
        userProfile.phoneEmployee = json.optString("vempmobile", "-")
        userProfile.startDate = json.optString("dstartdate", "-")
        // If vempsec is missing or "-", the division in vempdiv is shown instead, and "-" is kept
        // only when both are missing. The mobile and phone numbers follow the same pattern below.
        if (userProfile.section == "-")
            userProfile.section = json.optString("vempdiv", "-")
        if (userProfile.phoneEmployee == "-")
            userProfile.phoneEmployee = json.optString("vempphone", "-")
        userProfile.phoneReceiver = json.optString("vrecmobile", "-")
        userProfile.addressDelivery = json.optString("vdlvraddr")

        addressKtp.province = unpackAddressEntry(json.optJSONObject("vktpprov"))
        addressKtp.city = unpackAddressEntry(json.optJSONObject("vktpcity"))
        addressKtp.subDistrict = unpackAddressEntry(json.optJSONObject("vktpsubdis"))
        addressKtp.village = unpackAddressEntry(json.optJSONObject("vktpvill"))
        addressKtp.zipCode = json.optString("vktpzipcode")
        addressKtp.address = json.optString("vktpaddr")
        addressKtp.rt = json.optString("vktprt")
        addressKtp.rw = json.optString("vktprw")

        documents.sim = json.optString("vsimpict", "")
        documents.ktp = json.optString("vktppict", "")
        documents.spk = json.optString("vncspkpict", "")
        documents.idCard = json.optString("vncbrcpict", "")

        documents.nik = json.optString("nik", "")
        documents.setExpiry(json.optString("dsimvalid"))

        // Read only in the non-COP branch below; COP forms take their car data from top-level keys
        // instead.
        val detailMaterial = json.optJSONObject("detailMaterial")

        if (formSettings.type != "COP") {
            selectedProduct.id = detailMaterial.optString("material_id")
            selectedProduct.type = detailMaterial.optString("type")
            selectedProduct.model = detailMaterial.optString("model")
            selectedProduct.color = detailMaterial.optString("color")
            selectedProduct.imagePath = detailMaterial.optString("image_path")
            selectedProduct.price = detailMaterial.optLong("price")
        } else {
            selectedProduct.brand = json.optString("vcarbrand", "-")
            selectedProduct.model = json.optString("vcartype")
            selectedProduct.color = json.optString("vcarcolor")
            selectedProduct.price = json.optLong("ncarprice")
        }

        // Boolean flags arrive as strings here, and only the exact text "true" counts as true.
        selectedProduct.asuransiLte = json.optString("vasurlte", "false") == "true"
        selectedProduct.totalLoan = json.optLong("nloan")
        selectedProduct.monthlyLoan = json.optLong("nmthloan")
        selectedProduct.monthlySubsidy = json.optLong("nmthalwn")
        selectedProduct.installment = json.optLong("nmnthpay")
        selectedProduct.payRemainderWithInstallment = json.optString("binst", "false") == "true"

        // For non-KPSM types the remainder is price minus plafon minus loan, floored at 0. For
        // example, price 20,000,000, plafon 5,000,000 and loan 10,000,000 leave 5,000,000, while a
        // loan of 16,000,000 gives -1,000,000, which is clamped to 0. When binst is "true", the
        // remainder is paid through installments and is set to 0.
        if (formSettings.type == "KPSM")
            selectedProduct.totalSubsidy = 0L
        else {
            selectedProduct.totalSubsidy = formSettings.limitPlafon
            if (selectedProduct.payRemainderWithInstallment)
                selectedProduct.differenceToBePaid = 0L
            else
                selectedProduct.differenceToBePaid = max(selectedProduct.price - formSettings.limitPlafon - selectedProduct.totalLoan, 0L)
        }

        // detailSTNK is read only for these two types, so the CDB part of the form keeps its
        // defaults for other types.
        if (formSettings.type == "KPSM" || formSettings.type == "FSM") {
            val detailStnk = json.optJSONObject("detailSTNK")
            formCdb.religion = detailStnk.optString("vreligion")
            formCdb.email = detailStnk.optString("vemailaddr")
            formCdb.hobby = detailStnk.optString("vhobby")
            formCdb.phoneOwnershipStatus = detailStnk.optString("vmobilests")
            formCdb.lastMotorcycleModel = detailStnk.optString("voldmcbrnd")
            formCdb.lastMotorcycleType = detailStnk.optString("voldmctype")
            formCdb.usage = detailStnk.optString("vmcusage")
            formCdb.user = detailStnk.optString("vmcuser")
            formCdb.homeStatus = detailStnk.optString("vhomestat")
            formCdb.expense = detailStnk.optString("vexpense")
            formCdb.latestEducation = detailStnk.optString("veducation")
            formCdb.addressForInformation = detailStnk.optString("vinfoaddr")
            formCdb.socialMediaAccount.facebook = detailStnk.optString("vfacebook")
            formCdb.socialMediaAccount.twitter = detailStnk.optString("vtwitter")
            formCdb.socialMediaAccount.instagram = detailStnk.optString("vinstagram")
            formCdb.socialMediaAccount.youtube = detailStnk.optString("vyoutube")
            // Strips a trailing "@gmail.com" from the youtube value and leaves other values
            // unchanged.
            formCdb.socialMediaAccount.youtube = formCdb.socialMediaAccount.youtube.removeSuffix("@gmail.com")

            formCdb.currentAddress.province = unpackAddressEntry(detailStnk.optJSONObject("vcurrprov"))
            formCdb.currentAddress.city = unpackAddressEntry(detailStnk.optJSONObject("vcurrcity"))
            formCdb.currentAddress.subDistrict = unpackAddressEntry(detailStnk.optJSONObject("vcurrsubdis"))
            formCdb.currentAddress.village = unpackAddressEntry(detailStnk.optJSONObject("vcurrvill"))
            formCdb.currentAddress.zipCode = detailStnk.optString("vcurrzipcode")
            formCdb.currentAddress.address = detailStnk.optString("vcurraddr")
            formCdb.currentAddress.rt = detailStnk.optString("vcurrrt")
            formCdb.currentAddress.rw = detailStnk.optString("vcurrrw")
        }

        if (formSettings.type == "COP") {
            // Parsing the string handles numbers sent as text. If that fails, for example "1500.0"
            // or an empty string, optLong coerces numeric values ("1500.0" becomes 1500) and
            // returns 0 when nothing converts.
            try {
                formCop.dealerDiscount = json.optString("ndiscount").toLong()
            }
            catch (e : Exception) {
                formCop.dealerDiscount = json.optLong("ndiscount")
            }
            formCop.insurance.type = json.optString("vinstype", "-")
            formCop.insurance.transmission = json.optString("vinstrans", "-")
            // perlindungan defaults to true when absent, while all other insurance flags default
            // to false.
            formCop.insurance.perlindungan = json.optBoolean("binsplndg", true)
            formCop.insurance.paketDetail = json.optBoolean("binspdtl", false)
            formCop.insurance.terorisme = json.optBoolean("binstrrsm", false)
            formCop.insurance.pihakKetiga = json.optBoolean("binstgjpt", false)
            formCop.insurance.kecelakaanPengemudi = json.optBoolean("binsclkpng", false)
            formCop.insurance.kecelakaanPenumpang = json.optBoolean("binsclkpnm", false)
            formCop.insurance.nominalPihakKetiga = json.optString("vinstgjpt", "")
            formCop.insurance.nominalKecelakaanPengemudi = json.optString("vinsclkpng", "")
            formCop.insurance.nominalKecelakaanPenumpang = json.optString("vinsclkpnm", "")
            // A non-empty new-car dealer name marks the product "new", otherwise a used-car dealer
            // name marks it "used". With neither, the product type and all dealer fields keep
            // their defaults.
            if (json.optString("vncdealer") != "") {
                selectedProduct.type = "new"

                formCop.name = json.optString("vncdealer")
                formCop.address = json.optString("vncaddr")
                formCop.telephone = json.optString("vnctelp")
                formCop.email = json.optString("vncemail")
                formCop.description = json.optString("vncdesc")
                formCop.indent = json.optInt("nncindent")
                // Overwrites the spk and idCard values already read above from the same keys,
                // which gives the same result since optString also yields "" for a missing key.
                documents.spk = json.optString("vncspkpict")
                documents.idCard = json.optString("vncbrcpict")
            } else if (json.optString("vucdealer") != "") {
                selectedProduct.type = "used"
                formCop.name = json.optString("vucdealer")
                formCop.address = json.optString("vucaddr")
                formCop.telephone = json.optString("vucphone")
                formCop.phone = json.optString("vucmobile")
                formCop.description = json.optString("vucdesc")
                formCop.frameNumber = json.optString("vucframeno")
                formCop.engineNumber = json.optString("vucengno")
                formCop.policeNumber = json.optString("vucpolnum")
                formCop.bpkbNumber = json.optString("vucbpkb")
                formCop.fakturNumber = json.optString("vucfactur")
                // A missing or non-numeric year becomes "0", because optInt returns 0 before the
                // conversion to text.
                formCop.productionYear = json.optInt("nucyear").toString()
                formCop.accountNumber = json.optString("vucrekno")
            }
        }
    }

    /**
     * A missing address object yields a default AddressEntry. Otherwise code and name fall back to
     * "" individually.
     */
    private fun unpackAddressEntry(json : JSONObject?) : AddressEntry {
        if (json == null)
            return AddressEntry()

        return AddressEntry(
            json.optString("code", ""),
            json.optString("name", "")
        )
    }

    /**
     * Pressing OK both dismisses the dialog and finishes the activity, since there is nothing to
     * show after a failed load.
     */
    private fun showFailureDialog(error: String) {
        val dialog = PrettyDialog(this)
        dialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(error)
            .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange, object : PrettyDialogCallback{
                override fun onClick() {
                    dialog.dismiss()
                    this@ActivityFasilitasiFormDetail.finish()
                }
            })
            .show()
    }

    /**
     * The title, remind-bar, next-form and keyboard callbacks do nothing in this read-only host.
     */
    override fun changeTitle(title: String) {
    }

    override fun changeRemindBarTitle(title: String) {
    }

    override fun changeRemindBarIcon(res: Int) {
    }

    override fun proceedToNextForm() {
    }

    /**
     * Shows the overlay and lets the caller decide whether back navigation stays possible while it
     * is visible.
     */
    override fun showLoading(isBackAllowed: Boolean) {
        this.isBackAllowed = isBackAllowed
        formDetail_loadingBackground.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        isBackAllowed = true
        formDetail_loadingBackground.visibility = View.GONE
    }

    /**
     * Returns RESULT_OK to the caller before closing, so the caller can tell that a resubmission
     * succeeded.
     */
    override fun showSubmissionSuccessful() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override val form: UploadForm get() {
        return uploadForm
    }

    /**
     * Each read returns a new default-constructed object, so nothing set on it is kept between
     * calls; carBrands is likewise always a new empty list.
     */
    override val cdbOptions: CDBOptions get() {
        return CDBOptions()
    }

    override val copOptions: COPOptions get() {
        return COPOptions()
    }

    override val carBrands: ArrayList<String> get() {
        return arrayListOf()
    }

    /**
     * Unlike showFailureDialog, it cannot be dismissed by tapping outside and leaves the activity
     * open after OK.
     */
    override fun showWarning(message: String) {
        val dialog = PrettyDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(message)
            .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange, object : PrettyDialogCallback{
                override fun onClick() {
                    dialog.dismiss()
                }
            }).show()
    }

    override fun hideKeyboard() {}

}
