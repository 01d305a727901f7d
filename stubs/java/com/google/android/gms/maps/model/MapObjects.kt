// Stand-in for Google Maps' model classes (com.google.android.gms.maps.model): plain values the stand-in map
// keeps. See GoogleMap.kt.
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap

data class LatLng(val latitude: Double, val longitude: Double) {
    override fun toString() = "lat/lng: ($latitude,$longitude)"
}

class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var tilt = 0f
        private var bearing = 0f
        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }
}

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
}

class Marker internal constructor(private val map: GoogleMap, val id: String, val position: LatLng) {
    var title: String? = null
    var tag: Any? = null
    fun showInfoWindow() = map.showInfoWindow(this)
}

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set
    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun strokeColor(color: Int) = this
    fun fillColor(color: Int) = this
    fun strokeWidth(width: Float) = this
}

class Circle internal constructor(val center: LatLng, val radius: Double)
