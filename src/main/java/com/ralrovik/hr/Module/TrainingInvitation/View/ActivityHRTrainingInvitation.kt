/*
 * Shows a list of HR training invitations that can be filtered, through a segmented control, to
 * only those marked as attended. onCreate wires the listeners and starts the first load.
 * getListHRTrainingInvitation fetches the list with HRTrainingHelper on a background thread
 * through Anko doAsync. Back on the UI thread it builds the attended subset and binds one list to
 * the ListView, or shows the empty image. A swipe refresh, a segment change, or an OK result for
 * request code 500 all reload the list. These paths share listOfAll, listOfUpcoming and
 * statusInvitation.
 */
package com.ralrovik.hr.Module.TrainingInvitation.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Module.TrainingInvitation.Adapter.HRTrainingInvitationAdapter
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingModel
import com.ralrovik.hr.Module.TrainingInvitation.Service.HRTrainingHelper
import com.ralrovik.hr.R

import kotlinx.android.synthetic.main.activity_hrtraining_invitation.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener

class ActivityHRTrainingInvitation : AppCompatActivity() {

    /**
     * False binds listOfAll and true binds listOfUpcoming; each segment request flips it without
     * reading which segment was tapped.
     */
    var statusInvitation:Boolean = false
    var listOfAll : ArrayList<HRTrainingModel>? = null
    var listOfUpcoming : ArrayList<HRTrainingModel>? = null

    /**
     * onActivityResult compares against this request code, and an OK result carrying it reloads
     * the list.
     */
    var TAG_RESULT_DETAIL = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hrtraining_invitation)

        supportActionBar?.title = "HR Training Invitation"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setSegmentedFilter()
        segmentedFilter.setSelectedSegment(0)
        // refreshPage only registers the swipe listener; the first fetch is the call below.
        refreshPage()

        getListHRTrainingInvitation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setSegmentedFilter(){
        // Each segment switch toggles between all invitations and upcoming (attended) ones
        segmentedFilter.setOnSegmentSelectRequestListener(object : OnSegmentSelectRequestListener {
            override fun onSegmentSelectRequest(segmentViewHolder: SegmentViewHolder?): Boolean {
                // Both branches fetch in the same way and differ only in the flag value they
                // write, which the binding step in getListHRTrainingInvitation reads to choose a
                // list.
                if(statusInvitation == false) {
                    getListHRTrainingInvitation()
                    statusInvitation = true
                }
                else {
                    getListHRTrainingInvitation()
                    statusInvitation = false
                }
                // Returning true lets the requested segment become selected.
                return true
            }
        })

        listViewTraining.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Pull-to-refresh is allowed only while the first row is visible, so scrolling
                // back up inside a long list does not start a reload.
                swipeRefreshPage.setEnabled(firstVisibleItem == 0)
            }
        })
    }

    fun refreshPage(){
        swipeRefreshPage.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The swipe spinner is hidden at once; progressBar shows the load instead.
                swipeRefreshPage.setRefreshing(false)
                getListHRTrainingInvitation()
            }
        })
    }

    fun getListHRTrainingInvitation(){
        // Both indicators are reset before each load so a previous empty state does not stay on
        // screen during the fetch.
        imageViewEmpty.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        doAsync {
            try{
                listOfAll = ArrayList()
                // A new empty list replaces the previous one before the fetch. If the helper throws,
                // listOfAll stays an empty, non-null list, so old rows are not shown again.
                listOfAll = HRTrainingHelper().getHRTraining()
            } catch (e:Exception){

                // On failure the empty image is shown here, and the finally block below still runs
                // and binds whatever listOfAll holds.
                uiThread {
                    imageViewEmpty.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
            }finally {
                uiThread {
                    if(listOfAll != null){
                        uiThread {
                            // The subset is rebuilt from listOfAll on every load and keeps only
                            // rows whose BISATTEND is true. For three rows with true, null and
                            // false, only the first is kept, because null counts as not attending.
                            listOfUpcoming = ArrayList()
                            for(i in listOfAll!!.indices){
                                if(listOfAll!![i].BISATTEND != null && listOfAll!![i].BISATTEND!!){
                                    listOfUpcoming!!.add(listOfAll!![i])
                                }
                            }
                            if(statusInvitation == false)
                            {
                                // An empty list shows the empty image instead of setting an
                                // adapter.
                                if(listOfAll == null || listOfAll!!.size == 0){
                                    imageViewEmpty.visibility = View.VISIBLE
                                    progressBar.visibility = View.GONE
                                }else{
                                    // A new adapter over the chosen list is set on every load
                                    // rather than updating the existing one.
                                    var adapter = HRTrainingInvitationAdapter(this@ActivityHRTrainingInvitation, listOfAll!!)
                                    listViewTraining.adapter = adapter
                                    progressBar.visibility = View.GONE
                                }
                            }else{
                                if(listOfUpcoming == null || listOfUpcoming!!.size == 0){
                                    imageViewEmpty.visibility = View.VISIBLE
                                    progressBar.visibility = View.GONE
                                }else{
                                    var adapter = HRTrainingInvitationAdapter(this@ActivityHRTrainingInvitation, listOfUpcoming!!)
                                    listViewTraining.adapter = adapter
                                    progressBar.visibility = View.GONE
                                }
                            }
                        }
                    }else{
                        // This branch covers a fetch that completed with listOfAll left null.
                        uiThread {
                            imageViewEmpty.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded only when both the result code and the request code match, so a
        // cancelled return leaves it unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == TAG_RESULT_DETAIL){
                getListHRTrainingInvitation()
            }
        }
    }


}
