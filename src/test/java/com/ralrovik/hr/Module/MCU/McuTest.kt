/*
 * Robolectric tests for the medical check-up module, driven through the UI: log in, open the
 * module from the home grid, pick an entry in its menu list, then check what the report, a lab
 * tile's detail and the physical-results tile show. Each test gets a new AndroidHost in setUp,
 * which tearDown closes. The helpers read views from host.current, the activity on top, so each
 * helper must run after the step that opened its screen. Each click is followed by host.run with a
 * wait before views are read. The figures come from HrData.current, which one test rewrites before
 * any screen opens.
 */
package com.ralrovik.hr.Module.MCU

import android.view.View
import android.widget.ExpandableListView
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.MCU.Adapter.ListDetailModel
import com.ralrovik.hr.Module.MCU.Model.ExpandablesListChildModel
import com.ralrovik.hr.Module.MCU.Service.McuHelper
import com.ralrovik.hr.R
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
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class McuTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /**
     * Reads the text of a TextView on the top activity; the !! throws at once if no activity is
     * current.
     */
    private fun text(id: Int) = host.current!!.findViewById<TextView>(id).text.toString()

    /** Logs in, opens the MCU menu from the home grid and taps its entry at [position]. */
    private fun openMenuEntry(position: Int) {
        host.logIn()
        host.tapHomeMenu("MCU")
        val menu = host.current!!.findViewById<ListView>(R.id.ListViewMenuMCU)
        // performItemClick needs a row view, so the adapter builds a fresh one for the position
        // instead of relying on laid-out children; the position also serves as the item id.
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, position.toLong())
        host.run(3000)
    }

    /** The tile of [grid] titled [name]. */
    private fun tile(grid: Int, name: String, label: Int): View {
        val view = host.current!!.findViewById<GridView>(grid)
        // Only laid-out children are searched, so the tile must be on screen; first throws
        // NoSuchElementException when no child's label equals name.
        return (0 until view.childCount).map { view.getChildAt(it) }.first { it.findViewById<TextView>(label).text == name }
    }

    /**
     * True only for VISIBLE, so an INVISIBLE or GONE warning image both count as no warning.
     */
    private fun warns(name: String) = tile(R.id.GridLabMcu, name, R.id.textMcu).findViewById<View>(R.id.warningImage).visibility == View.VISIBLE

    @Test
    fun menuOpensTheReportAndTheRegistration() {
        // Entry 1 opens the registration web view; finishing it returns to the menu, where entry 0
        // opens the report screen.
        openMenuEntry(1)
        assertEquals("ActivityWebViewMCURegistrasi", host.current!!.javaClass.simpleName)
        host.current!!.finish()
        // The activity that host.run returns is used as the top activity once the web view has
        // finished.
        val menu = host.run(200)!!.findViewById<ListView>(R.id.ListViewMenuMCU)
        menu.performItemClick(menu.adapter.getView(0, null, menu), 0, 0)
        assertEquals("ActivityMedicalCheckUp", host.run(500)!!.javaClass.simpleName)
    }

    @Test
    fun reportShowsTheYearsResultsAndAnotherYearOnTap() {
        openMenuEntry(0)
        assertEquals("Siti Rahmawati 1002", text(R.id.textViewNameMcu) + " " + text(R.id.nrpMcu))
        assertEquals("158 52 130/80", "${text(R.id.tinggiBadanmcu)} ${text(R.id.beratBadanMcu)} " +
            "${text(R.id.tekananDarahSistole)}/${text(R.id.tekananDarahDiastole)}")
        assertEquals("Dislipidemia", text(R.id.lipidTextKesimpulan))
        assertEquals("• Kurangi makanan berlemak\n• Olahraga teratur\n", text(R.id.SaranDokter))
        assertEquals("• Fit dengan catatan\n• Dislipidemia\n", text(R.id.KesimpulanAkhir))
        assertTrue(warns("Lipid Profil"))
        assertTrue(!warns("Fungsi Liver"))

        // The year cards are a RecyclerView. Position 0 is the year that opens first, position 1
        // is another year with results, and position 2 is a year with no data.
        val years = host.current!!.findViewById<RecyclerView>(R.id.tahunRecyleView)
        years.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cardViewMcu).performClick()
        host.run(3000)
        assertEquals("Peningkatan SGOT", text(R.id.LiverTextKesimpulan))
        assertTrue(warns("Fungsi Liver"))
        assertTrue(!warns("Lipid Profil"))

        years.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cardViewMcu).performClick()
        host.run(3000)
        // A year without results shows only the no-data text and hides the whole content layout.
        assertEquals(View.VISIBLE, host.current!!.findViewById<View>(R.id.nodataTextView).visibility)
        assertEquals(View.GONE, host.current!!.findViewById<View>(R.id.linearLayoutContent).visibility)
        // each year's load replaces the stored references instead of adding them again
        val codes = McuHelper().getAllMcuRujukanFromDb(host.current!!).map { it.kode }
        // The list equals its distinct copy only when no kode repeats, so one reference stored
        // twice across the three loads fails this check.
        assertEquals(codes.distinct(), codes)
    }

    @Test
    fun labTileListsItsRowsWithReferences() {
        openMenuEntry(0)
        tile(R.id.GridLabMcu, "Lipid Profil", R.id.textMcu).findViewById<View>(R.id.labItemMcuCardView).performClick()
        host.run(1000)
        val list = host.current!!.findViewById<ListView>(R.id.listViewDetail)
        // Rows are keyed by trimmed title, and a later duplicate title overwrites an earlier one.
        // Each value joins the general value, the low reference and the flag, so "55 > 40 0" means
        // value 55, reference "> 40", flag 0.
        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as ListDetailModel }
            .associate { it.title!!.trim() to "${it.textNilaiGeneral} ${it.nilaiDetailRendah} ${it.flag}" }
        // The reference text for Cholesterol carries a second band after a newline, and the
        // assertion keeps it.
        assertEquals("225 < 200\nBatas tinggi 200 - 239 1", rows["Cholesterol"])
        assertEquals("150 < 130 1", rows["LDL Cholesterol"])
        assertEquals("5.1 < 4.5 1", rows["Ratio Cholesterol/HDL"])
        assertEquals("55 > 40 0", rows["HDL Cholesterol"])
    }

    @Test
    fun labRowsFindTheirReferencesWhateverTheirOrder() {
        // The references are reversed in HrData before login, and then the lab test runs again
        // unchanged. The same rows must come out, so no row can be matched to its reference by
        // list position.
        HrData.current.health.references = HrData.current.health.references.reversed()
        labTileListsItsRowsWithReferences()
    }

    @Test
    fun physicalTileListsTheEmployeesAnswers() {
        openMenuEntry(0)
        tile(R.id.GridHasilFisik, "Karyawan", R.id.textHasilfisik).performClick()
        host.run(1000)
        val adapter = host.current!!.findViewById<ExpandableListView>(R.id.expandalbles_listview_hasilfisik).expandableListAdapter
        // Flattens the children of every group into one list, keyed by judulchild; a title
        // repeated in two groups keeps only its last answer.
        val rows = (0 until adapter.groupCount).flatMap { g ->
            (0 until adapter.getChildrenCount(g)).map { adapter.getChild(g, it) as ExpandablesListChildModel }
        }.associate { it.judulchild to it.hasilchild }
        assertEquals("Ya", rows["Penyakit Saluran Cerna"])
        assertEquals("Tidak", rows["Penyakit Stroke"])
        assertEquals("-", rows["Bising"])
    }
}
