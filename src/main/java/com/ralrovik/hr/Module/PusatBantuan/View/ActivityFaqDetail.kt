/*
 * Shows one FAQ entry and collects a yes/no vote on it. onCreate takes the FAQModel passed in the
 * "faqData" extra and hands its VFAQID to getDetailFaq. getDetailFaq shows a blocking progress
 * dialog and posts that id to GET_DETAIL_FAQ. An object reply is parsed with Gson to fill the
 * title and date, load VANSWER as HTML into a WebView, wire the yes/no buttons and reveal the
 * content. The buttons call getFeedback, which posts the same id with "YES" or "NO" and then swaps
 * the buttons for a done message.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class ActivityFaqDetail : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq_detail)

        supportActionBar?.title = "Pusat Bantuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // When the extra is missing, the cast yields null and VFAQID becomes null, so the `!!`
        // inside getDetailFaq throws before any request is sent.
        val dataModule = intent.getSerializableExtra("faqData") as FAQModel?
        getDetailFaq(dataModule?.VFAQID)

    }


    /**
     * The up arrow takes the same path as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun getDetailFaq(faqID : String?){
        // The dialog cannot be cancelled by the user. onFailure and both branches of onSuccess
        // dismiss it. onSuccessArray only logs.
        val dialog = ProgressDialog(this)
        dialog.setMessage("Sedang memuat...")
        dialog.setCancelable(false)
        dialog.show()

        // Parameters are key/value pairs. faqID must be non-null here.
        val data = arrayListOf(
            "AHMITMES001_faqid" to faqID!!
        )
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_DETAIL_FAQ, data, object : PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message:", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                val dataModel: FAQModel = Gson().fromJson(payload.toString(), FAQModel::class.java)

                // With a null or empty answer, the dialog closes but faqContentHolder is not made
                // visible and the buttons get no listeners.
                if (!dataModel.VANSWER.isNullOrEmpty()){

                    val webView: WebView
                    var mWebViewSetting: WebSettings


                    findViewById<TextView>(R.id.textViewTitleFaq).text = dataModel.VQUESTION
                    findViewById<TextView>(R.id.textViewDate).text = dataModel.VDCREA

                    // The id textViewContentFaq names a WebView. Each later lookup uses the same
                    // id, so every setting below targets this view.
                    webView = findViewById(R.id.textViewContentFaq)

                    // enabling JavaScript for webView
                    webView.settings.javaScriptEnabled = true

                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings
                    mWebViewSetting.domStorageEnabled = true


                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings
                    mWebViewSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings
                    mWebViewSetting.displayZoomControls = false

                    // Enable the pinch to zoom by default
                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings
                    mWebViewSetting.builtInZoomControls = true
                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings

                    // Set minimum font size to 15
                    mWebViewSetting.minimumFontSize = 15
                    mWebViewSetting = findViewById<WebView>(R.id.textViewContentFaq).settings
                    mWebViewSetting.defaultFontSize = 15

                    // loading the answer as HTML
                    webView.loadDataWithBaseURL(null, dataModel.VANSWER!!, "text/html", "UTF-8", "");

                    // The listeners capture the faqID this screen was opened with. Each tap sends
                    // a new request, and nothing stops repeat taps before a reply arrives.
                    findViewById<ImageView>(R.id.btnYes).setOnClickListener {
                        getFeedback(faqID, "YES")
                    }

                    findViewById<ImageView>(R.id.btnNo).setOnClickListener {
                        getFeedback(faqID, "NO")
                    }

                    // The dialog is closed before the content is shown.
                    dialog.dismiss()
                    findViewById<RelativeLayout>(R.id.faqContentHolder).visibility = View.VISIBLE
                }else{
                    dialog.dismiss()
                }
            }

            override fun onFailure(error: String) {
                dialog.dismiss()
                Toast.makeText(this@ActivityFaqDetail, "Terjadi kesalahan, silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
                Log.d("Error: ", error)
            }

        })
    }

    /**
     * Both arguments must be non-null because of `!!`. The callers in this class pass "YES" or
     * "NO".
     */
    private fun getFeedback(faqID: String?, keyword: String?){
        val data = arrayListOf(
            "AHMITMES001_faqid" to faqID!!,
            "AHMITMES001_keyword" to keyword!!,
        )
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_FEEDBACK_FAQ, data, object : PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
                // After a successful vote, both buttons and the prompt are hidden, so no second
                // vote can be sent from this screen.
                findViewById<ImageView>(R.id.btnNo).visibility = View.GONE
                findViewById<ImageView>(R.id.btnYes).visibility = View.GONE
                findViewById<TextView>(R.id.textViewFeedback).visibility = View.GONE
                findViewById<TextView>(R.id.textViewFeedbackDone).visibility = View.VISIBLE
                // textViewDate takes the layout height of the prompt that was just hidden.
                findViewById<TextView>(R.id.textViewDate).layoutParams.height = findViewById<TextView>(R.id.textViewFeedback).layoutParams.height
            }

            // On failure the same controls are hidden and the done text shows an error message
            // instead, so there is no retry on this screen.
            override fun onFailure(error: String) {
                findViewById<ImageView>(R.id.btnNo).visibility = View.GONE
                findViewById<ImageView>(R.id.btnYes).visibility = View.GONE
                findViewById<TextView>(R.id.textViewFeedback).visibility = View.GONE
                findViewById<TextView>(R.id.textViewFeedbackDone).text = "Terjadi kesalahan, silahkan coba beberapa saat lagi"
                findViewById<TextView>(R.id.textViewFeedbackDone).visibility = View.VISIBLE
            }

        })
    }
}
