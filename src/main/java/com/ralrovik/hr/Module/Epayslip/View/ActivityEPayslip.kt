/*
 * Lists e-payslips fetched through EpayslipHelper and downloads one so another app can open it.
 * getDataEPayslip runs the fetch on an Anko background thread, then switches the screen between
 * the ListView and an empty-state image. Both onCreate and pull-to-refresh call it.
 * saveDataEpayslip fetches one payslip's bytes, saves them with FileSaveHelper, opens the returned
 * Uri with an ACTION_VIEW intent, then reloads the list. Both methods check connectivity first and
 * otherwise only show the internet error.
 */
package com.ralrovik.hr.Module.Epayslip.View

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Epayslip.Adapter.EpayslipAdapter
import com.ralrovik.hr.Module.Epayslip.Model.EpayslipModel
import com.ralrovik.hr.Module.Epayslip.Service.EpayslipHelper
import com.ralrovik.hr.Module.Global.Service.FileSaveHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityEPayslip : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epayslip)

        supportActionBar!!.title = "E-Payslip"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        getDataEPayslip()
        refreshPage()

        GlobalFunctions().addLogActivity("View", "Lihat Epayslip", "Epayslip")
    }

    fun refreshPage() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPage)
        swipeRefreshLayout.setOnRefreshListener {
            getDataEPayslip()
            // The swipe spinner is cleared at once rather than when the load ends, so
            // progressBarEpayslip is the only sign that the fetch is still running.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    fun getDataEPayslip() {
        if (GlobalFunctions().checkInternetConnection(this)) {
            val progressBar = findViewById<ProgressBar>(R.id.progressBarEpayslip)
            progressBar.visibility = View.VISIBLE

            doAsync {
                try {
                    // The `!!` turns a null result into an exception, so a null list takes the
                    // catch path and shows the failure toast instead of the empty image.
                    val listOfEpayslip = EpayslipHelper().getAllEpayslip()!!

                    uiThread {
                        // An empty list hides the ListView and shows imageViewEmpty. Each
                        // non-empty load builds a new adapter that replaces the previous one.
                        if (listOfEpayslip.size > 0) {
                            val listViewEpayslip = findViewById<ListView>(R.id.listViewEpayslip)
                            listViewEpayslip.visibility = View.VISIBLE

                            val imageViewEmpty = findViewById<ImageView>(R.id.imageViewEmpty)
                            imageViewEmpty.visibility = View.GONE

                            val epayslipAdapter = EpayslipAdapter(this@ActivityEPayslip, R.layout.item_epayslip, listOfEpayslip)
                            listViewEpayslip.adapter = epayslipAdapter
                        }
                        else {
                            val listViewEpayslip = findViewById<ListView>(R.id.listViewEpayslip)
                            listViewEpayslip.visibility = View.GONE

                            val imageViewEmpty = findViewById<ImageView>(R.id.imageViewEmpty)
                            imageViewEmpty.visibility = View.VISIBLE
                        }
                    }
                }
                catch (e: Exception) {
                    uiThread {
                        Toast.makeText(this@ActivityEPayslip, "Gagal Memuat Epayslip", Toast.LENGTH_SHORT).show()
                        progressBar.visibility = View.GONE
                    }
                }
                finally {
                    // This block is posted to the main thread after the try or catch block has
                    // posted its own, so the progress bar is hidden on every outcome, and twice
                    // after an exception.
                    uiThread {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }
        else {
            GlobalFunctions().showInternetError(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar up arrow is handled, acting like the back button. The call still falls
        // through to the superclass.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun saveDataEpayslip(position: Int, listOfEpayslip: ArrayList<EpayslipModel>) {
        if (GlobalFunctions().checkInternetConnection(this)) {
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Sedang mengunduh...")
            // The dialog cannot be cancelled, so it stays up until catch or finally dismisses it.
            progressDialog.setCancelable(false)
            progressDialog.show()

            // These vars carry results from the background block to the main-thread blocks.
            // pathFile stays null unless non-empty bytes were saved, and finally reads that null
            // as a failed download.
            var byteFile: ByteArray? = null
            var pathFile: Uri? = null
            var filename = ""

            doAsync {
                try {
                    // position indexes listOfEpayslip. An out-of-range position, a null bulan or
                    // tahun, or a failing fetch throws here and goes to catch.
                    byteFile = EpayslipHelper().getFileEpayslip(listOfEpayslip[position].bulan!!.toString(), listOfEpayslip[position].tahun!!.toString())

                    uiThread {
                        if (byteFile != null && byteFile!!.size > 0) {
                            // The name is settings.nrp and the item's filename joined with no
                            // separator, e.g. "123" and "slip.pdf" give "123slip.pdf". The same
                            // bytes are then written twice under that name.
                            filename = settings.nrp + listOfEpayslip[position].filename!!
                            pathFile = FileSaveHelper().save(this@ActivityEPayslip, filename, byteFile!!)
                            GlobalFunctions().createLocalImageFile(this@ActivityEPayslip, filename, byteFile!!)
                        }
                    }
                }
                catch (e: Exception) {
                    uiThread {
                        progressDialog.dismiss()
                        Toast.makeText(this@ActivityEPayslip, "Terjadi kesalahan saat mengunduh epayslip", Toast.LENGTH_SHORT).show()
                    }
                }
                finally {
                    // Main-thread blocks run in the order they were posted, so pathFile and
                    // filename from the try block are already set when this runs.
                    uiThread {
                        progressDialog.dismiss()
                        if (pathFile != null) {
                            // SDK_INT > M means API 24 and up, where the Uri is opened directly.
                            // API 23 and below show a chooser with clear-top and new-task flags.
                            // In both cases showLampiranDetail's result is the MIME type.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                val exportdoc = Intent()
                                exportdoc.action = Intent.ACTION_VIEW
                                exportdoc.setDataAndType(pathFile, GlobalFunctions().showLampiranDetail(filename))
                                exportdoc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(exportdoc)
                            }
                            else {
                                val exportdoc = Intent()
                                exportdoc.action = Intent.ACTION_VIEW
                                exportdoc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                exportdoc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                exportdoc.setDataAndType(pathFile, GlobalFunctions().showLampiranDetail(filename))
                                startActivity(Intent.createChooser(exportdoc, "Open File"))
                            }

                        }
                        else {
                            // Reached for null or empty bytes and also after an exception, so a
                            // failed download can show both the catch toast and this one.
                            progressDialog.dismiss()
                            Toast.makeText(this@ActivityEPayslip, "Gagal mengunduh epayslip", Toast.LENGTH_SHORT).show()
                        }

                        // The list is reloaded after every download attempt, whether it succeeded
                        // or failed.
                        getDataEPayslip()
                    }
                }
            }
        }
        else {
            GlobalFunctions().showInternetError(this)
        }
    }
}
