/*
 * Shows one draft innovation proposal, chosen by the noReg extra, using data from
 * InnovationService. Two background loads run at once. dataReview passes the detail to showData,
 * which fills the text views, copies ids into settings, lists attachments in three RecyclerViews
 * and writes each attachment to the local Lampiran table. dataHistoryFlow passes the approval
 * history to showHistoryFlow, which draws a three-step HorizontalStepView for status 7 or 8.
 * Tapping an attachment either previews an image in FragmentDialog or downloads the file with
 * PRDownloader and opens it in another app. Leaving by back or home clears the settings ids and
 * empties the local table.
 */
package com.ralrovik.hr.Module.Innovation.View.detailListInnovation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterAfter
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterBefore
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterStd
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentAfter
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentBefore
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentStd
import com.ralrovik.hr.Module.Innovation.Model.detailModel.Data
import com.ralrovik.hr.Module.Innovation.Model.historyFlow.HistoryFlow
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.Utils.Result
import com.ralrovik.hr.Module.Innovation.Utils.TaskName
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivitySubmitProposal
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.baoyachi.stepview.HorizontalStepView
import com.baoyachi.stepview.bean.StepBean
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.material.card.MaterialCardView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DetailDraftActivity : AppCompatActivity() {

    /**
     * Collects the subscriptions made by insert and actionDeleteData.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Attachment rows for the before list. showData appends to it and the adapter is built on the
     * same list, so it must exist before the first append.
     */
    private lateinit var dataBefore: ArrayList<DataFileAttachmentBefore>
    private lateinit var dataAfter: ArrayList<DataFileAttachmentAfter>
    private lateinit var dataStandar: ArrayList<DataFileAttachmentStd>

    /**
     * One progress dialog shared by dataReview and the download path. It is shown before the work
     * starts and dismissed in each success and error callback.
     */
    val fragmentProgress = FragmentProgress()

    /**
     * Set in onCreate. The safe calls in insert and actionDeleteData skip the database work while
     * it is still null.
     */
    private var lampiranDatabase: DatabaseLampiran? = null

    /**
     * Filled from the intent extras in onCreate. vDocNo is the key for both service calls.
     * vStatus, compared as "7" or "8", picks the card visibility, the revision comment shown and
     * the step layout.
     */
    lateinit var vStatusProposal: String
    lateinit var vStatus: String
    lateinit var vDocNo : String
    lateinit var vTglPengajuan  : String

    /**
     * Copies of the loaded proposal fields, set by showData and read by the buttonPerbaiki
     * handler. They stay null until the detail call succeeds, and the handler turns null into an
     * empty string.
     */
    private var tgl_pengajuan: String? = null
    private var tema_ip: String? = null
    private var no_eks: String? = null
    private var phone: String? = null
    private var proses: String? = null
    private var impact: String? = null
    private var quality: String? = null
    private var biaya: String? = null
    private var pengiriman: String? = null
    private var keselamatan: String? = null
    private var moral: String? = null
    private var noteAtasan: String? = null
    private var noteAHMIC: String? = null

    /**
     * Creates the three lists when the object is constructed, before onCreate, so every lateinit
     * list is set before showData appends to it.
     */
    init {
        dataBefore = ArrayList()
        dataAfter = ArrayList()
        dataStandar = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_draft)

        // Non-cancelable, so a tap outside cannot hide the dialog while a load or download is
        // still running.
        fragmentProgress.isCancelable = false
        lampiranDatabase = DatabaseLampiran.getInstance(this)
        // PRDownloader must be set up before downloadPdfFromInternet runs. Doing it here covers
        // every later attachment tap.
        PRDownloader.initialize(applicationContext)

        supportActionBar?.title = getString(R.string.list_lbl_idea_proposal)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // All four extras are required: the !! throws if the caller leaves any of them out.
        vDocNo = intent.getStringExtra( "noReg" )!!
        vStatusProposal = intent.getStringExtra( "statusProposal" )!!
        vStatus = intent.getStringExtra("status")!!
        vTglPengajuan = intent.getStringExtra("tglPengajuan")!!

        // The workflow and comment cards show when INPUT_PERMISSION is 1, when it is 0 with status
        // "8", or with status "7" for any permission. For example, permission 0 with status "5"
        // keeps both cards as the layout defines them.
        if (settings.INPUT_PERMISSION == 1 || (settings.INPUT_PERMISSION == 0 && vStatus == "8") || vStatus == "7"){
            findViewById<MaterialCardView>(R.id.cardWorkFlow).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.cardComment).visibility = View.VISIBLE
            // Only permission 1 also shows the bottom card and gives the nested layout a 150-pixel
            // bottom margin, because setMargins takes pixels, not dp.
            if (settings.INPUT_PERMISSION == 1){
                findViewById<CardView>(R.id.bottom).visibility = View.VISIBLE
                findViewById<MaterialCardView>(R.id.cardWorkFlow).visibility = View.VISIBLE
                findViewById<MaterialCardView>(R.id.cardComment).visibility = View.VISIBLE
                val layout = findViewById<RelativeLayout>(R.id.nestedLayout)
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(0,0,0,150)
                findViewById<RelativeLayout>(R.id.nestedLayout).layoutParams = params
            }
        }


        // Both loads start together on separate background threads, so the order in which showData
        // and showHistoryFlow finish is not fixed.
        dataReview()
        dataHistoryFlow()


        // Opens ActivitySubmitProposal with empty noReg and statusProposal extras and passes the
        // loaded proposal through settings. If the detail has not loaded yet, every copied value
        // is an empty string.
        findViewById<LinearLayout>(R.id.buttonPerbaiki).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intents = Intent(this@DetailDraftActivity, ActivitySubmitProposal::class.java)
                intents.putExtra("noReg", "")
                intents.putExtra("statusProposal", "")
                startActivity(intents)
                // NO_EKS takes phone, which showData fills from the same vPhone source as no_eks.
                settings.TEMA = tema_ip?: ""
                settings.NO_EKS = phone ?: ""
                settings.PROSES = proses ?: ""
                settings.AKIBAT = impact ?: ""
                settings.QUALITY = quality ?:""
                settings.COST = biaya?: ""
                settings.DELIV = pengiriman ?: ""
                settings.SAFETY = keselamatan ?: ""
                settings.MORAL = moral ?: ""
                // Finishing here removes this screen from the back stack, so back from
                // ActivitySubmitProposal does not return to it.
                finish()
            }
        })

    }

    /**
     * Fetches the approval history for vDocNo if a connection is present, and hands a successful
     * result to showHistoryFlow on the main thread.
     */
    private fun dataHistoryFlow(){
        val globalFunctions = GlobalFunctions()
        if (globalFunctions.checkInternetConnection(this)){
            doAsync {
                try {
                    // The service call runs on the doAsync thread; uiThread posts the result back
                    // so that view work happens on the main thread.
                    val models = InnovationService(this@DetailDraftActivity).getIHistoryFlow(vDocNo)
                    uiThread {
                        // Only status "1" draws the steps. Any other status, or an exception
                        // caught below, leaves the step view as the layout defines it, with no
                        // message.
                        if (models?.status == "1"){
                            showHistoryFlow(models?.data)
                        }
                    }
                }catch (e: Exception){

                }
            }
        } else {
            // With no connection, only the shared internet error is shown and no history is
            // requested.
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Writes one attachment row on an io thread and ignores both the result and any error.
     */
    private fun insert(lampiran: Lampiran) {
        compositeDisposable.add(Observable.fromCallable {
            lampiranDatabase?.lampiranDao()?.insert(lampiran)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                },
                { }
            ))
    }

    /**
     * Sorts the history entries into four date lists by task name and result, then builds three
     * StepBean entries for status 7 or 8. The states 1, 0 and -1 mark steps as done, needing
     * attention and not reached, which pick the complete, attention and default icons set below.
     */
    internal fun showHistoryFlow(data: ArrayList<HistoryFlow>?){
        val taskInitiator = ArrayList<String>()
        val taskSPV = ArrayList<String>()
        val revisiSPV = ArrayList<String>()
        val revisiIna = ArrayList<String>()

        // With a null list the loop still visits indices 0 and 1. Each lookup then yields null and
        // matches no task, so every list stays empty.
        for(index in data?.indices?: 0..1){
            val tasknameConvert = data?.get(index)?.VTASKNAME
            val vResultConvert = data?.get(index)?.VRESULT
            val rawDate = data?.get(index)?.DCREA

            // Each check pairs a task name with a result. One entry can land in at most one list,
            // because the four pairs differ and each entry has a single task and result.
            if (tasknameConvert == TaskName.SUBMIT_DOCUMENT.type && vResultConvert == Result.DOCUMENT_SUBMITTED.result){
                taskInitiator.add(convertData(rawDate.toString()))
            }

            if (tasknameConvert == TaskName.APPROVAL_ATASAN.type && vResultConvert == Result.APPROVED.result) {
                taskSPV.add(convertData(rawDate.toString()))
            }

            if (tasknameConvert == TaskName.APPROVAL_ATASAN.type && vResultConvert == Result.REVISI.result) {
                revisiSPV.add(convertData(rawDate.toString()))
            }

            if (tasknameConvert == TaskName.APPROVAL_AHMIC.type && vResultConvert == Result.REVISI.result) {
                revisiIna.add(convertData(rawDate.toString()))
            }
        }

        // vStatus must parse as an Int here. Any value other than 7 or 8 adds no steps and leaves
        // the step view untouched.
        val status = vStatus.toInt()
        var stepBeen = ArrayList<StepBean>()
        when(status){
            // Status 7 is a supervisor revision: the submit step shows as done, the supervisor
            // revision as needing attention, and an unlabelled third step as not reached. Both
            // lists read here must hold at least one entry.
            7 ->{
                // [size - 1] takes the last match in server order. With submit dates "01/02/2020"
                // then "05/02/2020", the step shows "05/02/2020".
                val stepSuccess0 = StepBean(taskInitiator[taskInitiator.size-1],1)
                val stepSuccess1 = StepBean(revisiSPV[revisiSPV.size-1],0)
                val stepError = StepBean("",-1)
                stepBeen.add(stepSuccess0)
                stepBeen.add(stepSuccess1)
                stepBeen.add(stepError)
                val stepView = findViewById<HorizontalStepView>(R.id.step_view)
                stepView
                    .setStepViewTexts(stepBeen) //总步骤
                    .setTextSize(9)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(baseContext, R.color.colorDirevisi))//设置StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(baseContext, R.color.colorDisabled))//设置StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(ContextCompat.getColor(baseContext, R.color.colorBlack))//设置StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(baseContext, R.color.colorBlack))//设置StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_revisi))//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.revise))//设置StepsViewIndicator AttentionIcon

            }

            // Status 8 is a revision from the APPROVAL_AHMIC task: submit and supervisor approval
            // are done, and the latest AHMIC revision date needs attention. taskInitiator, taskSPV
            // and revisiIna must each be non-empty.
            8 ->{
                val stepSuccess0 = StepBean(taskInitiator[taskInitiator.size-1],1)
                val stepSuccess1 = StepBean(taskSPV[taskSPV.size-1],1)
                val stepError = StepBean(revisiIna[revisiIna.size-1],0)
                stepBeen.add(stepSuccess0)
                stepBeen.add(stepSuccess1)
                stepBeen.add(stepError)
                val stepView = findViewById<HorizontalStepView>(R.id.step_view)
                stepView
                        .setStepViewTexts(stepBeen) //总步骤
                        .setTextSize(9)//set textSize
                        .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(baseContext, R.color.colorDirevisi))//设置StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(baseContext, R.color.colorDisabled))//设置StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(ContextCompat.getColor(baseContext, R.color.colorBlack))//设置StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(ContextCompat.getColor(baseContext, R.color.colorBlack))//设置StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_revisi))//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                        .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.revise))//设置StepsViewIndicator AttentionIcon

            }
        }
    }

    /**
     * Turns a value like "/Date(1234567890123)/" into "dd/MM/yyyy". Stripping "Date", "/", "(" and
     * ")" leaves "1234567890123", which the pattern below reads as epoch time in UTC, shown in the
     * default locale and time zone.
     */
    fun convertData(item: String): String {
        val finalRaw = item.replace("Date","")
                .replace("/","")
                .replace("(","")
                .replace(")","")
        // Adjacent numeric fields are split by the widths of their pattern letters. For
        // "1234567890123", the ten s digits give 1234567890 seconds and the three S digits give
        // 123 milliseconds. Text that does not parse throws ParseException.
        val date = SimpleDateFormat("ssssssssssSSS").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(finalRaw)
        // This formatter keeps the default time zone, so an instant near UTC midnight can show as
        // the previous or next day.
        var newDateString = SimpleDateFormat("dd/MM/yyyy").format(date)
        return newDateString
    }



    /**
     * Up navigation clears the revision flags and the ids that showData copied into settings,
     * empties the local attachment table, then goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                settings.REVISI = false
                settings.REVISI_AHMIC = false
                settings.NID = ""
                settings.NOREG = ""
                settings.GUID = ""
                actionDeleteData()
                onBackPressed()
            }
        }
        // Returns the superclass result even after handling home, rather than reporting the event
        // as consumed.
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int,event: KeyEvent?): Boolean {
        // The hardware back key gets the same cleanup as Up and returns true, so the key is
        // consumed here.
        return if (keyCode == KeyEvent.KEYCODE_BACK){
            settings.REVISI = false
            settings.REVISI_AHMIC = false
            settings.NID = ""
            settings.NOREG = ""
            settings.GUID = ""
            actionDeleteData()
            onBackPressed()
            true
        } else{
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Deletes every row of the local attachment table on an io thread. subscribeOn sets the thread
     * that does the work whatever its position after observeOn.
     */
    private fun actionDeleteData(){
        compositeDisposable.add(Observable.fromCallable {
            lampiranDatabase?.lampiranDao()?.nukeTable()
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe()
        )
    }



    /**
     * Shows the progress dialog, fetches the proposal detail for vDocNo in the background, and
     * passes a status "1" result to showData. Every path dismisses the dialog exactly once.
     */
    fun dataReview(){
        fragmentProgress.show(supportFragmentManager, "")
        val globalFunctions = GlobalFunctions()
        if (globalFunctions.checkInternetConnection(this)){
            doAsync {
              try {
                  val models = InnovationService(this@DetailDraftActivity).getDetail(vDocNo)
                  uiThread {
                      fragmentProgress.dismiss()
                      // A reply with a status other than "1" only closes the dialog; the views
                      // keep their layout defaults.
                      if (models?.status == "1"){
                          showData(models?.data)
                      }
                  }
              }catch (e: Exception){
                  // Errors are reported on the main thread with the exception message as a short
                  // toast.
                  uiThread {
                      fragmentProgress.dismiss()
                      Toast.makeText(applicationContext, e.message, Toast.LENGTH_SHORT).show()
                  }
              }
            }
        } else {
            // The dialog was already shown above, so the offline path must dismiss it too.
            fragmentProgress.dismiss()
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Downloads url into dirPath/fileName. On success it opens the file; on failure it shows the
     * error text in a dialog. Both callbacks close the progress dialog that the attachment click
     * opened.
     */
    private fun downloadPdfFromInternet(url: String,
                                dirPath: String, fileName: String) {
        PRDownloader.download(url, dirPath, fileName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(applicationContext, "Download Complete", Toast.LENGTH_LONG)
                            .show()
                    // The result is addressed by the same directory and name that were passed to
                    // the download.
                    val downloadedFile = File(dirPath, fileName)
                    fragmentProgress.dismiss()
                    showFileDownload(downloadedFile)
                    Log.d("download", "" + downloadedFile)
                }

                override fun onError(error: com.downloader.Error?) {
                    fragmentProgress.dismiss()
                    createAlertDialog(this@DetailDraftActivity, "Download error " + error)
                }
            })
    }

    /**
     * Opens a downloaded file in an external viewer, picking the MIME type from the extension.
     */
    private fun showFileDownload(downloadedFile: File) {
        // From API 23 on the file is shared as a content URI from the provider whose authority is
        // the package name plus ".provider"; older versions use a plain file URI.
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider",
            downloadedFile
        ) else Uri.fromFile(downloadedFile)
        val intent = Intent(Intent.ACTION_VIEW)
        // Matching uses contains on the whole URI string, so ".pdf" anywhere in the path, not only
        // at the end, selects the PDF type.
        val pathString: String = path.toString()
        // longer extensions are checked first so ".xlsx"/".docx" are not caught by ".xls"/".doc"
        if (pathString.contains(".pdf")) {
            intent.setDataAndType(path, "application/pdf")
        } else if (pathString.contains(".xlsx")) {
            intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        } else if (pathString.contains(".xls")) {
            intent.setDataAndType(path, "application/vnd.ms-excel")
        }else if (pathString.contains(".docx")) {
            intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        }else if (pathString.contains(".doc")) {
            intent.setDataAndType(path, "application/msword")
        } else {
            intent.setDataAndType(path, contentResolver.getType(path) ?: "*/*")
        }

        try {
            // The read grant lets the receiving app open the content URI. NEW_TASK and CLEAR_TOP
            // set how the viewer activity is launched.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            createAlertDialog(
                this,
                "Aplikasi untuk membuka file tidak ada di perangkat ini"
            )
        }
    }

    /**
     * Shows a dialog titled "Info" with the given message and a single "Yes" button that only
     * dismisses it.
     */
    fun createAlertDialog(view: Context, message: String) {
        val dialog = AlertDialog.Builder(view).create()
        dialog.setTitle("Info")
        dialog.setMessage(message)
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "Yes"
        ) { dialog, which -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Returns the download folder, creating it if needed. A null storage state uses the data
     * directory; any other state uses external storage, each with the same fixed subfolder name.
     */
    fun getStorageDirectory(): File {
        val state = Environment.getExternalStorageState()
        val pdfFolder: File
        if (state == null) {
            val file = Environment.getDataDirectory()
            val dirPath = file.absolutePath + "/AHM_File/"
            pdfFolder = File(dirPath)
            if (!pdfFolder.exists()) {
                pdfFolder.mkdirs()
            }
        } else {
            val file = Environment.getExternalStorageDirectory()
            val dirPath = file.absolutePath + "/AHM_File/"
            pdfFolder = File(dirPath)
            if (!pdfFolder.exists()) {
                pdfFolder.mkdirs()
            }
        }
        return pdfFolder
    }


    /**
     * Copies the detail into the fields that buttonPerbaiki reads, fills the views, and loads the
     * attachments into three lists and the local table.
     */
    internal fun showData(data: Data?){
        no_eks = data?.vPhone
        tema_ip = data?.vTEMAIP
        phone = data?.vPhone
        quality = data?.vQUALITY
        biaya = data?.vCOST
        pengiriman = data?.vDELIVERY
        keselamatan = data?.vSAFETY
        moral = data?.vMORAL
        proses = data?.vPROCESS
        impact = data?.vIMPACT
        tgl_pengajuan =  vTglPengajuan

        // These ids are cleared again by the back and home handlers, so they are only valid while
        // this screen is open.
        settings.NID = data?.vNID?: ""
        settings.NOREG = data?.vNOREG?: ""
        settings.GUID = data?.vGIUD?: ""

        findViewById<TextView>(R.id.detailTitle).text = tema_ip
        findViewById<TextView>(R.id.detailKualitas).text = quality
        findViewById<TextView>(R.id.DetailProses).text = proses
        findViewById<TextView>(R.id.DetailImpact).text = impact

        // Status "8" shows the IC comment and sets REVISI_AHMIC. Every other status shows the
        // supervisor comment and leaves the flag as it was.
        if (vStatus == "8"){
            findViewById<TextView>(R.id.detailRevisi).text = data?.vCOMMENTIC
            settings.REVISI_AHMIC = true
        }else{
            findViewById<TextView>(R.id.detailRevisi).text = data?.vCOMMENTSUP
        }


        // Only an empty string hides a label and its value. A null field is not equal to "", so
        // its label stays visible and its text is null. In the else branch the value view keeps
        // whatever visibility the layout gives it.
        if (data?.vQUALITY == ""){
            findViewById<TextView>(R.id.detailLblKualitas).visibility = View.GONE
            findViewById<TextView>(R.id.detailKualitas).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.detailLblKualitas).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailKualitas).text = data?.vQUALITY
        }

        if (data?.vCOST == ""){
            findViewById<TextView>(R.id.detailLblBiaya).visibility = View.GONE
            findViewById<TextView>(R.id.detailBiaya).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.detailLblBiaya).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailBiaya).text = data?.vCOST
        }

        if (data?.vDELIVERY == ""){
            findViewById<TextView>(R.id.detailLblPengiriman).visibility = View.GONE
            findViewById<TextView>(R.id.detailPengiriman).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.detailLblPengiriman).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailPengiriman).text = data?.vDELIVERY
        }

        if (data?.vSAFETY == ""){
            findViewById<TextView>(R.id.detailLblKeselamatan).visibility = View.GONE
            findViewById<TextView>(R.id.detailKeselamatan).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.detailLblKeselamatan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailKeselamatan).text = data?.vSAFETY
        }

        if (data?.vMORAL == ""){
            findViewById<TextView>(R.id.detailLblMoral).visibility = View.GONE
            findViewById<TextView>(R.id.detailMoral).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.detailLblMoral).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailMoral).text = data?.vMORAL
        }

        // As in showHistoryFlow, a null attachment list iterates 0 and 1 with null lookups.
        // nBEFAFT is then null and matches no branch, so nothing is added.
        for(index in data?.aTTACTHMENTS?.indices?: 0..1){
            val fileTypeBefore = data?.aTTACTHMENTS?.get(index)?.nBEFAFT
            // nBEFAFT picks the list: 1 is before ("bf"), 2 is after ("af"), 3 is standard
            // ("std"); other values are skipped. Every row is saved with "UP".
            if (fileTypeBefore == 1){
                // Rows with an empty VATTCHNAMEID use the eight-argument Lampiran form with an
                // empty name and path. Named rows add "server" and VFILE.
                if (data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID == ""){
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,"", data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID, "",
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "bf"))
                }else{
                    // For a non-empty VATTCHNAMEID the stored name is the segment after the first
                    // "_", and a name with no "_" gets an empty name.
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,
                            data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?.split("_")?.getOrNull(1)?: "",
                            data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID,
                            data?.aTTACTHMENTS?.get(index)?.vPATH.toString(),
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "bf", "server", data?.aTTACTHMENTS?.get(index)?.vFILE))
                }
                // A null condition, name or file becomes an empty string in the list row, unlike
                // the Lampiran row above, which keeps nulls.
                dataBefore.add(DataFileAttachmentBefore(data?.aTTACTHMENTS?.get(index)?.vCOND?: "",
                        data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?: "",
                        data?.aTTACTHMENTS?.get(index)?.vFILE?: ""
                ))
                // Reveals the before list once it holds a row; an empty list keeps the layout's
                // visibility.
                if (dataBefore.size > 0){
                    findViewById<RecyclerView>(R.id.listSebelumDraft)?.apply { visibility = View.VISIBLE }
                }
                // A new adapter is set on every matching attachment. After the loop the adapter
                // holds the full list, because each one wraps the same growing list.
                findViewById<RecyclerView>(R.id.listSebelumDraft).adapter = ListFileAdapterBefore(dataBefore, object : ListFileAdapterBefore.OnClickListener{
                    override fun onClick(item: DataFileAttachmentBefore?) {
                        // Takes the text after the last ".". "a.b.pdf" yields "pdf", and a name
                        // with no "." yields an empty extension.
                        val extension = item?.nameFile?.substringAfterLast(".", "")
                        // Only all-lower or all-upper spellings count as images, so "photo.Jpg" or
                        // a name with no dot goes to the download path.
                        if (extension == "jpg" || extension == "JPG" || extension == "jpeg" || extension == "JPEG" || extension == "gif" || extension == "GIF"){
                            val dialog = FragmentDialog()
                            val bundle = Bundle()
                            // Images open in FragmentDialog using the download URL that Constan
                            // builds from the server file path, without saving a local copy.
                            bundle.putString("file", Constan.urlDownload(item?.file ?: ""))
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "")
                        }else{
                            // The progress dialog is shown before the download starts and is
                            // closed by downloadPdfFromInternet's callbacks.
                            fragmentProgress.show(supportFragmentManager, "")
                            downloadPdfFromInternet(Constan.urlDownload(item?.file.toString()),
                                    getStorageDirectory().toString(), item?.nameFile ?: "")
                            Log.d("lokasifile", getStorageDirectory().toString())
                        }
                    }
                })
            }
            else if (fileTypeBefore == 2){
                // Same handling as the before branch, tagged "af" and shown in listSesudahDraft.
                if (data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID == ""){
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,"", data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID, "",
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "af"))
                }else{
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,
                            data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?.split("_")?.getOrNull(1)?: "",
                            data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID,
                            data?.aTTACTHMENTS?.get(index)?.vPATH.toString(),
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "af", "server", data?.aTTACTHMENTS?.get(index)?.vFILE))
                }
                dataAfter.add(DataFileAttachmentAfter(data?.aTTACTHMENTS?.get(index)?.vCOND?: "",
                        data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?: "",
                        data?.aTTACTHMENTS?.get(index)?.vFILE?: ""
                ))
                // Here the adapter is set before the visibility check; the outcome matches the
                // before branch because the list is never empty at this point.
                findViewById<RecyclerView>(R.id.listSesudahDraft).adapter = ListFileAdapterAfter(dataAfter, object : ListFileAdapterAfter.OnClickListener{
                    override fun onClick(item: DataFileAttachmentAfter?) {
                        val extension = item?.nameFile?.substringAfterLast(".", "")
                        if (extension == "jpg" || extension == "JPG" || extension == "jpeg" || extension == "JPEG" || extension == "gif" || extension == "GIF"){
                            val dialog = FragmentDialog()
                            val bundle = Bundle()
                            bundle.putString("file", Constan.urlDownload(item?.file ?: ""))
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "")
                        }else{
                            fragmentProgress.show(supportFragmentManager, "")
                            downloadPdfFromInternet(Constan.urlDownload(item?.file.toString()),
                                    getStorageDirectory().toString(), item?.nameFile ?: "")
                            Log.d("lokasifile", getStorageDirectory().toString())
                        }
                    }
                })
                if (dataAfter.size > 0){
                    findViewById<RecyclerView>(R.id.listSesudahDraft)?.apply { visibility = View.VISIBLE }
                }
            }else if (fileTypeBefore == 3){
                // Same handling again, tagged "std" and shown in listStandarDraft.
                if (data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID == ""){
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,"", data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID, "",
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "std"))
                }else{
                    insert(Lampiran(null, data?.aTTACTHMENTS?.get(index)?.vCOND,data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?.split("_")?.getOrNull(1)?: "",
                            data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID,
                            data?.aTTACTHMENTS?.get(index)?.vPATH.toString(),
                            data?.aTTACTHMENTS?.get(index)?.nSEQ.toString(), "UP", "std", "server", data?.aTTACTHMENTS?.get(index)?.vFILE))
                }
                dataStandar.add(DataFileAttachmentStd(data?.aTTACTHMENTS?.get(index)?.vCOND?: "",
                        data?.aTTACTHMENTS?.get(index)?.vATTCHNAMEID?: "",
                        data?.aTTACTHMENTS?.get(index)?.vFILE?: ""
                ))
                if (dataStandar.size > 0){
                    findViewById<RecyclerView>(R.id.listStandarDraft)?.apply { visibility = View.VISIBLE }
                }
                findViewById<RecyclerView>(R.id.listStandarDraft).adapter = ListFileAdapterStd(dataStandar, object : ListFileAdapterStd.OnClickListener{
                    override fun onClick(item: DataFileAttachmentStd?) {
                        val extension = item?.nameFile?.substringAfterLast(".", "")
                        if (extension == "jpg" || extension == "JPG" || extension == "jpeg" || extension == "JPEG" || extension == "gif" || extension == "GIF"){
                            val dialog = FragmentDialog()
                            val bundle = Bundle()
                            bundle.putString("file", Constan.urlDownload(item?.file ?: ""))
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, "")
                        }else{
                            fragmentProgress.show(supportFragmentManager, "")
                            downloadPdfFromInternet(Constan.urlDownload(item?.file.toString()),
                                    getStorageDirectory().toString(), item?.nameFile ?: "")
                            Log.d("lokasifile", getStorageDirectory().toString())
                        }
                    }
                })
            }
        }
    }

}
