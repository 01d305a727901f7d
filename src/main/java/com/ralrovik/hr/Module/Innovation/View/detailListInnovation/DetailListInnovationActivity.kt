/*
 * Shows the detail of one innovation proposal identified by the "noReg" extra, with its review
 * timeline, reviewer comments and grouped attachments. onCreate reads the extras and starts
 * dataReview. dataReview fetches the detail off the main thread, fills the screen through
 * showData, then chains to dataHistoryFlow. showHistoryFlow turns that second result into a
 * three-step timeline and a status message chosen by the proposal status. A single progress dialog
 * is shown when loading starts and dismissed when the chain ends or any step fails. Tapping an
 * attachment either opens an image dialog or downloads the file into a local folder and hands it
 * to another app through a view intent.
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
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterAfter
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterBefore
import com.ralrovik.hr.Module.Innovation.Adapter.listFileAdapter.ListFileAdapterStd
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentAfter
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentBefore
import com.ralrovik.hr.Module.Innovation.Model.dataFileAttachment.DataFileAttachmentStd
import com.ralrovik.hr.Module.Innovation.Model.detailModel.Data
import com.ralrovik.hr.Module.Innovation.Model.historyFlow.HistoryFlow
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.Utils.Result
import com.ralrovik.hr.Module.Innovation.Utils.TaskName
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.baoyachi.stepview.HorizontalStepView
import com.baoyachi.stepview.bean.StepBean
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The screen is filled in two stages that share state through fields. showData stores the grades
 * and the attachment lists, and showHistoryFlow later reads the grades. The detail call must
 * therefore finish before the history is shown, and the dataReview chain keeps that order.
 */
class DetailListInnovationActivity : AppCompatActivity() {

    /**
     * Read as an Int in onCreate but compared as a String in showHistoryFlow. For example, "02"
     * still gets the status 2 timeline from onCreate, while "03" matches no branch in either
     * place. A non-numeric value throws NumberFormatException in onCreate.
     */
    lateinit var vStatus: String
    /**
     * Key sent to both getDetail and getIHistoryFlow, so it must be assigned before dataReview
     * runs.
     */
    lateinit var vDocNo: String
    /**
     * Used verbatim as the first step label for status 2; unlike the history dates, it is not
     * passed through convertData.
     */
    lateinit var vTglPengajuan: String

    /**
     * One dialog instance is reused for the detail load, the history load and every attachment
     * download; each of those paths shows and dismisses this same object.
     */
    val fragmentProgress= FragmentProgress()


    /**
     * Attachment rows grouped by their nBEFAFT value (1, 2 and 3) in showData. They are fields so
     * each adapter built there receives the whole list collected so far, and they are never
     * cleared.
     */
    private var dataAfter = ArrayList<DataFileAttachmentAfter>()
    private var dataBefore = ArrayList<DataFileAttachmentBefore>()
    private var dataStandar = ArrayList<DataFileAttachmentStd>()

    /**
     * Copied from the detail response in showData and read only by the status "5" branch of
     * showHistoryFlow. A null grade is concatenated into the label as the text "null".
     */
    private var gradeAtasan: String?= null
    private var gradeAHMIC: String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_list_innovation)
        // Not cancelable, so the user cannot close it with back or an outside touch; it disappears
        // only through the dismiss calls on each success or failure path.
        fragmentProgress.isCancelable = false
        supportActionBar?.setTitle(getString(R.string.list_lbl_idea_proposal))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must run before any download starts; downloads are triggered only later, from attachment
        // clicks wired in showData.
        PRDownloader.initialize(applicationContext)

       // The !! means a missing extra throws NullPointerException here, before any loading starts.
       vDocNo = intent.getStringExtra("noReg")!!
       vStatus = intent.getStringExtra("statusProposal")!!
       vTglPengajuan = intent.getStringExtra("tglPengajuan")!!

        // dataReview only starts background work, so the status switch below runs before any
        // response arrives. showHistoryFlow later replaces the timeline only for statuses "3" to
        // "6", so what is set here for 1 and 2 remains.
        dataReview()

        // Status 1 hides the message block and leaves the step view as the layout defines it.
        // Status 2 also hides the message and builds a timeline with the submission date finished
        // and two steps not reached. Any other value does nothing here.
        when (vStatus.toInt()) {
            1 -> {
                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.GONE
            }

            2 -> {

                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.GONE

                val arraylist = ArrayList<StepBean>()
                // State 1 marks a finished step and -1 one not reached yet, the same convention
                // the history branches use.
                arraylist.add(StepBean(vTglPengajuan, 1 ))
                arraylist.add(StepBean("Direview", -1))
                arraylist.add(StepBean("", -1))

                // The !! only guards a missing view; the chained setters below apply the review
                // color to finished lines, the disabled color to the rest, black labels and the
                // check_review icon for finished steps.
                val step_view = findViewById<HorizontalStepView>(R.id.step_view)
                step_view!!.setStepViewTexts(arraylist)
                    .setTextSize(9)
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDireview
                        ) //连接线（横线）完成的颜色
                    ) // StepsViewIndicator未完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDisabled
                        )
                    )
                    //StepsViewIndicator 完成默认的字体颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator 未完成未处理的字体颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_review))
                    //StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))
                    //StepsViewIndicator  AttentionIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.attention))

            }
        }

    }

    /**
     * Loads the proposal detail for vDocNo. On status "1" it fills the screen and continues to the
     * history request; on any other status it only ends the load. Of the two loaders, only this
     * one shows an alert with the exception text.
     */
    fun dataReview() {
        // The progress dialog stays up across both the detail and history calls. It is dismissed
        // on every failure path of either call, or at the start of showHistoryFlow.
        fragmentProgress.show(supportFragmentManager, "")
        // Connectivity is checked before any work starts. When offline, no request is made, the
        // dialog is dismissed and the shared internet error is shown.
        if (GlobalFunctions().checkInternetConnection(this@DetailListInnovationActivity)) {

            doAsync {
                try {
                    // Runs on the doAsync background thread; an exception thrown by getDetail is
                    // caught below and reported on the main thread.
                    val response =
                        InnovationService(this@DetailListInnovationActivity).getDetail(vDocNo)
                    // Views may only be touched on the main thread, so the result is handled
                    // through uiThread. The try covers getDetail, but this block runs later on the
                    // main thread, outside that try.
                    uiThread {
                        // The status is compared with the string "1". A null response also takes
                        // the else branch, because the safe call yields null.
                        if (response?.status == "1") {
                            showData(response.data)

                            // The history is requested only after showData has stored the grades
                            // that the status "5" branch reads.
                            dataHistoryFlow()

                        } else {
                            fragmentProgress.dismiss()
                        }
                    }

                } catch (e: Exception) {
                    uiThread {
                        fragmentProgress.dismiss()
                        // Falls back to toString when the exception carries no message, so the
                        // alert never receives a null message.
                        createAlertDialog(this@DetailListInnovationActivity, e.message ?: e.toString())
                    }
                }
            }

        } else {
            fragmentProgress.dismiss()
            GlobalFunctions().showInternetError(this@DetailListInnovationActivity)

        }

    }

    /**
     * Uses the same connection check and background pattern as dataReview, this time for the
     * approval history of vDocNo. An exception here only dismisses the dialog with no alert,
     * leaving the detail already on screen.
     */
    internal fun dataHistoryFlow() {
        if (GlobalFunctions().checkInternetConnection(this@DetailListInnovationActivity)) {
            doAsync {
                try {
                    val response =
                        InnovationService(this@DetailListInnovationActivity).getIHistoryFlow(vDocNo)
                    uiThread {
                        if (response?.status == "1") {
                            showHistoryFlow(response.data)
                        } else {
                            fragmentProgress.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    uiThread { fragmentProgress.dismiss() }
                }
            }
        } else {
            fragmentProgress.dismiss()
            GlobalFunctions().showInternetError(this@DetailListInnovationActivity)
        }
    }

    /**
     * Sorts the history entries into five date lists by task name and result. For statuses "3" to
     * "6" it then sets the message block and builds the timeline from the last entry of the
     * relevant lists. For other statuses it only dismisses the dialog.
     */
    internal fun showHistoryFlow(data: ArrayList<HistoryFlow>?) {

        fragmentProgress.dismiss()

        var dateSubmit = ArrayList<String>()
        var dateAtasan = ArrayList<String>()
        var dateAHMIC = ArrayList<String>()
        var dateCommentAtasan = ArrayList<String>()
        var dateCommentAHMIC = ArrayList<String>()


        // When data is null the loop still runs for 0 and 1, but every lookup yields null, so
        // these iterations compare only null task names and results.
        for (i in data?.indices ?: IntRange(0, 1)) {
            val vtaskname = data?.get(i)?.VTASKNAME
            val vresult = data?.get(i)?.VRESULT
            val time = data?.get(i)?.DCREA



            // time.toString() turns a null DCREA into the text "null", which convertData cannot
            // parse, so an entry that matches a task here must carry a date.
            if (vtaskname == TaskName.SUBMIT_DOCUMENT.type && vresult == Result.DOCUMENT_SUBMITTED.result) {
                // Entries are appended in list order, and the branches below take the last
                // element. If two submit entries appear, the date of the later-listed one is
                // shown.
                dateSubmit.add(convertData(time.toString()))
            }

            if (vtaskname == TaskName.APPROVAL_ATASAN.type && vresult == Result.APPROVED.result) {
                dateAtasan.add(convertData(time.toString()))
            }

            if (vtaskname == TaskName.APPROVAL_AHMIC.type && vresult == Result.APPROVED.result) {
                dateAHMIC.add(convertData(time.toString()))
            }

            if (vtaskname == TaskName.APPROVAL_ATASAN.type && vresult == Result.REJECTED.result) {
                dateCommentAtasan.add(convertData(time.toString()))
            }

            if (vtaskname == TaskName.APPROVAL_AHMIC.type && vresult == Result.REJECTED.result) {
                dateCommentAHMIC.add(convertData(time.toString()))
            }

        }

        Log.d("TAG", "showHistoryFlow: Date submitted = $dateSubmit")
        Log.d("TAG", "showHistoryFlow: Date approve atasan = $dateAtasan")
        Log.d("TAG", "showHistoryFlow: Date approve ahmic = $dateAHMIC")

        // This check uses string equality, unlike onCreate, so only the exact strings "3" to "6"
        // reach these branches.
        when (vStatus) {
            "3" -> {
                // Status "3": shows the SELAMAT_ATASAN message and hides the AHMIC grade and
                // comment. The timeline has submission and approval by Atasan finished and a
                // pending review step.
                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.VISIBLE
                val detailPesan = findViewById<TextView>(R.id.detailPesan)
                detailPesan.text = Constan.SELAMAT_ATASAN
                detailPesan.setTextColor(resources.getColor(R.color.colorDireview))
                val detailLogoPesan = findViewById<ImageView>(R.id.detailLogoPesan)
                detailLogoPesan.background = resources.getDrawable(R.drawable.check_review)
                findViewById<TextView>(R.id.detailGradeAHMIC).visibility = View.GONE
                findViewById<TextView>(R.id.detailIsiPesanAHMIC).visibility = View.GONE

                val arraylist = ArrayList<StepBean>()
                // Requires at least one entry in dateSubmit and in dateAtasan. An empty list makes
                // the index -1 and throws IndexOutOfBoundsException.
                arraylist.add(StepBean(dateSubmit[dateSubmit.size - 1], 1 ))
                arraylist.add(StepBean(dateAtasan[dateAtasan.size - 1], 1))
                // Third step is not reached yet (-1), labelled "Di review".
                arraylist.add(StepBean("Di review", -1))

                val step_view = findViewById<HorizontalStepView>(R.id.step_view)
                step_view!!.setStepViewTexts(arraylist)
                    .setTextSize(9)
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDireview
                        ) //连接线（横线）完成的颜色
                    ) // StepsViewIndicator未完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDisabled
                        )
                    )
                    //StepsViewIndicator 完成默认的字体颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator 未完成未处理的字体颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_review))
                    //StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))
                    //StepsViewIndicator  AttentionIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.attention))
            }
            "4" -> {
                // Status "4": shows the DITOLAK_ATASAN message with the rejected icon and hides
                // the AHMIC grade and comment. The Atasan label text comes from submit_lbl_atasan
                // instead of a grade.
                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.VISIBLE
                val detailPesan = findViewById<TextView>(R.id.detailPesan)
                detailPesan.text = Constan.DITOLAK_ATASAN
                detailPesan.setTextColor(resources.getColor(R.color.colorDitolak))
                val detailLogoPesan = findViewById<ImageView>(R.id.detailLogoPesan)
                detailLogoPesan.background = resources.getDrawable(R.drawable.bg_ditolak)
                detailLogoPesan.setImageResource(R.drawable.ic_close)

                findViewById<TextView>(R.id.detailGradeAHMIC).visibility = View.GONE
                findViewById<TextView>(R.id.detailIsiPesanAHMIC).visibility = View.GONE

                findViewById<TextView>(R.id.detailGradeAtasan).text = getString(R.string.submit_lbl_atasan)

                val arraylist = ArrayList<StepBean>()
                arraylist.add(StepBean(dateSubmit[dateSubmit.size - 1], 1 ))
                // Needs at least one Atasan rejection entry. State 0 sets this step apart from the
                // finished (1) and unreached (-1) steps.
                arraylist.add(StepBean(dateCommentAtasan[dateCommentAtasan.size - 1], 0))
                arraylist.add(StepBean("", -1))

                val step_view = findViewById<HorizontalStepView>(R.id.step_view)
                // This branch uses text size 10, unlike 9 elsewhere, and colorDitolak for the
                // finished line.
                step_view!!.setStepViewTexts(arraylist)
                    .setTextSize(10)
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDitolak
                        ) //连接线（横线）完成的颜色
                    ) // StepsViewIndicator未完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDisabled
                        )
                    )
                    //StepsViewIndicator 完成默认的字体颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator 未完成未处理的字体颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_ditolak))
                    //StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))
                    //StepsViewIndicator  AttentionIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.wrong))

            }
            "5" -> {
                // Status "5": shows the SELAMAT_AHMIC message and both grade labels, with every
                // step of the timeline finished.
                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.VISIBLE
                val detailPesan = findViewById<TextView>(R.id.detailPesan)
                detailPesan.text = Constan.SELAMAT_AHMIC
                detailPesan.setTextColor(resources.getColor(R.color.colorSelamat))
                val detailLogoPesan = findViewById<ImageView>(R.id.detailLogoPesan)
                detailLogoPesan.background = resources.getDrawable(R.drawable.check_disetujui)
                // The grades come from showData. They are present here because the history request
                // is only made after showData has run.
                findViewById<TextView>(R.id.detailGradeAHMIC).text = getString(R.string.submit_lbl_grade_ahmic) +" "+ gradeAHMIC
                findViewById<TextView>(R.id.detailGradeAtasan).text = getString(R.string.submit_lbl_grade_atasan) +" "+ gradeAtasan

                val arraylist = ArrayList<StepBean>()
                // All three lists (submit, Atasan approval, AHMIC approval) must each hold at
                // least one entry, or indexing throws.
                arraylist.add(StepBean(dateSubmit[dateSubmit.size - 1], 1 ))
                arraylist.add(StepBean(dateAtasan[dateAtasan.size - 1], 1))
                arraylist.add(StepBean(dateAHMIC[dateAHMIC.size - 1], 1))

                val step_view = findViewById<HorizontalStepView>(R.id.step_view)
                step_view!!.setStepViewTexts(arraylist)
                    .setTextSize(9)
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorSelamat
                        ) //连接线（横线）完成的颜色
                    ) // StepsViewIndicator未完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDisabled
                        )
                    )
                    //StepsViewIndicator 完成默认的字体颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator 未完成未处理的字体颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_disetujui))
                    //StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))
                    //StepsViewIndicator  AttentionIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.wrong))

            }
            "6" -> {
                // Status "6": shows the DITOLAK_AHMIC message and hides the Atasan grade and
                // comment. The AHMIC label text comes from submit_lbl_ahmic instead of a grade.
                val detailLayoutPesan = findViewById<LinearLayout>(R.id.detailLayoutPesan)
                detailLayoutPesan.visibility = View.VISIBLE
                val detailPesan = findViewById<TextView>(R.id.detailPesan)
                detailPesan.text = Constan.DITOLAK_AHMIC
                detailPesan.setTextColor(resources.getColor(R.color.colorDitolak))
                val detailLogoPesan = findViewById<ImageView>(R.id.detailLogoPesan)
                detailLogoPesan.background = resources.getDrawable(R.drawable.bg_ditolak)
                detailLogoPesan.setImageResource(R.drawable.ic_close)
                findViewById<TextView>(R.id.detailGradeAtasan).visibility = View.GONE
                findViewById<TextView>(R.id.detailIsiPesanAtasan).visibility = View.GONE

                findViewById<TextView>(R.id.detailGradeAHMIC).text = getString(R.string.submit_lbl_ahmic)

                val arraylist = ArrayList<StepBean>()
                arraylist.add(StepBean(dateSubmit[dateSubmit.size - 1], 1 ))
                arraylist.add(StepBean(dateAtasan[dateAtasan.size - 1], 1))
                // Requires a submit entry, an Atasan approval and an AHMIC rejection; the
                // rejecting step gets state 0.
                arraylist.add(StepBean(dateCommentAHMIC[dateCommentAHMIC.size - 1], 0))

                val step_view = findViewById<HorizontalStepView>(R.id.step_view)
                step_view!!.setStepViewTexts(arraylist)
                    .setTextSize(9)
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDitolak
                        ) //连接线（横线）完成的颜色
                    ) // StepsViewIndicator未完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorDisabled
                        )
                    )
                    //StepsViewIndicator 完成默认的字体颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator 未完成未处理的字体颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorBlack
                        )
                    )
                    //StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(baseContext, R.drawable.check_ditolak))
                    //StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(baseContext, R.drawable.default_icon))
                    //StepsViewIndicator  AttentionIcon
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(baseContext, R.drawable.wrong))
            }

        }

    }



    /**
     * Converts a history timestamp string into "dd/MM/yyyy". Example: "/Date(1234567890123)/"
     * loses "Date", slashes and parentheses and becomes "1234567890123". That is parsed as
     * 1234567890 seconds plus 123 milliseconds from the epoch in UTC, then formatted.
     */
    fun  convertData(item:String) : String {

        val repString = item
            .replace("Date", "")
            .replace("/", "")
            .replace("(", "")
            .replace(")", "")
        // The abutting numeric fields are read by width: the first 10 digits become seconds and
        // the next 3 milliseconds. The input is therefore expected to hold 13 digits, and text
        // that fails to parse throws ParseException.
        val sdf1 = SimpleDateFormat("ssssssssssSSS")
        sdf1.timeZone = TimeZone.getTimeZone("UTC")
        val dtformat = SimpleDateFormat()
        val date1 = sdf1.parse(repString)

        // No zone is set on this formatter, so the day shown is the device-local day, which can
        // differ from the UTC day near midnight.
        val datetostring = SimpleDateFormat("dd/MM/yyyy").format(date1)
        return datetostring

    }


    /**
     * Returns the "AHM_File" folder under external storage, or under the data directory when the
     * external state is null. The folder is created with mkdirs if absent.
     */
    fun getStorageDirectory(): File {
        var file: File
        if(Environment.getExternalStorageState() == null){
            //create new file directory object
            file = File(Environment.getDataDirectory().absolutePath + "/AHM_File/");
            //if no directory exists, create new directory
            if(!file.exists()){
                // The result of mkdirs is not checked; the File is returned whether or not the
                // folder was created.
                file.mkdirs();
            }
        }else{
            file = File(Environment.getExternalStorageDirectory().absolutePath + "/AHM_File/");

            if(!file.exists()){
                file.mkdirs()
            }
        }
        return file
    }


    /**
     * Callers show the progress dialog before calling. Every exit from here (rejected name,
     * finished download or download error) dismisses it.
     */
    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {

        // Both paths are made canonical, and the target must lie strictly inside the base folder.
        // Example: base "/x/AHM_File" with name "../a.pdf" resolves to "/x/a.pdf" and is refused.
        // An empty name resolves to the base itself, which has no trailing separator, so it is
        // refused too.
        val baseDir = File(dirPath).canonicalFile
        val targetFile = File(baseDir, fileName).canonicalFile
        if (!targetFile.path.startsWith(baseDir.path + File.separator)) {
            fragmentProgress.dismiss()
            createAlertDialog(this@DetailListInnovationActivity, "Download error")
            return
        }

        // The url is used as given; the click handlers have already replaced spaces with "%20".
        PRDownloader.download(url, dirPath, fileName).build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(this@DetailListInnovationActivity.applicationContext, "Download Complete", Toast.LENGTH_LONG).show()
                    // Rebuilt from the same dirPath and fileName the downloader wrote to, so it
                    // names the finished file.
                    val downloadedFile = File(dirPath, fileName)
                    fragmentProgress.dismiss()
                    // The file is opened only after the dialog is dismissed, in the completion
                    // callback.
                    showFileDownload(downloadedFile)

                    Log.d("download", "" + downloadedFile)
                }

                override fun onError(error: com.downloader.Error?) {
                    fragmentProgress.dismiss()
                    createAlertDialog(this@DetailListInnovationActivity,"Download error $error")
                }
            })
    }

    /**
     * Opens the downloaded file in another app, with the MIME type guessed from the Uri text.
     */
    private fun showFileDownload(downloadedFile: File) {
        // Below API 23 a plain file Uri is used. From API 23, a content Uri comes from the
        // FileProvider registered as "<package>.provider". getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        val pdfUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Uri.fromFile(downloadedFile)
        } else {
            FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", downloadedFile)
        }
        val pdfOpenIntent = Intent(Intent.ACTION_VIEW)

        // Matching is by substring anywhere in the Uri, so order matters. "a.xlsx" also contains
        // ".xls" and "a.docx" contains ".doc", which is why the longer extensions are tested
        // first.
        if (pdfUri.toString().contains(".pdf")) {
            // PDF file
            pdfOpenIntent.setDataAndType(pdfUri, "application/pdf")
        }  else if (pdfUri.toString().contains(".xlsx")) {
            // Excel file
            pdfOpenIntent.setDataAndType(pdfUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        }  else if (pdfUri.toString().contains(".xls")) {
            // Excel file
            pdfOpenIntent.setDataAndType(pdfUri, "application/vnd.ms-excel")
        } else if (pdfUri.toString().contains(".docx")) {
            // Word document
            pdfOpenIntent.setDataAndType(pdfUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        }  else if (pdfUri.toString().contains(".doc")) {
            // Word document
            pdfOpenIntent.setDataAndType(pdfUri, "application/msword")
        } else {
            pdfOpenIntent.setDataAndType(pdfUri, contentResolver.getType(pdfUri) ?: "*/*")
        }

        try {
            // The read grant lets the receiving app open the content Uri; without it, FileProvider
            // Uris cannot be read by the other app.
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            pdfOpenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pdfOpenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(pdfOpenIntent)
        } catch (e: ActivityNotFoundException) {

            // Shown instead of crashing when no installed app accepts the intent.
            createAlertDialog(this@DetailListInnovationActivity, "Aplikasi untuk membuka file tidak ada di perangkat ini")
        }

    }

    /**
     * Maps the toolbar up button to back navigation. super is still called, and its result is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Builds a simple "Info" dialog on any Context, with one "Yes" button that only dismisses it.
     */
    fun createAlertDialog(view: Context, message: String) {
        val alertDialog = AlertDialog.Builder(view).create()
        alertDialog.setTitle("Info")
        alertDialog.setMessage(message)

        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "Yes"
        ) { dialog, which -> dialog.dismiss() }
        alertDialog.show()
    }


    /**
     * Fills the text fields from the detail, stores the grades and builds the three attachment
     * lists with their click handling. A null data leaves every text empty and adds no attachment.
     */
    internal fun showData(data: Data?) {
        findViewById<TextView>(R.id.detailTitle).text = data?.vTEMAIP

        val detailKualitas = findViewById<TextView>(R.id.detailKualitas)
        detailKualitas.text = data?.vQUALITY
        findViewById<TextView>(R.id.DetailProses).text = data?.vPROCESS
        findViewById<TextView>(R.id.DetailImpact).text = data?.vIMPACT

        // Kept for showHistoryFlow, which runs after this and reads them in status "5".
        gradeAtasan = data?.vGRADESUP
        gradeAHMIC = data?.vGRADE

        val detailIsiPesanAHMIC = findViewById<TextView>(R.id.detailIsiPesanAHMIC)
        // Only the exact empty string becomes "-". A null comment is not "", so setText receives
        // null and the view shows nothing.
        if (data?.vCOMMENTIC == "") {
            detailIsiPesanAHMIC.text = "-"
        } else {
            detailIsiPesanAHMIC.text = data?.vCOMMENTIC
        }
        val detailIsiPesanAtasan = findViewById<TextView>(R.id.detailIsiPesanAtasan)
        if (data?.vCOMMENTSUP == "") {
            detailIsiPesanAtasan.text = "-"
        } else {
            detailIsiPesanAtasan.text = data?.vCOMMENTSUP
        }


        // fields with an empty value are hidden together with their label
        val detailLblKualitas = findViewById<TextView>(R.id.detailLblKualitas)
        // A null vQUALITY (or null data) is not "", so the label stays visible and the value is
        // set to null, which displays empty.
        if (data?.vQUALITY == "")
        {
            detailLblKualitas.visibility = View.GONE
            detailKualitas.visibility = View.GONE
        } else
        {
            detailLblKualitas.visibility = View.VISIBLE
            detailKualitas.text = data?.vQUALITY
        }
        val detailLblBiaya = findViewById<TextView>(R.id.detailLblBiaya)
        val detailBiaya = findViewById<TextView>(R.id.detailBiaya)
        if (data?.vCOST == "")
        {
            detailLblBiaya.visibility = View.GONE
            detailBiaya.visibility = View.GONE
        } else
        {
            detailLblBiaya.visibility = View.VISIBLE
            detailBiaya.text = data?.vCOST
        }
        val detailLblPengiriman = findViewById<TextView>(R.id.detailLblPengiriman)
        val detailPengiriman = findViewById<TextView>(R.id.detailPengiriman)
        if (data?.vDELIVERY == "")
        {
            detailLblPengiriman.visibility = View.GONE
            detailPengiriman.visibility = View.GONE
        } else
        {
            detailLblPengiriman.visibility = View.VISIBLE
            detailPengiriman.text = data?.vDELIVERY
        }
        val detailLblKeselamatan = findViewById<TextView>(R.id.detailLblKeselamatan)
        val detailKeselamatan = findViewById<TextView>(R.id.detailKeselamatan)
        if (data?.vSAFETY == "")
        {
            detailLblKeselamatan.visibility = View.GONE
            detailKeselamatan.visibility = View.GONE
        } else
        {
            detailLblKeselamatan.visibility = View.VISIBLE
            detailKeselamatan.text = data?.vSAFETY
        }
        val detailLblMoral = findViewById<TextView>(R.id.detailLblMoral)
        val detailMoral = findViewById<TextView>(R.id.detailMoral)
        if (data?.vMORAL == "")
        {
            detailLblMoral.visibility = View.GONE
            detailMoral.visibility = View.GONE
        } else
        {
            detailLblMoral.visibility = View.VISIBLE
            detailMoral.text = data?.vMORAL
        }


            // With null attachments the loop runs for 0 and 1 with null lookups, so nBEFAFT is
            // null and no branch matches. Values other than 1, 2 and 3 are skipped the same way.
            for( i in data?.aTTACTHMENTS?.indices ?: IntRange(0, 1)) {
                when (data?.aTTACTHMENTS?.get(i)?.nBEFAFT) {
                    1 -> {

                        // Missing fields become "", so the attachment constructors always receive
                        // non-null strings.
                        val vCOND = data?.aTTACTHMENTS?.get(i)?.vCOND?: ""
                        val vATTCHNAMEID = data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID ?: ""
                        val vFILE = data?.aTTACTHMENTS?.get(i)?.vFILE ?: ""

                        val sebelum = DataFileAttachmentBefore(vCOND, vATTCHNAMEID, vFILE)
                        dataBefore.add(sebelum)
                        // Always true right after the add; this reveals the list on its first
                        // entry.
                        if (dataBefore.size > 0) {
                            findViewById<RecyclerView>(R.id.listSebelum).visibility = View.VISIBLE
                        }
                        val listSebelum = findViewById<RecyclerView>(R.id.listSebelum)
                        // A new adapter is built on every matching entry, and the last one holds
                        // all "before" rows. Because dataBefore is never cleared, calling showData
                        // again would append duplicates.
                        listSebelum.adapter = ListFileAdapterBefore(
                            dataBefore,
                            ListFileAdapterBefore.OnClickListener {

                                // The extension is the part after the last dot of the name.
                                // "photo.jpg" gives "jpg", "a.b.jpg" gives "jpg", and a name without
                                // a dot gives an empty string.
                                val extension = it?.nameFile?.substringAfterLast(".", "")
                                // The match is case sensitive: "photo.JPG" opens as an image,
                                // while "photo.Jpg" falls through to the download path.
                                val arr = listOf(
                                    "jpg",
                                    "JPG",
                                    "jpeg",
                                    "JPEG",
                                    "gif",
                                    "GIF"
                                    )


                                // Images open in FragmentDialog from their URL. Spaces are not
                                // encoded here, unlike the download path.
                                if (extension in arr) {
                                    val fragment = FragmentDialog()
                                    val bundle = Bundle()
                                    bundle.putString("file", Constan.urlDownload(it?.file ?: ""))
                                    fragment.arguments = bundle
                                    fragment.show(supportFragmentManager, "")

                                } else {
                                    // The dialog is shown first because downloadPdfFromInternet
                                    // dismisses it on each outcome.
                                    fragmentProgress.show(supportFragmentManager, "")
                                    // A null nameFile becomes "", which the path check refuses,
                                    // producing "Download error". A null file becomes the text
                                    // "null" inside the URL.
                                    downloadPdfFromInternet(
                                        Constan.urlDownload("${it?.file}".replace(" ", "%20")),
                                        getStorageDirectory().toString(),
                                        it?.nameFile ?: ""
                                    )
                                    Log.d("lokasifile", getStorageDirectory().toString())
                                }

                            })

                    }
                    2 -> {
                        val vCOND = data?.aTTACTHMENTS?.get(i)?.vCOND ?: ""
                        val vATTCHNAMEID = data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID ?: ""
                        val vFILE = data?.aTTACTHMENTS?.get(i)?.vFILE ?: ""

                        val sesudah = DataFileAttachmentAfter(vCOND, vATTCHNAMEID, vFILE)
                        // Same pattern as the "before" list, but this list is revealed only after
                        // its adapter is set.
                        dataAfter.add(sesudah)

                        val listSetelah = findViewById<RecyclerView>(R.id.listSetelah)
                        listSetelah.adapter = ListFileAdapterAfter(
                            dataAfter,
                            ListFileAdapterAfter.OnClickListener {

                                // Same extension rule as the "before" list: the part
                                // after the last dot of nameFile.
                                val extension = it?.nameFile?.substringAfterLast(".", "")

                                val arr = listOf(
                                    "jpg",
                                    "JPG",
                                    "jpeg",
                                    "JPEG",
                                    "gif",
                                    "GIF"
                                )


                                // The same image versus download rule as the "before" list applies
                                // here.
                                if (extension in arr) {
                                    val fragment = FragmentDialog()
                                    val bundle = Bundle()
                                    bundle.putString("file", Constan.urlDownload(it?.file ?: ""))
                                    fragment.arguments = bundle
                                    fragment.show(supportFragmentManager, "")

                                } else {
                                    // The dialog is shown here and dismissed by
                                    // downloadPdfFromInternet on each outcome.
                                    fragmentProgress.show(supportFragmentManager, "")
                                    downloadPdfFromInternet(
                                        Constan.urlDownload("${it?.file}".replace(" ", "%20")),
                                        getStorageDirectory().toString(),
                                        it?.nameFile ?: ""
                                    )
                                    Log.d("lokasifile", getStorageDirectory().toString())
                                }

                            })

                        if (dataAfter.size > 0) {
                            findViewById<RecyclerView>(R.id.listSetelah).visibility = View.VISIBLE
                        }
                    }
                    3 -> {
                        val vCOND = data?.aTTACTHMENTS?.get(i)?.vCOND ?: ""
                        val vATTCHNAMEID = data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID ?: ""
                        val vFILE = data?.aTTACTHMENTS?.get(i)?.vFILE ?: ""

                        val standarisasi = DataFileAttachmentStd(vCOND, vATTCHNAMEID, vFILE)
                        // Entries with nBEFAFT 3 go to the standardization list; its adapter is
                        // rebuilt on each entry, as for the other two lists.
                        dataStandar.add(standarisasi)

                        if (dataStandar.size > 0) {
                            findViewById<RecyclerView>(R.id.listStandarisasi).visibility = View.VISIBLE
                        }
                        val listStandarisasi = findViewById<RecyclerView>(R.id.listStandarisasi)
                        listStandarisasi.adapter = ListFileAdapterStd(
                            dataStandar,
                            ListFileAdapterStd.OnClickListener {

                                // Same extension rule as the "before" list: the part
                                // after the last dot of nameFile.
                                val extension = it?.nameFile?.substringAfterLast(".", "")

                                val arr = listOf(
                                    "jpg",
                                    "JPG",
                                    "jpeg",
                                    "JPEG",
                                    "gif",
                                    "GIF"
                                )


                                // The same image versus download rule as the other two lists
                                // applies here.
                                if (extension in arr) {
                                    val fragment = FragmentDialog()
                                    val bundle = Bundle()
                                    bundle.putString("file", Constan.urlDownload(it?.file ?: ""))
                                    fragment.arguments = bundle
                                    fragment.show(supportFragmentManager, "")

                                } else {
                                    // The dialog is shown here and dismissed by
                                    // downloadPdfFromInternet on each outcome.
                                    fragmentProgress.show(supportFragmentManager, "")
                                    downloadPdfFromInternet(
                                        Constan.urlDownload("${it?.file}".replace(" ", "%20")),
                                        getStorageDirectory().toString(),
                                        it?.nameFile ?: ""
                                    )
                                    Log.d("lokasifile", getStorageDirectory().toString())
                                }

                            })

                    }
                }
            }

    }

    
}
