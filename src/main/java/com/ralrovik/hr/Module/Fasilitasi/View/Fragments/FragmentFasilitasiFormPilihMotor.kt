/*
 * Shows a two-column grid of motorcycles fetched from the server for the form type held by the
 * host's form, and writes the tapped motorcycle into that shared form before moving to the next
 * step. The host activity is reached through IFasilitasiFormComm, captured in onAttach.
 * onViewCreated builds the adapter over mcs, wires the filter, sort and search controls, then
 * starts the fetch. The three search fields persist between dialogs and are always passed together
 * to adapter.filter.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.ralrovik.hr.Module.Fasilitasi.Adapter.MotorcycleListAdapter
import com.ralrovik.hr.Module.Fasilitasi.Adapter.MotorcycleListCallback
import com.ralrovik.hr.Module.Fasilitasi.Adapter.MotorcycleListItemDecoration
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.Motorcycle
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_fasilitasi_form_motorcycle_list.view.*
import org.json.JSONObject

class FragmentFasilitasiFormPilihMotor : Fragment(), MotorcycleListCallback {

    /**
     * Set only when the host implements IFasilitasiFormComm; otherwise any later use throws
     * UninitializedPropertyAccessException.
     */
    lateinit var comm: IFasilitasiFormComm

    lateinit var viewFragment: View
    lateinit var context: FragmentActivity

    lateinit var adapter: MotorcycleListAdapter
    /**
     * Handed to the adapter at construction and appended to by the fetch callback.
     */
    val mcs = ArrayList<Motorcycle>()

    val sortOptions = arrayOf("Harga Terendah ke Tertinggi", "Harga Tertinggi ke Terendah")
    /**
     * Holds only "SEMUA" until a fetch succeeds, so the filter dialog offers nothing else before
     * then.
     */
    var filterOptions = arrayOf("SEMUA")

    /**
     * These three stay null until the user picks a value; they are passed to the adapter as they
     * are.
     */
    var searchName: String? = null
    var searchAscending: Boolean? = null
    var searchType: String? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_motorcycle_list, container, false)
        context = activity as FragmentActivity
        return viewFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if(context is IFasilitasiFormComm) {
            comm = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared before the fetch appends again, so a re-created view does not repeat entries.
        mcs.clear()

        adapter = MotorcycleListAdapter(context, mcs, this)
        requireView().formMCList_list.adapter = adapter
        requireView().formMCList_list.layoutManager = GridLayoutManager(context, 2)
        val spanCount = 2 // 2 columns
        val spacing = 8 // in dp
        // Spacing is converted from dp to pixels, e.g. 8 dp at density 2.75 rounds to 22 px.
        requireView().formMCList_list.addItemDecoration(MotorcycleListItemDecoration(spanCount, Math.round(spacing * resources.displayMetrics.density)))

        setupListeners()

        callFetchMotorcycles()

    }

    override fun onItemClicked(motorcycle: Motorcycle) {
        // The selection is copied into the shared form before advancing, so the next step can read
        // it.
        comm.form.productSelection.apply {
            id = motorcycle.id
            type = motorcycle.type
            model = motorcycle.model
            price = motorcycle.price
            color = motorcycle.color
            imagePath = motorcycle.imagePath
        }

        comm.proceedToNextForm()
    }

    private fun setupListeners() {
        requireView().formMCList_btnFilter.setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(filterOptions) { _, which ->
                    searchType = filterOptions[which]
                    adapter.filter(searchAscending, searchType, searchName)
                }
                .show()
        }

        requireView().formMCList_btnSort.setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(sortOptions) { _, which ->
                    searchAscending = which == 0
                    adapter.filter(searchAscending, searchType, searchName)
                }
                .show()
        }

        requireView().formMCList_inputSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                comm.hideKeyboard()
                // An empty box gives an empty string, not null.
                searchName = requireView().formMCList_inputSearch.text.toString()
                adapter.filter(searchAscending, searchType, searchName)
                return@setOnEditorActionListener true
            }
            false
        }

    }

    private fun callFetchMotorcycles() {
        val postData = ArrayList<Pair<String, String>>().apply {
            addAll(arrayOf(
                "formtype" to comm.form.settings.type
            ))
        }

        comm.showLoading()
        FasilitasiNetworking.post(FasilitasiNetworking.Endpoint.GET_ALL_MOTORCYCLE, postData, object: FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                val gson = Gson()
                val filter = ArrayList<String>()
                filter.add("SEMUA")
                val mcsJs = payload.getJSONArray("motorcycles")
                val size = mcsJs.length()
                for (i in 0 until size) {
                    val type = mcsJs.getJSONObject(i).optString("type")
                    // Types are deduplicated in first-seen order, e.g. A, B, A gives ["SEMUA",
                    // "A", "B"].
                    if (!filter.contains(type)) {
                        filter.add(type)
                    }
                    // Gson parses each element's JSON text into a Motorcycle.
                    mcs.add(gson.fromJson(mcsJs.get(i).toString(), Motorcycle::class.java))
                }


                filterOptions = filter.toTypedArray()
                // The adapter's full list is appended too, then the whole grid is redrawn.
                adapter.fullMotorcycles.addAll(mcs)
                adapter.notifyDataSetChanged()

                comm.hideLoading()
            }

            override fun onFailure(error: String) {
                // On failure the loader is hidden before the warning shows, and the list stays
                // empty.
                comm.hideLoading()
                comm.showWarning(error)
            }
        })
    }

}
