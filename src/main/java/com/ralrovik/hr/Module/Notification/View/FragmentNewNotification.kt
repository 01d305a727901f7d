/*
 * Shows new notifications in a fragment, loading them off the main thread and switching between a
 * list and an empty-state image. onCreateView inflates the layout, takes the swipe-to-refresh
 * control from the hosting activity, loads once and wires that control to reload. Each load shows
 * a progress indicator, fetches in the background, fills the list or shows the empty image on the
 * UI thread, then hides the indicator and stops the refresh animation.
 */
package com.ralrovik.hr.Module.Notification.View

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Notification.Adapter.NotificationAdapter
import com.ralrovik.hr.Module.Notification.Model.NotificationModel
import com.ralrovik.hr.Module.Notification.Service.NotificationHelper
import com.ralrovik.hr.R
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentNewNotification: Fragment() {
    /**
     * Lives in the activity's layout, not this fragment's, so it stays null until onCreateView
     * finds it, and refreshPage must run after that lookup.
     */
    var swipeRefresh: SwipeRefreshLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {

        val rootView: View = inflater.inflate(R.layout.fragment_new_notification, container, false)

        // The cast throws if the host activity is not ActivityMain, and a missing view also makes
        // the non-null cast throw.
        swipeRefresh = (activity as ActivityMain).findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout

        getAllNotification(rootView)
        refreshPage(rootView)
        return rootView
    }

    private fun refreshPage(view: View){
        // Setting the listener replaces any earlier one, so a pull reloads only the most recently
        // created view.
        this.swipeRefresh!!.setOnRefreshListener {
            getAllNotification(view)
        }
    }

    private fun getAllNotification(view:View){
        view.findViewById<AVLoadingIndicatorView>(R.id.progressBarNotification).visibility = View.VISIBLE

        doAsync {
            try {
                var allData: ArrayList<NotificationModel>? = ArrayList<NotificationModel>()
                allData = NotificationHelper().getAllNewNotification()

                uiThread {
                    // Null and empty results are treated the same: zero items shows only the empty
                    // image.
                    if(allData != null && allData.size>0){
                        view.findViewById<RecyclerView>(R.id.recyclerViewNotification).visibility = View.VISIBLE
                        view.findViewById<RecyclerView>(R.id.recyclerViewNotification).adapter =
                            NotificationAdapter(allData, view.context)
                        // Every load builds a fresh adapter and layout manager instead of updating
                        // the existing ones.
                        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                        view.findViewById<RecyclerView>(R.id.recyclerViewNotification).layoutManager = layoutManager

                        view.findViewById<ImageView>(R.id.imageViewEmpty).visibility = View.INVISIBLE
                    }else{
                        view.findViewById<RecyclerView>(R.id.recyclerViewNotification).visibility = View.INVISIBLE
                        view.findViewById<ImageView>(R.id.imageViewEmpty).visibility = View.VISIBLE
                    }
                }
            }catch (ex:Exception){
                uiThread {
                    view.findViewById<RecyclerView>(R.id.recyclerViewNotification).visibility = View.INVISIBLE
                    view.findViewById<ImageView>(R.id.imageViewEmpty).visibility = View.VISIBLE
                }
                Log.e("Error Notificaton",ex.message ?: ex.toString())
            }finally {
                // Runs after the success or failure block, so the indicator is hidden and the
                // spinner stopped on either path.
                uiThread {
                    view.findViewById<AVLoadingIndicatorView>(R.id.progressBarNotification)?.visibility = View.INVISIBLE
                    swipeRefresh?.isRefreshing = false
                }
            }
        }
    }
}
