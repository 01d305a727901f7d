/*
 * Robolectric tests for the HR training invitation list and its attend or decline flow, checked
 * against HrData.current.inbox.invitations. setUp logs in and opens the menu entry, so each test
 * starts on the list. openAndSlide opens one invitation's detail and moves the approval seek bar,
 * which brings up the approval dialog. Results appear either as toasts or as a PrettyDialog, whose
 * texts are collected by walking its view tree.
 */
package com.ralrovik.hr.Module.TrainingInvitation

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.webkit.WebView
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingModel
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import libs.mjn.prettydialog.PrettyDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrainingInvitationTest {
    private lateinit var host: AndroidHost
    /**
     * A getter, so attendee and decliner changes made by the screens are seen on each read.
     */
    private val invitations get() = HrData.current.inbox.invitations

    @Before
    fun setUp() {
        host = startHost()
        host.logIn()
        host.tapHomeMenu("HR Training Invitation", 3000)
    }

    @After
    fun tearDown() = host.close()

    private fun list(): ListView = host.current!!.findViewById(R.id.listViewTraining)

    private fun titles(): List<String?> = list().adapter.let { a -> (0 until a.count).map { (a.getItem(it) as HRTrainingModel).VTITLE } }

    /** Opens the invitation titled [title] from its row and slides to [progress] (8 Hadir, 0 Tidak hadir). */
    private fun openAndSlide(title: String, progress: Int): Dialog {
        val list = list()
        // indexOf gives -1 for an unknown title, which makes getView fail rather than open a wrong
        // row.
        list.adapter.getView(titles().indexOf(title), null, list).findViewById<android.view.View>(R.id.buttonLihat).performClick()
        val detail = host.runUntil("ActivityDetailHRTrainingInvitation")!!
        host.run(1500)
        val seekBar = detail.findViewById<SeekBar>(R.id.seekBarApproval)
        seekBar.progress = progress
        // Setting progress does not end a drag, so onStopTrackingTouch is called directly; that
        // call opens the approval dialog for the slid position.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Only showing PrettyDialogs count, and the latest shown one is taken.
     */
    private fun pretty(): List<TextView> = ShadowDialog.getShownDialogs().filterIsInstance<PrettyDialog>().last { it.isShowing }
        .window!!.decorView.let { texts(it) }

    /**
     * Button labels are dropped so only the dialog's message lines are matched.
     */
    private fun prettyMessage(): String = pretty().filter { it !is Button }.joinToString("\n") { it.text }

    /**
     * Collects TextViews depth-first in child order; Buttons are TextViews, so they are included.
     */
    private fun texts(view: android.view.View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun allAndUpcomingSegmentsListTheEmployeesInvitations() {
        assertEquals(listOf("Training Microsoft Excel Lanjutan", "Sosialisasi BPJS Kesehatan", "Sharing Session: Digitalisasi HR",
            "Sharing Session: Budaya Kerja Positif", "Training Keselamatan Kerja (K3)"), titles())
        // The fifth row is a declined training invitation.
        val declined = list().adapter.getView(4, null, list())
        assertEquals("Tolak", declined.findViewById<TextView>(R.id.textViewStatus).text)
        assertEquals("Training", declined.findViewById<TextView>(R.id.textViewInvitation).text)
        (host.current!!.findViewById<android.view.ViewGroup>(R.id.segmentedFilter).getChildAt(1) as TextView).performClick()
        host.run(2000)
        assertEquals(listOf("Sharing Session: Digitalisasi HR"), titles())
        assertEquals("Hadir", list().adapter.getView(0, null, list()).findViewById<TextView>(R.id.textViewStatus).text)
    }

    @Test
    fun hadirTakesASeatAndTheListShowsIt() {
        val dialog = openAndSlide("Sosialisasi BPJS Kesehatan", 8)
        val detail = host.current!!
        assertEquals("Sosialisasi | Non FIKT", detail.findViewById<TextView>(R.id.textViewTypeInvitation).text)
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webViewContent)).lastLoadDataWithBaseURL.data.contains("Perubahan iuran"))
        dialog.findViewById<Button>(R.id.buttonHadir).performClick()
        host.run(2000)
        assertTrue(prettyMessage().contains("Persetujuan berhasil Anda kirim"))
        // Choosing Hadir adds the user to invitation 102's attendees.
        assertTrue("siti.rahma" in invitations.first { it.id == 102 }.attendees)
        pretty().first { it is Button && it.text == "Done" }.performClick()
        host.runUntil("ActivityHRTrainingInvitation")
        host.run(2000)
        // After returning to the list, the reloaded item reports BISATTEND true.
        assertEquals(true, (list().adapter.getItem(titles().indexOf("Sosialisasi BPJS Kesehatan")) as HRTrainingModel).BISATTEND)
    }

    @Test
    fun hadirOnAFullQuotaShowsTheQuotaMessage() {
        openAndSlide("Training Microsoft Excel Lanjutan", 8).findViewById<Button>(R.id.buttonHadir).performClick()
        host.run(2000)
        assertTrue(prettyMessage().contains("Quota undangan sudah habis"))
        // On a full quota the attendee set keeps only its previous member.
        assertEquals(setOf("andi.wijaya"), invitations.first { it.id == 103 }.attendees)
    }

    @Test
    fun tidakHadirDeclinesWithTheCommentAndARefusedDeclineShowsTheFailure() {
        val dialog = openAndSlide("Sharing Session: Budaya Kerja Positif", 0)
        // Declining with an empty comment fails with a toast, records no decline and leaves the
        // dialog open for a comment.
        dialog.findViewById<Button>(R.id.buttonTidakHadir).performClick()
        host.run(2000)
        assertTrue(ShadowToast.showedToast("Terjadi kesalahan saat memproses"))
        assertFalse("siti.rahma" in invitations.first { it.id == 101 }.decliners)
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.editTextComment).setText("Bertugas di luar kota")
        dialog.findViewById<Button>(R.id.buttonTidakHadir).performClick()
        host.run(2000)
        assertTrue(prettyMessage().contains("Penolakan berhasil Anda kirim"))
        // The decline is stored with its comment under the user's id.
        assertEquals("Bertugas di luar kota", invitations.first { it.id == 101 }.decliners["siti.rahma"])
        assertFalse(dialog.isShowing)
    }
}
