/*
 * Hosts a web-based MCU registration page inside a WebView and bridges it to native Android
 * features. On creation it fetches an access token on a background thread, then loads a URL
 * carrying that token, or shows a logout popup if the fetch fails. The chrome client routes
 * file-input requests to a system picker and turns JavaScript alert and confirm calls into native
 * dialogs. The inner WebViewClient keeps the app's own page in the WebView and sends other links
 * to external apps or to a download-then-open flow. Once a page has finished loading, back
 * navigation asks the page for its current state through JavaScript and acts on the answer.
 */
package com.ralrovik.hr.Module.MCU.View

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable.WebServiceUrls
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.File

import kotlinx.android.synthetic.main.activity_web_view_mcu_registrasi.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Suppress("DEPRECATION")
class ActivityWebViewMCURegistrasi : AppCompatActivity() {
    /**
     * Single-Uri callback read by the pre-Lollipop branch of onActivityResult; after a result is
     * delivered it is set back to null.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Stays false until MyWebViewClient.onPageFinished runs the first time, so until then the back
     * key and the home arrow simply leave the activity without querying the page.
     */
    var statusBack = false

    /**
     * Holds the WebView's pending file callback from onShowFileChooser until onActivityResult
     * delivers the picked files and clears it.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Request code that links startActivityForResult in onShowFileChooser to the matching branch
     * in onActivityResult.
     */
    private val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Reset to the same value whenever shouldOverrideUrlLoading sees a URL ending in the page
     * marker.
     */
    private var CURRENT_URL = "AHMHRMES034"
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_web_view_mcu_registrasi)

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle("MCU Registrasi")

            // JavaScript and DOM storage are turned on here, and the app cache is placed in
            // cacheDir, before any URL is loaded.
            webViewContent.settings.javaScriptEnabled = true
            webViewContent.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewContent.settings.domStorageEnabled = true
            webViewContent.settings.allowFileAccess = true
            webViewContent.settings.allowFileAccessFromFileURLs = true
            webViewContent.settings.setAppCacheEnabled(true)
            webViewContent.settings.allowContentAccess = true
            webViewContent.settings.setAppCachePath(cacheDir.path)
            webViewContent.settings.cacheMode = WebSettings.LOAD_DEFAULT

            val wbClient = MyWebViewClient(progressBarWebview)
            webViewContent.webViewClient = wbClient
            webViewContent.webChromeClient = object : WebChromeClient() {

                // Ignores the accept types in fileChooserParams and asks for any content type.
                // Returning true tells the WebView that the app will answer filePathCallback
                // later.
                override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                    uploadMessage = filePathCallback
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                    return true
                }

                // The JsResult is confirmed right away, not from the OK button, so the page's
                // script resumes while the dialog is still on screen.
                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val context = view!!.context
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle("Perhatian")
                    builder.setMessage(message)
                    builder.setPositiveButton("OK") { dialog, which -> }
                            .create()
                    builder.show()
                    result!!.confirm()
                    return true
                }

                // The JsResult is settled in every way the dialog can close (OK, the cancel
                // button, or dismissal through the cancel listener), so the page's confirm()
                // always gets an answer.
                override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val context = view!!.context
                    AlertDialog.Builder(context)
                            .setTitle("Konfirmasi")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok) { dialog, which -> result!!.confirm() }
                            .setNegativeButton(android.R.string.cancel) { dialog, which -> result!!.cancel() }
                            .setOnCancelListener { result!!.cancel() }
                            .create()
                            .show()
                    return true
                }
            }

            // SetUp Access Token and Load
            var statusToken: Boolean = false

            // When offline, no URL is loaded at all; the error message is shown and the spinner is
            // hidden.
            if (GlobalFunctions().checkInternetConnection(this)) {
                doAsync {
                    try {
                        // If getAccessToken throws, statusToken stays false, so the finally block
                        // below shows the logout popup.
                        statusToken = ProfileHelper().getAccessToken()
                    } catch (exx: Exception) {
                        uiThread {
                            Log.e("Error", exx.message.toString())
                        }
                    } finally {
                        uiThread {
                            progressBarWebview.visibility = View.GONE
                            if (statusToken) {
                                // Quotes are stripped from the stored token. The fragment ends
                                // with "AHMHRMES034:1", which is the suffix
                                // shouldOverrideUrlLoading checks to keep navigation inside the
                                // WebView.
                                var urlSet = WebServiceUrls().UrlWebViewReDesign3 + settings.accessToken.replace("\"","") + "&loadforms=1&appheader=0&#"  + "AHMHRMES034:1"
                                webViewContent.loadUrl(urlSet)
                            } else {
                                GlobalFunctions().showLogoutPopup(this@ActivityWebViewMCURegistrasi)
                            }
                        }
                    }
                }
            } else {
                GlobalFunctions().showInternetError(this)
                progressBarWebview.visibility = View.GONE
            }
        }

    /**
     * Bound to the action_refresh menu item; it reloads whatever page is currently shown,
     * including its fragment.
     */
    fun refreshWebView(){
        webViewContent.reload()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_refresh, menu)
        return true
    }


    /**
     * Confirmation shown when the page reports "addoredit". Only the positive button calls the
     * page's navigate-home function; the neutral button just shows a toast and leaves the page as
     * it is.
     */
    fun popupalert(){

        var builder = AlertDialog.Builder(this)
        builder.setTitle("Konfirmasi")
        builder.setMessage("Apakah Anda Yakin ingin kembali ke halaman depan?")
        builder.setPositiveButton("Ya", DialogInterface.OnClickListener { dialog, which ->
            webViewContent.evaluateJavascript("javascript: ahmhrmes034_navigateToHomeMCURegistrasi();", null)
        })
        builder.setNeutralButton("Tidak", DialogInterface.OnClickListener { _, _ ->
            Toast.makeText(applicationContext, "Batal", Toast.LENGTH_SHORT).show()
        })

        val alert1 = builder.create()
        alert1.show()

    }


    /**
     * Consumes the back key. After a page has loaded, it reads the value of the hidden element
     * ahmhrmes034_statusPage. evaluateJavascript returns that value JSON-encoded, so the quotes
     * are stripped: "home" leaves the activity, "addoredit" asks for confirmation, and any other
     * value calls the page's navigate-home function.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(statusBack){
                webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementById('ahmhrmes034_statusPage').value;} getValue();",
                        ValueCallback<String> {
                            var status = it.toString().replace("\"","")
                            if(status.equals("home")){
                                onBackPressed()
                            }
                            else
                            if(status.equals("addoredit")){
                                popupalert()
                            }
                            else{
                                webViewContent.evaluateJavascript("javascript: ahmhrmes034_navigateToHomeMCURegistrasi();", null)
                            }
                        }
                )
            }
            else{
                onBackPressed()
            }

            return true
        }
        return  super.onKeyDown(keyCode,event)
    }

    /**
     * The toolbar home arrow repeats the back-key logic. Any exception thrown while starting the
     * JavaScript query falls back to leaving the activity, and the method still returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                try {
                    if(statusBack){
                        webViewContent.evaluateJavascript("javascript: function getValue(){return document.getElementById('ahmhrmes034_statusPage').value;} getValue();",
                                ValueCallback<String> {
                                    var status = it.toString().replace("\"","")
                                    if(status.equals("home")){
                                        onBackPressed()
                                    }
                                    else
                                    if(status.equals("addoredit")){
                                        popupalert()
                                    }
                                    else{
                                        webViewContent.evaluateJavascript("javascript: ahmhrmes034_navigateToHomeMCURegistrasi();", null)
                                    }
                                }
                        )
                    }
                    else{
                        onBackPressed()
                    }

                }
                catch(ex:Exception){
                    onBackPressed()
                }
            }
            R.id.action_refresh -> refreshWebView()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * On Lollipop and later, parseResult turns the result code and intent into a Uri array. The
     * callback is cleared afterwards, so a later result cannot reach a callback that has already
     * been answered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(requestCode==REQUEST_SELECT_FILE){
                if(uploadMessage == null) return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                uploadMessage = null
            }

        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return
                val result = intent.data
                mUploadMessage!!.onReceiveValue(result)
                mUploadMessage = null
            }
        }
    }


    /**
     * Shows the loading indicator for each page start and hides it on finish. Finishing a page
     * also sets statusBack, which lets back navigation query the page.
     */
    inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            progressBar.visibility = View.VISIBLE
        }

        /**
         * Branches are checked in order and the first match wins. Returning false lets the WebView
         * load the URL itself; returning true means the app handled it through an intent or a
         * download.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Only URLs ending with the same marker that onCreate appends stay inside the WebView.
            if (url.endsWith("AHMHRMES034:1")) {
                CURRENT_URL = "AHMHRMES034"
                return false
            }
            else if (url.toLowerCase().contains("mailto:")) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }
            else if (url.toLowerCase().startsWith((WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").toLowerCase())) {
                // Appends the unquoted access token as a query parameter before the file link is
                // handed to an external viewer.
                val uri = Uri.parse("$url&token=${settings.accessToken.replace("\"","")}")

                // Intent
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }
             else if (url.toLowerCase().contains(WebServiceUrls().UrlWebViewHandler.toLowerCase())) {

                // Handler URLs that carry an id are downloaded first and then opened. Handler URLs
                // without one are passed straight to a chooser.
                if(url.contains("id=")){
                    // Download the attachment, then open it
                    var dialog = ProgressDialog(this@ActivityWebViewMCURegistrasi)
                    dialog.setMessage("Sedang mengunduh...")
                    dialog.setCancelable(false)
                    dialog.show()

                    // Takes the text after the last "id=" up to the next "&", or to the end of the
                    // string if there is none. For example, "...File?id=report.pdf&x=1" gives
                    // "report.pdf", and "...File?id=a.png" gives "a.png".
                    val filename = url.substring(url.lastIndexOf("id=") + 3, url.indexOf("&",url.lastIndexOf("id=") + 4).let { if (it < 0) url.length else it })
                    doAsync {
                        var fileuri: Uri? = null
                        try {
                            fileuri = DownloadHelper().downloadFile(this@ActivityWebViewMCURegistrasi,url, filename)
                        } catch (ex: Exception) {
                            Log.e("Download",ex.toString())
                            dialog.dismiss()
                        } finally {
                            // Runs on the UI thread whether or not the download threw. A null
                            // fileuri means the download failed, so the dialog is closed, a toast
                            // is shown and nothing is opened.
                            uiThread {
                                if (fileuri == null) {
                                    dialog.dismiss()
                                    Toast.makeText(applicationContext, "Gagal mengunduh file", Toast.LENGTH_SHORT).show()
                                    return@uiThread
                                }
                                val file = File(GlobalFunctions().getFilePath(this@ActivityWebViewMCURegistrasi, filename))
                                val filePath = GlobalFunctions().getFilePath(this@ActivityWebViewMCURegistrasi, filename)
                                // Above API 23, the Uri returned by DownloadHelper is opened
                                // directly with read permission granted. The MIME type is whatever
                                // showLampiranDetail returns for the filename.
                                if (Build.VERSION.SDK_INT > 23) {
                                    var intentUrl = Intent()
                                    var urlFile = FileProvider.getUriForFile(this@ActivityWebViewMCURegistrasi,
                                            applicationContext.packageName + ".provider", file)
                                    intentUrl.setAction(Intent.ACTION_VIEW)
                                    intentUrl.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename))
                                    intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    startActivity(intentUrl)
                                } else {
                                    // Load by Other Application
                                    var intentUrl = Intent()

                                    // Below that level, the same Uri and type are offered through
                                    // a chooser, with flags that start a new task and clear the
                                    // top of the stack.
                                    intentUrl.setAction(Intent.ACTION_VIEW)
                                    intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intentUrl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intentUrl.setDataAndType(fileuri, GlobalFunctions().showLampiranDetail(filename))
                                    startActivity(Intent.createChooser(intentUrl, "Open File"))
                                }
                                dialog.dismiss()

                            }
                        }
                    }

                }
                else{
                    val uri = Uri.parse(url)

                    // Intent
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, "Open File"))
                }


                // Reached after either the download branch or the chooser branch, so the WebView
                // never navigates to a handler URL itself.
                return true
            }
            else if (!url.toLowerCase().startsWith(WebServiceUrls().UrlWebViewHandler.toLowerCase())) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            // Handler URLs that matched none of the branches above are also sent to an external
            // viewer.
            view.context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs for every finished load, so the indicator that was shown in onPageStarted is
            // hidden again even after reloads.
            progressBar.visibility = View.GONE
            statusBack = true
        }
    }

}
