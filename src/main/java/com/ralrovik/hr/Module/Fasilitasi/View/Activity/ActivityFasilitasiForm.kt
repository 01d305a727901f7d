/*
 * Hosts a multi-step facility application form, either a seven-step motorcycle flow (types KPSM
 * and FSM) or a six-step car flow for every other type, and shows one fragment per step in a
 * single frame. onCreate builds the working UploadForm from intent extras or from the local draft,
 * picks the flow, and resumes at the form's lastStep. The fragments reach the shared state and
 * drive navigation through the IFasilitasiFormComm members: proceedToNextForm moves forward and
 * saves a draft, and onBackPressed moves back. The form, option sets, step counters and car brands
 * live in the companion object, so the whole activity shares one copy.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.app.Activity
import android.content.ContentValues
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiDatabase
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.CDB
import com.ralrovik.hr.Module.Fasilitasi.Model.CDBOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.COPOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.FormSettings
import com.ralrovik.hr.Module.Fasilitasi.Model.UploadForm
import com.ralrovik.hr.Module.Fasilitasi.Model.UserProfile
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormCDB1
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormCDB2
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormCOP
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormDataPribadi
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormDetilFasilitas
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormPilihMobil
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormPilihMotor
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiFormUploadBerkas
import com.ralrovik.hr.Module.Fasilitasi.View.Fragments.FragmentFasilitasiSummary
import com.ralrovik.hr.R
import com.google.gson.Gson
import libs.mjn.prettydialog.PrettyDialog

class ActivityFasilitasiForm : AppCompatActivity(), IFasilitasiFormComm {
    /**
     * When true, each step's fragment is added on top of a back stack and Back pops it. When
     * false, the frame is replaced and Back rebuilds the previous step by hand.
     */
    var shouldUseAdd = false
    lateinit var initFragment: Fragment
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * Set from showLoading so a fragment can block Back while work is running. hideLoading always
     * sets it back to true.
     */
    var isBackAllowed = true
    var useDraft = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_form)

        // A recreated instance is closed straight away instead of rebuilding the form from a saved
        // state.
        if (savedInstanceState != null) {
            finish()
            return
        }

        fragments.clear()
        titles.clear()

        useDraft = intent.getBooleanExtra("useDraft", false)

        // This clears the list the companion currently holds, through the carBrands getter, before
        // it is swapped for the intent's list. The !! throws if the caller sent no brands.
        carBrands.clear()
        Companion.carBrands = intent.getStringArrayListExtra("carBrands")!!

        uploadForm = UploadForm()
        val userProfile =
            gson.fromJson(
                intent.getStringExtra("userProfile"),
                UserProfile::class.java
            )
        // A draft keeps its own settings, selections and documents. Only name, section and start
        // date are refreshed from the profile just passed in. The !! fails if no draft is stored.
        if (useDraft) {
            uploadForm = FasilitasiDatabase.getLocalDraft(applicationContext)!!
            uploadForm.userProfile.employeeName = userProfile.employeeName
            uploadForm.userProfile.section = userProfile.section
            uploadForm.userProfile.startDate = userProfile.startDate
        } else {
            uploadForm.settings =
                gson.fromJson(
                    intent.getStringExtra("formSettings"),
                    FormSettings::class.java
                )
            uploadForm.userProfile = userProfile
        }

        // Only non-COP forms read CDB options and CDB data. A draft keeps the CDB it saved, so the
        // cdb extra is applied only to a fresh form.
        if (uploadForm.settings.type != "COP") {
            val cdb = intent.getStringExtra("cdb")
            Companion.cdbOptions = gson.fromJson(
                intent.getStringExtra("cdbOptions"),
                CDBOptions::class.java
            )
            if (!useDraft) {
                uploadForm.cdb = gson.fromJson(
                    cdb,
                    CDB::class.java
                )
            }
        } else {
            Companion.copOptions = gson.fromJson(
                intent.getStringExtra("copOptions"),
                COPOptions::class.java
            )
        }

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.elevation = 0f
        // A resumed draft reopens at the furthest step it reached. A fresh UploadForm opens at
        // whatever its lastStep default is.
        currentStep = uploadForm.lastStep

        if (uploadForm.settings.type == "KPSM" || uploadForm.settings.type == "FSM") {
            setupForMotorcycleForm()
        } else {
            setupForCarForm()
        }

        val txtTotalStep: TextView =
            findViewById(R.id.formBase_txtTotalStep)
        txtTotalStep.text = totalStep.toString()

        // Add mode is chosen only for a non-COP form that starts on its first step. A draft
        // resumed mid-way, or any COP form, uses replace, so no back stack exists for steps before
        // the resume point.
        if (currentStep == 0 && uploadForm.settings.type != "COP") {
            shouldUseAdd = true
        }

        if (shouldUseAdd) {
            supportFragmentManager.beginTransaction().add(
                R.id.frame_content,
                fragments[currentStep]
            ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack("LIST")
                .commit()
        } else {
            supportFragmentManager.beginTransaction().replace(
                R.id.frame_content,
                fragments[currentStep]
            ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
        updateActionBar()
    }

    /**
     * Steps 4 and 5 are both CDB pages, so they share one title. The step indices here must match
     * the cases in updateLocalDatabase.
     */
    private fun setupForMotorcycleForm() {
        totalStep = 7
        initFragment =
            FragmentFasilitasiFormPilihMotor()
        val frags = arrayOf(
            initFragment,
            FragmentFasilitasiFormDetilFasilitas(),
            FragmentFasilitasiFormDataPribadi(),
            FragmentFasilitasiFormUploadBerkas(),
            FragmentFasilitasiFormCDB1(),
            FragmentFasilitasiFormCDB2(),
            FragmentFasilitasiSummary()
        )
        fragments.addAll(frags)

        titles.addAll(
            arrayOf(
                "Pilih Motor",
                "Detail Motor",
                "Data Pribadi",
                "Unggah Berkas",
                "Form CDB",
                "Form CDB",
                "Rangkuman Pengajuan"
            )
        )

        findViewById<ImageView>(R.id.formBase_imgRemindBarIcon)
            .setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_fas_motorcycle))
    }

    /**
     * COP forms also use this six-step flow, because onCreate sends every type except KPSM and FSM
     * here. Its fifth step is the COP page.
     */
    private fun setupForCarForm() {
        totalStep = 6
        initFragment =
            FragmentFasilitasiFormPilihMobil()
        val frags = arrayOf(
            initFragment,
            FragmentFasilitasiFormDetilFasilitas(),
            FragmentFasilitasiFormDataPribadi(),
            FragmentFasilitasiFormUploadBerkas(),
            FragmentFasilitasiFormCOP(),
            FragmentFasilitasiSummary()
        )
        fragments.addAll(frags)

        titles.addAll(
            arrayOf(
                "Pilih Mobil",
                "Detail Mobil",
                "Data Pribadi",
                "Unggah Berkas",
                "Form COP",
                "Rangkuman Pengajuan"
            )
        )

        findViewById<ImageView>(R.id.formBase_imgRemindBarIcon)
            .setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_fas_car))
    }

    /**
     * lastStep only ever grows. For example, with lastStep 4, going from step 2 to step 3 leaves
     * it at 4.
     */
    override fun proceedToNextForm() {
        hideKeyboard()
        currentStep++
        if (currentStep > uploadForm.lastStep) {
            uploadForm.lastStep = currentStep
        }

        updateActionBar()
        if (shouldUseAdd) {
            supportFragmentManager.beginTransaction().add(
                R.id.frame_content,
                fragments[currentStep]
            ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack("LIST")
                .commit()
        } else {
            supportFragmentManager.beginTransaction().replace(
                R.id.frame_content,
                fragments[currentStep]
            ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
        // The value passed is the index of the step just opened, so the saved data is what the
        // previous step filled in. Leaving step 0 saves nothing here.
        if (currentStep >= 1) {
            updateLocalDatabase(currentStep)
        }
    }

    /**
     * While loading blocks Back, a toast is shown and the step is left unchanged.
     */
    override fun onBackPressed() {
        if (!isBackAllowed) {
            val toast = Toast.makeText(this, "Mohon menunggu...", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        currentStep--
        if (currentStep < 0) {
            finish()
        } else {
            if (shouldUseAdd) {
                supportFragmentManager.popBackStack()
            } else {
                supportFragmentManager.beginTransaction().replace(
                    R.id.frame_content,
                    fragments[currentStep]
                ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit()
            }
            updateActionBar()
        }
        // Getting back to the first step of a non-COP form switches to add mode, so later forward
        // steps stack up again even if the form was resumed with replace.
        if (currentStep == 0 && uploadForm.settings.type != "COP") {
            shouldUseAdd = true
        }
    }


    override fun changeTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * The loading overlay covers the form. The caller decides whether Back still works while it is
     * shown.
     */
    override fun showLoading(isBackAllowed: Boolean) {
        this.isBackAllowed = isBackAllowed
        val ll =
            findViewById<ConstraintLayout>(R.id.formBase_loadingBackground)
        ll.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        isBackAllowed = true
        val ll =
            findViewById<ConstraintLayout>(R.id.formBase_loadingBackground)
        ll.visibility = View.GONE
    }

    override val form: UploadForm get() {
        return uploadForm
    }

    override val cdbOptions: CDBOptions get() {
        return Companion.cdbOptions
    }

    override val copOptions: COPOptions get() {
        return Companion.copOptions
    }

    override val carBrands: ArrayList<String> get() {
        return Companion.carBrands
    }

    override fun showWarning(message: String) {
        val pdialog =
            PrettyDialog(this)
        pdialog.setCanceledOnTouchOutside(false)
        pdialog.setTitle("Perhatian")
            .setIcon(
                R.drawable.pdlg_icon_info,
                R.color.colorOrange, null
            )
            .setMessage(message)
            .addButton(
                "OK", R.color.pdlg_color_white, R.color.colorOrange
            ) {
                pdialog.dismiss()
            }
        // The dialog is skipped once the activity is finishing.
        if (!isFinishing) {
            pdialog.show()
        }
    }

    override fun showSubmissionSuccessful() {
        val pDialog = PrettyDialog(this)
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Selamat!")
            .setIcon(
                R.drawable.ic_fas_stat_success,
                R.color.colorWhite, null
            )
            .setMessage("Pengajuan fasilitas anda berhasil dikirim!")
            .addButton(
                "OK", R.color.pdlg_color_white, R.color.colorOrange
            ) {
                // The result is set only from the OK button, so the caller sees RESULT_OK only
                // after the user confirms.
                pDialog.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }.show()
    }

    override fun hideKeyboard() {
        val imm =
            this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = this.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun changeRemindBarIcon(res: Int) {
        findViewById<ImageView>(R.id.formBase_imgRemindBarIcon)
            .setImageDrawable(ContextCompat.getDrawable(applicationContext, res))
    }

    override fun changeRemindBarTitle(title: String) {
        val remindBarTitle: TextView =
            findViewById(R.id.formBase_txtRemindBar)
        remindBarTitle.text = title
    }

    /**
     * The Up arrow goes through the same step-back logic as the hardware Back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Saves the data from the step just completed. The first save of a form goes through
     * FasilitasiDatabase.insert, on step 1 for COP and step 2 for the other types. Every later
     * step sends only the changed columns through FasilitasiDatabase.update.
     */
    private fun updateLocalDatabase(step: Int) {
        val cv = ContentValues()
        if (uploadForm.settings.type == "COP") {
            if (step == 1) {
                // If the insert throws, the same data is written as an update instead. The method
                // then carries on to the lastStep check and the update below.
                try {
                    FasilitasiDatabase.insert(applicationContext, uploadForm, step)
                    return
                } catch (e: Exception){
                    cv.put(
                        "formSettings",
                        gson.toJson(uploadForm.settings)
                    )
                    cv.put(
                        "productSelection",
                        gson.toJson(uploadForm.productSelection)
                    )
                }
            } else if (step == 2) {
                // Entering step 2 means the detail step is done, so the remind-bar name and the
                // fuller product selection are saved.
                cv.put("name", uploadForm.productSelection.getRemindBarText())
                cv.put(
                    "productSelection",
                    gson.toJson(uploadForm.productSelection)
                )
            } else if (step == 3) {
                cv.put(
                    "userProfile",
                    gson.toJson(uploadForm.userProfile)
                )
            } else if (step == 4) {
                cv.put(
                    "document",
                    gson.toJson(uploadForm.document)
                )
            } else if (step == 5) {
                cv.put("cop", gson.toJson(uploadForm.cop))
            }
        } else {
            when (step) {
                // Non-COP forms skip the save after the pick step. The first row is written one
                // step later, once the details are in.
                1 -> return
                2 -> {
                    try {
                        FasilitasiDatabase.insert(applicationContext, uploadForm, step)
                        return
                    } catch (e: Exception){
                        cv.put(
                            "name",
                            uploadForm.productSelection.getRemindBarText()
                        )
                        cv.put(
                            "formSettings",
                            gson.toJson(uploadForm.settings)
                        )
                        cv.put(
                            "productSelection",
                            gson.toJson(uploadForm.productSelection)
                        )
                    }
                }
                3 -> cv.put(
                    "userProfile",
                    gson.toJson(uploadForm.userProfile)
                )
                4 -> cv.put(
                    "document",
                    gson.toJson(uploadForm.document)
                )
                // Steps 5 and 6 both follow a CDB page, so the whole cdb object is rewritten each
                // time.
                5, 6 -> cv.put("cdb", gson.toJson(uploadForm.cdb))
            }
        }
        // This is true only when the step is a new furthest point, because proceedToNextForm has
        // already raised lastStep. Returning to step 3 when lastStep is 5 leaves the stored
        // lastStep alone.
        if (step >= uploadForm.lastStep) {
            cv.put("lastStep", step)
        }
        FasilitasiDatabase.update(applicationContext, cv)
    }

    /**
     * Syncs the header with currentStep: the title, the 1-based counter (step 0 shows "1"), and
     * the remind bar. The remind bar is hidden on the first two steps, before a product is chosen
     * and detailed. On the last step it shows a review reminder; for example, on the motor form
     * step 6 (counter 7) replaces the product text with that reminder.
     */
    private fun updateActionBar() {
        supportActionBar?.title = titles[currentStep]
        val txtCurrentStep: TextView =
            findViewById(R.id.formBase_txtCurrentStep)
        txtCurrentStep.text = "${currentStep + 1}"
        val remindBar = findViewById<LinearLayout>(
            R.id.formBase_remindBar
        )
        remindBar.visibility = if (currentStep < 2) View.GONE else View.VISIBLE
        if (currentStep != totalStep - 1) {
            val remindBarTitle: TextView =
                findViewById(R.id.formBase_txtRemindBar)
            remindBarTitle.text = uploadForm.productSelection.getRemindBarText()
        } else {
            val remindBarTitle: TextView =
                findViewById(R.id.formBase_txtRemindBar)
            remindBarTitle.text = "Periksa kembali form pengajuan anda sebelum melakukan konfirmasi!"
        }
    }

    /**
     * These values outlive any single activity instance within the process, which is why onCreate
     * resets every one of them. The fragments reach them through the interface getters, so they
     * all see the same UploadForm object.
     */
    companion object {
        /**
         * This is a zero-based index into fragments and titles. Its range is 0 to totalStep - 1
         * while the form is shown, and -1 just before finish.
         */
        var currentStep = 0
        var totalStep = 0
        var uploadForm = UploadForm()
        var cdbOptions = CDBOptions()
        var copOptions = COPOptions()
        var carBrands = arrayListOf<String>()
        val gson = Gson()
    }
}
