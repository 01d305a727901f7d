/*
 * Binds summary and description to settings and fills two chained spinners from one
 * GET_ALL_SERVICE call, sent with the area and case type chosen in step one. The rows stay in
 * memory. The service spinner lists the distinct VLAYANAN values, and each service chosen rebuilds
 * the item spinner from that service's rows. Choosing an item also sets the item description and
 * shows it in a TextView. Replies that arrive after the fragment is detached are dropped.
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment

import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import org.json.JSONArray
import org.json.JSONObject

/**
 * Step two of the new-ticket wizard: the service (layanan) and its item for the area and case
 * type chosen in step one, then the summary and description. Every value goes into
 * settings.srn_* at once.
 */
class FragmentSrnCreateFormTwo : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_srn_create_form_two, container, false)

        val editTextSummary = view.findViewById<EditText>(R.id.editTextSummary)
        editTextSummary.setText(settings.srn_summary)
        editTextSummary.doAfterTextChanged { settings.srn_summary = it.toString() }

        val editTextDescription = view.findViewById<EditText>(R.id.editTextDescription)
        editTextDescription.setText(settings.srn_desc)
        editTextDescription.doAfterTextChanged { settings.srn_desc = it.toString() }

        getAllService(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From this step on the wizard can go back.
        requireActivity().findViewById<LinearLayout>(R.id.btnBack).visibility = View.VISIBLE
    }

    /**
     * Each row of the answer is one item: VLAYANAN (the service), VITEM and VITEMDESC. The first
     * spinner lists the services, the second the items of the chosen service.
     */
    private fun getAllService(view: View) {
        val params = arrayListOf(
                Pair("AHMITMES001_area", settings.srn_area),
                Pair("AHMITMES001_casetype", settings.srn_caseType)
        )
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_ALL_SERVICE, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                if (!isAdded) return
                val rows = ArrayList<JSONObject>()
                for (i in 0 until payload.length()) {
                    // Entries that are not JSON objects are skipped, so rows can be shorter than
                    // the payload.
                    payload.optJSONObject(i)?.let { rows.add(it) }
                }
                // distinct keeps first-seen order: rows Email/Reset, Email/Quota, Printer/Jam give
                // Email, Printer.
                val listLayanan = ArrayList(rows.map { it.optString("VLAYANAN") }.distinct())
                // With no services, neither spinner reports a selection, so the three values are
                // cleared here rather than keeping those of an earlier area or case type.
                if (listLayanan.isEmpty()) {
                    settings.srn_layanan = ""
                    settings.srn_dtl_layanan = ""
                    settings.srn_item_desc = ""
                }
                setSpinner(view.findViewById(R.id.spinnerLayanan), listLayanan, settings.srn_layanan) { layanan ->
                    settings.srn_layanan = layanan
                    val items = rows.filter { it.optString("VLAYANAN") == layanan }
                    val listItem = ArrayList(items.map { it.optString("VITEM") })
                    // The stored item is preselected only if the new service has it; otherwise
                    // that service's first item is reported and replaces it. Choosing Email in the
                    // example lists Reset, Quota.
                    setSpinner(view.findViewById(R.id.spinnerDetailLayanan), listItem, settings.srn_dtl_layanan) { item ->
                        settings.srn_dtl_layanan = item
                        // listItem maps items in order, so the index points at the matching row;
                        // with two rows of the same VITEM, the first row's VITEMDESC is used.
                        settings.srn_item_desc = items[listItem.indexOf(item)].optString("VITEMDESC")
                        view.findViewById<TextView>(R.id.textViewItemDesc).text = settings.srn_item_desc
                    }
                }
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                Log.d("Error", error)
                context?.let {
                    Toast.makeText(it, "Gagal memuat data layanan, silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Works as in step one: current is preselected by index, and items[position] is written back
     * on every reported selection, including the Spinner's first report after layout.
     */
    private fun setSpinner(spinner: Spinner, items: ArrayList<String>, current: String, onSelected: (String) -> Unit) {
        spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, items)
        if (items.contains(current)) spinner.setSelection(items.indexOf(current))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected(items[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
