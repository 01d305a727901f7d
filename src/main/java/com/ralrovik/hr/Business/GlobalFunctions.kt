/*
 * Provides the app's shared helpers: decoding Base64 images and caching downloaded files, parsing
 * server date strings into LocalDateTime, sizing list views, reading network state, showing
 * PrettyDialog popups, and clearing local data on logout. Methods hold no state of their own and
 * reach each other through new GlobalFunctions instances; what persists lives in the app-wide
 * settings object and the app's own directories. File caching revolves around getFilePath:
 * createLocalImageFile writes there, checkFile tests the file and readByteFromFile reads it back.
 * The session and logout popups both end in logoutApplication, which deletes MCU data in the
 * background, wipes the files and cache directories through deleteDir, clears both preference
 * editors and opens the login screen.
 */
package com.ralrovik.hr.Business

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Module.Login.View.ActivityLogin
import com.ralrovik.hr.Module.MCU.Service.McuHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.mResources
import com.ralrovik.hr.settings
import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.jetbrains.anko.doAsync
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class GlobalFunctions {

    /**
     * Base64.DEFAULT accepts line breaks, so text from byteArrayToBase64 decodes back unchanged;
     * malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    fun convertImage(imageString: String) : Bitmap {
        val imageByteArray = Base64.decode(imageString, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageByteArray, 0,imageByteArray.size)

    }
    /**
     * The result sits under the AHM folder of the app-specific external Downloads directory; the
     * !! throws when that directory is unavailable. With an empty fileName the result ends in
     * "/AHM/", which createLocalImageFile uses as the folder path.
     */
    fun getFilePath(context: Context, fileName: String) : String {
        val basePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        return "${basePath.absolutePath}/AHM/$fileName"
    }
    /**
     * A file counts as cached only if it exists and its text lacks "<!DOCTYPE html>", so an HTML
     * page saved in place of the real file reads as missing. The whole file is loaded into memory
     * for this test.
     */
    fun checkFile(context: Context, fileName: String) : Boolean {
        val basePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val file = File(basePath, "AHM/$fileName")
        if (file.exists()) {
            val text = file.readBytes().toString(Charsets.UTF_8)
            if (!text.contains("<!DOCTYPE html>")) {
                return true
            }
        }
        return false
    }
    /**
     * mkdir creates only the AHM level, relying on getExternalFilesDir having created Downloads.
     * An existing file is never overwritten, so a cached copy stays until deleted.
     */
    fun createLocalImageFile(context: Context, fileName: String, byteFile: ByteArray) {
        try {
            val filePath = GlobalFunctions().getFilePath(context, "")
            if (!File(filePath).exists()) {
                File(filePath).mkdir()
            }
            val file = File(filePath, fileName)
            if (!file.exists()) {
                file.writeBytes(byteFile)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A partly written file would still pass checkFile, so drop it.
            File(GlobalFunctions().getFilePath(context, fileName)).delete()
        }
    }
    /**
     * Reads the whole file into memory and throws FileNotFoundException when it is absent, so it
     * pairs with a prior checkFile.
     */
    fun readByteFromFile(context: Context, fileName: String): ByteArray {
        val file = File(GlobalFunctions().getFilePath(context, fileName))
        return  file.readBytes()
    }

    /**
     * True while still inside the window: sent at 10:00 with expiredTime 15 gives true up to 10:15
     * exactly (isAfter is strict) and false afterwards. now() uses the device's default zone.
     */
    fun checkExpiredTime(sentTime: LocalDateTime, expiredTime: Int) : Boolean {
        return (LocalDateTime.now().isAfter(sentTime.plusMinutes(expiredTime.toLong()))) != true
    }

    /**
     * The extension is taken after the last dot and cut at the first '&': "doc.pdf&token=1" gives
     * ext "pdf&token=1", then "pdf", then "application/pdf". A URL without a dot or with an
     * unknown extension returns null.
     */
    fun showLampiranDetail(url: String): String? {
        var type: String? = null
        if (url.lastIndexOf(".") != -1) {
            val ext = url.substring(url.lastIndexOf(".") + 1)
            val indexStart = ext.indexOf("&")
            val extValue = if (indexStart == -1) ext.substring(ext.lastIndexOf(".") + 1) else ext.substring(ext.lastIndexOf(".") + 1, indexStart)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extValue)

        }

        return type
    }

    /**
     * Fixes the list's height to the sum of its rows so every row shows at once. Each row is built
     * fresh through getView with a null convertView, so the cost grows with the row count.
     */
    fun getListViewSize(myListView: ListView) {
        val myListAdapter = myListView.adapter ?:
            return
        //measure every item in loop for getting final size
        var totalHeight = 0
        val size = myListAdapter.count
        for (i in 0 until size) {
            val listItem = myListAdapter.getView(i, null, myListView)
            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }
        //setting listview height
        val params = myListView.layoutParams
        // Dividers sit only between rows: 3 rows of 100px with 2px dividers give 300 + 2 * 2 =
        // 304.
        params.height = (totalHeight + myListView
            .dividerHeight * (myListAdapter.count - 1))
        myListView.layoutParams = params
    }


    fun checkInternetConnection(context: Context) : Boolean {
        var connected = false
        var connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager == null) {

        } else {
            // Any network in CONNECTED state counts, not only the active one.
            var networkInfos = connectivityManager.allNetworkInfo
            if (networkInfos != null) {
                for (networkInfo in networkInfos) {
                    if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                        connected = true
                        break
                    }
                }
            }
        }
        return connected
    }

    fun setMarginsInnerRelativeLayout(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // The cast throws ClassCastException unless the view's parent is a RelativeLayout; the new
        // margins apply from the next layout pass.
        val p = view.layoutParams as RelativeLayout.LayoutParams
        p.setMargins(left, top, right, bottom)
    }


    fun showInternetError(context: Context) {
        val pDialog = PrettyDialog(context)
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
        pDialog.setTitle("Internet")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                .setMessage("Harap periksa koneksi internet anda")
                .addButton("OK", R.color.pdlg_color_white, R.color.colorOrange,
                        object : PrettyDialogCallback {
                            // The OK button only closes the dialog.
                            override fun onClick() {
                                pDialog.dismiss()
                            }
                        })
                .show()
    }

    fun showInformation(activity: Activity, message: String) {
        val pDialog = PrettyDialog(activity)
        pDialog.setTitle("Informasi")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .setMessage(message)
                .addButton("OK", R.color.pdlg_color_white, R.color.colorHK,
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pDialog.dismiss()
                            }
                        })
        // Showing a dialog over a closing activity fails with a window token error, so finishing
        // activities get no popup.
        if (!activity.isFinishing) {
            pDialog.show()
        }
    }

    fun showSessionExpired(context: Context, activity: Activity) {
        val pDialog = PrettyDialog(context)
        pDialog.setTitle("Session Expired")
                ?.setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
                ?.setMessage("Harap periksa koneksi internet anda")
                ?.addButton("OK", R.color.pdlg_color_white, R.color.colorOrange,
                        object : PrettyDialogCallback {
                            // Logout runs before dismiss, so the dialog closes together with the
                            // activity that logoutApplication finishes.
                            override fun onClick() {
                                logoutApplication(context, activity)
                                pDialog.dismiss()
                            }
                        })
                ?.show()
    }

    fun logoutApplication(context: Context, activity: Activity) {
        // doAsync runs the MCU deletion on a background thread, so it may still be running when
        // the login screen starts.
        doAsync {
            McuHelper().deleteAllMcu(context)
        }

        GlobalFunctions().deleteCache(activity)
        GlobalFunctions().deleteAllDir(activity)
        // commit writes synchronously, so the cleared preferences are on disk before ActivityLogin
        // reads them.
        settings.edit.clear().commit()
        settings.editPrefs.clear().commit()
        val intent = Intent(context, ActivityLogin::class.java)
        // Finishing the given activity after starting login removes it from the back stack.
        context.startActivity(intent)
        activity.finish()
    }

    fun showImage(context: Context, image: ByteArray) {
        //SHOW IMAGE POPUP
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null root means the layout's own root layout parameters are ignored;
        // the window size is set below instead.
        val dialogLayout = inflater.inflate(R.layout.dialog_highlight, null)
        builder.setView(dialogLayout)

        val imageView = dialogLayout.findViewById<View>(R.id.imageViewHighlight) as ImageView
        // Glide loads the bytes asynchronously and shows the empty drawable while loading or when
        // decoding fails.
        Glide.with(context)
                .load(image)
                .placeholder(R.drawable.empty)
                .error(R.drawable.empty)
                .into(imageView)

        //SHOW DIALOG HIGHLIGHT
        val dialog = builder.create()
        dialog.show()
        // The window size is set after show(), because the dialog window applies its own layout
        // when it is shown.
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun sqlOracleDateStringToDate(sqlStringDate: String?): LocalDateTime? {
        var returnedDateValue: LocalDateTime? = null

        //cek apakah string null
        if (sqlStringDate?.isNotEmpty() == true) {

            // Parenthesised input such as "/Date(1600000000000)/" gives "1600000000000", read as
            // epoch milliseconds in the zone from Constants; anything besides digits between the
            // parentheses makes toLong throw NumberFormatException.
            if (sqlStringDate.contains("(")) {
                //format date secara linux
                val startIndex = sqlStringDate.indexOf("(") + 1
                val endIndex = sqlStringDate.lastIndexOf(")")
                //get string linux
                val strLinux = sqlStringDate.substring(startIndex, endIndex)
                //convert string to date
                returnedDateValue = LocalDateTime.ofInstant(Instant.ofEpochMilli(strLinux.toLong()), Constants.Constant().timeZone)
            } else {
                //format date secara string
                returnedDateValue = sqlServerDateStringToDate(sqlStringDate.split(".")[0], "yyyy-MM-dd'T'HH:mm:ss")
            }
        }
        return returnedDateValue
    }

    /**
     * Null or empty input gives null. The default pattern takes unpadded month, day, hour, minute
     * and second with a 12-hour clock and AM/PM; Locale.ENGLISH makes the AM/PM text parse on any
     * device language. Text not matching the pattern throws DateTimeParseException.
     */
    fun sqlServerDateStringToDate(sqlStringDate: String?, format: String = "M/d/yyyy h:m:s a"): LocalDateTime? {
        var returnedDateValue: LocalDateTime? = null

        //cek apakah string null
        if (sqlStringDate?.isNotEmpty() == true) {
            val formatDate = DateTimeFormatter.ofPattern(format, Locale.ENGLISH)
            returnedDateValue = LocalDateTime.parse(sqlStringDate, formatDate)
        }
        return returnedDateValue
    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics = mResources.getDisplayMetrics()
        // Math.round on a float rounds half up: 15dp at density 1.5 gives 22.5 and returns 23.
        // Density comes from the app-wide mResources, not a context.
        val px: Int = Math.round(dp * (displayMetrics.density))
        return px
    }


    fun showLogoutPopup(activity: Activity) {
        val pDialog = PrettyDialog(activity)
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
        // Tapping outside cannot close this popup, so leaving it takes the Logout button.
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Logout")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .setMessage("Session anda sudah habis, logout dan lakukan login ulang")
                .addButton(
                        "Logout",
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,

                        object : PrettyDialogCallback {
                            override fun onClick() {
                                // The activity serves as both the context that starts login and
                                // the activity that is finished.
                                GlobalFunctions().logoutApplication(activity, activity)
                                pDialog.dismiss()
                            }
                        }
                )

        if (!activity.isFinishing) {
            pDialog.show()
        }
    }

    fun showUpdateVersion(activity: Activity, message: String) {
        val pDialog = PrettyDialog(activity)
        pDialog
                .setTitle("Informasi")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .setMessage(message)
                .addButton(
                        "Update",
                        R.color.pdlg_color_white,
                        R.color.colorAccent,
                        object : PrettyDialogCallback {
                            // The Update button neither dismisses the dialog nor finishes the
                            // activity, so the popup is still there on return.
                            override fun onClick() {
                                // open the store page of this app
                                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                            }
                        }
                )
                .addButton("Keluar", R.color.pdlg_color_white, R.color.colorHK, object : PrettyDialogCallback {
                    override fun onClick() {
                        // The exit button closes only this activity.
                        activity.finish()
                    }
                })
        if (!activity.isFinishing) {
            pDialog.show()
        }
    }

    fun  checkVersion(context: Context) {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // Only versionName is compared, so a new build keeping the same versionName sets no
            // flags. On a change the three cache flags are set to true for the code that reads
            // them.
            if (info.versionName != settings.versionNumber) {
                settings.versionNumber = info.versionName
                settings.cacheStatusWebview = true
                settings.cacheStatusSuket = true
                settings.cacheStatusInbox = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
    fun checkSpeedInternet(context: Context) : Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Returns 0 for no network, Wi-Fi and every mobile subtype not listed, LTE included.
        if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.subtype == TelephonyManager.NETWORK_TYPE_GPRS)
                return 1//2G
            else if (networkInfo.subtype == TelephonyManager.NETWORK_TYPE_EDGE)
                return 2//2.5G
            else if (networkInfo.subtype == TelephonyManager.NETWORK_TYPE_EVDO_0)
                return 3//3G
            else if (networkInfo.subtype == TelephonyManager.NETWORK_TYPE_EVDO_A)
                return 4//3.5G
        }
        return 0
    }
    /**
     * AES-CBC with PKCS7 padding over Base64 input; the key must be 16, 24 or 32 bytes and the IV
     * 16 bytes, or init throws. A wrong key usually surfaces as BadPaddingException from doFinal.
     */
    fun decrypte(encrypted: String, ivArray: ByteArray, key: ByteArray) : String {
        val iv = IvParameterSpec(ivArray)
        val aesKey = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv)
        val decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
        return String(decrypted, Charsets.UTF_8)
    }
    fun bitmapToByteArray(bitmap: Bitmap) : ByteArray {
        val stream = ByteArrayOutputStream()
        // JPEG has no alpha channel, so transparent pixels are lost; quality 100 still compresses
        // lossily.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return  stream.toByteArray()
    }
    fun byteArrayToBase64(byteArray: ByteArray) : String {
        // DEFAULT inserts a line break every 76 characters and a trailing newline.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
    fun deleteAllDB(context: Context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                context.getDatabasePath("vouchers_database")
                TODO("VERSION.SDK_INT < N")
            } else {
                // From API 24 the whole data directory (databases, preferences, files, cache) is
                // removed through deleteDir; exceptions are swallowed.
                deleteDir(context.dataDir)
            }
        } catch (ex: Exception) {
        }
    }
    fun deleteAllDir(context: Context) {
        try {
            // The files directory itself is deleted too, not only its contents; failures are
            // silent.
            deleteDir(context.filesDir)
        } catch (ex: Exception) {
        }
    }
    fun deleteCache(context: Context) {
        try {
            deleteDir(context.cacheDir)
        } catch (ex: Exception) {
        }
    }

    private fun deleteDir(dir: File?): Boolean {
        // Depth-first: children go before their directory, and the first failed delete returns
        // false and stops the walk, leaving the rest in place. Null or nonexistent paths give
        // false.
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            val size = children.size
            for (i in 0..size-1) {
                val success: Boolean = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }


    fun addLogActivity(action: String?, newstitle: String?, module: String?) {
    }

    /** Page id of the home fragment for isAllLoadedPageMain. */
    val MAIN_FRAGMENT = 0

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Address of the profile (NRP and name) call of the home page. */
    fun getInfoProfile(): String {
        return Constants().URL_GET_INFO_PROFILE
    }

    /**
     * Called by each part of a page when its load has finished (isFinished), with its data loaded
     * or not (isLoaded). The home page counts as loaded once none of its blocking spinners (photo,
     * menu) is showing: then the bottom navigation, hidden while the page loads, comes back and the
     * refresh spinner stops. Returns whether the page is loaded.
     */
    fun isAllLoadedPageMain(isFinished: Boolean, isLoaded: Boolean, view: View, page: Int): Boolean {
        // Calls from other pages, or from parts not yet finished, return before any view is
        // touched.
        if (!isFinished || page != MAIN_FRAGMENT) {
            return false
        }
        val loadingIds = intArrayOf(R.id.progressBarPhotos, R.id.progressBarMenu)
        for (id in loadingIds) {
            // The safe call treats a spinner missing from the layout as not showing.
            if (view.findViewById<View>(id)?.visibility == View.VISIBLE) {
                return false
            }
        }
        // Navigation and refresh views are looked up from the root view so that views outside the
        // passed view are found; missing ones are skipped.
        val root = view.rootView
        root.findViewById<View>(R.id.navigation)?.visibility = View.VISIBLE
        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        return true
    }


}
