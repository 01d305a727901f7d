/*
 * Shows a list of innovation entries fetched from InnovationService with the argument 5, along
 * with totals for grades A, B and C. After the view is created, two independent background loads
 * start. dataReview fills the RecyclerView or shows an empty state, while getPeriodid checks a
 * period flag and, only when it is true, chains into dataGrade and then showData. Each load checks
 * connectivity first, runs its service call inside doAsync and changes views only inside uiThread.
 * Views are looked up on the passed view each time, so no view references are kept in fields.
 */
package com.ralrovik.hr.Module.Innovation.View.ListInnovation.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation.ListReviewAdapter
import com.ralrovik.hr.Module.Innovation.Model.Grade
import com.ralrovik.hr.Module.Innovation.Model.ListModel
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentListDisetujui : Fragment() {
    var listReview: ArrayList<ListModel>? = null
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return  inflater.inflate(R.layout.fragment_fragment_list_disetujui, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listReview = arrayListOf()
        // Both loads start here without waiting for each other, so the list and the grade lines
        // may fill in either order.
        dataReview(view)
        getPeriodid(view)

    }

    // Loads the grade totals only when the service reports an active period
    private fun getPeriodid(view: View) {
        try {
            // When offline, no background work starts and only the internet error is shown.
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                doAsync {
                    try {

                        // The call runs on the doAsync background thread, and its boolean result
                        // is handed to the UI thread before dataGrade starts its own background
                        // call.
                        val result = InnovationService(view.context).getPeriodid()
                        uiThread {

                            if (result){
                                dataGrade(view)

                            }
                        }

                    } catch (e: Exception) {

                    }
                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } catch (ex: IllegalStateException) {
        }
    }

    internal fun dataGrade(view: View) {
        try {
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                doAsync {

                    try {
                        val result = InnovationService(view.context).getTotalGrade()
                        uiThread {
                            showData(result,view)
                        }
                    } catch (e: Exception) {

                    }
                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }

        } catch (ex: IllegalStateException) {

        }
    }

    /**
     * Fills the three grade labels. If data is null, each safe call yields null, and string
     * concatenation then shows the literal text null after each label.
     */
    internal fun showData(data: Grade?,view: View){

        view.findViewById<TextView>(R.id.tvGradeA).text    = "Grade A : "+data?.VGRADEA
        view.findViewById<TextView>(R.id.tvGradeB).text    = "Grade B : "+data?.VGRADEB
        view.findViewById<TextView>(R.id.tvGradeC).text    = "Grade C : "+data?.VGRADEC

    }

    fun dataReview(view: View) {
        try {
            if (GlobalFunctions().checkInternetConnection(view.context)) {

                // The progress bar is shown before the request and hidden on every outcome: data,
                // no data, or an exception.
                view.findViewById<ProgressBar>(R.id.progressBarDisetujui).visibility = View.VISIBLE

                doAsync {

                    try {
                        val result = InnovationService(view.context).getInnovation(5)
                        uiThread {
                            // The elvis operator binds tighter than the comparison, so a null data
                            // list counts as size 0. For example, a response whose data is null or
                            // empty goes to the empty-state branch.
                            if (result != null && result?.data?.size ?: 0 > 0) {

                                view.findViewById<ProgressBar>(R.id.progressBarDisetujui).visibility = View.GONE
                                // If message is null, the !! throws, and the catch below turns
                                // that into the same empty state as having no data.
                                val datane = result.message!!
                                Log.d("data", datane)

                                view.findViewById<RecyclerView>(R.id.recyclerViewDisetujui).adapter = ListReviewAdapter(result.data
                                )

                            } else {
                                view.findViewById<ProgressBar>(R.id.progressBarDisetujui).visibility = View.GONE
                                view.findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
                                view.findViewById<ImageView>(R.id.ivIconBox).visibility = View.VISIBLE

                            }

                        }

                    } catch (e: Exception) {
                        // The catch block runs on the background thread, so it switches back to
                        // the UI thread because view visibility may only be changed there.
                        uiThread {
                            view.findViewById<ProgressBar>(R.id.progressBarDisetujui).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.ivIconBox).visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } catch (ex: IllegalStateException) {

        }
    }
}
