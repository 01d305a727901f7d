/*
 * Shows one training invitation passed in through the Intent, loads its HTML body in the
 * background and lets the user accept or decline it by dragging a seek bar to either end. onCreate
 * reads the "training" extra, sets up the WebView and starts getDetailHRInvitation. That call
 * fills the header and the shared type and invitation fields, which the approve dialog later
 * reuses. Releasing the bar at 0 opens the reject dialog and releasing it at 8 opens the approve
 * dialog; closing either dialog puts the bar back at 4. A successful server call ends the activity
 * with RESULT_OK, and links tapped in the WebView are handed to MyWebViewClient.
 */
package com.ralrovik.hr.Module.TrainingInvitation.View

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider

import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DownloadHelper
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingModel
import com.ralrovik.hr.Module.TrainingInvitation.Service.HRTrainingHelper

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_detail_hrtraining_invitation.*

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.format.DateTimeFormatter

class ActivityDetailHRTrainingInvitation : AppCompatActivity() {
    /**
     * Set once in onCreate from the "training" extra. Almost every later method dereferences it
     * with !!, so they all need that extra to have been read.
     */
    var training: HRTrainingModel? = null
    /**
     * Formats DEVENT as day, full month name and four-digit year, with month names from the id-ID
     * locale. It is used both for the header date and in the approve dialog.
     */
    var dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale("id", "ID"))
    /**
     * Filled by getDetailHRInvitation from IINVTYPE: 1 gives "FIKT" and any other value "Non
     * FIKT". Until that load succeeds it stays empty, so an approve dialog opened earlier shows
     * only " - ".
     */
    var type: String = ""
    /**
     * Filled together with type from ISUBJECT: 1 gives "Sharing", 2 gives "Sosialisasi" and
     * anything else "Training".
     */
    var invitation: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_hrtraining_invitation)

        supportActionBar?.title = "HR Training Invitation"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        if (intent != null) {
            // Needs a Serializable HRTrainingModel under "training". A missing extras bundle or a
            // missing value throws here rather than reaching the null check below.
            training = intent.extras!!.getSerializable("training") as HRTrainingModel
            if (training != null) {
                //Init the webview
                this.webViewContent.settings.javaScriptEnabled = true
                this.webViewContent.settings.javaScriptCanOpenWindowsAutomatically = true
                this.webViewContent.settings.domStorageEnabled = true
                this.webViewContent.settings.allowFileAccess = true
                this.webViewContent.settings.allowFileAccessFromFileURLs = true
                this.webViewContent.settings.setAppCacheEnabled(true)
                this.webViewContent.settings.allowContentAccess = true

                // Single-column layout, overview mode, a wide viewport and setInitialScale(1) work
                // together so the page opens zoomed out to fit the view's width.
                this.webViewContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                this.webViewContent.settings.loadWithOverviewMode = true
                this.webViewContent.settings.useWideViewPort = true
                this.webViewContent.settings.displayZoomControls = false
                this.webViewContent.settings.defaultZoom = WebSettings.ZoomDensity.FAR
                this.webViewContent.setInitialScale(1)

                // Tapped links go to this client rather than loading inside the WebView.
                val client = MyWebViewClient()
                this.webViewContent.setWebViewClient(client)

                // The body loads asynchronously, so the title, labels and date fill in only when
                // the request returns.
                getDetailHRInvitation(training!!.IID!!)
            }
        }

        // Both calls run after the WebView setup. setButtonApproveDecline reads training, so it
        // relies on the extra parsed above.
        setApproval()
        setButtonApproveDecline()
    }

    /**
     * A non-null BISATTEND means the invitation already has a response. The card holding the seek
     * bar is then hidden, and the content card gets margins of 20 on all four sides through
     * GlobalFunctions.
     */
    fun setButtonApproveDecline() {
        if (this.training!!.BISATTEND != null) {
            val layoutButton: CardView = this.findViewById(R.id.cardViewButtonResponse)
            layoutButton.visibility = View.GONE

            val layoutContent: CardView = this.findViewById(R.id.cardViewContent)
            GlobalFunctions().setMarginsInnerRelativeLayout(layoutContent, 20, 20, 20, 20)
        }
    }

    /**
     * Makes the seek bar behave as a three-position switch: 0 means reject, 4 is neutral and 8
     * means approve. Any value below 4 snaps to 0 and any value above 4 snaps to 8, each with its
     * own drawable. For example, dragging to 6 jumps to 8 with the approve drawable, and releasing
     * there opens showDialogApprove.
     */
    fun setApproval() {
        if (this.findViewById<SeekBar>(R.id.seekBarApproval) != null) {
            this.findViewById<SeekBar>(R.id.seekBarApproval).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Setting progress inside the listener re-enters onProgressChanged with 0 or
                    // 8. That call lands in the same branch and only reapplies the drawable.
                    if (progress < 4) {
                        this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 0
                        this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progressDrawable =
                            this@ActivityDetailHRTrainingInvitation.resources.getDrawable(R.drawable.custom_button_reject_rounded)

                    } else if (progress == 4) {
                        // Exactly 4 keeps its position and restores the neutral gray drawable.
                        this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progressDrawable =
                            this@ActivityDetailHRTrainingInvitation.resources.getDrawable(R.drawable.custom_button_gray_rounded)

                    } else if (progress > 4) {
                        this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 8
                        this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progressDrawable =
                            this@ActivityDetailHRTrainingInvitation.resources.getDrawable(R.drawable.custom_button_approve_rounded)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                // The decision is made only when the finger lifts, using the snapped value. A
                // release at 4 does nothing.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress == 0) {
                        this@ActivityDetailHRTrainingInvitation.showDialogReject(this@ActivityDetailHRTrainingInvitation)
                    } else if (this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress == 8) {
                        this@ActivityDetailHRTrainingInvitation.showDialogApprove(this@ActivityDetailHRTrainingInvitation)
                    }
                }

            })
        }
    }

    /**
     * The back button and every dismissal return the bar to 4. The confirm button passes the typed
     * comment to declineInvitation, which closes this dialog only after a successful response, so
     * after a failure the dialog stays open for another try.
     */
    fun showDialogReject(activity: Activity) {
        // create dialog reject
        val dialogReject = Dialog(activity)
        dialogReject.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogReject.setCancelable(true)
        dialogReject.setContentView(R.layout.popup_tiket_reject)
        // The comment text is read when the confirm button is clicked, so it may be empty.
        val editTextComment = dialogReject.findViewById<EditText>(R.id.editTextComment)

        val btnNo = dialogReject.findViewById<Button>(R.id.buttonKembali)
        btnNo.setOnClickListener {
            this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 4
            dialogReject.dismiss()
        }

        val btnYes = dialogReject.findViewById<Button>(R.id.buttonTidakHadir)
        btnYes.setOnClickListener {
            declineInvitation(this@ActivityDetailHRTrainingInvitation.training!!.IID!!, editTextComment.text.toString(), dialogReject)
        }
        // Because the dialog is cancelable, this also covers closing by the back key or a touch
        // outside, so the bar never stays at 0 once the dialog is gone.
        dialogReject.setOnDismissListener {
            this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 4
        }
        dialogReject.show()
    }

    /**
     * Shows a summary before accepting: "invitation - type" from the fields, the formatted event
     * date and the title. The header colour uses the same ISUBJECT mapping as
     * getDetailHRInvitation: 1 is orange, 2 is approve and anything else is assigned.
     */
    fun showDialogApprove(activity: Activity) {
        // create dialog approve
        val dialogApprove = Dialog(activity)
        dialogApprove.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogApprove.setCancelable(true)
        dialogApprove.setContentView(R.layout.popup_tiket_approve)
        val textTypeInvitation = dialogApprove.findViewById<TextView>(R.id.textViewTypeInvitation)
        val textCreated = dialogApprove.findViewById<TextView>(R.id.textViewCreatedApprove)
        val textTitle = dialogApprove.findViewById<TextView>(R.id.textViewTitleApprove)
        val btnTypeInvitation = dialogApprove.findViewById<RelativeLayout>(R.id.relativeLayoutTypeInvitation)

        textTypeInvitation.text = invitation + " - " + type
        textCreated.text = dateFormat.format(training!!.DEVENT)
        textTitle.text = training!!.VTITLE
        when {
            training!!.ISUBJECT == 1 -> {
                btnTypeInvitation.setBackgroundResource(R.drawable.custom_button_orange_rounded)
            }
            training!!.ISUBJECT == 2 -> {
                btnTypeInvitation.setBackgroundResource(R.drawable.custom_button_approve_rounded)
            }
            else -> {
                btnTypeInvitation.setBackgroundResource(R.drawable.custom_button_assigned_rounded)
            }
        }

        val btnNo = dialogApprove.findViewById<Button>(R.id.buttonKembali)
        btnNo.setOnClickListener {
            this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 4
            dialogApprove.dismiss()
        }

        val btnYes = dialogApprove.findViewById<Button>(R.id.buttonHadir)
        btnYes.setOnClickListener {
            // The dialog is dismissed right away, before the background accept finishes. Its
            // dismiss listener therefore resets the bar to 4 while the progress dialog is still
            // showing.
            acceptInvitation(this@ActivityDetailHRTrainingInvitation.training!!.IID!!)

            dialogApprove.dismiss()
        }
        dialogApprove.setOnDismissListener {
            this@ActivityDetailHRTrainingInvitation.findViewById<SeekBar>(R.id.seekBarApproval).progress = 4
        }
        dialogApprove.show()
    }

    /**
     * Does nothing but show the internet error when there is no connection. Otherwise a
     * non-cancelable progress dialog blocks input while acceptTraining runs through doAsync, and
     * the outcome is handled in uiThread. A true result shows a dialog whose Done button sets
     * RESULT_OK and finishes the activity. A false result shows an error dialog with a fixed
     * message and leaves the activity open.
     */
    fun acceptInvitation(invitationId: Int) {
        if (GlobalFunctions().checkInternetConnection(this)) {
            val dialog = ProgressDialog(this)
            dialog.setMessage("Sedang memproses...")
            dialog.setCancelable(false)
            dialog.show()

            doAsync {
                try {
                    // Any exception thrown by the helper skips the result branches; the catch
                    // dismisses the progress dialog and shows a toast instead.
                    val result = HRTrainingHelper().acceptTraining(invitationId)
                    uiThread {
                        if (result) {
                            PrettyDialog(this@ActivityDetailHRTrainingInvitation)
                                    .setTitle("Info")
                                    .setIcon(R.drawable.pdlg_icon_success, R.color.colorTHR, null)
                                    .setMessage("Persetujuan berhasil Anda kirim")
                                    .addButton("Done", R.color.pdlg_color_white, R.color.colorTHR, object : PrettyDialogCallback {
                                        override fun onClick() {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }

                                    })
                                    .show()

                            // The progress dialog is dismissed only after the result dialog is
                            // shown, in both branches.
                            dialog.dismiss()
                        } else {
                            val prettyDialog = PrettyDialog(this@ActivityDetailHRTrainingInvitation)
                            prettyDialog
                                    .setTitle("Error")
                                    .setIcon(R.drawable.pdlg_icon_close, R.color.colorPrimary, null)
                                    .setMessage("Quota undangan sudah habis")
                                    .addButton("Done", R.color.pdlg_color_white, R.color.colorPrimary, object : PrettyDialogCallback {
                                        override fun onClick() {
                                            prettyDialog.dismiss()
                                        }

                                    })

                            prettyDialog.show()

                            dialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    uiThread {
                        dialog.dismiss()
                        Toast.makeText(this@ActivityDetailHRTrainingInvitation, "Terjadi kesalahan saat memproses", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Follows the same pattern as acceptInvitation, with two differences. On success it also
     * dismisses the reject dialog passed in, and a false result shows only a toast. The progress
     * dialog is dismissed after either branch.
     */
    fun declineInvitation(invitationId: Int, comment: String, dialogReject: Dialog) {
        if (GlobalFunctions().checkInternetConnection(this)) {
            val dialog = ProgressDialog(this)
            dialog.setMessage("Sedang memproses...")
            dialog.setCancelable(false)
            dialog.show()

            doAsync {
                try {
                    val result = HRTrainingHelper().declineTraining(invitationId, comment)
                    uiThread {
                        if (result) {
                            dialogReject.dismiss()
                            PrettyDialog(this@ActivityDetailHRTrainingInvitation)
                                    .setTitle("Info")
                                    .setIcon(R.drawable.pdlg_icon_success, R.color.colorTHR, null)
                                    .setMessage("Penolakan berhasil Anda kirim")
                                    .addButton("Done", R.color.pdlg_color_white, R.color.colorTHR, object : PrettyDialogCallback {
                                        override fun onClick() {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }

                                    })
                                    .show()
                        } else {
                            Toast.makeText(this@ActivityDetailHRTrainingInvitation, "Terjadi kesalahan saat memproses", Toast.LENGTH_SHORT).show()
                        }

                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    uiThread {
                        dialog.dismiss()
                        Toast.makeText(this@ActivityDetailHRTrainingInvitation, "Terjadi kesalahan saat memproses", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * The up arrow is routed to onBackPressed so it behaves like the back key. The call still
     * falls through to super and returns its result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches the training detail and uses only its VCONTENTS for the WebView body. The title,
     * labels and date come from the training extra. A null result leaves the view empty, and the
     * progress dialog closes in every case through the finally block.
     */
    fun getDetailHRInvitation(trainingID: Int) {
        val dialog = ProgressDialog(this)
        dialog.setMessage("Sedang memuat...")
        dialog.setCancelable(false)
        dialog.show()

        doAsync {
            try {
                val result = HRTrainingHelper().getDetailHRTraining(trainingID)
                uiThread {
                    if (result != null) {
                        //Webview
                        this@ActivityDetailHRTrainingInvitation.webViewContent.settings.javaScriptEnabled = true
                        // The VCONTENTS fragment is inserted as it is between a wrapper that sets
                        // the viewport and a gray background. A null VCONTENTS throws here, and
                        // the catch logs it.
                        this@ActivityDetailHRTrainingInvitation.webViewContent.loadDataWithBaseURL("", "<html><meta name='viewport' content='initial-scale=1.0'/><style type='text/css'>body{background-color: #eeeeee}</style>" + result.VCONTENTS!! + "</html>", "text/html", "UTF-8", "")

                        this@ActivityDetailHRTrainingInvitation.textViewTitle.text = training!!.VTITLE
                        // For example, IINVTYPE 1 gives "FIKT", while 0 or 3 both give "Non FIKT".
                        this@ActivityDetailHRTrainingInvitation.type = when {
                            training!!.IINVTYPE == 1 -> "FIKT"
                            else -> "Non FIKT"
                        }

                        // Each branch sets the label's background and also yields its text. For
                        // example, ISUBJECT 2 with IINVTYPE 1 gives an approve-coloured label
                        // reading "Sosialisasi | FIKT".
                        this@ActivityDetailHRTrainingInvitation.invitation = when {
                            training!!.ISUBJECT == 1 -> {
                                this@ActivityDetailHRTrainingInvitation.findViewById<TextView>(R.id.textViewTypeInvitation).setBackgroundResource(R.drawable.custom_button_orange_rounded)
                                "Sharing"
                            }
                            training!!.ISUBJECT == 2 -> {
                                this@ActivityDetailHRTrainingInvitation.findViewById<TextView>(R.id.textViewTypeInvitation).setBackgroundResource(R.drawable.custom_button_approve_rounded)
                                "Sosialisasi"
                            }
                            else -> {
                                this@ActivityDetailHRTrainingInvitation.findViewById<TextView>(R.id.textViewTypeInvitation).setBackgroundResource(R.drawable.custom_button_assigned_rounded)
                                "Training"
                            }
                        }

                        this@ActivityDetailHRTrainingInvitation.textViewTypeInvitation.visibility = View.VISIBLE
                        this@ActivityDetailHRTrainingInvitation.textViewTypeInvitation.text = "$invitation | $type"
                        this@ActivityDetailHRTrainingInvitation.textViewCreated.text = dateFormat.format(training!!.DEVENT)
                    }
                }
            } catch (e: Exception) {
                uiThread {
                    dialog.dismiss()
                }

                // The error is logged after the dismiss is queued. The finally block below queues
                // a dismiss again, so the dialog closes whether or not loading succeeded.
                Log.e("Error", e.message ?: e.toString())
            } finally {
                uiThread {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Returns true in every branch, so the WebView itself never navigates and every URL is handed
     * off. The checks run in order: mailto, then the plate-number handler link, then any other
     * File.ashx link, then everything else. The URL and the prefixes are lowercased before
     * comparing.
     */
    internal inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.toLowerCase().contains("mailto:")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            if (url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx?plateno").toLowerCase())) {
                // Appends the stored access token, with double quotes stripped, as a "token"
                // parameter. "&" works here because the matched prefix already contains a query
                // string.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url + "&token=" + settings.accessToken.replace("\"", ""))))
                return true
            }

            // This check uses contains rather than startsWith, so a handler path embedded anywhere
            // in the URL also matches.
            if (url.toLowerCase().contains((GlobalVariable.WebServiceUrls().UrlFileHandler + "handlers/File.ashx").toLowerCase())) {
                // Any occurrence of "id" in the URL selects the download path; other handler links
                // open externally in the else branch.
                if (url.contains("id")) {
                    val progress = ProgressDialog(this@ActivityDetailHRTrainingInvitation)
                    progress.setMessage("Sedang mengunduh...")
                    progress.setCancelable(false)
                    progress.show()

                    // Takes the text between the last "id=" and the next "&". For example,
                    // "...File.ashx?id=report.pdf&x=1" gives "report.pdf". If no "&" follows,
                    // indexOf returns -1, which becomes the URL length, so the rest of the URL is
                    // used.
                    val filename = url.substring(url.lastIndexOf("id=") + 3, url.indexOf("&", url.lastIndexOf("id=") + 4).let { if (it < 0) url.length else it })
                    // Written on the background thread and read in the finally block's uiThread.
                    // It stays null when the download fails, which leads to the toast and early
                    // return.
                    var fileUri: Uri? = null

                    doAsync {
                        try {
                            fileUri = DownloadHelper().downloadFile(this@ActivityDetailHRTrainingInvitation, url, filename)
                        } catch (e: Exception) {
                            Log.e("Download", e.toString())
                            progress.dismiss()
                        } finally {
                            uiThread {
                                if (fileUri == null) {
                                    progress.dismiss()
                                    Toast.makeText(this@ActivityDetailHRTrainingInvitation, "Terjadi kesalahan saat memproses", Toast.LENGTH_SHORT).show()
                                    return@uiThread
                                }
                                val file = File(GlobalFunctions().getFilePath(this@ActivityDetailHRTrainingInvitation, filename))
                                val filepath = GlobalFunctions().getFilePath(this@ActivityDetailHRTrainingInvitation, filename)
                                // Above API 23 the viewer gets fileUri with a type from
                                // showLampiranDetail(filename). Older versions use the type from
                                // filepath and go through a chooser with new-task and clear-top
                                // flags.
                                if (Build.VERSION.SDK_INT > 23) {
                                    val intent = Intent()

                                    FileProvider.getUriForFile(this@ActivityDetailHRTrainingInvitation, applicationContext.packageName + ".provider", file)
                                    intent.action = Intent.ACTION_VIEW
                                    intent.setDataAndType(fileUri, GlobalFunctions().showLampiranDetail(filename))
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    startActivity(intent)
                                } else {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.setDataAndType(fileUri, GlobalFunctions().showLampiranDetail(filepath))
                                    startActivity(Intent.createChooser(intent, "Open File"));
                                }

                                progress.dismiss()
                            }
                        }
                    }

                } else {
                    // Handler links without "id" go straight to an external viewer through a
                    // chooser, with no download.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(intent, "Open File"))
                }


                return true

            }

            // URLs outside UrlFileHandler open in an external viewer. The remaining handler URLs
            // are started from the WebView's own context; both paths leave the WebView.
            if (!(url.toLowerCase().startsWith((GlobalVariable.WebServiceUrls().UrlFileHandler.toLowerCase())))) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            } else {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }
    }
}
