// Stand-in for Google Maps (com.google.android.gms.maps, the play-services-maps AAR), which needs Google Play
// services that no machine here has: the map fragment hands the app a map that draws nothing but records what
// it is given (markers, circles, the info window its adapter makes) and keeps its camera position. A camera
// move ends, as on a device, with the camera-idle listener, so a test moves the camera as a drag would.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /** Hands the map to [callback] on the main thread, as the library does once the map is loaded. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate { CameraPosition(latLng!!, zoom, it.tilt, it.bearing) }
    @JvmStatic
    fun newLatLng(latLng: LatLng?) = CameraUpdate { CameraPosition(latLng!!, it.zoom, it.tilt, it.bearing) }
    @JvmStatic
    fun newCameraPosition(position: CameraPosition?) = CameraUpdate { position!! }
    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.target, zoom, it.tilt, it.bearing) }
}

class GoogleMap internal constructor() {
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?
        fun getInfoContents(marker: Marker?): View?
    }
    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker?): Boolean
    }
    interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }
    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    /** What the app has drawn since the last clear(), in order. */
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    /** The view of the info window opened last, as the app's adapter made it. */
    var infoWindow: View? = null
        private set
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    var isMyLocationEnabled = false
    var isIndoorEnabled = true
    private var adapter: InfoWindowAdapter? = null
    private var cameraIdle: OnCameraIdleListener? = null
    private var markerClick: OnMarkerClickListener? = null
    private var mapClick: OnMapClickListener? = null
    private var ids = 0

    fun clear() {
        markers.clear()
        circles.clear()
        infoWindow = null
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, "m${ids++}", options.position!!).also { markers.add(it) }

    fun addCircle(options: CircleOptions): Circle = Circle(options.center!!, options.radius).also { circles.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
        val listener = cameraIdle ?: return
        Handler(Looper.getMainLooper()).post { listener.onCameraIdle() }
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        this.adapter = adapter
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdle = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClick = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClick = listener
    }

    internal fun showInfoWindow(marker: Marker) {
        infoWindow = adapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
    }
}
