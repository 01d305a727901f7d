package com.ralrovik.hr

import android.app.Application
import android.content.res.Resources
import com.ralrovik.hr.Helper.Settings

/** The app's settings, created when the application starts. */
lateinit var settings: Settings

/** The application's resources, for classes that hold no context. */
lateinit var mResources: Resources

@JvmName("currentSettings")
fun getSettings(): Settings = settings

class HrApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        settings = Settings(applicationContext)
        mResources = resources
    }
}
