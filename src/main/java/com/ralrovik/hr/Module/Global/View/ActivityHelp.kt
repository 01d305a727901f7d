/*
 * Shows a help screen whose one button either opens a stored help.pdf or downloads it. onCreate
 * looks for the local file and, if found, sets the button label to "Buka". The click handler reads
 * only that label to choose between opening the file and calling downloadBantuan. downloadBantuan
 * fetches an access token on a background thread, returns to the main thread, then starts a second
 * background task that downloads, copies and opens the file. A progress dialog stays up until one
 * of the dismiss calls in that chain runs.
 */
package com.ralrovik.hr.Module.Global.View

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import kotlinx.android.synthetic.main.activity_help.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class ActivityHelp : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        supportActionBar!!.title = "Bantuan"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The label is set only here, so the mode is fixed when the activity is created.
        if (GlobalFunctions().checkFile(this, "help.pdf")) {
            buttonDownload.text = "Buka"
        }

        buttonDownload.setOnClickListener {
            // The button label is the mode flag: "Buka" opens the stored file, and any other label
            // starts a download.
            if (buttonDownload.text == "Buka") {
                val file = File(GlobalFunctions().getFilePath(this, "help.pdf"))
                val directory_path = GlobalFunctions().getFilePath(this,"help.pdf")
                val path: Uri
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    path = FileProvider.getUriForFile(
                        this,
                        applicationContext.packageName + ".provider",
                        file
                    )
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(path, GlobalFunctions().showLampiranDetail(directory_path))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)

                } else {

                    // On API 23 and below, a plain file URI is passed and a chooser lets the user
                    // pick a viewer.
                    path = Uri.fromFile(file)
                    val pdfIntent = Intent()
                    pdfIntent.action = Intent.ACTION_VIEW
                    pdfIntent.type = "*/*"
                    pdfIntent.setDataAndType(path, GlobalFunctions().showLampiranDetail(directory_path))
                    startActivity(Intent.createChooser(pdfIntent, "Bantuan"))
                }
            } else {
                downloadBantuan()
            }
        }

    }

    /**
     * The action-bar Up arrow behaves like Back, and the event is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun downloadBantuan() {
        // Stays false if getAccessToken throws, which sends control to the dismiss branch below.
        var status: Boolean? = false
        val progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Sedang mengunduh...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        doAsync {
            try {
                status = ProfileHelper().getAccessToken()
            } catch (ex: Exception) {
                Log.e("Error Token", ex.toString())
            } finally {
                // Any result other than true, including the false left after an exception, closes
                // the dialog on the main thread.
                if (status != true) uiThread { progressDialog.dismiss() }
                if (status!!) {
                    uiThread {
                        doAsync {
                            var path: Uri? = null
                            try {
                                // The token is appended directly to UrlHelp and read from
                                // settings.accessToken once getAccessToken has returned true.
                                path = DownloadHelper().downloadFile(
                                    this@ActivityHelp,
                                    GlobalVariable.WebServiceUrls().UrlHelp + settings.accessToken,
                                    "help.pdf"
                                )
                                // The download is saved where FileSaveHelper puts it (Downloads);
                                // a copy goes to the folder checkFile and "Buka" read.
                                path?.let { GlobalFunctions().createLocalImageFile(this@ActivityHelp, "help.pdf", contentResolver.openInputStream(it)!!.use { stream -> stream.readBytes() }) }
                            } catch (e: java.lang.Exception) {
                                // Returning here still runs the finally block, so an earlier copy
                                // of help.pdf can still be opened and the dialog is dismissed.
                                return@doAsync
                            } finally {
                                // Open the help file whenever it is present, even if the download failed
                                if (GlobalFunctions().checkFile(this@ActivityHelp, "help.pdf")) {
                                    val file = File(GlobalFunctions().getFilePath(this@ActivityHelp, "help.pdf"))
                                    val directory_path = GlobalFunctions().getFilePath(this@ActivityHelp, "help.pdf")
                                    // This authority is a fixed string, while the button path
                                    // builds it from packageName + ".provider". The two match only
                                    // while the package name is com.ralrovik.hr.
                                    val localPath = FileProvider.getUriForFile(this@ActivityHelp, "com.ralrovik.hr.provider", file)

                                    val pdfIntent = Intent()
                                    pdfIntent.action = Intent.ACTION_VIEW
                                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    pdfIntent.setDataAndType(
                                        localPath,
                                        GlobalFunctions().showLampiranDetail("help.pdf")
                                    )

                                    // After a download, the file always opens through a chooser
                                    // with a content URI and read grant, whatever the API level.
                                    this@ActivityHelp.startActivity(Intent.createChooser(pdfIntent, "Bantuan"))
                                }
                                // Runs whether the download succeeded or failed, after any viewer
                                // launch.
                                progressDialog.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }
}
