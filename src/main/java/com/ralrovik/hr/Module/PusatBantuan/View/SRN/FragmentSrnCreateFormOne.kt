/*
 * Fills step one of the ticket wizard from three server calls and two text fields, with settings
 * as the only state: each field shows its stored value and writes every change back. onCreateView
 * requests areas and sites at once. The area list goes into an AreaListAdapter, which calls
 * getAllCaseType through EventListener, and that call fills the case type spinner. Replies that
 * arrive after the fragment is detached are dropped by the isAdded checks. Both spinners go
 * through setSpinner, which preselects the stored value.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Adapter.AreaListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import org.json.JSONArray
import org.json.JSONObject

/**
 * Step one of the new-ticket wizard: area, case type, phone, site and detail location. Every
 * choice is written straight into settings.srn_*, which ActivitySrnCreate checks on Next. Values
 * already in settings (the defaults from setfielddefaultadddata, or a return from step two) are
 * shown again.
 */
class FragmentSrnCreateFormOne : Fragment(), AreaListAdapter.EventListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_srn_create_form_one, container, false)

        val editTextPhone = view.findViewById<EditText>(R.id.editTextPhone)
        editTextPhone.setText(settings.srn_phone)
        // The listener is attached after setText, so showing the stored value does not write it
        // back; each later keystroke replaces settings.srn_phone.
        editTextPhone.doAfterTextChanged { settings.srn_phone = it.toString() }

        val editTextDetailLokasi = view.findViewById<EditText>(R.id.editTextDetailLokasi)
        editTextDetailLokasi.setText(settings.srn_dtl_loc)
        editTextDetailLokasi.doAfterTextChanged { settings.srn_dtl_loc = it.toString() }

        getAllArea(view)
        getAllSite(view)
        return view
    }

    /**
     * The areas come as an array of area codes. The one already in settings.srn_area is marked
     * selected; binding it makes AreaListAdapter load its case types.
     */
    private fun getAllArea(view: View) {
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_ALL_AREA, ArrayList(), object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                // A reply can arrive after the fragment has left its activity, and this check
                // keeps it from binding a detached view.
                if (!isAdded) return
                val listArea = ArrayList<String>()
                val listSelected = ArrayList<Boolean>()
                for (i in 0 until payload.length()) {
                    listArea.add(payload.optString(i))
                    // listSelected runs parallel to listArea: for areas HR and IT with srn_area IT
                    // it is false, true.
                    listSelected.add(payload.optString(i) == settings.srn_area)
                }
                val recyclerViewArea = view.findViewById<RecyclerView>(R.id.recyclerViewArea)
                recyclerViewArea.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                recyclerViewArea.adapter = AreaListAdapter(view, listArea, listSelected)
            }

            // Replies to postArray are handled in onSuccessArray; an object reply is only logged.
            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                showError(error)
            }
        })
    }

    /**
     * Loads the case types of the chosen area into the spinner. The selected one is kept in
     * settings.srn_caseType; an area without case types leaves it empty.
     */
    override fun getAllCaseType(area: String, view: View) {
        val params = arrayListOf(Pair("AHMITMES001_area", area))
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_CASE_TYPE, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                if (!isAdded) return
                val listCaseType = ArrayList<String>()
                for (i in 0 until payload.length()) {
                    listCaseType.add(payload.optString(i))
                }
                // An empty list reports no selection, so without this line the case type of an
                // earlier area would stay in settings.
                if (listCaseType.isEmpty()) settings.srn_caseType = ""
                // The stored case type is preselected when the new list has it; otherwise the
                // first item is shown and, once reported, replaces it.
                setSpinner(view.findViewById(R.id.spinnerCaseType), listCaseType, settings.srn_caseType) {
                    settings.srn_caseType = it
                }
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                showError(error)
            }
        })
    }

    /**
     * The site chosen here is sent as the ticket's location (settings.srn_loc).
     */
    private fun getAllSite(view: View) {
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_ALL_SITE, ArrayList(), object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                if (!isAdded) return
                val listSite = ArrayList<String>()
                for (i in 0 until payload.length()) {
                    listSite.add(payload.optString(i))
                }
                // An empty site list reports no selection and leaves settings.srn_loc unchanged.
                setSpinner(view.findViewById(R.id.spinnerSite), listSite, settings.srn_loc) {
                    settings.srn_loc = it
                }
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                showError(error)
            }
        })
    }

    /**
     * The adapter is rebuilt on each call, and current is selected by its index: items A, B, C
     * with current B select position 1. A Spinner reports its initial selection to the listener
     * after layout, so the value shown is also written through onSelected, even when current was
     * absent and position 0 is shown.
     */
    private fun setSpinner(spinner: Spinner, items: ArrayList<String>, current: String, onSelected: (String) -> Unit) {
        spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, items)
        if (items.contains(current)) spinner.setSelection(items.indexOf(current))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // items is the same list the adapter holds, so position indexes it directly.
                onSelected(items[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The raw error goes only to the log. The user sees a fixed message, or nothing when the
     * fragment has no context.
     */
    private fun showError(error: String) {
        Log.d("Error", error)
        context?.let {
            Toast.makeText(it, "Gagal memuat data, silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
        }
    }
}
