/*
 * Lists the FAQ entries for one area and service. onCreate reads the "area" and "services" extras,
 * shows services as a category label and calls getListModule. getListModule posts both values to
 * GET_MODULE_FAQ through postArray. Each element of the array reply is parsed into a FAQModel, and
 * a matching flag is added to a parallel list. Both lists are then handed to ModuleListAdapter.
 * Object replies and failures are only logged, so the list stays empty in those cases.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Adapter.ModuleListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class ActivityFaqList : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq_list)

        supportActionBar?.title = "Pusat Bantuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val area = intent.getStringExtra("area")
        val services = intent.getStringExtra("services")

        findViewById<TextView>(R.id.textViewKategori).text = services
        // Tapping the category label opens FragmentFaqCategory as a bottom sheet over this screen.
        findViewById<TextView>(R.id.textViewKategori).setOnClickListener {
            val bottomSheet = FragmentFaqCategory()
            bottomSheet.show(supportFragmentManager, "BottomSheetDialog")
        }


        // Both extras must be present. If either is missing, `!!` throws during onCreate.
        getListModule(area!!, services!!)

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun getListModule(area: String, services: String){
        val data = arrayListOf("AHMITMES001_area" to area, "AHMITMES001_services" to services)

        var model = ArrayList<FAQModel>()
        // This list runs parallel to model with one flag per entry. Every flag is false, so every
        // row starts collapsed.
        val isExpandable = ArrayList<Boolean>()
        // postArray is used because the reply is expected to be a JSON array.
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_MODULE_FAQ, data, object: PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                // Each element is parsed in reply order. For example, three elements give three
                // models and isExpandable becomes [false, false, false], so index i in both lists
                // refers to the same row.
                for(articleItem in 0 until payload.length()){
                    val data: FAQModel = Gson().fromJson(payload.get(articleItem).toString(), FAQModel::class.java)
                    model.add(data)
                    isExpandable.add(false)
                }

                // The adapter is built only after every element is parsed. An empty array gives an
                // adapter with no rows.
                val manager = LinearLayoutManager(this@ActivityFaqList, RecyclerView.VERTICAL, false)
                val mAdapter = ModuleListAdapter(this@ActivityFaqList, model, isExpandable)
                findViewById<RecyclerView>(R.id.recyclerViewModule).layoutManager = manager
                findViewById<RecyclerView>(R.id.recyclerViewModule).adapter = mAdapter
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                // On failure no adapter is set, so the RecyclerView shows nothing.
                Log.d("Error", error)
            }

        })
    }



}
