/*
 * Shows all FAQ categories in a bottom sheet. onCreateView inflates the layout, sets the header
 * text and starts getArea with the inflated view before returning it. getArea posts the keyword
 * "all" to GET_MENU_CATEGORY_FAQ through postArray. Each element of the array reply is parsed with
 * Gson into a CategoryModel. The resulting list is then shown through CategoryAreaAdapter in a
 * vertical list. Object replies and failures are only logged, and the sheet stays without rows.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Adapter.CategoryAreaAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.CategoryModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class FragmentFaqCategory : BottomSheetDialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_faq_category, container, false)
        view.findViewById<TextView>(R.id.textViewHeader).text = "Semua Kategori"

        // The request starts before the view is returned. The reply fills the list through the
        // inflated view passed here.
        getArea(view)
        return view
    }

    private fun getArea(view: View){
        // "all" is sent as the keyword here and is also passed to CategoryAreaAdapter below.
        val data = arrayListOf("AHMITMES001_keyword" to "all")

        var model = ArrayList<CategoryModel>()
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_MENU_CATEGORY_FAQ, data, object: PusatBantuanNetworkingCallback{
            // Elements are added in reply order, so the row order matches the server's array.
            override fun onSuccessArray(payload: JSONArray) {
                for(articleItem in 0 until payload.length()){
                    val data: CategoryModel = Gson().fromJson(payload.get(articleItem).toString(), CategoryModel::class.java)
                    model.add(data)
                }

                // The RecyclerView is found through the view passed in, and the view's context
                // builds both the layout manager and the adapter.
                val manager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                val mAdapter = CategoryAreaAdapter(view.context, model, "all")
                view.findViewById<RecyclerView>(R.id.recyclerViewKategori).layoutManager = manager
                view.findViewById<RecyclerView>(R.id.recyclerViewKategori).adapter = mAdapter
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                Log.d("Error", error)
            }

        })
    }

}
