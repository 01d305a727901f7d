/*
 * Shows the vouchers for the item and year passed in the intent as pages of a ViewPager with an
 * ink page indicator. Buttons on a page mark a voucher used or unused; the mark is saved through
 * the view model and then every voucher still to upload is sent as JSON through VoucherNetworking
 * off the main thread. The LiveData from getVouchers pushes each new list into the adapter.
 */
package com.ralrovik.hr.Module.Evoucher.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ralrovik.hr.Module.Evoucher.room.Vouchers
import com.ralrovik.hr.Module.Evoucher.view.adapter.VoucherAdapter
import com.ralrovik.hr.Module.Evoucher.viewmodel.VoucherViewModel
import com.ralrovik.hr.Module.Evoucher.viewmodel.services.VoucherNetworking
import com.ralrovik.hr.R
import com.google.gson.Gson
import com.pixelcan.inkpageindicator.InkPageIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailVoucher: AppCompatActivity() {

    private lateinit var voucherViewModel: VoucherViewModel
    private lateinit var adapter: VoucherAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_detail)

        // toString on a missing extra gives the text "null", which is then used as the title and
        // as the query.
        val item = intent.getStringExtra("item").toString()
        val years     = intent.getStringExtra("years").toString()

        // The !! throws if the activity theme supplies no action bar.
        supportActionBar!!.title = item
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        voucherViewModel = ViewModelProvider(this).get(VoucherViewModel::class.java)

        // Starts empty; the observer below fills it.
        adapter = VoucherAdapter(this, arrayListOf())

        val viewPager1: ViewPager = findViewById(R.id.voucher_viewPager)
        viewPager1.adapter = adapter

        // Shared by both page buttons: it sets the status on the object in place, then saves it
        // through the view model.
        val mark = { vouchers: Vouchers, used: Boolean ->
            vouchers.voucher_status = used

            val update = voucherViewModel.updateVoucher(vouchers)

            // GlobalScope is not tied to this activity, so the upload is not cancelled when the
            // screen closes. It waits for the local update, so the list it reads holds the mark.
            GlobalScope.launch {
                update.join()
                // The Default dispatcher keeps the query and the network call off the main thread.
                withContext(Dispatchers.Default) {
                    val getVoucherUpdate = voucherViewModel.getAllVouchersToUpload()
                    val data = Gson().toJson(voucherViewModel.getAllVouchersToUpload())
                    // Gson gives "null" for a null list and "[]" for an empty one; either means
                    // there is nothing to send.
                    if(data != "" && data != "null" && data != "[]") {
                        VoucherNetworking.updateDataVoucher(this@DetailVoucher, data)
                    }
                }
            }
        }
        // The first listener marks the voucher used and the second marks it unused.
        adapter.setOnVoucherSudahListener { mark(it, true) }
        adapter.setOnVoucherBelumListener { mark(it, false) }

        val viewPager: ViewPager = findViewById(R.id.voucher_viewPager)
        // Keeps two pages on each side alive, so nearby pages are not rebuilt while swiping.
        viewPager.offscreenPageLimit = 2

        // Runs on each emission while the activity is at least started; the indicator is bound
        // again each time so its dots follow the new list size.
        voucherViewModel.getVouchers(item, years).observe(this, Observer { voucher ->
            adapter.swapData(voucher)

            val indicator = findViewById<View>(R.id.voucher_indicator) as InkPageIndicator
            indicator.setViewPager(findViewById<ViewPager>(R.id.voucher_viewPager))
        })
    }

    // Fungsi ini digunakan untuk menangani pilihan dari menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up arrow acts like Back; the call still falls through to the superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
