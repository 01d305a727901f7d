/*
 * Shows one list built from two server requests. onViewCreated resets the shared list and starts
 * dataReview, which fetches getInnovation(4) in the background, appends any items and then always
 * hands off to dataReview2. dataReview2 fetches getInnovation(6), appends its items and then
 * attaches a ListReviewAdapter over the combined list. The two flags record which request came
 * back null or empty, and the empty-state icon and text appear only when both did. List and view
 * changes happen in uiThread callbacks on the main thread, one request after the other.
 */
package com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation.ListReviewAdapter
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.fragment_fragment_list_review.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentListDitolak : Fragment() {

    /**
     * Shared by both requests: items from request 4 come first, then those from request 6, each in
     * the order the server returned them.
     */
    var listDitolak : ArrayList<DataItem?>? = null
    /**
     * Set true when request 4 returned null or no items; dataReview2 reads it to decide whether to
     * show the empty state.
     */
    var tolakAtasan = false
    /**
     * Set true when request 6 returned null or no items.
     */
    var tolakAHMIC = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fragment_list_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared here so that recreating the view does not append to items from an earlier load.
        listDitolak = ArrayList()
        tolakAtasan = false
        //ilang kalau udah ada data
        val tvNoData = view.findViewById<TextView>(R.id.tvNodata)
        // The text is set now but stays hidden until both requests come back empty.
        tvNoData.text = "Yeay.. IP kamu belum ada yg ditolak"

        dataReview(view)

    }

    /**
     * Starts the first request only when GlobalFunctions reports a connection; otherwise it shows
     * the connection error and neither request runs.
     */
    fun dataReview(view: View){
        try{
            val global = GlobalFunctions()
            if (global.checkInternetConnection(view.context)){

                view.progressBar.visibility = View.VISIBLE
                doAsync {
                    try {
                        val service = InnovationService(view.context)
                        val result = service.getInnovation(4)


                        uiThread {
                            if (result != null) {
                                // A null data list counts as size 0, so a null list and an empty
                                // list both take the else branch.
                                if (result.data?.size ?: 0 > 0){
                                    view.progressBar.visibility = View.GONE
                                    Log.d("data", result.message!!)

                                        for (i in result.data?.indices ?: 0..1){
                                            listDitolak?.add(result.data?.get(i))
                                        }
                                    // The progress bar was just hidden, but dataReview2 shows it
                                    // again until its own result arrives.
                                    dataReview2(view)

                                }else{
                                    // This call comes before the flag is set, but the second
                                    // request's callback is posted to the main thread and can only
                                    // run after this block ends, so dataReview2 already sees
                                    // tolakAtasan as true.
                                    dataReview2(view)
                                    tolakAtasan = true
                                }
                            }else{
                                dataReview2(view)
                                tolakAtasan = true
                            }
                        }


                    }catch (e: Exception){
                    }
                }
            }else{
                GlobalFunctions().showInternetError(view.context)
            }
        }catch (e: IllegalStateException){

        }
    }

    /**
     * Attaches the adapter whenever request 6 returns, so the list shows whatever request 4 added
     * even when this request returns nothing.
     */
    fun dataReview2(view: View){
        try{
            val global = GlobalFunctions()
            if (global.checkInternetConnection(view.context)){

                view.progressBar.visibility = View.VISIBLE
                doAsync {
                    try {
                        val service = InnovationService(view.context)
                        val result = service.getInnovation(6)


                        uiThread {
                            if (result != null) {
                                if (result.data?.size ?: 0 > 0){
                                    view.progressBar.visibility = View.GONE
                                    Log.d("data", result.message!!)
                                    for (i in result.data?.indices ?: 0..1){
                                        listDitolak?.add(result.data?.get(i))
                                    }
                                    view.recyclerViewReview.adapter = ListReviewAdapter(listDitolak)
                                }else{
                                    tolakAHMIC = true
                                    view.progressBar.visibility = View.GONE
                                    view.recyclerViewReview.adapter = ListReviewAdapter(listDitolak)

                                    // Example: request 4 empty sets tolakAtasan and request 6
                                    // empty sets tolakAHMIC, so both are true and the icon and
                                    // text show; if request 4 returned items, they stay hidden.
                                    if (tolakAHMIC && tolakAtasan){
                                        view.ivIconBox.visibility = View.VISIBLE
                                        view.tvNodata.visibility = View.VISIBLE
                                    }
                                }
                            }else{
                                tolakAHMIC = true
                                view.progressBar.visibility = View.GONE
                                view.recyclerViewReview.adapter = ListReviewAdapter(listDitolak)

                                if (tolakAHMIC && tolakAtasan){
                                    view.ivIconBox.visibility = View.VISIBLE
                                    view.tvNodata.visibility = View.VISIBLE
                                }
                            }
                        }


                    }catch (e: Exception){
                    }
                }
            }else{
                GlobalFunctions().showInternetError(view.context)
            }
        }catch (e: IllegalStateException){

        }
    }
}
