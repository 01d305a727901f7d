package com.ralrovik.hr.Module.InfoPenting

import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.InfoPenting.Adapter.HighlightHomeAdapter
import com.ralrovik.hr.Module.InfoPenting.Model.InfoPentingModel
import com.ralrovik.hr.Module.InfoPenting.Service.InfoPentingHelper
import com.ralrovik.hr.Module.InfoPenting.View.ActivityDetailInfoPenting
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.startHost
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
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

    @Test
    fun aTapOnTheStripShowsThatItemsImage() {
        val main = host.logIn()
        // the home's strip: the published items from the stand-in in HighlightHomeAdapter, as the home loader joins them
        var items: ArrayList<InfoPentingModel>? = null
        main.doAsync { val list = InfoPentingHelper().getAllInfoPenting(main); uiThread { items = list } }
        host.run(2000)
        assertEquals(listOf("Libur akhir tahun", "Donor darah"), items!!.map { it.VTITLE })
        val strip = RecyclerView(main)
        strip.layoutManager = LinearLayoutManager(main, LinearLayoutManager.HORIZONTAL, false)
        strip.adapter = HighlightHomeAdapter(items!!, main, main)
        main.findViewById<FrameLayout>(R.id.frameContainer).addView(strip)
        host.run(500)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.cardViewHighlight).performClick()
        val detail = host.runUntil("ActivityDetailInfoPenting") as ActivityDetailInfoPenting
        host.run(1500)
        val image = (detail.findViewById<ImageView>(R.id.imageViewInfoPenting).drawable as BitmapDrawable).bitmap
        assertEquals(64, image.width)
        assertEquals("donor_darah.png", detail.intent.getStringExtra("title"))
        assertNotNull(detail.mAttacher)
    }
}
