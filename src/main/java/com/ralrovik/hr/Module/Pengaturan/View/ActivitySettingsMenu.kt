/*
 * Shows the app's menu entries in a list the user can reorder by dragging. onCreate inflates the
 * layout and finds the RecyclerView, then setListMenu fills it. setListMenu uses either a fixed
 * default order or the order given by position numbers stored in the shared settings object. It
 * also attaches an ItemTouchHelper for dragging. Starting a drag clears settings.status and sets
 * RESULT_OK, which the caller receives when the screen closes. initializeLayout must run before
 * setListMenu, which dereferences recyclerView with !!.
 */
package com.ralrovik.hr.Module.Pengaturan.View

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Module.Global.Service.DragItemTouchHelper
import com.ralrovik.hr.Module.Home.Adapter.MenuListAdapter
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

class ActivitySettingsMenu : AppCompatActivity() {

    var adapter: MenuListAdapter? = null
    var recyclerView: RecyclerView? = null

    /**
     * Assigned only at the end of setListMenu; the drag listener dereferences it with !!, which
     * relies on every drag starting after that setup has finished.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_menu)
        setTitle("Pengaturan Menu")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Order matters: setListMenu uses recyclerView, which is null until initializeLayout has
        // run.
        initializeLayout()
        setListMenu()
        // Records a "View" entry in the activity log each time the screen is created, including
        // after a configuration change recreates the activity.
        GlobalFunctions().addLogActivity("View", "Lihat Settings Menu", "Pengaturan")
    }

    fun initializeLayout() {
        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewMenu)
    }

    fun setListMenu() {

        // setHasFixedSize is safe here because the list is built once and never grows or shrinks,
        // only reordered.
        recyclerView!!.layoutManager = LinearLayoutManager(this@ActivitySettingsMenu)
        recyclerView!!.setHasFixedSize(true)
        val items = ArrayList<MenuModel>()

        // When status is true, the list uses this hard-coded order of twenty entries and ignores
        // any per-menu positions stored in settings.
        if (settings.status == true) {
            items.add(MenuModel(R.drawable.ic_help,
                    "Pusat Bantuan"))
            items.add(MenuModel(R.drawable.ic_bpkb2,
                    "BPKB"))
            items.add(MenuModel(R.drawable.ic_epayslip2,
                    "E-Payslip"))
            items.add(MenuModel(R.drawable.ic_medical2,
                    "Pengobatan"))
            items.add(MenuModel(R.drawable.ic_kehadiran2,
                    "Kehadiran"))
            items.add(MenuModel(R.drawable.ic_berita,
                    "Berita"))
            items.add(MenuModel(R.drawable.transportasi,
                    "Transportasi"))
            items.add(MenuModel(R.drawable.ic_data_personal,
                    "Data Personal"))
            items.add(MenuModel(R.drawable.icon_attendance_from_reader,
                    "Attendance Data From Reader"))
            items.add(MenuModel(R.drawable.icon_suket,
                    "Surat Keterangan"))
            items.add(MenuModel(R.drawable.icon_mcu,
                    "MCU"))
            items.add(MenuModel(R.drawable.icon_espt,
                    "PPH 21"))
            items.add(MenuModel(R.drawable.ic_mobile_attendance,
                    "Mobile Attendance"))
            items.add(MenuModel(R.drawable.ic_hr_invitation,
                    "HR Training Invitation"))
            items.add(MenuModel(R.drawable.icon_safety_point,
                    "Point Submission"))
            items.add(MenuModel(R.drawable.ic_fasilitasi_logo,
                    "KPSM / FSM / COP"))
            items.add(MenuModel(R.drawable.ic_innovation,
                    "Innovation"))
            items.add(MenuModel(R.drawable.ic_voucher,
                    "E-Voucher"))
            items.add(MenuModel(R.drawable.ic_pkb,
                    "PKB"))
            items.add(MenuModel(R.drawable.ic_settings,
                    "Pengaturan"))
        } else {
            // The custom order maps list positions 0..totalMenu to menus. For each position, the
            // first settings field in the chain below whose value equals that position supplies
            // the entry. For example, bpkb = 0, berita = 1 and all other fields above 1 gives BPKB
            // first and then Berita. Two fields holding the same position yield only the one
            // earlier in the chain. A position that no field holds adds nothing.
            val totalMenu = Constants().totalMenu
            var x = 0

            // A negative totalMenu skips the loop entirely and leaves the list empty.
            if (totalMenu >= 0) {
                do {
                    if (x == settings.bpkb) {
                        items.add(MenuModel(R.drawable.ic_bpkb2,
                                "BPKB"))
                    } else if (x == settings.epayslip) {
                        items.add(MenuModel(R.drawable.ic_epayslip2,
                                "E-Payslip"))
                    } else if (x == settings.pengobatan) {
                        items.add(MenuModel(R.drawable.ic_medical2,
                                "Pengobatan"))
                    } else if (x == settings.kehadiran) {
                        items.add(MenuModel(R.drawable.ic_kehadiran2,
                                "Kehadiran"))
                    } else if (x == settings.berita) {
                        items.add(MenuModel(R.drawable.ic_berita,
                                "Berita"))
                    } else if (x == settings.transportasi) {
                        items.add(MenuModel(R.drawable.transportasi,
                                "Transportasi"))
                    } else if (x == settings.dataPersonal) {
                        items.add(MenuModel(R.drawable.ic_data_personal,
                                "Data Personal"))
                    } else if (x == settings.dataReader) {
                        items.add(MenuModel(R.drawable.icon_attendance_from_reader,
                                "Attendance Data From Reader"))
                    } else if (x == settings.suratKeterangan) {
                        items.add(MenuModel(R.drawable.icon_suket,
                                "Surat Keterangan"))
                    } else if (x == settings.pph) {
                        items.add(MenuModel(R.drawable.icon_espt,
                                "PPH 21"))
                    } else if (x == settings.mobileAttendance) {
                        items.add(MenuModel(R.drawable.ic_mobile_attendance,
                                "Mobile Attendance"))
                    } else if (x == settings.hrInvitation) {
                        items.add(MenuModel(R.drawable.ic_hr_invitation,
                                "HR Training Invitation"))
                    } else if (x == settings.mcu) {
                        items.add(MenuModel(R.drawable.icon_mcu,
                                "MCU"))
                    } else if (x == settings.pointSubmission) {
                        items.add(MenuModel(R.drawable.icon_safety_point,
                                "Point Submission"))
                    } else if (x == settings.kpsmfsmcop) {
                        items.add(MenuModel(R.drawable.ic_fasilitasi_logo,
                                "KPSM / FSM / COP"))
                    } else if (x == settings.innovation) {
                        items.add(MenuModel(R.drawable.ic_innovation,
                                "Innovation"))
                    } else if (x == settings.evoucher) {
                        items.add(MenuModel(R.drawable.ic_voucher,
                                "E-Voucher"))
                    } else if (x == settings.pusatBantuan) {
                        items.add(MenuModel(R.drawable.ic_help,
                                "Pusat Bantuan"))
                    } else if (x == settings.pkb) {
                        items.add(MenuModel(R.drawable.ic_pkb,
                                "PKB"))
                    } else if (x == settings.settings) {
                        items.add(MenuModel(R.drawable.ic_settings,
                                "Pengaturan"))
                    }
                    // Leaving here before the increment makes totalMenu the last position checked.
                    // Together with the while condition, this bounds the loop to totalMenu + 1
                    // passes.
                    if (x == totalMenu) {
                        break
                    }
                    x++
                } while (x <= totalMenu)
            }
        }



        // The adapter receives the assembled list. Its final order comes only from which branch
        // above was taken.
        adapter  = MenuListAdapter(this@ActivitySettingsMenu, items)
        recyclerView!!.adapter = adapter

        // Tapping an item does nothing on this screen; only dragging has an effect.
        adapter!!.setOnItemClickListener(object : MenuListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, obj: MenuModel, position: Int) {

            }
        })

        adapter!!.setDragListener(object : MenuListAdapter.OnStartDragListener {
            // Runs when the adapter reports the start of a drag. It switches later builds from the
            // default order to the stored positions, marks the result as OK, and then hands the
            // view holder to the touch helper to begin the move.
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                settings.status = false
                setResult(Activity.RESULT_OK)
                itemTouchHelper!!.startDrag(viewHolder)
            }
        })

        // The cast throws ClassCastException at runtime unless MenuListAdapter implements
        // MoveHelperAdapter. The callback forwards moves to the adapter through that interface.
        val callback = DragItemTouchHelper(adapter!! as DragItemTouchHelper.MoveHelperAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        // Attaching must come after the adapter is set on the RecyclerView, so that drag gestures
        // act on the populated list.
        itemTouchHelper!!.attachToRecyclerView(recyclerView)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow follows the same path as the back button. The activity finishes
        // and delivers any RESULT_OK set by a drag.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
