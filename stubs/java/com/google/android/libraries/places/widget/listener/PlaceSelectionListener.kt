// Stand-in for Google Places' PlaceSelectionListener
// (com.google.android.libraries.places.widget.listener), not served in a version that still has
// the autocomplete fragment.
package com.google.android.libraries.places.widget.listener

import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place

interface PlaceSelectionListener {
    fun onPlaceSelected(place: Place)

    fun onError(status: Status)
}
