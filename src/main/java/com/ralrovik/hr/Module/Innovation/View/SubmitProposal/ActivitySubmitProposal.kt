/*
 * Runs a five-step entry wizard in one activity, which swaps five fragments into a shared
 * container and redraws a HorizontalStepView to match. The current step is not stored in the
 * activity: it lives in the global settings.STEP_SUBMIT counter, and the form values the steps
 * check sit in other settings fields. The buttonLanjut and buttonBack handlers read that counter,
 * validate the matching settings values, move the counter by one, replace the fragment and mark as
 * many step beans completed as the new counter value. When the intent's statusProposal is "1", an
 * existing record is first fetched on a background thread, copied into settings and its
 * attachments stored through RxJava as Lampiran rows in the local database. The system back key
 * and the toolbar home button open FragmentDialogPopup instead of leaving, and the last step
 * starts ActivitySubmitReview.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Model.detailModel.Data
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentDialogPopup
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentProgress
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentSubmitDua
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentSubmitEmpat
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentSubmitLima
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentSubmitSatu
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentSubmitTiga
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.baoyachi.stepview.HorizontalStepView
import com.baoyachi.stepview.bean.StepBean

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Apart from the two intent values, this class keeps no wizard state of its own. Everything the
 * steps share goes through settings. onCreate resets only STEP_SUBMIT; nothing in this file clears
 * the other settings fields it reads, except showData, which overwrites them.
 */
class ActivitySubmitProposal : AppCompatActivity() {

    /**
     * Holds the record number from the required noReg extra and is passed to getDetail. Because it
     * is lateinit, reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vDocNo: String
    /**
     * Holds the statusProposal extra. Only the exact string "1" triggers preview; any other value
     * skips the fetch.
     */
    lateinit var vStatus: String

    /**
     * One progress dialog per activity instance. onCreate makes it non-cancelable, so the user
     * cannot close it while preview's request runs, and each branch of preview ends by dismissing
     * it.
     */
    var fragmentProgress =
        FragmentProgress()

    /**
     * Nullable so that insert can reach the DAO through safe calls. It is set once in onCreate
     * from DatabaseLampiran.getInstance.
     */
    private var lampiranDatabase: DatabaseLampiran? = null

    /**
     * Collects the subscription of every row write started by insert.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Resets the shared counter and obtains the database handle before preview can run, because
     * preview's showData calls insert, which goes through lampiranDatabase. After that it builds
     * the first screen and wires the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_proposal)

        // settings is shared, so without this reset a counter left at a later step by an earlier
        // visit would drive the button handlers while FragmentSubmitSatu is on screen. Every
        // onCreate, including one after the activity is recreated, therefore restarts the wizard
        // at step 0, while the other settings values stay as they were.
        settings.STEP_SUBMIT = 0
        fragmentProgress.isCancelable = false
        lampiranDatabase = DatabaseLampiran.getInstance(this)

        // supportActionBar is forced with !!, so the activity's theme must supply an action bar or
        // this line throws.
        supportActionBar!!.title = getString(R.string.list_lbl_idea_proposal)
        // The up arrow enabled here is handled in onOptionsItemSelected, which shows
        // FragmentDialogPopup instead of navigating up.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Both extras are required. getStringExtra returns null for a missing key, and !! then
        // throws NullPointerException, which ends onCreate.
        vDocNo = intent.getStringExtra("noReg")!!
        vStatus = intent.getStringExtra("statusProposal")!!

        initPresenter()
        initView()
        initButton()
        // Only status "1" fetches the existing record and pushes its data into settings and the
        // local table; other values skip the fetch.
        if (vStatus == "1") {
            preview()
        }
    }

    /**
     * Shows the progress dialog, then either reports the missing connection at once or calls
     * getDetail on an Anko background thread. It then returns to the UI thread for showData and
     * the dismissal.
     */
    private fun preview() {
        // The dialog is shown before the connectivity test, so the offline and online paths both
        // close it the same way.
        fragmentProgress.show(supportFragmentManager, "")
        // The check runs before any thread starts. When offline, the dialog is shown and dismissed
        // within this call and no request is made.
        if (GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    // The service is given the activity as its context. getDetail's result is
                    // assigned directly, so the call blocks; that is why it sits inside doAsync
                    // and not on the main thread.
                    val apiService = InnovationService(this@ActivitySubmitProposal)
                    val data = apiService.getDetail(vDocNo)
                    // showData writes to views, so it and the dismissal must run on the UI thread.
                    uiThread {
                        when {
                            // A null response makes data?.status null, which fails this test and
                            // takes the else branch, so the dialog simply closes with no message.
                            // Any status other than "1" is handled the same way.
                            data?.status == "1" -> {
                                showData(data?.data)
                                // Dismissal follows showData, but showData only starts its inserts
                                // in the background. The dialog can therefore close before the
                                // rows are stored.
                                fragmentProgress.dismiss()
                            }
                            else -> fragmentProgress.dismiss()
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from building the service or from getDetail lands here. The
                    // dialog closes, and the message, or toString() when the message is null,
                    // appears in createAlertDialog's Info dialog.
                    uiThread {
                        fragmentProgress.dismiss()
                        createAlertDialog(this@ActivitySubmitProposal, e.message ?: e.toString())
                    }
                }
            }
        } else {
            // Offline path: no request is sent, and GlobalFunctions reports the missing
            // connection.
            fragmentProgress.dismiss()
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Copies a fetched record into the twelve settings fields that the step handlers check, fills
     * two EditTexts, then stores each attachment as a Lampiran row. Each nullable source falls
     * back to an empty string. A null data argument therefore sets all twelve fields to "", leaves
     * both EditTexts empty and inserts nothing.
     */
    fun showData(data: Data?) {

        settings.TEMA = data?.vTEMAIP ?: ""
        settings.NO_EKS = data?.vPhone ?: ""
        settings.PROSES = data?.vPROCESS ?: ""
        settings.AKIBAT = data?.vIMPACT ?: ""
        settings.QUALITY = data?.vQUALITY ?: ""
        settings.COST = data?.vCOST ?: ""
        settings.DELIV = data?.vDELIVERY ?: ""
        settings.SAFETY = data?.vSAFETY ?: ""
        settings.MORAL = data?.vMORAL ?: ""
        settings.NID = data?.vNID ?: ""
        settings.NOREG = data?.vNOREG ?: ""
        settings.GUID = data?.vGIUD ?: ""

        // The fields are filled from settings rather than from data. This keeps them equal to the
        // values the step 0 branch of buttonLanjut will test.
        findViewById<EditText>(R.id.editTextNoEks).setText(settings.NO_EKS)
        findViewById<EditText>(R.id.editTextJudulProposal).setText(settings.TEMA)
        // With a null attachment list, the range falls back to 0..1. Every get in the body then
        // yields null, so nBEFAFT matches no branch and nothing is inserted. An empty list
        // iterates zero times.
        for (i in data?.aTTACTHMENTS?.indices ?: IntRange(0, 1)) {
            // nBEFAFT picks the tag passed as Lampiran's eighth argument: 1 gives "bf", 2 gives
            // "af" and 3 gives "std". Any other number, or null, stores no row for that entry.
            if (data?.aTTACTHMENTS?.get(i)?.nBEFAFT == 1) {
                // An empty vATTCHNAMEID builds the eight-argument form of Lampiran. The third and
                // fifth slots get empty strings, and the "server" source and vFILE that the other
                // form passes are left out. A null vATTCHNAMEID is not equal to "", so it goes to
                // the else branch instead.
                if (data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID == "") {
                    // nSEQ reaches the row as text through a template, so a null nSEQ becomes the
                    // string "null". "UP" fills the seventh slot in all six insert calls of this
                    // method.
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "bf"
                        )
                    )
                } else {
                    // The third argument is the second underscore-separated part of vATTCHNAMEID:
                    // "12_scan.pdf" gives "scan.pdf", and "a_b_c" gives "b". With no underscore,
                    // or with a null id, getOrNull(1) yields null and "" is stored. vPATH goes
                    // through a template, so a null path is stored as "null". The ninth argument
                    // marks the row's source as "server", and vFILE follows.
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID?.split("_")?.getOrNull(1) ?: "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "${data?.aTTACTHMENTS?.get(i)?.vPATH}",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "bf",
                            "server",
                            data?.aTTACTHMENTS?.get(i)?.vFILE
                        )
                    )
                }


            } else if (data?.aTTACTHMENTS?.get(i)?.nBEFAFT == 2) {
                // Same two row shapes as the nBEFAFT 1 branch, chosen by the same empty-id test,
                // but tagged "af".
                if (data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID == "") {
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "af"
                        )
                    )
                } else {
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID?.split("_")?.getOrNull(1) ?: "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "${data?.aTTACTHMENTS?.get(i)?.vPATH}",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "af",
                            "server",
                            data?.aTTACTHMENTS?.get(i)?.vFILE
                        )
                    )
                }

            } else if (data?.aTTACTHMENTS?.get(i)?.nBEFAFT == 3) {
                // Same two row shapes again, tagged "std". For this tag too, the empty-id row gets
                // no source or file.
                if (data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID == "") {
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "std"
                        )
                    )
                } else {
                    insert(
                        Lampiran(
                            null,
                            data?.aTTACTHMENTS?.get(i)?.vCOND,
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID?.split("_")?.getOrNull(1) ?: "",
                            data?.aTTACTHMENTS?.get(i)?.vATTCHNAMEID,
                            "${data?.aTTACTHMENTS?.get(i)?.vPATH}",
                            "${data?.aTTACTHMENTS?.get(i)?.nSEQ}",
                            "UP",
                            "std",
                            "server",
                            data?.aTTACTHMENTS?.get(i)?.vFILE
                        )
                    )
                }

            }
        }

    }

    /**
     * Writes one row off the main thread: fromCallable runs the DAO insert on the io scheduler and
     * delivers the result on the main thread. Both callbacks are empty, so nothing on screen
     * reflects success or failure. Supplying the error callback keeps RxJava from passing a
     * failure to its global error handler. If lampiranDatabase is null, the callable returns null,
     * which RxJava 3 reports as a NullPointerException to that empty callback. Each call
     * subscribes on its own, so rows from one showData run are not bound to finish in call order.
     */
    private fun insert(lampiran: Lampiran) {
        compositeDisposable.add(Observable.fromCallable { lampiranDatabase?.lampiranDao()?.insert(lampiran) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                },
                {

                }
            ))
    }

    /**
     * Wires both navigation buttons to the shared counter. A forward move from step n happens only
     * after step n's checks pass, while backward moves from 1 to 4 have no checks. For counter
     * values 0 to 4 the container shows FragmentSubmitSatu, Dua, Tiga, Empat or Lima. The step
     * view marks as many beans completed (state 1, the rest -1) as the counter's value. For
     * example, moving from 2 to 3 draws 1,1,1,-1,-1 and shows FragmentSubmitEmpat.
     */
    private fun initButton() {

        // Looked up once and captured by both click lambdas below.
        val stepView = findViewById<HorizontalStepView>(R.id.stepview)

        findViewById<LinearLayout>(R.id.buttonLanjut).setOnClickListener {
            // Each branch is chosen by the counter, not by which fragment is on screen. Only the
            // updates in these handlers and in onCreate keep the two matched.
            if (settings.STEP_SUBMIT == 0) {
                // Validation reads settings, not the EditText text, so whatever fills NO_EKS and
                // TEMA must run before this click; in this file only showData writes them. The
                // first empty value puts an inline error on its field, and the counter stays at 0.
                if (settings.NO_EKS == "") {

                    findViewById<EditText>(R.id.editTextNoEks).setError("Nomor ekstensi / nomor handphone tidak boleh kosong")
                } else if (settings.TEMA == "") {

                    findViewById<EditText>(R.id.editTextJudulProposal).setError("Judul proposal tidak boleh kosong")
                } else {
                    // Step 0 passed: one bean completed, four pending.
                    val stepsBeanList = ArrayList<StepBean>()
                    val standardSteps1 = StepBean("", 1)
                    val standardSteps2 = StepBean("", -1)
                    val standardSteps3 = StepBean("", -1)
                    val standardSteps4 = StepBean("", -1)
                    val standardSteps5 = StepBean("", -1)

                    stepsBeanList.add(standardSteps1)
                    stepsBeanList.add(standardSteps2)
                    stepsBeanList.add(standardSteps3)
                    stepsBeanList.add(standardSteps4)
                    stepsBeanList.add(standardSteps5)
                    // Every redraw in this file reapplies this same chain of text size, colors,
                    // icons and padding; only the bean list changes between calls.
                    stepView.setStepViewTexts(stepsBeanList)//总步骤
                        .setTextSize(12)//set textSize
                        .setStepsViewIndicatorCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.correct_mark
                            )
                        )//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorDefaultIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.uncompleted
                            )
                        )//设置StepsViewIndicator DefaultIcon
                        .setStepsViewIndicatorAttentionIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.attention
                            )
                        )//设置StepsViewIndicator AttentionIcon

                        .setPadding(10, 10, 10, 10)

                    // The counter moves to 1 in the same click that shows FragmentSubmitDua, so
                    // the next click is judged by the step 1 branch.
                    settings.STEP_SUBMIT++
                    supportFragmentManager.beginTransaction()
                        .replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitDua())
                        .commit()

                    // buttonBack becomes visible when leaving step 0. Nothing in this file hides
                    // it again; the step 1 back branch also sets it to visible.
                    findViewById<LinearLayout>(R.id.buttonBack).visibility = View.VISIBLE
                }
            } else if (settings.STEP_SUBMIT == 1) {
                // Both LAMPIRAN_BF and LAMPIRAN_AF must be true. They are cleared before moving
                // on, so if the user comes back to step 1, something must set them to true again
                // before this branch lets the user through.
                if (settings.LAMPIRAN_BF && settings.LAMPIRAN_AF) {
                    settings.LAMPIRAN_BF = false
                    settings.LAMPIRAN_AF = false
                    val stepsBeanList = ArrayList<StepBean>()
                    val standardSteps1 = StepBean("", 1)
                    val standardSteps2 = StepBean("", 1)
                    val standardSteps3 = StepBean("", -1)
                    val standardSteps4 = StepBean("", -1)
                    val standardSteps5 = StepBean("", -1)

                    stepsBeanList.add(standardSteps1)
                    stepsBeanList.add(standardSteps2)
                    stepsBeanList.add(standardSteps3)
                    stepsBeanList.add(standardSteps4)
                    stepsBeanList.add(standardSteps5)
                    stepView.setStepViewTexts(stepsBeanList)//总步骤
                        .setTextSize(12)//set textSize
                        .setStepsViewIndicatorCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.correct_mark
                            )
                        )//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorDefaultIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.uncompleted
                            )
                        )//设置StepsViewIndicator DefaultIcon
                        .setStepsViewIndicatorAttentionIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.attention
                            )
                        )//设置StepsViewIndicator AttentionIcon

                        .setPadding(10, 10, 10, 10)

                    supportFragmentManager.beginTransaction()
                        .replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitTiga()).commit()
                    settings.STEP_SUBMIT++

                } else if (!settings.LAMPIRAN_BF && !settings.LAMPIRAN_AF) {

                    // The three alerts say which flag is missing: both, BF only, or AF only. The
                    // final test is reached only when BF is true and AF is false.
                    createAlertDialog(
                        this,
                        "Kondisi sebelum dan sesudah perbaikan harus diisi"
                    )
                } else if (!settings.LAMPIRAN_BF) {

                    createAlertDialog(this, "Kondisi sebelum perbaikan harus diisi")
                } else if (!settings.LAMPIRAN_AF) {

                    createAlertDialog(this, "Kondisi sesudah perbaikan harus diisi")
                }


            } else if (settings.STEP_SUBMIT == 2) {
                // Step 2 needs both PROSES and AKIBAT non-empty. The first empty value puts an
                // inline error on its field, and the counter stays at 2.
                if (settings.PROSES == "") {

                    findViewById<EditText>(R.id.edtProcess).setError("Input proses tidak boleh kosong")
                } else if (settings.AKIBAT == "") {

                    findViewById<EditText>(R.id.edtAkibat).setError("Input akibat tidak boleh kosong")
                } else {

                    // Three beans completed after leaving step 2.
                    val stepsBeanList = ArrayList<StepBean>()
                    val standardSteps1 = StepBean("", 1)
                    val standardSteps2 = StepBean("", 1)
                    val standardSteps3 = StepBean("", 1)
                    val standardSteps4 = StepBean("", -1)
                    val standardSteps5 = StepBean("", -1)

                    stepsBeanList.add(standardSteps1)
                    stepsBeanList.add(standardSteps2)
                    stepsBeanList.add(standardSteps3)
                    stepsBeanList.add(standardSteps4)
                    stepsBeanList.add(standardSteps5)
                    stepView.setStepViewTexts(stepsBeanList)//总步骤
                        .setTextSize(12)//set textSize
                        .setStepsViewIndicatorCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.correct_mark
                            )
                        )//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorDefaultIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.uncompleted
                            )
                        )//设置StepsViewIndicator DefaultIcon
                        .setStepsViewIndicatorAttentionIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.attention
                            )
                        )//设置StepsViewIndicator AttentionIcon

                        .setPadding(10, 10, 10, 10)

                    // Shows FragmentSubmitEmpat, then raises the counter to 3.
                    supportFragmentManager.beginTransaction()
                        .replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitEmpat())
                        .commit()
                    settings.STEP_SUBMIT++
                }
            } else if (settings.STEP_SUBMIT == 3) {
                // Step 3 passes when at least one of QUALITY, COST, DELIV, SAFETY and MORAL is
                // non-empty; for example, only COST filled is enough. If all five are empty, the
                // alert shows and the counter stays at 3.
                if (settings.QUALITY == "" &&
                    settings.COST == "" &&
                    settings.DELIV == "" &&
                    settings.SAFETY == "" &&
                    settings.MORAL == "") {
                    createAlertDialog(
                        this,
                        "Isi satu atau lebih manfaat hasil setelah adanya ide"
                    )
                } else {

                    val stepsBeanList = ArrayList<StepBean>()
                    val standardSteps1 = StepBean("", 1)
                    val standardSteps2 = StepBean("", 1)
                    val standardSteps3 = StepBean("", 1)
                    val standardSteps4 = StepBean("", 1)
                    val standardSteps5 = StepBean("", -1)

                    stepsBeanList.add(standardSteps1)
                    stepsBeanList.add(standardSteps2)
                    stepsBeanList.add(standardSteps3)
                    stepsBeanList.add(standardSteps4)
                    stepsBeanList.add(standardSteps5)
                    stepView.setStepViewTexts(stepsBeanList)//总步骤
                        .setTextSize(12)//set textSize
                        .setStepsViewIndicatorCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                R.color.colorPrimary
                            )
                        )//StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(
                            ContextCompat.getColor(
                                baseContext,
                                android.R.color.black
                            )
                        )//StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.correct_mark
                            )
                        )//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorDefaultIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.uncompleted
                            )
                        )//设置StepsViewIndicator DefaultIcon
                        .setStepsViewIndicatorAttentionIcon(
                            ContextCompat.getDrawable(
                                baseContext,
                                R.drawable.attention
                            )
                        )//设置StepsViewIndicator AttentionIcon

                        .setPadding(10, 10, 10, 10)

                    // FragmentSubmitLima is the last fragment. The counter becomes 4, so the next
                    // click goes to the review screen.
                    supportFragmentManager.beginTransaction()
                        .replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitLima())
                        .commit()
                    settings.STEP_SUBMIT++
                }
            } else if (settings.STEP_SUBMIT == 4) {

                // Step 4 runs no checks. It redraws the same four-completed list that the step 3
                // forward move drew, then opens ActivitySubmitReview.
                val stepsBeanList = ArrayList<StepBean>()
                val standardSteps1 = StepBean("", 1)
                val standardSteps2 = StepBean("", 1)
                val standardSteps3 = StepBean("", 1)
                val standardSteps4 = StepBean("", 1)
                val standardSteps5 = StepBean("", -1)

                stepsBeanList.add(standardSteps1)
                stepsBeanList.add(standardSteps2)
                stepsBeanList.add(standardSteps3)
                stepsBeanList.add(standardSteps4)
                stepsBeanList.add(standardSteps5)
                stepView.setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(12)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.correct_mark
                        )
                    )//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.uncompleted
                        )
                    )//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.attention
                        )
                    )//设置StepsViewIndicator AttentionIcon

                    .setPadding(10, 10, 10, 10)

                // The counter stays at 4 and this activity keeps running beneath the review
                // screen. Coming back therefore resumes at step 4.
                val intent = Intent(this, ActivitySubmitReview::class.java)
                startActivity(intent)
            }
        }

        // Back lowers the counter by one and redraws with one fewer completed bean; at step 0 it
        // shows FragmentDialogPopup instead. Going back checks nothing and clears nothing in
        // settings, so earlier inputs remain.
        findViewById<LinearLayout>(R.id.buttonBack).setOnClickListener {
            if (settings.STEP_SUBMIT == 0) {

                // The same popup opens from the toolbar up arrow and from the system back key.
                val modal = FragmentDialogPopup()
                modal.show(supportFragmentManager, "")
            } else if (settings.STEP_SUBMIT == 1) {
                // From 1 to 0: no beans completed, and FragmentSubmitSatu is shown again.
                settings.STEP_SUBMIT--
                findViewById<LinearLayout>(R.id.buttonBack).visibility = View.VISIBLE
                val stepsBeanList = ArrayList<StepBean>()
                val standardSteps1 = StepBean("", -1)
                val standardSteps2 = StepBean("", -1)
                val standardSteps3 = StepBean("", -1)
                val standardSteps4 = StepBean("", -1)
                val standardSteps5 = StepBean("", -1)

                stepsBeanList.add(standardSteps1)
                stepsBeanList.add(standardSteps2)
                stepsBeanList.add(standardSteps3)
                stepsBeanList.add(standardSteps4)
                stepsBeanList.add(standardSteps5)
                stepView.setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(12)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.correct_mark
                        )
                    )//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.uncompleted
                        )
                    )//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.attention
                        )
                    )//设置StepsViewIndicator AttentionIcon

                    .setPadding(10, 10, 10, 10)
                supportFragmentManager.beginTransaction().replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitSatu())
                    .commit()
            } else if (settings.STEP_SUBMIT == 2) {
                // From 2 to 1: the first bean is completed, and FragmentSubmitDua is shown.
                settings.STEP_SUBMIT--
                val stepsBeanList = ArrayList<StepBean>()
                val standardSteps1 = StepBean("", 1)
                val standardSteps2 = StepBean("", -1)
                val standardSteps3 = StepBean("", -1)
                val standardSteps4 = StepBean("", -1)
                val standardSteps5 = StepBean("", -1)

                stepsBeanList.add(standardSteps1)
                stepsBeanList.add(standardSteps2)
                stepsBeanList.add(standardSteps3)
                stepsBeanList.add(standardSteps4)
                stepsBeanList.add(standardSteps5)
                stepView.setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(12)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.correct_mark
                        )
                    )//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.uncompleted
                        )
                    )//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.attention
                        )
                    )//设置StepsViewIndicator AttentionIcon

                    .setPadding(10, 10, 10, 10)
                supportFragmentManager.beginTransaction().replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitDua())
                    .commit()
            } else if (settings.STEP_SUBMIT == 3) {
                // From 3 to 2: two beans are completed, and FragmentSubmitTiga is shown.
                settings.STEP_SUBMIT--
                val stepsBeanList = ArrayList<StepBean>()
                val standardSteps1 = StepBean("", 1)
                val standardSteps2 = StepBean("", 1)
                val standardSteps3 = StepBean("", -1)
                val standardSteps4 = StepBean("", -1)
                val standardSteps5 = StepBean("", -1)

                stepsBeanList.add(standardSteps1)
                stepsBeanList.add(standardSteps2)
                stepsBeanList.add(standardSteps3)
                stepsBeanList.add(standardSteps4)
                stepsBeanList.add(standardSteps5)
                stepView.setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(12)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.correct_mark
                        )
                    )//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.uncompleted
                        )
                    )//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.attention
                        )
                    )//设置StepsViewIndicator AttentionIcon

                    .setPadding(10, 10, 10, 10)
                supportFragmentManager.beginTransaction().replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitTiga())
                    .commit()
            } else if (settings.STEP_SUBMIT == 4) {
                // From 4 to 3: three beans are completed, and FragmentSubmitEmpat is shown. The
                // LAMPIRAN flags cleared by the step 1 forward move are not touched on the way
                // back.
                settings.STEP_SUBMIT--
                val stepsBeanList = ArrayList<StepBean>()
                val standardSteps1 = StepBean("", 1)
                val standardSteps2 = StepBean("", 1)
                val standardSteps3 = StepBean("", 1)
                val standardSteps4 = StepBean("", -1)
                val standardSteps5 = StepBean("", -1)

                stepsBeanList.add(standardSteps1)
                stepsBeanList.add(standardSteps2)
                stepsBeanList.add(standardSteps3)
                stepsBeanList.add(standardSteps4)
                stepsBeanList.add(standardSteps5)
                stepView.setStepViewTexts(stepsBeanList)//总步骤
                    .setTextSize(12)//set textSize
                    .setStepsViewIndicatorCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            R.color.colorPrimary
                        )
                    )//StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.black
                        )
                    )//StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.correct_mark
                        )
                    )//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.uncompleted
                        )
                    )//设置StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(
                        ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.attention
                        )
                    )//设置StepsViewIndicator AttentionIcon

                    .setPadding(10, 10, 10, 10)
                supportFragmentManager.beginTransaction().replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitEmpat())
                    .commit()
            }

        }

    }

    /**
     * The home item shows FragmentDialogPopup and returns true to mark the event handled, so the
     * default up navigation does not run. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {

                val modal = FragmentDialogPopup()
                modal.show(supportFragmentManager, "")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initPresenter() {

    }

    /**
     * Puts FragmentSubmitSatu into the container and draws all five beans as pending, which
     * matches the counter value of 0 that onCreate has just set.
     */
    private fun initView() {

        // replace, not add, so any fragment already in the container is swapped out rather than
        // stacked.
        supportFragmentManager.beginTransaction().replace(com.example.prem.firstpitch.R.id.container, FragmentSubmitSatu())
            .commit()
        val stepView = findViewById<HorizontalStepView>(R.id.stepview)
        val stepsBeanList = ArrayList<StepBean>()
        val standardSteps1 = StepBean("", -1)
        val standardSteps2 = StepBean("", -1)
        val standardSteps3 = StepBean("", -1)
        val standardSteps4 = StepBean("", -1)
        val standardSteps5 = StepBean("", -1)

        stepsBeanList.add(standardSteps1)
        stepsBeanList.add(standardSteps2)
        stepsBeanList.add(standardSteps3)
        stepsBeanList.add(standardSteps4)
        stepsBeanList.add(standardSteps5)
        stepView.setStepViewTexts(stepsBeanList)//总步骤
            .setTextSize(12)//set textSize
            .setStepsViewIndicatorCompletedLineColor(
                ContextCompat.getColor(
                    baseContext,
                    R.color.colorPrimary
                )
            )//StepsViewIndicator完成线的颜色
            .setStepsViewIndicatorUnCompletedLineColor(
                ContextCompat.getColor(
                    baseContext,
                    android.R.color.black
                )
            )//StepsViewIndicator未完成线的颜色
            .setStepViewComplectedTextColor(
                ContextCompat.getColor(
                    baseContext,
                    R.color.colorPrimary
                )
            )//StepsView text完成线的颜色
            .setStepViewUnComplectedTextColor(
                ContextCompat.getColor(
                    baseContext,
                    android.R.color.black
                )
            )//StepsView text未完成线的颜色
            .setStepsViewIndicatorCompleteIcon(
                ContextCompat.getDrawable(
                    baseContext,
                    R.drawable.correct_mark
                )
            )//设置StepsViewIndicator CompleteIcon
            .setStepsViewIndicatorDefaultIcon(
                ContextCompat.getDrawable(
                    baseContext,
                    R.drawable.uncompleted
                )
            )//设置StepsViewIndicator DefaultIcon
            .setStepsViewIndicatorAttentionIcon(
                ContextCompat.getDrawable(
                    baseContext,
                    R.drawable.attention
                )
            )//设置StepsViewIndicator AttentionIcon

            .setPadding(10, 10, 10, 10)
    }

    /**
     * Builds an Info dialog with the given message and a single Yes button that only dismisses it.
     * The Context parameter feeds the builder; every caller in this file passes this activity.
     */
    fun createAlertDialog(view: Context, message: String) {
        val alertDialog = AlertDialog.Builder(view)
        alertDialog.setTitle("Info")
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton("Yes") { dialog, _ -> dialog.dismiss() }
        alertDialog.show()
    }

    /**
     * Intercepts only the back key. It shows FragmentDialogPopup and returns true to consume the
     * event; any other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val modal = FragmentDialogPopup()
            modal.show(supportFragmentManager, "")
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
