/*
 * Robolectric tests of password login against HrServer, started through startHost. A correct user
 * id and password open ActivityMain on its home tab, set settings.login and fill the profile. A
 * wrong password leaves ActivityLogin current with a dialog and increments
 * settings.numberOfFailedAttempts.
 */
package com.ralrovik.hr.Module.Login

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Home.View.FragmentHome
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.startHost
import com.ralrovik.hr.typeLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var host: AndroidHost

    @Before
    fun setUp() {
        host = startHost()
    }

    @After
    fun tearDown() = host.close()

    /**
     * This wraps host.typeLogin. Each test then waits for the outcome itself with run or runUntil.
     */
    private fun logIn(userId: String, password: String) {
        host.typeLogin(userId, password)
    }

    @Test
    fun passwordLoginOpensTheHomeTab() {
        logIn("siti", "Siti2024")
        val main = host.runUntil("ActivityMain") as ActivityMain
        // The bottom navigation must start on the home item, and FragmentHome must be attached.
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertTrue(main.supportFragmentManager.fragments.any { it is FragmentHome })
        assertTrue(settings.login)
        // Name and NRP are read only after a further 3 s, giving the profile data time to arrive.
        host.run(3000)
        assertEquals("Siti Rahmawati", settings.nama)
        assertEquals("1002", settings.nrp)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndCountsTheAttempt() {
        logIn("siti", "salah")
        // The 3 s run lets the server's refusal come back before the counter and dialog are
        // checked.
        host.run(3000)
        assertEquals(1, settings.numberOfFailedAttempts)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("ActivityLogin", host.current?.javaClass?.simpleName)
    }
}
