/*
 * Fetches PPH21 tax records for an employee number and the withholder details for a year from two
 * web service endpoints, and turns them into PPH21Model objects. Both methods follow the same
 * path: create a new FuelManager with its response interceptors removed, send a form-encoded POST
 * with the session cookie from settings.fedAuth and the app's timeouts, wrap the result in
 * FuelJson, then branch on Failure or Success. getAllPPH decrypts the body with the key and IV
 * from Constants before parsing it as a JSON array, while getPPHPemotong parses a JSON object
 * directly. Network failures and parse errors are rethrown as a plain Exception carrying a
 * user-facing message.
 */
package com.ralrovik.hr.Module.PPH21.Service

import com.ralrovik.hr.R
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.PPH21.Model.PPH21Model
import com.ralrovik.hr.mResources
import com.ralrovik.hr.settings
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

@Suppress("UNCHECKED_CAST")
class PPH21Helper {
    /**
     * Returns one PPH21Model per element of the decrypted JSON array, in array order. An empty
     * response body gives back an empty list rather than an error.
     */
    fun getAllPPH(nrp: String):ArrayList<PPH21Model>{
        var Response: ArrayList<PPH21Model> = arrayListOf()
        // Each call builds its own manager and clears its response interceptors, so none of them
        // process the response before responseJson reads it.
        val fuel = FuelManager()
        fuel.removeAllResponseInterceptors()

        /*-------GET WEB SERVICES URLS-------*/
        val urls = GlobalVariable.WebServiceUrls()
        /*-------WEB SERVICE URL 1-------*/
        val mUrl = urls.WebServiceUrlGetListPPH21//Method.POST

        // URL-encoding keeps characters in the employee number from breaking the form body. For
        // example, "A&B" is sent as "nrp=A%26B" and "12 34" as "nrp=12+34".
        val body = "nrp=" + URLEncoder.encode(nrp, "UTF-8")

        // The blocking responseJson call holds the calling thread until a response arrives or a
        // timeout from Constants.Constant is reached.
        val RequestWebservice = fuel.request(Method.POST, mUrl).header("Cookie" to settings.fedAuth).timeout(Constants.Constant().timeout).timeoutRead(Constants.Constant().timeoutRead)
            .body(body)
            .responseJson()

        //preparing a request - response values
        val ReqResponse = FuelJson(RequestWebservice)

        // A Failure result, such as a timeout, is replaced by an Exception with a fixed message,
        // so callers see only that text and not the underlying cause.
        when (val resp = ReqResponse.result) {
            is Result.Failure -> {
                val ex = resp.getException()
                throw Exception("Berita tidak ditemukan")
            }
            is Result.Success -> {
                val data = resp.get()
                // Only a non-empty body is decrypted and parsed. An empty body skips straight to
                // returning the still-empty list.
                if(data.content != "") {
                    val response = data.content
                    // the response body is encrypted with the app's key and IV
                    val secretykey = Constants().secretyKey
                    // The key and IV strings are converted to UTF-8 bytes. decrypte receives the
                    // IV before the key.
                    val keyEnkrip = secretykey.toByteArray(Charsets.UTF_8)

                    val secretyIV = Constants().iv
                    val ivEnkrip = secretyIV.toByteArray(Charsets.UTF_8)

                    // The decrypted text must be a JSON array of record objects for the parsing
                    // below to succeed.
                    val Data2 = GlobalFunctions().decrypte(response,ivEnkrip, keyEnkrip)

                    // Any error in this block, including a missing required key, is rethrown with
                    // the localized fetch-error message. Records already added are lost because
                    // nothing is returned.
                    try {
                        val jsonArray = JSONArray(Data2)
                        val n = jsonArray.length()

                        for (i in 0 until n) {
                            val j = jsonArray.getJSONObject(i)
                            // getInt and getString throw when a key is absent or has the wrong
                            // type, so every field read this way is required in each record.
                            val NKDSPAJAK = j.getInt("NMSPAJAK")
                            val NTAHUN = j.getInt("NTAHUN")
                            val NBULANPRPJK = j.getInt("NPEMBTLN")
                            val VNMBKPTG = j.getString("VNMBKPTG")
                            val VPRLTGL = j.getString("VPRLTGL")
                            val VPRLBLN = j.getString("VPRLBLN")
                            val VNPWP = j.getString("VNPWP")
                            val VNRP = j.getString("VNRP")
                            val VNPWPPRS = j.getString("VNPWPPRS")
                            val VNIK = j.getString("VNIK")
                            val VNAMA = j.getString("VNAMA")
                            val VALAMAT = j.getString("VALAMAT")
                            val VJNSKLM = j.getString("VJNSKLM")
                            val VPTKP = j.getString("VPTKP")
                            val NJMLTGGN = j.getInt("NJMLTGGN")
                            val VJABATAN = j.getString("VJABATAN")
                            val VWPLN = j.getString("VWPLN")
                            val VKDLN = j.getString("VKDLN")
                            val VKDPAJAK = j.getString("VKDPAJAK")
                            val VJUMLH01 = j.getString("VJUMLH01")
                            val VJUMLH02 = j.getString("VJUMLH02")
                            val VJUMLH03 = j.getString("VJUMLH03")
                            val VJUMLH04 = j.getString("VJUMLH04")
                            val VJUMLH05 = j.getString("VJUMLH05")
                            val VJUMLH06 = j.getString("VJUMLH06")
                            val VJUMLH07 = j.getString("VJUMLH07")
                            val VJUMLH08 = j.getString("VJUMLH08")
                            val VJUMLH09 = j.getString("VJUMLH09")
                            val VJUMLH10 = j.getString("VJUMLH10")
                            val VJUMLH11 = j.getString("VJUMLH11")
                            val VJUMLH12 = j.getString("VJUMLH12")
                            val VJUMLH13 = j.getString("VJUMLH13")
                            val VJUMLH14 = j.getString("VJUMLH14")
                            val VJUMLH15 = j.getString("VJUMLH15")
                            val VJUMLH16 = j.getString("VJUMLH16")
                            val VJUMLH17 = j.getString("VJUMLH17")
                            val VJUMLH18 = j.getString("VJUMLH18")
                            val VJUMLH19 = j.getString("VJUMLH19")
                            val VJUMLH20 = j.getString("VJUMLH20")
                            // optString returns an empty string for a missing key, so VJUMLH21 and
                            // VJUMLH22 are the only fields a record may omit.
                            val VJUMLH21 = j.optString("VJUMLH21")
                            val VJUMLH22 = j.optString("VJUMLH22")
                            val VCREA = j.getString("VCREA")
                            val DCREA = j.getString("DCREA")
                            val VMODI = j.getString("VMODI")
                            val DMODI = j.getString("DMODI")
                            val NID = j.getInt("NID")

                            // Both audit timestamps are turned from their Oracle-style date
                            // strings into dates by GlobalFunctions before they reach the model.
                            val DCREA1 = GlobalFunctions().sqlOracleDateStringToDate(DCREA)

                            val DMODI1 = GlobalFunctions().sqlOracleDateStringToDate(DMODI)

                            // Only the record at index 0 gets isClaim true. The index is also
                            // passed as the model's last argument, so three records give flags
                            // true, false, false and positions 0, 1, 2.
                            val isClaim = i == 0
                            Response.add(
                                PPH21Model(NKDSPAJAK, NTAHUN, NBULANPRPJK, VNMBKPTG, VPRLTGL, VPRLBLN, VNPWP, VNRP, VNPWPPRS, VNIK, VNAMA, VALAMAT, VJNSKLM, VPTKP, NJMLTGGN, VJABATAN, VWPLN, VKDLN, VKDPAJAK, VJUMLH01, VJUMLH02, VJUMLH03, VJUMLH04, VJUMLH05, VJUMLH06, VJUMLH07, VJUMLH08, VJUMLH09, VJUMLH10, VJUMLH11, VJUMLH12, VJUMLH13, VJUMLH14, VJUMLH15, VJUMLH16, VJUMLH17, VJUMLH18, VJUMLH19, VJUMLH20, VJUMLH21, VJUMLH22, VCREA, DCREA1, VMODI, DMODI1, NID, isClaim,i)
                            )

                        }

                    } catch (e: Exception) {
                        throw Exception(mResources.getString(R.string.error_failed_fetch_data))
                    }

                }
                return Response
            }
        }
    }

    /**
     * Sends the year as a form field and builds the three-argument PPH21Model from a single JSON
     * object holding the withholder's tax number, name and proof date.
     */
    fun getPPHPemotong(tahun : String):PPH21Model{
        var response : PPH21Model? = null

        val fuel = FuelManager()
        fuel.removeAllResponseInterceptors()

        /*-------GET WEB SERVICES URLS-------*/
        val urls = GlobalVariable.WebServiceUrls()
        /*-------WEB SERVICE URL 1-------*/
        val mUrl = urls.WebServiceUrlGetPemotongPPH21//Method.POST

        // The year is form-encoded in the same way as nrp in getAllPPH.
        val body = "year=" + URLEncoder.encode(tahun, "UTF-8")

        val RequestWebservice = fuel.request(Method.POST, mUrl).header("Cookie" to settings.fedAuth).timeout(Constants.Constant().timeout).timeoutRead(Constants.Constant().timeoutRead)
            .body(body)
            .responseJson()

        //preparing a request - response values
        val ReqResponse = FuelJson(RequestWebservice)

        when (val resp = ReqResponse.result) {
            is Result.Failure -> {
                val ex = resp.getException()
                throw Exception("PPH Pemotong tidak ditemukan")
            }
            is Result.Success -> {
                val data = resp.get()
                if(data.content != "") {
                    try {
                        // Unlike getAllPPH, this body is not decrypted. It is parsed directly as a
                        // JSON object, and a body that is not an object falls into the catch
                        // below.
                        val obj: JSONObject? = data.obj()
                        obj?.let {
                            val NPWPPemotong = it.getString("NPWPPemotong")
                            val NamaPemotong = it.getString("NamaPemotong")
                            val TanggalBukti = it.getString("TanggalBukti")


                            response = PPH21Model(NPWPPemotong,
                                NamaPemotong,
                                TanggalBukti)
                        }

                    } catch (e: Exception) {
                        throw Exception(mResources.getString(R.string.error_failed_fetch_data))
                    }

                }
                // response is assigned only inside the let block above, when a JSON object was
                // parsed from a non-empty body.
                return response!!
            }
        }
    }
}
