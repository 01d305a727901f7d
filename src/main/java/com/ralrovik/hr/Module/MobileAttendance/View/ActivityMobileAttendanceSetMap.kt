/*
 * Lets the user choose a location on a map and returns it to the activity that started this one.
 * onCreate reads the starting coordinates, name and address from the intent and resolves a
 * starting point into current_location. It then requests the map and sets up place search and the
 * accept button. While flag is 0, each pause in camera movement takes the map centre as the
 * location and reverse-geocodes it. Picking a search result sets flag to 1, so later camera moves
 * leave the choice alone. Accept sends name, id, address and "lat,lng" back with RESULT_OK.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.ralrovik.hr.R
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.IOException
import java.util.Locale
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class ActivityMobileAttendanceSetMap : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    var map_inout: String? = ""
    /**
     * Starting point as "latitude,longitude" text from the intent; an empty value means the
     * device's last known location is used instead.
     */
    var map_latlng: String? = ""
    var map_latlng_parse: Array<String> = emptyArray()
    var place_name: String? = ""
    var place_id: String = ""
    var place_address: String? = ""
    /**
     * Coordinates of the last place picked from search; copied into current_location when not
     * null.
     */
    var place_location: LatLng? = null
    /**
     * Point returned on accept; written by getCurrentLocation, by camera idle and by search
     * selection.
     */
    var current_location: LatLng? = null
    /**
     * 0 while camera moves pick the location; set to 1 once a search result is chosen, after which
     * onCameraIdle no longer changes the selection.
     */
    var flag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_attendance_set_map)

        supportActionBar?.title = "Set Location"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        map_inout = intent.getStringExtra("map")
        map_latlng = intent.getStringExtra("map_latlng")
        place_name = intent.getStringExtra("map_name")
        place_address = intent.getStringExtra("map_address")
        // The "map_latlng" extra must be present, because a missing extra throws here before the
        // try block below.
        Log.d("map_latng: ", map_latlng!!)
        findViewById<TextView>(R.id.viewMapLocName).text = place_name
        findViewById<TextView>(R.id.viewMapLocAddress).text = place_address

        try {
            // Map, search and accept button are set up only when a provider is enabled; otherwise
            // onResume shows the enable-GPS dialog.
            if (isGPSReady()) {
                getCurrentLocation()
                val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                mapFragment?.getMapAsync(this)
                initLayout()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; a provider query that
     * throws counts as disabled.
     */
    private fun isGPSReady(init: Boolean = false): Boolean {
        var isEnable = false
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGPSEnable = false
        var isNetworkEnable = false
        try {
            isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }
        try {
            isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }

        if (!isGPSEnable && !isNetworkEnable) {
        } else {
            isEnable = true
        }
        return isEnable
    }

    /**
     * Sets current_location from the intent coordinates when given, else from the last known fix,
     * and also fills place_address by reverse geocoding.
     */
    private fun getCurrentLocation(): LatLng {
        try {
            if (map_latlng != "") {
                // For example "-6.2,106.8" gives latitude -6.2 and longitude 106.8; place_name
                // keeps the intent value in this branch.
                map_latlng_parse = map_latlng!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                current_location = LatLng(
                    map_latlng_parse[0].toDouble(),
                    map_latlng_parse[1].toDouble()
                )
                place_address = setDetailLocation(
                    map_latlng_parse[0].toDouble(),
                    map_latlng_parse[1].toDouble()
                )
            } else {
                val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val isGPSEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                val isNetworkEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                var location: Location? = null
                // The network fix is preferred; GPS is only asked when the network gives no fix or
                // is disabled.
                if (isNetworkEnable) {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                if (isGPSEnable && location == null) {
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                }

                if (location != null) {
                    current_location = LatLng(
                        location.latitude,
                        location.longitude
                    )
                    place_address = setDetailLocation(
                        location.latitude,
                        location.longitude
                    )
                    // The name is the first comma-separated part of the address, so "Main Street
                    // 1, City, Country" gives "Main Street 1"; a coordinate fallback such as
                    // "-6.2, 106.8" gives "-6.2".
                    var arr =
                        place_address!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    place_name = arr[0]
                    findViewById<TextView>(R.id.viewMapLocAddress).text = place_address
                    findViewById<TextView>(R.id.viewMapLocName).text = arr[0]
                } else {
                    // With no fix at all, the dialog's OK button closes the activity.
                    val pDialog = PrettyDialog(this)
                    pDialog.setCanceledOnTouchOutside(false)
                    pDialog.setTitle("Perhatian")
                        .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                        .setMessage("Please check your GPS signal")
                        .addButton(
                            "OK",
                            R.color.pdlg_color_white,
                            R.color.colorOrange,
                            PrettyDialogCallback {
                                pDialog.dismiss()
                                finish()
                            }
                        )
                    pDialog.show()
                }
            }
        } catch (ex: Exception) {
        }

        // When no point was found, this throws; onCreate's catch then skips map and search setup,
        // so only the dialog remains.
        return this.current_location!!
    }

    private fun initLayout() {
        findViewById<CardView>(R.id.idCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.idCardView2).visibility = View.VISIBLE
        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?
        val apiKey = "YOUR_PLACES_API_KEY"
        // Places must be initialized before the autocomplete fragment is used.
        Places.initialize(applicationContext, apiKey)

        findViewById<FloatingActionButton>(R.id.btnAccept).setOnClickListener {
            val intent = Intent()
            intent.putExtra("place_name", place_name)
            intent.putExtra("place_id", place_id)
            intent.putExtra("place_address", place_address)
            // Same "lat,lng" form as the map_latlng input, with no space, e.g. "-6.2,106.8";
            // place_id stays empty unless a search result was chosen.
            intent.putExtra("place_location", current_location!!.latitude.toString() + "," + current_location!!.longitude.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Specify the types of place data to return.
        autocompleteFragment!!.setPlaceFields(
            listOf(
                Place.Field.NAME,
                Place.Field.ID,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )
        )

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                // Set first so the camera idle caused by the animation below does not overwrite
                // the chosen place.
                flag = 1
                place_name = place.name!!
                place_id = place.id!!
                place_address = place.address!!
                place_location = place.latLng
                findViewById<TextView>(R.id.viewMapLocAddress).text = place_address
                findViewById<TextView>(R.id.viewMapLocName).text = place_name
                if (null != place_location) {
                    current_location = LatLng(
                        place_location!!.latitude,
                        place_location!!.longitude
                    )
                    // The address from Places is replaced by the reverse-geocoded line for its
                    // coordinates, while the name from Places is kept.
                    place_address =
                        setDetailLocation(place_location!!.latitude, place_location!!.longitude)
                    initTargetLocation(current_location!!)
                }
            }

            override fun onError(status: Status) {
            }
        })
    }

    /**
     * Starts at current_location, which getCurrentLocation set in onCreate before the map was
     * requested.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            mMap = googleMap
            // Zoom 17.05 matches the zoom used by initTargetLocation.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current_location, 17.05f))
            mMap.isMyLocationEnabled = true
            mMap.isIndoorEnabled = false
            mMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                override fun onCameraIdle() {
                    // Runs after every camera stop, including the first move above, until a search
                    // result sets flag.
                    if (flag == 0) {
                        mMap.clear()
                        // The camera target is the point at the centre of the map view.
                        val centerPoint = mMap.cameraPosition.target
                        current_location = LatLng(
                            centerPoint.latitude,
                            centerPoint.longitude
                        )
                        place_address = setDetailLocation(
                            centerPoint.latitude,
                            centerPoint.longitude
                        )
                        val arr =
                            place_address!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        // Same first-part rule as in getCurrentLocation; the address text view
                        // shows the full line.
                        place_name = arr[0]
                        findViewById<TextView>(R.id.viewMapLocAddress).text = place_address
                        findViewById<TextView>(R.id.viewMapLocName).text = arr[0]
                    }
                }
            })
        } catch (ex: Exception) {
        }
    }

    /**
     * Animates the camera to the place picked in search, with a small bearing and tilt.
     */
    private fun initTargetLocation(location: LatLng) {
        var pos = location.latitude
        // A NaN latitude is skipped so the camera is not sent to an invalid point.
        if (!pos.isNaN()) {
            val cameraPosition = CameraPosition.Builder()
                .target(location)
                .zoom(17.05f)
                .bearing(20f)
                .tilt(25f)
                .build()
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            mMap.isMyLocationEnabled = true
            mMap.isIndoorEnabled = false
        }
    }

    /**
     * Uses the first address line of the first reverse-geocoding match in the device locale, or
     * the coordinates when there is no match. The result is also stored in place_address.
     */
    private fun setDetailLocation(latitude: Double, longtitude: Double): String {
        var location: Address? = null
        val geoCoder = Geocoder(this, Locale.getDefault())
        try {
            // At most one match is asked for; an IOException, for example with no network, leads
            // to the coordinate fallback.
            val listAddresses: List<Address>? = geoCoder.getFromLocation(latitude, longtitude, 1)
            if (null != listAddresses && listAddresses.isNotEmpty()) {
                location = listAddresses[0];
            }
        } catch (ex: IOException) {
        } finally {
            // Runs in finally, so place_address is set even after an IOException; the fallback
            // puts a space after the comma, unlike the returned place_location.
            place_address = location?.getAddressLine(0) ?: "$latitude, $longtitude"
        }
        return place_address!!
    }

    /**
     * Runs on every resume, including right after onCreate; both buttons close this activity, and
     * OK first opens the system location settings.
     */
    override fun onResume() {
        super.onResume()

        if (!isGPSReady()) {
            val pDialog = PrettyDialog(this)
            pDialog.setCanceledOnTouchOutside(false)
            pDialog.setTitle("Perhatian")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage("GPS is disable, are you sure to enable your GPS?")
                .addButton(
                    "OK",
                    R.color.pdlg_color_white,
                    R.color.colorOrange,
                    PrettyDialogCallback {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        pDialog.dismiss()
                        finish()
                    }
                )
                .addButton(
                    "Cancel",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_gray,
                    PrettyDialogCallback {
                        pDialog.dismiss()
                        finish()
                    }
                )
            pDialog.show()
        }

    }

    /**
     * The up arrow acts like back, so no result is set and the caller receives RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
