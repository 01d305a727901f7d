package com.ralrovik.hr.Entities

import org.threeten.bp.ZoneId

/**
 * The app's fixed settings: the portal API the home screen talks to (addresses and JSON keys),
 * the menu size, the Places search and the AES key and IV the tax-slip answers are encrypted with.
 * Network timeouts and the time zone are in the nested Constant.
 */
class Constants {
    companion object {
        private var tap = 1
    }

    /**
     * The network and clock settings every helper reads.
     */
    class Constant {
        /** Connect timeout of every request, in milliseconds. */
        val timeout: Int = 30000
        /** Read timeout of every request, in milliseconds. */
        val timeoutRead: Int = 60000
        /** Lock time per failed login beyond the second, in milliseconds. */
        val lockOutMultiplier: Int = 30000
        /** The zone the server's "/Date(ms)/" values are shown in. */
        val timeZone: ZoneId = ZoneId.of("Asia/Jakarta")
    }

    /** How attendance is taken today: 1 normal, 2 at the planned location, 3 business trip. Kept for the whole app. */
    var TAP: Int
        get() = tap
        set(value) { tap = value }

    /** Highest menu position (positions run from 0 to totalMenu). */
    val totalMenu: Int = 19

    private val urlApi = GlobalVariable.WebServiceUrls().UrlApi

    /** Portal API of the mobile app: profile, profile picture and the news GraphQL endpoint. */
    val URL_GET_INFO_PROFILE: String = urlApi + "apps/b2eMobile/api/profile"
    val URL_GET_PROFILE_PICTURE: String = urlApi + "apps/b2eMobile/api/profile/picture"
    val URL_UPLOAD_PROFILE_PICTURE: String = urlApi + "apps/b2eMobile/api/profile/picture/upload"
    val URL_GRAPHQL_ALL_NEWS: String = urlApi + "apps/b2eMobile/graphql"

    /** JSON keys of those answers and requests. */
    val KEY_RESULT: String = "result"
    val KEY_NRP: String = "nrp"
    val KEY_NAMA: String = "nama"
    val KEY_PROFILE_PICTURE: String = "profilePicture"
    val KEY_PHOTO_BASE64: String = "photoBase64"
    val KEY_DEFAULT_FILTER_PAGINATION_NEWS: String = "search"
    val KEY_FILTERS_PAGINATION_NEWS: String = "filters"

    /** Paging of the news query: a fresh map for each caller to add its own entries. */
    val FILTER_PAGINATION_NEWS: HashMap<String, String> = hashMapOf("page" to "1", "limit" to "10")

    /** Places nearby search, served through the portal, and the app's key for it. */
    val webServiceNearbyLocations: String = urlApi + "maps/api/place/nearbysearch/json?"
    val apiKey: String = "hr-mobile-places"

    /** AES/CBC key and IV (16 bytes each, UTF-8) of the encrypted PPH21 answers. */
    val secretyKey: String = "HrPortalPph21Key"
    val iv: String = "HrPortalPph21IV!"
}
