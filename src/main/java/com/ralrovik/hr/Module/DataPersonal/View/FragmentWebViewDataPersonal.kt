/*
 * Shows a web form for personal data inside a WebView and falls back to an error layout with a
 * re-login button when loading fails. onCreateView first resets the views to the loading state,
 * then configures the WebView and attaches a WebViewClient and a WebChromeClient. A background
 * task fetches an access token through ProfileHelper and, back on the UI thread, either loads the
 * tokenised form URL or shows the error page. The WebChromeClient hands file-chooser requests to
 * an external picker, and onActivityResult returns the picked file to the page. goToStartPage and
 * goToErrorPage switch the same four views through viewFragment, so that field must be set before
 * either runs.
 */
package com.ralrovik.hr.Module.DataPersonal.View

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.IOException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentWebViewDataPersonal : Fragment() {

    /**
     * Holds the WebView's file callback from onShowFileChooser until onActivityResult delivers a
     * result, then is cleared so the same callback is never answered twice.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Request code that onActivityResult matches to recognise the picker started by
     * onShowFileChooser.
     */
    private val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Root view kept so goToStartPage, goToErrorPage and the WebViewClient callbacks, which run
     * outside onCreateView, can find the child views.
     */
    private var viewFragment : View? = null
    /**
     * Read only by the pre-Lollipop branch of onActivityResult together with
     * FILECHOOSER_RESULTCODE.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the view for this fragment
        val view: View = inflater.inflate(R.layout.activity_web_view, container, false)
        viewFragment = view

        // Must come after viewFragment is assigned above, because goToStartPage reaches the views
        // through that field.
        goToStartPage()

        // JavaScript is needed here because injectScriptFile later calls a page function through a
        // javascript: URL.
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        view.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = true
        // File access is allowed in general, but pages loaded from file URLs may not read other
        // file or cross-origin content.
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs = false
        view.findViewById<WebView>(R.id.webViewContent).settings.allowUniversalAccessFromFileURLs = false
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCacheEnabled(true)
        view.findViewById<WebView>(R.id.webViewContent).settings.allowContentAccess = true
        // The app cache lives in the app's own cache directory, and LOAD_DEFAULT lets HTTP cache
        // headers decide whether to use it.
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCachePath(view.context.cacheDir.path)
        view.findViewById<WebView>(R.id.webViewContent).settings.cacheMode = WebSettings.LOAD_DEFAULT

        val progressBar: AVLoadingIndicatorView = view.findViewById(R.id.progressBarWebview)
        // The client gets the indicator so it can show it when a page starts and hide it when the
        // page finishes.
        val client = MyWebViewClient(progressBar)

        view.findViewById<WebView>(R.id.webViewContent).webViewClient = client

        view.findViewById<WebView>(R.id.webViewContent).webChromeClient = @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // The callback is stored for onActivityResult, and returning true tells the
                // WebView that the app will answer it.
                uploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // Any MIME type may be picked, because the page's accepted types in
                // fileChooserParams are not applied.
                intent.type = "*/*"
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                return true
            }
        }

        // Written on the background thread and read in the finally block; it stays false if
        // getAccessToken throws, so the error page is shown.
        var statusToken = false

        doAsync {
            try {
                val TokenHelper = ProfileHelper()
                statusToken = TokenHelper.getAccessToken()

            } catch (e: Exception) {
                uiThread {
                    Log.e("Error", e.message.toString())
                }

            } finally {
                // finally runs after success and after an exception, so the page always ends in
                // either the loaded form or the error state.
                uiThread {
                    if(statusToken){
                        // Quote characters are stripped from the stored token (for example "abc"
                        // becomes abc) and the result is appended directly to UrlWebView. The
                        // fragment ends with AHMHRESS014:1, which is the suffix
                        // shouldOverrideUrlLoading keeps inside the WebView.
                        val dataPersonal = GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace("\"","") + "&loadforms=1&appheader=0&#AHMHRESS014:1"
                        view.findViewById<WebView>(R.id.webViewContent).loadUrl(dataPersonal)
                    }else{
                        goToErrorPage()
                    }
                }
            }
        }

        view.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The re-login button, visible only in the error state, logs the user out of the
                // application.
                GlobalFunctions().logoutApplication(v.context, requireActivity())
            }
        })

        return view
    }

    /**
     * No file is read; this calls custom_view() in the loaded page and runs after every finished
     * page.
     */
    private fun injectScriptFile(view: WebView) {
        try {
            view.loadUrl("javascript: custom_view()")
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private inner class MyWebViewClient internal constructor(val progressBar: AVLoadingIndicatorView) :
        WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shown for every page start, including navigations within the form.
            progressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            // Only URLs ending with this form id stay in the WebView; any other URL goes to an
            // external ACTION_VIEW activity, and returning true cancels the in-WebView load.
            return if (url.endsWith("AHMHRESS014:1")) {
                // This is my web site, so do not override; let my WebView load the page
                false
            } else {
                // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // If no app can handle the URL, the failure is only logged and true is still
                // returned, so nothing loads anywhere.
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("Error", e.message.toString())
                }
                true
            }

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            injectScriptFile(view!!)
            // The indicator is hidden only after the page script has been called.
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A loader error on the main page switches to the error page; failures of
                // sub-resources leave the WebView as it is.
                if(request!!.isForMainFrame){
                    goToErrorPage()
                }
            }
        }

        /**
         * Only status 500 on the main frame switches views; other HTTP errors, such as 404, leave
         * the page showing.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // For HTTP responses, only status 500 on the main page shows the error page.
                if(errorResponse!!.statusCode == 500 && request!!.isForMainFrame){
                    goToErrorPage()
                }
            }
        }

    }

    /**
     * On Lollipop and later, only REQUEST_SELECT_FILE results are handled. parseResult gives null
     * when the picker is cancelled, and passing that null still answers the WebView so the chooser
     * can be opened again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return
            val result = intent!!.data

            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }

    /**
     * Called from onCreateView's token check and from the WebViewClient error callbacks. INVISIBLE
     * hides views while keeping their layout space.
     */
    fun goToErrorPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * Inverse of goToErrorPage: shows the indicator and WebView and hides the error layout and
     * re-login button.
     */
    private fun goToStartPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }
}
