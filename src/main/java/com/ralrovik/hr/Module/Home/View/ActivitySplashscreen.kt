/*
 * Shows the splash layout, then sends the user to the main screen or the login screen based on
 * LoginHelper's access-token check, or to a lost-connection screen when GlobalFunctions reports no
 * internet. onCreate sets the login flag before starting the background thread, which waits two
 * seconds, opens the chosen screen and finishes this one. onDestroy interrupts that thread, so a
 * wait still in progress ends without any navigation.
 */
package com.ralrovik.hr.Module.Home.View

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.View.ActivityLostConnection
import com.ralrovik.hr.Module.Login.Service.LoginHelper
import com.ralrovik.hr.Module.Login.View.ActivityLogin
import com.ralrovik.hr.R
import java.io.IOException

class ActivitySplashscreen : AppCompatActivity() {
    /**
     * The thread reads this flag, so onCreate must set it before calling thread.start().
     */
    var isLoggedIn = false

    val thread: Thread = object : Thread() {
        override fun run() {
            try {
                // An interrupt during this wait throws InterruptedException, which skips straight
                // to the catch, so no screen is opened.
                sleep(2000)
                val intent = if (isLoggedIn) {
                    Intent(
                        this@ActivitySplashscreen,
                        ActivityMain::class.java
                    )
                } else {
                    Intent(
                        this@ActivitySplashscreen,
                        ActivityLogin::class.java
                    )
                }
                startActivity(intent)
                // Finishing removes the splash, so Back from the next screen does not return here.
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        if (GlobalFunctions().checkInternetConnection(this)) {
            isLoggedIn = LoginHelper().checkAccessToken()
            try {
                thread.start()
            } catch (e: Exception) {
                Log.e("Error", e.toString())
            }
        } else {
            try {
                // This branch does not finish the splash, so it stays below the lost-connection
                // screen.
                startActivity(
                    Intent(
                        this@ActivitySplashscreen, ActivityLostConnection::class.java
                    )
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // Interrupting before super.onDestroy stops a pending two-second wait from opening a
        // screen after this activity is gone.
        thread.interrupt()
        super.onDestroy()
    }
}
