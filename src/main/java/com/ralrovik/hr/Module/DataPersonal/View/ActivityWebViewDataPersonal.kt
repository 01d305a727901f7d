/*
 * Shows the personal-data web forms inside a WebView and bridges them to native Android features.
 * On start it checks connectivity and fetches an access token off the main thread, then loads a
 * web URL built from that token, or shows a logout or internet-error popup instead. A
 * WebChromeClient turns page file-upload requests and JavaScript alert/confirm calls into a system
 * file picker and native dialogs. The inner WebViewClient routes each link: form links stay in the
 * WebView and update CURRENT_URL, while mail, file and external links go to other apps or are
 * downloaded first. The home button uses CURRENT_URL to choose between leaving the screen and
 * asking the page to navigate home.
 */
package com.ralrovik.hr.Module.DataPersonal.View

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.wang.avi.AVLoadingIndicatorView

import java.io.File

import kotlinx.android.synthetic.main.activity_web_view_data_personal.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityWebViewDataPersonal : AppCompatActivity() {

    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it with the picked URIs
     * and then clears it.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Code of the form the page last navigated to; it starts at AHMHRMES003 because the first URL
     * loaded ends with that fragment.
     */
    private var CURRENT_URL = "AHMHRMES003"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_data_personal)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("Data Personal")

        //Web View Configuration
        webViewContent.settings.javaScriptEnabled = true
        webViewContent.settings.javaScriptCanOpenWindowsAutomatically = true
        webViewContent.settings.domStorageEnabled = true
        webViewContent.settings.allowFileAccess = true
        webViewContent.settings.allowFileAccessFromFileURLs = true
        webViewContent.settings.setAppCacheEnabled(true)
        webViewContent.settings.allowContentAccess = true
        webViewContent.settings.setAppCachePath(this.cacheDir.path)
        webViewContent.settings.cacheMode = WebSettings.LOAD_DEFAULT

        //Web View Client
        val progressBar = progressBarWebview as AVLoadingIndicatorView
        // Hidden when a page finishes loading, and also hidden by the token callback below once
        // loading is triggered or abandoned.
        val client = MyWebViewClient(progressBar)
        webViewContent.setWebViewClient(client)

        //Web Chrome Client for file upload and JavaScript dialogs
        webViewContent.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Kept so onActivityResult can deliver the chosen file after the picker activity
                // returns.
                uploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*" // set MIME type to filter
                startActivityForResult(intent, REQUEST_SELECT_FILE)
                // Returning true tells the WebView the app owns this request and will call
                // filePathCallback itself.
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                val context = view!!.context
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Perhatian")
                builder.setMessage(message)
                builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> })
                    .create()
                builder.show()
                // The result is confirmed right after the dialog is shown, so the page's alert()
                // returns without waiting for the OK tap.
                result!!.confirm()
                return true
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                val context = view!!.context
                // The page's confirm() gets true from OK and false from Cancel or from dismissing
                // the dialog through the cancel listener.
                AlertDialog.Builder(context)
                    .setTitle("Konfirmasi")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, which -> result!!.confirm() })
                    .setNegativeButton(android.R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which -> result!!.cancel() })
                    .setOnCancelListener { result!!.cancel() }
                    .create()
                    .show()
                return true
            }
        })

        if (GlobalFunctions().checkInternetConnection(this)) {
            // The token request runs on a background thread; every view change is posted back with
            // uiThread.
            doAsync {
                // Stays false if getAccessToken throws, so an exception ends in the logout popup
                // rather than a page load.
                var statusToken = false
                try {
                    statusToken = ProfileHelper().getAccessToken()
                } catch (e: Exception) {
                    uiThread {
                        Log.e("Error", e.message.toString())
                    }
                } finally {
                    // In finally, the load-or-logout decision and hiding the progress bar run
                    // whether the token call succeeded or threw.
                    uiThread {
                        if (statusToken) {
                            // Double quotes are stripped from the stored token before it is
                            // appended; the trailing fragment opens form AHMHRMES003, which
                            // matches the initial CURRENT_URL.
                            val finalUrl = GlobalVariable.WebServiceUrls().UrlWebViewReDesign3 + settings.accessToken.replace("\"", "") + "&loadforms=1&appheader=0&#AHMHRMES003:1"
                            webViewContent.loadUrl(finalUrl)
                        } else {
                            GlobalFunctions().showLogoutPopup(this@ActivityWebViewDataPersonal)
                        }
                        progressBarWebview.visibility = View.GONE
                    }
                }
            }
        } else {
            //Internet Connection Error
            GlobalFunctions().showInternetError(this)
            progressBarWebview.visibility = View.GONE
        }

        // The view is logged on every onCreate, whether or not a connection was found.
        GlobalFunctions().addLogActivity("View", "Lihat Data Personal", "Data Personal")
    }

    fun refreshWebView() {
        webViewContent.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= 21) {
            var results: Array<Uri>? = null
            // Only requests started by onShowFileChooser are handled; other request codes fall
            // through untouched.
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) return
                // parseResult returns null when the picker was cancelled, which tells the page
                // that no file was chosen.
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                uploadMessage!!.onReceiveValue(results)
                // Cleared after one delivery so each WebView callback is answered exactly once and
                // a later chooser starts fresh.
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
     * Declared inner so it can update CURRENT_URL and start activities from the enclosing screen.
     */
    inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links ending in one of the five form codes load inside the WebView (false) and
            // record which form is showing, for the home button.
            if (url.endsWith("AHMHRMES003:1")) {
                CURRENT_URL ="AHMHRMES003"
                return false
            } else if (url.endsWith("AHMHRMES009:1")) {
                CURRENT_URL ="AHMHRMES009"
                return false
            } else if (url.endsWith("AHMHRMES016:1")) {
                CURRENT_URL ="AHMHRMES016"
                return false
            } else if (url.endsWith("AHMHRMES017:1")) {
                CURRENT_URL ="AHMHRMES017"
                return false
            } else if (url.endsWith("AHMHRMES019:1")) {
                CURRENT_URL ="AHMHRMES019"
                return false
            } else if (url.toLowerCase().contains("mailto:")) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } else if (url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlWebViewHandler + "handlers/File.ashx?plateno").toLowerCase())) {
                // The stored token, with quotes removed, is added as a query parameter so the
                // external viewer can fetch the file.
                val uri = Uri.parse(url + "&token=" + settings.accessToken.replace("\"", ""))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } else if (url.toLowerCase().contains(GlobalVariable.WebServiceUrls().UrlWebViewHandler.toLowerCase())) {
                // Handler URLs containing "id" are downloaded and opened locally; other handler
                // URLs are passed to an external app through a chooser.
                if (url.contains("id")) {
                    val progressDialog = ProgressDialog(this@ActivityWebViewDataPersonal)
                    progressDialog.setMessage("Sedang mengunduh...")
                    progressDialog.setCancelable(false)
                    progressDialog.show()

                    // Takes the text after the last "id=" up to the next "&", or to the end when
                    // there is none; for "...?id=cv.pdf&x=1" the filename is "cv.pdf".
                    val filename = url.substring(
                        url.lastIndexOf("id=") + 3,
                        url.indexOf("&", url.lastIndexOf("id=") + 4).let { if (it < 0) url.length else it }
                    )

                    // Set on the background thread and read in the uiThread block; a null value
                    // there means the download failed or threw, so only the dialog is closed.
                    var fileUri: Uri? = null
                    doAsync {
                        try {
                            fileUri = DownloadHelper().downloadFile(this@ActivityWebViewDataPersonal, url, filename)
                        } catch (e: Exception) {
                            Log.e("Download", e.toString())
                            progressDialog.dismiss()
                        } finally {
                            uiThread {
                                if (fileUri == null) {
                                    progressDialog.dismiss()
                                    return@uiThread
                                }
                                val file = File(GlobalFunctions().getFilePath(this@ActivityWebViewDataPersonal, filename))
                                val filePath = GlobalFunctions().getFilePath(this@ActivityWebViewDataPersonal, filename)
                                // On API levels above 23 the viewer is started directly; on older
                                // ones a chooser is shown with new-task and clear-top flags. Both
                                // use the URI returned by the download.
                                if (Build.VERSION.SDK_INT > 23) {
                                    val intent = Intent()
                                    val uri = FileProvider.getUriForFile(
                                        this@ActivityWebViewDataPersonal,
                                        applicationContext.packageName + ".provider",
                                        file
                                    )

                                    intent.action = Intent.ACTION_VIEW
                                    // The MIME type comes from showLampiranDetail applied to the
                                    // local path of the downloaded file.
                                    intent.setDataAndType(fileUri, GlobalFunctions().showLampiranDetail(filePath))
                                    intent.addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    )
                                    startActivity(intent)
                                } else {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.setDataAndType(fileUri, GlobalFunctions().showLampiranDetail(filePath))
                                    startActivity(
                                        Intent.createChooser(
                                            intent,
                                            "Open File"
                                        )
                                    )

                                }

                                // Dismissed only after the viewer intent has been started.
                                progressDialog.dismiss()
                            }
                        }
                    }
                } else {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(
                        Intent.createChooser(
                            intent,
                            "Open File"
                        )
                    )
                }
                return true
            } else if (!url.toLowerCase().startsWith(GlobalVariable.WebServiceUrls().UrlWebViewHandler.toLowerCase())) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("Error", e.message.toString())
                }
                return true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)
                return true
            }
        }

        /**
         * Pairs with onPageStarted so the indicator is visible only while a page is loading.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_refresh, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Leaves the screen only on the first form; on any other form it calls the page's
                // navigateToHome() so the web app goes back within itself.
                if (CURRENT_URL == "AHMHRMES003")
                    onBackPressed()
                else
                    webViewContent.evaluateJavascript("javascript:navigateToHome()",null)
            }

            // Reloads whatever page is showing now, not the URL built in onCreate.
            R.id.action_refresh -> {
                refreshWebView()
            }

            else -> {
            }
        }

        // The super call runs after the local handling, so its return value becomes the result for
        // every item.
        return super.onOptionsItemSelected(item)
    }
}
