/*
 * Downloads the current year's calendar PDF and shows it. getCalendar fetches the bytes from
 * CalendarHelper on a background thread and writes them to a file through GeneratePDFHelper. It
 * then builds a file URI from the path GlobalFunctions reports and, on the UI thread, hands it to
 * openDocument, which hosts a FragmentCalendar in the container view. A progress bar stays visible
 * while this runs.
 */
package com.ralrovik.hr.Module.Calendar.View

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Calendar.Service.CalendarHelper
import com.ralrovik.hr.Module.Global.Service.GeneratePDFHelper
import com.ralrovik.hr.R
import java.io.File
import java.util.Calendar
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityCalendar : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        var currentYear = Calendar.getInstance().get(Calendar.YEAR)
        supportActionBar?.title = "Kalender Digital $currentYear"
        // The up arrow enabled here is routed to onBackPressed in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        getCalendar()
    }

    fun getCalendar(){
        var progressBar = findViewById<ProgressBar>(R.id.progressDownload)
        var pdfFile: ByteArray? = null
        var year = Calendar.getInstance().get(Calendar.YEAR)

        progressBar.visibility = View.VISIBLE
        // The fetch and file work run off the UI thread, so every view change inside goes back
        // through uiThread or runOnUiThread.
        doAsync {
            try {

                pdfFile = CalendarHelper().getFileCalendar(this@ActivityCalendar, year.toString())
            } catch (ex: Exception) {
                // Toasts can only be shown from a thread with a looper
                runOnUiThread {
                    Toast.makeText(this@ActivityCalendar, ex.message, Toast.LENGTH_SHORT).show()
                }
            }
            finally {
                // The finally block runs after success or failure; if the fetch threw or returned
                // no bytes, pdfFile stays null or empty, no fragment is opened, and the progress
                // bar below is still hidden.
                if(pdfFile?.isNotEmpty() == true)
                {
                    GeneratePDFHelper().generate(this@ActivityCalendar, "tahunberjalan.pdf", pdfFile!!)

                    // The path is looked up by the same file name the bytes were just written
                    // under, so the two names must stay identical.
                    var path = GlobalFunctions().getFilePath(this@ActivityCalendar, "tahunberjalan.pdf")
                    val uri = Uri.fromFile(File(path))
                    uiThread { openDocument(uri) }
                }

                uiThread {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    internal fun openDocument(documentUri: Uri) {
        val fragment = FragmentCalendar.newInstance(documentUri)
        supportFragmentManager
            .beginTransaction()
            .run {
                // Replacing an existing fragment instead of always adding one keeps repeated calls
                // from stacking several calendar views in the container.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.containerCalendar)
                if (currentFragment != null) {
                    replace(R.id.containerCalendar, fragment)
                } else {
                    add(R.id.containerCalendar, fragment)
                }
            }
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home)
        {onBackPressed()}

        return super.onOptionsItemSelected(item)
    }
}
