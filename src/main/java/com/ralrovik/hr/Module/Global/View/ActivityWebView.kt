/*
 * Shows one authenticated web page inside a WebView, picking the page from the "title" extra and
 * handing some links to other apps. onCreate maps the title to a suffix, configures the WebView,
 * then fetches an access token on a background thread. Back on the UI thread it either loads a
 * base URL plus token plus that suffix, or switches to the error layout. MyWebViewClient drives
 * the progress indicator, injects per-title scripts and sets statusWebView once a page has
 * finished. Until statusWebView is set, back navigation closes the screen; after it, the page's
 * own script functions decide between stepping back inside the page and closing.
 */
package com.ralrovik.hr.Module.Global.View

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.DataPersonal.View.ActivityDataPersonal
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.IOException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Shared state between onCreate, the web clients and the back handlers is held in the fields
 * below, so every callback reads the values onCreate set up.
 */
class ActivityWebView : AppCompatActivity() {

    /**
     * Assigned in onCreate before any page load and dereferenced with !! in onPageStarted and
     * onPageFinished, so it must be set before the WebView client runs.
     */
    var progressBar: AVLoadingIndicatorView? = null
    /**
     * Read only in onPageFinished: when true, an error message is shown instead of injecting the
     * per-title script.
     */
    var statusError = false
    /**
     * Stays false until the first onPageFinished; while false, both back handlers call
     * onBackPressed directly instead of querying page scripts that may not exist yet.
     */
    var statusWebView = false
    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and
     * onActivityResult; it is nulled after delivery so each request gets exactly one answer.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Callback consulted only by the pre-Lollipop branch of onActivityResult.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Text appended after '#' in the loaded URL; shouldOverrideUrlLoading keeps any URL ending
     * with it inside the WebView. It stays empty when the title matches no branch of the when
     * below.
     */
    var urlString = ""
    /**
     * The "title" extra, used both as the action bar title and as the key that selects the suffix,
     * base URL, back behaviour and injected script.
     */
    var from = ""

    /**
     * Request code sent with the ACTION_GET_CONTENT picker and checked in onActivityResult to
     * match the result to the stored callback.
     */
    private val REQUEST_SELECT_FILE = 100
    /**
     * Request code checked by the pre-Lollipop branch of onActivityResult.
     */
    private val FILECHOOSER_RESULTCODE = 1

    /**
     * Setup runs in a fixed order: views and visibility first, then the title-to-suffix mapping,
     * optional cache clearing, WebView settings and clients, and finally the asynchronous token
     * fetch that triggers the load. The clients must be attached before loadUrl runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Must be assigned before the async load, because the WebView client uses it with !!.
        progressBar = findViewById<View>(R.id.progressBarWebview) as AVLoadingIndicatorView

        // Resets the start layout: progress indicator and WebView visible, error layout and
        // re-login button hidden.
        goToStartPage()

        // The !! throws if the activity was started without a "title" extra.
        from = intent.getStringExtra("title")!!
        supportActionBar!!.title = from
        val layoutWebViewError = findViewById<LinearLayout>(R.id.layoutWebViewError)
        layoutWebViewError.visibility = View.INVISIBLE

        // Each known title maps to its own suffix. For example, "Info Cuti" makes urlString
        // "AHMHRNTM107:1", which is later appended after '#'.
        when (from) {
            "Pengobatan" -> {
                urlString = "AHMHRMES011:1"
            }
            "Point Submission" -> {
                urlString = "AHMGAESP012:1"
            }
            "Info Cuti" -> {
                urlString = "AHMHRNTM107:1"
            }
            "Realisasi Ketidakhadiran" -> {
                urlString = "AHMHRMES018:1"
            }
            "Pengajuan Ketidakhadiran dan Lampiran" -> {
                urlString = "AHMHRNTM084:1"
            }
            "Pengajuan Ketidakhadiran" -> {
                urlString = "AHMHRNTM023:1"
            }
            "Pengumpulan Lampiran" -> {
                urlString = "AHMHRNTM025:1"
            }
            "Persetujuan" -> {
                urlString = "AHMITWFS001:1"
            }
            "Laporan Kehadiran" -> {
                urlString = "AHMHRMES026:1"
            }
            "BPKB" -> {
                urlString = "AHMHRESS022:1"
            }
        }

        // One-shot clearing of cache, form data, history and find matches. The flag is reset so
        // later openings keep their cache until something sets it again.
        if (settings.cacheStatusWebview) {
            findViewById<WebView>(R.id.webViewContent).clearCache(true)
            findViewById<WebView>(R.id.webViewContent).clearFormData()
            findViewById<WebView>(R.id.webViewContent).clearHistory()
            findViewById<WebView>(R.id.webViewContent).clearMatches()
            settings.cacheStatusWebview = false
        }

        val mWebSettings = findViewById<WebView>(R.id.webViewContent).settings
        // JavaScript is needed because the back handlers and injectScriptFile call page functions,
        // and the page calls the bridge added below.
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.domStorageEnabled = true
        mWebSettings.setBuiltInZoomControls(true)
        mWebSettings.displayZoomControls = true
        // The file and content access settings let the page reach local files and content URIs,
        // such as files returned through the chooser.
        mWebSettings.allowFileAccess = true
        mWebSettings.allowFileAccessFromFileURLs = true
        mWebSettings.setAppCacheEnabled(true)
        mWebSettings.allowContentAccess = true
        mWebSettings.setAppCachePath(this.cacheDir.path)
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // Exposes WebAppInterface to page scripts as window.Android; the script injected for
        // "Pengajuan Ketidakhadiran dan Lampiran" calls Android.showToast through it.
        findViewById<WebView>(R.id.webViewContent).addJavascriptInterface(WebAppInterface(this), "Android")

        val myWebView = MyWebViewClient()
        // Stores the page's callback and opens a picker accepting any MIME type. Returning true
        // commits to invoking the callback later, which onActivityResult does.
        findViewById<WebView>(R.id.webViewContent).setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                uploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                return true
            }
        })

        findViewById<WebView>(R.id.webViewContent).setWebViewClient(myWebView)

        // Written on the background thread and read later inside uiThread. It stays false if
        // getAccessToken throws, which leads to the error page.
        var statusToken = false
        doAsync {
            try {
                statusToken = ProfileHelper().getAccessToken()
            } catch (e: Exception) {
                uiThread {
                    Log.e("Error", e.message.toString())
                }
            } finally {
                // Runs in finally, so after both success and exception the UI thread either loads
                // the page or shows the error layout.
                uiThread {
                    if (statusToken) {
                        // These five titles load from UrlWebViewReDesign with "#" before the
                        // suffix; every other title loads from UrlWebView with "&#". Double quotes
                        // are stripped from the token, so a stored "\"abc\"" is sent as abc.
                        if (from in arrayOf("Pengobatan", "Info Cuti", "Laporan Kehadiran", "Realisasi Ketidakhadiran", "Pengajuan Ketidakhadiran dan Lampiran")) {
                            findViewById<WebView>(R.id.webViewContent).loadUrl(GlobalVariable.WebServiceUrls().UrlWebViewReDesign + settings.accessToken.replace("\"", "") + "&loadforms=1&appheader=0#" + urlString)
                        } else {
                            findViewById<WebView>(R.id.webViewContent).loadUrl(GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace("\"", "") + "&loadforms=1&appheader=0&#" + urlString)
                        }
                    } else {
                        goToErrorPage()
                    }
                }
            }
        }

        // The re-login button, shown only by goToErrorPage, logs the user out through
        // GlobalFunctions.
        findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener { GlobalFunctions().logoutApplication(it.context, this) }
    }

    /**
     * Hands the picked file back to the page's chooser callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results for other request codes, or arriving with no pending callback, are ignored.
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null) {
                return
            }
            // parseResult turns the result code and data into the Uri array the page expects; a
            // cancelled pick gives null. Nulling the field afterwards frees the chooser for the
            // next request.
            uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            uploadMessage = null
        } else  {
            if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
                return
            }
            val result = intent.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }

    /**
     * Toolbar Up button handling. The evaluateJavascript replies arrive asynchronously, so any
     * onBackPressed triggered inside them runs after this method has already returned super's
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (statusWebView){
                if (from == "Info Cuti") {
                    // Reads the value of the page element 'webViewState'. The reply is
                    // JSON-encoded, so quotes are stripped before comparing; "\"detail\"" becomes
                    // detail. For "Info Cuti", only "detail" keeps the user in the page by
                    // switching it to the list view; every other reply closes the screen.
                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                        "javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();"
                    ) { s ->
                        when (s.toString().replace("\"", "")) {
                            "list" -> {
                                onBackPressed()
                            }
                            "detail" -> {
                                findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                                    "javascript: if(typeof changeState == 'function') changeState('list');", null
                                )
                            }
                            "null" -> {
                                onBackPressed()
                            }
                            else -> {
                                onBackPressed()
                            }
                        }
                    }
                } else {
                    // For "Laporan Kehadiran" the rule is reversed: "list" or "null" closes the
                    // screen, and any other state is switched back to the list view.
                    if (from == "Laporan Kehadiran"){
                        findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                            "javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();"
                        ) { s ->
                            when (s.toString().replace("\"", "")) {
                                "list" -> {
                                    onBackPressed()
                                }
                                "null" -> {
                                    onBackPressed()
                                }
                                else -> {
                                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                                        "javascript: if(typeof changeState == 'function') changeState('list');", null
                                    )
                                }
                            }
                        }
                    } else {
                        // Other titles ask the page for getNavigationLength; the reply is "null"
                        // when the function is not defined. A length above 2 steps back inside the
                        // page with _fwm_formBack (for example, 3 steps back), while 2 or less
                        // closes the screen.
                        findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                            "javascript:  if(typeof getNavigationLength == 'function') getNavigationLength();"
                        ) { s ->
                            if (s != "null") {
                                if (Integer.parseInt(s) > 2) {
                                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                                        "javascript: if(typeof _fwm_formBack == 'function') _fwm_formBack();", null
                                    )
                                } else {
                                    onBackPressed()
                                }
                            } else {
                                onBackPressed()
                            }
                        }
                    }
                }
            } else {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Hardware back key, following the same three rules as the toolbar handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Before the first page finishes, back goes straight to onBackPressed, as in the toolbar
        // handler.
        if(statusWebView){
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if (from == "Info Cuti") {
                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                        "javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();"
                    ) { s ->
                        when (s.toString().replace("\"", "")) {
                            "list" -> {
                                onBackPressed()
                            }
                            "detail" -> {
                                findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                                    "javascript: if(typeof changeState == 'function') changeState('list');", null
                                )
                            }
                            "null" -> {
                                onBackPressed()
                            }
                            else -> {
                                onBackPressed()
                            }
                        }
                    }
                } else {
                    if (from == "Laporan Kehadiran"){
                        findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                            "javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();"
                        ) { s ->
                            when (s.toString().replace("\"", "")) {
                                "list" -> {
                                    onBackPressed()
                                }
                                "null" -> {
                                    onBackPressed()
                                }
                                else -> {
                                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                                        "javascript: if(typeof changeState == 'function') changeState('list');", null
                                    )
                                }
                            }
                        }
                    } else {
                        // Same navigation-length rule as the toolbar handler: more than 2 means an
                        // in-page back, otherwise the screen closes.
                        findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof getNavigationLength == 'function') getNavigationLength()") { s ->
                            if (s != "null"){
                                if (Integer.parseInt(s) > 2) {
                                    findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: if(typeof _fwm_formBack == 'function') _fwm_formBack();", null)
                                } else {
                                    onBackPressed()
                                }
                            } else {
                                onBackPressed()
                            }
                        }
                    }
                }
                // Consumes the back key so the default back handling does not run while the
                // asynchronous script reply is still pending.
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Inner class, so it can read urlString, from and progressBar, and call goToErrorPage and
     * injectScriptFile on the activity.
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shown at each page start and hidden again in onPageFinished.
            progressBar!!.visibility = View.VISIBLE
        }

        /**
         * Returning false keeps a URL in the WebView; returning true means it was handed to
         * another app or ignored. Checks run in order and the first match wins.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {

            val uri = url.toUri()
            val host: String = uri.host.orEmpty()
            // URLs ending with the suffix stay in the WebView, including the page's own initial
            // URL.
            if (url.endsWith(urlString)) {
                return false
            }
            // Any URL containing "mailto:" is passed to the system to open.
            if (url.contains("mailto:")) {
                val openUrl = url.toUri()
                val intent = Intent(Intent.ACTION_VIEW, openUrl)
                startActivity(intent)
                return true
            } else {
                // Case-insensitive prefix test. The plateno handler is a longer prefix of the
                // general File.ashx one, so it must be checked first; it opens externally with the
                // token appended.
                if (url.lowercase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler+"handlers/File.ashx?plateno").lowercase())) {
                    val openUrl = (url+"&token="+settings.accessToken.replace("\"", "")).toUri()
                    val intent = Intent(Intent.ACTION_VIEW, openUrl)
                    startActivity(intent)
                    return true
                } else {
                    if (url.lowercase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler+"handlers/File.ashx").lowercase())){
                        // File.ashx URLs containing "id" are downloaded first, then opened from
                        // local storage.
                        if (url.contains("id")) {
                            // A non-cancelable dialog blocks the screen until the download either
                            // finishes or fails.
                            val dialog = ProgressDialog(this@ActivityWebView)
                            dialog.setMessage("Sedang mengunduh...")
                            dialog.setCancelable(false)
                            dialog.show()

                            // Takes the text after the last "id=" up to the next '&'. For example,
                            // "...File.ashx?id=a.pdf&x=1" gives "a.pdf".
                            val filename = url.substring(url.lastIndexOf("id=")+3).substringBefore("&")
                            var fileuri:Uri?=null
                            doAsync {
                                try {
                                    // A null returned Uri, or an exception, leaves fileuri null,
                                    // which the finally block treats as failure.
                                    fileuri = DownloadHelper().downloadFile(
                                        this@ActivityWebView,
                                        url + "&token=" + settings.accessToken.removeSurrounding("\""), filename
                                    )
                                } catch (e:Exception) {
                                    Log.e("Download", e.toString())
                                    dialog.dismiss()
                                } finally {
                                    uiThread {
                                        // On failure, closes the dialog and stops without opening
                                        // anything.
                                        if (fileuri == null) {
                                            dialog.dismiss()
                                            return@uiThread
                                        }
                                        val file = File(GlobalFunctions().getFilePath(this@ActivityWebView, filename))
                                        val path = GlobalFunctions().getFilePath(this@ActivityWebView, filename)


                                        // Above Marshmallow the viewer is started directly;
                                        // otherwise it goes through a chooser with new-task flags.
                                        // Both paths use the downloaded Uri, the MIME type from
                                        // showLampiranDetail and a read-permission grant.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                            val intent = Intent()
                                            val photoURI = FileProvider.getUriForFile(this@ActivityWebView, applicationContext.packageName + ".provider", file);
                                            intent.action = Intent.ACTION_VIEW
                                            intent.setDataAndType(fileuri,GlobalFunctions().showLampiranDetail(filename))
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            startActivity(intent)
                                        }
                                        else {
                                            val intent = Intent();
                                            intent.action = Intent.ACTION_VIEW;
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename));
                                            startActivity(Intent.createChooser(intent, "Open File"))
                                        }

                                        dialog.dismiss()
                                    }
                                }
                            }

                        } else {
                            // File.ashx URLs without "id" are opened externally through a chooser,
                            // with the token appended.
                            val openUrl = (url+"&token="+settings.accessToken.removeSurrounding("\"")).toUri()
                            val intent = Intent(Intent.ACTION_VIEW, openUrl)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(Intent.createChooser(intent, "Open File"))
                        }
                        return true
                    } else {
                        // The URL is compared as-is against the lowercased base. Anything not
                        // under it opens externally, and a missing handler app is only logged, so
                        // the tap does nothing.
                        if(!url.startsWith(GlobalVariable.WebServiceUrls().UrlFileHandler.lowercase())) {
                            val openUrl = url.toUri()
                            val intent = Intent(Intent.ACTION_VIEW, openUrl)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                Log.e("Error", e.message.toString())
                            }
                            return true
                        } else {
                            // URLs under the file-handler base that are not File.ashx open
                            // externally with the token, started from the WebView's context.
                            val intent = Intent(Intent.ACTION_VIEW, (url+"&token="+settings.accessToken.removeSurrounding("\"")).toUri())
                            view.context.startActivity(intent)
                            return true
                        }
                    }
                }
            }
        }

        /**
         * Runs for every resource the page loads, calling on_load_view each time if the page
         * defines it.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            view!!.findViewById<WebView>(R.id.webViewContent).evaluateJavascript(
                "javascript: if(typeof on_load_view == 'function' ) on_load_view();",
                null
            )
        }

        /**
         * Hides the progress indicator, then either shows an error message or injects the
         * per-title script. statusWebView is set in both cases, so back handling starts querying
         * page scripts from here on.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar!!.visibility = View.GONE
            if (statusError){
                GlobalFunctions().showInformation(this@ActivityWebView, "Terjadi kesalahan saat memuat konten")
            } else {
                injectScriptFile(view!!)
            }
            statusWebView = true
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // Only an HTTP 500 on the main frame switches to the error layout; other statuses and
            // subresource errors are left to the page.
            if (errorResponse!!.statusCode == 500 && request!!.isForMainFrame) {
                goToErrorPage()
            }
        }
    }

    /**
     * Runs a javascript: URL for the current title; titles without a branch get no injection.
     */
    private fun injectScriptFile(view: WebView) {
        try {
            when(from){
                "Persetujuan" -> {

                    // r() re-checks document.readyState every 9 ms until it no longer contains
                    // "in", which means waiting for "complete". The script then hides
                    // mobile-container and polls every 500 ms until totalDataText exists. At that
                    // point it restyles inputs, labels, selects and the filter controls, hides
                    // form headers, adds a cancel handler that removes touch listeners, stops the
                    // timer and shows the container again.
                    view.loadUrl(
                        "javascript: r(function(){var mobilePage = document.getElementsByClassName('mobilePageLoader')[0]; " +
                                "if(mobilePage != null){mobilePage.style.cssText = 'background: white'}" +
                                "var loading = document.getElementsByClassName('loadingBlock')[0]; " +
                                "if(loading != null){loading.style.cssText = 'border:0px; background: white; color: black; font-size: 18px'}" +
                                "document.getElementsByClassName('mobile-container')[0].style.display = 'none'; " +
                                "var timer = setInterval(function(){" +
                                "if(document.getElementsByClassName('totalDataText').length > 0){" +
                                "var input = document.getElementsByTagName('input');" +
                                "var loop; for(loop = 0; loop < input.length; loop++){" +
                                "input[loop].style.cssText = 'height: 40px; font-size: 15px'; }" +

                                "var label = document.getElementsByTagName('label');" +
                                "var loop2; for(loop2 = 0; loop2 < label.length; loop2++){" +
                                "label[loop2].style.cssText = 'color:red; font-size: 14px'; }" +

                                "var select = document.getElementsByTagName('select');" +
                                "var loop3; for(loop3 = 0; loop3 < select.length; loop3++){" +
                                "select[loop3].style.cssText = 'height: 40px; font-size: 15px'; }" +

                                "document.getElementById('AHMITWFS001_btnFilterDefault').style.cssText = 'background-color:#ffffff !important; color: #1ac6ff !important; border: 2px solid #1ac6ff; width: 100%; border-radius: 5px; height: 45px';" +
                                "document.getElementsByClassName('filter-panel')[0].style.cssText = 'padding:10px; box-shadow:0px 0px 1px 0px #888888; margin-bottom: 0px;';" +
                                "var z = document.getElementsByClassName('form-header');" +
                                "var k; for(k = 0; k < z.length; k++){" +
                                "z[k].style.display='none'; } " +
                                "$('.listContainer a').has('span.icon-cancel-2').click(function() {" +
                                "document.querySelectorAll('div.window.shadow')[0].removeEventListener('touchstart', touch2Mouse, true);" +
                                "document.querySelectorAll('div.window.shadow')[0].removeEventListener('touchend', touch2Mouse, true)});" +
                                "clearInterval(timer); " +

                                "document.getElementsByClassName('mobile-container')[0].style.display = 'block'; }}, 500); }); " +
                                "function r(f){/in/.test(document.readyState)?setTimeout('r('+f+')',9):f()}"
                    )
                }
                "Pengajuan Ketidakhadiran dan Lampiran" -> {
                    // Waits until AHMHRNTM084_btn_add_family is defined as a function, then
                    // rebinds that button's click to call Android.showToast and return false. The
                    // bridge call opens the personal data screen.
                    view.loadUrl(
                        "javascript: r(function() {\n" +
                                "    var timer = setInterval(function() {\n" +
                                "        if (typeof AHMHRNTM084_btn_add_family == 'function') {\n" +
                                "            $('#AHMHRNTM084_btn_add_family').click( function AHMHRNTM084_btn_add_family(obj) { console.log('add family'); Android.showToast('test'); return false; });\n" +
                                "            clearInterval(timer);\n" +
                                "        }\n" +
                                "    }, 500);\n" +
                                "});\n" +
                                "\n" +
                                "function r(f) {\n" +
                                "    /in/.test(document.readyState) ? setTimeout('r(' + f + ')', 9) : f()\n" +
                                "}\n"
                    )
                }
                "Pengajuan Ketidakhadiran" -> {
                    // Calls the page's custom_view if it exists; "Pengumpulan Lampiran" runs the
                    // same call.
                    view.loadUrl(
                        "javascript: if(typeof custom_view == 'function' ) " +
                                "custom_view();"
                    )
                }
                "Pengumpulan Lampiran" -> {
                    view.loadUrl(
                        "javascript:  if(typeof custom_view == 'function' ) " +
                                "custom_view();"
                    )
                }
            }

        } catch (e: IOException){
            e.printStackTrace()
        }
    }

    /**
     * Called from the token callback and from onReceivedHttpError. It hides the progress indicator
     * and WebView and shows the error layout with the re-login button.
     */
    fun goToErrorPage(){
        findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * The inverse of goToErrorPage; only onCreate calls it, before the first load.
     */
    private fun goToStartPage(){
        findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }

    // Bridge exposed to page scripts as "Android"; opens the personal data screen.
    class WebAppInterface(private val mContext: Context) {

        /**
         * Callable from page scripts only because of this annotation. The argument is ignored: the
         * method starts ActivityDataPersonal with title "Data Personal" and tab=true, using the
         * activity passed in as its context.
         */
        @JavascriptInterface
        fun showToast(toast: String) {
            val intent = Intent(mContext, ActivityDataPersonal::class.java)
            intent.putExtra("title", "Data Personal")
            intent.putExtra("tab", true)
            mContext.startActivity(intent)
        }
    }
}
