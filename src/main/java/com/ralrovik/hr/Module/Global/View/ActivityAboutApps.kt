/*
 * Fills the about screen: the action bar gets a title and an up arrow, the version comes from the
 * PackageManager entry for this app, and the name and version go into two text views.
 */
package com.ralrovik.hr.Module.Global.View

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.R

/**
 * "Tentang Aplikasi": the app's name, its installed version and what it is for.
 */
class ActivityAboutApps : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_apps)
        supportActionBar?.title = "Tentang Aplikasi"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing package entry and a null versionName both leave the version empty instead of
        // failing.
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        findViewById<TextView>(R.id.textViewAppName).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.textViewVersion).text = getString(R.string.text_version, version)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The super result is returned even for home, so this method never itself reports the
        // event as handled.
        return super.onOptionsItemSelected(item)
    }
}
