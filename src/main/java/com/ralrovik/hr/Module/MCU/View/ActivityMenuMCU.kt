/*
 * Shows the MCU menu as a list of two entries and opens the matching screen on a tap. Entry 0
 * starts ActivityMedicalCheckUp and entry 1 starts ActivityWebViewMCURegistrasi. The list reuses
 * AttendanceMenuAdapter and AttendanceMenuModel with the item_menu_mcu layout.
 */
package com.ralrovik.hr.Module.MCU.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceMenuAdapter
import com.ralrovik.hr.Module.Attendance.Model.AttendanceMenuModel
import com.ralrovik.hr.R

import java.util.ArrayList

class ActivityMenuMCU : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_mcu)
        this.supportActionBar?.title = "MCU"
        // The !! throws when the activity has no action bar, so the theme must supply one.
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        createMenu()

    }

    fun createMenu(){
        val menuMcu: ArrayList<AttendanceMenuModel> = ArrayList<AttendanceMenuModel>()
        // Click handling goes by list position, not by these numeric ids. Reordering the two add
        // calls therefore swaps what each entry opens.
        menuMcu.add(
            AttendanceMenuModel(
                1,
                "MCU Report",
                R.drawable.icon_laporan_kehadiran
            )
        )
        menuMcu.add(
            AttendanceMenuModel(
                2,
                "MCU Registrasi",
                R.drawable.icon_info_cuti
            )
        )
        val adapter = AttendanceMenuAdapter(this, R.layout.item_menu_mcu, menuMcu)
        findViewById<ListView>(R.id.ListViewMenuMCU).adapter = adapter
        // First entry opens the MCU report, any other opens the registration page
        findViewById<ListView>(R.id.ListViewMenuMCU).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if(position == 0){
                val intent = Intent(this,ActivityMedicalCheckUp::class.java)
                startActivity(intent)
            } else{
                val intent = Intent(this,ActivityWebViewMCURegistrasi::class.java)
                startActivity(intent)

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow acts like the back button. super still runs afterwards, and its result is
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
