/*
 * Shows a single recorded check-in or check-out on a map, together with its geocoded street
 * address. onCreate reads the record from the intent and takes its coordinates and location name.
 * It then geocodes the address, which also fills textViewAddress, and requests the map
 * asynchronously. onMapReady later uses those fields to place a marker, a 50 m circle and an info
 * window. The fields must therefore be set before the map callback runs.
 */
package com.ralrovik.hr.Module.MobileAttendance.View

import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.MobileAttendance.Adapter.MobileAttendanceWindowInfo
import com.ralrovik.hr.Module.MobileAttendance.Helpers.AttendanceHelpers
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckInModel
import com.ralrovik.hr.Module.MobileAttendance.Model.CheckOutModel
import com.ralrovik.hr.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_detail_maps_attendance_mobile.*
import java.io.IOException
import java.util.Locale

class ActivityDetailMapsAttendanceMobile : AppCompatActivity(),
    OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    /**
     * Stay at 0.0 when the "from" extra is neither 1 nor 2, so the map then points at 0,0.
     */
    var latitude = 0.0
    var longitude = 0.0
    var name : String = ""
    var address : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_maps_attendance_mobile)

        supportActionBar?.title = "Detail Lokasi"

        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val extras = intent
        if (extras != null) {

            // A value of 1 means the extra holds a CheckInModel and 2 a CheckOutModel. Both store
            // Coordinate as "lat,lng", e.g. "-6.2,106.8" gives latitude -6.2 and longitude 106.8.
            // A missing Coordinate or Location throws.
            val getFrom = intent.getIntExtra("from", 0)
            if (getFrom == 1){
                val data = intent.getSerializableExtra("checkInOut") as CheckInModel
                latitude = data.Coordinate!!.split(",")[0].toDouble()
                longitude = data.Coordinate!!.split(",")[1].toDouble()
                name = data.Location!!
            }else if (getFrom == 2){
                val data = intent.getSerializableExtra("checkInOut") as CheckOutModel
                latitude = data.Coordinate!!.split(",")[0].toDouble()
                longitude = data.Coordinate!!.split(",")[1].toDouble()
                name = data.Location!!
            }
            // Runs after the coordinates are set and after setContentView, because it writes to
            // textViewAddress. The Geocoder lookup runs on the main thread.
            address = getDetailAddress()
        }

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        val lat = latitude
        val lng = longitude

        val sydney = LatLng(lat, lng)

        mMap.clear()

        // Centring the camera 0.001 degrees south of the point places the marker above the screen
        // centre, which leaves room for its info window.
        val movePositionUp = LatLng(sydney.latitude - 0.001, sydney.longitude)

        val markerOptions = MarkerOptions()
        markerOptions.position(sydney)

        // The final camera state is centred on movePositionUp at zoom 17.05.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
        mMap.moveCamera(CameraUpdateFactory.newLatLng(movePositionUp))

        mMap.animateCamera(CameraUpdateFactory.newLatLng(movePositionUp))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17.05f))

        markerOptions.icon(
            AttendanceHelpers.bitmapDescriptorFromVector(
                applicationContext,
                R.drawable.attd_pin_current
            )
        )

        // A 50 m radius around the point. 0x220000FF is ARGB, a mostly transparent blue.
        mMap.addCircle(
            CircleOptions()
                .center(sydney)
                .radius(50.0)
                .strokeColor(Color.WHITE)
                .fillColor(0x220000FF)
                .strokeWidth(0.2f)
        )

        // The adapter receives the name and address as they are at this moment; later changes to
        // the fields do not reach it.
        val customInfoWindow =
            MobileAttendanceWindowInfo(applicationContext, name, address)
        mMap.setInfoWindowAdapter(customInfoWindow)


        val marker = mMap.addMarker(markerOptions)
        // Opens the info window without the user tapping the marker.
        marker.showInfoWindow()


    }

    /**
     * Uses only the first Geocoder result and returns its first address line, or "" when there is
     * no result or an IOException occurs. The locality, postal code and country are collected into
     * sb but are not part of the returned value.
     */
    fun getDetailAddress(): String{

        val geocoder = Geocoder(this, Locale.getDefault())
        var addressMarker: String? = null
        try {
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            if (addresses != null && addresses.size > 0) {
                val address = addresses[0]
                val sb = StringBuilder()
                for (i in 0 until address.maxAddressLineIndex) {
                    sb.append(address.getAddressLine(i)).append("\n")
                }
                sb.append(address.locality).append("\n")

                sb.append(address.postalCode).append("\n")

                sb.append(address.countryName)
                addressMarker = address.getAddressLine(0)
            }
        } catch (e: IOException) {
            // Only IOException is caught. Other exceptions, such as IllegalArgumentException for
            // out-of-range coordinates, propagate after the finally block runs.
            Log.e("Error Detail Address", "Unable connect to Geocoder", e)
        } finally {
            // Always runs, so the text view gets the name even on failure. For example, a name of
            // "Office" with no address shows "Office" followed by an empty line.
            textViewAddress.text = name + "\n" + (addressMarker ?: "")
        }
        return addressMarker ?: ""

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; go home
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
