/*
 * Shows a help screen that, once an access token is obtained, loads announcements, popular FAQs,
 * FAQ categories and a carousel of request menus through PusatBantuanNetworking. onCreate gets the
 * token, then getInit sends four requests at once, and the category response is what finally
 * reveals the content. The menu carousel comes from a chain: getTicketResolvedStatus sets
 * isResolvedExist, then getUserRole decides whether getAllTransaction adds a third item. The
 * create button stays disabled while the initial-data request runs, and that request's response
 * fills settings before the create screen opens.
 */
package com.ralrovik.hr.Module.PusatBantuan.View

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PusatBantuan.Adapter.CategoryAreaAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.PopularFaqAdapter
import com.ralrovik.hr.Module.PusatBantuan.Adapter.TransactionAdapter
import com.ralrovik.hr.Module.PusatBantuan.Model.CategoryModel
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.Model.InfoPentingModel
import com.ralrovik.hr.Module.PusatBantuan.Model.MenuModel
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.Module.PusatBantuan.View.SRN.ActivitySrnCreate
import com.ralrovik.hr.Module.TicketByUser.View.ActivitySurveyTicket
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_pusat_bantuan.*

import libs.mjn.prettydialog.PrettyDialog

import org.json.JSONArray
import org.json.JSONObject

import java.io.Serializable

class ActivityPusatBantuan : AppCompatActivity() {

    /**
     * Filled by getTopFaq and shared by the popular-FAQ adapter and the FAQ screen that
     * showFaqPopup opens. It is emptied at the start of each reload, so a tap before the response
     * arrives passes an empty list.
     */
    val dataTopFaq = arrayListOf<FAQModel>()
    /**
     * Set by getTicketResolvedStatus before getUserRole runs, then read when getAllTransaction
     * builds the TransactionAdapter. It is false after a success object and true after a failure
     * with an empty error message.
     */
    var isResolvedExist: Boolean = false
    /**
     * A single shared instance, so initRecyclerView can remove it before adding it and the
     * carousel keeps exactly one copy however many times it is rebuilt.
     */
    private val centerScrollListener = CenterScrollListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pusat_bantuan)
        val title = intent.getStringExtra("title")
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Stays visible until the category request finishes or a failure path hides it.
        progressBarPusbat.show()
        // Every request needs the token, so the page loads and the pull-to-refresh listener is
        // attached only after the token call reports success.
        PusatBantuanNetworking.getAccessToken {
            if (it) {
                getInit()
                refreshPage()
            } else {
                progressBarPusbat.hide()
                showWarning(this@ActivityPusatBantuan, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
            }
        }

    }

    override fun onResume() {
        // Runs on every return to the screen, so the carousel is rebuilt with the current resolved
        // status. On first start it runs alongside the call made from getInit.
        getTicketResolvedStatus()
        super.onResume()
    }

    private fun refreshPage() {
        swipeRefreshPusatBantuan.setOnRefreshListener {
            getInit()
            // The swipe indicator is cleared at once rather than after the responses arrive. The
            // content stays hidden until the category list comes back.
            swipeRefreshPusatBantuan.isRefreshing = false
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // onBackPressed finishes the screen the same way the system back button does.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun getInit() {
        val gf = GlobalFunctions()
        // When offline, no request is sent; the progress bar is hidden and the connection error is
        // shown instead.
        val isConnected = gf.checkInternetConnection(this@ActivityPusatBantuan)
        // Hidden here and made visible again only when getMenuCategory succeeds.
        scrollViewContent.visibility = GONE
        if (isConnected) {
            // The four requests go out together and may finish in any order; only the category
            // response reveals the page.
            getInfoPenting()
            getTopFaq()
            getTicketResolvedStatus()
            getMenuCategory()
            // The field only opens the FAQ screen; it is not used for typing on this screen.
            editTextKeyword.setOnClickListener {
                showFaqPopup()
            }

            btnCreateSrn.setOnClickListener {
                // Cleared so an old phone or location cannot carry over if the initial-data
                // request fails.
                settings.srn_phone = ""
                settings.srn_loc = ""
                // Disabled until getTicketInitialData ends, which blocks duplicate requests from
                // repeated taps. Both success (through createSrn) and failure enable it again.
                btnCreateSrn.isClickable = false
                btnCreateSrn.isEnabled = false
                getTicketInitialData()
            }
        } else {
            progressBarPusbat.hide()
            GlobalFunctions().showInternetError(this@ActivityPusatBantuan)
        }
    }

    private fun getInfoPenting() {
        val params = mutableListOf<Pair<String, String>>()
        val infoPentingList = arrayListOf<InfoPentingModel>()
        // Both panel variants start hidden and stay hidden when the list comes back empty.
        relativeLayoutInfoPenting.visibility = GONE
        relativeLayoutInfoPentingClosed.visibility = GONE

        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_INFO_PENTING, params, object : PusatBantuanNetworkingCallback{
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()) {
                    val resultSrn = Gson().fromJson(payload.get(i).toString(), InfoPentingModel::class.java)
                    // The !! below throws if VPROBDESC is null.
                    val desc = resultSrn.VPROBDESC
                    // Long descriptions are split into several slides of about 160 characters
                    if (desc!!.length > 160) {
                        // The first slide ends at the first space at or after 160, or at the end
                        // of a text with no such space.
                        var j = desc.indexOf(" ", 160).let { if (it < 0) desc.length else it }
                        infoPentingList.add(InfoPentingModel(
                                NPROBID = resultSrn.NPROBID,
                                VPROBDESC = desc.substring(0, j)
                        ))
                        // Each pass starts a slide just after the previous cut and cuts it at the
                        // first space 160 characters on, or at the end of the text.
                        while (j < desc.length) {
                            // Example: a 400-character text whose spaces after 160 fall at 163 and
                            // 330. The first slide is characters 0–162. Here end = indexOf(" ",
                            // 324) = 330, giving 164–329. The search from 491 then finds nothing,
                            // so the last slide is 331–399, and j = 400 ends the loop.
                            val end = desc.indexOf(" ", j + 161).let { if (it < 0) desc.length else it }
                            // The +1 skips the space at the cut, so no slide begins with it. Every
                            // slide except the last holds at least 160 characters.
                            val part = desc.substring(j + 1, end)
                            j = end
                            // Follow-on slides carry NPROBID + 1, while the first slide keeps the
                            // parsed value.
                            infoPentingList.add(InfoPentingModel(
                                    NPROBID = resultSrn.NPROBID + 1,
                                    VPROBDESC = part
                            ))

                        }
                    } else {
                        // A short text is added as parsed, as one slide.
                        infoPentingList.add(resultSrn)
                    }
                }
                if (!infoPentingList.isNullOrEmpty()) {
                    relativeLayoutInfoPenting.visibility = VISIBLE
                    // More than one slide, including a single long text split into several, gets
                    // the prev/next slider. A lone slide hides both arrows.
                    if (infoPentingList.size > 1) {
                        getInfoPentingSlider(infoPentingList)
                    } else {
                        buttonNext.visibility = GONE
                        buttonPrev.visibility = GONE
                        textViewInfoPenting.text = infoPentingList[0].VPROBDESC
                    }
                    // btnInfoPentingOpen hides the full panel and shows the closed bar;
                    // btnInfoPentingClosed does the reverse.
                    btnInfoPentingOpen.setOnClickListener {
                        relativeLayoutInfoPenting.visibility = GONE
                        relativeLayoutInfoPentingClosed.visibility = VISIBLE
                    }
                    btnInfoPentingClosed.setOnClickListener {
                        relativeLayoutInfoPenting.visibility = VISIBLE
                        relativeLayoutInfoPentingClosed.visibility = GONE
                    }
                    // Enlarge the touch area of the close button
                    val parent = btnInfoPentingClosed.parent as View
                    // Posted so it runs after layout, when getHitRect returns real bounds in the
                    // parent's coordinates. The area grows 50 pixels on each side, so a 40×40
                    // button gets a 140×140 touch area. A parent holds only one TouchDelegate, so
                    // this replaces any earlier one.
                    parent.post {
                        val bounds = Rect()
                        btnInfoPentingClosed.getHitRect(bounds)
                        bounds.top -= 50
                        bounds.bottom += 50
                        bounds.left -= 50
                        bounds.right += 50
                        parent.touchDelegate = TouchDelegate(bounds, btnInfoPentingClosed)
                    }

                }
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                Log.d("Error", error)
            }
        })
    }

    fun getInfoPentingSlider(listInfoPenting: ArrayList<InfoPentingModel>) {
        // index and max are captured by both listeners, so the position persists between taps and
        // resets only when the slider is rebuilt.
        var index = 0
        var max = listInfoPenting.size - 1
        textViewInfoPenting.text = listInfoPenting[index].VPROBDESC
        buttonNext.setOnClickListener {
            // Wraps around: with 3 slides (max 2), Next from index 2 goes to 0.
            if (index < max) index++ else index = 0
            val animNextToPrev = AnimationUtils.loadAnimation(applicationContext, R.anim.slidefromright)
            textViewInfoPenting.startAnimation(animNextToPrev)
            textViewInfoPenting.text = listInfoPenting[index].VPROBDESC
        }
        buttonPrev.setOnClickListener {
            // With 3 slides, Prev from index 0 jumps to 2.
            if (index > 0) index-- else index = max
            val animPrevToNext = AnimationUtils.loadAnimation(applicationContext, R.anim.slidefromleft)
            textViewInfoPenting.startAnimation(animPrevToNext)
            textViewInfoPenting.text = listInfoPenting[index].VPROBDESC
        }
    }

    private fun getTopFaq() {
        val params = mutableListOf<Pair<String, String>>()
        // Cleared before the request so a reload does not append duplicates.
        dataTopFaq.clear()
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_TOP_FAQ, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()) {
                    val resultSrn = Gson().fromJson(payload.get(i).toString(), FAQModel::class.java)
                    dataTopFaq.add(resultSrn)
                }
                // A new layout manager and adapter are created around the same list on each load.
                val layoutManagerFaq = LinearLayoutManager(this@ActivityPusatBantuan, LinearLayoutManager.HORIZONTAL, false)
                val adapter = PopularFaqAdapter(dataTopFaq, this@ActivityPusatBantuan)
                recyclerViewPopularFaq.layoutManager = layoutManagerFaq
                recyclerViewPopularFaq.adapter = adapter
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message:", "Success")
            }

            override fun onFailure(error: String) {
                Log.d("Error: ", error)
            }

        })
    }

    private fun showFaqPopup() {
        val intent = Intent(this@ActivityPusatBantuan, ActivityFaq::class.java)
        // The cast relies on ArrayList being Serializable; the list is sent as it stands at the
        // moment of the tap.
        intent.putExtra("dataTopFaq", dataTopFaq as Serializable)
        startActivity(intent)
        // Zero animation ids switch screens with no transition.
        overridePendingTransition(0, 0)
    }

    private fun createSrn() {
        // Reached only from the initial-data success path, after the phone and site have been
        // stored in settings.
        progressBarPusbat.hide()
        startActivity(Intent(this@ActivityPusatBantuan, ActivitySrnCreate::class.java))
        btnCreateSrn.isClickable = true
        btnCreateSrn.isEnabled = true
    }

    fun getTicketInitialData() {
        progressBarPusbat.show()
        val params = mutableListOf<Pair<String, String>>()
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_INITIAL_DATA, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Success", "success")
            }

            override fun onSuccess(payload: JSONObject) {
                // optString yields an empty string when a key is missing, so settings may then
                // hold empty values.
                val phone = payload.optString("AHMITISM030_vphone")
                val site = payload.optString("AHMITISM030_vsite")
                settings.srn_phone = phone
                settings.srn_loc = site
                createSrn()
            }

            // Restores the button and hides the progress bar so the user can try again.
            override fun onFailure(error: String) {
                btnCreateSrn.isClickable = true
                btnCreateSrn.isEnabled = true
                progressBarPusbat.hide()
                showWarning(this@ActivityPusatBantuan, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                Log.d("Error", error)

            }

        }, true)
    }

    fun showPopupSurvei() {
        // A cancelable dialog whose survey button opens ActivitySurveyTicket and then closes the
        // dialog.
        val dialog = Dialog(this@ActivityPusatBantuan)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.popup_isi_survey)
        val buttonIsiSurvei = dialog.findViewById<AppCompatButton>(R.id.buttonIsiSurvei)
        buttonIsiSurvei.setOnClickListener {
            val intent = Intent(this@ActivityPusatBantuan, ActivitySurveyTicket::class.java)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun getTicketResolvedStatus() {
        val params = mutableListOf<Pair<String, String>>()
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.CHECK_SRN_RESOLVE, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.v("Success", "Success")
            }

            // A JSON object response sets the flag to false, and getUserRole then rebuilds the
            // menu.
            override fun onSuccess(payload: JSONObject) {
                isResolvedExist = false
                getUserRole()
            }

            override fun onFailure(error: String) {
                // An empty error message counts as the resolved case and still goes on to build
                // the menu. Any other error stops here with a warning and leaves the carousel as
                // it was.
                if (error.isEmpty()) {
                    isResolvedExist = true
                    getUserRole()
                } else {
                    showWarning(this@ActivityPusatBantuan, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                }
            }

        }, true)
    }

    private fun getUserRole() {
        val params = mutableListOf<Pair<String, String>>()
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.GET_USER_ROLES, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")

            }

            // Success marks the user as budget office, so getAllTransaction(true) adds the third
            // menu item.
            override fun onSuccess(payload: JSONObject) {
                getAllTransaction(true)
            }

            override fun onFailure(error: String) {
                // Bukan budget office
                getAllTransaction()
                Log.d("Message", "Bukan Budget Officer")

            }

        })
    }

    /**
     * Builds two items, or three when budgetOffice is true. isResolvedExist must already be set,
     * because the adapter receives its value when it is constructed.
     */
    private fun getAllTransaction(budgetOffice: Boolean = false) {
        val listMenu = arrayListOf<MenuModel>()
        listMenu.add(MenuModel(
                menuName = "Pengaduan Layanan",
                menuIcon = R.drawable.ic_srn
        ))
        listMenu.add(MenuModel(
                menuName = "Permintaan Akses Layanan",
                menuIcon = R.drawable.ic_sar
        ))
        if (budgetOffice) {
            listMenu.add(MenuModel(
                    menuName = "Pengadaan Perangkat IT ",
                    menuIcon = R.drawable.ic_frp
            ))
        }

        val adapter = TransactionAdapter(this, listMenu, isResolvedExist)

        // A fresh CarouselLayoutManager is created on each rebuild.
        initRecyclerView(recyclerViewTransaksi, CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true), adapter)

    }

    private fun initRecyclerView(recyclerView: RecyclerView,
                                 carouselLayoutManager: CarouselLayoutManager,
                                 adapter: TransactionAdapter) {

        carouselLayoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
        recyclerView.layoutManager = carouselLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Removing the listener first keeps a single instance attached across rebuilds from
        // onResume and refresh.
        recyclerView.removeOnScrollListener(centerScrollListener)
        recyclerView.addOnScrollListener(centerScrollListener)

    }

    private fun getMenuCategory() {
        val params = mutableListOf<Pair<String, String>>()
        val dataArea = arrayListOf<CategoryModel>()
        // The same "home" keyword is also passed to CategoryAreaAdapter.
        params.addAll(arrayOf(
                Pair("AHMITMES001_keyword", "home")
        ))
        PusatBantuanNetworking.postArray(PusatBantuanNetworking.Endpoint.GET_MENU_CATEGORY_FAQ, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                for (i in 0 until payload.length()) {
                    val resultSrn = Gson().fromJson(payload.get(i).toString(), CategoryModel::class.java)
                    dataArea.add(resultSrn)
                }
                val layoutManagerCategory = LinearLayoutManager(this@ActivityPusatBantuan, LinearLayoutManager.VERTICAL, false)
                val adapter = CategoryAreaAdapter(this@ActivityPusatBantuan, dataArea, "home")
                recyclerViewKategori.layoutManager = layoutManagerCategory
                recyclerViewKategori.adapter = adapter
                // The only success path that hides the progress bar and reveals the content. The
                // page appears once categories arrive, even if other requests are still pending.
                progressBarPusbat.hide()
                scrollViewContent.visibility = VISIBLE
            }

            override fun onSuccess(payload: JSONObject) {
                Log.d("Message", "Success")
            }

            override fun onFailure(error: String) {
                // Failure hides the progress bar but leaves the content hidden.
                progressBarPusbat.hide()
                showWarning(this@ActivityPusatBantuan, "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi")
                Log.d("Error", error)
            }
        })
    }

    /**
     * Used by every failure path; cancelOnTouchOutside defaults to true.
     */
    fun showWarning(context: Context, message: String, cancelOnTouchOutside: Boolean = true) {
        PrettyDialog(context).let {
            it.setCanceledOnTouchOutside(cancelOnTouchOutside)
            it.setTitle("Perhatian").setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null).setMessage(message).
                    addButton("OK", R.color.pdlg_color_white, R.color.colorOrange) {
                        // `it` here refers to the PrettyDialog from let, so OK closes the dialog.
                        it.dismiss()
                    }.show()
        }
    }


}
