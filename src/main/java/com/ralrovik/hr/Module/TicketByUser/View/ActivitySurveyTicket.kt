/*
 * Lets the user rate tickets by choosing one of three satisfaction options in a grid, ticking
 * items from a review list loaded in the background, and submitting both together. onCreate wires
 * the pieces in order: the survey grid, the check-all toggle, the list load and the submit button.
 * The chosen option is held in survey, and the tick state is held on the ReviewSubClass items in
 * listOfSubReview, which the toggle, the counter and the submit path all read. Submit goes ahead
 * only when an option is chosen and at least one item is ticked, and on success the activity
 * returns RESULT_OK and closes.
 */
package com.ralrovik.hr.Module.TicketByUser.View

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketReviewAdapter
import com.ralrovik.hr.Module.TicketByUser.Adapter.TicketSurveyAdapter
import com.ralrovik.hr.Module.TicketByUser.Model.ReviewSubClass
import com.ralrovik.hr.Module.TicketByUser.Model.SurveyModel
import com.ralrovik.hr.Module.TicketByUser.Service.TicketHelper
import com.ralrovik.hr.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_survey_ticket.*

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivitySurveyTicket : AppCompatActivity() {
    /**
     * Toggle state for the check-all icon; each tap flips it, and its current value decides
     * whether that tap selects or clears every item.
     */
    var checkAll = false
    /**
     * Starts empty and is replaced by the loaded list, so until the load finishes, check-all and
     * submit see no items.
     */
    var listOfSubReview : ArrayList<ReviewSubClass> = ArrayList()
    /**
     * Title of the chosen option; it stays null until the user taps the grid, and submit is
     * refused while it is null or empty.
     */
    var survey : String? = null
    /**
     * Stays null unless the load returns at least one item, which is why check-all redraws through
     * a safe call.
     */
    var adapter : TicketReviewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey_ticket)

        supportActionBar?.title = "Survei Tiket"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setSurvey()
        checkAllReview()
        setListReview()
        setButtonSubmit()

        GlobalFunctions().addLogActivity("View","Lihat Survey Ticket", "Ticket By User")
    }

    // region Bawaan
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar's up arrow behaves like the Back button.
            android.R.id.home -> {onBackPressed()}
        }
        return super.onOptionsItemSelected(item)
    }
    // endregion

    fun setSurvey() {
        // Three fixed options, all unselected at the start; their order gives grid positions 0 to
        // 2.
        val listOfSurvey : ArrayList<SurveyModel> = ArrayList()
        listOfSurvey.add(SurveyModel("Excellent", R.drawable.excellent, false))
        listOfSurvey.add(SurveyModel("Good", R.drawable.good, false))
        listOfSurvey.add(SurveyModel("Bad", R.drawable.bad, false))

        val adapter = TicketSurveyAdapter(this, listOfSurvey)
        gridViewSurvei.adapter = adapter

        // Single choice: tapping position 1 stores "Good", clears every flag, then sets only
        // position 1, so at most one option is highlighted after the grid redraws.
        gridViewSurvei.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            survey = listOfSurvey[position].title

            for (i in listOfSurvey.indices)
                listOfSurvey[i].setSelected(false)

            adapter.listOfSurvey[position].setSelected(true)
            adapter.notifyDataSetChanged()
        }
    }

    fun checkAllReview(){
        imageViewCheckAll.setOnClickListener {
            // With no items loaded (still loading, empty or failed), a tap only shows a toast and
            // checkAll keeps its value.
            if (listOfSubReview.size > 0) {
                if (!checkAll) {
                    imageViewCheckAll.setImageResource(R.drawable.check_all)
                    checkAll = true

                    for (i in listOfSubReview.indices)
                        listOfSubReview[i].IsSelected = true
                } else {
                    imageViewCheckAll.setImageResource(R.drawable.uncheck)
                    checkAll = false

                    for (i in listOfSubReview.indices)
                        listOfSubReview[i].IsSelected = false
                }

                // Refreshes the selected-count label after the bulk change, before the list
                // redraws.
                getReviewSelected()

                adapter?.notifyDataSetChanged()
            } else
                Toast.makeText(this, "Tidak ada list review", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the spinner, fetches the review items on a background thread, and applies the results
     * inside uiThread because views may only be changed on the main thread.
     */
    fun setListReview(){
        progressBarReview.visibility = View.VISIBLE
        doAsync {
            try {
                val reviewItem = TicketHelper().getAllReviewTicket()
                uiThread {
                    if (reviewItem != null) {
                        listOfSubReview = reviewItem.data!!.Detail!!

                        // The adapter is created only when at least one item arrived; otherwise
                        // the list view stays empty.
                        if (listOfSubReview != null && listOfSubReview.size > 0) {
                            adapter = TicketReviewAdapter(this@ActivitySurveyTicket, listOfSubReview)
                            listViewReview.adapter = adapter
                            GlobalFunctions().getListViewSize(listViewReview)
                        }
                    }
                }
            } catch (e: Exception) {
            } finally {
                // Runs in finally, so the spinner is hidden on every path.
                uiThread {
                    progressBarReview.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Counts the items whose IsSelected is set; for example, 2 ticked out of 5 gives "2 Ticket
     * Selected". With an empty list the label is left unchanged.
     */
    fun getReviewSelected(){
        if (listOfSubReview.size > 0) {
            var totalSelected = 0

            listOfSubReview.indices
                .filter { listOfSubReview[it].IsSelected }
                .forEach { totalSelected += 1 }

            textViewTotalSelected.text = "$totalSelected Ticket Selected"
        }
    }

    fun setButtonSubmit(){
        buttonSubmitReview.setOnClickListener {
            // The option is checked first, so without one the tick state is never examined.
            if (survey == null || survey == "")
                Toast.makeText(this, "Pilih Survei Kepuasan terlebih dahulu", Toast.LENGTH_SHORT).show()
            else {
                var isSelected = false

                // A single ticked item is enough; the loop does not stop early, but the result is
                // the same.
                for (i in listOfSubReview.indices) {
                    if (listOfSubReview[i].IsSelected)
                        isSelected = true
                }

                if (isSelected)
                    submitTicketReview()
                else
                    Toast.makeText(this, "Centang list review terlebih dahulu", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun submitTicketReview(){
        // A non-cancelable progress dialog blocks input while the request runs; the whole list
        // goes to the helper with each item's IsSelected flag.
        val dialog = ProgressDialog(this)
        dialog.setMessage("Sedang memproses...")
        dialog.setCancelable(false)
        dialog.show()
        doAsync {
            try {
                // survey is non-null here because setButtonSubmit calls this only after checking
                // it.
                val response = TicketHelper().submitTicketReview(listOfSubReview, survey!!)

                // A null response shows no message; only the progress dialog is closed.
                if (response != null){
                    uiThread {
                        // Only status 1 counts as success; any other value shows the failure
                        // toast.
                        if (response.status == 1) {
                            val pDialog = PrettyDialog(this@ActivitySurveyTicket)
                            pDialog
                                    .setTitle("Informasi")
                                    .setIcon(R.drawable.pdlg_icon_info, R.color.colorHK, null)
                                    .setMessage("Berhasil mengirim Survei Kepuasan")
                                    .addButton(
                                            "Keluar",
                                            R.color.pdlg_color_white,
                                            R.color.colorHK,
                                            object : PrettyDialogCallback {
                                                override
                                                fun onClick() {
                                                    pDialog.dismiss()
                                                    // The result is set before finish so the calling
                                                    // screen receives RESULT_OK.
                                                    setResult(RESULT_OK)
                                                    this@ActivitySurveyTicket.finish()
                                                }
                                            }
                                    )
                                    .show()
                        }
                        else
                            Toast.makeText(this@ActivitySurveyTicket, "Gagal mengirim Survei Kepuasan", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged; the user sees no message, and the dialog is still closed
                // in finally.
                Log.w("Error Submit Review", e.message ?: e.toString())
            } finally {
                uiThread {
                    dialog.dismiss()
                }
            }
        }
    }
}
