/*
 * Scans a QR code with the camera and, when the code carries the entry marker, asks the server for
 * the user's health status and opens SelfCheckActivity with the result. onCreate installs the
 * scanner view and asks for camera permission. onResume first fetches an access token through
 * SHCHelper and only then starts the camera with this activity as the result handler. handleResult
 * either posts the status check or shows an invalid-code dialog whose OK button restarts scanning.
 * mScannerView is shared by all of these and is stopped in onPause and onDestroy.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralrovik.hr.R
import com.google.gson.Gson
import com.google.zxing.Result
import libs.mjn.prettydialog.PrettyDialog
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONArray
import org.json.JSONObject

class SHCScanActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
    /**
     * Created in onCreate and recreated in onResume or handleResult if it is null; the non-null
     * assertions elsewhere rely on onCreate having set it.
     */
    private var mScannerView: ZXingScannerView? = null
    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CAMERA = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shc_scan)
        supportActionBar!!.title = "Scan Verifikasi Akses Masuk"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mScannerView = ZXingScannerView(this)
        // The scanner view replaces the layout set above as the activity content.
        setContentView(mScannerView!!)
        // Below Android M the camera permission is granted at install, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Log.e("PERMISSION", "Permission already granted")
            } else {
                requestPermission()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home goes back, and the item is still passed on to the superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is read because only CAMERA is requested; an empty array, as
            // when the request is interrupted, does nothing.
            REQUEST_CAMERA -> if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera itself is started in onResume
                    Toast.makeText(applicationContext, "Permission Granted, Now you can access camera", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(applicationContext, "Permission Denied, You cannot access and camera", Toast.LENGTH_LONG).show()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // True when the user has denied the permission but not permanently; OK in
                        // the dialog asks again, and Cancel leaves the camera off.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(arrayOf(Manifest.permission.CAMERA),
                                                    REQUEST_CAMERA)
                                        }
                                    })
                            return
                        }
                    }
                }
            }
        }
    }

    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        // Cancel has no listener, so it only closes the dialog.
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show()
    }

    override fun onResume() {
        super.onResume()

        // The dialog is built on every resume but only shown if the token fetch fails; its OK
        // button closes the activity.
        val pDialog = PrettyDialog(this)
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Perhatian")
                .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.colorOrange,
                        null
                )
                .setMessage(getString(R.string.fas_alert_access_token_not_fetched))
                .addButton("OK", R.color.pdlg_color_white, R.color.pdlg_color_gray) {
                    pDialog.dismiss()
                    finish()
                }

        // The camera starts only after the callback reports a token; on false the scanner never
        // starts.
        SHCHelper.getAccessToken {
            if (it){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        if (mScannerView == null) {
                            mScannerView = ZXingScannerView(this)
                            setContentView(mScannerView!!)
                        }
                        mScannerView!!.setResultHandler(this)
                        mScannerView!!.startCamera()
                    } else {
                        requestPermission()
                    }
                } else {
                    // Below M this relies on mScannerView having been created in onCreate.
                    mScannerView!!.setResultHandler(this)
                    mScannerView!!.startCamera()
                }
            } else {
                pDialog.show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the activity leaves the foreground; onResume starts it
        // again.
        mScannerView?.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        var result = ""
        val pDialog = PrettyDialog(this)
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Perhatian")
                .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.colorOrange,
                        null
                )
        // Text without the marker takes the invalid-code branch below.
        if (rawResult.text.contains("#AHMSHC#")) {
            val paramsCheckStatus: ArrayList<Pair<String, String>> = ArrayList()
            pDialog.setMessage("Harap Menunggu")
            // Showing a dialog on a finishing activity fails because its window is being removed.
            if (!this@SHCScanActivity.isFinishing) {
                pDialog.show()
            }

            // The gate code is the third '#'-separated field of the QR text
            val dataString = rawResult.text.split("#")
            // The marker holds two '#' characters, so the split yields at least three parts here;
            // for example "#AHMSHC#G1" gives ["", "AHMSHC", "G1"] and the gate becomes "G1", while
            // "#AHMSHC#" gives an empty gate.
            if (dataString.size > 2) {
                result = dataString[2]
            }

                SHCHelper.post(SHCHelper.Endpoint.CHECK_STATUS, paramsCheckStatus, object : SHCNetworkingCallback {
                    override fun onFailure(error: String) {
                        pDialog.dismiss()

                        Toast.makeText(this@SHCScanActivity, error, Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    override fun onSuccess(payload: JSONObject) {
                        pDialog.dismiss()
                        // Stops the camera before handing over to SelfCheckActivity.
                        mScannerView!!.stopCamera()
                        val intent = Intent(this@SHCScanActivity, SelfCheckActivity::class.java)
                        val dataDiri = payload.toString(4)
                        var jsonParser = Gson()
                        // STATUSDATA has no no-argument constructor, so keys missing from the
                        // payload leave its fields null rather than their declared defaults.
                        var data = jsonParser.fromJson<STATUSDATA>(dataDiri, STATUSDATA::class.java)
                        intent.putExtra("status", data.status)
                        intent.putExtra("image", data.imageuser)
                        // The gate parsed from the QR text is captured from the enclosing method.
                        intent.putExtra("gate", result)
                        intent.putExtra("isSick", data.isSick)
                        startActivity(intent)
                        finish()
                    }

                    override fun onSuccessArray(payload: JSONArray) {
                        // An array reply carries no status, so the activity just closes.
                        pDialog.dismiss()
                        finish()
                    }
                })
        } else {
            pDialog.setMessage("QR Code tidak valid")
            // OK resumes scanning instead of closing, so the user can try another code.
            pDialog.addButton("OK", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                pDialog.dismiss()
                if (mScannerView == null) {
                    mScannerView = ZXingScannerView(this)
                    setContentView(mScannerView!!)
                }
                mScannerView!!.setResultHandler(this)
                mScannerView!!.startCamera()
            }
            pDialog.show()
        }
    }
}
