package com.ralrovik.hr.Module.Profile.Model

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class UserInfo {
    class Deserializer : ResponseDeserializable<Array<UserInfo>> {
        /**
         * Expects the response body to be a JSON array of UserInfo objects.
         */
        override fun deserialize(content: String): Array<UserInfo>? = Gson().fromJson(content, Array<UserInfo>::class.java)
    }

    var data: Data? = null
    /**
     * Gson keeps these empty defaults when a field is missing from the response.
     */
    var status = ""
    var message = ""
    var redirect_url = ""
    var redirect_formid = ""

    /**
     * The "data" object of GetUserInfo: the user's NRP, mobile number, temp folder and email.
     */
    class Data {
        var Nrp = ""
        var Mobile = ""
        var UserTempFolder = ""
        var Email = ""
    }
}
