/*
 * Checks the E-Payslip list after login: the five rows with their titles and this year's periods.
 * It also checks that downloading a slip sends Android a view intent for a PDF, whose bytes are
 * read back through the content resolver. A second tap must reuse the saved file, and a failed
 * download may show only a toast. setUp logs in and opens the menu before each test, so every test
 * starts on the list.
 */
package com.ralrovik.hr.Module.Epayslip

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.util.Calendar
import libs.mjn.prettydialog.PrettyDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EpayslipTest {
    private lateinit var host: AndroidHost
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun setUp() {
        host = startHost()
        host.logIn()
        host.tapHomeMenu("E-Payslip", 3000)
    }

    @After
    fun tearDown() = host.close()

    private fun list(): ListView = host.current!!.findViewById(R.id.listViewEpayslip)
    /**
     * adapter.getView is given no recycled view, so each call builds a fresh row, also for
     * positions that are off screen; the tests click buttons on these built rows.
     */
    private fun row(i: Int): View = list().adapter.getView(i, null, list())
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun slipsListedAndADownloadOpensTheSavedPdf() {
        assertEquals(5, list().adapter.count)
        assertEquals("Reguler", text(row(0), R.id.textViewTitleEpayslip))
        assertEquals("Tunjangan Hari Raya", text(row(3), R.id.textViewTitleEpayslip))
        assertEquals("THR $year", text(row(3), R.id.textViewPeriodEpayslip))
        assertEquals("HK $year", text(row(4), R.id.textViewPeriodEpayslip))
        row(3).findViewById<View>(R.id.btnDownloadLihatEpayslip).performClick()
        host.run(3000)
        // host.outside records the intents the app sends out; the last one is the viewer request
        // for the downloaded slip.
        val view = host.outside.last()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // ISO-8859-1 maps each byte to one character, so the binary parts of the PDF decode
        // without error and its text markers can be searched.
        val pdf = host.app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }.toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-1.4"))
        assertTrue(pdf.contains("Tunjangan Hari Raya 13/$year") && pdf.contains("Siti Rahmawati"))
        // the second tap opens the kept slip with no new download
        val sent = host.outside.size
        row(3).findViewById<View>(R.id.btnDownloadLihatEpayslip).performClick()
        host.run(3000)
        // The download counter stays at 1 after the second tap while one more view intent is sent,
        // so the file saved by the first tap is reopened.
        assertEquals(1, HrData.current.inbox.payslipDownloads)
        assertEquals(sent + 1, host.outside.size)
        val kept = host.app.contentResolver.openInputStream(host.outside.last().data!!)!!.use { it.readBytes() }
        assertTrue(kept.toString(Charsets.ISO_8859_1).contains("Tunjangan Hari Raya 13/$year"))
    }

    @Test
    fun aFailedDownloadShowsTheMessageNotTheLogoutPopup() {
        // Deleting the month 14 record, which row 4 shows, makes that row's download fail.
        HrData.current.inbox.payslips.removeIf { it.username == "siti.rahma" && it.month == 14 }
        val sent = host.outside.size
        row(4).findViewById<View>(R.id.btnDownloadLihatEpayslip).performClick()
        host.run(3000)
        assertTrue(ShadowToast.showedToast("Terjadi kesalahan saat mengunduh epayslip"))
        // The failure must not be treated as an ended session: no PrettyDialog appears and no
        // intent leaves the app.
        assertTrue(ShadowDialog.getShownDialogs().none { it is PrettyDialog })
        assertEquals(sent, host.outside.size)
    }
}
