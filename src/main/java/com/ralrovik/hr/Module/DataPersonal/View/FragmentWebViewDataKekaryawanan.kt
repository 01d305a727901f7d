/*
 * Shows a remote page in a WebView, authenticated by an access token fetched in the background.
 * onCreateView inflates the layout, shows the loading state, and enables JavaScript and DOM
 * storage. A background task then asks ProfileHelper for a token and, on the UI thread, either
 * loads the built URL or switches to the error panel. MyWebViewClient shows and hides the progress
 * indicator, keeps links that end in the page marker inside the WebView, sends every other link to
 * an external activity, and runs custom_view() after each load. Main-frame failures swap in the
 * error panel, whose button logs the user out. goToStartPage and goToErrorPage both read
 * viewFragment, so it must be set first.
 */
package com.ralrovik.hr.Module.DataPersonal.View

import android.graphics.Bitmap
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView
import java.io.IOException
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentWebViewDataKekaryawanan : Fragment(){

    /**
     * Holds the inflated root for goToStartPage and goToErrorPage. It stays null until
     * onCreateView sets it, and both methods throw through !! if called before then.
     */
    private var viewFragment: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(com.ralrovik.hr.R.layout.activity_web_view, container, false)

        // Must come before goToStartPage, which dereferences viewFragment.
        viewFragment = rootView

        // Starts in the loading state: the progress indicator and WebView are visible, and the
        // error panel and re-login button are hidden.
        goToStartPage()

        // JavaScript is needed for the custom_view() call made in onPageFinished.
        rootView.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).settings.javaScriptEnabled = true
        rootView.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        rootView.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).settings.domStorageEnabled = true

        val progressBar: AVLoadingIndicatorView = rootView.findViewById(com.ralrovik.hr.R.id.progressBarWebview)

        rootView.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).webViewClient = MyWebViewClient(progressBar)

        // Written on the background thread and read later on the UI thread. It stays false if
        // getAccessToken throws, which leads to the error page.
        var statusToken = false

        doAsync {

            try {
                val profileHelper = ProfileHelper()

                statusToken = profileHelper.getAccessToken()
            }
            catch (e: Exception) {
                uiThread {
                    Log.e("Error", e.message.toString())
                }
            }
            finally {
                // The finally block runs whether getAccessToken returned or threw, so the token
                // result or its default false decides between loading and the error panel.
                uiThread {
                    if (statusToken) {
                        var urlRequest = GlobalVariable.WebServiceUrls().UrlWebView
                        // Quote characters are stripped before appending, so a stored token of
                        // "\"abc\"" adds abc. The token goes directly after UrlWebView with no
                        // separator.
                        urlRequest += settings.accessToken.replace("\"", "")
                        // The URL ends with the same marker that shouldOverrideUrlLoading tests
                        // for, so links carrying it stay inside this WebView.
                        urlRequest += "&loadforms=1&appheader=0&#AHMHRESS003:1"

                        rootView.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).loadUrl(urlRequest)
                    }
                    else {
                        goToErrorPage()
                    }
                }
            }

        }


        rootView.findViewById<Button>(com.ralrovik.hr.R.id.imageButtonReLogin).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?){
                val globalFunctions = GlobalFunctions()

                // requireActivity throws if the fragment is no longer attached when the button is
                // clicked.
                globalFunctions.logoutApplication(view!!.context, requireActivity())
            }
        })

        return rootView
    }



    private inner class MyWebViewClient constructor(progressBar : AVLoadingIndicatorView) : WebViewClient() {

        val progressBar: AVLoadingIndicatorView

        init {
            this.progressBar = progressBar
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            progressBar.visibility = View.VISIBLE
        }

        /**
         * Returning false lets the WebView load the URL itself. Returning true tells it that the
         * app has handled the link.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links whose URL ends with this marker stay in the WebView. Every other link opens
            // in an external ACTION_VIEW activity.
            if (url.endsWith("AHMHRESS003:1")) {
                // This is my domain
                return false
            }

            // Otherwise it's not my domain
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                view.getContext().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If no app can open the link, the failure is only logged. True is still returned,
                // so nothing loads.
                Log.e("Error", e.message.toString())
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Runs after every finished load, including navigations inside the WebView, so
            // custom_view() is re-run on each page.
            injectScriptFile(view!!)

            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Only a failure of the main document switches to the error panel. Errors in
                // subresources such as images or scripts are ignored.
                if (request!!.isForMainFrame){
                    goToErrorPage()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Only status 500 of the main page switches to the error panel. Other HTTP errors
                // leave the WebView showing.
                if (errorResponse!!.statusCode == 500 && request!!.isForMainFrame){
                    goToErrorPage()
                }
            }
        }
    }

    private fun injectScriptFile(view : WebView) {
        try {
            // A javascript: URL evaluates the expression in the page that is currently loaded, not
            // in a new document.
            view.loadUrl("javascript: custom_view();")
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the WebView and indicator with INVISIBLE, which keeps their layout space, and reveals
     * the error panel and re-login button. It is called from WebView callbacks and from the token
     * task on the UI thread.
     */
    fun goToErrorPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(com.ralrovik.hr.R.id.progressBarWebview).visibility = View.INVISIBLE
        viewFragment!!.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).visibility = View.INVISIBLE
        viewFragment!!.findViewById<LinearLayout>(com.ralrovik.hr.R.id.layoutWebViewError).visibility = View.VISIBLE
        viewFragment!!.findViewById<Button>(com.ralrovik.hr.R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * Exact inverse of goToErrorPage, restoring the loading state.
     */
    private fun goToStartPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(com.ralrovik.hr.R.id.progressBarWebview).visibility = View.VISIBLE
        viewFragment!!.findViewById<WebView>(com.ralrovik.hr.R.id.webViewContent).visibility = View.VISIBLE
        viewFragment!!.findViewById<LinearLayout>(com.ralrovik.hr.R.id.layoutWebViewError).visibility = View.INVISIBLE
        viewFragment!!.findViewById<Button>(com.ralrovik.hr.R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }
}
