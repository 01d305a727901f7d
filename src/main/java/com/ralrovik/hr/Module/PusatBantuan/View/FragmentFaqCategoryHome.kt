/*
 * Shows a bottom sheet that lists FAQ categories for one area. When its view is created it posts
 * the area to the category endpoint. On an array response it turns each element into an FAQModel
 * with Gson and fills a four-column grid under a header naming the area. Object responses and
 * failures are only logged, so the grid stays empty.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Adapter.CategoryAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class FragmentFaqCategoryHome() : BottomSheetDialogFragment() {
    // The area is kept in the arguments, so the sheet is made again after a rotation.
    constructor(area: String) : this() { arguments = Bundle().apply { putString("area", area) } }
    /**
     * Needs arguments holding "area". Made with only the no-argument constructor it has none, so
     * reading this throws.
     */
    val area: String get() = requireArguments().getString("area")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_faq_category_home, container, false)
        // A request is sent on every view creation. The callback keeps this inflated view and
        // fills it, not any later one.
        getCategory(view, area)
        return view
    }

    private fun getCategory(view: View, area: String) {
        val params = arrayListOf<Pair<String, String>>()
        // Filled only inside onSuccessArray and passed to the adapter once every element is
        // parsed.
        val dataCategory = arrayListOf<FAQModel>()
        params.addAll(
            arrayOf(
                Pair("AHMITMES001_area", area)
            )
        )
        PusatBantuanNetworking.postArray(
            PusatBantuanNetworking.Endpoint.GET_CATEGORY_FAQ,
            params,
            object : PusatBantuanNetworkingCallback {
                // An object payload is not shown, so the sheet keeps no categories.
                override fun onSuccess(payload: JSONObject) {
                    Log.d("Message (Kategori) :", "Success")
                }

                override fun onSuccessArray(payload: JSONArray) {
                    val len = payload.length()
                    // Each element is turned back into text and read by Gson, so three JSON
                    // objects give three models in the same order.
                    for (i in 0 until len) {
                        val gson = Gson()
                        val json = gson.fromJson(payload[i].toString(), FAQModel::class.java)
                        dataCategory.add(json)
                    }
                    // Four spans per row, so ten categories take three rows.
                    val layoutManager = GridLayoutManager(view.context, 4)
                    val adapter = CategoryAdapter(view.context, dataCategory)
                    view
                        .findViewById<TextView>(R.id.textViewHeader).text = "Semua Kategori " + area
                    view
                        .findViewById<RecyclerView>(R.id.recyclerViewKategori).layoutManager =
                        layoutManager
                    view
                        .findViewById<RecyclerView>(R.id.recyclerViewKategori).adapter =
                        adapter

                }

                // Nothing is shown to the user; the header keeps its layout text.
                override fun onFailure(error: String) {
                    Log.d("Error, GetKategori: ", error)
                }
            })
    }

}
