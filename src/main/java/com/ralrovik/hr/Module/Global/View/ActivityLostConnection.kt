/*
 * Shows a lost-connection screen whose retry button restarts the app at ActivitySplashscreen.
 * finish() removes this screen from the back stack, so pressing Back from the splash screen does
 * not return here.
 */
package com.ralrovik.hr.Module.Global.View

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.Home.View.ActivitySplashscreen
import com.ralrovik.hr.R
import kotlinx.android.synthetic.main.activity_lost_connection.*

class ActivityLostConnection : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lost_connection)

        buttonCobaLagi.setOnClickListener {
            val intent = Intent(this@ActivityLostConnection, ActivitySplashscreen::class.java)
            startActivity(intent)
            finish()
        }
    }
}
