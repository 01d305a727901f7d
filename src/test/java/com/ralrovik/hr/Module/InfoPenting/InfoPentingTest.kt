/*
 * Robolectric test of the home screen's highlight strip. After logging in, tapping a card opens
 * ActivityDetailInfoPenting. That screen loads and shows the item's bitmap and receives the item's
 * title as an intent extra. startHost builds a fresh AndroidHost for each test, and close releases
 * it afterwards.
 */
package com.ralrovik.hr.Module.InfoPenting

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.InfoPenting.View.ActivityDetailInfoPenting
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.startHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoPentingTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun aTapOnTheStripShowsThatItemsImage() {
        val main = host.logIn()
        // the home's strip: the published items from the stand-in, newest first
        val strip = main.findViewById<RecyclerView>(R.id.recyclerViewHighlight)
        // The wait lets the strip's adapter fill before its count is read.
        host.run(1000)
        assertEquals(2, strip.adapter!!.itemCount)
        // Given newest-first order, position 1 is the older of the two items. The click goes to
        // the card view inside the row, not to the row itself.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.cardViewHighlight).performClick()
        val detail = host.runUntil("ActivityDetailInfoPenting") as ActivityDetailInfoPenting
        // The wait gives the image load time to finish before the drawable is read as a bitmap of
        // width 48 and mAttacher is checked.
        host.run(1500)
        val image = (detail.findViewById<ImageView>(R.id.imageViewInfoPenting).drawable as BitmapDrawable).bitmap
        assertEquals(48, image.width)
        assertEquals("donor_darah.png", detail.intent.getStringExtra("title"))
        assertNotNull(detail.mAttacher)
    }
}
