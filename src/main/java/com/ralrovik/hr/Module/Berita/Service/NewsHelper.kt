/*
 * Fetches the news list from the web service, caches each item's image as a local file and keeps a
 * copy of every item in the local "news" SQLite table, then serves counts and the cached list back
 * from that table. getAllNews drives the sync: for each item it asks getAllImageNews for the bytes
 * and getCountSearchResult whether to insert or update. getTotalNewsWebService repeats the same
 * request only to count the items, while getTotalNews and getAllNewsFromDb read the local table
 * alone. Each method opens and closes its own DatabaseHelper. The requests send the stored
 * username in a form body, with the session cookie from settings.
 */
package com.ralrovik.hr.Module.Berita.Service

import android.content.ContentValues
import android.content.Context

import com.ralrovik.hr.settings
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.Module.Global.Service.DatabaseHelper
import com.ralrovik.hr.Module.Global.Service.FuelDataByteArray
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.net.URLEncoder
import java.text.SimpleDateFormat

class NewsHelper {
    /**
     * Parses the published text the server sends (day, full English month name, year); inputFormat
     * below writes it back as year-month-day for the table.
     */
    var outputFormat = SimpleDateFormat("dd MMMM yyyy", java.util.Locale.ENGLISH)
    var inputFormat = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)

    /**
     * Returns the items in server order with the published text as sent, whereas the stored rows
     * carry the reformatted date. Network, JSON and date errors all end in the outer handler
     * below.
     */
    fun getAllNews(context: Context):ArrayList<NewsModel>{
        try {
            val DB = DatabaseHelper(context)
            DB.openDataBase()

            val db = DB.writableDatabase
            try {
            val manager = FuelManager()
            val webServiceUrl = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllNews
            val bodyData = "username=" + URLEncoder.encode(settings.username, "UTF-8")
            val news = ArrayList<NewsModel>()
            val fuelJson = FuelJson(manager.request(Method.POST, webServiceUrl)
                .header("Cookie" to settings.fedAuth)
                .timeout(Constants.Constant().timeout)
                .timeoutRead(Constants.Constant().timeoutRead)
                .body(bodyData)
                .responseJson())
            val response1 = fuelJson.response
            val result1 = fuelJson.result
            // Any status other than 200 is treated as an expired session, before the body is
            // looked at.
            if (response1.statusCode != 200) {
                throw Exception("Session Expired")
            } else {
                when (result1) {
                    is Result.Failure -> {
                        val error = result1.error
                        throw Exception("Berita tidak ditemukan")
                    }
                    is Result.Success -> {
                        val json = result1.get()
                        // A body containing this text is taken as having no news: the loop is
                        // skipped, an empty list is returned and the table is left unchanged.
                        if (json.content.contains("Could not find file ")) {
                        }else {

                            val array = try {
                                json.array()
                            } catch (x: Exception) {
                                throw Exception("Ada kesalahan dalam memuat berita")
                            }
                            for (i in 0 until array.length()) {
                                val item = array.getJSONObject(i)
                                val id = item.getString("id")
                                val thumb = item.getString("thumb")
                                val title = item.getString("title")
                                val content = item.getString("content")
                                val author = item.getString("author")
                                val published = item.getString("published")
                                // Called once per item, so a first sync makes one extra request
                                // for each item that has no cached file yet.
                                val image = getAllImageNews(context, id)
                                news.add(NewsModel(id,thumb,title, content, author, published, image))
                                // A published value that doesn't match the parse pattern throws
                                // here, after the item was already added to the list. The
                                // exception discards the whole list, and the caller sees only the
                                // generic message.
                                val date = outputFormat.parse(published)
                                // Stored as year-month-day so that the text ordering of ORDER BY
                                // published DESC in getAllNewsFromDb follows the calendar.
                                val publishedFormatted = inputFormat.format(date)
                                val values = ContentValues()
                                values.put("id", id)
                                values.put("thumb", thumb)
                                values.put("title", title)
                                values.put("content", content)
                                values.put("author", author)
                                values.put("published", publishedFormatted)
                                values.put("image", image)

                                // Upsert by id: a missing row is inserted and an existing one
                                // overwritten, so repeating the sync doesn't duplicate items.
                                var count = getCountSearchResult(context, id)
                                if (count == 0) {
                                    db.insert("news", null, values)
                                } else {
                                    db.update("news", values,"id=?", arrayOf(id))
                                }
                            }
                        }
                        return news
                    }
                }
            }
            } finally {
                db.close()
                DB.close()
            }
        } catch (x: Exception) {
            // "Session Expired" is passed on as is; every other failure reaches the caller as this one message.
            if (x.message == "Session Expired") throw x
            throw Exception("Kesalahan dalam memuat berita")
        }
    }

    /**
     * Counts the items the server would return without touching the database or the images. Unlike
     * getAllNews, a body that isn't a JSON array ends in the loading error rather than a count of
     * zero.
     */
    fun getTotalNewsWebService(context: Context): Int {
        val manager = FuelManager()
        val webServiceUrl = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllNews
        val bodyData = "username=" + URLEncoder.encode(settings.username, "UTF-8")
        val fuelJson = FuelJson(manager.request(Method.POST, webServiceUrl)
            .header("Cookie" to settings.fedAuth)
            .timeout(Constants.Constant().timeout)
            .timeoutRead(Constants.Constant().timeoutRead)
            .body(bodyData).responseJson())
        val response1 = fuelJson.response
        val result1 = fuelJson.result
        if (response1.statusCode != 200) {
            throw Exception("Session Expired")
        } else {
            when (result1) {
                is Result.Failure -> {
                    val error = result1.error
                    throw Exception("Berita tidak ditemukan")
                }
                is Result.Success -> {
                    val json = result1.get()
                    try {
                        val array = json.array()
                        return array.length()
                    } catch (x: Exception) {
                        throw Exception("Ada kesalahan dalam memuat berita")
                    }
                }
            }
        }
    }

    /**
     * Returns the image bytes for one news id. It reads the cached file "news_image_<id>" when
     * that file exists, and otherwise fetches the image and caches it.
     */
    private fun getAllImageNews(context: Context, id: String):ByteArray{

        //checking local file news
        val filename = "news_image_"+id
        val isFileExist = GlobalFunctions().checkFile(context,filename)
        if (isFileExist){
            val data = GlobalFunctions().readByteFromFile(context,filename)
            return data
        }else {
            val manager = FuelManager()
            // Without Fuel's default status validator, a non-2xx reply arrives as Success, which
            // is why the status is checked below.
            manager.removeAllResponseInterceptors()
            val webServiceUrl = GlobalVariable.WebServiceUrls().WebServiceUrlGetAllNewsImage
            var bodyData = "username=" + URLEncoder.encode(settings.username, "UTF-8")
            bodyData += "&newsID=" + URLEncoder.encode(id, "UTF-8")
            var r = FuelDataByteArray(manager.request(Method.POST, webServiceUrl)
                .body(bodyData)
                .header("Cookie" to settings.fedAuth)
                .response())
            val result = r.result
            when (result) {
                is Result.Failure -> {
                    // On a failed request the error body's bytes are returned in place of an
                    // image, and nothing is cached.
                    return result.error.errorData
                }
                is Result.Success -> {
                    //create local file image
                    val data: ByteArray = result.get()
                    // A non-2xx body is returned but not written to a file, so the next call asks
                    // the server again.
                    if (r.response.statusCode !in 200..299) return data
                    GlobalFunctions().createLocalImageFile(context, filename, data)
                    // The caller gets a copy of the bytes that were just written to the file.
                    return data.clone()
                }
            }

        }
    }

    /**
     * Counts the rows with this id in "news", which is 0 or 1 while getAllNews upserts by id. A
     * count(*) query always yields exactly one row, so the cursor always has a value to read.
     */
    private fun getCountSearchResult(context: Context, id: String): Int {
        val DB = DatabaseHelper(context)
        DB.openDataBase()
        var count: Int
        val db = DB.readableDatabase
        val cursor = db.rawQuery("SELECT count(*) FROM news where id = ?", arrayOf(id))
        cursor.moveToLast()
        count = cursor.getInt(0)
        cursor.close()
        db.close()
        DB.close()
        return count
    }

    /**
     * Counts only the locally cached items, so it can differ from getTotalNewsWebService until
     * getAllNews has run.
     */
    fun getTotalNews(context: Context):Int{
        val DB = DatabaseHelper(context)
        DB.openDataBase()
        var count: Int
        val db = DB.readableDatabase
        val cursor = db.rawQuery("SELECT count(*) FROM news", null)
        cursor.moveToLast()
        count = cursor.getInt(0)
        cursor.close()
        db.close()
        DB.close()
        return count
    }

    /**
     * Rebuilds the cached items, newest first. Columns are read by position, so the table's column
     * order must stay id, thumb, title, content, author, published, image, as getAllNews writes
     * them. An empty table gives an empty list.
     */
    fun getAllNewsFromDb(context: Context):ArrayList<NewsModel>{
        val DB = DatabaseHelper(context)
        DB.openDataBase()
        val db = DB.readableDatabase
        var news = ArrayList<NewsModel>()
        val cursor = db.rawQuery("SELECT * FROM news ORDER BY published DESC", null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(0)
                val thumb = cursor.getString(1)
                val title = cursor.getString(2)
                val content = cursor.getString(3)
                val author = cursor.getString(4)
                val published = cursor.getString(5)
                val image = cursor.getBlob(6)
                news.add(NewsModel(id,thumb,title, content, author, published, image))
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        DB.close()
        return news
    }
}
