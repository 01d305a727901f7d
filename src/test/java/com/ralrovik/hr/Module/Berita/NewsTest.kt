/*
 * One Robolectric test follows the news screen after a login. The list and the pager show HrData's
 * three items, and a row opens ActivityDetailNews with title, author, date and HTML content. The
 * list item holds image bytes, and a refresh picks up an item added to HrData. With no networks
 * and the server list emptied, a refresh still shows the stored items.
 */
package com.ralrovik.hr.Module.Berita

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Module.Berita.Adapter.NewsListAdapter
import com.ralrovik.hr.Module.Berita.View.ActivityNews
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.standin.News
import com.ralrovik.hr.startHost
import com.ralrovik.hr.tapHomeMenu
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /**
     * Reads titles from the adapter's items, not from laid out rows, so off-screen items count
     * too.
     */
    private fun titles(news: ActivityNews) =
        (news.findViewById<RecyclerView>(R.id.recyclerViewNews).adapter as NewsListAdapter).items.map { it.title }

    @Test
    fun newsAreStoredShownInDetailRefreshedAndShownOffline() {
        host.logIn()
        val news = host.tapHomeMenu("Berita", 3000) as ActivityNews
        assertEquals(listOf("Jadwal libur akhir tahun", "Donor darah bersama", "Pelatihan keselamatan kerja"), titles(news))
        assertEquals(3, news.findViewById<ViewPager>(R.id.viewPagerNews).adapter!!.count)

        val row = news.findViewById<RecyclerView>(R.id.recyclerViewNews).findViewHolderForAdapterPosition(0)!!
        row.itemView.performClick()
        val detail = host.runUntil("ActivityDetailNews")!!
        assertEquals("Jadwal libur akhir tahun", detail.findViewById<TextView>(R.id.textViewTitle).text.toString())
        assertEquals("Pengumuman", detail.findViewById<TextView>(R.id.textViewAuthor).text.toString())
        assertEquals("2026-12-10", detail.findViewById<TextView>(R.id.textViewPublished).text.toString())
        // The WebView is checked through the last loadDataWithBaseURL call that Robolectric
        // recorded.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webViewContent)).lastLoadDataWithBaseURL.data
            .contains("Kantor libur pada tanggal 24 sampai 26 Desember."))
        val image = (news.findViewById<RecyclerView>(R.id.recyclerViewNews).adapter as NewsListAdapter).items[0].image as ByteArray
        // Only the first four bytes are compared: 0x89 followed by P, N, G is the signature that
        // opens every PNG file.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), image.copyOf(4))
        detail.finish()

        // a new item on the server: the menu's refresh shows it
        HrData.current.news.add(News("n4", "Bazar koperasi", "Koperasi", "<p>Bazar.</p>", "<p>Bazar koperasi.</p>",
            "2026-12-12T08:00:00", false))
        shadowOf(news).clickMenuItem(R.id.action_refresh)
        host.run(3000)
        // The added item has the latest published time of the four and is expected at the top.
        assertEquals("Bazar koperasi", titles(news)[0])

        // offline, the stored copy shows
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With every network removed and the server list emptied, the four titles can only come
        // from the copy stored on the earlier loads: the first three plus the one added by the
        // refresh.
        shadowOf(connectivity).clearAllNetworks()
        HrData.current.news.clear()
        shadowOf(news).clickMenuItem(R.id.action_refresh)
        host.run(2000)
        assertEquals(4, titles(news).size)
    }
}
