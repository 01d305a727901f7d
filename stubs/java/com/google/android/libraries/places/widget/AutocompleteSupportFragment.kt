// Stand-in for Google Places' AutocompleteSupportFragment
// (com.google.android.libraries.places.widget), not served in a version that still has it, and
// backed by a remote service that can't be had here: the fragment is a search box. Pressing
// search (or done, or enter) makes a Place of the typed text: its name and address are the text,
// its id is derived from the text, and its latLng is set when the text is "lat,lng" coordinates.
// Only the fields given to setPlaceFields are filled. Empty text reports an error status.
package com.google.android.libraries.places.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.util.UUID

class AutocompleteSupportFragment : Fragment() {
    private var placeFields: List<Place.Field> = Place.Field.values().toList()
    private var listener: PlaceSelectionListener? = null

    fun setPlaceFields(placeFields: List<Place.Field>): AutocompleteSupportFragment {
        this.placeFields = ArrayList(placeFields)
        return this
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return EditText(inflater.context).apply {
            hint = "Cari lokasi"
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { view, actionId, event ->
                val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    select(view.text?.toString() ?: "")
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun select(query: String) {
        val text = query.trim()
        if (text.isEmpty()) {
            listener?.onError(Status(CommonStatusCodes.ERROR, "Empty query"))
            return
        }
        val place = Place(
            id = if (Place.Field.ID in placeFields) UUID.nameUUIDFromBytes(text.toByteArray()).toString() else null,
            name = if (Place.Field.NAME in placeFields) text else null,
            address = if (Place.Field.ADDRESS in placeFields) text else null,
            latLng = if (Place.Field.LAT_LNG in placeFields) parseLatLng(text) else null
        )
        listener?.onPlaceSelected(place)
    }

    private fun parseLatLng(text: String): LatLng? {
        val parts = text.split(",")
        if (parts.size != 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().toDoubleOrNull() ?: return null
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) return null
        return LatLng(lat, lng)
    }
}
