package com.ralrovik.hr.Module.MobileAttendance.View

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.ralrovik.hr.Module.MobileAttendance.Adapter.MobileAttendanceWindowInfo
import com.ralrovik.hr.Module.MobileAttendance.Helpers.AttendanceHelpers
import com.ralrovik.hr.Module.MobileAttendance.Interface.IAtendanceActivity
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_CHECK
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_LATLNG
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_MEMBER
import com.ralrovik.hr.Module.MobileAttendance.Model.AHMHRMTN001_PARTICIPANT
import com.ralrovik.hr.Module.MobileAttendance.Model.DataPlanning
import com.ralrovik.hr.Module.MobileAttendance.Model.SCANMODEL
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworking
import com.ralrovik.hr.Module.MobileAttendance.Service.AttendanceNetworkingCallback
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import libs.mjn.prettydialog.PrettyDialog

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity serves as the attendance screen's view for the interface, as the map's ready,
 * marker-click and map-click callback, and as a LocationListener. The LocationListener methods
 * only log.
 */
class ActivityMobileAttendance : AppCompatActivity(), IAtendanceActivity,
    OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener, LocationListener, GoogleMap.OnMapClickListener {


    /**
     * Entry animations for the floating button rows. The shown code never assigns them, so
     * startAnimation receives whatever these fields hold when the buttons are wired.
     */
    var aniFadeFromRight: Animation? = null
    var aniFadeFromUp: Animation? = null
    var aniFadeFromLeft: Animation? = null
    var aniFadeFromBottom: Animation? = null

    //location api data
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set only by getLastLocation's asynchronous callback, and only when the fused client returns
     * a non-null fix.
     */
    protected var mLastLocation: Location? = null

    //map
    private lateinit var mMap: GoogleMap
    /**
     * The device position that every distance, the geocoded address and the scan payload's
     * coordinates are computed from. It stays null until getCurrentLocation or getLastLocation
     * fills it, and several methods dereference it with !!.
     */
    var current_location: LatLng? = null;
    /**
     * Scan-in target chosen by setAttdLayout: the planned coordinates, or ahmPoint when the plan
     * has none for this side.
     */
    var in_target: LatLng? = null;
    /**
     * Scan-out target, chosen by the same rules as in_target.
     */
    var out_target: LatLng? = null;

    //global variable
    var isReaderIn: Boolean = false;
    /**
     * True when the plan has no scan-out coordinates. Pressing scan out then shows the reader
     * dialog instead of the distance warning.
     */
    var isReaderOut: Boolean = false;
    /**
     * Radius in meters, read from the planning response. It sizes the map circle around a target
     * and is the threshold for the out-of-radius dialog.
     */
    var reader_radius: Double = 0.0;
    /**
     * Selects which target the direction button routes to: 1 means in_target, and any other value
     * means out_target. The current-location button also sets 1.
     */
    var targetCode: Int = 0;
    /**
     * Captured once when the activity object is created, so setTimeRemaining measures planned
     * times from that moment, not from when the planning data arrives.
     */
    var currentTime = Calendar.getInstance().time
    var dateFormat: SimpleDateFormat = SimpleDateFormat("E, dd MMMM yyyy", Locale("id", "ID"))
    //AddressData
    var location: String = "";
    /**
     * Replaced by the parsed server response in getPlanningData. Until then it is an empty model,
     * and its nested planningdata, readerdata and actualdata are dereferenced with !!.
     */
    var data_planning: DataPlanning = DataPlanning();
    /**
     * Built by getDataScanPayload just before each scan request. executeScan's success callback
     * reads the check-in or check-out title and address back from it.
     */
    var data_actual: SCANMODEL? = null;
    /**
     * Message shown when the planning request fails. Either dialog button then closes the screen.
     */
    var userFormStatus : String = "Tidak dapat menghubungi server, mohon mencoba beberapa saat lagi!"

    /**
     *  Detail Address by Latitude and Longitude
     */
    var detailCurrenLocation: String = ""
    /**
     * Filled by setDetailLocation with five entries in a fixed order: locality, postal code,
     * country, thoroughfare and first address line, or the coordinates five times. The
     * out-of-radius path reads indices 3 and 4. Each call appends, so those indices always refer
     * to the first lookup.
     */
    var resulArray: ArrayList<String> = ArrayList()
    /**
     * Two entries, the title at 0 and the address at 1, copied into the check-in part of the scan
     * payload.
     */
    var addressArrayIn: ArrayList<String> = ArrayList()
    /**
     * Two entries, title then address, copied into the check-out part of the scan payload.
     */
    var addressArrayOut: ArrayList<String> = ArrayList()
    /**
     * Fixed fallback point used as the target for any side whose planned coordinates are empty.
     */
    var ahmPoint: LatLng = LatLng(-6.161642, 106.880941)
    /**
     * Title and address shown for the fallback point, and used when a planned title or address is
     * an empty string.
     */
    var ahmtitle: String = "PT Example Company";
    var ahmAddress: String = "Jl. Contoh No. 1, Example City 00000";

    /**
     *  Mock Location Detection
     */
    var listApps : ArrayList<String> = ArrayList()

    /**
     * On creation the layout and action bar are set, the fused location client is created, and the
     * landing layout is shown when a GPS or network provider is on. Any exception, including those
     * raised by getCurrentLocation, becomes a warning whose buttons close the screen.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance)
        supportActionBar?.setTitle("Mobile Attendance")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        try {
            if(isGPSReady()){
                /**
                 * Set initial screen is landing page
                 */
                initScreen(true);

                /**
                 * Start check current location after 2 seconds
                 */
                val timer = object : CountDownTimer(2000, 500) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        getCurrentLocation();
                        getPlanningData();
                    }
                }
                MobileAttendanceCountDownTimer(this, 2000, 500).start()
            }
        } catch (e: Exception) {
            showWarning(e.message.toString())
        }

    }
    /**
     * Asynchronous fallback used when no provider has a last known fix. current_location is only
     * updated later, inside the completion listener, and stays null if the task fails or returns
     * null.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        mFusedLocationClient!!.lastLocation
            .addOnCompleteListener(this, OnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    mLastLocation = task.result!!
                    current_location = LatLng(mLastLocation!!.latitude,mLastLocation!!.longitude)
                }
            })
    }

    /**
     * Posts an empty parameter list to the init-data endpoint. An object response is parsed into
     * data_planning and processed. An array response only hides the spinner, and a failure shows
     * the fixed server message.
     */
    override fun getPlanningData() {


        val value = ArrayList<Pair<String, String>>()
        AttendanceNetworking.post(
            AttendanceNetworking.Endpoint.GET_INIT_DATA,
            value,
            object : AttendanceNetworkingCallback {
                @RequiresApi(Build.VERSION_CODES.O)
                @SuppressLint("MissingPermission")
                override fun onSuccessArray(payload: JSONArray) {
                    hideLoading()
                }

                @SuppressLint("MissingPermission")
                override fun onSuccess(payload: JSONObject) {
                    // The response is pretty-printed with a four-space indent before Gson maps it
                    // field by field onto DataPlanning. The indentation does not change the parsed
                    // values.
                    data_planning = Gson().fromJson(payload.toString(4), DataPlanning::class.java);

                    proccesPlanningData(data_planning);
                    hideLoading()
                }

                override fun onFailure(error: String) {
                    hideLoading()
                    showWarning(userFormStatus)
                }

            }
        )

    }

    /**
     * Builds the home screen once planning data is available. The radius is converted first,
     * outside the try, and that value is later used for the map circle and the out-of-radius
     * comparison.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    fun proccesPlanningData(data: DataPlanning){

        reader_radius = data.readerdata?.reader_radius!!.toDouble()

        // The steps run in order inside one try. If any step fails, for example because
        // current_location is null, the later steps are skipped and a warning closes the screen.
        try {
            //set layout landing page to invisible and show home layout
            initScreen(false);

            /**
             * Get Detail Address
             */
            detailCurrenLocation = setDetailLocation(current_location!!.latitude,current_location!!.longitude)

            /**
             * target map location will be current location first.
             * Screen init using map api
             */
            initTargetLocation(current_location!!, true,0.0, R.drawable.attd_pin_current, detailCurrenLocation, "")


            /**
             *  Init button layout
             */
            initButtonAttendance();

            /**
             *  Set layout attendance (IN & OUT)
             */
            setAttdLayout()

        } catch (e: Exception) {
            showWarning(e.message.toString())
        }

    }
    // get current location
    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {
        try {
            val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // getting GPS status
            val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)


            var location: Location? = null;

            if (isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (isGPSEnabled) {
                /**
                 * IF GPS is NULL GET LAST SIGNAL
                 */
                if(location == null){
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                }
            }
            if (location != null) {
                current_location = LatLng(location.latitude, location.longitude);
                this.isGPSReady(true);
            }else{
                this.getLastLocation()
            }


        } catch (e: Exception) {
            throw Exception("Please check your GPS signal")
        }
    }

    /**
     * Keeps the map for later drawing, registers this activity for marker and map clicks, and
     * jumps to current_location at zoom 12.05. Any exception here, for example from a null
     * position, is ignored.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try{
            mMap = googleMap
            mMap.setOnMarkerClickListener(this)
            mMap.setOnMapClickListener(this);
            val indicatorLocation = current_location

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                (indicatorLocation, 12.05f))
        }catch (e: Exception){
        }

    }
    /**
     * Reports whether the GPS or the network provider is enabled. Each check is guarded on its
     * own, so a failing check counts as disabled rather than aborting. The init argument is not
     * read.
     */
    private fun isGPSReady(init : Boolean = false): Boolean {
        val lm = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }


        return gps_enabled || network_enabled
    }

    /**
     * Switches between the scan controls and the notice panel. When available it hides the notice
     * and shows the target, scan, map and current-location rows. Otherwise it writes txtLabel into
     * the notice and hides those four rows.
     */
    override fun checkAvailability(isAvail: Boolean, txtLabel: String) {
        if(isAvail){
            findViewById<RelativeLayout>(R.id.relativeLayoutAvaibility).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyTargetLocation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lybtnScan).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relativeLayoutMap).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lybtnCurrentLocation).visibility = View.VISIBLE

        }else{
            findViewById<TextView>(R.id.txtLytAvail).setText(txtLabel)
            findViewById<RelativeLayout>(R.id.relativeLayoutAvaibility).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lyTargetLocation).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lybtnScan).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relativeLayoutMap).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lybtnCurrentLocation).visibility = View.GONE
        }
    }

    /**
     * true shows the landing layout and hides the home layout, and false does the reverse. The two
     * layouts are never visible together.
     */
    private fun initScreen(isInit: Boolean) {
        if(isInit){
            //set layout landing page to visible and home layout is invisible
            findViewById<RelativeLayout>(R.id.attdLandingLayout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.attdHomeLayout).visibility = View.GONE
        }else{
            //set layout landing page to invisible and show home layout
            findViewById<RelativeLayout>(R.id.attdLandingLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.attdHomeLayout).visibility = View.VISIBLE


        }


    }

    /**
     * Chooses the scan targets and fills the target rows, unless a mock-location app or emulator
     * is detected, in which case only the blocking notice is shown. An empty nrp in the plan also
     * hides the controls. Any exception, such as a coordinate string that does not parse, is
     * swallowed and leaves the screen partly built.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun setAttdLayout(){
        try{
            val isfakeGps: Boolean = areThereMockPermissionApps(this)
            if (!isfakeGps && !isEmulator() ) {

                // Both target rows start hidden; setTargetInLayout shows only the ones that apply.
                findViewById<RelativeLayout>(R.id.rvLocation1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvLocation2).visibility = View.GONE

                /**
                 *  initTarget Location Target IN or OUT
                 */
                if(!data_planning.planningdata!!.nrp.isNullOrEmpty()){

                    var latitude_in = data_planning.planningdata!!.latitude_in!!;
                    var longitude_in = data_planning.planningdata!!.longitude_in!!;

                    var latitude_out = data_planning.planningdata!!.latitude_out!!;
                    var longitude_out = data_planning.planningdata!!.longitude_out!!;

                    // Shared place: both sides have coordinates and the strings match exactly. For
                    // example, a latitude of "-6.2" for both in and out with equal longitudes
                    // takes this branch, and one combined row is shown.
                    if(latitude_in.isNotEmpty() && latitude_out.isNotEmpty() && latitude_in == latitude_out && longitude_in == longitude_out){
                        //if(same) IN and Out Location
                        var latDouble = latitude_in.toDoubleOrNull();
                        var lngDouble = longitude_in.toDoubleOrNull();

                        this.in_target = LatLng(latDouble!!,lngDouble!!);

                        latDouble = latitude_out.toDoubleOrNull();
                        lngDouble = longitude_out.toDoubleOrNull();
                        this.out_target = LatLng(latDouble!!,lngDouble!!);

                        /**
                         * IN ADDRESS
                         */
                        addressArrayIn = ArrayList();
                        addressArrayIn.add(data_planning.planningdata!!.title_in!!)
                        addressArrayIn.add(data_planning.planningdata!!.address_in!!)

                        /**
                         * OUT ADDRESS
                         */
                        addressArrayOut = ArrayList();
                        addressArrayOut.add(data_planning.planningdata!!.title_out!!)
                        addressArrayOut.add(data_planning.planningdata!!.address_out!!)

                        // LatLng compares by value, so targets parsed from equal strings normally
                        // take the single combined-row path.
                        if(this.in_target == this.out_target){
                            this.setTargetInLayout("","", "IsTargetSame");
                            this.checkAvailability(true);
                        }else{
                            this.setTargetInLayout("IsTargetIn","", "IsTargetSame");
                            this.setTargetInLayout("","IsTargetOut", "IsTargetSame");
                            this.checkAvailability(true);
                        }

                    }else{
                        /**
                         * IN Location
                         */
                        if((latitude_in.isNotEmpty() && longitude_in.isNotEmpty())){

                            var latDouble = latitude_in.toDoubleOrNull();
                            var lngDouble = longitude_in.toDoubleOrNull();

                            /**
                             * IN ADDRESS
                             */
                            addressArrayIn = ArrayList();
                            addressArrayIn.add(data_planning.planningdata!!.title_in!!)
                            addressArrayIn.add(data_planning.planningdata!!.address_in!!)

                            this.in_target = LatLng(latDouble!!,lngDouble!!);
                            this.setTargetInLayout("IsTargetIn","", "");
                            this.checkAvailability(true);

                        }else{
                            /**
                             * IN Location
                             */

                            this.isReaderIn = true;
                            this.in_target = ahmPoint;
                            /**
                             * IN ADDRESS
                             */
                            addressArrayIn = ArrayList();
                            addressArrayIn.add(ahmtitle)
                            addressArrayIn.add(ahmAddress)

                            this.checkAvailability(true);
                        }


                        // Same rule for the scan-out side, evaluated independently, so one side
                        // may use planned coordinates while the other falls back.
                        if((latitude_out.isNotEmpty() && longitude_out.isNotEmpty())){

                            var latDouble = latitude_out.toDoubleOrNull();
                            var lngDouble = longitude_out.toDoubleOrNull();

                            /**
                             * OUT ADDRESS
                             */
                            addressArrayOut = ArrayList();
                            addressArrayOut.add(data_planning.planningdata!!.title_out!!)
                            addressArrayOut.add(data_planning.planningdata!!.address_out!!)

                            this.out_target = LatLng(latDouble!!,lngDouble!!);
                            this.setTargetInLayout("","IsTargetOut", "");
                            this.checkAvailability(true);

                        }else{
                            /**
                             * OUT Location
                             */

                            this.isReaderOut = true;
                            this.out_target = ahmPoint;
                            /**
                             * OUT ADDRESS
                             */
                            addressArrayOut = ArrayList();
                            addressArrayOut.add(ahmtitle)
                            addressArrayOut.add(ahmAddress)

                            this.checkAvailability(true);
                        }
                    }


                    // The scan buttons are wired only after the targets and address arrays exist,
                    // because their click handlers read them.
                    this.checkInProcess()
                    this.checkOutProcess()

                    // Planned times are parsed by the helper and passed, along with the reader
                    // times and any actual scan already recorded, to setTimeRemaining to label
                    // each button.
                    val planningIn  = AttendanceHelpers.convertDateTimeFromJson(data_planning.planningdata!!.scan_in_plan)
                    val planningOut  = AttendanceHelpers.convertDateTimeFromJson(data_planning.planningdata!!.scan_out_plan)


                    this.setTimeRemaining(data_planning.readerdata!!.reader_scan_in!!,"ScanIn", planningIn, data_planning.actualdata!!.actual_scan_in.orEmpty() )
                    this.setTimeRemaining(data_planning.readerdata!!.reader_scan_out!!,"ScanOut", planningOut, data_planning.actualdata!!.actual_scan_out.orEmpty() )

                }else{
                    this.checkAvailability(false)
                }
            }else{
                this.checkAvailability(false,"You can not use this feature because detected fake gps on your phone. \n Uninstall this apps on this device: \n "+listApps.joinToString())
            }

        }catch (e: Exception){

        }

    }
    /**
     * The three string flags are compared literally. Each matching flag fills its row with the
     * target's title, address, the distance figure and its unit from distanceBetween.
     * "IsTargetSame" reuses row 1 with a combined label. Exceptions are swallowed.
     */
    private fun setTargetInLayout(isTargetIn: String, isTargetOut: String ,isSame: String){
        try{
            if(isTargetIn == "IsTargetIn"){
                findViewById<RelativeLayout>(R.id.rvLocation1).visibility = View.VISIBLE
                var result = distanceBetween(current_location!!, in_target!!)

                findViewById<TextView>(R.id.lblAttdLocation1).setText("Scan in location")
                // An empty planned title or address is replaced by the fallback title or address.
                // A null value is not replaced, because only the empty string is tested.
                findViewById<TextView>(R.id.txtAttdLocation1).setText(if(data_planning.planningdata!!.title_in != "") data_planning.planningdata!!.title_in else ahmtitle)
                findViewById<TextView>(R.id.txtAttdDetailLocation1).setText(if(data_planning.planningdata!!.address_in != "") data_planning.planningdata!!.address_in else ahmAddress)
                findViewById<TextView>(R.id.txtAttdDistance1).setText(result[0]);
                findViewById<TextView>(R.id.txtAttdMeassure1).setText(result[1]);
            }
            if(isTargetOut == "IsTargetOut"){
                findViewById<RelativeLayout>(R.id.rvLocation2).visibility = View.VISIBLE
                var result = distanceBetween(current_location!!, out_target!!)

                findViewById<TextView>(R.id.lblAttdLocation2).setText("Scan out location")
                findViewById<TextView>(R.id.txtAttdLocation2).setText(if(data_planning.planningdata!!.title_out != "") data_planning.planningdata!!.title_out else ahmtitle)
                findViewById<TextView>(R.id.txtAttdDetailLocation2).setText(if(data_planning.planningdata!!.address_out != "") data_planning.planningdata!!.address_out else ahmAddress)
                findViewById<TextView>(R.id.txtAttdDistance2).setText(result[0]);
                findViewById<TextView>(R.id.txtAttdMeassure2).setText(result[1]);
            }
            if(isSame == "IsTargetSame"){
                findViewById<RelativeLayout>(R.id.rvLocation1).visibility = View.VISIBLE
                var result = distanceBetween(current_location!!, in_target!!)

                findViewById<TextView>(R.id.lblAttdLocation1).setText("Scan in / out location")
                findViewById<TextView>(R.id.txtAttdLocation1).setText(if(data_planning.planningdata!!.title_in != "") data_planning.planningdata!!.title_in else ahmtitle)
                findViewById<TextView>(R.id.txtAttdDetailLocation1).setText(if(data_planning.planningdata!!.address_in != "") data_planning.planningdata!!.address_in else ahmAddress)
                findViewById<TextView>(R.id.txtAttdDistance1).setText(result[0]);
                findViewById<TextView>(R.id.txtAttdMeassure1).setText(result[1]);
            }
        }catch (e: Exception){

        }
    }
    /**
     * Wires the map buttons. Current location re-centres on the device and anchors its button
     * above the menu. Direction opens turn-by-turn routing to the selected target. Each target
     * icon focuses that target with its radius circle, fills the direction panel and moves the
     * current-location button above the first target icon.
     */
    override fun initButtonAttendance() {
        try{
            findViewById<LinearLayout>(R.id.lybtnCurrentLocation).startAnimation(aniFadeFromRight)
            findViewById<LinearLayout>(R.id.lybtnCurrentLocation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lybtnDirection).visibility = View.GONE


            //direction to current
            findViewById<ImageButton>(R.id.attdBtnCurrent).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {
                    targetCode = 1;
                    // Re-centring also resets targetCode to 1, so a later direction tap routes to
                    // the scan-in target.
                    initTargetLocation(current_location!!,true,0.0, R.drawable.attd_pin_current, detailCurrenLocation, "")
                    findViewById<LinearLayout>(R.id.lybtnDirection).visibility = View.GONE
                    val constraint =  ConstraintSet()
                    constraint.clone(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))
                    // The constraint set is cloned from the live layout, edited and applied back,
                    // so only the current-location button's anchors change.
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.BOTTOM,R.id.fab_menu, ConstraintSet.TOP,0)

                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END,0)
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START,0)
                    constraint.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))
                }
            })
            findViewById<ImageButton>(R.id.attdBtnDirection).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {
                    val srcLat = current_location!!.latitude.toString();
                    val srcLng = current_location!!.longitude.toString();
                    var desLat :String = "";
                    var desLng :String = "";
                    if (targetCode == 1){
                        desLat = in_target!!.latitude.toString();
                        desLng = in_target!!.longitude.toString();
                    }else{
                        desLat = out_target!!.latitude.toString();
                        desLng = out_target!!.longitude.toString();
                    }
                    openMap(srcLat, srcLng, desLat, desLng);
                }
            })

            //select location for direction
            findViewById<ImageButton>(R.id.imgLocation1).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {
                    targetCode = 1;
                    // Planned title and address are read with !!, so this tap throws if they are
                    // null. The exception is not caught here, because the surrounding try only
                    // covers wiring the listener.
                    initTargetLocation(in_target!!, false, reader_radius, R.drawable.attd_target_green, data_planning.planningdata?.title_in!!, data_planning.planningdata?.address_in!!)

                    findViewById<LinearLayout>(R.id.lybtnDirection).startAnimation(aniFadeFromRight)
                    findViewById<LinearLayout>(R.id.lybtnCurrentLocation).startAnimation(aniFadeFromRight)
                    findViewById<LinearLayout>(R.id.lybtnDirection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lybtnCurrentLocation).visibility = View.VISIBLE

                    // The panel shows the row's displayed text, which may be the fallback title,
                    // plus the target's LatLng rendered with toString.
                    setDirectionInfo(findViewById<TextView>(R.id.txtAttdLocation1).text.toString(),findViewById<TextView>(R.id.txtAttdDetailLocation1).text.toString(), in_target.toString())
                    val constraint =  ConstraintSet()
                    constraint.clone(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.BOTTOM,R.id.imgLocation1, ConstraintSet.TOP,0)

                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END,0)
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START,0)
                    constraint.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))

                }
            })
            findViewById<ImageButton>(R.id.imgLocation2).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {
                    targetCode = 2;

                    initTargetLocation(out_target!!, false, reader_radius, R.drawable.attd_target_red, data_planning.planningdata?.title_out!!, data_planning.planningdata?.address_out!!)
                    findViewById<LinearLayout>(R.id.lybtnDirection).startAnimation(aniFadeFromRight)
                    findViewById<LinearLayout>(R.id.lybtnCurrentLocation).startAnimation(aniFadeFromRight)
                    findViewById<LinearLayout>(R.id.lybtnDirection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lybtnCurrentLocation).visibility = View.VISIBLE

                    setDirectionInfo(findViewById<TextView>(R.id.txtAttdLocation2).text.toString(),findViewById<TextView>(R.id.txtAttdDetailLocation2).text.toString(), out_target.toString())

                    val constraint =  ConstraintSet()
                    constraint.clone(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))
                    // The scan-out icon also anchors the button above the first target icon, the
                    // same as the scan-in icon.
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.BOTTOM,R.id.imgLocation1, ConstraintSet.TOP,0)

                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END,0)
                    constraint.connect(R.id.lybtnCurrentLocation,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START,0)
                    constraint.applyTo(findViewById<ConstraintLayout>(R.id.constraintLayoutAttd))


                }
            })
        }catch (e: Exception){

        }
    }
    /**
     * Builds a maps URL with saddr and daddr query parameters and restricts the intent to the
     * Google Maps app package. If that app cannot handle it, startActivity throws, and the warning
     * shown in response closes this screen when dismissed.
     */
    private fun openMap(latSrc: String?, longSrc: String?, latDes: String?, longDes: String?) {
        try {

            val srcAdd = "saddr=$latSrc,$longSrc"
            val desAdd = "daddr=$latDes,$longDes"

            //concating the parameters
            val uri: Uri = Uri.parse("http://maps.google.com/maps?$srcAdd&$desAdd")

            //calling an activity which will open google maps
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.google.android.apps.maps")
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            showWarning("Error when open Google Maps")
        }
    }
    @RequiresApi(Build.VERSION_CODES.M)
    private fun setDirectionInfo(title: String, detail: String, latLg: String){
        findViewById<TextView>(R.id.lblAttdLocationDirection).setText(title);
        findViewById<TextView>(R.id.lblAttdLocationDetailDirection).setText(detail);
        findViewById<TextView>(R.id.lblAttdLocationLatLong).setText(latLg);
    }
    /**
     * Wires the scan-in button. A reader-only side shows the reader dialog. Otherwise the distance
     * to in_target and the formatted planned time go to openWarningDialog with isScanInParam set
     * to true.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    override fun checkInProcess(){
        findViewById<ImageButton>(R.id.scaninlocation).startAnimation(aniFadeFromBottom)

        findViewById<ImageButton>(R.id.scaninlocation).setOnClickListener(object  : View.OnClickListener
        {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onClick(v: View?) {


                if(isReaderIn){
                    openDialogReader("System can not process your SCAN IN, you have been planning to scan on reader EXC.")
                }else{
                    var distance : ArrayList<String> = distanceBetween(current_location!!, in_target!!);

                    var  datetimePlanning  = AttendanceHelpers.formatDateFromDateString(data_planning.planningdata!!.scan_in_plan)
                    var  titlePlanning = getString(R.string.attd_lbl_warning_scan_in_planning)
                    var  QuestionPlanning  = getString(R.string.attd_lbl_warning_scan_in_question)

                    this@ActivityMobileAttendance.openWarningDialog("in",distance,titlePlanning, datetimePlanning ,QuestionPlanning,true)
                }

            }
        })
    }

    /**
     * Mirror of checkInProcess for scan out, using out_target, the planned scan-out time and
     * isScanInParam set to false.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    override fun checkOutProcess(){
        findViewById<ImageButton>(R.id.scanoutlocation).startAnimation(aniFadeFromBottom)

        findViewById<ImageButton>(R.id.scanoutlocation).setOnClickListener(object  : View.OnClickListener
        {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onClick(v: View?) {
                if(isReaderOut){
                    openDialogReader("System can not process your SCAN OUT, you have been planning to scan on reader EXC.")
                }else{
                    var distance : ArrayList<String> = distanceBetween(current_location!!, out_target!!);

                    var  datetimePlanning  = AttendanceHelpers.formatDateFromDateString(data_planning.planningdata!!.scan_out_plan)

                    var  titlePlanning = getString(R.string.attd_lbl_warning_scan_out_planning)
                    var  QuestionPlanning  = getString(R.string.attd_lbl_warning_scan_out_question)

                    this@ActivityMobileAttendance.openWarningDialog("out",distance,titlePlanning,datetimePlanning,QuestionPlanning, false)
                }

            }
        })
    }

    //open dialog if user get reader
    @RequiresApi(Build.VERSION_CODES.O)
    private fun openDialogReader(messageParam: String){
        try{
            val dialogView = LayoutInflater.from(this).inflate(R.layout.attendance_layout_dialog, null)
            val builder: AlertDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create()
            builder.show()
            // The window background is set after show(), when the dialog's window exists, so the
            // layout's own rounded drawable is what appears.
            builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialogView.findViewById<ImageButton>(R.id.attdWarningDialog).setBackgroundResource(R.drawable.attd_dialog_3);

            dialogView.findViewById<TextView>(R.id.lblAttdWarningPlanning).visibility = View.INVISIBLE
            dialogView.findViewById<TextView>(R.id.lblAttdWarningQuestion).visibility = View.GONE
            dialogView.findViewById<TextView>(R.id.lblAttdWarningCurrent).visibility = View.GONE

            builder.findViewById<TextView>(R.id.lblAttdWarningPlanningValue)!!.setText(messageParam)
            builder.findViewById<TextView>(R.id.lblAttdWarningPlanningValue)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            dialogView.findViewById<TextView>(R.id.lblAttdWarningCurrentValue).setText("\n"+"You should scan on reader EXC or change your planning instead via B2E/EXC Mobile!"+"\n")
            builder.findViewById<TextView>(R.id.lblAttdWarningCurrentValue)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnNo).visibility = View.GONE

            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnYes).setOnClickListener {
                builder.dismiss()
            };

        }catch (e: Exception) {}
    }

    /**
     * Confirmation dialog for a scan. It shows the current hour and minute beside the planned
     * time. Yes either sends the scan or, when the distance exceeds the radius or the side is
     * reader-only, passes to openWarningDialogOutRadius. No only dismisses.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun openWarningDialog(strBtn: String, distance: ArrayList<String>, lblAttdWarningPlanning: String, lblAttdWarningPlanningValue : String,lblAttdWarningQuestion :String, isScanInParam: Boolean) {
        try{
            val dialogView = LayoutInflater.from(this).inflate(R.layout.attendance_layout_dialog, null)
            val builder: AlertDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create()
            builder.show()
            builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Hour and minute are captured when the dialog opens, and these are the values sent if
            // the user confirms, even if they confirm minutes later.
            val curHours =  AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "HH");
            val curMinutes = AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "mm");
            val timeScanCurrent = curHours + ":" + curMinutes

            builder.findViewById<TextView>(R.id.lblAttdWarningCurrent)!!.setText(getString(R.string.attd_lbl_warning_scan_current))
            builder.findViewById<TextView>(R.id.lblAttdWarningCurrentValue)!!.setText(timeScanCurrent)

            builder.findViewById<TextView>(R.id.lblAttdWarningPlanning)!!.setText(lblAttdWarningPlanning)
            builder.findViewById<TextView>(R.id.lblAttdWarningPlanningValue)!!.setText(lblAttdWarningPlanningValue)

            builder.findViewById<TextView>(R.id.lblAttdWarningQuestion)!!.setText(lblAttdWarningQuestion)


            /**
             * 0 = Distance
             * 1 = Measure Unit
             * 2 = Meters
             */

            val isOutOfRadius = distance[2].toLong() > reader_radius
            //click yes button
            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnYes).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {

                    if(isOutOfRadius){
                        /**
                         * If out radius arrange data again to out radius dialog
                         */

                        builder.dismiss()

                        /**
                         * IN ADDRESS
                         */
                        addressArrayIn = ArrayList();
                        // Out of radius, the planned place is replaced by the geocoded
                        // thoroughfare and first address line, or by the coordinate strings when
                        // geocoding found nothing. The scan then records where the user actually
                        // is.
                        addressArrayIn.add(resulArray.get(3))
                        addressArrayIn.add(resulArray.get(4))

                        /**
                         * OUT ADDRESS
                         */
                        addressArrayOut = ArrayList();
                        addressArrayOut.add(resulArray.get(3))
                        addressArrayOut.add(resulArray.get(4))
                        this@ActivityMobileAttendance.openWarningDialogOutRadius(strBtn,distance, isScanInParam, false)

                    }else{
                        /**
                         * IF Scan IN RADIUS Is FROM Reader ASK Again
                         */
                        if(isReaderIn && isScanInParam){
                            this@ActivityMobileAttendance.openWarningDialogOutRadius(strBtn,distance, isScanInParam, isReaderIn)
                            return
                        }

                        /**
                         * IF Scan OUT RADIUS Is FROM Reader ASK Again
                         */
                        if(isReaderOut && !isScanInParam){
                            this@ActivityMobileAttendance.openWarningDialogOutRadius(strBtn,distance, isScanInParam, isReaderOut)
                            return
                        }

                        // Within radius and not reader-only, the scan is sent directly with the
                        // hour and minute captured when the dialog opened.
                        executeScan(strBtn,curHours, curMinutes,distance[2].toLong(), isScanInParam)
                        builder.dismiss()
                    }


                }
            });

            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnNo).setOnClickListener {
                builder.dismiss()
            }
        }catch (e: Exception) {}

    }
    /**
     * Second confirmation, shown when the user is outside the radius or the side is reader-only.
     * It names the side, shows the distance with its unit, or the reader label when isReader is
     * set, and Yes sends the scan with this dialog's own hour and minute.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun openWarningDialogOutRadius(strBtn: String, distance: ArrayList<String>, isScanIn: Boolean, isReader: Boolean) {
        try{
            val dialogView = LayoutInflater.from(this).inflate(R.layout.attendance_layout_dialog, null)
            val builder: AlertDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create()
            builder.show()
            builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val curHours =  AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "HH");
            val curMinutes = AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "mm");
            builder.findViewById<ImageButton>(R.id.attdWarningDialog)!!.setBackgroundResource(R.drawable.attd_dialog_3);


            if(strBtn == "in"){
                builder.findViewById<TextView>(R.id.lblAttdWarningPlanning)!!.setText(getString(R.string.attd_lbl_warning_radius_in))
                builder.findViewById<TextView>(R.id.lblAttdWarningQuestion)!!.setText(getString(R.string.attd_lbl_warning_radius_question_in))
            }else{
                builder.findViewById<TextView>(R.id.lblAttdWarningPlanning)!!.setText(getString(R.string.attd_lbl_warning_radius_out))
                builder.findViewById<TextView>(R.id.lblAttdWarningQuestion)!!.setText(getString(R.string.attd_lbl_warning_radius_question_out))
            }

            builder.findViewById<TextView>(R.id.lblAttdWarningPlanningValue)!!.visibility = View.GONE

            builder.findViewById<TextView>(R.id.lblAttdWarningCurrent)!!.setText(getString(R.string.attd_lbl_warning_radius_distance))
            builder.findViewById<TextView>(R.id.lblAttdWarningCurrentValue)!!.setText(distance[0] + " " + distance[1])

            if(isReader){
                builder.findViewById<TextView>(R.id.lblAttdWarningCurrent)!!.setText(getString(R.string.attd_lbl_warning_reader))
                builder.findViewById<TextView>(R.id.lblAttdWarningCurrentValue)!!.setText("")
            }
            /**
             * 0 = Distance
             * 1 = Measure Unit
             * 2 = Meters
             */
            //click yes button
            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnYes).setOnClickListener(object  : View.OnClickListener
            {
                override fun onClick(v: View?) {
                        executeScan(strBtn,curHours, curMinutes,distance[2].toLong(), isScanIn)
                        builder.dismiss()
                }
            });

            dialogView.findViewById<ImageButton>(R.id.attdWarningBtnNo).setOnClickListener {
                builder.dismiss()
            }
        }catch (e: Exception) {}

    }
    /**
     * Redraws the map around a single point. It clears the map, adds a circle of the given radius
     * in meters for non-current targets, animates the camera to zoom 14 with a slight tilt and
     * bearing, and adds a marker whose info window opens immediately. A NaN latitude leaves the
     * map untouched.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTargetLocation(location: LatLng, isCurrent: Boolean, radius: Double, drawable: Int, title: String, address: String){
        if(!location.latitude.isNaN()){
            mMap?.clear()

            // camera target slightly below the marker
            val indicatorLocation2 = LatLng(location.latitude - 0.001, location.longitude )

            val marker = MarkerOptions();
            marker.position(location);
            if(isCurrent){
                marker.icon(AttendanceHelpers.bitmapDescriptorFromVector(this.applicationContext, drawable))

            }else{
                marker.icon(AttendanceHelpers.bitmapDescriptorFromVector(this.applicationContext, drawable))
                mMap.addCircle(CircleOptions()
                    .center(location)
                    .radius(radius)
                    .strokeColor(Color.WHITE)
                    .fillColor(0x220000FF and 0x33FFFFFF)
                    .strokeWidth(0.2f))
            }

            val cameraPosition = CameraPosition.Builder()
                .target(indicatorLocation2)
                .zoom(14.0f)
                .bearing(20F)
                .tilt(25F)
                .build()
            mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            // The adapter is replaced on every call and receives this title and address, so the
            // info window shown belongs to the marker just added.
            mMap!!.setInfoWindowAdapter(
                MobileAttendanceWindowInfo(
                    applicationContext,
                    title,
                    address
                )
            )
            var m = mMap?.addMarker(marker);
            m!!.showInfoWindow();


        }

    }

    /**
     * The back-allowed flag is not read; only the spinner is shown.
     */
    override fun showLoading(isBackAllowed : Boolean) {
        findViewById<AVLoadingIndicatorView>(R.id.avi).show()
    }

    override fun hideLoading() {
        findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
    }

    /**
     * Blocking alert. Both buttons dismiss it and finish the activity. When isGPS is false, Yes
     * first opens the system location settings. It is skipped when the activity is already
     * finishing, to avoid showing a dialog over a closing window.
     */
    fun showWarning(message: String, isGPS: Boolean = true) {

        val pDialog = PrettyDialog(this)
        pDialog.setCanceledOnTouchOutside(false)

        pDialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(message)
            .addButton(
                "YES",
                R.color.pdlg_color_white,
                R.color.colorOrange
            ) {
                if(!isGPS){
                    this@ActivityMobileAttendance.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                pDialog.dismiss()
                finish()
            }
            .addButton(
                "NO",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray
            ) {
                pDialog.dismiss()
                finish()
            }

        if (!isFinishing) {
            pDialog.show()
        }
    }

    /**
     * Returns three strings: the display figure, its unit, and the rounded meters. Up to 100 m the
     * figure is in meters. Above that it is meters divided by 1000 and rounded, so 2,600 m gives
     * "3", "km", "2600", and 80.4 m gives "80", "m", "80".
     */
    private fun distanceBetween(pointA: LatLng, pointB: LatLng): ArrayList<String> {
        val locationA = Location("gps")
        val locationB = Location("gps")
        locationA.latitude = pointA.latitude
        locationA.longitude = pointA.longitude
        locationB.latitude = pointB.latitude
        locationB.longitude = pointB.longitude

        var arrayList: java.util.ArrayList<String> = java.util.ArrayList()
        val metters: Float = locationA.distanceTo(locationB)
        if(metters > 100){
            arrayList.add(((metters / 1000).roundToInt()).toString())
            arrayList.add("km")
        }else{
            arrayList.add(metters.roundToInt().toString())
            arrayList.add("m")
        }

        /**
         * 0 = Distance
         * 1 = Measure Unit
         * 2 = Meters
         */
        arrayList.add(metters.roundToInt().toString());

        return arrayList
    }
    /**
     * Sends one scan: getDataScanPayload builds the body and stores data_actual, the side picks
     * the endpoint, and a success response containing a "message" key opens the status screen with
     * the stored title and address. Failures show a toast, and the spinner is hidden in both
     * paths.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun executeScan(strBtn: String, curHours: String, curMinutes: String, actualDistance : Long, isScanInParam:Boolean){

        val vdataFlatten = getDataScanPayload(1,curHours,curMinutes, actualDistance, isScanInParam);

        val endpoint = if (isScanInParam)
            AttendanceNetworking.Endpoint.SET_SCAN_IN
        else
            AttendanceNetworking.Endpoint.SET_SCAN_OUT

        AttendanceNetworking.post(endpoint, vdataFlatten,
            object : AttendanceNetworkingCallback {
                override fun onSuccessArray(payload: JSONArray) {
                    Log.d("RESPONSE", "")
                }

                override fun onSuccess(payload: JSONObject) {
                    //PRESENTATION OF DATA
                    val curHours =  AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "HH:mm");
                    val curDate = AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "EEEE, dd MMMM yyyy");
                    Log.d("RESPONSE", payload.toString(4))
                    if(payload.has("message")){

                        if(strBtn == "in"){
                            // data_actual was assigned by getDataScanPayload before the request
                            // was posted, so its check-in or check-out part holds the values just
                            // sent.
                            showStatusCheckInOut("#02e05e",data_actual!!.checkin!!.title!!,curHours, curDate, data_actual!!.checkin!!.address!!, "SCAN IN")
                        }else{
                            showStatusCheckInOut("#ff0000",data_actual!!.checkout!!.title!!, curHours, curDate,data_actual!!.checkout!!.address!!,"SCAN OUT")
                        }
                    }

                    hideLoading()
                }

                override fun onFailure(error: String) {

                    val toast = Toast.makeText(this@ActivityMobileAttendance, "error : " + error, Toast.LENGTH_SHORT)
                    toast.show()

                    hideLoading()
                }

            }
        )
    }
    /**
     * Serialises a one-element list holding a scan model for today. Only the side being scanned
     * gets the hour, minute, title, address and device coordinates; the other side stays blank.
     * The member is the planned nrp with the stored user name. isplan is "NO" when the distance
     * exceeds the radius truncated to whole meters; for example, 150 against "100" gives "NO" and
     * 80 gives "YES".
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getDataScanPayload(attempt: Int, curHours: String, curMinutes: String, actualDistance : Long, isScanInParam:Boolean): ArrayList<Pair<String, String>> {
        var array: ArrayList<SCANMODEL> = ArrayList()

        var checkin: AHMHRMTN001_CHECK? = AHMHRMTN001_CHECK("","","","","", "", "","");
        var checkout: AHMHRMTN001_CHECK? = AHMHRMTN001_CHECK("","","","","", "", "","");
        if(isScanInParam){
            checkin!!.usereader = "0"
            checkin!!.hour = curHours;
            checkin!!.minute = curMinutes;
            checkin!!.placeid = "";
            checkin!!.title = addressArrayIn.get(0);
            checkin!!.address = addressArrayIn.get(1);
            checkin!!.lat = current_location!!.latitude.toString();
            checkin!!.lng = current_location!!.longitude.toString();
        }else{
            checkout!!.usereader = "0"
            checkout!!.hour = curHours;
            checkout!!.minute = curMinutes;
            checkout!!.placeid = "";
            checkout!!.title = addressArrayOut.get(0);
            checkout!!.address = addressArrayOut.get(1);
            checkout!!.lat = current_location!!.latitude.toString();
            checkout!!.lng = current_location!!.longitude.toString();
        }


        var member: AHMHRMTN001_MEMBER? = AHMHRMTN001_MEMBER();
        member!!.nrp = data_planning.planningdata!!.nrp;
        member!!.name = settings.nama;

        //Members Array List
        var listMember: ArrayList<AHMHRMTN001_MEMBER> = ArrayList()
        listMember.add(member)

        var participant: AHMHRMTN001_PARTICIPANT? = AHMHRMTN001_PARTICIPANT();
        participant!!.includeme = "0";
        participant!!.members = listMember;

        var latlng: AHMHRMTN001_LATLNG? = AHMHRMTN001_LATLNG();
        // Both the in and out coordinate fields carry the same device position, rendered with
        // LatLng's toString.
        latlng!!.actual_latlng_in = current_location!!.toString();
        latlng!!.actual_latlng_out = current_location!!.toString();

        data_actual = SCANMODEL(data_planning.planningdata!!.vdocnum,
            AttendanceHelpers.getDateTimeFromTimeStamp(System.currentTimeMillis(), "yyyy-MM-dd"),
            data_planning.planningdata!!.event_desc,"",checkin,checkout,participant,latlng)

        array.add(data_actual!!);

        val jsonT = Gson().toJson(array).toString()

        var isUserScan = if(actualDistance > data_planning.readerdata!!.reader_radius!!.toLong()) "NO" else "YES"
        return arrayListOf("vdata" to jsonT, "isplan" to isUserScan)
    }
    /**
     * Chooses the label under a scan button from the reader time, the planned time and the actual
     * scan. A non-empty reader time wins. A gap beyond 15 minutes, one in hours, a planned time
     * already past, or an existing actual scan shows the actual time as HH:mm. Otherwise it shows
     * the minutes remaining or a live countdown.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setTimeRemaining(actualScan: String, type: String,  timePlanning : Date, timeActual: String ){
        var isCountDown: Boolean =  timeActual != "";

        // Milliseconds from the activity's creation time to the planned time; negative once the
        // plan has passed.
        val millis = timePlanning.time - currentTime.time;

        val formatter = DecimalFormat("###,###")
        var remainingInSeconds = millis / 1000;
        if (remainingInSeconds  < 0) remainingInSeconds  *= -1
        var timeType :String = "minutes"
        var timeDuration : Long = 0
        // For example, 600,000 ms gives 600 s and 10 minutes, so timeDuration is 10 with unit
        // "minutes". 5,400,000 ms gives 90 minutes, which exceeds 60, so it is recomputed as 1
        // with unit "hours".
        if(remainingInSeconds > 59){
            var remainingInMinute = millis / 60000;
            if (remainingInMinute  < 0){
                remainingInMinute  *= -1
            }
            if(remainingInMinute > 60){
                remainingInMinute = millis / 3600000;
                timeType = "hours";
            }

            timeDuration = remainingInMinute;
        }


        when {
            (actualScan != "") and !TextUtils.isEmpty(actualScan) -> {
                if(type == "ScanIn"){
                    val txTime = findViewById<TextView>(R.id.lblBtnScanInRemaining)
                    txTime.setText(actualScan);
                    txTime.visibility = View.VISIBLE;
                }else{
                    val txTime = findViewById<TextView>(R.id.lblBtnScanOutRemaining)
                    txTime.setText(actualScan);
                    txTime.visibility = View.VISIBLE;
                }
            }
            ((0 > timeDuration) or (15 < timeDuration) or (timeType != "minutes") or (millis < 0) ) or isCountDown -> {
                var timeT =  AttendanceHelpers.formatDateFromDateString(timeActual, formatOutput = "HH:mm")

                if(type == "ScanIn"){
                    val txTime = findViewById<TextView>(R.id.lblBtnScanInRemaining)
                    txTime.setText(timeT);
                    txTime.visibility = View.VISIBLE;
                }else{
                    val txTime = findViewById<TextView>(R.id.lblBtnScanOutRemaining)
                    txTime.setText(timeT);
                    txTime.visibility = View.VISIBLE;
                }
            }
            else -> {
                    if(type == "ScanIn"){
                        // Under 59 seconds left, a live countdown runs. For example, 30,000 ms
                        // ticks from "00:30" and hides the label at zero. A 10-minute gap shows
                        // "Time remaining : 10 minutes".
                        if(remainingInSeconds < 59){
                            val txTime1 = findViewById<TextView>(R.id.lblBtnScanInRemaining)
                            countDownTime(millis, txTime1)
                        }else{
                            val txTime2 = findViewById<TextView>(R.id.lblBtnScanInRemaining)
                            txTime2.setText("Time remaining : " + formatter.format(timeDuration) + " "+timeType);
                            txTime2.visibility = View.VISIBLE;
                        }


                    }else{
                        if(remainingInSeconds < 59){
                            val txTime1 = findViewById<TextView>(R.id.lblBtnScanOutRemaining)
                            countDownTime(millis, txTime1)
                        }else{
                            val txTime2 = findViewById<TextView>(R.id.lblBtnScanOutRemaining)
                            txTime2.setText("Time remaining : " + formatter.format(timeDuration) + " "+timeType);
                            txTime2.visibility = View.VISIBLE;
                        }

                    }

            }
        }

    }
    /**
     * Hands the result to the status screen through intent extras (colour, title, time, date,
     * address and the scan label) and closes this activity, so back does not return to the scan
     * screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun showStatusCheckInOut(colorString: String, title: String, times: String, dates: String, address: String, strBtn: String){
        val intent = Intent(this, ActivityAttendanceStatusScan::class.java)
        intent.putExtra("colorString", colorString)
        intent.putExtra("title", title)
        intent.putExtra("times", times)
        intent.putExtra("dates", dates)
        intent.putExtra("address", address)
        intent.putExtra("titleScan", strBtn)
        startActivity(intent)
        finish()
    }
    override fun onLocationChanged(location: Location) {
        Log.d("LOCATION", "GPS LocationChanged")

        Log.d("LOCATION",
            "Received GPS request for " + location.latitude + "," + location.longitude + " , ready to rumble!"
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        Log.d("onStatusChanged", provider + status.toString())
    }

    override fun onProviderEnabled(provider: String) {
        Log.d("onProviderEnabled", provider)

    }

    override fun onProviderDisabled(provider: String) {
        Log.d("onProviderDisabled", provider)

    }

    override fun onMapClick(latlng: LatLng) {

    }

    /**
     * Re-centres on the tapped marker and opens its info window. Returning true consumes the tap,
     * so the map's default marker handling does not also run.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        val indicatorLocation = LatLng(marker!!.position.latitude, marker!!.position.longitude)

        mMap.animateCamera(CameraUpdateFactory.newLatLng(indicatorLocation));
        marker.showInfoWindow()
        Log.d("INFO", "marker id : " + marker.id + " - tag : " + marker.tag + " - titel : " + marker.title)
        return true
    }

    // check whether GPS is active
    override fun onResume() {
        super.onResume()
        if(areThereMockPermissionApps(this) || isEmulator()){
            this.checkAvailability(false,"You can not use this feature because detected fake gps on your phone")
        }else{
            if(!isGPSReady()){
                showWarning("GPS is disable, are you sure to enable your GPS ?", false)
            }
        }
    }

    /**
     *  Detect Emulator
     */

    override fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || "google_sdk" == Build.PRODUCT)
    }

    /**
     * Instantiate the Geocoder
     */
    private fun setDetailLocation(latitude: Double, longitude: Double) : String{
        var returnAddressData = ""
        val geocoder = Geocoder(this, Locale.getDefault())
        var addresses: List<Address>? = null
        var address: Address? = null
        try {
            addresses = geocoder.getFromLocation(
                latitude,
                longitude,
                1
            )
            if (null != addresses && !addresses.isEmpty()) {
                address = addresses[0]
            }
        } catch (e: IOException) {
        }finally {
            if (address != null) {
            val sb = StringBuilder()
            for (j in 0 until address!!.maxAddressLineIndex) {
                sb.append(address.getAddressLine(j)).append("\n")
            }
            sb.append(address.locality).append("\n")
            sb.append(address.postalCode).append("\n")
            sb.append(address.countryName).append(address.featureName);
            resulArray.add(address.locality);
            resulArray.add(address.postalCode);
            resulArray.add(address.countryName);
            resulArray.add(address.thoroughfare);
            resulArray.add(address.getAddressLine(0));

            detailCurrenLocation = address.getAddressLine(0);

            returnAddressData = address.getAddressLine(0);
            } else {
                // Without a match the coordinates fill the five entries, so an out-of-radius
                // scan still finds indices 3 and 4.
                resulArray.addAll(List(5) { "$latitude, $longitude" })
            }
        }


        return returnAddressData
    }
    /**
     * Starts a one-second countdown from millis that rewrites the label on every tick and hides it
     * when finished. Every call starts a separate timer on the given view.
     */
    fun countDownTime(millis: Long, views: TextView){
        object: CountDownTimer(millis, 1000){
            override fun onTick(millisUntilFinished: Long) {

                updateCountDownText(millisUntilFinished, views)
            }

            override fun onFinish() {

                views.visibility = View.GONE;
            }


        }.start()
    }

    private fun updateCountDownText(timeMilis: Long, views: TextView) {

        // Example: 3,725,000 ms is 3,725 s, giving hours 1, minutes 2 and seconds 5 and the text
        // "1:02:05". 45,000 ms gives "00:45".
        val hours = timeMilis / 1000 / 3600
        // The minutes are taken from what remains of the seconds after whole hours are removed, so
        // they stay between 0 and 59.
        val minutes = (timeMilis / 1000 % 3600) / 60
        val seconds = (timeMilis / 1000) % 60

        val timeFor: String = if(hours > 0){
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        }else{
            String.format(Locale.getDefault(), "%02d:%02d",  minutes, seconds)
        }

        views.setText(timeFor)

        views.visibility = View.VISIBLE
    }

    /**
     * Inflates the menu holding the history entry.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_attd_history, menu)
        return true
    }

    // menu item selected listener
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.attdBtnHistory -> {
                var Intent = Intent(this, ActivityHistoryMobileAttendance::class.java)
                Intent.putExtra("fromScan", true)
                this.startActivity(Intent);
                finish()
            }
            android.R.id.home -> {
                this@ActivityMobileAttendance.startActivity(Intent(this@ActivityMobileAttendance, ActivityMobileAttendanceListPlan::class.java))
                finish()
            }
        }



        return super.onOptionsItemSelected(item)
    }

    /**
     * Detect Fake gps apps
     */
    fun areThereMockPermissionApps(context: Context):Boolean {
        var count = 0
        listApps = ArrayList();
        val pm: PackageManager = context.getPackageManager()
        val packages: List<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        for (applicationInfo in packages) {
            try {

                val packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS)

                // Get Permissions
                val requestedPermissions = packageInfo.requestedPermissions

                if (requestedPermissions != null) {
                    for (i in requestedPermissions.indices) {
                        if (requestedPermissions[i] == "android.permission.ACCESS_MOCK_LOCATION" &&
                            applicationInfo.packageName != context.packageName) {

                            if(!isAppInSystemPartition(pm, applicationInfo.packageName)){

                                val mockAppInfo = pm.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA)
                                listApps.add(pm.getApplicationLabel(mockAppInfo).toString())
                                count++
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("Got exception ", e.message ?: e.toString())
            }
        }
        return count > 0
    }

    /**
     * True for apps flagged as system or as updated system apps, which are excluded from the
     * mock-location count. A package that cannot be found is logged and counted as not system.
     */
    private fun isAppInSystemPartition(pm: PackageManager, appId: String): Boolean {
        try {
            val aInfo = pm.getApplicationInfo(appId, 0)
            return if (aInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 || aInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                true
            } else {
                false
            }
        } catch (nnfe: PackageManager.NameNotFoundException) {
            Log.d("APPSYSTEM", "exception",nnfe)
        }
        return false
    }
}
