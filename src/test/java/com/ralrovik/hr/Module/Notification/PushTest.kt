/*
 * Checks what the app does with an incoming push data message, with Robolectric standing in for
 * Android. push() builds a RemoteMessage from a Bundle holding a title, a message and a
 * notificationTypeID. It hands that message straight to the app's messaging service and reads back
 * the last notification posted. tap() starts the intent of that notification the way a tap would,
 * then lets the app run. Type "15" is expected to open the popup, once per unread message. Type
 * "1" is expected to open the notifications tab. Each test gets a fresh host from setUp, which
 * tearDown closes.
 */
package com.ralrovik.hr.Module.Notification

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Notification.Service.MyFirebaseMessagingService
import com.ralrovik.hr.Module.Notification.View.FragmentNotification
import com.ralrovik.hr.R
import com.ralrovik.hr.logIn
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.standin.Message
import com.ralrovik.hr.startHost
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Made anew for each test in setUp, so no activity or data carries over from one test to the
     * next.
     */
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /** Hands a data message to the app's messaging service; returns the intent of the notification it raised. */
    private fun push(type: String, title: String): Intent {
        // Robolectric creates the service and runs its onCreate, so onMessageReceived runs on a
        // service in a started state.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", title)
            putString("message", "Ada pesan baru")
            putString("notificationTypeID", type)
        }))
        // last() throws if nothing was posted, so a message that raises no notification fails here
        // before the title check.
        val posted = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals(title, shadowOf(posted).contentTitle)
        // savedIntent is the Intent the PendingIntent wraps, so tap() can start it directly
        // instead of sending the PendingIntent.
        return shadowOf(posted.contentIntent).savedIntent
    }

    /** Taps the notification: Android starts the activity of its intent. */
    private fun tap(intent: Intent): ActivityMain {
        // The cast throws if the notification's intent opens any activity other than ActivityMain.
        val main = host.start(intent) as ActivityMain
        host.run(3000)
        return main
    }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL on the popup's WebView, which is the
     * announcement the popup shows.
     */
    private fun popupText(dialog: Dialog): String =
        shadowOf(dialog.findViewById<WebView>(R.id.webViewContentPopUp)).lastLoadDataWithBaseURL.data

    /**
     * The fragment now in frameContainer is the tab on screen, or null if none is there yet.
     */
    private fun shown(main: ActivityMain): Fragment? = main.supportFragmentManager.findFragmentById(R.id.frameContainer)

    @Test
    fun announcementShowsInThePopupOnceAndIsMarkedRead() {
        host.logIn()
        // first() throws if the seeded data has no message with id 4; the same object is read
        // again below, after the app has handled it.
        val announcement = HrData.current.messages.first { it.id == 4 }
        // No tap here: the push alone, followed by 2000 ms of running, is expected to bring up the
        // popup on the screen already open.
        push("15", "Pengumuman")
        host.run(2000)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        assertTrue(popupText(popup).contains(announcement.contents))
        // The app's call has changed the server-side record itself, which is why the flag is read
        // from the same Message object.
        assertTrue(announcement.read)

        // a new announcement reaches the server: tapping the notification opens the app with it in the popup
        HrData.current.messages.add(Message(21, "siti.rahma", "Rapat umum", "<p>Rapat umum hari Jumat.</p>", "HR Admin",
            HrData.day(0), 15))
        tap(push("15", "Pengumuman"))
        val second = ShadowDialog.getLatestDialog()
        assertTrue(popupText(second).contains("Rapat umum hari Jumat."))
        assertTrue(HrData.current.messages.first { it.id == 21 }.read)

        // with no unread announcement left, nothing shows
        val count = ShadowDialog.getShownDialogs().size
        tap(push("15", "Pengumuman"))
        assertEquals(count, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theTokenIsRegisteredAndANotificationOpensTheMessagesTab() {
        // the device's Firebase token, as the Firebase library keeps it
        // (the library holds its store from the first test on)
        val store = ReflectionHelpers.getStaticField<Any?>(FirebaseInstanceId::class.java, "store")
        // Writes go to the library's own SharedPreferences object when it has one, so it sees
        // them; otherwise they go to the preference file of that name.
        val prefs = store?.let { ReflectionHelpers.getField<SharedPreferences>(it, "store") }
            ?: host.app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // createNewFile leaves an existing file as it is, so this line can run in every test.
        File(host.app.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        // commit() writes before it returns, so the token entry is in place before logIn runs.
        prefs.edit().putString("|T|000000000000|*", JSONObject().put("token", "fcm-token-siti").put("appVersion", "1")
            .put("timestamp", System.currentTimeMillis()).toString()).commit()
        host.logIn()
        // The server keeps a token for each username; the app is expected to have sent the stored
        // token during login.
        assertEquals("fcm-token-siti", HrData.current.message.devices["siti.rahma"])

        // A notification of type "1" is expected to open the app on the notifications tab rather
        // than the popup.
        val main = tap(push("1", "Slip lembur"))
        assertEquals(R.id.navigation_notifications, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertTrue(shown(main) is FragmentNotification)
    }
}
