/*
 * Shows the idea proposal list screen, where four buttons switch the fragment in the container and
 * the highlighted button follows btnStatus. On creation the draft list is loaded, and getGolongan
 * runs in the background. Its finally block always hands off to infoSec, which copies the returned
 * section data into shared fields on settings. The floating button clears the revision flags in
 * settings, starts generateGUID in the background and opens ActivitySubmitProposal. The back key
 * and the home arrow both open ActivityMain and finish this screen.
 */
package com.ralrovik.hr.Module.Innovation.View.ListInnovation

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment.FragmentListDisetujui
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment.FragmentListDitolak
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment.FragmentListDraft
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment.FragmentListReview
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivitySubmitProposal
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import kotlinx.android.synthetic.main.activity_list_innovation.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityListInnovation : AppCompatActivity() {
    /**
     * Index of the selected list: 0 is buttonDraft, 1 is buttonReview, 2 is buttonDisetujui and 3
     * is buttonDitolak. A new instance starts at 0, which matches the draft fragment that onCreate
     * always loads.
     */
    var btnStatus = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_innovation)
        supportActionBar?.title = getString(R.string.list_lbl_idea_proposal)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getGolongan()
        // btnStatus is still 0 at this point, so the initView call that follows highlights
        // buttonDraft to match this fragment.
        addFragment(FragmentListDraft())
        initView()

        // Each listener sets btnStatus before initView because initView only reads the field. For
        // example, tapping buttonReview sets it to 1, which turns buttonReview white-on-selected
        // and resets the other three.
        buttonDraft.setOnClickListener {
            btnStatus = 0
            initView()
            addFragment(FragmentListDraft())
        }
        buttonReview.setOnClickListener {
            btnStatus = 1
            initView()
            addFragment(FragmentListReview())
        }
        buttonDisetujui.setOnClickListener {
            btnStatus = 2
            initView()
            addFragment(FragmentListDisetujui())
        }
        buttonDitolak.setOnClickListener {
            btnStatus = 3
            initView()
            addFragment(FragmentListDitolak())
        }

        // The button is shown only for INPUT_PERMISSION 1 (kept from the last visit here, and
        // checked again when getGolongan answers), but its click listener below is attached either way.
        if (settings.INPUT_PERMISSION == 1) {
            fab.show()
        }

        // Both revision flags are reset and the extras are empty strings, so
        // ActivitySubmitProposal is opened with no existing proposal. generateGUID returns as soon
        // as its background task is queued, so startActivity and finish run without waiting for
        // getGUID.
        fab.setOnClickListener {
            settings.REVISI_AHMIC = false
            settings.REVISI = false
            generateGUID()
            val intent = Intent(this, ActivitySubmitProposal::class.java)
            intent.putExtra("noReg", "")
            intent.putExtra("statusProposal", "")
            startActivity(intent)
            finish()
        }
    }

    /**
     * When there is no connection, only the internet error is shown, and infoSec is not reached
     * from this path.
     */
    private fun getGolongan() {
        if (GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    InnovationService(this@ActivityListInnovation).getGolongan()
                    // fab.show is called on the UI thread because the permission check depends on
                    // settings.INPUT_PERMISSION as it stands after the service call.
                    uiThread { if (settings.INPUT_PERMISSION == 1) fab.show() }
                } catch (e: Exception) {
                } finally {
                    // infoSec runs in finally, so it runs whether getGolongan succeeds or throws.
                    // infoSec checks the connection again and starts its own background task.
                    infoSec()
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Exceptions from getGUID are caught and dropped, and its result is only inspected on the UI
     * thread.
     */
    private fun generateGUID() {
        if (GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    val isGuidStored = InnovationService(this@ActivityListInnovation).getGUID()
                    uiThread {
                        if (isGuidStored == true) {
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            GlobalFunctions().showInternetError(this)
        }
    }

    /**
     * Replaces [Fragment]
     *
     * @param fragment The new fragment to be replaced in
     */
    private fun addFragment(fragment: Fragment) {
        // replace removes whichever list fragment is currently in the container, so switching
        // buttons never stacks fragments. Nothing is added to the back stack, which leaves the
        // back key to onKeyDown. The tag is the fragment's simple class name.
        supportFragmentManager.beginTransaction()
            .replace(com.example.prem.firstpitch.R.id.container, fragment, fragment.javaClass.simpleName)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After starting ActivityMain and finishing, the method still returns the superclass
            // result rather than true.
            android.R.id.home -> {
                startActivity(Intent(this, ActivityMain::class.java))
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            KeyEvent.KEYCODE_BACK -> {
                startActivity(Intent(this, ActivityMain::class.java))
                finish()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Exactly one of the four blocks applies for btnStatus 0 to 3. That block gives the chosen
     * button its selected drawable with white text and sets the other three to unselected with
     * black text. Any other value leaves the buttons as they were.
     */
    private fun initView() {
        if (btnStatus == 0) {
            buttonDraft.setBackgroundResource(R.drawable.list_btn_draft_selected)
            buttonDraft.setTextColor(Color.WHITE)
            buttonReview.setBackgroundResource(R.drawable.list_btn_sedangdireview_unselected)
            buttonReview.setTextColor(Color.BLACK)
            buttonDisetujui.setBackgroundResource(R.drawable.list_btn_disetujui_unselected)
            buttonDisetujui.setTextColor(Color.BLACK)
            buttonDitolak.setBackgroundResource(R.drawable.list_btn_ditolak_unselected)
            buttonDitolak.setTextColor(Color.BLACK)
        }
        if (btnStatus == 1) {
            buttonDraft.setBackgroundResource(R.drawable.list_btn_draft_unselected)
            buttonDraft.setTextColor(Color.BLACK)
            buttonReview.setBackgroundResource(R.drawable.list_btn_sedangdireview_selected)
            buttonReview.setTextColor(Color.WHITE)
            buttonDisetujui.setBackgroundResource(R.drawable.list_btn_disetujui_unselected)
            buttonDisetujui.setTextColor(Color.BLACK)
            buttonDitolak.setBackgroundResource(R.drawable.list_btn_ditolak_unselected)
            buttonDitolak.setTextColor(Color.BLACK)
        }
        if (btnStatus == 2) {
            buttonDraft.setBackgroundResource(R.drawable.list_btn_draft_unselected)
            buttonDraft.setTextColor(Color.BLACK)
            buttonReview.setBackgroundResource(R.drawable.list_btn_sedangdireview_unselected)
            buttonReview.setTextColor(Color.BLACK)
            buttonDisetujui.setBackgroundResource(R.drawable.list_btn_disetujui_selected)
            buttonDisetujui.setTextColor(Color.WHITE)
            buttonDitolak.setBackgroundResource(R.drawable.list_btn_ditolak_unselected)
            buttonDitolak.setTextColor(Color.BLACK)
        }
        if (btnStatus == 3) {
            buttonDraft.setBackgroundResource(R.drawable.list_btn_draft_unselected)
            buttonDraft.setTextColor(Color.BLACK)
            buttonReview.setBackgroundResource(R.drawable.list_btn_sedangdireview_unselected)
            buttonReview.setTextColor(Color.BLACK)
            buttonDisetujui.setBackgroundResource(R.drawable.list_btn_disetujui_unselected)
            buttonDisetujui.setTextColor(Color.BLACK)
            buttonDitolak.setBackgroundResource(R.drawable.list_btn_ditolak_selected)
            buttonDitolak.setTextColor(Color.WHITE)
        }
    }

    /**
     * Unlike getGolongan, this method shows no error when the device is offline; it simply does
     * nothing.
     */
    fun infoSec() {
        if (GlobalFunctions().checkInternetConnection(this)) {
            doAsync {
                try {
                    val asyncinfosec =
                        InnovationService(this@ActivityListInnovation).getInfoSection()
                    // The settings fields are written on the UI thread so they change on the same
                    // thread as the views.
                    uiThread {
                        // A null response or a null field becomes an empty string, so every field
                        // listed here is overwritten with a non-null value on success. If
                        // getInfoSection throws, the exception is dropped and all of these
                        // settings keep their previous values.
                        settings.AREA = asyncinfosec?.aREA ?: ""

                        settings.AREADESK = asyncinfosec?.aREADESC ?: ""

                        settings.DEPID = asyncinfosec?.dEPTID ?: ""

                        settings.DEPNAME = asyncinfosec?.dEPTNAME ?: ""

                        settings.DIRID = asyncinfosec?.dIRID ?: ""

                        settings.DIRNAME = asyncinfosec?.dIRNAME ?: ""

                        settings.DIVID = asyncinfosec?.dIVID ?: ""

                        settings.DIVNAME = asyncinfosec?.dIVNAME ?: ""

                        settings.EMPSTAT = asyncinfosec?.eMPSTAT ?: ""

                        settings.VNAMA = asyncinfosec?.vNAMA ?: ""

                        settings.SECID = asyncinfosec?.sECID ?: ""

                        settings.SECNAME = asyncinfosec?.sECNAME ?: ""

                        settings.SECTYPE = asyncinfosec?.sECTYPE ?: ""

                        settings.SUBDEPID = asyncinfosec?.sUBDEPTID ?: ""

                        settings.SUBDEPNAME = asyncinfosec?.sUBDEPTNAME ?: ""
                        settings.NRP = asyncinfosec?.nRP ?: ""
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
