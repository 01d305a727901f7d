/*
 * Shows the user's notifications in a list, either all of them or only the bookmarked ones, and
 * lets the user switch between the two with a pair of segment buttons. Each load calls
 * NotificationHelper on a background thread, then on the UI thread fills the RecyclerView with a
 * PesanAdapter or shows the empty image instead. statusMark remembers the selected segment, so the
 * host activity's swipe-to-refresh gesture and request code 400 in onActivityResult reload the
 * same list. onCreateView must set swipeRefresh before refreshPage attaches its listener.
 */
package com.ralrovik.hr.Module.Notification.View

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Notification.Adapter.PesanAdapter
import com.ralrovik.hr.Module.Notification.Model.PesanModel
import com.ralrovik.hr.Module.Notification.Service.NotificationHelper
import com.ralrovik.hr.R
import com.wang.avi.AVLoadingIndicatorView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentNotification : Fragment() {
    /**
     * Belongs to the host ActivityMain's layout, not this fragment's, and is looked up in
     * onCreateView.
     */
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * True while the bookmark segment is selected. It is null until onCreateView sets it.
     */
    var statusMark: Boolean? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view=inflater.inflate(R.layout.fragment_notification, container, false)
        // The cast requires the host to be ActivityMain.
        swipeRefresh=(activity as ActivityMain).findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        // Attaches the refresh listener, which is why swipeRefresh must already be set.
        refreshPage(view)
        getAllNotification(view, false)
        statusMark=false
        setSegmented(view)
        return view
    }

    override fun onResume() {
        // Clears the activity's notification badge each time the fragment becomes visible.
        super.onResume()
        (requireView().context as ActivityMain).setBadgeNotification(false)
    }
    private fun refresh(view:View){
        // Reloads whichever segment was last chosen: true loads bookmarks, false loads all.
        if(statusMark!!){
            getAllNotification(view, true)
        }else{
            getAllNotification(view, false)
        }
        // Stops the swipe spinner at once while the load keeps running in the background, so the
        // fragment's own progress indicator is what shows the load is still going.
        swipeRefresh!!.isRefreshing=false
    }
    private fun refreshPage(view: View){
        swipeRefresh!!.setOnRefreshListener {
            refresh(view)
        }
    }
    /**
     * Each button reloads its list, moves the highlight drawable and white text to itself, and
     * records the choice in statusMark.
     */
    fun setSegmented(view: View){
        val imageError=view.findViewById<ImageView>(R.id.imageViewEmpty)
        imageError.visibility=View.INVISIBLE
        view.findViewById<ImageButton>(R.id.btnNotifAll).setOnClickListener {
            getAllNotification(view, false)
            view.findViewById<ImageButton>(R.id.btnNotifAll).setBackgroundResource(R.drawable.custom_button_reject_rounded)
            view.findViewById<ImageButton>(R.id.btnNotifMark).setBackgroundResource(R.drawable.custom_segmented_not_focus)
            view.findViewById<TextView>(R.id.btnNotifAllText).setTextColor(Color.parseColor("#ffffff"))
            view.findViewById<TextView>(R.id.btnNotifMarkText).setTextColor(Color.parseColor("#ff3333"))
            statusMark=false
        }
        view.findViewById<ImageButton>(R.id.btnNotifMark).setOnClickListener {
            getAllNotification(view, true)
            view.findViewById<ImageButton>(R.id.btnNotifAll).setBackgroundResource(R.drawable.custom_segmented_not_focus)
            view.findViewById<ImageButton>(R.id.btnNotifMark).setBackgroundResource(R.drawable.custom_button_reject_rounded)
            view.findViewById<TextView>(R.id.btnNotifAllText).setTextColor(Color.parseColor("#ff3333"))
            view.findViewById<TextView>(R.id.btnNotifMarkText).setTextColor(Color.parseColor("#ffffff"))
            statusMark=true
        }
    }
    /**
     * stat false loads all notifications and true loads bookmarked ones.
     */
    private fun getAllNotification(view:View, stat:Boolean){
        //ambil view
        val recylerViewNotification=view.findViewById<RecyclerView>(R.id.recyclerViewNotification)
        val imageError=view.findViewById<ImageView>(R.id.imageViewEmpty)
        //start progress bar
        val progressbarNotification=view.findViewById<AVLoadingIndicatorView>(R.id.progressBarNotification)
        progressbarNotification.visibility=View.VISIBLE
        doAsync {
            try {
                var listPesan= ArrayList<PesanModel>()
                var list1= ArrayList<PesanModel>()
                // Copies the helper's results into list1, which the adapter then receives.
                if (!stat){
                    val list=NotificationHelper().getAllNotification()
                    for (res in list){
                        list1?.add(res)
                    }
                }else{
                    val list=NotificationHelper().getAllBookmarkNotification()
                    for (res in list){
                        list1?.add(res)
                    }
                }
                uiThread {
                    // An empty result, for example zero bookmarks, hides the list and shows the
                    // empty image.
                    if(list1!!.size > 0){
                        recylerViewNotification!!.visibility = RecyclerView.VISIBLE
                        // A new adapter and layout manager are set on every load, replacing the
                        // previous ones.
                        recylerViewNotification.adapter = PesanAdapter(list1, view.context)
                        val manager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                        recylerViewNotification.layoutManager = manager
                        imageError.visibility=View.INVISIBLE
                    }else{
                        recylerViewNotification!!.visibility=View.INVISIBLE
                        imageError.visibility=View.VISIBLE
                    }
                }
            }catch (e:Exception){
                // A failed load shows the same empty image as an empty result.
                uiThread {
                    recylerViewNotification!!.visibility=View.INVISIBLE
                    imageError.visibility=View.VISIBLE
                }
                Log.e("Error Notificaton", e.message ?: e.toString())
            }finally {
                uiThread {
                    // Uses the fragment's current view, so if the view has been destroyed the call
                    // does nothing.
                    this@FragmentNotification.view?.findViewById<AVLoadingIndicatorView>(R.id.progressBarNotification)?.visibility=View.INVISIBLE
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // Request code 400 reloads the currently selected segment.
            400->{
                refresh(requireView())
            }
        }
    }

}
