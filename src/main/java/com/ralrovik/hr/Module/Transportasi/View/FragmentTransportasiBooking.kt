/*
 * Shows the transport booking web page in a WebView. onCreateView resets the views to the loading
 * state, configures the WebView and installs MyWebViewClient, then fetches an access token through
 * ProfileHelper on a background thread. Back on the UI thread, that result decides between loading
 * the booking URL with the token and showing the error panel. MyWebViewClient keeps matching URLs
 * inside the WebView, injects a script after each page load and switches to the error panel when
 * the main frame fails. The error panel's button logs the user out.
 */
package com.ralrovik.hr.Module.Transportasi.View

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView
import android.content.ActivityNotFoundException
import android.content.Intent
import java.io.IOException
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentTransportasiBooking : Fragment() {

    private var viewFragment: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.activity_web_view, container, false)
        // This must be stored before goToStartPage runs, because goToStartPage and goToErrorPage
        // find their views through viewFragment and fail with a null pointer otherwise.
        viewFragment = rootView

        // Starts in the loading state: the spinner and WebView are visible, and the error panel
        // and re-login button are hidden.
        goToStartPage()

        // JavaScript has to be on for the script run by injectScriptFile and for the page
        // functions that script calls.
        rootView.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = true

        rootView.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs = true
        rootView.findViewById<WebView>(R.id.webViewContent).settings.setAppCacheEnabled(true)
        rootView.findViewById<WebView>(R.id.webViewContent).settings.allowContentAccess = true

        // Cache files go into the app's cache directory, and LOAD_DEFAULT uses cached copies under
        // the normal HTTP cache rules.
        rootView.findViewById<WebView>(R.id.webViewContent).settings.setAppCachePath(rootView.context.cacheDir.path)
        rootView.findViewById<WebView>(R.id.webViewContent).settings.cacheMode = WebSettings.LOAD_DEFAULT

        val progressBar = rootView.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview)
        val myWebViewClient = MyWebViewClient(progressBar)
        rootView.findViewById<WebView>(R.id.webViewContent).webViewClient = myWebViewClient
        rootView.findViewById<WebView>(R.id.webViewContent).webChromeClient = object  : WebChromeClient() {

        }

        // The token call runs off the main thread, and the WebView is only touched inside
        // uiThread.
        doAsync {

            // The flag stays false if getAccessToken throws, so the finally block then shows the
            // error page.
            var statusToken = false

            try {
                statusToken = ProfileHelper().getAccessToken()
            }
            catch (ex : Exception) {
                uiThread {
                    Log.e("Error", ex.message.toString())
                }
            }

            finally {
                // This runs whether or not the call threw, so either the page loads or the error
                // page is shown, never both.
                uiThread {
                    if (statusToken) {
                        val postID = "#AHMGAATM001:1"
                        // Builds the URL from the base web view URL, the stored token with every
                        // double quote removed, fixed query parameters and postID. For a token
                        // "abc", the URL ends in abc&loadforms=1&appheader=0&#AHMGAATM001:1, which
                        // matches the suffix that shouldOverrideUrlLoading keeps inside the
                        // WebView.
                        val url = GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace("\"", "") + "&loadforms=1&appheader=0&$postID"
                        rootView.findViewById<WebView>(R.id.webViewContent).loadUrl(url)
                    }
                    else {
                        goToErrorPage()
                    }
                }
            }

        }

        rootView.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener {
            GlobalFunctions().logoutApplication(it.context, requireActivity())
        }



        return rootView
    }

    /**
     * This is an inner class so it can call the fragment's injectScriptFile and goToErrorPage.
     */
    private inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView): WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * Only URLs that end with "AHMGAATM001:1" load inside this WebView. Every other
         * link is handed to an outside app through ACTION_VIEW.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            if (url.endsWith("AHMGAATM001:1")){
                return false
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Returning true below stops the WebView from loading the URL itself. If no app can
            // handle the intent, the failure is only logged.
            try {
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("Error", e.message.toString())
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // This runs after every finished load, so the script is injected again after each
            // navigation.
            injectScriptFile(view!!)
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only a failed main-frame load switches to the error page. Errors of sub-resources
            // leave the WebView as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // isForMainFrame needs API 21, which is why the version check exists. On older
                // devices this callback changes nothing.
                if (request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            // Only HTTP status 500 on the main page switches to the error page. Other status codes
            // and sub-resources are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (errorResponse!!.statusCode == 500 && request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }
    }

    /**
     * Runs a script in the page through a javascript: URL. Its helper r checks document.readyState
     * every 9 ms while the state contains "in" (loading or interactive) and runs the wrapped
     * function once the page is complete. That function restyles the loader elements if they exist
     * and hides the first mobile-container. It then polls every 200 ms until a totalDataText
     * element exists, calls the page's mobileOnLoadBooking, left-aligns the filter column through
     * jQuery, stops the timer and shows the container again.
     */
    private fun injectScriptFile(view: WebView) {
        try {
            view.loadUrl("javascript: " +
                    "r( function() {" +
                    "var mobilePage = document.getElementsByClassName('mobilePageLoader')[0]; " +
                    "if(mobilePage != null){" +
                    "mobilePage.style.cssText = 'background: white'" +
                    "}" +
                    "var loading = document.getElementsByClassName('loadingBlock')[0]; " +
                    "if(loading != null){" +
                    "loading.style.cssText = 'border:0px; background: white; color: black; font-size: 18px'" +
                    "}" +
                    "document.getElementsByClassName('mobile-container')[0].style.display = 'none'; " +
                    "var timer = setInterval(function(){" +
                    "if(document.getElementsByClassName('totalDataText').length > 0){" +
                    "{ mobileOnLoadBooking(this) } " +
                    "$('.AHMGAATM001_Filter_RataKiri').css('text-align','left'); " +
                    "clearInterval(timer); " +
                    "document.getElementsByClassName('mobile-container')[0].style.display = 'block'; " +
                    "}" +
                    "}, 200); " +
                    "});function r(f){/in/.test(document.readyState)?setTimeout('r('+f+')',9):f()}")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the spinner and WebView and shows the error panel with its re-login button.
     * WebViewClient callbacks run on the UI thread, so MyWebViewClient can call this directly.
     */
    fun goToErrorPage() {
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * Reverses goToErrorPage and is called only from onCreateView, before any load starts.
     */
    private fun goToStartPage() {
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }
}
