/*
 * Checks Google Play for a newer app version as soon as it is constructed and, if one is
 * available, launches the immediate update flow against the parent activity. The owning activity
 * must forward its onResume, onActivityResult and onDestroy calls here. onResume resumes an
 * interrupted immediate flow or offers to install a finished flexible download. onActivityResult
 * logs a non-OK result for this class's request code, and onDestroy unregisters the install-state
 * listener that the constructor registers. currentType records the last flow type started and
 * decides which check onResume runs.
 */
package com.ralrovik.hr.Helper

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.graphics.Color
import android.util.Log
import com.ralrovik.hr.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

class InAppUpdate(private var parentActivity: Activity) : InstallStateUpdatedListener {

    private var TAG = "INAPPUPDATE"

    //initialize variable
    private var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(parentActivity)
    /**
     * Set only by startUpdate; onResume branches on it to pick which state to look for.
     */
    private var currentType = 0
    /**
     * Passed to the update flow so that onActivityResult reacts only to results carrying this
     * code.
     */
    private val MY_REQUEST_CODE = 500

    init {
        //check for update
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The info query is asynchronous, so the update decision runs in this callback after the
        // constructor has already returned.
        appUpdateInfoTask.addOnSuccessListener(OnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    // Only the immediate type is started from here; a SendIntentException from the
                    // launch is printed and otherwise ignored.
                    startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                } catch (e: SendIntentException) {
                    e.printStackTrace()
                }

            } else{
                Log.e(TAG, "checkForAppUpdateAvailability: something else")
            }
        })

        //update listener
        appUpdateManager.registerListener(this)
    }

    //start update
    @Throws(SendIntentException::class)
    private fun startUpdate(appUpdateInfo: AppUpdateInfo, type: Int) {
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, type, parentActivity, MY_REQUEST_CODE)
        // Recorded after the launch call, so if startUpdateFlowForResult throws, currentType keeps
        // its previous value.
        currentType = type
    }

    fun onResume() {
        //check for update
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (currentType == AppUpdateType.FLEXIBLE) {
                // A flexible download that finished while the activity was in the background is
                // offered for install again on return.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) flexibleUpdateDownloadCompleted()
            } else if (currentType == AppUpdateType.IMMEDIATE) {
                // If an in-app update is already running, resume the update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // Relaunches the immediate flow that was interrupted, for example by the user
                    // leaving the app mid-update.
                    startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //warn the user if update failed
        if (requestCode == MY_REQUEST_CODE) {
            // Any non-OK result, including the user cancelling, is only logged.
            if (resultCode != RESULT_OK) {
                Log.e("ERROR", "Update flow failed! Result code: $resultCode")
            }
        }
    }


    private fun flexibleUpdateDownloadCompleted() {
        // Requires the activity layout to contain a view with id container; LENGTH_INDEFINITE
        // keeps the bar until it is dismissed or its action runs.
        val snackbar = Snackbar.make(parentActivity.findViewById(R.id.container),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        // completeUpdate installs the downloaded update and restarts the app.
        snackbar.setAction("RESTART") { appUpdateManager.completeUpdate() }
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.show()

    }

    //clear update listener
    fun onDestroy() {
        // Pairs with registerListener in init; after this call, onStateUpdate no longer receives
        // install-state changes.
        appUpdateManager.unregisterListener(this)
    }

    //listen for update state change
    override fun onStateUpdate(state: InstallState) {
        // Reacts to DOWNLOADED whatever value currentType holds.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            flexibleUpdateDownloadCompleted()
        }
    }
}
