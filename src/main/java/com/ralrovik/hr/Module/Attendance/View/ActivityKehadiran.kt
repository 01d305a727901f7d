/*
 * Shows a four-entry attendance menu in a ListView and opens the web view screen with a title that
 * matches the tapped entry. onCreate sets the layout and action bar, builds the menu through
 * setMenuKehadiran, and then records a view entry through GlobalFunctions. Taps are matched by
 * list position, so the order in which entries are added must match the branches of the click
 * handler.
 */
package com.ralrovik.hr.Module.Attendance.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Attendance.Adapter.AttendanceMenuAdapter
import com.ralrovik.hr.Module.Attendance.Model.AttendanceMenuModel
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.R

class ActivityKehadiran : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kehadiran)
        // supportActionBar!! throws if the activity's theme supplies no action bar, so this screen
        // depends on a theme that has one.
        supportActionBar!!.title = "Kehadiran"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This must run after setContentView, because it looks up listViewKehadiran in the layout
        // that call inflates.
        setMenuKehadiran()

        GlobalFunctions().addLogActivity("View","Lihat List Kehadiran","Kehadiran")
    }

    private fun setMenuKehadiran(){
        // The click handler never reads the numeric first argument of each model, so navigation
        // depends only on the add order below.
        val listMenuKehadiran : ArrayList<AttendanceMenuModel> = ArrayList()
        listMenuKehadiran.add(AttendanceMenuModel(1, "Laporan Kehadiran", R.drawable.icon_laporan_kehadiran))
        listMenuKehadiran.add(AttendanceMenuModel(2, "Info Cuti", R.drawable.icon_info_cuti))
        listMenuKehadiran.add(AttendanceMenuModel(3, "Pengajuan Ketidakhadiran dan Lampiran", R.drawable.icon_pengajuan_ketidakhadiran))
        listMenuKehadiran.add(AttendanceMenuModel(4, "Realisasi Ketidakhadiran", R.drawable.icon_realisasi_ketidakhadiran))

        val adapterMenuKehadiran = AttendanceMenuAdapter(this, R.layout.item_kehadiran, listMenuKehadiran)
        val listViewMenu = findViewById<ListView>(R.id.listViewKehadiran)
        listViewMenu.adapter = adapterMenuKehadiran

        // Positions 0 to 3 follow the add order above, and each branch sends only a "title" extra,
        // equal to the entry's label, to ActivityWebView. A tap at any other position does
        // nothing.
        findViewById<ListView>(R.id.listViewKehadiran).setOnItemClickListener { parent, view, position, id ->
            when(position){
                0 -> {
                    val intent = Intent(this@ActivityKehadiran, ActivityWebView::class.java)
                    intent.putExtra("title", "Laporan Kehadiran")
                    startActivity(intent)
                }
                1 -> {
                    val intent = Intent(this@ActivityKehadiran, ActivityWebView::class.java)
                    intent.putExtra("title","Info Cuti")
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(this@ActivityKehadiran, ActivityWebView::class.java)
                    intent.putExtra("title","Pengajuan Ketidakhadiran dan Lampiran")
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(this@ActivityKehadiran, ActivityWebView::class.java)
                    intent.putExtra("title","Realisasi Ketidakhadiran")
                    startActivity(intent)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The Up arrow behaves like Back, and the item still passes to the super call instead
            // of the method returning true here.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
