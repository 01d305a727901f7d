/*
 * Builds a settings screen with three fixed options: help, clearing the cache and the about page.
 * A tap on an option either opens another activity or sets cache flags. `onCreate` sets the title,
 * enables the up arrow, fills the list and logs the view.
 */
package com.ralrovik.hr.Module.Pengaturan.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.View.ActivityAboutApps
import com.ralrovik.hr.Module.Global.View.ActivityHelp
import com.ralrovik.hr.Module.Pengaturan.Adapter.SettingsAdapter
import com.ralrovik.hr.Module.Pengaturan.Model.SettingsModel
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.util.ArrayList

class ActivitySettings : AppCompatActivity() {

    var listViewSettings: ListView? = null
    var adapter: SettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setTitle("Pengaturan")
        // `!!` throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setListSettings()
        GlobalFunctions().addLogActivity("View","Lihat Pengaturan", "Pengaturan")
    }


    private fun setListSettings(){
        listViewSettings = findViewById<ListView>(R.id.listViewSettings)
        // The order of the `add` calls fixes each option's position, and the click handler below
        // matches by that index. Reordering one without the other sends taps to the wrong action.
        // For example, swapping the first two entries would make tapping "Bantuan" set the cache
        // flags.
        var list : ArrayList<SettingsModel> = ArrayList<SettingsModel>()
        list.add(SettingsModel(R.drawable.ic_help,"Bantuan"))
        list.add(SettingsModel(R.drawable.ic_delete_cache,"Hapus Cache"))
        list.add(SettingsModel(R.drawable.ic_info,"Tentang Aplikasi"))
        adapter = SettingsAdapter(this@ActivitySettings,R.layout.item_settings,list)
        listViewSettings!!.adapter = adapter
        listViewSettings!!.setOnItemClickListener { parent, view, position, id ->
            when(position){
                0 -> {
                    var intent:Intent = Intent(this@ActivitySettings, ActivityHelp::class.java)
                    startActivity(intent)
                }
                1->{
                    // Sets the inbox, suket and webview cache status flags in `settings` to true,
                    // then confirms with an information message.
                    settings.cacheStatusInbox      = true
                    settings.cacheStatusSuket      = true
                    settings.cacheStatusWebview    =true
                    GlobalFunctions().showInformation(this,"Cache pada aplikasi telah dihapus")
                }
                2->{
                    var intent:Intent = Intent(this@ActivitySettings, ActivityAboutApps::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes back, then `super` still runs.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
