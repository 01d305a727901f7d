/*
 * Robolectric tests of app start. Launching shows the splash activity, which moves on to the login
 * screen. With no active network, the splash routes to the lost-connection screen instead, and
 * that screen's retry button leads back to the splash and then the login. Each test starts
 * HrServer before creating its AndroidHost and closes the host afterwards. Screens are identified
 * by the simple class name of the host's current activity.
 */
package com.ralrovik.hr.Module.Home

import android.content.Context
import android.net.ConnectivityManager
import com.ralrovik.hr.R
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        HrServer.start()
        host = AndroidHost()
    }

    @After
    fun tearDown() = host.close()

    @Test
    fun splashLeadsToLogin() {
        assertEquals("ActivitySplashscreen", host.launch().javaClass.simpleName)
        assertEquals("ActivityLogin", host.runUntil("ActivityLogin")?.javaClass?.simpleName)
    }

    @Test
    fun withoutConnectionSplashLeadsToLostConnectionWhoseRetryGoesBackToSplash() {
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The original network info is kept here so that the retry later in the test can find a
        // connection again.
        val online = connectivity.activeNetworkInfo
        // A null active network makes the splash see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.launch()
        val lost = host.runUntil("ActivityLostConnection")!!
        assertEquals("ActivityLostConnection", lost.javaClass.simpleName)

        // The network is restored before the click, so the retry passes the splash's check this
        // time.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        lost.findViewById<android.view.View>(R.id.buttonCobaLagi).performClick()
        // The short run(200) catches the splash before it forwards to the login.
        assertEquals("ActivitySplashscreen", host.run(200)?.javaClass?.simpleName)
        assertEquals("ActivityLogin", host.runUntil("ActivityLogin")?.javaClass?.simpleName)
    }
}
