// Stand-in for Google Places' Place (com.google.android.libraries.places.api.model), not served in
// a version that still has name/address/latLng: a chosen place, with only the requested fields set.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }

    override fun toString(): String = "Place{id=$id, name=$name, address=$address, latLng=$latLng}"
}
