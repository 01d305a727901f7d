/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification
 * that opens ActivityMain. onCreate obtains the LocalBroadcastManager. onMessageReceived then
 * reads title, message and notificationTypeID, broadcasts a local "Notification" intent and sets
 * two settings flags around sendNotification. sendNotification builds the notification, makes sure
 * its channel exists and posts it.
 */
package com.ralrovik.hr.Module.Notification.Service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralrovik.hr.R
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.settings
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.random.Random

import org.jetbrains.anko.notificationManager

class MyFirebaseMessagingService : FirebaseMessagingService(){

    private var TAG = "MyFirebaseMessagingService"
    /**
     * Null until onCreate runs; the safe call in onMessageReceived skips the broadcast while it is
     * still null.
     */
    private var broadcaster : LocalBroadcastManager?=null
    override fun onCreate() {
        super.onCreate()
        broadcaster = LocalBroadcastManager.getInstance(this)

    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Handle FCM messages here.
        if (remoteMessage.data != null) {
            var message_body = ""
            var title = ""
            var notificationTypeID = ""


            // Keys other than these three are ignored, and a missing key leaves its value empty:
            // data {title=A, message=B} posts title A and text B, with an empty IDNotification
            // extra.
            for ((key,value)in remoteMessage.data){
                when(key){
                    "title" -> title = value
                    "message" -> message_body = value
                    "notificationTypeID" -> notificationTypeID = value
                }
            }

            //ADA NOTIFIKASI BARU
            broadcaster?.sendBroadcast(Intent("Notification"))

            // notificationState is set before posting and notifResume after it; sendNotification
            // catches its own errors, so both flags are still set when posting fails.
            settings.notificationState=true
            sendNotification(title ,message_body ,notificationTypeID)

            settings.notifResume = true
        }

    }

    private fun sendNotification(title : String ,messageBody : String ,notificationTypeID : String) {
        try {
            val intent = Intent(this, ActivityMain::class.java)
            // If ActivityMain is already in the task, the activities above it are cleared, so a
            // tap returns to that instance.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("Notification",messageBody)
            intent.putExtra("TitleNotification",title)
            intent.putExtra("IDNotification",notificationTypeID)

            // The request code is the current time truncated to Int, so successive notifications
            // usually get separate PendingIntents instead of sharing one and its extras;
            // FLAG_ONE_SHOT allows each to be sent only once.
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt() ,intent, PendingIntent.FLAG_ONE_SHOT
            )
           val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val NOTIFICATION_CHANNEL_ID = "Notification"

            // The notification id falls between 0 and 59999; a repeated id that is still shown
            // replaces that notification instead of adding a new one.
            val resNot = Random.nextInt(60000)

           val notificationBuilder =
                NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setGroup("com.ralrovik.hr.ALL")
                    .setContentIntent(pendingIntent)

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.description = NOTIFICATION_CHANNEL_ID
                channel.enableLights(true)
                channel.lightColor = Color.RED
                channel.enableVibration(true)
                // Uses the Anko notificationManager extension; creating a channel whose id already
                // exists does not reset it.
                notificationManager.createNotificationChannel(channel)
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.notify(resNot, notificationBuilder.build())

        }catch (e : Exception){
            Log.d("NOTIFICATION","ERROR :  "+e.message + e.stackTrace)
        }
    }
}
