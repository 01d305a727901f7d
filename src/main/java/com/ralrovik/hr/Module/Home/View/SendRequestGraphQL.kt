package com.ralrovik.hr.Module.Home.View

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.ralrovik.hr.Entities.Constants
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs the portal's news GraphQL query with the given bearer token. The request is
 * {"query": QUERY_ALL_NEWS, "variables": {...}}, the variables being the paging entries (page,
 * limit, search) and the body entries (filters, a JSON array as text). On success the callback
 * gets the "data" object of the answer ({"allNews": {"styledata": [...]}}); on an HTTP error or
 * a GraphQL "errors" (or unreadable) answer it gets isSuccess false. Blocking, like SendRequestPost.
 */
class SendRequestGraphQL(private val token: String) {

    companion object {
        const val QUERY_ALL_NEWS =
            "query allNews(\$page: String, \$limit: String, \$search: String, \$filters: String) { " +
            "allNews(page: \$page, limit: \$limit, search: \$search, filters: \$filters) { styledata { " +
            "id banner startUrl title subTitle shortDescription body publicationDate isActive " +
            "imageCaption1 imageCaption2 imageCaption3 isHighlight } } }"
    }

    fun graphql(url: String, params: HashMap<String, String>, body: HashMap<String, String>, callback: (RequestResult) -> Unit) {
        val variables = JSONObject()
        for ((key, value) in params) variables.put(key, value)
        for ((key, value) in body) variables.put(key, value)
        val request = JSONObject()
        request.put("query", QUERY_ALL_NEWS)
        request.put("variables", variables)

        val (_, _, result) = Fuel.post(url)
            .header("Content-Type" to "application/json")
            .header("Authorization" to "Bearer $token")
            .body(request.toString())
            .timeout(Constants.Constant().timeout)
            .timeoutRead(Constants.Constant().timeoutRead)
            .responseString()
        when (result) {
            is Result.Success -> {
                val answer = try { JSONObject(result.get()) } catch (e: JSONException) { JSONObject() }
                if (answer.has("errors") || answer.isNull("data")) {
                    callback(RequestResult(false, result.get()))
                } else {
                    callback(RequestResult(true, answer.getJSONObject("data").toString()))
                }
            }
            is Result.Failure -> callback(RequestResult(false, String(result.error.errorData)))
        }
    }
}
