/*
 * Drives the app's web-form screens under Robolectric against a host started fresh for each test.
 * The tests check which URL each WebView loads, how its WebViewClient routes links and downloads,
 * and how back and up first ask the page its state. Each test logs in, opens a screen through the
 * home menu, then passes the WebView to loaded(). loaded() checks that the token in the URL
 * belongs to the logged-in user and masks it as T, so URLs can be compared to fixed strings.
 * drain() empties the queue of started intents before a link is routed, so nextOutside() sees only
 * intents started after that point.
 */
package com.ralrovik.hr.Module.Global

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.Module.SuratKeterangan.View.ActivityScan
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebFormsTest {
    /**
     * The running app. Its current property is the activity in front, which views() uses as its
     * default root.
     */
    private lateinit var host: AndroidHost
    /**
     * A getter, so every access builds a new WebServiceUrls. The expected strings put T straight
     * after these base URLs, so they match only if the token value is appended directly to the
     * base.
     */
    private val urls get() = GlobalVariable.WebServiceUrls()

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** The views of [T] under [root] (by default the activity in front's; a pager's fragments each have a WebView). */
    private fun <T : View> views(type: Class<T>, root: View = host.current!!.window.decorView): List<T> {
        // Collected in pre-order, with the root itself included when it matches.
        val found = mutableListOf<T>()
        // The walk recurses into every ViewGroup, so a pager's WebViews are found only for the
        // pages it has created so far; counts grow as the pager moves.
        fun walk(v: View) { if (type.isInstance(v)) found.add(type.cast(v)); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(root)
        return found
    }

    private fun webViews() = views(WebView::class.java)

    /** The page [web] loaded, checked to carry a token the stand-in issued to siti; returns it with the token cut out. */
    private fun loaded(web: WebView): String {
        // A WebView that never loaded gives an empty string. That string fails the token check
        // below instead of throwing.
        val url = shadowOf(web).lastLoadedUrl ?: ""
        // The token is the text between the first token= and the next &, or to the end if no &
        // follows. For example, ...token=abc&loadforms=1 gives abc. If there is no token= at all,
        // the whole URL is taken.
        val token = url.substringAfter("token=").substringBefore("&")
        // HrData.current.tokens maps each issued token to a username. A missing or unknown token
        // yields null and fails here, with the URL as the message.
        assertEquals(url, "siti.rahma", HrData.current.tokens[token])
        // Every occurrence of the token is replaced, so URLs from separate loads with fresh tokens
        // compare equal.
        return url.replace(token, "T")
    }

    /** Forgets the intents the app started so far. */
    private fun drain() { while (shadowOf(host.app).nextStartedActivity != null) Unit }

    /** Runs the main looper (and the app's background work) until an intent to another app is started. */
    private fun nextOutside(millis: Long = 10_000): Intent? {
        // Budget in simulated looper time. Each pass idles 100 ms, so the default 10 000 allows
        // 100 passes, each also sleeping 20 ms of real time.
        var left = millis
        while (left > 0) {
            // The queue is peeked first, so intents for the app's own activities (those with a
            // component) stay queued. Only an implicit intent at the head is taken and returned. A
            // component intent at the head is never consumed, which is why callers drain() first.
            shadowOf(host.app).peekNextStartedActivity()?.let { if (it.component == null) return shadowOf(host.app).nextStartedActivity }
            // The real sleep lets work on other threads post back to the main thread. idleFor then
            // runs the posted tasks and advances the clock.
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); left -= 100
        }
        // Null once the budget is spent. Callers apply !!, so a timeout fails at the call site.
        return null
    }

    @Test
    fun essFormsFromTheHomeGridLoadTheirFormWithAFreshToken() {
        host.logIn()
        // Each pair is a grid title and the URL its screen must load. BPKB and Point Submission
        // use UrlWebView with &# before the fragment. Pengobatan uses UrlWebViewReDesign with #
        // only.
        for ((title, url) in listOf("BPKB" to "${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMHRESS022:1",
            "Pengobatan" to "${urls.UrlWebViewReDesign}T&loadforms=1&appheader=0#AHMHRMES011:1",
            "Point Submission" to "${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMGAESP012:1")) {
            // The cast fails the test if the tile opened any screen other than the web view.
            val screen = host.tapHomeMenu(title, 3000) as ActivityWebView
            assertEquals(title, (screen as AppCompatActivity).supportActionBar!!.title)
            // single() also asserts that the screen holds exactly one WebView.
            assertEquals(url, loaded(webViews().single()))
            // Finishing and running 300 ms brings the home back to the front for the next tap.
            screen.finish(); host.run(300)
        }
        // the home's widget cards open their forms too
        for ((position, form) in listOf(0 to "AHMHRMES026:1", 1 to "AHMHRMES011:1", 2 to "AHMHRNTM107:1")) {
            // Looked up on the activity in front, which is the home again after the previous form
            // closed.
            val widgets = host.current!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewWidget)
            // The card must be scrolled to and laid out before its view holder exists. Otherwise
            // the lookup returns null and !! fails.
            widgets.scrollToPosition(position)
            host.run(300)
            widgets.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.relativeLayoutItem).performClick()
            // run returns the activity in front after the wait. The cast checks that the card
            // opened the web view.
            val screen = host.run(3000) as ActivityWebView
            assertEquals("${urls.UrlWebViewReDesign}T&loadforms=1&appheader=0#$form", loaded(webViews().single()))
            screen.finish(); host.run(300)
        }
    }

    @Test
    fun kehadiranEntriesOpenTheirForms() {
        host.logIn()
        val menu = host.tapHomeMenu("Kehadiran", 1000)!!
        val list = menu.findViewById<ListView>(R.id.listViewKehadiran)
        // Row i of the attendance list must open forms[i], so the order here is the list's row
        // order.
        val forms = listOf("AHMHRMES026:1", "AHMHRNTM107:1", "AHMHRNTM084:1", "AHMHRMES018:1")
        for (i in forms.indices) {
            // A fresh row view from the adapter is passed, so the test does not depend on which
            // rows the list has laid out.
            list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
            val screen = host.run(3000) as ActivityWebView
            assertEquals("${urls.UrlWebViewReDesign}T&loadforms=1&appheader=0#${forms[i]}", loaded(webViews().single()))
            if (i == 2) {
                // the page's add-family button calls the Android bridge, which opens the family tab of the personal data
                (shadowOf(webViews().single()).getJavascriptInterface("Android") as ActivityWebView.WebAppInterface).showToast("test")
                // Fails through !! if the personal data screen does not come to the front within 5
                // s.
                val personal = host.runUntil("ActivityDataPersonal", 5000)!!
                // Index 1 of its pager must be current, not the first page.
                assertEquals(1, personal.findViewById<ViewPager>(R.id.container).currentItem)
                personal.finish(); host.run(300)
            }
            screen.finish(); host.run(300)
        }
    }

    @Test
    fun backAsksThePageItsStateFirst() {
        host.logIn()
        val list = host.tapHomeMenu("Kehadiran", 1000)!!.findViewById<ListView>(R.id.listViewKehadiran)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        val screen = host.run(3000) as ActivityWebView
        val web = shadowOf(webViews().single())
        // Runs the client's page-finished handling by hand, as a finished load would, before back
        // is pressed.
        web.webViewClient.onPageFinished(webViews().single(), web.lastLoadedUrl)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // Back does not finish the screen directly. The screen evaluates JavaScript and acts only
        // in the callback.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The answer is a JSON string, hence the quotes. A detail state makes the screen tell the
        // page to go to its list state instead of closing.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"detail\"")
        assertEquals("javascript: if(typeof changeState == 'function') changeState('list');", web.lastEvaluatedJavascript)
        assertFalse(screen.isFinishing)
        // A second back, answered with list, finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"list\"")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPortalLinkOfTheFormStaysInsideAndOtherLinksGoOut() {
        host.logIn()
        host.tapHomeMenu("BPKB", 3000)
        val web = webViews().single()
        val client = shadowOf(web).webViewClient
        // The form's own base URL with a different token value is not overridden, so it loads
        // inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "${urls.UrlWebView}abc&loadforms=1&appheader=0&#AHMHRESS022:1"))
        drain()
        // Any other link is overridden, and its URL leaves as an implicit intent whose data is
        // that link.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/berita"))
        assertEquals("https://www.example.org/berita", nextOutside()!!.data.toString())
    }

    @Test
    fun aFileLinkIsDownloadedFromTheStandInAndOpened() {
        host.logIn()
        host.tapHomeMenu("BPKB", 3000)
        val web = webViews().single()
        drain()
        // A File.ashx link is overridden and downloaded. The screen then starts an outside
        // ACTION_VIEW intent on the saved file's URI.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${urls.UrlFileHandler}handlers/File.ashx?id=BPKB_1002.pdf&type=1"))
        val open = nextOutside()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Reading through the app's content resolver proves the URI points at the downloaded
        // bytes.
        val bytes = host.app.contentResolver.openInputStream(open.data!!)!!.use { it.readBytes() }
        // ISO_8859_1 maps each byte to one char, so the binary PDF decodes without loss for the
        // text checks.
        assertTrue(String(bytes, Charsets.ISO_8859_1).startsWith("%PDF") && String(bytes, Charsets.ISO_8859_1).contains("Tanda terima BPKB"))
        // a link whose id is the last parameter opens the same file
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${urls.UrlFileHandler}handlers/File.ashx?id=BPKB_1002.pdf"))
        assertEquals(Intent.ACTION_VIEW, nextOutside()!!.action)
    }

    @Test
    fun withoutATokenTheFormShowsReloginWhichLogsOut() {
        host.logIn()
        // With no sessions, the form gets no token and shows the relogin button instead of a page.
        HrData.current.sessions.clear()
        val screen = host.tapHomeMenu("BPKB", 3000)!!
        val relogin = screen.findViewById<View>(R.id.imageButtonReLogin)
        assertEquals(View.VISIBLE, relogin.visibility)
        relogin.performClick()
        assertEquals("ActivityLogin", host.runUntil("ActivityLogin", 5000)!!.javaClass.simpleName)
    }

    @Test
    fun withoutATokenTransportShowsReloginWhichLogsOut() {
        host.logIn()
        HrData.current.sessions.clear()
        host.tapHomeMenu("Transportasi", 3000)
        // The transport tabs each carry a relogin button. The first visible one with a click
        // listener is tapped.
        views(View::class.java).first { it.id == R.id.imageButtonReLogin && it.visibility == View.VISIBLE && it.hasOnClickListeners() }.performClick()
        assertEquals("ActivityLogin", host.runUntil("ActivityLogin", 5000)!!.javaClass.simpleName)
    }

    @Test
    fun personalDataTabsLoadTheirForms() {
        host.logIn()
        val screen = host.tapHomeMenu("Data Personal", 3000)!!
        // Only the tabs the pager has created have WebViews so far. The set merges tabs that load
        // the same form.
        val loadedUrls = webViews().map { loaded(it) }.toMutableSet()
        // the personal and family tabs keep their own form's link inside
        webViews().forEach { assertFalse(loaded(it), shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, shadowOf(it).lastLoadedUrl)) }
        // Moving to tab 2 makes the pager create that tab's page, whose form is added to the set
        // below.
        screen.findViewById<ViewPager>(R.id.container).currentItem = 2
        host.run(3000)
        loadedUrls += webViews().map { loaded(it) }
        // Exactly three distinct forms are expected. Only the family form asks for appheader=1.
        assertEquals(setOf("${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMHRESS014:1",
            "${urls.UrlWebView}T&loadforms=1&appheader=1&#AHMHRESS015:1",
            "${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMHRESS003:1"), loadedUrls)
        val family = webViews().first { shadowOf(it).lastLoadedUrl!!.endsWith("AHMHRESS015:1") }
        assertFalse(shadowOf(family).webViewClient.shouldOverrideUrlLoading(family, shadowOf(family).lastLoadedUrl))
    }

    @Test
    fun webInboxLoadsWithTheTokenAndDownloadsWithIt() {
        val main = host.logIn()
        // Selecting the inbox item of the bottom navigation makes the inbox load its page.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_inbox
        host.run(3000)
        // Other WebViews in the tree that never loaded anything are skipped.
        val web = webViews().single { shadowOf(it).lastLoadedUrl != null }
        assertEquals("${urls.UrlWebView}T&loadforms=1&appheader=0&#inbox-host.example:1", loaded(web))
        // The inbox's own URL stays inside, while a file link is overridden and downloaded.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, shadowOf(web).lastLoadedUrl))
        drain()
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${urls.UrlFileHandler}handlers/File.ashx?id=Surat_Dokter_1002.pdf&type=1"))
        val bytes = host.app.contentResolver.openInputStream(nextOutside()!!.data!!)!!.use { it.readBytes() }
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("Surat keterangan dokter"))
    }

    @Test
    fun certificateLettersLoadAndThePickupScanMarksTheLetter() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        host.logIn()
        val letters = host.tapHomeMenu("Surat Keterangan", 3000)!!
        assertEquals("${urls.UrlWebViewReDesign}T&loadforms=1&appheader=0#AHMHRMES025:1", loaded(webViews().single()))
        // the page's file link is downloaded under the file's name and the saved file opened
        val web = webViews().single()
        // Fetches the loaded page directly and takes the first anchor's href, a path relative to
        // UrlFileHandler.
        val link = java.net.URL(shadowOf(web).lastLoadedUrl).readText().substringAfter("<a href=\"").substringBefore("\"")
        drain()
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, urls.UrlFileHandler + link))
        // The outside intent carries the VIEW intent on the saved file in its EXTRA_INTENT extra.
        val open = nextOutside()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val bytes = host.app.contentResolver.openInputStream(open.data!!)!!.use { it.readBytes() }
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("Tanda terima BPKB"))
        // The last insert the app made through the content resolver is the saved file's row. Its
        // display name must be the file name from the link.
        val saved = shadowOf(host.app.contentResolver).insertStatements.last().contentValues
        assertEquals("BPKB_1002.pdf", saved.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME))
        // up from a letter's detail asks the page its state, then the letter's status: "Ready To Pickup" shows the scan button
        val page = shadowOf(webViews().single())
        page.webViewClient.onPageFinished(webViews().single(), page.lastLoadedUrl)
        // Up arrives as the home menu item. Like back, it asks the page first.
        letters.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // The first callback answers the state query and the second the letter's status query, in
        // that order.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"detail\"")
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"Ready To Pickup\"")
        val button = letters.findViewById<View>(R.id.relativeLayoutScanBarcode)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val scan = host.runUntil("ActivityScan", 5000) as ActivityScan
        // an unknown code: the failure dialog, the letters unchanged
        scan.handleResult(Result("tidak-dikenal", null, null, BarcodeFormat.QR_CODE))
        host.run(2000)
        // Gathers every text in the latest dialog's window to find the failure message.
        val failure = views(TextView::class.java, ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
        assertTrue(failure.toString(), failure.contains("Surat keterangan gagal di verifikasi "))
        // A ready letter of the logged-in user. Its guid is the code the scan accepts.
        val ready = HrData.current.webForm.letters.first { it.username == "siti.rahma" && it.status == "Ready To Pickup" }
        scan.handleResult(Result(ready.guid, null, null, BarcodeFormat.QR_CODE))
        host.run(2000)
        // The scan updated the shared HrData record in place.
        assertEquals("Picked Up", ready.status)
        assertTrue(scan.isFinishing)
        // the letters screen reloads: a new one loads the page again with a fresh token
        val reloaded = host.run(3000)!!
        assertTrue(letters.isFinishing)
        assertEquals("ActivitySuratKeterangan", reloaded.javaClass.simpleName)
        assertEquals("${urls.UrlWebViewReDesign}T&loadforms=1&appheader=0#AHMHRMES025:1", loaded(webViews().single()))
    }

    @Test
    fun mcuRegistrationUpAsksThePageItsState() {
        host.logIn()
        val menu = host.tapHomeMenu("MCU", 1000)!!.findViewById<ListView>(R.id.ListViewMenuMCU)
        menu.performItemClick(menu.adapter.getView(1, null, menu), 1, 1)
        val form = host.run(3000)!!
        val page = shadowOf(webViews().single())
        // As with back, page-finished handling is run by hand before up is pressed.
        page.webViewClient.onPageFinished(webViews().single(), page.lastLoadedUrl)
        // a form being filled asks before leaving it; the page's home closes the screen
        form.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // addoredit means a form is being filled, so a confirmation dialog appears and the screen
        // stays open.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"addoredit\"")
        assertEquals("Konfirmasi", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
        assertFalse(form.isFinishing)
        form.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // A home state closes the screen without asking.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"home\"")
        assertTrue(form.isFinishing)
    }

    @Test
    fun mcuRegistrationAndTransportTabsLoadTheirForms() {
        host.logIn()
        val mcu = host.tapHomeMenu("MCU", 1000)!!
        val menu = mcu.findViewById<ListView>(R.id.ListViewMenuMCU)
        menu.performItemClick(menu.adapter.getView(1, null, menu), 1, 1)
        host.run(3000)
        val form = webViews().single()
        // This form uses UrlWebViewReDesign3 with &# before the fragment.
        assertEquals("${urls.UrlWebViewReDesign3}T&loadforms=1&appheader=0&#AHMHRMES034:1", loaded(form))
        // an attachment link as the page writes it (with its token) is downloaded and opened
        val token = shadowOf(form).lastLoadedUrl!!.substringAfter("token=").substringBefore("&")
        drain()
        assertTrue(shadowOf(form).webViewClient.shouldOverrideUrlLoading(form, "${urls.UrlWebViewHandler}Surat_Dokter_1002.pdf&type=1&token=$token"))
        val bytes = host.app.contentResolver.openInputStream(nextOutside()!!.data!!)!!.use { it.readBytes() }
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("Surat keterangan dokter"))
        // Closes the form and the MCU menu, returning to the home before the next menu tap.
        host.current!!.finish(); host.run(300); mcu.finish(); host.run(300)

        val transport = host.tapHomeMenu("Transportasi", 3000)!!
        // Every transport tab created so far loads the same form.
        webViews().forEach { assertEquals("${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMGAATM001:1", loaded(it)) }
        transport.findViewById<ViewPager>(R.id.container).currentItem = 2
        host.run(3000)
        val pages = webViews()
        // After moving to tab 2, the pager holds three pages.
        assertEquals(3, pages.size)
        pages.forEach { assertEquals("${urls.UrlWebView}T&loadforms=1&appheader=0&#AHMGAATM001:1", loaded(it)) }
        // The form's own URL stays inside, while a mailto link is overridden.
        assertFalse(shadowOf(pages[0]).webViewClient.shouldOverrideUrlLoading(pages[0], shadowOf(pages[0]).lastLoadedUrl))
        assertTrue(shadowOf(pages[0]).webViewClient.shouldOverrideUrlLoading(pages[0], "mailto:hr@hrportal.example"))
    }
}
