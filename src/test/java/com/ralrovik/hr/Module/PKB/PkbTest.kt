/*
 * Checks that the PKB screen saves the document downloaded from the server, pages through it, and
 * replaces it when the server's copy changes. openPkb() opens the screen from the home grid and
 * requires the open_file button to be visible, which these tests treat as a download that
 * succeeded. The saved file is compared byte for byte with MessageData.pdf built from the server's
 * page list. The page counter comes from ShadowPdfRenderer, which counts pages in that saved file.
 * The second test ends the server session so the download fails, then checks that the button is
 * hidden and the old file is left unchanged.
 */
package com.ralrovik.hr.Module.PKB

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PKB.view.ActivityPKB
import com.ralrovik.hr.Module.PKB.view.FragmentPKBDetail
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.settings
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.standin.MessageData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The two shadows replace PdfRenderer and its Page, which the device has and Robolectric lacks, so
 * FragmentPKBDetail can open the saved file here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
class PkbTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    private fun openPkb(): ActivityPKB {
        // The cast throws if the PKB menu entry opens any other screen.
        val pkb = host.tapHomeMenu("PKB", 3000) as ActivityPKB
        assertEquals(View.VISIBLE, pkb.findViewById<Button>(R.id.open_file).visibility)
        return pkb
    }

    private fun pageNumber(pkb: ActivityPKB) = pkb.findViewById<TextView>(R.id.textViewPageNumberPKB).text.toString()

    @Test
    fun pkbIsSavedAndShownAndANewVersionReplacesIt() {
        host.logIn()
        val pkb = openPkb()
        // Resolved once and read again after the second download, so both checks read the same
        // path.
        val saved = File(GlobalFunctions().getFilePath(pkb, "pkb.pdf"))
        // Equal bytes mean the file holds exactly the document built from the server's current
        // pages.
        assertArrayEquals(MessageData.pdf(HrData.current.message.pkbPages), saved.readBytes())

        pkb.findViewById<Button>(R.id.open_file).performClick()
        host.run(1000)
        assertTrue(pkb.supportFragmentManager.findFragmentById(R.id.containerPKB) is FragmentPKBDetail)
        // The counter shows the current page (1-based) over the count that ShadowPdfRenderer finds
        // in the saved file.
        assertEquals("1 / 3", pageNumber(pkb))
        pkb.findViewById<Button>(R.id.buttonNextPKB).performClick()
        assertEquals("2 / 3", pageNumber(pkb))
        // The setting holds the path of the saved file.
        assertTrue(settings.prefPKB.endsWith("pkb.pdf"))
        // Closing the screen and running lets the next openPkb start a new ActivityPKB, which
        // downloads again.
        pkb.finish()
        host.run(500)

        // a new version on the server replaces the saved copy the next time
        HrData.current.message.pkbPages.add("Bab III Pengupahan")
        val again = openPkb()
        assertArrayEquals(MessageData.pdf(HrData.current.message.pkbPages), saved.readBytes())
        again.findViewById<Button>(R.id.open_file).performClick()
        host.run(1000)
        assertEquals("1 / 4", pageNumber(again))
    }

    @Test
    fun aFailedDownloadKeepsTheSavedCopy() {
        host.logIn()
        val pkb = openPkb()
        // A copy of the bytes taken before the failed download, to compare against afterwards.
        val saved = File(GlobalFunctions().getFilePath(pkb, "pkb.pdf")).readBytes()
        pkb.finish()
        host.run(500)
        // the session has ended on the server, which answers with an error page
        HrData.current.sessions.clear()
        val again = host.tapHomeMenu("PKB", 3000)!!
        assertEquals(View.GONE, again.findViewById<Button>(R.id.open_file).visibility)
        assertArrayEquals(saved, File(GlobalFunctions().getFilePath(again, "pkb.pdf")).readBytes())
    }
}
