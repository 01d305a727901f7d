/*
 * Loads three lists of innovation items in a fixed chain and shows them in two lists: revision
 * items from getInnovation(7) and then getInnovation(8) go into one shared list, and drafts from
 * getInnovation(1) fill a second list. Each step checks the connection, fetches on a background
 * thread with Anko's doAsync, and then, in uiThread, stores results and starts the next step.
 * Three boolean flags record which fetches came back null or empty. The final step reads all three
 * flags to decide whether to swap the headers for an empty-state message. The progress bar shown
 * by the first step is hidden by the last.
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
import com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation.ListDraftAdapter
import com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation.ListRevisiAdapter
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentListDraft : Fragment() {
    /**
     * Each flag becomes true only when its fetch returned null or no items, and dataReview reads
     * all three together.
     */
    var listDraft = false
    var listRevisiAHMIC = false
    var listRevisiAtasan = false
    /**
     * Shared buffer filled by the first two steps in call order, so step 7 items come before step
     * 8 items; null entries are kept as they are.
     */
    private var listDataRevisi : ArrayList<DataItem?>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_fragment_list_draft, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the list and flags each time the view is created, so a recreated view starts
        // without entries or flags from an earlier load.
        listDataRevisi = arrayListOf()
        listDraft = false
        listRevisiAHMIC = false
        listRevisiAtasan = false
        // Loads revisions from the superior, then from AHMIC, then the drafts
        dataRevisiAtasan(view)

    }

    private fun dataRevisiAtasan(view: View) {
        try {
            val globalFunctions = GlobalFunctions()
            if (globalFunctions.checkInternetConnection(view.context)) {
                val progressBarDraft = view.findViewById<ProgressBar>(R.id.progressBarDraft)
                progressBarDraft.visibility = View.VISIBLE
                doAsync {

                    try {
                        val repository = InnovationService(view.context)
                        val data = repository.getInnovation(7)

                        uiThread {
                            if (data != null) {
                                if ((data.data?.size ?: 0) > 0) {
                                    Log.d("data", data.message!!)
                                    // Copies each returned item by index into the shared list,
                                    // without building the revision adapter yet.
                                    for (index in data.data?.indices ?: IntRange(0,1)) {
                                        listDataRevisi?.add(data.data?.get(index))


                                    }

                                    // A non-empty result leaves listRevisiAtasan false and moves
                                    // on to the next fetch.
                                    dataRevisiAHMIC(view)

                                } else {
                                    listRevisiAtasan = true
                                    dataRevisiAHMIC(view)
                                }


                            } else {

                                listRevisiAtasan = true
                                dataRevisiAHMIC(view)
                            }
                        }
                    } catch (ex: Exception) {
                        // A failure in the fetch ends the chain here, so the later steps are not
                        // started.
                        return@doAsync
                    }

                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } catch (ex: IllegalStateException) {
            // An IllegalStateException thrown while starting this step ends the load without a
            // message.
            return
        }
    }
    fun dataRevisiAHMIC(view: View){
        val globalFunctions = GlobalFunctions()
        if (globalFunctions.checkInternetConnection(view.context)) {

            doAsync {
                try {

                    // Uses the fragment's context, so a detached fragment yields null data and
                    // takes the empty branch below.
                    val data = context?.let { InnovationService(it).getInnovation(8) }

                    uiThread {
                        if (data != null && (data.data?.size ?: 0) > 0) {
                            Log.d("data", data.message.toString())
                            for (index in data.data?.indices ?: IntRange(0,1)) {
                                listDataRevisi?.add(data.data?.get(index))


                            }
                            val recyclerViewRevisi = view.findViewById<RecyclerView>(R.id.recyclerviewListRevisi)
                            // Built only after both revision fetches, so it shows the combined
                            // list; for example, 2 items from step 7 and 3 from step 8 give 5
                            // rows.
                            recyclerViewRevisi.adapter = ListRevisiAdapter(listDataRevisi, view.context)
                            dataReview(view)


                        } else {
                            // dataReview only posts background work, and its UI callback runs
                            // after this block finishes on the main thread, so the flag set on the
                            // next line is already true when dataReview reads it.
                            dataReview(view)
                            listRevisiAHMIC = true
                            val recyclerViewRevisi = view.findViewById<RecyclerView>(R.id.recyclerviewListRevisi)
                            recyclerViewRevisi.adapter = ListRevisiAdapter(listDataRevisi, view.context)
                        }


                    }

                } catch (ex: Exception) {
                    Log.e("Exception", ex.message ?: ex.toString())
                    return@doAsync
                }

            }
        } else {
            // Without a connection, this step shows the error and does not call dataReview.
            GlobalFunctions().showInternetError(view.context)
        }

    }



    fun dataReview(view: View){
        val globalFunctions = GlobalFunctions()
        if (globalFunctions.checkInternetConnection(view.context)) {

            doAsync {
                try {
                    val repository = InnovationService(view.context)
                    val data = repository.getInnovation(1)

                    uiThread {
                        if (data != null && (data.data?.size ?: 0) > 0) {

                            // On a non-empty draft result, this is the only place the progress bar
                            // is hidden.
                            val progressBarDraft = view.findViewById<ProgressBar>(R.id.progressBarDraft)
                            progressBarDraft.visibility = View.GONE
                            Log.d("data", data.message.toString())
                            val recyclerViewDraft = view.findViewById<RecyclerView>(R.id.recyclerviewListDraft)
                            // The draft adapter gets the fetched items directly, not the shared
                            // revision list.
                            recyclerViewDraft.adapter = ListDraftAdapter(data.data, view.context)

                        } else {
                            listDraft = true
                            val progressBarDraft = view.findViewById<ProgressBar>(R.id.progressBarDraft)
                            progressBarDraft.visibility = View.GONE
                            // The empty state appears only if all three fetches were empty; if
                            // step 7 returned even one item, listRevisiAtasan stays false and the
                            // headers remain.
                            if (listRevisiAtasan && listRevisiAHMIC && listDraft){
                                val tvPerluDirevisi = view.findViewById<TextView>(R.id.tvPerluDirevisi)
                                tvPerluDirevisi.visibility = View.GONE
                                val viewLine = view.findViewById<View>(R.id.viewLine)
                                viewLine.visibility = View.GONE
                                val tvDraft = view.findViewById<TextView>(R.id.tvDraft)
                                tvDraft.visibility = View.GONE
                                val tvNodata = view.findViewById<TextView>(R.id.tvNodata)
                                tvNodata.visibility = View.VISIBLE
                                val tvNodata1 = view.findViewById<TextView>(R.id.tvNodata1)
                                tvNodata1.visibility = View.VISIBLE
                                val ivIconBox = view.findViewById<ImageView>(R.id.ivIconBox)
                                ivIconBox.visibility = View.VISIBLE
                            }



                        }

                    }

                } catch (ex: Exception) {
                    Log.e("Exception", ex.message.toString())
                    return@doAsync
                }
            }
        } else {
            GlobalFunctions().showInternetError(view.context)
        }
    }




    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onStop() {
        super.onStop()
    }
}
