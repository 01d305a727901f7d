/*
 * Fetches places near a coordinate from a web service and turns the JSON reply into a list of
 * PlaceModel. getNearbyLocations sends one blocking Fuel GET request and checks the HTTP status
 * before it reads the body. It then walks the "results" array, building one PlaceModel per entry
 * with an optional Geometry. Errors surface as thrown exceptions, not as an empty list. The class
 * also carries a portal handler URL and a timestamp formatter that the shown method does not
 * touch.
 */
package com.ralrovik.hr.Module.MobileAttendance.Service

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.MobileAttendance.Model.Geometry
import com.ralrovik.hr.Module.MobileAttendance.Model.PlaceModel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.json.JSONObject

class MobileAttendanceHelper {

    @Throws(Throwable::class)
    fun getNearbyLocations(latlong: String, types: String): ArrayList<PlaceModel> {
        val listNearbyLocation = ArrayList<PlaceModel>()

        // The query string is plain concatenation, so latlong and types are sent exactly as given,
        // with rankby=distance and the API key appended.
        val fuelJson = FuelJson(
            FuelManager().request(
                Method.GET,
                Constants().webServiceNearbyLocations + "location=" + latlong + "&rankby=distance&types=" + types + "&sensor=true" + "&key=" + Constants().apiKey
            )
                .timeoutRead(Constants.Constant().timeoutRead)
                .timeout(Constants.Constant().timeout).responseJson()
        )

        // Any status other than 200 is reported as "Session Expired", whatever the real cause,
        // before the result is looked at.
        if (fuelJson.response.statusCode != 200) {
            throw Exception("Session Expired")
        }

        return when (val result = fuelJson.result) {
            is Result.Success -> {
                val value = result.value
                // An empty body yields an empty list, not an exception.
                if (value.content != "") {
                    val json: JSONObject? = value.obj()
                    if (json != null) {
                        val jsonArray = json.getJSONArray("results")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val n = jsonArray.length()
                            // Entries are added in the order the response lists them.
                            for (i in 0 until n) {
                                // Reset for every entry, so a place whose geometry or location is
                                // missing gets null rather than the previous place's coordinates.
                                var geometryModel: Geometry? = null
                                val nearby_place = jsonArray.getJSONObject(i)
                                if (nearby_place != null) {
                                    // org.json getString throws when the key is absent, so one
                                    // entry without name or vicinity aborts the whole call.
                                    val nameNearbyPlace = nearby_place.getString("name")
                                    val nameVicinity = nearby_place.getString("vicinity")
                                    val geometry = nearby_place.getJSONObject("geometry")
                                    if (geometry != null) {
                                        val location = geometry.getJSONObject("location")
                                        if (location != null) {
                                            // getString also accepts numeric JSON values and
                                            // returns their text, so a lat of -6.2 becomes "-6.2".
                                            val lat = location.getString("lat")
                                            val lng = location.getString("lng")
                                            geometryModel = Geometry(lat, lng)
                                        }
                                    }
                                    listNearbyLocation.add(
                                        PlaceModel(
                                            nameNearbyPlace,
                                            nameVicinity,
                                            geometryModel
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                listNearbyLocation
            }
            is Result.Failure -> {
                // Only the message is kept; the original error is not attached as the cause.
                throw Exception(result.error.message)
            }
        }
    }

    /**
     * Built once per instance from the portal base URL held in GlobalVariable.
     */
    var url = GlobalVariable.WebServiceUrls().WebServicePortal + "/app/AHMHRMTN/handlers/AHMHRMTN001.ashx"

    /**
     * Local timestamp pattern with no zone and no milliseconds.
     */
    var dateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")



}
