/*
 * Shows a list of services looked up for the area, case type and service passed in the launching
 * intent. It first searches with an empty keyword, then searches again with the typed keyword on
 * each OK press. Each lookup runs on a background thread, its result is bound to the list on the
 * UI thread, and a progress indicator shows while it runs.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.SelfResetPassword.Helper.SelfResetPasswordHelper
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketServiceAdapter
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R
import com.wang.avi.AVLoadingIndicatorView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityCategoryTicket : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_ticket)

        supportActionBar?.title = "Lookup Service"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Kept as locals so the OK listener below reuses the same three filters for every search.
        var area = ""
        var caseType = ""
        var service = ""

        val intent = intent

        if(intent != null){
            // Each extra must be present: a missing one makes the non-null assertion throw, and
            // onCreate fails.
            area = intent.getStringExtra("area")!!
            caseType = intent.getStringExtra("caseType")!!
            service = intent.getStringExtra("service")!!
            getService(area,caseType,service,"")
        }

        val buttonOK = findViewById<Button>(R.id.buttonOK)

        buttonOK.setOnClickListener {
            val editText = findViewById<EditText>(R.id.editTextService)
            getService(area,caseType,service, editText.text.toString())
            SelfResetPasswordHelper.hideKeyboard(this,currentFocus)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow behaves like the back button and closes this screen.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun getService(area: String,caseType: String,service: String,keyword: String){

        val progressBar = findViewById<AVLoadingIndicatorView>(R.id.progressBarService)
        progressBar.show()
        // The lookup runs off the main thread, and every view change is posted back through
        // uiThread.
        doAsync {

            try {
                val listOfService = TicketHelper().getAllService(area,caseType,service,keyword)

                uiThread {

                    // A new adapter replaces the previous list on every successful search.
                    val ticketServiceAdapter = TicketServiceAdapter(this@ActivityCategoryTicket, listOfService)
                    val listView = findViewById<ListView>(R.id.listViewService)
                    listView.adapter = ticketServiceAdapter
                }
            }catch (e: Exception){
                // on failure the list is left unchanged
                Log.e("ActivityCategoryTicket", "Service lookup failed", e)
                uiThread {
                    Toast.makeText(this@ActivityCategoryTicket, "Unable to load services", Toast.LENGTH_SHORT).show()
                }
            }finally {
                // Runs after both success and failure, so the indicator shown above is hidden
                // either way.
                uiThread {
                    findViewById<AVLoadingIndicatorView>(R.id.progressBarService).hide()
                }
            }

        }


    }
}
