package com.ralrovik.hr.Module.Home.View

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.ralrovik.hr.getSettings
import com.ralrovik.hr.setSettings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Module.Attendance.View.ActivityAttendanceReader
import com.ralrovik.hr.Module.Attendance.View.ActivityKehadiran
import com.ralrovik.hr.Module.Berita.Adapter.NewsHomeAdapter
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Berita.View.ActivityNews
import com.ralrovik.hr.Module.DataPersonal.View.ActivityDataPersonal
import com.ralrovik.hr.Module.Epayslip.View.ActivityEPayslip
import com.ralrovik.hr.Module.Evoucher.view.activity.ListVoucher
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasi
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.Module.Home.Adapter.MenuAdapter
import com.ralrovik.hr.Module.Home.Adapter.WidgetHomeAdapter
import com.ralrovik.hr.Module.Home.Model.LeaveInfoModel
import com.ralrovik.hr.Module.Home.Model.MedicalModel
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.Module.Home.Model.PresenceModel
import com.ralrovik.hr.Module.Home.Model.ShiftModel
import com.ralrovik.hr.Module.Home.Model.WidgetModel
import com.ralrovik.hr.Module.Inbox.Model.ApprovalModel
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.ActivityListInnovation
import com.ralrovik.hr.Module.MCU.View.ActivityMenuMCU
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendanceListPlan
import com.ralrovik.hr.Module.PKB.view.ActivityPKB
import com.ralrovik.hr.Module.PPH21.View.ActivityPPH21
import com.ralrovik.hr.Module.Pengaturan.View.ActivitySettings
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.Module.SuratKeterangan.View.ActivitySuratKeterangan
import com.ralrovik.hr.Module.TrainingInvitation.View.ActivityHRTrainingInvitation
import com.ralrovik.hr.Module.Transportasi.View.ActivityTabTransportasi
import com.ralrovik.hr.R
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.mikhaellopez.circularimageview.CircularImageView
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class FragmentHome : Fragment() {
    val TAG = "FRAGMENTHOME"

    var viewFragment: View? = null
    var navigation: BottomNavigationView? = null

    private val handler: Handler = Handler()
    private var run = true
    var swipeRefresh: SwipeRefreshLayout? = null

    private var dots: Array<ImageView?>? = null
    var dotscount = 0
    private var timer: Timer? = null

    var adapter: WidgetHomeAdapter? = null

    var textViewNRP: TextView? = null
    private var lastPositionWidget = 0
    private var INVALID_POSITION = -1
    private var refreshStatus = false
    private var timerNews: Timer? = null
    private var timerTask: TimerTask? = null

    lateinit var activityMain: Activity
    var hostActivity: FragmentActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_home, container, false)

        hostActivity = activity as FragmentActivity

        // The host must be ActivityMain, or these casts throw ClassCastException. The navigation
        // bar and refresh layout belong to the activity, not to this fragment's layout.
        activityMain = activity as ActivityMain
        navigation = activityMain.findViewById<View>(R.id.navigation) as BottomNavigationView
        swipeRefresh = activityMain.findViewById<View>(R.id.swipeRefresh) as SwipeRefreshLayout
        swipeRefresh!!.isEnabled = true

        viewFragment!!.findViewById<CircularImageView>(R.id.imageViewProfile).setImageResource(R.drawable.user)

        // Restored state wires up swipe-to-refresh here as well. onResume does the same on every
        // resume, so the listener is reinstalled and the menu rebuilt each time.
        if (savedInstanceState != null) {
            refreshPage(viewFragment!!)
        }
        createMenu(viewFragment!!)
        selectImage(viewFragment!!)
        getAllDataHome(viewFragment!!)
        goToPageNews(viewFragment!!)
        checkAbsensi(viewFragment!!)

        return viewFragment!!
    }

    private fun refreshPage(view: View) {
        createMenu(view)
        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // While this flag is set, the cached profile picture is reused, no second slider
                // timer is started, and the carousel restores its last centred card.
                refreshStatus = true
                getAllDataHome(view)
                swipeRefresh!!.isRefreshing = false
            }
        })
    }

    fun setProfileMenu(view: View) {
        val textViewNRP = view.findViewById<TextView>(R.id.textViewNRP)
        textViewNRP.setText(getSettings().nrp)

        val textViewName = view.findViewById<TextView>(R.id.textViewName)
        textViewName.setText(getSettings().nama)
    }

    private fun getAllDataHome(view: View) {
        // Without a connection, the user is logged out instead of being shown cached data.
        if (GlobalFunctions().checkInternetConnection(view.context)) {
            navigation!!.visibility = View.GONE

            doAsync(task = HomeDataLoader(this, view))
        } else {
            GlobalFunctions().logoutApplication(view.context, activityMain)
        }
    }

    fun getShiftEmployee(view: View) {
        var shiftLoaded = false
        var shiftPlan: ShiftModel? = null
        var listShiftList = ArrayList<PresenceModel>()
        doAsync(task = ShiftEmployeeLoader(this, Ref.ObjectRef(), Ref.ObjectRef(), Ref.BooleanRef(), view))

        doAsync() {
            // TAP is 3 when the first presence entry is a business trip. It is 2 when the shift
            // plan is active and its latitude is not the string "0". Every other case, including
            // an empty list or a null plan, gives 1.
            if (listShiftList.size > 0) {
                if (listShiftList[0].status == "BUSINESS TRIP") {
                    Constants().TAP = 3
                } else if (shiftPlan?.status == true) {
                    if (shiftPlan?.latitude != "0") {
                        Constants().TAP = 2
                    } else {
                        Constants().TAP = 1
                    }
                } else {
                    Constants().TAP = 1
                }
            } else {
                Constants().TAP = 1
            }

            uiThread {
                GlobalFunctions().isAllLoadedPageMain(
                    true,
                    shiftLoaded,
                    view,
                    GlobalFunctions().MAIN_FRAGMENT
                )
            }
        }
    }

    fun getAllWidget(view: View) {
        view.findViewById<AVLoadingIndicatorView>(R.id.progressBarWidget).visibility = View.VISIBLE

        var listOfInfoCuti: ArrayList<LeaveInfoModel>? = null
        var listOfPersetujuan: ArrayList<ApprovalModel>? = null
        var listOfPengobatan: ArrayList<MedicalModel>? = null
        var listOfKehadiran: ArrayList<PresenceModel>? = null
        var isLoaded = false
        doAsync(task = WidgetLoader(this, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.BooleanRef(), view))

        doAsync() {
            uiThread {
                // The leave and presence lists fall back to empty lists. The approval and medical
                // lists are passed through as they are, including null.
                createWidget(
                    view,
                    listOfInfoCuti ?: ArrayList(),
                    listOfPersetujuan,
                    listOfPengobatan,
                    listOfKehadiran ?: ArrayList()
                )
                GlobalFunctions().isAllLoadedPageMain(true, isLoaded, view, GlobalFunctions().MAIN_FRAGMENT)
            }
        }
    }

    fun getInfoProfile(view: View) {
        var isFetched = false
        // The profile is fetched only when name or NRP is missing from settings. Otherwise the
        // cached values are shown straight away. When offline, an error is shown and the labels
        // stay unset.
        if (getSettings().nama == "" || getSettings().nrp == "") {
            if (GlobalFunctions().checkInternetConnection(view.context)) {
                doAsync() {
                    SendRequestPost().post(GlobalFunctions().getInfoProfile(), JSONObject()) {
                        if (it.isSuccess) {
                            val json = JSONObject(it.result).getJSONObject(Constants().KEY_RESULT)
                            setSettings(
                                SettingModel(
                                    nrp = json.getString(Constants().KEY_NRP),
                                    nama = json.getString(Constants().KEY_NAMA)
                                )
                            )
                        }
                    }
                    uiThread {
                        setProfileMenu(view)
                        GlobalFunctions().isAllLoadedPageMain(
                            true,
                            isFetched,
                            view,
                            GlobalFunctions().MAIN_FRAGMENT
                        )
                    }
                }
            } else {
                GlobalFunctions().showInternetError(view.context)
            }
        } else {
            setProfileMenu(view)
        }
    }

    fun getAllNews(view: View) {
        view.findViewById<ViewPager>(R.id.viewPagerNews).visibility = View.INVISIBLE
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressNews).visibility = View.VISIBLE
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressNews).startShimmerAnimation()
        doAsync {
            var listOfNews = ArrayList<NewsModel>()

            var params = Constants().FILTER_PAGINATION_NEWS
            val body = HashMap<String, String>()
            params.put(Constants().KEY_DEFAULT_FILTER_PAGINATION_NEWS, "")
            // Limits the query to highlighted news items only.
            body.put(Constants().KEY_FILTERS_PAGINATION_NEWS, "[{ \"is_highlight\": true }]")

            SendRequestGraphQL(getSettings().accessToken).graphql(Constants().URL_GRAPHQL_ALL_NEWS, params,body) {
                if (it.isSuccess) {
                    val data = Gson().fromJson(it.result, BeritaModel::class.java)

                    // Throws if the response has no allNews or styledata. The exception is raised
                    // inside the request callback.
                    for (allNews in data.allNews?.styledata!!){
                        listOfNews.add(
                                NewsModel(
                                        id = allNews?.id,
                                        image = allNews?.banner,
                                        url = allNews?.startUrl,
                                        title = allNews?.title,
                                        developer = allNews?.subTitle,
                                        description = Html.fromHtml(allNews?.shortDescription).toString(),
                                        htmlDescription = allNews?.body,
                                        publish = convertDate(allNews?.publicationDate, 14),
                                        isActive = allNews.isActive,
                                        URLImage1 = allNews.imageCaption1,
                                        URLImage2 = allNews.imageCaption2,
                                        URLImage3 = allNews.imageCaption3,
                                        isHighlight = allNews.isHighlight
                                )
                        )
                    }
                }
            }

            uiThread {
                createNews(view, listOfNews)
                GlobalFunctions().isAllLoadedPageMain(
                    true,
                    false,
                    view,
                    GlobalFunctions().MAIN_FRAGMENT
                )
            }
        }
    }

    fun getProfilePicture(view: View) {
        var bitmapResult: Bitmap? = null
        var profilePictureLoaded = false
        view.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.VISIBLE
        // A fetch happens only when no picture is cached and this is not a swipe refresh.
        // Otherwise the cached Base64 string is decoded, or the default avatar is shown when the
        // cache is empty.
        if (getSettings().profilePicture == "" && !refreshStatus) {
            var profilePicture = ""
            doAsync() {
                var json: JSONObject
                SendRequestPost().post(Constants().URL_GET_PROFILE_PICTURE, JSONObject()) {
                    if (it.isSuccess) {
                        json = JSONObject(it.result).getJSONObject(Constants().KEY_RESULT)

                        // An empty result object is stored as an empty string, so later loads show
                        // the default avatar without fetching again.
                        if (json.length() == 0) {
                            setSettings(SettingModel(profilePicture = ""))
                        } else {
                            profilePicture = json.getString(Constants().KEY_PROFILE_PICTURE)
                            setSettings(SettingModel(profilePicture = profilePicture))
                        }
                    }
                }
                uiThread {
                    if (profilePicture != "") {
                        bitmapResult = GlobalFunctions().convertImage(profilePicture)
                        view.findViewById<CircularImageView>(R.id.imageViewProfile)
                            .setImageBitmap(bitmapResult)
                    } else {
                        view.findViewById<CircularImageView>(R.id.imageViewProfile)
                            .setImageResource(R.drawable.user)
                    }
                    view.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
                    GlobalFunctions().isAllLoadedPageMain(
                        true,
                        profilePictureLoaded,
                        view,
                        GlobalFunctions().MAIN_FRAGMENT
                    )
                }
            }
        } else {
            if (getSettings().profilePicture != "") {
                bitmapResult = GlobalFunctions().convertImage(getSettings().profilePicture!!)
                view.findViewById<CircularImageView>(R.id.imageViewProfile)
                    .setImageBitmap(bitmapResult)
            } else {
                view.findViewById<CircularImageView>(R.id.imageViewProfile)
                    .setImageResource(R.drawable.user)
            }
            view.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
        }
    }

    private fun goToPageNews(view: View) {
        view.findViewById<TextView>(R.id.textViewNewsMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val newsIntent = Intent(view.context, ActivityNews::class.java)
                startActivity(newsIntent)
            }
        })
    }

    private fun createMenu(view: View) {
        var newData = ArrayList<MenuModel>()
        if (getSettings().status) {
            newData.add(MenuModel(R.drawable.ic_help, "Pusat Bantuan"))
            newData.add(MenuModel(R.drawable.ic_bpkb2, "BPKB"))
            newData.add(MenuModel(R.drawable.ic_epayslip2, "E-Payslip"))
            newData.add(MenuModel(R.drawable.ic_medical2, "Pengobatan"))
            newData.add(MenuModel(R.drawable.ic_kehadiran2, "Kehadiran"))
            newData.add(MenuModel(R.drawable.ic_berita, "Berita"))
            newData.add(MenuModel(R.drawable.transportasi, "Transportasi"))
            newData.add(MenuModel(R.drawable.ic_data_personal, "Data Personal"))
            newData.add(MenuModel(R.drawable.icon_attendance_from_reader, "Attendance Data From Reader"))
            newData.add(MenuModel(R.drawable.icon_suket, "Surat Keterangan"))
            newData.add(MenuModel(R.drawable.icon_mcu, "MCU"))
            newData.add(MenuModel(R.drawable.icon_espt, "PPH 21"))
            newData.add(MenuModel(R.drawable.ic_mobile_attendance, "Mobile Attendance"))
            newData.add(MenuModel(R.drawable.ic_hr_invitation, "HR Training Invitation"))
            newData.add(MenuModel(R.drawable.icon_safety_point, "Point Submission"))
            newData.add(MenuModel(R.drawable.ic_fasilitasi_logo, "KPSM / FSM / COP"))
            newData.add(MenuModel(R.drawable.ic_innovation, "Innovation"))
            newData.add(MenuModel(R.drawable.ic_voucher, "E-Voucher"))
            newData.add(MenuModel(R.drawable.ic_pkb, "PKB"))
            newData.add(MenuModel(R.drawable.ic_settings, "Pengaturan"))
        } else {
            // The range is inclusive, so indices 0 through getTotalMenu() are tried, one more than
            // the total. Each index is matched against the stored position of every feature, so
            // the grid follows those stored positions. An index no feature claims adds nothing. If
            // two features share a position, only the first branch listed is added.
            for (index in 0..Constants().totalMenu) {
                when (index) {
                    getSettings().pusatBantuan -> newData.add(MenuModel(R.drawable.ic_help, "Pusat Bantuan"))
                    getSettings().bpkb -> newData.add(MenuModel(R.drawable.ic_bpkb2, "BPKB"))
                    getSettings().epayslip -> newData.add(MenuModel(R.drawable.ic_epayslip2, "E-Payslip"))
                    getSettings().pengobatan -> newData.add(MenuModel(R.drawable.ic_medical2, "Pengobatan"))
                    getSettings().kehadiran -> newData.add(MenuModel(R.drawable.ic_kehadiran2, "Kehadiran"))
                    getSettings().berita -> newData.add(MenuModel(R.drawable.ic_berita, "Berita"))
                    getSettings().transportasi -> newData.add(MenuModel(R.drawable.transportasi, "Transportasi"))
                    getSettings().dataPersonal -> newData.add(MenuModel(R.drawable.ic_data_personal, "Data Personal"))
                    getSettings().dataReader -> newData.add(MenuModel(R.drawable.icon_attendance_from_reader, "Attendance Data From Reader"))
                    getSettings().suratKeterangan -> newData.add(MenuModel(R.drawable.icon_suket, "Surat Keterangan"))
                    getSettings().mcu -> newData.add(MenuModel(R.drawable.icon_mcu, "MCU"))
                    getSettings().pph -> newData.add(MenuModel(R.drawable.icon_espt, "PPH 21"))
                    getSettings().mobileAttendance -> newData.add(MenuModel(R.drawable.ic_mobile_attendance, "Mobile Attendance"))
                    getSettings().hrInvitation -> newData.add(MenuModel(R.drawable.ic_hr_invitation, "HR Training Invitation"))
                    getSettings().pointSubmission -> newData.add(MenuModel(R.drawable.icon_safety_point, "Point Submission"))
                    getSettings().kpsmfsmcop -> newData.add(MenuModel(R.drawable.ic_fasilitasi_logo, "KPSM / FSM / COP"))
                    getSettings().innovation -> newData.add(MenuModel(R.drawable.ic_innovation, "Innovation"))
                    getSettings().evoucher -> newData.add(MenuModel(R.drawable.ic_voucher, "E-Voucher"))
                    getSettings().pkb -> newData.add(MenuModel(R.drawable.ic_pkb, "PKB"))
                    getSettings().settings -> newData.add(MenuModel(R.drawable.ic_settings, "Pengaturan"))
                }
            }
        }

        view.findViewById<GridView>(R.id.gridViewMenu).adapter = view.context?.let { MenuAdapter(it, newData) }
        view.findViewById<GridView>(R.id.gridViewMenu).onItemClickListener = AdapterView.OnItemClickListener { _, itemView, position, _ ->
            setMenuDefault(position, itemView)
        }

        view.findViewById<FloatingActionButton>(R.id.fabMenu).apply {
            setImageResource(R.drawable.more)
            size = 80
            scaleType = ImageView.ScaleType.FIT_XY
        }
        view.findViewById<FloatingActionButton>(R.id.fabMenu).setOnClickListener {
            showMoreMenu()
        }
    }

    /**
     * The tapped grid position is matched against the same stored settings positions that order
     * the menu, and the first matching branch wins. A position that matches no setting does
     * nothing.
     */
    private fun setMenuDefault(position: Int, view: View) {
        when (position) {
            getSettings().bpkb -> {
                val intent = Intent(
                        view.context,
                        ActivityWebView::class.java
                )
                intent.putExtra("title", "BPKB")
                startActivity(intent)
            }
            getSettings().epayslip -> {
                val intent = Intent(
                        view.context,
                        ActivityEPayslip::class.java
                )
                intent.putExtra("title", "E-Payslip")
                startActivity(intent)
            }
            getSettings().pengobatan -> {
                val intent = Intent(
                        view.context,
                        ActivityWebView::class.java
                )
                intent.putExtra("title", "Pengobatan")
                startActivity(intent)
            }
            getSettings().kehadiran -> {
                val intent = Intent(
                        view.context,
                        ActivityKehadiran::class.java
                )
                intent.putExtra("title", "Kehadiran")
                startActivity(intent)
            }
            getSettings().berita -> {
                val intent = Intent(
                        view.context,
                        ActivityNews::class.java
                )
                intent.putExtra("title", "Berita")
                startActivity(intent)
            }
            getSettings().transportasi -> {
                val intent = Intent(
                        view.context,
                        ActivityTabTransportasi::class.java
                )
                intent.putExtra("title", "Persetujuan")
                // Request code 100 causes onActivityResult to reload the whole home page on
                // return.
                startActivityForResult(intent, 100)
            }
            getSettings().dataPersonal -> {
                val intent = Intent(
                        view.context,
                        ActivityDataPersonal::class.java
                )
                intent.putExtra("title", "Data Personal")
                startActivity(intent)
            }
            // Request code 200 causes onActivityResult to rebuild the menu on return.
            getSettings().settings -> startActivityForResult(
                    Intent(
                            view.context,
                            ActivitySettings::class.java
                    ), 200
            )
            getSettings().dataReader -> {
                val intent = Intent(
                        view.context,
                        ActivityAttendanceReader::class.java
                )
                intent.putExtra("title", "Attendance Data From Reader")
                startActivity(intent)
            }
            getSettings().suratKeterangan -> {
                val intent = Intent(
                        view.context,
                        ActivitySuratKeterangan::class.java
                )
                intent.putExtra("title", "Surat Keterangan")
                startActivity(intent)
            }
            getSettings().pph -> {
                val intent = Intent(
                        view.context,
                        ActivityPPH21::class.java
                )
                intent.putExtra("title", "PPH 21")
                startActivity(intent)
            }
            getSettings().mcu -> {
                val intent = Intent(
                        view.context,
                        ActivityMenuMCU::class.java
                )
                intent.putExtra("title", "Medical Check Up")
                startActivity(intent)
            }
            getSettings().kpsmfsmcop -> {
                val intent = Intent(
                        view.context,
                        ActivityFasilitasi::class.java
                )
                intent.putExtra("title", "KPSM / FSM / COP")
                startActivity(intent)
            }
            getSettings().mobileAttendance -> {
                val intent = Intent(
                        view.context,
                        ActivityMobileAttendanceListPlan::class.java
                )
                intent.putExtra("title", "Mobile Attendance")
                startActivity(intent)
            }
            getSettings().pointSubmission -> {
                val intent = Intent(
                        view.context,
                        ActivityWebView::class.java
                )
                intent.putExtra("title", "Point Submission")
                startActivity(intent)
            }
            getSettings().hrInvitation -> {
                val intent = Intent(
                        view.context,
                        ActivityHRTrainingInvitation::class.java
                )
                intent.putExtra("title", "HR Training Invitation")
                startActivity(intent)
            }
            getSettings().innovation -> {
                startActivity(Intent(
                        view.context,
                        ActivityListInnovation::class.java
                ))
            }
            getSettings().evoucher -> {
                startActivity(Intent(
                        view.context,
                        ListVoucher::class.java
                ))
            }
            getSettings().pusatBantuan -> {
                val intent = Intent(
                        view.context,
                        ActivityPusatBantuan::class.java
                )
                intent.putExtra("title", "Pusat Bantuan")
                startActivity(intent)
            }
            getSettings().pkb->{
                val intent = Intent(view.context, ActivityPKB::class.java)
                intent.putExtra("title","PKB")
                startActivity(intent)
            }
        }
    }

    private fun showMoreMenu() {
        (activity as ActivityMain).showMenuMore()
    }

    override fun onResume() {
        super.onResume()
        refreshPage(viewFragment!!)
    }

    override fun onDestroy() {
        timerNews?.cancel()
        adapter?.timer?.cancel()
        super.onDestroy()
    }

    fun createWidget(
        view: View,
        listOfInfoCuti: ArrayList<LeaveInfoModel>,
        ListOfPersetujuan: ArrayList<ApprovalModel>?,
        listOfPengobatan: ArrayList<MedicalModel>?,
        listOfKehadiran: ArrayList<PresenceModel>
    ) {
        var dataWidget = ArrayList<WidgetModel>()
        // Uses the Indonesian locale, so the card title carries the current month name in
        // Indonesian.
        var titlePresence = "Info Kehadiran " + SimpleDateFormat("MMMM", Locale("id", "ID")).format(Date())

        dataWidget.add(WidgetModel(title = titlePresence, urlWidget = ""))
        dataWidget.add(WidgetModel(title = "Info Pengobatan", urlWidget = ""))
        dataWidget.add(WidgetModel(title = "Info Sisa Cuti", urlWidget = ""))

        adapter = WidgetHomeAdapter(
            view.context,
            this,
            dataWidget,
            listOfInfoCuti,
            listOfPengobatan ?: ArrayList(),
            listOfKehadiran
        )
    }

    fun createNews(view: View, listOfNews: ArrayList<NewsModel>) {
        dotscount = 0
        dots = null
        // With an empty list, the pager gets no adapter, no dots are built and no timer starts.
        // dotscount stays 0, which the slider timer checks before advancing.
        if (listOfNews.size > 0) {
            val viewPager = view.findViewById<ViewPager>(R.id.viewPagerNews)
            val adapter = NewsHomeAdapter(view.context, listOfNews)
            viewPager.adapter = adapter

            // At most three dots are shown however many news items arrive. The dots array is sized
            // to the full list, so slots from index dotscount onward stay null. The safe calls in
            // onPageSelected make selecting those pages a no-op.
            dotscount = if (listOfNews.size <= 3) {
                listOfNews.size
            } else {
                3
            }
            dots = arrayOfNulls<ImageView>(listOfNews.size)
            // Clears the dots from the previous load so that a rebuild does not stack a second
            // row.
            view.findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()
            for (i in 0 until dotscount) {
                dots!![i] = ImageView(hostActivity)
                dots!![i]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.non_active_dot
                    )
                )
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Margins are in pixels, not dp.
                params.setMargins(8, 0, 8, 0)
                view.findViewById<LinearLayout>(R.id.sliderDots)!!.addView(dots!![i], params)
            }
            // Safe to index 0 here because this branch requires a non-empty list, so dotscount is
            // at least 1.
            dots!![0]?.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.active_dot
                )
            )
            view.findViewById<ViewPager>(R.id.viewPagerNews)
                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        for (i in 0 until dotscount) {
                            dots!![i]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    hostActivity!!.applicationContext,
                                    R.drawable.non_active_dot
                                )
                            )
                        }
                        dots!![position]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                view.context,
                                R.drawable.active_dot
                            )
                        )
                    }
                })
            // The slider timer starts only on a first load, not on a swipe refresh. It waits 4
            // seconds, then advances every 6 seconds.
            if (!refreshStatus) {
                timerNews?.cancel()
                timerNews = Timer()
                timerNews?.scheduleAtFixedRate(SliderTimer(), 4000, 6000)
            }
        }
    }

    fun getInfoPenting(view: View) {
        view.findViewById<RecyclerView>(R.id.recyclerViewHighlight).visibility = View.INVISIBLE
        view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility = View.INVISIBLE
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).visibility = View.VISIBLE
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).startShimmerAnimation()

        var infoPenting: ArrayList<NewsModel>? = null
        doAsync(task = InfoPentingLoader(this, Ref.ObjectRef(), view))

        doAsync{
            uiThread {
                // A null result shows the placeholder layout instead of the highlight list. The
                // shimmer is stopped in both branches.
                if (infoPenting != null) {
                    view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).stopShimmerAnimation()
                    view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).visibility = View.INVISIBLE
                    view.findViewById<RecyclerView>(R.id.recyclerViewHighlight).visibility = View.VISIBLE
                } else {
                    view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).stopShimmerAnimation()
                    view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).visibility = View.INVISIBLE
                    view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility = View.VISIBLE
                }
            }
        }
    }

    fun initRecyclerView(
        recyclerView: RecyclerView,
        layoutManager: CarouselLayoutManager,
        homeAdapter: WidgetHomeAdapter
    ) {
        // At most two cards are visible at once. The scroll listener added below keeps a card
        // centred, which drives onCenterItemChanged.
        layoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
        layoutManager.maxVisibleItems = 2
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = homeAdapter
        recyclerView.addOnScrollListener(CenterScrollListener())
        layoutManager.addOnItemSelectionListener(object : CarouselLayoutManager.OnCenterItemSelectionListener {
            override fun onCenterItemChanged(adapterPosition: Int) {
                if (INVALID_POSITION != adapterPosition) {
                    // update the value of the centered card
                    val value: Int = homeAdapter.positionCard[adapterPosition]
                    // Updates the counter stored for the centred card. Example: 45 becomes 45 % 20
                    // + (45 / 100 + 1) * 2 = 5 + 2 = 7, and 130 becomes 10 + (1 + 1) * 2 = 14.
                    homeAdapter.positionCard[adapterPosition] =
                        value % 20 + (value / 100 + 1) * 2
                    // The value goes as payload, so the card keeps its view holder and the content
                    // the adapter filled once (a rebind of a fresh holder would leave it blank).
                    homeAdapter.notifyItemChanged(adapterPosition, homeAdapter.positionCard[adapterPosition])

                    // After a swipe refresh, the carousel jumps back to the card that was centred
                    // before, once. Clearing the flag here ends refresh mode for the rest of the
                    // page as well.
                    if (refreshStatus) {
                        layoutManager.scrollToPosition(lastPositionWidget)
                        refreshStatus = false
                    }
                    lastPositionWidget = adapterPosition
                }
            }
        })
    }

    // slider timer for news
    internal inner class SliderTimer : TimerTask() {
        val home: FragmentHome get() = this@FragmentHome

        /**
         * Runs on the Timer's own thread. The page change is therefore posted to the UI thread.
         * Nothing happens once the fragment has no host activity.
         */
        override fun run() {
            if (hostActivity != null)
                hostActivity!!.runOnUiThread(Runnable {
                    val viewPager = viewFragment?.findViewById<ViewPager>(R.id.viewPagerNews)
                    if (viewPager != null && dotscount > 0) {
                        // Auto-advance cycles only through the first dotscount pages. With five
                        // items, dotscount is 3, so the pages go 0, 1, 2, 0, and from page 2 the
                        // next is (2 + 1) % 3 = 0. The dotscount > 0 check prevents a modulo by
                        // zero when no news was loaded.
                        viewPager.currentItem = (viewPager.currentItem + 1) % dotscount
                    }
                })
        }
    }

    object utility {
        /**
         * This request code must match the branch in onRequestPermissionsResult that resumes the
         * camera or gallery action.
         */
        val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123
        /**
         * Only the CAMERA grant is checked, but both storage and camera are requested together.
         * The result is false whenever a request or a rationale dialog is pending. In that case
         * the caller does not launch anything and onRequestPermissionsResult finishes the job. The
         * context must be an Activity, or the cast throws.
         */
        fun checkPermission(context: Context): Boolean {
            val currentAPIVersion = Build.VERSION.SDK_INT
            if (currentAPIVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            context as Activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        val alertBuilder = AlertDialog.Builder(context)
                        alertBuilder.setCancelable(true)
                        alertBuilder.setTitle("Permission necessary")
                        alertBuilder.setMessage("External storage permission is necessary")
                        alertBuilder.setPositiveButton(android.R.string.yes
                        ) { _, _ ->
                            ActivityCompat.requestPermissions(
                                context,
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                                ),
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                            )
                        }
                        val alert = alertBuilder.create()
                        alert.show()
                    } else {
                        ActivityCompat.requestPermissions(
                            context, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ),
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                        )
                    }
                    return false
                } else {
                    return true
                }
            } else {
                // Below API 23, permissions are granted at install time, so there is nothing to
                // request.
                return true
            }
        }
    }

    private var userChoise: String? = ""
    private fun selectImage(view: View) {
        var imageProfile = view.findViewById<CircularImageView>(R.id.imageViewProfile)
        if (imageProfile != null) {
            imageProfile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showPopupImage(view)
                }
            })
        }
    }

    private fun showPopupImage(view: View?) {
        if (view != null) {
            val pDialog = PrettyDialog(view.context);
            pDialog
                .setTitle("Foto Profil")
                .setIcon(
                    R.drawable.pdlg_icon_info,    // icon resource
                    R.color.colorOrange,      // icon tint
                    null
                )
                .setMessage("Pilih foto untuk merubah foto profil")
                .addButton(
                    "Kamera",
                    R.color.pdlg_color_white,
                    R.color.colorPrimary,

                    object : PrettyDialogCallback {
                        override fun onClick() {
                            val result = utility.checkPermission(view.context)
                            // The chosen source is remembered so that onRequestPermissionsResult
                            // can launch the same intent once the grant arrives.
                            userChoise = "Kamera"
                            if (result) {
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                // Request code 1 means camera and 2 means gallery.
                                // onActivityResult tells the two flows apart by these codes.
                                startActivityForResult(intent, 1)
                            }
                            pDialog.dismiss()
                        }
                    })
                .addButton(
                    "Galeri",
                    R.color.pdlg_color_white,
                    R.color.colorOrange,

                    object : PrettyDialogCallback {
                        override fun onClick() {
                            userChoise = "Galeri"
                            if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || utility.checkPermission(view.context)) {
                                val intent = Intent()
                                intent.type = "image/*"
                                intent.action = Intent.ACTION_GET_CONTENT
                                startActivityForResult(
                                    Intent.createChooser(intent, "Pilih Foto"),
                                    2
                                )
                            }
                            pDialog.dismiss()
                        }
                    })
                .show();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image results are handled only on RESULT_OK. Codes 100 and 200 below are handled
        // whatever the result code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.VISIBLE
                val selectedImage = try {
                    onSelectFromGalleryResult(data)
                } catch (e: IOException) {
                    e.printStackTrace()
                    viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
                    return
                }
                val imagesBase64 = convertBitmapToString(selectedImage)
                var isUserPhotoUploaded = false

                // The same upload-and-refresh sequence is used for the camera branch below.
                // Changes to one branch need the same change in the other.
                doAsync { // update the photo profile in server
                    var profilePicture = imagesBase64

                    val path = Constants().URL_UPLOAD_PROFILE_PICTURE
                    val body = JSONObject()
                    body.put(Constants().KEY_PHOTO_BASE64, profilePicture)

                    // The cached picture is replaced only when the upload succeeds. The avatar below
                    // is set from the local string whether or not the upload succeeded.
                    SendRequestPost().post(path, body) {
                        if (it.isSuccess) setSettings(SettingModel(profilePicture = profilePicture))
                    }

                    uiThread {
                        if (profilePicture != "") {
                            val bitmapResult = GlobalFunctions().convertImage(profilePicture)
                            viewFragment!!.findViewById<CircularImageView>(R.id.imageViewProfile)
                                .setImageBitmap(bitmapResult)
                        } else {
                            viewFragment!!.findViewById<CircularImageView>(R.id.imageViewProfile)
                                .setImageResource(R.drawable.user)
                        }
                        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
                        getAllNews(viewFragment!!)
                        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarMenu).visibility = View.GONE
                        GlobalFunctions().isAllLoadedPageMain(
                            true,
                            isUserPhotoUploaded,
                            viewFragment!!,
                            GlobalFunctions().MAIN_FRAGMENT
                        )
                    }
                }
            } else if (requestCode == 1) {
                // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small thumbnail in the
                // "data" extra. A null intent or missing extras throws here.
                val selectedImage = onCaptureImageResult(data!!)
                val imagesBase64 = convertBitmapToString(selectedImage)
                var isUserPhotoUploaded = false
                viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.VISIBLE
                doAsync { // update the photo profile in server
                    var profilePicture = imagesBase64

                    val path = Constants().URL_UPLOAD_PROFILE_PICTURE
                    val body = JSONObject()
                    body.put(Constants().KEY_PHOTO_BASE64, profilePicture)

                    SendRequestPost().post(path, body) {
                        if (it.isSuccess) setSettings(SettingModel(profilePicture = profilePicture))
                    }

                    uiThread {
                        if (profilePicture != "") {
                            val bitmapResult = GlobalFunctions().convertImage(profilePicture)
                            viewFragment!!.findViewById<CircularImageView>(R.id.imageViewProfile)
                                .setImageBitmap(bitmapResult)
                        } else {
                            viewFragment!!.findViewById<CircularImageView>(R.id.imageViewProfile)
                                .setImageResource(R.drawable.user)
                        }
                        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarPhotos).visibility = View.GONE
                        getAllNews(viewFragment!!)
                        viewFragment!!.findViewById<ProgressBar>(R.id.progressBarMenu).visibility = View.GONE
                        GlobalFunctions().isAllLoadedPageMain(
                            true,
                            isUserPhotoUploaded,
                            viewFragment!!,
                            GlobalFunctions().MAIN_FRAGMENT
                        )
                    }
                }
            }

        }
        // Code 100 returns from the transport screen and reloads all home data. Code 200 returns
        // from settings and rebuilds the menu, because stored menu positions may have changed.
        if (requestCode==100){
            getAllDataHome(requireView())
        }else if (requestCode ==200){
            createMenu(requireView())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                // The first result is READ_EXTERNAL_STORAGE in the order the permissions are
                // requested. The camera is launched only when its own grant is held as well.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoise.equals("Kamera") && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(intent, 1)
                    } else if (userChoise.equals("Galeri")) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(Intent.createChooser(intent, "Pilih Foto"), 2)
                    }
                }
            }
        }
    }

    private fun onSelectFromGalleryResult(data: Intent?): Bitmap {
        var bm: Bitmap? = null
        if (data != null) {
            try {
                bm =
                    MediaStore.Images.Media.getBitmap(requireContext().contentResolver, data.data)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Throws an IOException when no intent came back or when decoding failed, so the caller
        // can stop before uploading.
        return bm ?: throw IOException("Image could not be read")
    }

    private fun onCaptureImageResult(data: Intent): Bitmap {
        val thumbnail = data.extras!!.get("data") as Bitmap
        val bytes = ByteArrayOutputStream()
        // JPEG at quality 40. The file is named with the current time in milliseconds. Write
        // failures are only logged, and the thumbnail is returned either way.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 40, bytes)
        val destination = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + ".jpg"
        )
        val fo: FileOutputStream
        try {
            destination.createNewFile()
            fo = FileOutputStream(destination)
            fo.use { it.write(bytes.toByteArray()) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return thumbnail
    }

    fun convertBitmapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos)
        val imageBytes = baos.toByteArray()
        // Base64.DEFAULT inserts line breaks, so the receiver of this string must accept wrapped
        // Base64.
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)

        return encodedImage
    }

    private fun checkAbsensi(view: View) {
        if (!refreshStatus) {
            getShiftEmployee(view)
        } else if ((activity as ActivityMain).fragmentHomePageActive) {
            getShiftEmployee(view)
        }
    }
}
