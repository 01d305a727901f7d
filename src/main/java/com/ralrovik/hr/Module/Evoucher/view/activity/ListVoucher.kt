/*
 * Shows the user's e-vouchers as a list and opens a voucher's details when one is tapped. On
 * create it sets up a bitmap cache, the action bar and the view model, then starts a background
 * coroutine. That coroutine downloads the vouchers as JSON, replaces the stored copy through the
 * view model, and then, on the main thread, observes the stored list. The observer fills the
 * adapter or shows the empty layout, and the progress indicator is hidden after that.
 */
package com.ralrovik.hr.Module.Evoucher.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.util.LruCache
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Evoucher.room.VoucherListItem
import com.ralrovik.hr.Module.Evoucher.room.Vouchers
import com.ralrovik.hr.Module.Evoucher.view.adapter.VoucherListAdapter
import com.ralrovik.hr.Module.Evoucher.viewmodel.VoucherViewModel
import com.ralrovik.hr.Module.Evoucher.viewmodel.services.VoucherNetworking
import com.ralrovik.hr.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wang.avi.AVLoadingIndicatorView
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListVoucher : AppCompatActivity() {
    private lateinit var voucherViewModel : VoucherViewModel
    private lateinit var scope : CoroutineScope
    private lateinit var adapter: VoucherListAdapter
    private var memoryCache: LruCache<String, Bitmap>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_list)

        // Heap limit in kilobytes; for example, a 256 MB heap gives 262144, so the cache below
        // holds 32768 KB.
        val maxMemory: Int = (Runtime.getRuntime().maxMemory() / 1024).toInt()

        // Use 1/8th of the available memory for this memory cache.
        val cacheSize = maxMemory / 8
        // Because sizeOf reports kilobytes, the limit and the entries use the same unit, so a 1 MB
        // bitmap uses 1024 of it.
        memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return (bitmap.byteCount / 1024)
            }
        }

        // The non-null assertion requires the activity's theme to provide an action bar; without
        // one this line throws.
        supportActionBar!!.title = "E-Voucher"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        voucherViewModel = ViewModelProvider(this).get(VoucherViewModel::class.java)
        // Stays visible until the observer has been registered once the network attempt has
        // finished.
        findViewById<AVLoadingIndicatorView>(R.id.voucher_progress).visibility = View.VISIBLE
        checkLocalData()

        findViewById<RecyclerView>(R.id.voucher_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = VoucherListAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.voucher_list).adapter = adapter
        // The voucher type is capitalized with Locale.ROOT, so "meal" becomes "Meal", and is
        // passed as "item" together with the year under "years".
        adapter.setOnVoucherListener { vouchers: VoucherListItem ->
            startActivity(Intent(this@ListVoucher, DetailVoucher::class.java)
                .putExtra("item", vouchers.voucher_type.capitalize(Locale.ROOT))
                .putExtra("years", vouchers.voucher_year))
        }
    }

    /**
     * Fetches the raw JSON, parses it with a TypeToken so Gson knows the element type of the
     * generic list, then clears and refills the stored vouchers. The delete runs only after
     * parsing succeeds, so a failed request or bad JSON leaves the previous data in place. Errors
     * are shown as a message on the UI thread.
     */
    suspend fun getVoucher(){
        try {
            val check = VoucherNetworking.getAllVoucher(this)
            val listType = object : TypeToken<List<Vouchers?>?>() {}.type
            val voucherDataObject = Gson().fromJson<List<Vouchers>>(check, listType)
            withContext(Dispatchers.Default){
                voucherViewModel.deleteAllVouchers()
            }
            voucherViewModel.addAllVoucherss(voucherDataObject)
        }catch (e: Exception){
            runOnUiThread {
                GlobalFunctions().showInformation(this, e.message.toString())
                Log.d("ERROR", "${e.message} trace ${e.stackTrace}")
            }
        }

    }

    /**
     * The fetch always finishes before the observer is attached, because getVoucher handles its
     * own exceptions and returns normally; the list then shows whatever is stored.
     */
    private fun checkLocalData() {
        try {
            GlobalScope.launch {
                withContext(Dispatchers.Default){
                    getVoucher()
                }

                withContext(Dispatchers.Main){
                    // The observer is bound to this activity's lifecycle, so it updates the list
                    // again whenever the stored vouchers change.
                    voucherViewModel.getAllVoucherss().observe(this@ListVoucher, { vouchers ->
                        if (vouchers.isNotEmpty()){
                            findViewById<RecyclerView>(R.id.voucher_list).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.voucher_layout_empty).visibility = View.GONE
                            adapter.swapData(vouchers)
                        } else{
                            findViewById<RecyclerView>(R.id.voucher_list).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.voucher_layout_empty).visibility = View.VISIBLE
                        }
                    })
                    findViewById<AVLoadingIndicatorView>(R.id.voucher_progress).visibility = View.GONE
                }
            }
        }catch (e: Exception){
            runOnUiThread {
                Log.d("ERROR", "${e.message} trace ${e.stackTrace}")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow in the action bar behaves like the back button.
            android.R.id.home ->
                this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


}
