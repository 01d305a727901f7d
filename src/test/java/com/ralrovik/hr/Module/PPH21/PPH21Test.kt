/*
 * Checks the PPH 21 screen, which lists tax slips by year and opens a detail view for each slip.
 * setUp logs in and opens the screen from the home grid, so every test starts on its list.
 * lastYear comes from the current calendar, so the expected years and the date on the slip move
 * with the clock. The first test reads the adapter directly, and getView builds each row fresh.
 * The second test opens the detail of the newest slip, checks its amounts, status and withholder,
 * then switches to the detail form.
 */
package com.ralrovik.hr.Module.PPH21

import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.ralrovik.hr.Module.PPH21.Model.PPH21Model
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PPH21Test {
    private lateinit var host: AndroidHost
    /**
     * Computed once for each test instance from the device clock when the test runs.
     */
    private val lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1

    @Before
    fun setUp() {
        host = startHost()
        host.logIn()
        host.tapHomeMenu("PPH 21", 3000)
    }

    @After
    fun tearDown() = host.close()

    /**
     * Looked up in whatever activity is current, so this is only valid while the PPH 21 list is on
     * top.
     */
    private fun list(): ListView = host.current!!.findViewById(R.id.ListViewPPH21)

    @Test
    fun decryptedSlipsPerYearWithTheLatestActive() {
        val adapter = list().adapter
        // Newest year first: the slip for last year comes before the one for the year before.
        assertEquals(listOf(lastYear, lastYear - 1), (0 until adapter.count).map { (adapter.getItem(it) as PPH21Model).NTAHUN })
        // A null convertView makes the adapter inflate a new row, so each call checks an
        // independent view.
        val active = adapter.getView(0, null, list())
        assertEquals("Bukti Potong Aktif", active.findViewById<TextView>(R.id.textViewTitleHeader).text)
        assertEquals("Tahun $lastYear", active.findViewById<TextView>(R.id.textViewTahunPPH).text)
        assertEquals("Bukti Potong Lainnya", adapter.getView(1, null, list()).findViewById<TextView>(R.id.textViewTitleHeader).text)
    }

    @Test
    fun slipDetailShowsTheAmountsAndTheWithholder() {
        list().adapter.getView(0, null, list()).findViewById<View>(R.id.buttonLihat).performClick()
        // Waits for an activity with this simple class name; !! fails the test if it never comes.
        val detail = host.runUntil("ActivityDetailPPH")!!
        host.run(1500)
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        assertEquals("Siti Rahmawati", text(R.id.textViewNama))
        // siti's slip: 10.500.000 a month, 6.000.000 job cost, PTKP 54.000.000 (TK/0): 5% of 60.000.000 and 15% of 6.000.000
        assertTrue(text(R.id.textViewJumlah1).contains("126.000.000"))
        // Trace: 10.500.000 × 12 = 126.000.000, less 6.000.000 = 120.000.000, less PTKP 54.000.000
        // = 66.000.000 taxable. 5% of 60.000.000 is 3.000.000 and 15% of 6.000.000 is 900.000,
        // giving 3.900.000. contains() lets any text around the number pass.
        assertTrue(text(R.id.textViewJumlah12).contains("120.000.000"))
        assertTrue(text(R.id.textViewJumlah20).contains("3.900.000"))
        assertTrue(text(R.id.textViewJumlah20Main).contains("3.900.000"))
        // The TK radio button on the main form matches the status of the slip.
        assertTrue(detail.findViewById<RadioButton>(R.id.radioBtnStatusTanggunganTKMain).isChecked)
        assertEquals("PT Ralrovik Indonesia", text(R.id.textViewNamaPemotong))
        // The slip is dated the last day of the year it covers.
        assertEquals("31-12-$lastYear", text(R.id.textViewTanggalMain))
        // The detail button hides the main form and shows the detail form in its place.
        detail.findViewById<View>(R.id.buttonLihatDetail).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.linearDetailForm).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.linearMainForm).visibility)
    }
}
