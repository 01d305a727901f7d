/*
 * Shows a help-center FAQ screen. It starts with a popular-FAQ list passed in through the intent,
 * and a search box sends submitted keywords to the help-center networking service. Both paths
 * share one content layout, one header TextView and one RecyclerView, and each path rewrites the
 * header text, the visibility and the adapter in place. getTopFaq must run after onCreate has read
 * dataTopFaq, because it dereferences that value with !!. A failed search or a cleared query falls
 * back to the popular list.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.PusatBantuan.Adapter.FaqListAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.PopularFaqAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class ActivityFaq : AppCompatActivity() {
    /**
     * Set once in onCreate from the "dataTopFaq" extra and then reused each time the popular list
     * is rebuilt.
     */
    var dataTopFaq: ArrayList<FAQModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        supportActionBar?.title = "Pusat Bantuan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val searchView = findViewById<SearchView>(R.id.searchViewFaq)
        // Opens the search field already expanded, so the user does not have to tap the search
        // icon first.
        searchView.isIconified = false
        // If the extra is missing, this cast of null to a non-null list throws.
        dataTopFaq = intent.getSerializableExtra("dataTopFaq") as ArrayList<FAQModel>
        getTopFaq()
        getSearchResult()
        val searchClose = findViewById<TextView>(R.id.textViewBatal)
        // The cancel text behaves exactly like the Up arrow.
        searchClose.setOnClickListener { onSupportNavigateUp() }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0)
        return super.onSupportNavigateUp()
    }

    private fun getTopFaq() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // A fresh adapter is built on every call, so returning from search results redraws the
        // original popular items.
        val adapter = PopularFaqAdapter(dataTopFaq!!, this)

        val faqHeader = findViewById<TextView>(R.id.textViewSearchHeader)

        faqHeader.text = "Pencarian Terpopuler"

        val contentLayout = findViewById<LinearLayout>(R.id.linearLayoutContent)

        contentLayout.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerViewContent).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerViewContent).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.recyclerViewContent).adapter = adapter
    }

    /**
     * The keyword is sent under the parameter name AHMITMES001_keyword.
     */
    private fun getSearchFaq(keyword: String) {
        val params = ArrayList<Pair<String, String>>()
        val searchFaq: ArrayList<FAQModel> = ArrayList()

        val contentLayout = findViewById<LinearLayout>(R.id.linearLayoutContent)

        // The content stays hidden while the request is pending; the callbacks make it visible
        // again.
        contentLayout.visibility = View.GONE

        params.addAll(
            arrayOf(
                Pair("AHMITMES001_keyword", keyword)
            )
        )

        PusatBantuanNetworking.postArray(
            PusatBantuanNetworking.Endpoint.GET_SEARCH_FAQ,
            params,
            object : PusatBantuanNetworkingCallback {
                // A plain object payload is treated as "no results": the header shows the
                // not-found message and the list is hidden.
                override fun onSuccess(payload: JSONObject) {

                    val contentLayout = findViewById<LinearLayout>(R.id.linearLayoutContent)

                    contentLayout.visibility = View.VISIBLE

                    val faqHeader = findViewById<TextView>(R.id.textViewSearchHeader)

                    faqHeader.text = "Hasil Pencarian '$keyword' tidak ditemukan"

                    findViewById<RecyclerView>(R.id.recyclerViewContent).visibility = View.GONE

                    Log.d("Message:", "Success")
                }

                // Each array element is turned back into a string and parsed with Gson into a
                // FAQModel.
                override fun onSuccessArray(payload: JSONArray) {
                    for (i in 0 until payload.length()) {
                        val data = Gson().fromJson<FAQModel>(
                            payload.get(i).toString(),
                            FAQModel::class.java
                        )

                        searchFaq.add(data)
                    }

                    val contentLayout = findViewById<LinearLayout>(R.id.linearLayoutContent)

                    contentLayout.visibility = View.VISIBLE

                    // When the array is empty, only the content layout is re-shown, so the header
                    // and list keep whatever they displayed before.
                    if (searchFaq.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.recyclerViewContent).visibility =
                            View.VISIBLE

                        val faqHeader = findViewById<TextView>(R.id.textViewSearchHeader)

                        faqHeader.text = "Hasil Pencarian '$keyword'"

                        val layoutManager = LinearLayoutManager(
                            this@ActivityFaq,
                            LinearLayoutManager.VERTICAL,
                            false
                        )

                        // Replacing the adapter swaps the popular list out for the search results
                        // in the same RecyclerView.
                        val faqListAdapter =
                            FaqListAdapter(this@ActivityFaq, searchFaq)

                        findViewById<RecyclerView>(R.id.recyclerViewContent).layoutManager =
                            layoutManager
                        findViewById<RecyclerView>(R.id.recyclerViewContent).adapter =
                            faqListAdapter
                    }
                }

                override fun onFailure(error: String) {
                    Log.d("Error: ", error)
                    // Restores the popular list, which also makes the hidden content layout
                    // visible again.
                    getTopFaq()
                }
            })
    }

    private fun getSearchResult() {
        val searchView = findViewById<SearchView>(R.id.searchViewFaq)

        // These are the framework SearchView's internal view ids, looked up by name at runtime.
        val searchPlate =
            findViewById<View>(searchView.resources.getIdentifier("search_plate", "id", "android"))
        searchPlate.setBackgroundColor(Color.TRANSPARENT)

        val searchMagIcon =
            findViewById<View>(searchView.resources.getIdentifier("search_mag_icon", "id", "android")) as ImageView
        // Layout params are in pixels, so the icon is 50 px square whatever the screen density.
        searchMagIcon.layoutParams.height = 50
        searchMagIcon.layoutParams.width = 50
        val drawableMag = searchMagIcon.drawable
        DrawableCompat.setTint(drawableMag, Color.parseColor("#e01d26"))
        searchMagIcon.setImageDrawable(drawableMag)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Requests go out only on submit, and clearing focus here ends editing once the search
            // starts.
            override fun onQueryTextSubmit(query: String): Boolean {
                getSearchFaq(query)

                searchView.clearFocus()

                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Returning false leaves typing to SearchView's default handling, so individual
                // keystrokes never trigger a request.
                return false
            }
        })

        val searchClose =
            findViewById<View>(searchView.resources.getIdentifier("search_close_btn", "id", "android")) as ImageView
        val searchEditText =
            findViewById<View>(searchView.resources.getIdentifier("search_src_text", "id", "android")) as EditText

        // Clearing the query restores the popular FAQ list
        searchClose.setOnClickListener {
            // This listener replaces the close button's own click behaviour, so the text and focus
            // are cleared by hand before the popular list is shown.
            searchEditText.setText("")
            searchView.clearFocus()
            getTopFaq()
        }
    }
}
