/*
 * Shows an inbox web page in a WebView inside a fragment, fetching an access token first and
 * loading the page only if that succeeds. On any failure it switches to an error layout with a
 * re-login button. MyWebViewClient decides which links stay in the WebView and which go to other
 * apps, downloads file-handler attachments and opens them, and drives a back button through page
 * JavaScript. File uploads requested by the page go through startActivityForResult, and the
 * pending callback is kept in uploadMessage until onActivityResult delivers the result. The
 * swipe-to-refresh view belongs to the host activity, and refreshing rebuilds this fragment.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.Activity
import android.app.ProgressDialog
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
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.IOException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Web content comes from the token-bearing URL built in onCreateView, and every page event is
 * routed through MyWebViewClient.
 */
class FragmentInboxWebView : Fragment() {
    private var viewFragment: View? = null
    var toolbar: Toolbar?= null
    var imageButtonBack: ImageButton ?= null
    /**
     * Stays false until the first onPageFinished, so onLoadResource skips the JavaScript
     * navigation checks before any page has finished loading.
     */
    var statusBack: Boolean = false
    /**
     * Holds the WebView's file-chooser callback between onShowFileChooser and onActivityResult; it
     * is null when no chooser is pending.
     */
    var uploadMessage: ValueCallback<Array<Uri>>?= null
    /**
     * Request code that onActivityResult matches to pick out the file-chooser result.
     */
    val REQUEST_SELECT_FILE: Int = 100
    /**
     * Taken from the host ActivityMain layout, not from this fragment's own view.
     */
    var swipeRefresh: SwipeRefreshLayout?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fragment_inbox_web_view, container, false)
        // Must be set before goToStartPage and goToErrorPage run, because both dereference
        // viewFragment with !!.
        viewFragment = view

        // Starts in the loading state: progress and WebView visible, error layout and re-login
        // button hidden.
        goToStartPage()
        var activityMain = activity as ActivityMain
        // Requires the host to be an ActivityMain; the cast throws if the fragment is attached to
        // any other activity.
        swipeRefresh = activityMain.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh!!.isRefreshing = false
        // The shared refresh view is disabled while the inbox is shown, even though refreshPage
        // still installs a listener on it.
        swipeRefresh!!.isEnabled = false

        toolbar = view.findViewById<Toolbar>(R.id.toolbarInbox)
        imageButtonBack = view.findViewById<ImageButton>(R.id.imageButtonBack)
        // Each settings line looks up the same WebView again. Script, popup windows, DOM storage,
        // zoom and file access are enabled for the inbox page.
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        view.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true

        view.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = true

        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = true
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs = true

        // Sends the page's file-input requests to an external content picker instead of WebView's
        // default handling.
        view.findViewById<WebView>(R.id.webViewContent).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                uploadMessage = filePathCallback
                var intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"

                // Returning true tells WebView the app will answer through filePathCallback, which
                // onActivityResult does later.
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                return true
            }
        }

        var progressBar = view.findViewById<com.wang.avi.AVLoadingIndicatorView>(R.id.progressWebView)
        view.findViewById<WebView>(R.id.webViewContent).webViewClient = MyWebViewClient(progressBar)

        // Written on the background thread and read in finally on the UI thread. If getAccessToken
        // throws, it stays false and the error page is shown.
        var isatoken = false
        doAsync {
            try {
                isatoken = ProfileHelper().getAccessToken()
            } catch (ex: Exception){
                uiThread {
                    Log.e("Error", ex.message.toString())
                }
            } finally {
                uiThread {
                    if (isatoken){
                        // Every double quote is stripped from the stored token, so a stored token
                        // "abc" is sent as abc. The URL ends with the same suffix that
                        // shouldOverrideUrlLoading checks to keep links inside the WebView.
                        var url = GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.toString().replace("\"","") + "&loadforms=1" + "&appheader=0" + "&#inbox-host.example:1"
                        view.findViewById<WebView>(R.id.webViewContent).loadUrl(url)
                    } else {
                        goToErrorPage()
                    }
                }
            }
        }


        // The re-login button, shown only by goToErrorPage, logs the user out through
        // GlobalFunctions.
        view.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener {
            GlobalFunctions().logoutApplication(it.context, requireActivity() as Activity)
        }

        // Only installs the swipe listener; it does not reload anything itself.
        refreshPage()
        GlobalFunctions().addLogActivity("View","Lihat Inbox","Inbox")
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                // If no chooser is pending, the result is ignored.
                if (uploadMessage == null) return;
                // parseResult turns the picker result into the Uri array WebView expects, or null
                // on cancel, which tells WebView the chooser ended without a file.
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                // Clearing the field means each callback is delivered at most once.
                uploadMessage = null;
            }
        }
    }

    private fun refreshPage() {
        swipeRefresh!!.setOnRefreshListener {
            val fragTransaction = requireFragmentManager().beginTransaction()
            // Detaching and reattaching the fragment rebuilds its view, so onCreateView runs
            // again, fetching a fresh token and reloading the page.
            fragTransaction.detach(this@FragmentInboxWebView).attach(this@FragmentInboxWebView).commit()
            swipeRefresh!!.isRefreshing = false
        }
    }

    /**
     * Takes the progress indicator it shows and hides, and relies on the fragment's
     * imageButtonBack and statusBack.
     */
    inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            Log.e("Test","Masuk onPageStarted")
            // Shown for each page start and hidden again in onPageFinished.
            progressBar.visibility = View.VISIBLE
        }

        /**
         * The checks run in order and the first match wins. Only URLs with the inbox suffix return
         * false and load in the WebView. Every other branch hands the URL to another activity.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.endsWith("inbox-host.example:1")) {
                // This is my web site, so do not override; let my WebView load the page
                return false
            }

            // Matches mailto anywhere in the URL, ignoring case, and opens it with an external
            // app.
            if (url.toLowerCase().contains("mailto:") == true){
                var uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            // Plate-number file links under UrlFileHandler are opened externally with the raw
            // stored token appended. They are caught here before the general handler branch below.
            if (url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").toLowerCase()) == true){
                var uri = Uri.parse(url + "&token=" + settings.accessToken)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            if (url.toLowerCase().contains("handlers/file.ashx") == true){
                // A case-sensitive contains check, so any "id" substring in the URL picks the
                // download path.
                if (url.contains("id")){
                    var starterindx = url.toLowerCase().indexOf("handlers")
                    // Rebases the link onto UrlFileHandler: for a URL …/x/handlers/file.ashx?id=5,
                    // the result is UrlFileHandler + "handlers/file.ashx?id=5".
                    var gabunganurl = GlobalVariable.WebServiceUrls().UrlFileHandler + url.substring(starterindx,url.length)

                    var progressDownload = ProgressDialog(context)
                    progressDownload.setMessage("Sedang mengunduh...")
                    progressDownload.setCancelable(false)
                    progressDownload.show()

                    val dlindex = url.lastIndexOf("id=")
                    // The file name runs from after the last "id=" to the next "&", or to the end
                    // if there is none. For ?id=docs/report.pdf&v=1 the substring is
                    // docs/report.pdf, and File(...).name keeps report.pdf.
                    val andindex = url.indexOf("&", dlindex).let { if (it < 0) url.length else it }
                    var filename = File(url.substring(dlindex + 3, andindex)).name

                    var fileuri: Uri?= null
                    doAsync {
                        try {
                            // removeSurrounding strips quotes only when both ends of the token
                            // have one, unlike the replace used when the page URL is built.
                            fileuri = DownloadHelper().downloadFile(context!!, gabunganurl + "&token=" + settings.accessToken.toString().removeSurrounding("\""), filename)
                        } catch (ex: Exception){
                            Log.e("Download", ex.toString())
                            progressDownload.dismiss()
                        } finally {
                            uiThread {
                                // Returns early if the fragment has been detached while the
                                // download ran.
                                if (context == null) return@uiThread
                                // A null uri means the download failed or threw.
                                if (fileuri == null) {
                                    progressDownload.dismiss()
                                    Toast.makeText(context, "Gagal mengunduh file", Toast.LENGTH_SHORT).show()
                                    return@uiThread
                                }
                                var filePath = GlobalFunctions().getFilePath(context!!, filename)
                                var file = File(filePath)
                                var filedownloadedPath = GlobalFunctions().getFilePath(context!!, filename)

                                try {
                                    // Both branches open the downloaded fileuri with the MIME type
                                    // that showLampiranDetail gives for the file name. The
                                    // older-SDK branch adds new-task flags and wraps the intent in
                                    // a chooser.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                                        val intent = Intent()
                                        val photoUri: Uri = FileProvider.getUriForFile(view!!.context, view!!.context!!.applicationContext.packageName + ".provider", file)
                                        intent.action = Intent.ACTION_VIEW
                                        intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename))
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_VIEW
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename))
                                        startActivity(Intent.createChooser(intent,"Open File"))
                                    }
                                } catch (ex: ActivityNotFoundException) {
                                    Toast.makeText(context, "Cannot found app to open this file", Toast.LENGTH_SHORT).show();
                                }

                                progressDownload.dismiss()
                            }
                        }
                    }
                } else {
                    // Handler links without an id are not downloaded here. The rebased URL with
                    // the token is opened by an external app.
                    var uri = Uri.parse(GlobalVariable.WebServiceUrls().UrlFileHandler + url.substring(url.toLowerCase().indexOf("handlers")) + "&token=" + settings.accessToken.toString().removeSurrounding("\""))
                    var intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                return true
            }

            // Links outside UrlFileHandler, and any left-over links under it, are opened
            // externally. Both branches end by returning true, so the WebView never navigates to
            // them itself.
            if (url.toLowerCase().startsWith(GlobalVariable.WebServiceUrls().UrlFileHandler.toLowerCase()) == false){
                var uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } else {
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view!!.context.startActivity(intent)
            }

            return true
        }
        override fun onPageFinished(view: WebView?, url: String?) {

            super.onPageFinished(view, url)

            progressBar.visibility = View.GONE
            // The listener is set again on every finished page. getNavigationLength's result comes
            // back as a string, "null" when the function is missing, and toIntOrNull maps that to
            // 0.
            imageButtonBack!!.setOnClickListener {
                view!!.findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof getNavigationLength == 'function') getNavigationLength();",
                    ValueCallback<String> { value ->
                        var arrmaxnav = value
                        // Above 2, the page's back function runs and the length is queried again
                        // to decide whether the button stays visible. Otherwise a toast says the
                        // user is on the main page.
                        if ((arrmaxnav.toIntOrNull() ?: 0) > 2 ) {
                            view.findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof _fwm_formBack == 'function') _fwm_formBack();",null)
                            view.findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof getNavigationLength == 'function') getNavigationLength();",
                                ValueCallback<String> { value ->
                                    arrmaxnav = value
                                    if ((arrmaxnav.toIntOrNull() ?: 0) > 2 ){
                                        imageButtonBack!!.visibility =  View.VISIBLE
                                    } else {
                                        imageButtonBack!!.visibility =  View.GONE
                                    }
                                })
                        } else {
                            Toast.makeText(context, "Anda berada pada halaman utama", Toast.LENGTH_SHORT).show()
                        }

                    })
            }

            // From now on, onLoadResource also keeps the back button's visibility in step with the
            // page's navigation length.
            statusBack = true
        }
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)

            if (statusBack == true){
                view!!.findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof getNavigationLength == 'function') getNavigationLength();",
                    ValueCallback<String> { value ->
                        var arrmaxnav: String? = value

                        // The literal "null" string is what evaluateJavascript returns when
                        // getNavigationLength is not defined on the page.
                        if (arrmaxnav != null && arrmaxnav != "null"){
                            if (arrmaxnav!!.toInt() > 2 ){
                                imageButtonBack!!.visibility =  View.VISIBLE
                            } else {
                                imageButtonBack!!.visibility =  View.GONE
                            }
                        }
                    })
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only main-frame failures switch to the error layout; failed sub-resources are
                // ignored.
                if (request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only HTTP 500 on the main frame counts; other status codes leave the page as it
                // is.
                if (errorResponse!!.statusCode == 500 && request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }
    }

    /**
     * Calls the page's custom_view function if it is defined, through a javascript: URL.
     */
    fun injectScript(webView: WebView) {
        try {
            webView.loadUrl("javascript: if(typeof custom_view == 'function') custom_view();")

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * The inverse of goToStartPage: hides progress and WebView and shows the error layout and
     * re-login button.
     */
    fun goToErrorPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressWebView).visibility = View.INVISIBLE

        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE

        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * Needs viewFragment to be set already, because it looks up views through it with !!.
     */
    private fun goToStartPage(){
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressWebView).visibility = View.VISIBLE

        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE

        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }

}
