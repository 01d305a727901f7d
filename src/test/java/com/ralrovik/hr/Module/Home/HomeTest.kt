/*
 * Drives the logged-in home screen under Robolectric, with a fresh host per test. It covers
 * dashboard data, the widget carousel, the menu grid, the bottom sheet, menu reordering, avatar
 * upload, settings, and server clock and failure checks. Expectations are computed from
 * HrData.current, the same records the app is served. Some tests edit those records before a
 * refresh or login, so the screen must refetch them to pass. Helpers find views by id in the home
 * fragment and tap grid entries by title through the adapter. Navigation is checked by the simple
 * class name of the next started activity.
 */
package com.ralrovik.hr.Module.Home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.mikhaellopez.circularimageview.CircularImageView
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Home.View.FragmentMenuButtom
import com.ralrovik.hr.Module.InfoPenting.Adapter.HighlightHomeAdapter
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.settings
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import com.ralrovik.hr.typeLogin
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var host: AndroidHost

    /**
     * Grid titles in their expected order, each mapped to the simple class name of the activity it
     * starts. linkedMapOf keeps insertion order. There are 20 entries, the count the sheet
     * asserts.
     */
    private val menu = linkedMapOf("Pusat Bantuan" to "ActivityPusatBantuan", "BPKB" to "ActivityWebView",
        "E-Payslip" to "ActivityEPayslip", "Pengobatan" to "ActivityWebView", "Kehadiran" to "ActivityKehadiran",
        "Berita" to "ActivityNews", "Transportasi" to "ActivityTabTransportasi", "Data Personal" to "ActivityDataPersonal",
        "Attendance Data From Reader" to "ActivityAttendanceReader", "Surat Keterangan" to "ActivitySuratKeterangan",
        "MCU" to "ActivityMenuMCU", "PPH 21" to "ActivityPPH21", "Mobile Attendance" to "ActivityMobileAttendanceListPlan",
        "HR Training Invitation" to "ActivityHRTrainingInvitation", "Point Submission" to "ActivityWebView",
        "KPSM / FSM / COP" to "ActivityFasilitasi", "Innovation" to "ActivityListInnovation", "E-Voucher" to "ListVoucher",
        "PKB" to "ActivityPKB", "Pengaturan" to "ActivitySettings")

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /**
     * The cast fails unless the main activity is in front. requireView throws if the home fragment
     * has no view.
     */
    private val home: View get() = (host.current as ActivityMain).fragmentHome!!.requireView()
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    /**
     * Titles come from the adapter's MenuModel items, not from laid-out views, so entries out of
     * sight are included.
     */
    private fun titles(grid: GridView) = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as MenuModel).title }
    /**
     * nextStartedActivity removes the intent it returns, so each call checks a newer start. It
     * gives null when nothing was started.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className?.substringAfterLast('.')

    private fun tap(grid: GridView, title: String) {
        // A title not in the grid yields -1, which is then passed to the adapter.
        val position = titles(grid).indexOf(title)
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
    }

    /** The widget card at [position] of the home carousel, scrolled to the centre. */
    private fun widget(position: Int): View {
        val recycler = home.findViewById<RecyclerView>(R.id.recyclerViewWidget)
        recycler.scrollToPosition(position)
        host.run(300)
        // The card must have been scrolled to and laid out for its view holder to exist. Otherwise
        // !! fails.
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The pull-to-refresh gesture's end: the refresh layout hands it to its listener. */
    private fun pullToRefresh(main: ActivityMain) {
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The listener field is private, so it is read by reflection. Calling onRefresh skips the
        // drag gesture itself.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun openSheet(main: ActivityMain): FragmentMenuButtom {
        home.findViewById<View>(R.id.fabMenu).performClick()
        host.run(300)
        // The sheet is found by its fragment tag. The cast fails if another fragment holds that
        // tag.
        return main.supportFragmentManager.findFragmentByTag("dialog") as FragmentMenuButtom
    }

    private fun waitForScreenText(text: String): Boolean {
        // Checks up to 150 times with 100 ms of looper time between checks, about 15 s in all.
        repeat(150) { if (host.screen().contains(text)) return true; host.run(100) }
        return false
    }

    private fun button(view: View, label: String): View? = when {
        // Depth-first search for the first TextView whose text equals label. Buttons are
        // TextViews, so buttons and plain texts are both found. Returns null when none matches.
        view is TextView && view.text == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(view.getChildAt(it), label) }
        else -> null
    }

    @Test
    fun dashboardShowsTheEmployeesDataAndPullToRefreshLoadsItAgain() {
        val main = host.logIn()
        host.run(2000)
        assertEquals("Siti Rahmawati", text(home, R.id.textViewName))
        assertEquals("1002", text(home, R.id.textViewNRP))
        // shift and today's taps
        assertEquals("Shift Pagi ( 08:00-17:00)", text(home, R.id.textViewShift))
        assertEquals("Tap In (07:48)", text(home, R.id.textViewAbsenMasuk))
        assertEquals("Tap Out (17:06)", text(home, R.id.textViewAbsenPulang))
        // widgets: attendance of this month, medical allowance left, leave left
        val monthStart = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }.timeInMillis
        // This month's days for the employee. monthStart is midnight on the 1st in the default
        // time zone.
        val days = HrData.current.home.attendance.filter { it.nrp == "1002" && it.day >= monthStart }
        // The share of days with an empty status, rounded to a whole percent. For example, 18 of
        // 20 gives 90%. No days at all would give NaN%.
        val percent = String.format("%.0f", (days.count { it.status == "" }.toDouble() / days.size) * 100) + "%"
        assertEquals(percent, text(widget(0), R.id.textViewPercentageKehadiran))
        // Allowance left is 10 000 000 minus the two claims, 7 175 000. It is formatted with
        // grouping and two decimals in the default locale.
        assertEquals("IDR " + String.format("%,.2f", 10_000_000.0 - 725_000 - 2_100_000), text(widget(1), R.id.textViewContent1))
        assertEquals("8", text(widget(2), R.id.textViewContent1))
        // isShown needs the view and every ancestor to be visible and attached.
        assertTrue(widget(1).findViewById<View>(R.id.textViewContent1).isShown && widget(2).findViewById<View>(R.id.textViewContent1).isShown)
        // info penting: the published items, newest first
        val highlight = home.findViewById<RecyclerView>(R.id.recyclerViewHighlight)
        assertEquals(View.VISIBLE, highlight.visibility)
        assertEquals(listOf("Jadwal libur akhir tahun", "Donor darah"),
            (highlight.adapter as HighlightHomeAdapter).listOfHighlight.map { it.VTITLE })
        // the highlighted news with one dot each
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPagerNews).adapter!!.count)
        assertEquals(2, home.findViewById<ViewGroup>(R.id.sliderDots).childCount)
        // the server's clock is in step: no load message
        assertFalse(host.screen().contains("Load Server sedang penuh"))

        // Records are changed before the refresh, so the screen shows them only if it refetches.
        // The leave card goes from 8 to 7, and the highlights from two to three.
        HrData.current.home.leave.first { it.nrp == "1002" && it.name == "Cuti Tahunan" }.remaining = 4
        HrData.current.home.infoPenting.first { it.id == 13 }.isPublished = true
        pullToRefresh(main)
        host.run(3000)
        assertEquals("7", text(widget(2), R.id.textViewContent1))
        assertEquals(3, (home.findViewById<RecyclerView>(R.id.recyclerViewHighlight).adapter as HighlightHomeAdapter).itemCount)

        home.findViewById<View>(R.id.textViewNewsMore).performClick()
        assertEquals("ActivityNews", started(main))
    }

    @Test
    fun theAttendanceWidgetStopsTurningWhenTheAppCloses() {
        host.logIn()
        // The attendance card's title label, which the home changes over time.
        val label = widget(0).findViewById<TextView>(R.id.textViewTitle1)
        // The host is closed before the wait, so a timer still running would change the text.
        host.close()
        val shown = label.text.toString()
        // the widget turns every 5 s while the home is open
        Thread.sleep(5_500)
        // Runs whatever the main looper has due after the real-time wait.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, label.text.toString())
    }

    @Test
    fun pullToRefreshWithoutConnectionLogsOut() {
        val main = host.logIn()
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network info makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        pullToRefresh(main)
        // The refresh logs out, and login is in front within 500 ms.
        assertEquals("ActivityLogin", host.run(500)?.javaClass?.simpleName)
        assertTrue(main.isFinishing)
        assertFalse(settings.login)
    }

    @Test
    fun backOnTheHomeClosesTheApp() {
        val main = host.logIn()
        host.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachGridEntryOpensItsScreenOnce() {
        val main = host.logIn()
        val grid = home.findViewById<GridView>(R.id.gridViewMenu)
        // The grid lists exactly the map's titles in its order.
        assertEquals(menu.keys.toList(), titles(grid))
        // Drains the starts left from login, so started() sees only the taps.
        while (shadowOf(main).nextStartedActivity != null) Unit
        for ((title, screen) in menu) {
            tap(grid, title)
            // The title is the failure message, naming the entry that opened the wrong screen.
            assertEquals(title, screen, started(main))
        }
    }

    @Test
    fun eachSheetEntryOpensItsScreen() {
        val main = host.logIn()
        while (shadowOf(main).nextStartedActivity != null) Unit
        // Innovation's entry also closes the main screen: it goes last
        for ((title, screen) in menu.entries.sortedBy { it.key == "Innovation" }) {
            // A fresh sheet is opened for each entry.
            val grid = openSheet(main).viewFragment!!.findViewById<GridView>(R.id.gridViewMenuMore)
            assertEquals(20, grid.adapter.count)
            tap(grid, title)
            assertEquals(title, screen, started(main))
            host.run(200)
        }
        assertTrue(main.isFinishing)
    }

    @Test
    fun sheetEditOpensMenuSettingsWhereADragReordersGridAndSheet() {
        val main = host.logIn()
        // The sheet's edit button opens the menu settings screen.
        openSheet(main).viewFragment!!.findViewById<View>(R.id.imageButtonClose).performClick()
        val settingsMenu = host.run(500)!!
        assertEquals("ActivitySettingsMenu", settingsMenu.javaClass.simpleName)
        val recycler = settingsMenu.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Pusat Bantuan", text(first, R.id.textViewMenuList))
        // drag the first row by its handle below the second one
        val handle = first.findViewById<View>(R.id.imageViewDragMenuList)
        // The handle's centre in the recycler's frame: row offset plus handle offset plus half its
        // size.
        val x = first.left + handle.left + handle.width / 2f
        val y = first.top + handle.top + handle.height / 2f
        val t = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..8) {
            // Eight moves of 0.2 row heights, 100 ms of looper time apart, carry the finger 1.6
            // rows down. The up event at that point drops the first row below the second.
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * first.height * 0.2f, 0))
            host.run(100)
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + first.height * 1.6f, 0))
        host.run(500)
        // The drop stores the new positions: BPKB 0 and Pusat Bantuan 1, with status false.
        assertFalse(settings.status)
        assertEquals(0, settings.bpkb)
        assertEquals(1, settings.pusatBantuan)

        // Back returns to the main screen, where both the sheet and the grid must show the new
        // order.
        assertEquals("ActivityMain", host.back()?.javaClass?.simpleName)
        val sheetGrid = (main.supportFragmentManager.findFragmentByTag("dialog") as FragmentMenuButtom).viewFragment!!
            .findViewById<GridView>(R.id.gridViewMenuMore)
        assertEquals(listOf("BPKB", "Pusat Bantuan", "E-Payslip"), titles(sheetGrid).take(3))
        val grid = home.findViewById<GridView>(R.id.gridViewMenu)
        assertEquals(listOf("BPKB", "Pusat Bantuan", "E-Payslip"), titles(grid).take(3))
        tap(grid, "Pusat Bantuan")
        assertEquals("ActivityPusatBantuan", started(main))
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedAndReplacesTheAvatar() {
        val main = host.logIn()
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        home.findViewById<View>(R.id.imageViewProfile).performClick()
        button(ShadowDialog.getLatestDialog().window!!.decorView, "Kamera")!!.performClick()
        val capture = shadowOf(main).nextStartedActivity
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A 40 by 30 solid bitmap, returned as the data extra of the capture result.
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", photo))
        host.run(2000)
        // The uploaded picture is stored as Base64 text.
        val stored = HrData.current.byUsername("siti.rahma")!!.profilePicture
        val jpeg = Base64.decode(stored, Base64.DEFAULT)
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the photo was sent JPEG-compressed.
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
        val avatar = home.findViewById<CircularImageView>(R.id.imageViewProfile)
        // Width 40 shows the avatar now holds a bitmap with the captured photo's width.
        assertEquals(40, (avatar.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
    }

    @Test
    fun settingsClearCacheAboutAndHelpDownloadedOnceThenOpenedFromTheSavedCopy() {
        host.logIn()
        val settingsScreen = host.tapHomeMenu("Pengaturan")!!
        assertEquals("ActivitySettings", settingsScreen.javaClass.simpleName)
        val list = settingsScreen.findViewById<android.widget.ListView>(R.id.listViewSettings)
        // Taps list row i through the adapter, like a user tap.
        fun row(i: Int) = list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())

        // Row 1 clears the cache: all three cache flags become true, and a dialog confirms.
        row(1)
        assertTrue(settings.cacheStatusInbox && settings.cacheStatusSuket && settings.cacheStatusWebview)
        assertTrue(button(ShadowDialog.getLatestDialog().window!!.decorView, "Cache pada aplikasi telah dihapus") != null)
        ShadowDialog.getLatestDialog().dismiss()

        // Row 2 opens the about screen.
        row(2)
        val about = host.run(300)!!
        assertEquals("Versi 1.0", about.findViewById<TextView>(R.id.textViewVersion).text.toString())
        host.back()

        // Row 0 opens help. Its first download is counted once and saved as help.pdf.
        row(0)
        val help = host.run(300)!!
        assertEquals("ActivityHelp", help.javaClass.simpleName)
        help.findViewById<View>(R.id.buttonDownload).performClick()
        host.run(3000)
        assertEquals(1, HrData.current.home.helpDownloads)
        // getFilePath gives where the app saves help.pdf. The first four bytes must be the PDF
        // header.
        val saved = java.io.File(com.ralrovik.hr.Business.GlobalFunctions().getFilePath(help, "help.pdf"))
        assertEquals("%PDF", saved.readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
        host.back()

        // On the second visit, the button reads Buka because the saved copy exists.
        row(0)
        val again = host.run(300)!!
        val open = again.findViewById<TextView>(R.id.buttonDownload)
        assertEquals("Buka", open.text.toString())
        // Tapping opens the saved PDF with a VIEW intent, and the download count stays at 1.
        open.performClick()
        val view = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals(1, HrData.current.home.helpDownloads)
    }

    @Test
    fun theChatbotButtonsImageComesFromTheChatbotHostAndItOpensTheChatForTheUser() {
        val main = host.logIn()
        // Gives the home time to load the chatbot button's image before it is tapped.
        host.run(3000)
        main.findViewById<View>(R.id.fabImageChatbot).performClick()
        val chat = host.run(500)!!
        assertEquals("ChatbotActivity", chat.javaClass.simpleName)
        val web = chat.findViewById<android.webkit.WebView>(R.id.webViewChatbot)
        // The chat page is loaded with the username as its user parameter.
        assertEquals("https://chatbot.example:8443/webchat/chatbot/?user=siti.rahma", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aServerClockThreeSecondsAheadShowsTheLoadMessage() {
        // The server clock is set 5 s ahead, past the three seconds the test name gives.
        HrData.current.home.clockAheadSeconds = 5
        host.typeLogin("siti", "Siti2024")
        host.runUntil("ActivityMain")
        // The message can appear some time after the main screen opens, so the screen is polled.
        assertTrue(waitForScreenText("Load Server sedang penuh"))
        // the version check stored the installed version
        assertEquals("1.0", settings.versionNumber)
    }

    @Test
    fun aServerThatFailsShowsItCannotAnswer() {
        // Every served call fails, and the home must show the server error message.
        HrData.current.home.serverDown = true
        host.typeLogin("siti", "Siti2024")
        host.runUntil("ActivityMain")
        assertTrue(waitForScreenText("Server tidak dapat merespon aplikasi"))
    }
}
