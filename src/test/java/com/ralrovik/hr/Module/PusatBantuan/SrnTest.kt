/*
 * Robolectric tests that drive the help-centre SRN screens through an AndroidHost and check each
 * action against the helpdesk tickets in HrData.current. setUp starts a fresh host and tearDown
 * closes it. Ticket changes are read back through desk, which re-reads HrData.current on every
 * access. openSrnList goes from the help-centre home through the first carousel item's "see all"
 * button. openDetail then scans that list row by row for a ticket number and taps the matching
 * row. Each test reads results from views, adapters, toasts and snackbars, then cross-checks the
 * stored ticket fields.
 */
package com.ralrovik.hr.Module.PusatBantuan

import android.content.Intent
import android.os.Environment
import java.io.File
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Adapter.MenuFilterAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.SrnStatusAdapter
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrnDetail
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.FragmentSrnResolved
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SrnTest {
    private lateinit var host: AndroidHost
    /**
     * desk is a getter, not a stored value, so it always reads the helpdesk of whatever
     * HrData.current is at that moment, including after the host has started.
     */
    private val desk get() = HrData.current.helpdesk

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** Opens the SRN list from the carousel's "see all". */
    private fun openSrnList(): android.app.Activity {
        val home = host.openHelpCentre()
        // The carousel must already have laid out position 0; if that holder is not bound, the !!
        // fails the test at once instead of clicking nothing.
        home.findViewById<RecyclerView>(R.id.recyclerViewTransaksi).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.btnSeeAll).performClick()
        // runUntil waits for the list activity by class name. The activity returned is whichever
        // is current after a further 2000 ms, which gives the list time to load.
        host.runUntil("ActivitySrn")
        return host.run(2000)!!
    }

    private fun chips(activity: android.app.Activity) =
        (activity.findViewById<RecyclerView>(R.id.recyclerViewMenuFilter).adapter as MenuFilterAdapter).listMenu.map { "${it.VDESC} ${it.NCOUNT}" }
    private fun rows(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.recyclerViewListSrn).adapter!!.itemCount

    /** Opens the detail of [srnNo] from the open list. */
    private fun openDetail(srnNo: String, list: android.app.Activity = openSrnList()): android.app.Activity {
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerViewListSrn)
        // first throws if no row contains srnNo, so a missing ticket fails the test rather than
        // tapping a wrong row.
        val position = (0 until recycler.adapter!!.itemCount).first {
            // Running 100 ms before each lookup lets the recycler bind that position; otherwise
            // findViewHolderForAdapterPosition can return null and the !! throws.
            host.run(100)
            texts(recycler.findViewHolderForAdapterPosition(it)!!.itemView).any { t -> t.contains(srnNo) }
        }
        host.tapRow(recycler, position)
        // The extra 1500 ms after the detail opens lets its fields and status timeline fill before
        // callers read them.
        return host.runUntil("ActivitySrnDetail")!!.also { host.run(1500) }
    }

    @Test
    fun srnListShowsOpenAndHistoryWithCountsAndFilter() {
        val list = openSrnList()
        // The open tab holds three tickets with one per status, so "All 3" equals the sum of the
        // status chips and the row count.
        assertEquals(listOf("All 3", "Assigned 1", "New 1", "Waiting Confirmation User 1"), chips(list))
        assertEquals(3, rows(list))
        // The history tab switches the list to the closed and resolved tickets: two rows, one per
        // status.
        list.findViewById<View>(R.id.relativeLayoutHistory).performClick()
        host.run(2000)
        assertEquals(listOf("All 2", "Closed 1", "Resolved 1"), chips(list))
        assertEquals(2, rows(list))
        // the filter card: a keyword
        list.findViewById<View>(R.id.menuFilter).performClick()
        host.run(500)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.cardViewFilter).visibility)
        // setQuery with submit true runs the keyword search; only one history ticket matches, so
        // the chips shrink to "All 1" and a single status.
        list.findViewById<SearchView>(R.id.searchViewSrn).setQuery("Printer", true)
        host.run(2000)
        assertEquals(listOf("All 1", "Closed 1"), chips(list))
        assertEquals(1, rows(list))
    }

    @Test
    fun waitingTicketIsUpdatedPokedOnceAndResolved() {
        val detail = openDetail("SRN-011")
        assertEquals("Outlook selalu tertutup sendiri", detail.findViewById<EditText>(R.id.editTextDeskripsi).text.toString())
        assertTrue(texts(detail.findViewById(R.id.recyclerViewStatusSrn)).contains("Tiket dibuat"))
        detail.findViewById<EditText>(R.id.editTextDeskripsi).setText("Masih tertutup setelah restart")
        // an attachment over 4 MB is refused
        detail.findViewById<View>(R.id.buttonLampiranUpload).performClick()
        // 4 * 1024 * 1024 + 2048 bytes is 2 KB over the 4 MB limit, so the following update must
        // be refused.
        host.pickFile(detail, fileUri(detail, "besar.log", 4 * 1024 * 1024 + 2048))
        detail.findViewById<View>(R.id.btnUpdate).performClick()
        host.run(1000)
        assertEquals("Lampiran yang diupload maksimal 4 MB", ShadowToast.getTextOfLatestToast())
        // The refused update must leave the stored description unchanged, even though the field on
        // screen was already edited.
        assertEquals("Outlook selalu tertutup sendiri", desk.tickets.first { it.no == "SRN-011" }.description)
        detail.findViewById<View>(R.id.buttonLampiranUpload).performClick()
        host.pickFile(detail, fileUri(detail, "layar.png", 2000))
        detail.findViewById<View>(R.id.btnUpdate).performClick()
        host.run(1500)
        // ticket is the same object the screen updates, so the later checks on poked and status
        // see the screen's changes without a reload.
        val ticket = desk.tickets.first { it.no == "SRN-011" }
        assertEquals("Update data SRN Berhasil", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Masih tertutup setelah restart", "layar.png", "2000"),
            listOf(ticket.description, ticket.attachName, ticket.attachment.size.toString()))
        // colek agent: once
        detail.findViewById<View>(R.id.btnColekAgent).performClick()
        host.run(1500)
        assertEquals("Notifikasi kepada agent telah disampaikan", ShadowToast.getTextOfLatestToast())
        assertTrue(ticket.poked)
        // A second poke on the same ticket must be refused with the once-only message, leaving
        // poked as it was.
        detail.findViewById<View>(R.id.btnColekAgent).performClick()
        host.run(1500)
        assertEquals("Hanya dapat mencolek agent sekali", ShadowToast.getTextOfLatestToast())
        // resolved
        detail.findViewById<View>(R.id.btnResolved).performClick()
        host.run(500)
        // single() also asserts that exactly one resolve dialog fragment is attached.
        val dialog = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FragmentSrnResolved>().single()
        dialog.requireView().findViewById<View>(R.id.btnConfirmResolved).performClick()
        host.run(1500)
        assertEquals("RESOLVED", ticket.status)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theResolveQuestionOutlivesARotation() {
        val detail = openDetail("SRN-011")
        detail.findViewById<View>(R.id.btnResolved).performClick()
        host.run(500)
        // The dialog is looked up again in the recreated activity's fragment manager, so finding
        // it there shows the fragment was restored with its ticket number.
        val turned = rotated(detail)
        host.run(1500)
        val dialog = (turned.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FragmentSrnResolved>().single()
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.textViewResolvedMessage).text.contains("SRN-011"))
        dialog.requireView().findViewById<View>(R.id.btnConfirmResolved).performClick()
        host.run(1500)
        assertEquals("RESOLVED", desk.tickets.first { it.no == "SRN-011" }.status)
        assertTrue(turned.get().isFinishing)
        turned.close()
    }

    @Test
    fun aLongStatusFoldsAndAReusedRowShowsItsOwnText() {
        val ticket = desk.tickets.first { it.no == "SRN-011" }
        // The added entry is four sentences long and timed one minute before creation; the test
        // then binds it as the timeline's last row, so it is expected to sort there.
        ticket.activities.add(0, ticket.created - 60_000 to "Agent memeriksa log aplikasi email di laptop anda. ".repeat(4))
        val detail = openDetail("SRN-011") as ActivitySrnDetail
        val recycler = detail.findViewById<RecyclerView>(R.id.recyclerViewStatusSrn)
        val rows = (recycler.adapter as SrnStatusAdapter).statusSrn
        // the timeline is built again and its last row, the long one, is bound first, as when a restored scroll shows it
        detail.getStatusSrn(rows)
        val adapter = recycler.adapter as SrnStatusAdapter
        // A fresh holder of view type 0 bound to the long row must show the fold: read-more
        // visible and five lines.
        val holder = adapter.createViewHolder(recycler, 0)
        adapter.bindViewHolder(holder, rows.size - 1)
        assertEquals(listOf(View.VISIBLE, 5), listOf(holder.btnReadMore.visibility, holder.textViewActivity.maxLines))
        // the same holder reused for the short first row
        adapter.bindViewHolder(holder, 0)
        assertEquals(listOf(View.GONE, Integer.MAX_VALUE), listOf(holder.btnReadMore.visibility, holder.textViewActivity.maxLines))
    }

    @Test
    fun attachmentDownloadsAndOpens() {
        val detail = openDetail("SRN-012")
        assertEquals("denah.pdf", detail.findViewById<TextView>(R.id.textViewLampiran).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.relativeLayoutButton).visibility)
        detail.findViewById<View>(R.id.buttonDownload).performClick()
        host.run(2000)
        val snackText = detail.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("File has been downloaded", snackText.text.toString())
        detail.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val open = shadowOf(detail).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("denah.pdf", open.data!!.lastPathSegment)
        // The download is written under the app's external Downloads directory in an AHM
        // subfolder, and its content begins with the PDF header.
        assertTrue(File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AHM/denah.pdf").readText().startsWith("%PDF"))
        // opened again, the file is already there: it opens without a new download
        desk.tickets.first { it.no == "SRN-012" }.attachment = ByteArray(0)
        detail.finish()
        // After the detail finishes, runUntil returns the existing list activity, so openDetail
        // scans it instead of opening a new list.
        val again = openDetail("SRN-012", host.runUntil("ActivitySrn")!!)
        again.findViewById<View>(R.id.buttonDownload).performClick()
        host.run(1000)
        again.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals("denah.pdf", shadowOf(again).peekNextStartedActivity().data!!.lastPathSegment)
        // No toast may appear on the second download, i.e. no error or new-download message.
        assertNull(ShadowToast.getLatestToast())
    }
}
