/*
 * Scans a QR code with the camera and sends its text to SuratKeteranganHelper to update the
 * document's status, closing the screen when the service accepts it. onCreate builds the scanner
 * view and asks for the camera permission, and onResume starts the camera and registers this
 * activity for results once permission is held. onPause stops the camera. handleResult does the
 * network call on a background thread and switches to the UI thread to report a refusal or
 * failure. The permissionAsked flag, shared by requestPermission and onResume, keeps a denial from
 * triggering a new prompt on every resume.
 */
package com.ralrovik.hr.Module.SuratKeterangan.View

import android.Manifest.permission.CAMERA
import android.content.DialogInterface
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
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.SuratKeterangan.Service.SuratKeteranganHelper
import com.ralrovik.hr.R
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityScan : AppCompatActivity(), ZXingScannerView.ResultHandler {

    /**
     * Created in onCreate and recreated in onResume if it is null.
     */
    private var mScannerView: ZXingScannerView? = null
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request.
     */
    private val REQUEST_CAMERA = 1
    /**
     * Set only by requestPermission and never cleared, so onResume prompts at most once on its
     * own.
     */
    private var permissionAsked = false
    /**
     * Filled from the GUID extra, but handleResult sends the scanned text instead, because its
     * local guid shadows this field.
     */
    var guid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        supportActionBar!!.title = "Scan Surat Keterangan"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mScannerView = ZXingScannerView(this)
        // This replaces the layout set above, so the scanner view fills the whole screen.
        setContentView(mScannerView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Toast.makeText(
                    applicationContext,
                    "Permission already granted",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                requestPermission()
            }
        }

        val intent = intent
        if (intent != null) {
            // getStringExtra returns null when the GUID extra is absent, and the !! then throws
            // inside onCreate.
            guid = intent.getStringExtra("GUID")!!
            Log.e("Check GUID", guid)
        }

        GlobalFunctions().addLogActivity("View", "Lihat Scan Suket", "Surat Keterangan")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            CAMERA
        ) === PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        permissionAsked = true
        ActivityCompat.requestPermissions(this, arrayOf(CAMERA), REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Android delivers empty result arrays when the permission request is interrupted, so
            // nothing is done in that case.
            REQUEST_CAMERA -> if (grantResults.size > 0) {
                val CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (CameraPermission) {
                    Toast.makeText(
                        applicationContext,
                        "Permission Granted, Now you can access camera",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Permission Denied, You cannot access and camera",
                        Toast.LENGTH_LONG
                    ).show()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // True when the user denied the permission before without choosing never
                        // to be asked again; the dialog then lets them retry by pressing OK.
                        if (shouldShowRequestPermissionRationale(CAMERA)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                DialogInterface.OnClickListener { dialog, which ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(
                                            arrayOf(CAMERA),
                                            REQUEST_CAMERA
                                        )
                                    }
                                })
                            // Returns right after showing the dialog; the new request's answer
                            // arrives through this same callback.
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no further request is made.
     */
    private fun showMessageOKCancel(
        message: String,
        okListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }

    /**
     * This runs on every resume, including after the permission dialog closes. A grant made there
     * therefore starts the camera here, and a denial does not ask again.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                if (mScannerView == null) {
                    mScannerView = ZXingScannerView(this)
                    setContentView(mScannerView)
                }
                // Set on every resume so that decoded codes reach handleResult.
                mScannerView!!.setResultHandler(this)
                mScannerView!!.startCamera()
            } else if (!permissionAsked) {
                requestPermission()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is hidden; onResume starts it again.
        mScannerView?.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {

        // Shadows the guid field, so the value sent is the QR code's text.
        val guid = rawResult.text
        Log.d("QRCodeScanner", rawResult.getText())
        Log.d("QRCodeScanner", rawResult.getBarcodeFormat().toString())

        // updateStatusSuket blocks on the network, so it runs on a background thread. After a
        // decode the scanner delivers no further results until resumeCameraPreview is called,
        // so a refused code resumes it for the next scan. An exception is shown to the user,
        // resumes the preview and is logged.
        doAsync {
            try {

                val suket = SuratKeteranganHelper()
                val result = suket.updateStatusSuket(guid)

                if (result) {
                    // When the update is accepted, the preview is resumed and the activity closes.
                    mScannerView!!.resumeCameraPreview(this@ActivityScan)
                    finish()
                } else {
                    uiThread {
                        GlobalFunctions().showInformation(this@ActivityScan,"Surat keterangan gagal di verifikasi ")
                        mScannerView!!.resumeCameraPreview(this@ActivityScan)
                    }
                }
            } catch (e: Exception) {
                uiThread {
                    GlobalFunctions().showInformation(this@ActivityScan,"Surat keterangan gagal di verifikasi ")
                    mScannerView!!.resumeCameraPreview(this@ActivityScan)
                }
                // Exceptions with a null message are logged through toString instead.
                Log.e("Error Update Suket", e.message ?: e.toString())
            }
        }
    }


}
