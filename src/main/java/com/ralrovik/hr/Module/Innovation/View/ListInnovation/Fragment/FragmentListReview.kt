/*
 * Loads two innovation review lists one after the other, by calling getInnovation(2) and then
 * getInnovation(3) on a background thread, and shows them merged in one RecyclerView.
 * onViewCreated resets the shared list and flags, then calls dataReview. dataReview always hands
 * over to dataReview2 once its fetch ends, whether it returned data, returned nothing or threw.
 * Because of that order, items from the first call come before those from the second. The two
 * flags record which fetch came back empty, and the empty-state views appear only when both did.
 */
package com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation.ListReviewAdapter
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.fragment_fragment_list_review.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentListReview : Fragment() {

    /**
     * Collects items from both fetches in arrival order, and the adapter is built from it.
     */
    internal var reviews: ArrayList<DataItem>? = null
    /**
     * Set to true when the first fetch returns null or no data, or throws.
     */
    internal var listReviewAtasan:Boolean = false
    /**
     * Set to true when the second fetch returns null or no data.
     */
    internal var listReviewAHMIC:Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_fragment_list_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation so a recreated view neither re-shows old items nor inherits
        // stale empty flags.
        reviews = ArrayList()
        listReviewAtasan = false
        listReviewAHMIC = false
        view.tvNodata.setText("Upps.. Review IP kamu masih kosong")
        dataReview(view)
    }

    private fun dataReview(view: View) {
        try {
            // Without a connection, only the error is shown and neither fetch runs.
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                view.progressBar.visibility = View.VISIBLE
                // The network call runs off the main thread, and uiThread switches back before any
                // view is touched.
                doAsync {
                    try {
                        val re = InnovationService(view.context).getInnovation(2)
                        uiThread {
                            // A null response and an empty data list are handled the same way.
                            if (re != null && (re.data?.size ?: 0) > 0) {
                                view.progressBar.visibility = View.GONE
                                Log.d("data", re!!.message!!)
                                for (i in re!!.data!!.indices) {
                                    reviews?.add(re!!.data!![i])
                                }
                                // The second fetch starts only here, after the first has finished,
                                // so appends to reviews never overlap.
                                dataReview2(view)
                            } else {
                                view.progressBar.visibility = View.GONE
                                listReviewAtasan = true
                                dataReview2(view)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed first fetch still goes on to the second fetch, so that list can
                        // appear.
                        Log.e("data", "getInnovation(2) failed", e)
                        uiThread {
                            view.progressBar.visibility = View.GONE
                            listReviewAtasan = true
                            dataReview2(view)
                        }
                    }

                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } catch (e: IllegalStateException) {
        }
    }
    internal fun dataReview2(view: View) {
        try {
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                view.progressBar.visibility = View.VISIBLE
                doAsync {
                    try {
                        val re = InnovationService(view.context).getInnovation(3)
                        uiThread {
                            if (re != null && (re.data?.size ?: 0) > 0) {
                                view.progressBar.visibility = View.GONE
                                Log.d("data", re!!.message!!)
                                for (i in re!!.data!!.indices) {
                                    reviews?.add(re!!.data!![i])
                                }
                                // The adapter gets the whole merged list, including items added by
                                // dataReview.
                                view.recyclerViewReview.adapter = ListReviewAdapter(reviews)
                            } else {
                                view.progressBar.visibility = View.GONE
                                // The adapter is still set, so items from the first fetch show
                                // even when this one is empty.
                                view.recyclerViewReview.adapter = ListReviewAdapter(reviews)
                                listReviewAHMIC = true
                                //cek listreview
                                if(listReviewAtasan && listReviewAHMIC){
                                    view.progressBar.visibility = View.GONE
                                    view.tvNodata.visibility = View.VISIBLE
                                    view.ivIconBox.visibility = View.VISIBLE
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }

                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } catch (e: IllegalStateException) {
        }
    }

}
