package com.ralrovik.hr

import android.app.Application
import android.content.res.Resources
import com.ralrovik.hr.Helper.Settings
import com.ralrovik.hr.Module.Home.View.SettingModel

/** The app's settings, created when the application starts. */
lateinit var settings: Settings

/** The application's resources, for classes that hold no context. */
lateinit var mResources: Resources

@JvmName("currentSettings")
fun getSettings(): Settings = settings

/** Stores the fields of the model that are set (non-null) into settings. */
fun setSettings(model: SettingModel) {
    model.nrp?.let { settings.nrp = it }
    model.nama?.let { settings.nama = it }
    model.profilePicture?.let { settings.profilePicture = it }
}

class HrApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        settings = Settings(applicationContext)
        mResources = resources
    }
}
