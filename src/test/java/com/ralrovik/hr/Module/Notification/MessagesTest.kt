/*
 * Robolectric tests of the messages tab on the main screen and of the message detail screen. setUp
 * starts the host and registers DownloadsProvider under the MediaStore authority, so MediaStore
 * Uris the app uses for its downloads reach files the test can read. Tests log in, select the
 * notifications item in the bottom navigation, and compare the adapter's titles and the badge with
 * HrData.current.messages. The app's reads, bookmarks and deletes change those messages. List
 * checks read the adapter's items, so rows that are not laid out still count.
 */
package com.ralrovik.hr.Module.Notification

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Notification.Adapter.PesanAdapter
import com.ralrovik.hr.Module.Notification.View.ActivityDetailNotification
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.standin.Message
import com.ralrovik.hr.startHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private lateinit var host: AndroidHost

    private lateinit var downloads: DownloadsProvider

    @Before
    fun setUp() {
        host = startHost()
        // The provider object is kept so its files map can be inspected once the attachment is
        // saved.
        downloads = Robolectric.buildContentProvider(DownloadsProvider::class.java).create(MediaStore.AUTHORITY).get()
    }

    @After
    fun tearDown() = host.close()

    /** Taps the "Pesan" tab and returns the list's view once it loaded. */
    private fun openMessagesTab(main: ActivityMain): View {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_notifications
        host.run(2000)
        // requireView throws if the fragment has no view yet; fragmentNotification is null until
        // the tab has been created.
        return main.fragmentNotification!!.requireView()
    }

    private fun rows(list: View): List<String> {
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerViewNotification)
        // A hidden RecyclerView counts as an empty list, which is what the screen shows when
        // nothing matches.
        return if (recycler.visibility == View.VISIBLE) (recycler.adapter as PesanAdapter).items.map { it.title } else emptyList()
    }

    private fun badge(main: ActivityMain) = main.findViewById<TextView>(R.id.textViewNotification).text.toString()

    /**
     * Returns null once the message has been removed from HrData.
     */
    private fun message(id: Int) = HrData.current.messages.firstOrNull { it.id == id }

    @Test
    fun messagesTabShowsAllBookmarkedAndTheUnreadBadge() {
        val main = host.logIn()
        assertEquals("3", badge(main))
        val list = openMessagesTab(main)
        assertEquals(listOf("Selamat ulang tahun", "Pengumuman libur", "Slip lembur"), rows(list))

        // After this the list shows only bookmarked messages, as the next assertion checks.
        list.findViewById<View>(R.id.btnNotifMark).performClick()
        host.run(1500)
        assertEquals(listOf("Slip lembur"), rows(list))

        // a new message reaches the server; a swipe on the list shows it
        HrData.current.messages.add(Message(20, "siti.rahma", "Jadwal shift", "<p>Shift baru.</p>", "HR Admin",
            HrData.day(0), 2, bookmarked = true))
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Calls the listener that SwipeRefreshLayout keeps in its private mListener field, the
        // same one a swipe would fire, without a drag gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        host.run(1500)
        // The bookmark filter stays on after the refresh, and the new message is bookmarked, so it
        // joins the end of the list.
        assertEquals(listOf("Slip lembur", "Jadwal shift"), rows(list))
    }

    @Test
    fun detailMarksReadBookmarksOpensTheAttachmentAndDeletes() {
        val main = host.logIn()
        val list = openMessagesTab(main)
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerViewNotification)
        // Position 2 is the third title in the unfiltered list, "Slip lembur"; its holder exists
        // only if it is laid out.
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = host.runUntil("ActivityDetailNotification") as ActivityDetailNotification
        host.run(1500)
        assertEquals("Slip lembur", detail.findViewById<TextView>(R.id.textViewTitle).text.toString())
        val web = detail.findViewById<WebView>(R.id.webViewContent)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("lembur_siti.pdf"))
        assertTrue(message(5)!!.read)

        // it was bookmarked: the button takes it off the bookmarks
        assertEquals("Remove Bookmark", detail.findViewById<TextView>(R.id.buttonBookmarkText).text.toString())
        detail.findViewById<View>(R.id.buttonBookmark).performClick()
        host.run(1000)
        assertFalse(message(5)!!.bookmarked)
        // a second tap bookmarks it again
        detail.findViewById<View>(R.id.buttonBookmark).performClick()
        host.run(1000)
        assertTrue(message(5)!!.bookmarked)

        // the attachment link downloads the file from the stand-in and opens it
        val link = Regex("href=\"([^\"]+)\"").find(message(5)!!.contents)!!.groupValues[1]
        // True means the app handles the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val sent = host.outside.size
        var left = 100
        // Polls up to 100 times until the app sends an intent outside. If none comes, getOrNull
        // gives null and the !! fails.
        while (host.outside.size == sent && left-- > 0) host.run(100)
        val opened = host.outside.getOrNull(sent)
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("application/pdf", opened.type)
        // The intent's data Uri is the row inserted into DownloadsProvider. ISO-8859-1 maps each
        // byte to one character, so the check is that the file begins with the "%PDF" header.
        assertTrue(downloads.files.getValue(opened.data.toString()).readBytes().toString(Charsets.ISO_8859_1).startsWith("%PDF"))

        detail.findViewById<View>(R.id.buttonDelete).performClick()
        host.run(1500)
        assertTrue(detail.isFinishing)
        assertEquals(null, message(5))
        // back on the list (the result of request 400): it follows
        shadowOf(main).receiveResult(Intent(main, ActivityDetailNotification::class.java), Activity.RESULT_CANCELED, null)
        host.run(1500)
        // The deleted message is gone, and the list shows all remaining messages again, with no
        // bookmark filter.
        assertEquals(listOf("Selamat ulang tahun", "Pengumuman libur"), rows(list))
        list.findViewById<View>(R.id.btnNotifMark).performClick()
        host.run(1500)
        // With the bookmark filter on and no bookmarked message left, the empty image shows.
        assertEquals(View.VISIBLE, list.findViewById<ImageView>(R.id.imageViewEmpty).visibility)
        // the tab's badge follows when the tab shows again
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        host.run(1000)
        openMessagesTab(main)
        assertEquals("2", badge(main))
    }
}
