/*
 * Runs the app's main screen: a bottom navigation bar that swaps a fixed set of fragments in one
 * container, a floating chatbot button, and a badge showing the unread message count. The
 * fragments are built once in initializeLayout, and every switch goes through openFragment, which
 * also records currentFragment. Unread counts and popup messages are fetched through
 * NotificationHelper on background threads with doAsync, and the results are applied on the UI
 * thread with uiThread. The badge is refreshed on resume, on each local "Notification" broadcast
 * while the activity is started, and after a popup message is marked read. A launch intent
 * carrying notification extras can open the notification tab or a popup instead of plain home, and
 * connectivity changes reach showNetworkMessage through a receiver registered in onCreate.
 */
package com.ralrovik.hr.Module.Home.View

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.R
import com.ralrovik.hr.Business.ConnectivityReceiver
import com.ralrovik.hr.Business.CustomMoveableImageView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Helper.InAppUpdate
import com.ralrovik.hr.Module.Chatbot.ChatbotActivity
import com.ralrovik.hr.Module.Chatbot.FragmentChatbot
import com.ralrovik.hr.Module.Global.Service.ServerHelper
import com.ralrovik.hr.Module.Inbox.View.FragmentApprovalInbox
import com.ralrovik.hr.Module.Inbox.View.FragmentInboxWebView
import com.ralrovik.hr.Module.Notification.Service.NotificationHelper
import com.ralrovik.hr.Module.Notification.View.FragmentNotification
import com.ralrovik.hr.Module.Profile.View.FragmentMyAccount
import com.ralrovik.hr.settings
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.perf.metrics.Trace

import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Implements the connectivity listener so that ConnectivityReceiver can call back into this
 * activity once onResume has registered it.
 */
class ActivityMain : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * The fragment container, set in initializeLayout. pingServer and the background read in
     * readPesan use it as the Snackbar anchor and as the route back to this activity.
     */
    var view: FrameLayout? = null
    var alertDialogBuilder: AlertDialog? = null
    /**
     * Each fragment below is created once in initializeLayout and reused on every tab switch, so a
     * fragment keeps its instance across navigation.
     */
    var fragmentHome : FragmentHome?=null
    var fragmentMyAccount:FragmentMyAccount?=null
    var fragmentApprovalInbox:FragmentApprovalInbox?=null
    var fragmentInboxWebview:FragmentInboxWebView?=null
    var fragmentChatbot:FragmentChatbot?=null
    var fragmentNotification:FragmentNotification?=null

    /**
     * Becomes true only when the home tab is selected in navigationListener. The notification
     * launch path in onCreate checks it so it does not reopen home when home is already showing.
     */
    var fragmentHomePageActive:Boolean = false
    var linearLayoutBadge: LinearLayout?=null
    var textViewNotification: TextView?=null
    private var trace: Trace? = null
    private lateinit var inAppUpdate: InAppUpdate
    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy, so it
     * covers the whole life of the activity.
     */
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * Tracks the fragment last put into the container by openFragment, goToPageNotification or the
     * tab listener.
     */
    var currentFragment : Fragment? = null

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showNetworkMessage(isConnected)
    }

    /**
     * Registered only between onStart and onStop, so these broadcasts are handled only while the
     * activity is visible. Each one first refreshes the unread badge and then asks for a popup
     * message.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setBadgeNotification(false)
            getMessagePopup()
        }
    }

    /**
     * The order matters here: initializeLayout must run before any openFragment(fragmentHome!!)
     * call, because fragmentHome stays null until then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Hides the action bar so the screen's own layout provides the header.
        supportActionBar!!.hide()

        //Initialize Auto Update Application ----------------------------------------
        inAppUpdate = InAppUpdate(this)

        // Initialize Layout
        initializeLayout()

        // Initialize connectivity
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

        // Initialize intent for notification
        val extras = intent

        // With valid notification extras and an IDNotification other than 4, the screen opens on
        // the notification tab or a popup. Any other case, including missing extras, just shows
        // home.
        if(extras != null){
            val notification = extras.getStringExtra("Notification")
            val titleNotification = extras.getStringExtra("TitleNotification")
            val idNotification = extras.getStringExtra("IDNotification")
            val messageID = extras.getStringExtra("messageID")

            if(notification != null && titleNotification != null && idNotification != null && idNotification.toInt()!=4){
                // A zero delay still posts the block to the main looper, so it runs after onCreate
                // returns. By then the bottom navigation and its listener, set further down,
                // already exist for goToPageNotification to use.
                Handler().postDelayed({
                    if(!fragmentHomePageActive){
                        // fragmentHomePageActive is still false at this point, so home is always
                        // added first. It goes into the empty container without a back stack
                        // entry, and the notification page is then pushed on top of it.
                        openFragment(fragmentHome!!)
                    }

                    // go to announcement
                    if(idNotification.toInt()==15){
                        getMessagePopup()
                    }
                    else{
                        goToPageNotification()
                    }
                },0)

            }
            else{
                // Go to Fragment Home
                openFragment(fragmentHome!!)
            }
        }
        else{
            // Go to Fragment Home
            openFragment(fragmentHome!!)
        }

        // Check Version
        GlobalFunctions().checkVersion(this)

        // FireBase API
        FirebaseApp.initializeApp(this)

        // get token Firebase
        val token = FirebaseInstanceId.getInstance().token

        // Log user
        FirebaseAnalytics.getInstance(this).setUserId(settings.username)

        // Check token Firebase
        if(!token.isNullOrEmpty()){
            // Device registration with the server is a network call, so it runs off the main
            // thread. It is skipped when Firebase has no token yet.
            doAsync {

                // call register gcm
                if(NotificationHelper().registerGCMDevice(token!!)){
                    Log.e("Notification","Notifikasi berhasil terdaftar")
                }
            }
        }

        // The cast fails if the navigation view in the layout is of another type.
        val navigation = findViewById<View>(R.id.navigation) as BottomNavigationView

        // Disabling shifting animation
        disableShiftMode(navigation)

        // Bottom Navigation Initialization
        linearLayoutBadge = findViewById(R.id.linearLayoutBadgetNotification)
        textViewNotification = findViewById(R.id.textViewNotification)
        // Tab taps from here on go through navigationListener, which routes each one to
        // openFragment.
        navigation.setOnNavigationItemSelectedListener(navigationListener)

        // Loads the initial unread count. The badge views it writes to were looked up just above,
        // which is required because the UI block dereferences them with !!.
        setBadgeNotification(false)

        GlobalFunctions().addLogActivity("View", "Lihat Beranda / Dashboard", "Beranda")

        // Checks clock skew against the server once per creation and warns through a Snackbar on
        // the container.
        pingServer()

        val Button = findViewById<CustomMoveableImageView>(R.id.fabImageChatbot)

        // The floating chatbot image starts ChatbotActivity as a separate screen rather than
        // swapping fragmentChatbot into the container.
        Button.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, ChatbotActivity::class.java)
            startActivity(intent)
        })
    }

    /**
     * Glide loads the remote animated image asynchronously into the same floating view that
     * onCreate wires to open the chatbot.
     */
    private fun getImageChatbot(){
        // Load image
        Glide
            .with(this)
            .load("https://chatbot.example:8443/webchat/chatbot/sasha.gif")
            .into(findViewById<CustomMoveableImageView>(R.id.fabImageChatbot))

    }

    /**
     * Called from onCreate before any navigation, so every fragment field is non-null before
     * openFragment or the tab listener reads it.
     */
    private fun initializeLayout() {
        view = findViewById(R.id.frameContainer)

        // Inisialisasi fragment
        fragmentHome = FragmentHome()
        fragmentMyAccount = FragmentMyAccount()
        fragmentApprovalInbox = FragmentApprovalInbox()
        fragmentInboxWebview = FragmentInboxWebView()
        fragmentChatbot = FragmentChatbot()
        fragmentNotification = FragmentNotification()
        // Home is treated as current even though openFragment has not run yet. openFragment sets
        // this again when home is actually shown.
        currentFragment = fragmentHome

        // Disable swipe refresh
        disableSwipe()

        // Get image chatbot
        getImageChatbot()

    }

    private fun logUser() {

    }

    /**
     * Turns off the pull-to-refresh gesture on the activity layout's SwipeRefreshLayout, so
     * pulling down never starts a refresh.
     */
    fun disableSwipe(){
        // Initialize Swipe Refresh Layout
        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pullToRefresh.isEnabled = false
    }

    /**
     * Remove shifting mode menu bottom
     */
    @SuppressLint("RestrictedApi")
    private fun disableShiftMode(view: BottomNavigationView) {
        // Assumes the first child of BottomNavigationView is its menu view and that every child of
        // that menu is a BottomNavigationItemView.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                // LABEL_VISIBILITY_LABELED shows every tab's label at all times, which stops the
                // selected tab from widening and shifting its neighbours.
                item.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData!!.isChecked)
            }
        } catch (e: IllegalAccessException) {
            Log.e("ErrorDisableShiftMode", e.toString())
        }

    }

    /**
     * Navigation bottom listener
     */
    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        // Each known tab shows its fragment and returns true so the bar marks it selected. Setting
        // selectedItemId from code, as goToPageNotification does, also goes through here.
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_home -> {
                    if (fragmentHome != null) {
                        openFragment(fragmentHome!!)
                        fragmentHomePageActive = true
                        currentFragment = fragmentHome
                    }
                    // Returns true even if the fragment field were null, so the tab is highlighted
                    // whether or not the container changed.
                    return true
                }
                R.id.navigation_inbox -> {
                    if (fragmentInboxWebview != null) {
                        openFragment(fragmentInboxWebview!!)
                        fragmentHomePageActive=false
                        currentFragment = fragmentInboxWebview
                    }
                    return true
                }
                R.id.navigation_my_account -> {
                    if (fragmentMyAccount != null) {
                        openFragment(fragmentMyAccount!!)
                        fragmentHomePageActive = false
                        currentFragment = fragmentMyAccount
                    }
                    return true
                }
                R.id.navigation_notifications -> {
                    if (fragmentNotification != null) {
                        openFragment(fragmentNotification!!)
                        fragmentHomePageActive = false
                        currentFragment = fragmentNotification
                    }
                    return true
                }
            }
            // Unknown item ids return false, which leaves the current selection as it is.
            return false
        }
    }

    /**
     * Gives every attached fragment each result, because fragments that start activities through
     * the activity would otherwise never see it. The in-app update helper also gets it to handle
     * its own request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        val mFragmentList = supportFragmentManager.fragments
        for (i in mFragmentList) {
            i.onActivityResult(requestCode, resultCode, data)
        }

        inAppUpdate.onActivityResult(requestCode,resultCode,data)
    }

    /**
     * If the container is empty the fragment is added, otherwise it replaces what is shown. Every
     * replace pushes an unnamed back stack entry, so Back returns to the previously shown fragment.
     */
    fun openFragment(fragment: Fragment) {
        // Null only while the container is empty, which happens on the first call after onCreate.
        // That is why home is added rather than replaced, and why it has no back stack entry to
        // pop back past.
        val fragmentInit = supportFragmentManager.findFragmentById(R.id.frameContainer)
        val transaction = supportFragmentManager.beginTransaction()
        if(fragmentInit != null) {
            transaction.replace(R.id.frameContainer, fragment)
            transaction.addToBackStack("")
        } else {
            transaction.add(R.id.frameContainer, fragment)
        }
        transaction.commit()
        // Set when the transaction is committed, not when it has run, because commit is
        // asynchronous.
        currentFragment = fragment
    }

    /**
     * Mendapatkan notifikasi Yang belum dibaca
     */
    fun setBadgeNotification(clear:Boolean){
        // The count comes from the network, so it is read in the background. Only the view updates
        // go back to the UI thread.
        doAsync {
            // Mengambil message yang belum dibaca
            try {
                // Mendapatkan notifikasi
                var countNotification = 0
                // clear = true skips the server call and forces a count of 0, which hides the
                // badge without a network round trip.
                if(!clear){
                    countNotification = NotificationHelper().getAllUnReadPesan()
                }
                else{
                    countNotification = 0
                }

                // For example, a count of 3 shows the badge with the text "3", while 0 or less
                // hides it. INVISIBLE keeps the badge's space in the layout, whereas GONE would
                // remove it.
                uiThread {
                    if(countNotification > 0){
                        linearLayoutBadge!!.visibility = View.VISIBLE
                        textViewNotification!!.text = countNotification.toString()
                    }
                    else{
                        linearLayoutBadge!!.visibility = View.INVISIBLE
                    }
                }
            }
            catch (e: Exception){
                Log.e("Error Notification",e.toString())
            }
        }
    }

    /**
     * Shows FragmentMenuButtom through the fragment manager under the tag "dialog", on top of the
     * current tab instead of inside the container.
     */
    fun showMenuMore() {
        val fragment = FragmentMenuButtom()
        fragment.show(supportFragmentManager, "dialog")
    }

    /**
     * Registration here pairs with the unregister in onStop, so the receiver is attached only
     * while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        // Notification
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("Notification"))

        // Check resume
        if(settings.notifResume){
            // notifResume works as a one-shot flag: it triggers a single badge refresh and is then
            // cleared, so the next onStart skips this step unless it is set again.
            setBadgeNotification(false)
            settings.notifResume = false
        }
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    /**
     * Removes what onCreate and onStart set up. The connectivity receiver goes here because it was
     * registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        unregisterReceiver(connectivityReceiver)
        inAppUpdate.onDestroy()
    }

    /**
     * Refreshes the badge every time the screen comes to the front, so counts changed on other
     * screens show up here.
     */
    override fun onResume() {
        super.onResume()

        setBadgeNotification(false)

        // Points ConnectivityReceiver's static listener at this activity. From then on,
        // connectivity broadcasts end up in showNetworkMessage.
        ConnectivityReceiver.setConnectivityReceiverListener(this)

        // Application update
        inAppUpdate.onResume()
    }

    /**
     * Only the first entry of the popup list is used. Its id is used to fetch the full message,
     * which then fills the dialog.
     */
    private fun getMessagePopup(){
        doAsync {
            try{
                val notifPopup = NotificationHelper().getNotificationPopup()

                if(notifPopup.size > 0){
                    // A second request, made with the popup's id, fetches the full message, which
                    // has the content to render.
                    val pesanNotif = NotificationHelper().getPesan(notifPopup.get(0).id.toString())

                    uiThread {
                        showPopupNotification(pesanNotif.id.toString(),pesanNotif.content)
                    }
                }
            }
            catch(e:Exception){
                uiThread {
                    // Failures in either request are reported as a short toast on the UI thread.
                    // No dialog is shown in that case.
                    Toast.makeText(this@ActivityMain,"Terjadi kesalahan" + e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Opens the notification tab directly for notification launches, then syncs the bottom bar so
     * the highlighted tab matches the page.
     */
    private fun goToPageNotification(){
        if(fragmentNotification!=null){
            val transaction = supportFragmentManager.beginTransaction()
            // As in openFragment, the replace is put on the back stack, which keeps the home
            // fragment (added off the back stack) alive for its loaders.
            transaction.replace(R.id.frameContainer, fragmentNotification!!, "fragment3")
            transaction.addToBackStack("")
            transaction.commit()
            // Run now, so the tab's own openFragment below finds this fragment in the container and
            // does not add it a second time.
            supportFragmentManager.executePendingTransactions()
            fragmentHomePageActive=false
            currentFragment = fragmentNotification
            // Changing selectedItemId triggers navigationListener. Because the transaction above
            // has already run, the listener's openFragment replaces the fragment with itself and
            // adds one more back stack entry.
            findViewById<BottomNavigationView>(R.id.navigation)?.selectedItemId = R.id.navigation_notifications
        }
    }

    /**
     * Does nothing until initializeLayout has set the container. Offline devices get the standard
     * internet error, and no server call is made.
     */
    private fun pingServer() {
        if (view != null){
            val isNetworkAvailable = GlobalFunctions().checkInternetConnection(this)
            if (isNetworkAvailable) {
                var time = 0
                val myCal = Calendar.getInstance()
                // The local time is read before the request starts, so the measured gap also
                // includes the time the request takes.
                doAsync {
                    try {
                        val serverTime = ServerHelper().getTimeFromServer()

                        val myTime = myCal.get(Calendar.MINUTE)
                        val serverMinute = serverTime!!.get(Calendar.MINUTE)
                        // Only minutes and seconds are compared, and the server is assumed to be
                        // in the same, previous or next minute. At local 10:15:58 and server 10:16:01
                        // the gap is (1 + 60) - 58 = 3, which warns. At 10:15:20 and 10:15:22 the
                        // gap is 2, which does not.
                        if (myTime == serverMinute) {
                            time = serverTime.get(Calendar.SECOND) - myCal.get(Calendar.SECOND)
                        } else if (serverMinute == (myTime + 59) % 60) {
                            // The server is one minute behind. For example, local 10:16:01 against
                            // server 10:15:59 gives 59 - 60 - 1 = -2, which does not warn.
                            time = serverTime.get(Calendar.SECOND) - 60 - myCal.get(Calendar.SECOND)
                        } else {
                            // Every other minute value is treated as the server being one minute
                            // ahead. A gap of several minutes therefore still yields only a
                            // seconds-based result.
                            time =
                                (serverTime.get(Calendar.SECOND) + 60) - myCal.get(Calendar.SECOND)
                        }

                        // Only a server ahead by three seconds or more warns. A server that is
                        // behind gives zero or a negative gap and stays silent.
                        if (time >= 3) {
                            uiThread {
                                Snackbar.make(view!!, "Load Server sedang penuh", Snackbar.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        uiThread {
                            if (view != null) {
                                Snackbar.make(
                                    view!!,
                                    "Server tidak dapat merespon aplikasi",
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            } else {
                if (view != null) {
                    GlobalFunctions().showInternetError(view!!.context)
                }
            }
        }
    }

    /**
     * Renders the message HTML in a WebView inside a cancelable dialog, and marks the message read
     * as soon as the dialog is shown.
     */
    fun showPopupNotification(pesanId:String,content:String){

        val dialog = AlertDialog.Builder(this)

        var inflater = this.layoutInflater;
        // The layout is inflated without a parent because the dialog supplies its own container
        // through setView.
        val dialogView = inflater.inflate(R.layout.popup_notification, null)

        dialog.setView(dialogView)
        dialog.setCancelable(true)

        val webViewContentPopUp = dialogView.findViewById<WebView>(R.id.webViewContentPopUp)

        // JavaScript is needed for the inline script below, which restyles the first image and
        // first paragraph of the content.
        webViewContentPopUp.settings.javaScriptEnabled = true

        webViewContentPopUp.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webViewContentPopUp.settings.builtInZoomControls = true
        webViewContentPopUp.settings.displayZoomControls = false
        webViewContentPopUp.settings.defaultZoom = WebSettings.ZoomDensity.FAR
        // An initial scale of 1, together with overview mode and a wide viewport, zooms the page
        // out so the whole content width fits the dialog.
        webViewContentPopUp.setInitialScale(1)
        webViewContentPopUp.settings.loadWithOverviewMode = true
        webViewContentPopUp.settings.useWideViewPort = true

        // The content is placed inside a div with the id myDiv. The script then moves the first
        // image into the full-width class and strips inline styles from that image and the first
        // paragraph, so they follow the page width.
        val scriptExample =
            "<style>\n" +
            ".full-width {\n" +
            "  width: 100vw;\n" +
            "  position: relative;\n" +
            "  left: 50%;\n" +
            "  right: 50%;\n" +
            "  margin-left: -50vw;\n" +
            "  margin-right: -50vw;\n" +
            "}\n" +
            "</style> "+
            "<div id=\"myDiv\"> $content </div> " +
            "<script> \n" +
            "(function () { \n" +
                "  var element, name ;\n" +
                "  element = document.getElementById(\"myDiv\");  \n" +
                "  if(element != undefined || element != null){\n" +
                "  \telement = element.getElementsByTagName(\"img\")[0];\n" +
                "    element.className +=   \"full-width\";\n"+
                "    element.removeAttribute(\"style\")\n" +
                "    element = document.getElementById(\"myDiv\").getElementsByTagName(\"p\")[0]; \n" +
                "    element.removeAttribute(\"style\")\n" +
                "  }\n"+
            "} )();\n" +
            "</script>\n";

        // With a null base URL, relative links in the content have no origin to resolve against.
        // The empty history URL keeps nothing meaningful in back navigation.
        webViewContentPopUp.loadDataWithBaseURL(null, scriptExample,"text/html", "UTF-8", "");

        // The message is marked read right after the dialog is shown, whether or not the user
        // reads it or dismisses it.
        dialog.show()

        //Set read
        readPesan(pesanId)

    }

    /**
     * Marks the message read on the server, then refreshes the badge so the count drops. Without a
     * connection the message stays unread and the standard internet error is shown.
     */
    private fun readPesan(pesanId:String){

        // Cek koneksi internet
        val isNetworkAvailable = GlobalFunctions().checkInternetConnection(this)
        if(isNetworkAvailable){
            doAsync {
                try{
                    // The "true" argument is passed as text, not as a Boolean.
                    NotificationHelper().readPesan(pesanId,"true")

                    (view!!.context as ActivityMain).setBadgeNotification(false)
                }
                catch (e:Exception){
                    // Errors are only logged, so a failed read leaves the badge unchanged until
                    // the next refresh.
                    Log.e("Error",e.message ?: e.toString())
                }

            }
        }
        else{
            GlobalFunctions().showInternetError(this)
        }

    }

    /**
     * Works like readPesan but goes through setIsReadNotification. A null pesanId is sent as the
     * string "null" because of toString.
     */
    private fun setReadPesan(pesanId:String?){

        // Cek koneksi internet
        val isNetworkAvailable = GlobalFunctions().checkInternetConnection(this)
        if(isNetworkAvailable){
            doAsync {
                try{
                    // Call method
                    val resultNotification = NotificationHelper().setIsReadNotification(pesanId.toString())

                    if(resultNotification != null){
                        // Success is an exact, case-sensitive match on the status text "True".
                        if(resultNotification.status == "True"){
                            uiThread {

                            }
                        }
                    }

                }
                catch (e:Exception){

                }

            }
        }

    }

    /**
     * Only one offline Snackbar is tracked. A repeated offline event replaces the stored
     * reference, and going back online dismisses the latest one.
     */
    private fun showNetworkMessage(isConnected: Boolean) {
        if (!isConnected) {
            snackBar = Snackbar.make(findViewById(R.id.mainContainer), "You are offline", Snackbar.LENGTH_SHORT)
            // The duration is changed to indefinite after creation, so the offline notice stays on
            // screen until connectivity returns and dismisses it.
            snackBar?.duration = Snackbar.LENGTH_INDEFINITE
            snackBar?.show()

        } else {
            // The safe-call makes an online event before any offline one a no-op.
            snackBar?.dismiss()
        }
    }
    /**
     * Null until the first offline event. It is kept so a later online event can dismiss the same
     * Snackbar.
     */
    var snackBar: Snackbar? = null

}
