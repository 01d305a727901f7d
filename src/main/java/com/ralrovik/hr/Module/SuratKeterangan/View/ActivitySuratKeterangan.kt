/*
 * Shows a web form inside a WebView and connects it to the Android side. It first fetches an
 * access token on a background thread, then loads the page with the token appended, or shows the
 * logout popup if the fetch fails. MyWebViewClient decides which links stay in the view, which
 * open in outside apps, and which file-handler links are downloaded and opened through a chooser.
 * After the first page finishes loading, resource loads, the up button and the back key read the
 * page's DOM through evaluateJavascript. That result decides whether to leave, cancel the open
 * form, or show the scan button. File-picker and ActivityScan results return through
 * onActivityResult.
 */
package com.ralrovik.hr.Module.SuratKeterangan.View

import android.annotation.SuppressLint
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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.ralrovik.hr.R
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView
import java.io.File
import kotlinx.android.synthetic.main.activity_surat_keterangan.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivitySuratKeterangan : AppCompatActivity() {

    var toolbar: Toolbar? = null
    var progressBar : AVLoadingIndicatorView? = null
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it. It is then cleared so each request is answered once.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Becomes true after the first onPageFinished. Until then, up and back leave the screen
     * directly without asking the page for its state.
     */
    var statusBack : Boolean = false
    val REQUEST_SELECT_FILE = 100
    val FILECHOOSER_RESULTCODE = 1
    var url  : String = ""
    /**
     * Set from the page's vwfguid field as evaluateJavascript returns it, which is a JSON value,
     * so a string keeps its surrounding quotes. It is sent to ActivityScan as the "GUID" extra.
     */
    var GUID : String = ""
    /**
     * Request code that onActivityResult uses to recognise a return from ActivityScan.
     */
    var TAG_REQUEST_SCAN = 500

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surat_keterangan)

        supportActionBar!!.title = "Surat Keterangan"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.progressBarSuratKeterangan) as AVLoadingIndicatorView

        // A one-shot flag kept in settings. When it is set, the WebView's cache, form data,
        // history and find matches are wiped before loading, and the flag is reset so later
        // launches keep their cache.
        if (settings.cacheStatusSuket) {
            webViewContent.clearCache(true)
            webViewContent.clearFormData()
            webViewContent.clearHistory()
            webViewContent.clearMatches()
            settings.cacheStatusSuket = false
        }

        // JavaScript must be on because every page-state check below runs through
        // evaluateJavascript.
        webViewContent.settings.javaScriptEnabled = true
        webViewContent.settings.javaScriptCanOpenWindowsAutomatically = true
        webViewContent.settings.domStorageEnabled = true
        webViewContent.settings.builtInZoomControls = true
        webViewContent.settings.displayZoomControls = true
        webViewContent.settings.allowFileAccess = true
        webViewContent.settings.allowFileAccessFromFileURLs = true

        // Any file input in the page opens a content picker that accepts any MIME type. Returning
        // true tells the WebView the callback will be answered later, from onActivityResult.
        webViewContent.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                uploadMessage = filePathCallback

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                return true
            }
        }

        webViewContent.webViewClient = MyWebViewClient(progressBar!!)

        // Written on the background thread and read in the finally block on the UI thread. It
        // stays false if getAccessToken throws, so an exception also leads to the logout popup.
        var resultToken = false
        doAsync {
            try {
                resultToken = ProfileHelper().getAccessToken()
            } catch (e: Exception) {
                uiThread {
                    Log.e("Error",e.message.toString())
                }
            } finally {
                uiThread {
                    if (resultToken) {
                        // Quotes are removed from the stored token before it is appended. The URL
                        // ends in the fragment that shouldOverrideUrlLoading keeps inside the
                        // WebView.
                        url = GlobalVariable.WebServiceUrls().UrlWebViewReDesign + settings.accessToken.replace("\"","") + "&loadforms=1&appheader=0#AHMHRMES025:1"
                        webViewContent.loadUrl(url)
                    } else {
                        GlobalFunctions().showLogoutPopup(this@ActivitySuratKeterangan)
                    }
                }
            }
        }

        // Only attaches the click listener. Whether the scan layout is visible is decided by
        // checkBarcode.
        scanBarcode()

        GlobalFunctions().addLogActivity("View","Lihat Surat Ketarangan","Surat Keterangan")
    }

    /**
     * Opens ActivityScan with the current GUID under request code TAG_REQUEST_SCAN, so its return
     * restarts this screen in onActivityResult.
     */
    fun scanBarcode(){
        relativeLayoutScanBarcode.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent(this@ActivitySuratKeterangan, ActivityScan::class.java)
                intent.putExtra("GUID",GUID)
                startActivityForResult(intent,TAG_REQUEST_SCAN)
            }
        })
    }

    /**
     * Declared inner so it can start activities and reach webViewContent, statusBack, GUID and
     * checkBarcode.
     */
    inner class MyWebViewClient(progressBar: AVLoadingIndicatorView) : WebViewClient() {
        val progressBar: AVLoadingIndicatorView
        init {
            this.progressBar = progressBar
        }

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * The checks run in order and the first match wins. Returning false lets the WebView load
         * the URL; returning true means it was handled here. For example, a URL ending in
         * "AHMHRMES025:1" stays in the view, while one containing "mailto:" goes to a mail app.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {

            if (url.endsWith("AHMHRMES025:1")){
                return false
            }else if (url.toLowerCase().contains("mailto:")) {
                val mail = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, mail)
                startActivity(intent)
                return true
            } else if (url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").toLowerCase())) {
                val uri = Uri.parse(url + "&token=" + settings.accessToken)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } else if (url.toLowerCase().contains((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx").toLowerCase())) {
                if (url.contains("id")){
                    val progressDialog = ProgressDialog(this@ActivitySuratKeterangan)
                    progressDialog.setMessage("Sedang mengunduh...")
                    progressDialog.setCancelable(false)
                    progressDialog.show()

                    // Set by the background download. It stays null if downloadFile throws, which
                    // the UI block treats as failure. For example,
                    // ".../File.ashx?id=docs/a.pdf&x=1" gives "docs/a.pdf&x=1", then "docs/a.pdf",
                    // then the file name "a.pdf".
                    var fileuri : Uri? = null
                    // file name is the last path part of the value between "id=" and the last "&"
                    val filenames = File(url.substring(url.lastIndexOf("id=") + 3).substringBeforeLast("&")).name
                    doAsync {
                        try {
                            fileuri = DownloadHelper().downloadFile(this@ActivitySuratKeterangan,url,filenames)

                        } catch (e: Exception) {
                            Log.e("Download",e.toString())
                            progressDialog.dismiss()
                        } finally {
                            // Runs on the UI thread whether or not the download succeeded. A null
                            // uri only dismisses the dialog and stops.
                            uiThread {
                                if (fileuri == null) {
                                    progressDialog.dismiss()
                                    return@uiThread
                                }
                                val file = File(GlobalFunctions().getFilePath(this@ActivitySuratKeterangan,filenames))
                                val filePath = GlobalFunctions().getFilePath(this@ActivitySuratKeterangan,filenames)
                                // Both branches open a chooser with the downloaded URI and the
                                // MIME type from showLampiranDetail. The older branch also adds
                                // the NEW_TASK and CLEAR_TOP flags. setDataAndType replaces the
                                // type set just before it.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.type = "*/*"
                                    intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filenames))
                                    startActivity(Intent.createChooser(intent, "Open File"))
                                } else {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filenames))
                                    startActivity(Intent.createChooser(intent, "Open File"))
                                }

                                progressDialog.dismiss()

                            }
                        }
                    }
                }else{
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                return true
            }else if (!url.toLowerCase().startsWith(GlobalVariable.WebServiceUrls().UrlFileHandler.toLowerCase())) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("Error", e.message.toString())
                }
                return true
            }
            // Handler-base URLs that matched none of the checks above also open in an outside app,
            // started through the WebView's context.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            webView.context.startActivity(intent)
            return true
        }

        /**
         * After this, statusBack stays true for the rest of the activity's life, because nothing
         * in this class resets it.
         */
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            progressBar.visibility = View.GONE

            statusBack = true
        }

        /**
         * Called for every resource the page loads. The work hops to the UI thread because WebView
         * methods, including evaluateJavascript, must run there. The try only covers posting that
         * work.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            doAsync {
                try{
                    uiThread {
                        // evaluateJavascript gives a JSON-encoded result, so a missing element
                        // comes back as the text "null", and a state of list arrives as
                        // "\"list\"", hence the quote stripping. Only the list state leads to the
                        // status check; any other state hides the scan button.
                        if (statusBack){
                            // scan button only applies to the list state; also keep the form GUID for scanning
                            webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();", ValueCallback { value ->
                                if (!value.equals("null")) {
                                    if (value.toString().replace("\"","").equals("list")) {
                                        checkBarcode()
                                    } else {
                                        relativeLayoutScanBarcode.visibility = View.GONE
                                    }
                                }
                            })

                            // Re-read on every resource load, so GUID follows whichever form the
                            // page currently shows.
                            webViewContent.evaluateJavascript("javascript: function getGUID(){return document.getElementById('vwfguid').value;} getGUID();", ValueCallback { value ->
                                GUID = value.toString()
                            })
                        }
                    }
                }catch (e:Exception){
                    Log.e("Error Load Detail Inbox",e.message.toString())
                }
            }
        }
    }

    /**
     * Before the first page has finished, up leaves the screen. After that, it leaves when the
     * page state is "list" or the element is missing. Any other state calls the page's
     * ahmhrmes25_cancelAdd and rechecks the scan button. The check runs asynchronously, so the
     * super call returns before the callback acts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            try {
                if (statusBack){
                    webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();", ValueCallback { value ->
                            if (value.toString().replace("\"","").equals("list")) {
                                onBackPressed()
                            } else if (value.toString().replace("\"","").equals("null")) {
                                onBackPressed()
                            } else {
                                webViewContent.evaluateJavascript("javascript: ahmhrmes25_cancelAdd(this);", null)
                                checkBarcode()
                            }
                    })
                }else{
                    onBackPressed()
                }
            }catch (e:Exception){
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On Lollipop and newer, only the array callback is used. parseResult turns the picker's
        // result code and data into the Uri array the page expects, or null when the picker
        // returns no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return
            val result = data?.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }

        // reload this screen after scanning
        if (requestCode == TAG_REQUEST_SCAN){
            // Restarts the screen by finishing and starting the same intent, so the page reloads.
            // This check sits outside the version branch and ignores resultCode, so any return
            // from ActivityScan triggers it.
            finish()
            startActivity(intent)
        }
    }

    /**
     * Reads the innerText of the first element with class StatusSuket. After quote stripping,
     * "Ready To Pickup", compared ignoring case, shows the scan button and any other text hides
     * it. A missing element returns "null", which leaves the visibility unchanged.
     */
    fun checkBarcode() {
        webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementsByClassName('StatusSuket')[0].innerText;} getValue();", ValueCallback { value ->
            if (!value.equals("null")) {
                if (value.toString().replace("\"","").equals("Ready To Pickup",true)) {
                    relativeLayoutScanBarcode.visibility = View.VISIBLE
                } else {
                    relativeLayoutScanBarcode.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Follows the same state rules as the up button, but always consumes the back key. The screen
     * is left only through onBackPressed inside the callback or the fallback branch.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (statusBack){
                webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementById('webViewState').value;} getValue();", ValueCallback { value ->
                    if (value.toString().replace("\"","").equals("list")) {
                        onBackPressed()
                    } else if (value.toString().replace("\"","").equals("null")) {
                        onBackPressed()
                    } else {
                        webViewContent.evaluateJavascript("javascript: ahmhrmes25_cancelAdd(this);", null)
                        checkBarcode()
                    }
                })
            }else{
                onBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
