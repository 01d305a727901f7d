/*
 * Checks the SAR and FRP lists, which open from "see all" on the help-centre transaction carousel,
 * together with their detail screens. seeAll() opens the help centre, scrolls the carousel to the
 * wanted entry and taps its button. It then waits for the named screen. chips() turns the filter
 * adapter's menu into "description count" strings, so a filter bar can be compared as a list. The
 * SAR test filters by status, opens a request, and switches between its item tabs. The FRP test
 * switches between the open list and history, finds the laptop request by its text, and checks its
 * workflow and PO lines.
 */
package com.ralrovik.hr.Module.PusatBantuan

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Adapter.MenuFilterAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.startHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SarFrpTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** Taps "see all" on carousel entry [position] of the help-centre home. */
    private fun seeAll(position: Int, screen: String): Activity {
        val home = host.openHelpCentre()
        val carousel = home.findViewById<RecyclerView>(R.id.recyclerViewTransaksi)
        // Scrolling first makes the carousel bind that position; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        carousel.scrollToPosition(position)
        host.run(2000)
        carousel.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnSeeAll).performClick()
        // The activity returned is the one that host.run reports after another 2000 ms, not the
        // result of runUntil.
        host.runUntil(screen)
        return host.run(2000)!!
    }

    private fun chips(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.recyclerViewMenuFilter).adapter as MenuFilterAdapter).listMenu.map { "${it.VDESC} ${it.NCOUNT}" }

    @Test
    fun sarListAndDetailShowRequesterWorkflowAndTabs() {
        val list = seeAll(1, "ActivitySar")
        // The All count is the sum of the statuses: 1 + 1 = 2.
        assertEquals(listOf("All 2", "Approval In Progress 1", "Approved 1"), chips(list))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerViewSar)
        assertEquals(2, rows.adapter!!.itemCount)
        // the "Approval In Progress" chip asks for that status only
        host.tapRow(list.findViewById(R.id.recyclerViewMenuFilter), 1)
        // The list is looked up again, and only the one request in that status is left.
        assertEquals(1, list.findViewById<RecyclerView>(R.id.recyclerViewSar).adapter!!.itemCount)
        host.tapRow(list.findViewById(R.id.recyclerViewSar), 0)
        val detail = host.runUntil("ActivitySarDetail")!!
        host.run(1500)
        assertTrue(detail.findViewById<TextView>(R.id.textViewRequester).text.contains("Siti Rahmawati"))
        // The request's workflow shows two status steps.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerViewStatusSar).adapter!!.itemCount)
        val items = detail.findViewById<RecyclerView>(R.id.recyclerViewSrn)
        assertTrue(texts(items).contains("Akses SAP modul HR"))
        // The External and System tabs each load different items into the same list, which is read
        // again after each tap.
        detail.findViewById<View>(R.id.relativeLayoutExternal).performClick()
        host.run(500)
        assertTrue(texts(detail.findViewById(R.id.recyclerViewSrn)).contains("Akses VPN"))
        detail.findViewById<View>(R.id.relativeLayoutSystem).performClick()
        host.run(500)
        assertTrue(texts(detail.findViewById(R.id.recyclerViewSrn)).contains("Akses folder bersama"))
    }

    @Test
    fun frpListAndDetailShowWorkflowAndPoLines() {
        val list = seeAll(2, "ActivityFrp")
        assertEquals(listOf("All 2", "New 1", "Realization 1"), chips(list))
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerViewListFrp).adapter!!.itemCount)
        // History has its own filters and only the one finished request.
        list.findViewById<View>(R.id.relativeLayoutHistory).performClick()
        host.run(2000)
        assertEquals(listOf("All 1", "Done 1"), chips(list))
        assertEquals(1, list.findViewById<RecyclerView>(R.id.recyclerViewListFrp).adapter!!.itemCount)
        // Back on the open list, which again holds two requests.
        list.findViewById<View>(R.id.relativeLayoutOpen).performClick()
        host.run(2000)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerViewListFrp)
        // The rows are searched for the one showing "Laptop" rather than taken from a fixed
        // position. Running 100 ms before each read lets that row get bound, and first() throws if
        // no row matches.
        val laptop = (0 until rows.adapter!!.itemCount).first { host.run(100); texts(rows.findViewHolderForAdapterPosition(it)!!.itemView).contains("Laptop") }
        host.tapRow(rows, laptop)
        val detail = host.runUntil("ActivityFrpDetail")!!
        host.run(3500)
        assertEquals("FRP-051-1", detail.findViewById<TextView>(R.id.textViewFrpId).text.toString())
        // The FRP's workflow lists eleven status steps.
        assertEquals(11, detail.findViewById<RecyclerView>(R.id.recyclerViewStatusFrp).adapter!!.itemCount)
        assertEquals("PO-051", detail.findViewById<TextView>(R.id.textViewPoNo).text.toString())
        val po = detail.findViewById<RecyclerView>(R.id.recyclerViewPODetail)
        // The PO has one line, for the laptop material.
        assertEquals(1, po.adapter!!.itemCount)
        assertTrue(texts(po).contains("MAT-LAPTOP"))
    }
}
