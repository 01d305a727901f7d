/*
 * Shows one notification message in full. A serialized PesanModel from the intent fills the title
 * and date at once. The message is then fetched again on a background thread so its HTML content
 * can be rendered in a WebView, and a read call is sent for it. The bookmark and delete buttons
 * run helper calls off the main thread behind a shared progress dialog. MyWebViewClient takes over
 * every link tap and hands it to another activity: mail links, file-handler links (with a token or
 * a download first) and external pages.
 */
package com.ralrovik.hr.Module.Notification.View

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Notification.Model.PesanModel
import com.ralrovik.hr.Module.Notification.Service.NotificationHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_detail_notification.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.format.DateTimeFormatter

class ActivityDetailNotification : AppCompatActivity() {
    private var broadcaster: LocalBroadcastManager? = null
    var progressDialog: ProgressDialog? = null
    /**
     * The pattern gives a two-digit day, a short month name in Indonesian and a four-digit year.
     * It is used for both the intent copy and the fetched copy of the created date.
     */
    var dateFormat = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale("id", "ID"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_notification)
        supportActionBar?.title = "Detil Notifikasi"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        broadcaster = LocalBroadcastManager.getInstance(this)
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage("Sedang memproses...")

        // Without extras nothing is bound, so title, content and buttons stay in their layout
        // state, and only the activity log call below still runs.
        if (intent != null && intent.extras != null) {
            // The extra must be a PesanModel stored under the key "notification", otherwise this
            // cast throws.
            val data = intent.extras!!.getSerializable("notification") as PesanModel
            textViewTitle.text = data.title
            // The WebView is configured before getPesan can load content, so the first page
            // already uses these settings.
            webViewContent.settings.javaScriptEnabled = true
            webViewContent.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewContent.settings.domStorageEnabled = true
            webViewContent.settings.allowFileAccess = true
            webViewContent.settings.allowFileAccessFromFileURLs = true
            webViewContent.settings.setAppCacheEnabled(true)
            webViewContent.settings.allowContentAccess = true
            webViewContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webViewContent.settings.loadWithOverviewMode = true
            webViewContent.settings.useWideViewPort = true
            webViewContent.settings.setDisplayZoomControls(false)
            webViewContent.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            // An initial scale of 1, together with overview mode and wide viewport, makes the page
            // start zoomed out to fit the screen width.
            webViewContent.setInitialScale(1)
            val webViewClient = MyWebViewClient()
            webViewContent.webViewClient = webViewClient

            // The date from the intent copy is shown until the fetched message replaces it.
            textViewDate.text = dateFormat.format(data.created)

            // These two calls start independent background jobs with no ordering between them.
            getPesan(data.id.toString())
            readPesan(data.id.toString())

            // This local variable is captured by the click listener, so each click flips the state
            // left by the previous click rather than the intent's original value.
            var isMarked = data.mark
            // The two branches install the same listener; they differ only in that a marked
            // message gets the "Remove Bookmark" label up front.
            if(data.mark) {
                buttonBookmarkText.text = "Remove Bookmark"
                buttonBookmark.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        isMarked = !isMarked
                        // The new state is sent as "true" or "false", and bookmarkPesan compares
                        // against "true" to pick its toast. The label below flips at once, before
                        // the background call finishes.
                        bookmarkPesan(data.id.toString(), isMarked.toString())
                        buttonBookmarkText.text = if (isMarked) "Remove Bookmark" else "Bookmark"
                    }
                })
            } else {
                buttonBookmark.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        isMarked = !isMarked
                        bookmarkPesan(data.id.toString(), isMarked.toString())
                        buttonBookmarkText.text = if (isMarked) "Remove Bookmark" else "Bookmark"
                    }
                })
            }

            buttonDelete.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    deletePesan(data.id.toString())
                }
            })
        }

        GlobalFunctions().addLogActivity("View", "Lihat Detail Notification", "Notification")
    }

    /**
     * Offline, only the connection error is shown and the intent data stays on screen. A null
     * result from the helper also leaves the intent data unchanged.
     */
    fun getPesan(pesanId: String) {
        if(GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    val data = NotificationHelper().getPesan(pesanId)
                    if(data != null) {
                        uiThread {
                            textViewTitle.text = data.title
                            webViewContent.settings.javaScriptEnabled = true
                            // This turns each two-character sequence of a backslash followed by n
                            // into a real newline. For example, the characters a, \, n, b become
                            // a, newline, b.
                            val contentNew = data.content.replace("\\n", "\n")
                            // The content is wrapped in a page with a viewport tag and table
                            // border, padding and full-width styles, so tables in the message
                            // render readably. Loading it fires the client's page start and finish
                            // callbacks.
                            webViewContent.loadDataWithBaseURL("", "<html><meta name='viewport' content='initial-scale=1.0'/><style type='text/css'>table, td, th {border: 1px solid #ddd; text-align: left;} table{border-collapse: collapse;\nwidth: 100%;}\nth, td {padding: 10px;\n}</style>" + contentNew + "</html>", "text/html", "UTF-8", "");
                            textViewDate.text = dateFormat.format(data.created)
                        }
                    }
                } catch (e: Exception) {
                    uiThread {
                        progressDialog?.dismiss()
                    }

                    Log.e("Error", e.message ?: e.toString())
                } finally {
                    uiThread {}
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * This is fire-and-forget: a failure is only logged and the user sees nothing.
     */
    fun readPesan(pesanId: String) {
        if(GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    NotificationHelper().readPesan(pesanId, "true")
                } catch (e: Exception) {
                    Log.e("Error", e.message ?: e.toString())
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Unlike getPesan and readPesan, this path does no connection check; a failed call simply ends
     * without closing the screen.
     */
    fun deletePesan(pesanId: String) {
        progressDialog?.show()

        doAsync {
            // This flag becomes true only if deletePesan returns without throwing. The finally
            // block runs on both paths and closes the screen only on success.
            var deleted = false
            try {
                NotificationHelper().deletePesan(pesanId)
                deleted = true
            } catch (e: Exception) {
                uiThread {
                    progressDialog?.dismiss()
                }

                Log.e("Error", e.message ?: e.toString())
            } finally {
                uiThread {
                    progressDialog?.dismiss()
                    if (deleted) finish()
                }
            }
        }
    }

    /**
     * The shared dialog blocks the screen while the call runs. A quick second click can still
     * toggle again after it closes.
     */
    fun bookmarkPesan(pesanId: String, isBookmark: String) {
        progressDialog?.show()

        doAsync {
            var bookmarked = false
            try {
                NotificationHelper().bookmarkPesan(pesanId, isBookmark)
                bookmarked = true
            } catch (e: Exception) {
                uiThread {
                    progressDialog?.dismiss()
                }

                Log.e("Error", e.message ?: e.toString())
            } finally {
                uiThread {
                    progressDialog?.dismiss()
                    // Toast choice: a successful call with "true" gives the added message, and a
                    // successful call with any other value gives the removed message. A failed
                    // call shows no toast.
                    if(bookmarked && isBookmark == "true")
                        Toast.makeText(this@ActivityDetailNotification, "Notifikasi berhasil anda masukan list bookmark", Toast.LENGTH_SHORT).show()
                    else if(bookmarked)
                        Toast.makeText(this@ActivityDetailNotification, "Notifikasi berhasil anda hapus dari list bookmark", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The up arrow behaves like the back button, and the item is still passed to the
            // superclass afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This is an inner class so it can reach the activity's views and startActivity.
     */
    inner class MyWebViewClient: WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // This shows the spinner for each load, including the HTML string loaded by getPesan.
            // onPageFinished hides it again.
            progressBarWebview!!.visibility = View.VISIBLE
        }

        /**
         * Every branch returns true, so the WebView never navigates itself and each link leaves
         * this screen. Both sides of each comparison are lowercased, so case in the URL does not
         * matter.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A "mailto:" anywhere in the URL is enough to hand it to a mail app.
            if(url.lowercase().contains("mailto:")){
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
                return true
            } else if(url.lowercase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").lowercase())) {
                // The file handler needs the access token to serve the file
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url + "&token=" + settings.accessToken.replace("\"", "")))
                startActivity(intent)
                return true
            } else if(url.lowercase().contains((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx").lowercase())) {
                // Any "id" substring in the URL selects the download path, not only an "id="
                // parameter.
                if(url.contains("id")) {
                    val progressDialog = ProgressDialog(this@ActivityDetailNotification)
                    progressDialog.setMessage("Sedang mengunduh...")
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                    // File name is the value of the last "id=" parameter, up to the next "&"
                    val fileToDownload = url.substring(url.lastIndexOf("id=") + 3).substringBefore("&")
                    // This is written on the background thread and read in the uiThread block
                    // after the download finishes.
                    var uri: Uri? = null

                    doAsync {
                        try {
                            uri = DownloadHelper().downloadFile(this@ActivityDetailNotification, url, fileToDownload)
                        } catch (e: Exception) {
                            Log.e("Download", e.toString())
                            progressDialog.dismiss()
                        } finally {
                            uiThread {
                                // A failed or null download just closes the dialog and opens
                                // nothing.
                                if (uri == null) { progressDialog.dismiss(); return@uiThread }
                                val filePath = File(GlobalFunctions().getFilePath(this@ActivityDetailNotification, fileToDownload))
                                val uriToOpenFile = GlobalFunctions().getFilePath(this@ActivityDetailNotification, fileToDownload)

                                // Only API levels above M take this path, which opens the file
                                // directly with a read grant. Older versions go through a chooser
                                // instead.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    val shareIntent = Intent()
                                    // The authority must match a FileProvider declared as
                                    // packageName plus ".provider", and getUriForFile throws if
                                    // the file lies outside that provider's configured paths.
                                    val fileUri = FileProvider.getUriForFile(
                                        this@ActivityDetailNotification,
                                        applicationContext.packageName + ".provider",
                                        filePath
                                    )

                                    shareIntent.action = Intent.ACTION_VIEW

                                    // The MIME type comes from
                                    // GlobalFunctions().showLampiranDetail, based on the file
                                    // name.
                                    shareIntent.setDataAndType(uri, GlobalFunctions().showLampiranDetail(fileToDownload))
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    startActivity(shareIntent)
                                }
                                else {
                                    val share = Intent()
                                    share.action = Intent.ACTION_VIEW
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    share.setDataAndType(uri, GlobalFunctions().showLampiranDetail(fileToDownload))
                                    startActivity(Intent.createChooser(share, "Open File"))
                                }

                                progressDialog.dismiss()
                            }
                        }
                    }
                } else {
                    // A File.ashx link with no "id" is opened as is through a chooser, without
                    // downloading.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, "Open File"))
                }

                return true
            } else if(!url.lowercase().startsWith(GlobalVariable.WebServiceUrls().UrlFileHandler.lowercase())) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("Error", e.message.toString())
                }
                return true
            } else {
                // This covers links under the file-handler base that are not File.ashx. Here no
                // ActivityNotFoundException is caught.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)

                return true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBarWebview!!.visibility = View.GONE
        }
    }
}
