/*
 * Shows a searchable list of asset hostnames for the model passed in the launching intent. On
 * start it loads the list with an empty keyword, and the OK button reloads it with the typed
 * keyword. Each load runs TicketHelper off the main thread, then switches back to the UI thread to
 * set the adapter, or to clear the list and show a toast. The progress bar is shown before every
 * load and hidden in every outcome.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.SelfResetPassword.Helper.SelfResetPasswordHelper
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketAssetAdapter
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.activity_ticket_asset.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityTicketAsset : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_asset)
        supportActionBar?.title = "Lookup Hostname"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The launching intent must carry a "model" string extra, or the !! throws as soon as the
        // screen opens.
        val model = intent.getStringExtra("model")!!
        // The first load uses an empty keyword before the user types anything; this same model is
        // reused for every later search.
        showListAsset("", model)
        buttonOK.setOnClickListener {
            val keyword = editTextAssets.text.toString()
            showListAsset(keyword, model)
            // The keyboard is hidden only after the search has started, so the async load is not
            // held up by it.
            SelfResetPasswordHelper.hideKeyboard(this, this.currentFocus)
        }
        GlobalFunctions().addLogActivity("View","Lihat Ticket Asset","Ticket Asset")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation is treated like the back button; the call still falls through to
            // super, which receives the same item.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun getTicket(model: String) {
        // Replaces the OK listener set in onCreate with one that searches but does not hide the
        // keyboard.
        buttonOK.setOnClickListener {
            val keyword = editTextAssets.text.toString()
            showListAsset(keyword, model)
        }
    }

    fun showListAsset(keyword: String, model: String) {
        progressBarTicket.visibility = View.VISIBLE
        doAsync {
            try {
                // Runs on a background thread; any exception here skips the adapter update and
                // goes to the catch block.
                var list = TicketHelper().getAllTicketHostname(keyword, model)
                uiThread {

                    var adapter = TicketAssetAdapter(this@ActivityTicketAsset, list)
                    listViewAssets.adapter = adapter
                }
            } catch(e: Exception) {
                // on error the old results are cleared and a message is shown; the progress bar is hidden in finally
                uiThread {
                    listViewAssets.adapter = null
                    Toast.makeText(this@ActivityTicketAsset, "Failed to load hostnames", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Because this is in finally, the spinner hides both after a successful load and
                // after the error path above.
                uiThread {
                    progressBarTicket.visibility = View.GONE
                }
            }

        }
    }
}
