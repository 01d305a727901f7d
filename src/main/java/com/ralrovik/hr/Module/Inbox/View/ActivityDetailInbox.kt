/*
 * Shows one inbox item as a web form in a WebView, built from the InboxModel passed in the
 * launching intent. On create it may clear the WebView's cache. It then fetches an access token on
 * a background thread and, if that succeeds, loads a form URL carrying the token and the item's
 * workflow and document ids. The inner WebViewClient keeps loads of that form inside the WebView
 * and hands mailto links, file-handler links and other URLs to outside apps, downloading
 * attachments first. Shared flags, set from page callbacks and read by a repeating timer and the
 * back handlers, decide whether back steps the form back through a page script or leaves the
 * screen.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_detail_inbox.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityDetailInbox : AppCompatActivity() {
    var toolbar : Toolbar? = null
    var progressBar:AVLoadingIndicatorView? = null
    /**
     * Full form URL, built only after the token check succeeds; stays empty otherwise.
     */
    var url :String = ""
    /**
     * Callback handed over by onShowFileChooser. It is held until onActivityResult delivers the
     * picked file, then cleared so the WebView is answered only once.
     */
    var uploadMessage:ValueCallback<Array<Uri>>? = null
    /**
     * Request code that ties the ACTION_GET_CONTENT result back to uploadMessage.
     */
    private val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Set in onPageFinished. It gates the breadcrumb checks in the timer and in onLoadResource,
     * and no shown code resets it.
     */
    var statusBack = false
    /**
     * Set once the breadcrumb list has had more than two entries. The timer leaves the screen only
     * when the count is back at 2 and this is true, so it does not leave right after the first
     * load.
     */
    var statusBreadcrumb = false
    /**
     * Set together with statusBreadcrumb. It chooses between stepping the form back and calling
     * onBackPressed directly.
     */
    var statusWebView = false
    /**
     * Kept so onDestroy can cancel the polling timer.
     */
    private var timerBack: Timer? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_inbox)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById<View>(R.id.progressBarDetailInbox) as AVLoadingIndicatorView

        // The extra must be present and be an InboxModel, or this cast throws and creation fails.
        var inbox = intent.getSerializableExtra("inbox") as InboxModel

        supportActionBar!!.title = inbox.documentId

        // cacheStatusInbox works as a one-shot request: the WebView is cleared only on the first
        // create after it is set, then the flag is reset.
        if (settings.cacheStatusInbox) {
            webViewContent.clearCache(true)
            webViewContent.clearFormData()
            webViewContent.clearHistory()
            webViewContent.clearMatches()
            settings.cacheStatusInbox = false
        }

        // JavaScript must stay enabled because the breadcrumb checks and the _fwm_formBack call
        // all go through evaluateJavascript.
        webViewContent.settings.javaScriptEnabled = true
        webViewContent.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webViewContent.settings.domStorageEnabled = true
        webViewContent.settings.builtInZoomControls = true
        webViewContent.settings.displayZoomControls = true
        webViewContent.settings.allowFileAccess = true
        webViewContent.settings.allowFileAccessFromFileURLs = true
        webViewContent.webChromeClient = object : WebChromeClient(){
            // Stores the callback and opens a picker for content of any type. Returning true tells
            // the WebView that the app will answer the callback later.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                uploadMessage = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.type = "*/*"
                startActivityForResult(i, REQUEST_SELECT_FILE)
                return true
            }
        }

        // The client gets the same indicator so it can show it on page start and hide it on page
        // finish.
        webViewContent.webViewClient = MyWebViewClient(progressBar!!)
        // Written on the background thread and read in the uiThread block. It stays false if
        // getAccessToken throws, which leads to the failure toast.
        var statusToken:Boolean = false

        doAsync {
            try{
                statusToken = ProfileHelper().getAccessToken()
            }catch (ex:Exception){
                uiThread {
                    Log.e("Error",ex.message.toString())
                }
            }finally {
                // The finally block runs after both success and exception, so the user always gets
                // either the page or the toast.
                uiThread {
                    if(statusToken){
                        val workflowGuid = inbox.workflowGuid
                        val taskGuid = inbox.taskGuid
                        val taskType = inbox.taskType
                        val workflowId = inbox.workflowId
                        val documentId = inbox.documentId
                        // Double quotes are stripped from the stored token before it goes into the
                        // query string.
                        url = GlobalVariable.WebServiceUrls().UrlWebViewReDesign +
                                settings.accessToken.replace("\"", "") +
                                "&wfid=" + workflowId + "&docid=" + documentId +
                                "&loadforms=1&appheader=0#AHMHRMES012:1"
                        webViewContent.loadUrl(url)
                    }else{
                        Toast.makeText(this@ActivityDetailInbox, "Gagal memuat data, silakan coba lagi", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Leave the screen once the form is back at the first breadcrumb level
        val timer = Timer()
        timerBack = timer
        // First run after 1 s, then every 2 s. Each run posts to the UI thread because WebView
        // calls must be made there.
        timer.scheduleAtFixedRate(object : TimerTask(){
            override fun run() {
                runOnUiThread(Runnable {
                    if(statusBack) {
                        webViewContent.evaluateJavascript(
                            "javascript: function getLength(){return document.getElementsByClassName('breadcrumbs')[0].children[0].children.length;} getLength();",
                            object : ValueCallback<String> {
                                override fun onReceiveValue(s: String?) {
                                    try{
                                        // Example: the breadcrumb grew to 3 entries, so
                                        // statusBreadcrumb is true; when it drops back to 2, the
                                        // screen closes. If the script finds no breadcrumb, the
                                        // result is not a number, so toInt throws and the error is
                                        // only logged.
                                        if (s!!.toInt() == 2 && statusBreadcrumb) {
                                            Log.e("Back ketika success : ", "Berhasil")
                                            onBackPressed()
                                        } else {
                                            Log.e("Back Ketika Success : ", "Gagal")
                                        }
                                    }catch (ex:Exception){
                                        Log.e("Error Load Detail Inbox",ex.message.toString())
                                    }


                                }
                            }
                        )
                    }
                })

            }

        }, 1000,2000)

        // Save Log
        var globalFunction = GlobalFunctions()
        // Records that the user viewed an inbox detail.
        globalFunction.addLogActivity("View","Lihat Detail Inbox","Detail Inbox")
    }

    override fun onDestroy() {
        // Stops the timer so it no longer posts script calls after the activity is destroyed.
        timerBack?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Same rule as the back key. A count of 2, or a result that is not a number, leaves
            // the screen; any other count calls _fwm_formBack to step the form back one level.
            // Before statusWebView is set, Up leaves at once.
            android.R.id.home -> if(statusWebView) {
                webViewContent.evaluateJavascript(
                    "javascript: function getLength(){return document.getElementsByClassName('breadcrumbs')[0].children[0].children.length;} getLength();",
                    object : ValueCallback<String> {
                        override fun onReceiveValue(s: String?) {
                            if ((s?.toIntOrNull() ?: 2) == 2) {
                                onBackPressed()
                            }
                            else {
                                webViewContent.evaluateJavascript("javascript: _fwm_formBack();",null)
                            }
                        }
                    }
                )
            }else{
                onBackPressed()
            }

        }

        // Returns the superclass result whatever branch ran above.
        return super.onOptionsItemSelected(item)
    }

    private var mUploadMessage: ValueCallback<Uri>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On API 21 and up, only REQUEST_SELECT_FILE is handled. parseResult turns the result code
        // and data into a Uri array, or null on cancel, and the callback is then cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return
            val result: Uri? = intent.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key: step back within the web form, or leave the screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(statusWebView){
                webViewContent.evaluateJavascript(
                    "javascript: function getLength(){return document.getElementsByClassName('breadcrumbs')[0].children[0].children.length;} getLength();",
                    object : ValueCallback<String> {
                        override fun onReceiveValue(s: String?) {
                            if ((s?.toIntOrNull() ?: 2) == 2) {
                                onBackPressed()
                            }
                            else {
                                webViewContent.evaluateJavascript("javascript: _fwm_formBack();",null)
                            }
                        }
                    }
                )
            }else{
                onBackPressed()
            }
            return true
        }
        // Other keys use the default behaviour
        return super.onKeyDown(keyCode, event)
    }

    /**
     * An inner class, so it can read and set the activity's flags and reach webViewContent.
     */
    inner class MyWebViewClient(progress: AVLoadingIndicatorView) : WebViewClient() {
        val progressBar = progress

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Log.e("Test", Uri.parse(url!!).host.toString())
            progressBar.visibility = View.VISIBLE
        }

        /**
         * The order of checks matters. The form URL, matched by its fragment suffix, returns false
         * so the WebView loads it itself. The plateno handler check uses startsWith on a path that
         * also contains File.ashx, so it must come before the general File.ashx check. Every other
         * branch returns true, so the WebView never navigates away from the form.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            if (url.endsWith("AHMHRMES012:1")) {
                return false
            }else if(url.toLowerCase().contains("mailto:")){
                var uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }else if(url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").toLowerCase())){
                // Appends the access token as a query parameter and opens the link in an outside
                // app.
                var uri = Uri.parse(url+ "&token=" + settings.accessToken)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }else if(url.toLowerCase().contains((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx").toLowerCase())){
                if(url.contains("id")){
                    var dialog = ProgressDialog(this@ActivityDetailInbox)
                    dialog.setMessage("Sedang mengunduh...")
                    dialog.setCancelable(false)
                    dialog.show()

                    // Example: "...File.ashx?id=docs/report.pdf&v=1" gives "docs/report.pdf&v=1"
                    // after "id=", then "docs/report.pdf" before the last "&", and File.name gives
                    // "report.pdf". With no "&", the whole remainder is kept.
                    var filename = File(url.substring(url.lastIndexOf("id=") + 3).substringBeforeLast("&")).name
                    var fileuri: Uri? = null
                    doAsync {
                        try {
                            fileuri = DownloadHelper().downloadFile(
                                this@ActivityDetailInbox,
                                url,
                                filename
                            )
                        }catch (ex:Exception){
                            Log.e("Download",ex.toString())
                            // The dialog is dismissed here on failure and again in the finally
                            // block.
                            dialog.dismiss()
                        }finally {
                            uiThread {
                                // The file is opened only if it now exists locally. The dialog is
                                // dismissed whether or not it does.
                                if(GlobalFunctions().checkFile(this@ActivityDetailInbox, filename)) {
                                    var file = File(GlobalFunctions().getFilePath(this@ActivityDetailInbox, filename))
                                    var pdfURI =
                                        GlobalFunctions().getFilePath(this@ActivityDetailInbox, filename)

                                    // From API 24, file URIs cannot be passed to other apps, so a
                                    // FileProvider content URI with a read grant is used. Its
                                    // authority must match the provider declared for the app.
                                    // Older versions use the Uri returned by downloadFile.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        val contentUri = FileProvider.getUriForFile(this@ActivityDetailInbox, "com.ralrovik.hr", file)
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_VIEW
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        intent.setType("*/*")
                                        // The MIME type comes from showLampiranDetail for the file
                                        // name. setDataAndType replaces the type set just above.
                                        intent.setDataAndType(contentUri, GlobalFunctions().showLampiranDetail(filename))
                                        startActivity(Intent.createChooser(intent, "Open File"));
                                    }else{
                                        var intent = Intent()
                                        intent.action = Intent.ACTION_VIEW
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        intent.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename))
                                        startActivity(Intent.createChooser(intent, "Open File"))
                                    }
                                }
                                dialog.dismiss()
                            }

                        }
                    }
                }else{
                    var uri = Uri.parse(url)
                    var intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                return true
            }else{
                // Other URLs under the file handler base are opened outside through the view's
                // context.
                if (url.toLowerCase().startsWith(GlobalVariable.WebServiceUrls().UrlFileHandler.toLowerCase())) {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(intent)
                    return true
                }
                else{
                    var uri = Uri.parse(url)
                    var intent = Intent(Intent.ACTION_VIEW, uri)
                    // Only this branch catches a missing handler app. It logs the error and still
                    // returns true, so the WebView stays on the form.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("Error", e.message.toString())
                    }
                    return true
                }
            }
        }

        /**
         * Hides the indicator and turns on the breadcrumb checks used by the timer and
         * onLoadResource.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
            statusBack = true
        }

        /**
         * Runs for every resource the page loads. The doAsync block switches straight back to the
         * UI thread, since evaluateJavascript must run there.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            doAsync {
                try {
                    uiThread {
                        if(statusBack) {
                            webViewContent.evaluateJavascript(
                                "javascript: function getLength(){return document.getElementsByClassName('breadcrumbs')[0].children[0].children.length;} getLength();",
                                object : ValueCallback<String> {
                                    override fun onReceiveValue(s: String?) {
                                        try {
                                            // A count above 2 means the user has gone deeper into
                                            // the form. Both flags are then set, and no shown code
                                            // clears them, so back handling uses the form from
                                            // then on.
                                            if (s!!.toInt() > 2) {
                                                statusBreadcrumb = true
                                                statusWebView = true
                                            }
                                        } catch (ex: Exception) {
                                            Log.e("Error Load Detail Inbox", ex.message.toString())
                                        }
                                    }
                                }
                            )
                        }
                    }
                }catch (ex:Exception){
                    Log.e("Error Load Detail Inbox",ex.message.toString())
                }
            }
        }
    }

}
