/*
 * Shows a read-only review of an employee's personal data and document images. Text fields come
 * from intent extras, with the profile passed as JSON. Images come from base64 strings held in
 * FasilitasiConstant's shared fields, or, when isImageInBase64 is false, from a background fetch
 * keyed by formNumber. Each image is decoded and loaded with Glide, and tapping one opens a zoom
 * overlay that any tap closes. The shared base64 fields are emptied after rendering, so they must
 * be set before this activity starts and serve one display only.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Model.UserProfile
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityFasilitasiReviewDataPribadi : AppCompatActivity() {
    /**
     * Chooses the image source: true reads FasilitasiConstant, false fetches by form number; it
     * stays true when the extra is absent.
     */
    var isImageInBase64 = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_review_data_pribadi)

        supportActionBar?.title = "Data Pribadi"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        with(intent) {
            val userProfile = Gson().fromJson(getStringExtra("userProfile"), UserProfile::class.java)
            val simExpiry = getStringExtra("simExpiry")
            val nik = getStringExtra("nik")
            val isCOP = getBooleanExtra("isCOP", false)
            isImageInBase64 = getBooleanExtra("isImageInBase64", true)

            // The fetch starts before the text fields are filled, and its results are applied
            // later on the UI thread.
            if (!isImageInBase64) {
                callFetchPictures()
            }

            // *** USER PROFILE ***
            findViewById<TextView>(R.id.formReviewDataPribadi_txtEmployeeName).text = userProfile.employeeName
            findViewById<TextView>(R.id.formReviewDataPribadi_txtEmployeeNrp).text = userProfile.nrp
            findViewById<TextView>(R.id.formReviewDataPribadi_txtEmployeeSection).text = userProfile.section
            findViewById<TextView>(R.id.formReviewDataPribadi_txtPhoneEmployee).text = userProfile.phoneEmployee
            findViewById<TextView>(R.id.formReviewDataPribadi_txtPhoneReceiver).text = userProfile.phoneReceiver
            findViewById<TextView>(R.id.formReviewDataPribadi_txtAddressKtp).text = userProfile.addressKtp.getCompleteAddress()
            findViewById<TextView>(R.id.formReviewDataPribadi_txtAddressDelivery).text = userProfile.addressDelivery
            // An empty expiry string is shown as "-".
            findViewById<TextView>(R.id.formReviewDataPribadi_txtSimExpiry).text = if (simExpiry == "") "-" else simExpiry
            findViewById<TextView>(R.id.formReviewDataPribadi_txtNik).text = nik

            // For COP the receiver phone value and its header label are both hidden.
            if (isCOP) {
                findViewById<TextView>(R.id.formReviewDataPribadi_txtPhoneReceiver).visibility = View.GONE
                findViewById<TextView>(R.id.formReviewDataPribadi_lblHeaderPhoneReceiver).visibility = View.GONE
            }

            // *** DOCUMENTS ***
            if (isImageInBase64) {
                findViewById<TextView>(R.id.formReviewDataPribadi_txtImageStatus).visibility = View.GONE

                renderDocument(FasilitasiConstant.base64SIM, findViewById(R.id.formReviewDataPribadi_imgSIM))
                renderDocument(FasilitasiConstant.base64KTP, findViewById(R.id.formReviewDataPribadi_imgKTP))

                // New car documents, if available
                if (FasilitasiConstant.base64IdCard != "") {
                    findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutNewCarDocs).visibility = View.VISIBLE
                    renderDocument(FasilitasiConstant.base64IdCard, findViewById(R.id.formReviewDataPribadi_imgIdCard))
                    renderDocument(FasilitasiConstant.base64SPK, findViewById(R.id.formReviewDataPribadi_imgSPK))
                }

                // clear previous data
                FasilitasiConstant.base64SIM = ""
                FasilitasiConstant.base64KTP = ""
                FasilitasiConstant.base64IdCard = ""
                FasilitasiConstant.base64SPK = ""
            }

            // Tapping either the enlarged image or the surrounding overlay hides the overlay.
            findViewById<ImageView>(R.id.formReviewDataPribadi_imgZoom).setOnClickListener {
                findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutZoom).visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutZoom).setOnClickListener {
                findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutZoom).visibility = View.GONE
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        // The back navigation runs first, then the default up handling result is returned.
        return super.onSupportNavigateUp()
    }

    /**
     * Decodes with default flags into a byte array that is reused by the click listener, which
     * loads the same bytes as a bitmap into the single shared zoom view and then reveals the
     * overlay.
     */
    fun renderDocument(base64: String, imageView: ImageView) {
        val img = Base64.decode(base64, Base64.DEFAULT)

        Glide.with(applicationContext).load(img).into(imageView)

        imageView.setOnClickListener {
            Glide.with(applicationContext).asBitmap().load(img).into(findViewById<ImageView>(R.id.formReviewDataPribadi_imgZoom))
            findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutZoom).visibility = View.VISIBLE
        }
    }

    private fun callFetchPictures() {
        doAsync {
            // The form number is required here, and it is read on the background thread before the
            // request is made.
            val formNumber = intent.getStringExtra("formNumber")!!
            FasilitasiNetworking.getAttachmentsBase64(
                formNumber,
                { base64s ->
                    uiThread {
                        // Result positions map by index: 0 SIM, 1 KTP, 2 ID card, 3 SPK. With a
                        // result of [sim, ktp, null, spk], the ID card view stays empty, while the
                        // non-null SPK at index 3 still shows the new-car section.
                        val imageViews= arrayOf<ImageView>(
                            findViewById(R.id.formReviewDataPribadi_imgSIM),
                            findViewById(R.id.formReviewDataPribadi_imgKTP),
                            findViewById(R.id.formReviewDataPribadi_imgIdCard),
                            findViewById(R.id.formReviewDataPribadi_imgSPK)
                        )

                        base64s.forEachIndexed { index, item ->
                            if (item != null) renderDocument(item, imageViews[index])

                            // New car documents, if available
                            if (index >= 2) {
                                if (item != null) findViewById<LinearLayout>(R.id.formReviewDataPribadi_layoutNewCarDocs).visibility = View.VISIBLE
                            }
                        }

                        // The status text is hidden only on success; on failure it stays visible
                        // with the error message instead.
                        findViewById<TextView>(R.id.formReviewDataPribadi_txtImageStatus).visibility = View.GONE
                    }
                },
                {
                    uiThread {
                        findViewById<TextView>(R.id.formReviewDataPribadi_txtImageStatus).text = "Gagal mengunduh berkas."
                    }
                }
            )
        }
    }
}
