// What a user does on the way to a job in the tests: start the stand-in server with fresh data, start the app from
// the launcher and log in through the login screen, tap an entry of the home menu grid.
package com.ralrovik.hr

import android.app.Activity
import android.widget.EditText
import android.widget.GridView
import androidx.core.content.FileProvider
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.standin.AndroidHost
import com.ralrovik.hr.standin.HrData
import com.ralrovik.hr.standin.HrServer
import org.robolectric.util.ReflectionHelpers

/** The stand-in server (fresh seeded data) and an Android host with no activity yet. */
fun startHost(): AndroidHost {
    HrServer.start()
    HrData.current = HrData()
    // FileProvider keeps each authority's roots from the first test on; this test's folders are new
    ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    return AndroidHost()
}

/** Starts the app from the launcher and types [userId] and [password] into the login screen. */
fun AndroidHost.typeLogin(userId: String, password: String): Activity {
    launch()
    val login = runUntil("ActivityLogin")!!
    run(2000)
    login.findViewById<EditText>(R.id.editTextUsername).setText(userId)
    login.findViewById<EditText>(R.id.editTextPassword).setText(password)
    login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
    return login
}

/** Logs in by password from the launcher and waits on the home tab while it loads. */
fun AndroidHost.logIn(userId: String = "siti", password: String = "Siti2024"): ActivityMain {
    typeLogin(userId, password)
    val main = runUntil("ActivityMain") as ActivityMain
    run(3000)
    return main
}

/** Taps the home grid's entry titled [title] and returns the activity in front after it opened. */
fun AndroidHost.tapHomeMenu(title: String, millis: Long = 2000): Activity? {
    val grid = current!!.findViewById<GridView>(R.id.gridViewMenu)
    val position = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as MenuModel).title == title }
    grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
    return run(millis)
}
