/*
 * Shows a web form inside a WebView once an access token has been fetched, and switches to an
 * error panel with a re-login button when the token or the main page fails. onCreateView inflates
 * the layout, sets the start visibility, configures the WebView and its two clients, then calls
 * ProfileHelper().getAccessToken on a background thread and, back on the UI thread, either loads
 * the token URL or shows the error panel. MyWebViewClient drives the progress indicator, decides
 * which links leave the app, runs a page script after each load and reports main-frame failures.
 * File uploads pass from onShowFileChooser to onActivityResult through the uploadMessage field,
 * which holds one pending request at a time.
 */
package com.ralrovik.hr.Module.DataPersonal.View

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
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout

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

class FragmetWebViewDataKeluarga : Fragment() {

    /**
     * Set in onCreateView before anything else. goToStartPage and goToErrorPage read it with !!,
     * so calling either one earlier throws.
     */
    private var viewFragment: View? = null
    /**
     * Passed to startActivityForResult by the file chooser and matched again in onActivityResult.
     */
    private val REQUEST_SELECT_FILE = 100
    /**
     * Checked only in the branch of onActivityResult for SDK versions below 21.
     */
    private val FILECHOOSER_RESULTCODE = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.activity_web_view, container, false)
        // Must come before goToStartPage, which reads viewFragment.
        viewFragment = view
        goToStartPage()
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        view.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = true
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs = false
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCacheEnabled(true)
        view.findViewById<WebView>(R.id.webViewContent).settings.allowContentAccess = true
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCachePath(view.context.cacheDir.path)
        view.findViewById<WebView>(R.id.webViewContent).settings.cacheMode = WebSettings.LOAD_DEFAULT

        // The client receives the indicator from this same layout. It shows the indicator when a
        // page starts and hides it when the page finishes.
        view.findViewById<WebView>(R.id.webViewContent).webViewClient = MyWebViewClient(view.findViewById(R.id.progressBarWebview))

        view.findViewById<WebView>(R.id.webViewContent).webChromeClient = object: WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams): Boolean {
                // Stored so that onActivityResult can hand the picked file back to the page.
                // Returning true tells the WebView the app will answer this callback. A second
                // chooser opened before a result arrives overwrites the first callback.
                uploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                return true
            }
        }

        // Written on the background thread and read in the finally block. If getAccessToken
        // throws, the value stays false, so the error panel follows the logged exception.
        var statusToken = false
        doAsync {
            try {
                statusToken = ProfileHelper().getAccessToken()
            } catch (e: Exception) {
                uiThread {
                    Log.e("Error", e.message.toString())
                }
            } finally {
                uiThread {
                    if (statusToken){
                        // The token has its double quotes stripped before it is joined to the base
                        // URL, so a stored value "abc" (quotes included) becomes abc. The URL ends
                        // with the same suffix that shouldOverrideUrlLoading keeps inside the
                        // WebView.
                        val webUrl = GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace("\"","") + "&loadforms=1&appheader=1&#AHMHRESS015:1"
                        view.findViewById<WebView>(R.id.webViewContent).loadUrl(webUrl)
                    }else{
                        goToErrorPage()
                    }
                }
            }
        }
        // This button is visible only on the error panel and logs the user out of the app.
        view.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener {
            GlobalFunctions().logoutApplication(it.context, requireActivity())
        }
        return view
    }

    /**
     * An inner class, so it can call the fragment's injectScriptFile and goToErrorPage.
     */
    private inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView) :
        WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var uri = Uri.parse(url)
            // Links whose URL ends with this string stay inside the WebView. Any other link is
            // handed to an external app through ACTION_VIEW.
            if (url.endsWith("AHMHRESS015:1")) {
                return false
            }
            // A missing handler app is only logged. The method still returns true, so the WebView
            // does not load the link itself either.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("Error", e.message.toString())
            }
            return true
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every finished page, including pages reached by in-WebView links.
            injectScriptFile(view!!)
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // The request-based error callback and isForMainFrame both need API 21, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= 21) {
                // Only a failed main-frame load switches to the error page. Errors in other
                // resources leave the WebView visible.
                if (request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            if (Build.VERSION.SDK_INT >= 21) {
                // HTTP responses other than 500, and those of other resources, are left for the
                // page to show.
                if (errorResponse!!.statusCode == 500 && request!!.isForMainFrame) {
                    goToErrorPage()

                }
            }
        }
    }

    /**
     * Runs custom_view(), a global function that the loaded page is expected to define, by loading
     * a javascript: URL into the current page.
     */
    private fun injectScriptFile(view: WebView) {
        try {
            view.loadUrl("javascript: custom_view();");
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Set by onShowFileChooser and cleared after each delivery, so a null value means no upload is
     * waiting.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Build.VERSION.SDK_INT >= 21) {
            // Results for other request codes, and results with no pending callback, are ignored.
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null) {
                return
            }
            // parseResult turns the result code and the returned intent into an array of URIs, or
            // null when the pick was cancelled, so the page always receives an answer. Clearing
            // the field afterwards lets the next chooser start fresh.
            uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            uploadMessage = null
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return
                }
                val result = data!!.data
                mUploadMessage!!.onReceiveValue(result)
                mUploadMessage = null
            }
        }
    }

    private var mUploadMessage: ValueCallback<Uri>? = null

    /**
     * Also called from the web client and from the token check. INVISIBLE hides the WebView and
     * the indicator while keeping their layout space, and the error layout and re-login button are
     * shown in their place.
     */
    fun goToErrorPage() {
        var view = viewFragment!!
        view.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        view.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        view.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * Reverses goToErrorPage: the indicator and WebView are shown and the error layout and button
     * are hidden. It is called once, when the view is created.
     */
    private fun goToStartPage() {
        var view = viewFragment!!
        view.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        view.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        view.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE

    }

}
