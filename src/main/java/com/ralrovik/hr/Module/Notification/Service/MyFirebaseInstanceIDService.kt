/*
 * Responds to Firebase instance-ID token refreshes: onTokenRefresh reads the current token from
 * FirebaseInstanceId and writes it to the debug log.
 */
package com.ralrovik.hr.Module.Notification.Service

import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {
    private var TAG = "MyFirebaseInstanceIDService"
    override fun onTokenRefresh() {
        val firebaseInstance =  FirebaseInstanceId.getInstance()
        val refreshedToken = firebaseInstance.token

        Log.d(TAG, "New Token: $refreshedToken")
    }

}
