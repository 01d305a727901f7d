/*
 * Robolectric tests of the innovation-proposal flow for siti.rahma. They cover the list with its
 * status tabs, the multi-step submit wizard, the review screen that sends or saves a draft, and
 * attachment upload with its size limit. They also cover the popup shown when leaving the wizard,
 * and the detail screens. Small helpers tap a view and then advance the host with run, so that
 * posted work and server replies complete before anything is asserted. Results are checked in
 * three places: on screen, in HrData.current where the server's records live, and in the local
 * DatabaseLampiran table.
 */
package com.ralrovik.hr.Module.Innovation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.Utils.Constan
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivityUploadPerbaikan
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment.FragmentDialogPopup
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.SuccessFragment
import com.ralrovik.hr.Module.Innovation.View.dialog.FragmentDialog
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InnovationTest {
    private lateinit var host: AndroidHost
    /**
     * The list is re-filtered on every read, so assertions see the server's proposals as they
     * stand after the latest request. Only records belonging to the account these tests sign in as
     * are kept.
     */
    private val proposals get() = HrData.current.innovation.proposals.filter { it.username == "siti.rahma" }

    @Before
    fun setUp() {
        host = startHost()
        // the local attachment table of an earlier test's app is not this one's
        DatabaseLampiran.getInstance(host.app)?.destroyInstance()
    }

    @After
    fun tearDown() = host.close()

    /**
     * After login and the Innovation menu, the 3 s wait lets the tabs load from the server before
     * any test counts rows or taps them.
     */
    private fun openList(): Activity {
        host.logIn()
        host.tapHomeMenu("Innovation")
        val list = host.runUntil("ActivityListInnovation")!!
        host.run(3000)
        return list
    }

    /**
     * The default 1.5 s suits tab switches. Callers pass longer waits where a request is sent to
     * the server.
     */
    private fun Activity.tap(id: Int, millis: Long = 1500) {
        findViewById<View>(id).performClick()
        host.run(millis)
    }

    /**
     * This returns 0 while the list has no adapter, so an unloaded list counts as empty instead of
     * throwing.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /**
     * The whole row is clicked, then the helper waits for the named activity plus 2 s for its
     * content. The !! fails the test if the row is not laid out or the activity never appears.
     */
    private fun Activity.tapRow(id: Int, position: Int, until: String): Activity {
        findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val next = host.runUntil(until)!!
        host.run(2000)
        return next
    }

    private fun localRows(): List<Lampiran> {
        var rows = emptyList<Lampiran>()
        // The query runs on its own thread and join blocks until it ends, so rows is assigned
        // before it is returned.
        thread { rows = DatabaseLampiran.getInstance(host.app)!!.lampiranDao().getAll() }.join()
        return rows
    }

    /**
     * This throws if no dialog has been shown at all.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * single() fails unless exactly one SuccessFragment is attached to the current activity.
     */
    private fun successDialog() = (host.current as AppCompatActivity).supportFragmentManager.fragments
        .filterIsInstance<SuccessFragment>().single().requireView()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A new proposal from the list's "new" button, with its first step filled and the second shown. */
    private fun newProposalAtStepTwo(): Activity {
        openList().tap(R.id.fab, 500)
        val wizard = host.runUntil("ActivitySubmitProposal")!!
        host.run(500)
        wizard.type(R.id.editTextNoEks, "2345")
        wizard.type(R.id.editTextJudulProposal, "Troli komponen")
        wizard.tap(R.id.buttonLanjut, 500)
        return wizard
    }

    /** Picks [file] as a document in the upload screen opened from the step. */
    private fun pickDocument(upload: Activity, file: File) {
        // Registers the pdf extension in Robolectric's MIME map so the upload screen can resolve
        // the picked file's type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        upload.tap(R.id.cardViewUploadGambar, 300)
        // The image card opens a chooser dialog, and btnGaleri starts a chooser intent that the
        // next line answers.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGaleri).performClick()
        // Robolectric does not return a picker result by itself. This hands the file's Uri back as
        // a RESULT_OK answer to the ACTION_CHOOSER request.
        shadowOf(upload).receiveResult(Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        host.run(300)
    }

    private fun pdfFile(name: String, size: Int): File = File(host.app.cacheDir, name).apply {
        // The file holds the 9-byte header "%PDF-1.4\n" followed by size zero bytes. For example,
        // size 2000 gives a file of 2009 bytes.
        writeBytes("%PDF-1.4\n".toByteArray() + ByteArray(size))
    }

    @Test
    fun proposalsShowInTheirStatusTabs() {
        val list = openList()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.fab).visibility)
        // The first tab shows revisions and drafts in two separate lists. The counts come from the
        // proposals seeded in HrData.current.
        assertEquals(2, list.rows(R.id.recyclerviewListRevisi))
        assertEquals(2, list.rows(R.id.recyclerviewListDraft))
        assertTrue(host.screen().contains("Label warna untuk kabel panel"))

        // Each tab button swaps the visible list, so rows are counted only after the tap's wait.
        list.tap(R.id.buttonReview)
        assertEquals(2, list.rows(R.id.recyclerViewReview))
        assertTrue(host.screen().contains("Review Atasan") && host.screen().contains("Review AHMIC"))

        list.tap(R.id.buttonDisetujui)
        assertEquals(2, list.rows(R.id.recyclerViewDisetujui))
        // tvGradeA counts the approved proposals of grade A among the two shown.
        assertEquals("Grade A : 1", list.findViewById<TextView>(R.id.tvGradeA).text.toString())

        list.tap(R.id.buttonDitolak)
        assertTrue(host.screen().contains("Kipas tambahan di kantin") && host.screen().contains("Parkir sepeda karyawan"))

        // onKeyDown is called directly with a back-key event instead of going through the
        // dispatcher.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("ActivityMain", host.run(500)?.javaClass?.simpleName)
    }

    @Test
    fun withoutInputPermissionThereIsNoNewButtonAndADraftOpensItsDetail() {
        // Setting siti.rahma's permission to "0" before the list opens hides the fab. Draft rows
        // then open DetailDraftActivity, not the wizard.
        HrData.current.innovation.permission["siti.rahma"] = "0"
        val list = openList()
        assertEquals(View.GONE, list.findViewById<View>(R.id.fab).visibility)
        val detail = list.tapRow(R.id.recyclerviewListDraft, 0, "DetailDraftActivity")
        assertEquals("Label warna untuk kabel panel", detail.findViewById<TextView>(R.id.detailTitle).text.toString())
    }

    @Test
    fun aDraftIsOpenedInTheWizardAndSent() {
        val list = openList()
        // With input permission, a draft row opens the wizard prefilled with the draft's title.
        val wizard = list.tapRow(R.id.recyclerviewListDraft, 0, "ActivitySubmitProposal")
        assertEquals("Label warna untuk kabel panel", wizard.findViewById<EditText>(R.id.editTextJudulProposal).text.toString())
        // The longer wait lets step two show the draft's one stored before-condition attachment.
        wizard.tap(R.id.buttonLanjut, 1000)
        assertEquals(1, wizard.rows(R.id.listKondisiBefore))
        wizard.tap(R.id.buttonLanjut, 500)
        // An empty process field makes buttonLanjut fail validation. The error is shown on the
        // field, and the wizard stays on that step.
        wizard.findViewById<EditText>(R.id.edtProcess).setText("")
        wizard.tap(R.id.buttonLanjut, 500)
        assertEquals("Input proses tidak boleh kosong", wizard.findViewById<EditText>(R.id.edtProcess).error.toString())
        wizard.findViewById<EditText>(R.id.edtProcess).setText("Label ditempel manual")
        wizard.tap(R.id.buttonLanjut, 500)
        // Two more steps after the process step reach the review screen.
        wizard.tap(R.id.buttonLanjut, 500)
        wizard.tap(R.id.buttonLanjut, 500)
        val review = host.runUntil("ActivitySubmitReview")!!
        host.run(1000)
        assertTrue(host.screen().contains("Label ditempel manual"))
        // Sending waits 3 s for the server. The sent record is then read from HrData.current, so
        // status "2" proves the server stored the send, not only that the screen changed.
        review.tap(R.id.buttonLanjut, 3000)
        val sent = proposals.first { it.title == "Label warna untuk kabel panel" }
        assertEquals("2", sent.status)
        assertEquals("Label ditempel manual", sent.process)
        assertEquals(listOf("af", "bf", "std"), sent.attachments.map { it.type })
        assertTrue((review as AppCompatActivity).supportFragmentManager.fragments.any { it is SuccessFragment })
    }

    @Test
    fun aDraftIsSavedAgainWithAnAmpersandInItsTitle() {
        // The record is captured before editing and asserted afterwards. So the saved draft must
        // update this same stored proposal rather than create another.
        val saved = proposals.first { it.title == "Label warna untuk kabel panel" }
        val wizard = openList().tapRow(R.id.recyclerviewListDraft, 0, "ActivitySubmitProposal")
        // The ampersand checks that the title reaches the server unchanged.
        wizard.type(R.id.editTextJudulProposal, "Label warna & nomor kabel")
        repeat(5) { wizard.tap(R.id.buttonLanjut, 500) }
        // Saving the draft from review keeps status "1", shows a toast and returns to the list.
        host.runUntil("ActivitySubmitReview")!!.tap(R.id.buttonSimpanDraft, 3000)
        assertEquals("Success simpan data", ShadowToast.getTextOfLatestToast())
        assertEquals("Label warna & nomor kabel", saved.title)
        assertEquals("1", saved.status)
        assertEquals("ActivityListInnovation", host.current?.javaClass?.simpleName)
        assertTrue(host.screen().contains("Label warna & nomor kabel"))
    }

    @Test
    fun attachmentsAreUploadedAndShownInTheirStep() {
        val wizard = newProposalAtStepTwo()
        // Advancing with no before/after condition attached is refused with a dialog.
        wizard.tap(R.id.buttonLanjut, 500)
        assertEquals("Kondisi sebelum dan sesudah perbaikan harus diisi", dialogMessage())
        wizard.tap(R.id.cardViewTambahData, 500)
        val upload = host.runUntil("ActivityUploadPerbaikan")!!
        pickDocument(upload, pdfFile("rencana.pdf", 2000))
        upload.type(R.id.textRincianKondisi, "Rak lama & berdebu")
        upload.tap(R.id.buttonSimpan, 2000)
        // The wizard started the upload screen for a result, which Robolectric does not deliver.
        // The upload activity's result code and intent are passed back by hand.
        shadowOf(wizard).receiveResult(Intent(wizard, ActivityUploadPerbaikan::class.java), shadowOf(upload).resultCode,
            shadowOf(upload).resultIntent)
        host.run(500)
        assertEquals(1, wizard.rows(R.id.listKondisiBefore))
        // single() fails unless exactly one file reached the server. The nameId of that file must
        // match the only row in the local table.
        val stored = HrData.current.innovation.uploads.values.single()
        assertEquals("Rak lama & berdebu", stored.note)
        assertEquals("bf", stored.type)
        assertTrue(String(stored.content).startsWith("%PDF"))
        assertEquals(listOf(stored.nameId), localRows().map { it.name_id })
    }

    @Test
    fun editingOnlyTheNoteOfAStandardisationFileUpdatesIt() {
        val wizard = openList().tapRow(R.id.recyclerviewListDraft, 0, "ActivitySubmitProposal")
        // Four steps from a draft reach the standardisation step.
        repeat(4) { wizard.tap(R.id.buttonLanjut, 500) }
        // The row's update control, not the row itself, opens the standardisation file for
        // editing.
        wizard.findViewById<RecyclerView>(R.id.listStandarisasi).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.update).performClick()
        val upload = host.runUntil("ActivityUploadLampiranIK")!!
        upload.type(R.id.textNote, "Instruksi kerja baru")
        upload.tap(R.id.buttonLanjut, 1000)
        // Only the note changes here. The local std row takes the new note, while no upload
        // reaches the server.
        assertEquals("Instruksi kerja baru", localRows().single { it.type == "std" }.note)
        assertTrue(HrData.current.innovation.uploads.isEmpty())
    }

    @Test
    fun aDocumentOver3MbIsRefused() {
        val wizard = newProposalAtStepTwo()
        wizard.tap(R.id.cardViewTambahData, 500)
        val upload = host.runUntil("ActivityUploadPerbaikan")!!
        // 3 * 1024 * 1024 + 2048 = 3147776, plus the 9-byte header gives 3147785 bytes. That is
        // over 3 MB, so the pick is rejected with the lampiran_maksimal_3MB message.
        pickDocument(upload, pdfFile("besar.pdf", 3 * 1024 * 1024 + 2048))
        assertEquals(upload.getString(R.string.lampiran_maksimal_3MB), dialogMessage())
        upload.type(R.id.textRincianKondisi, "Terlalu besar")
        // Saving after the refusal stores nothing, neither on the server nor locally.
        upload.tap(R.id.buttonSimpan, 1500)
        assertTrue(HrData.current.innovation.uploads.isEmpty())
        assertTrue(localRows().isEmpty())
    }

    @Test
    fun leavingTheWizardSavesADraft() {
        openList().tap(R.id.fab, 500)
        val wizard = host.runUntil("ActivitySubmitProposal")!!
        host.run(500)
        wizard.type(R.id.editTextNoEks, "2345")
        wizard.type(R.id.editTextJudulProposal, "Rak & troli baru")
        // Back from the wizard shows FragmentDialogPopup instead of leaving. Its btnSve saves the
        // unfinished proposal as a draft and returns to the list.
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        host.run(300)
        val popup = (wizard as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<FragmentDialogPopup>().single()
        popup.requireView().findViewById<View>(R.id.btnSve).performClick()
        host.runUntil("ActivityListInnovation")
        host.run(3000)
        // The popup's progress bar must be hidden again once the save has finished.
        assertEquals(View.GONE, popup.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility)
        val saved = proposals.single { it.title == "Rak & troli baru" }
        assertEquals("1", saved.status)
        // The number typed into editTextNoEks is stored as the proposal's phone.
        assertEquals("2345", saved.phone)
        assertTrue(host.screen().contains("Rak & troli baru"))
    }

    @Test
    fun leavingTheWizardByHapusClearsIt() {
        val draft = proposals.first { it.title == "Label warna untuk kabel panel" }
        val wizard = openList().tapRow(R.id.recyclerviewListDraft, 0, "ActivitySubmitProposal")
        // Opening the draft copied its three attachments into the local table.
        assertEquals(3, localRows().size)
        // The toolbar's home item is routed through onOptionsItemSelected and opens the same popup
        // as back.
        wizard.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        host.run(300)
        val popup = (wizard as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<FragmentDialogPopup>().single()
        // btnHapus clears only the wizard's local state. The server's draft keeps status "1" and
        // its three attachments.
        popup.requireView().findViewById<View>(R.id.btnHapus).performClick()
        host.runUntil("ActivityListInnovation")
        host.run(500)
        assertEquals("", settings.TEMA)
        assertTrue(localRows().isEmpty())
        assertEquals(listOf("1", 3), listOf(draft.status, draft.attachments.size))
    }

    @Test
    fun detailShowsTheProposalItsHistoryAndFiles() {
        val list = openList()
        list.tap(R.id.buttonReview)
        val reviewed = proposals.single { it.status == "3" }
        // The status "3" proposal is expected at position 1 of the review list. Its date column
        // uses dd-MM-yyyy built from the proposal's submitted time.
        val row = list.findViewById<RecyclerView>(R.id.recyclerViewReview).findViewHolderForAdapterPosition(1)!!.itemView
        val day = SimpleDateFormat("dd-MM-yyyy").format(Date(reviewed.submitted))
        assertEquals(day, row.findViewById<TextView>(R.id.textTglPengajuan).text.toString())
        val detail = list.tapRow(R.id.recyclerViewReview, 1, "DetailListInnovationActivity")
        assertEquals("Pengurangan sisa cat", detail.findViewById<TextView>(R.id.detailTitle).text.toString())
        assertEquals(Constan.SELAMAT_ATASAN, detail.findViewById<TextView>(R.id.detailPesan).text.toString())
        assertEquals("Ide yang baik", detail.findViewById<TextView>(R.id.detailIsiPesanAtasan).text.toString())

        // A before-image opens FragmentDialog. Its "file" argument is a URL naming nid +
        // "1_sebelum.jpg" followed by a token.
        detail.findViewById<RecyclerView>(R.id.listSebelum).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(500)
        val image = (detail as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<FragmentDialog>().single()
        assertTrue(image.requireArguments().getString("file")!!.contains("file=${reviewed.nid}1_sebelum.jpg&token="))
        // The 2 s wait covers downloading the standardisation PDF into AHM_File on external
        // storage.
        detail.findViewById<RecyclerView>(R.id.listStandarisasi).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run(2000)
        val pdf = File(Environment.getExternalStorageDirectory(), "AHM_File/${reviewed.nid}3_standar.pdf")
        assertTrue(pdf.readText().startsWith("%PDF"))
    }

    @Test
    fun aRevisionIsFixedAndSentAgain() {
        val detail = openList().tapRow(R.id.recyclerviewListRevisi, 0, "DetailDraftActivity")
        assertEquals("Lengkapi foto sesudah perbaikan", detail.findViewById<TextView>(R.id.detailRevisi).text.toString())
        // Opening a revision's detail loads its bf, af and std attachments into the local table.
        assertEquals(setOf("bf", "af", "std"), localRows().map { it.type }.toSet())
        // buttonPerbaiki reopens the revision in the wizard, prefilled with its title.
        detail.tap(R.id.buttonPerbaiki, 500)
        val wizard = host.runUntil("ActivitySubmitProposal")!!
        host.run(500)
        assertEquals("Penghemat lampu di gudang", wizard.findViewById<EditText>(R.id.editTextJudulProposal).text.toString())
        repeat(5) { wizard.tap(R.id.buttonLanjut, 500) }
        host.runUntil("ActivitySubmitReview")!!.tap(R.id.buttonLanjut, 3000)
        // Sending a revision keeps its three attachments and moves it to status "2".
        val revised = proposals.single { it.title == "Penghemat lampu di gudang" }
        assertEquals("2", revised.status)
        assertEquals(3, revised.attachments.size)
        assertEquals("Proposal berhasil dikirim ke atasan", successDialog().findViewById<TextView>(R.id.textSuccess).text.toString())
        // the AHMIC revision, now alone in its tab, goes back to AHMIC, and the dialog says so
        successDialog().findViewById<View>(R.id.cvOke).performClick()
        // After the first revision is sent, the remaining revision is at position 0.
        host.runUntil("ActivityListInnovation")!!.also { host.run(3000) }.tapRow(R.id.recyclerviewListRevisi, 0, "DetailDraftActivity")
            .tap(R.id.buttonPerbaiki, 500)
        val again = host.runUntil("ActivitySubmitProposal")!!.also { host.run(500) }
        repeat(5) { again.tap(R.id.buttonLanjut, 500) }
        host.runUntil("ActivitySubmitReview")!!.tap(R.id.buttonLanjut, 3000)
        // Status "3" is the AHMIC review state also seen in the review tab.
        assertEquals("3", proposals.single { it.title == "Jalur forklift satu arah" }.status)
        assertEquals("Proposal berhasil dikirim ke AHMIC", successDialog().findViewById<TextView>(R.id.textSuccess).text.toString())
    }
}
