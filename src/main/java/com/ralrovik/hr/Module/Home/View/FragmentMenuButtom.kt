/*
 * Shows a bottom sheet dialog with a grid of feature tiles and opens the activity for whichever
 * tile is tapped. onCreateDialog inflates the layout, sets up the sheet's behavior and builds the
 * grid. onResume builds the grid again from the shared settings object, so the tiles follow
 * whatever positions are stored at that moment. Tile order comes either from a fixed default list
 * or from per-feature positions kept in settings. A click is matched against those same stored
 * positions, launches the matching activity if there is one, and then always dismisses the sheet.
 */
package com.ralrovik.hr.Module.Home.View

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Module.Attendance.View.ActivityAttendanceReader
import com.ralrovik.hr.Module.Attendance.View.ActivityKehadiran
import com.ralrovik.hr.Module.Berita.View.ActivityNews
import com.ralrovik.hr.Module.DataPersonal.View.ActivityDataPersonal
import com.ralrovik.hr.Module.Epayslip.View.ActivityEPayslip
import com.ralrovik.hr.Module.Evoucher.view.activity.ListVoucher
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasi
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.Module.Home.Adapter.MenuAdapter
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.ActivityListInnovation
import com.ralrovik.hr.Module.MCU.View.ActivityMenuMCU
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendanceListPlan
import com.ralrovik.hr.Module.PKB.view.ActivityPKB
import com.ralrovik.hr.Module.PPH21.View.ActivityPPH21
import com.ralrovik.hr.Module.Pengaturan.View.ActivitySettings
import com.ralrovik.hr.Module.Pengaturan.View.ActivitySettingsMenu
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityPusatBantuan
import com.ralrovik.hr.Module.SuratKeterangan.View.ActivitySuratKeterangan
import com.ralrovik.hr.Module.TrainingInvitation.View.ActivityHRTrainingInvitation
import com.ralrovik.hr.Module.Transportasi.View.ActivityTabTransportasi
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Extends BottomSheetDialogFragment, so super.onCreateDialog returns a BottomSheetDialog; the cast
 * in onCreateDialog relies on that.
 */
class FragmentMenuButtom : BottomSheetDialogFragment() {

    /**
     * Stays null until onCreateDialog assigns it, which is why onStart and the callback setup use
     * safe calls.
     */
    var buttomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Keeps the inflated root so onResume can rebuild the grid without inflating the layout again.
     */
    var viewFragment: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the dialog were not a BottomSheetDialog, this cast would throw ClassCastException.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context,R.layout.fragment_fragment_menu_buttom,null)
        viewFragment = view
        bottomSheetDialog.setContentView(view)
        // setContentView wraps the inflated view in the dialog's bottom sheet container, so its
        // parent is the view that carries the behavior; reading parent before setContentView would
        // find no parent.
        val parent = view.parent as View
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // hold a BottomSheetBehavior, which is why the container is used and not the inflated
        // root.
        buttomSheetBehavior = BottomSheetBehavior.from(parent)
        // PEEK_HEIGHT_AUTO lets the behavior work out the collapsed height itself, not from a
        // fixed pixel value.
        buttomSheetBehavior?.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        val appBarLayoutDialog = view.findViewById<View>(R.id.appBarLayoutDialog) as AppBarLayout
        // The cast throws ClassCastException if the layout puts this id on a widget that is not a
        // Button. The sheet is not dismissed on this tap, so onResume rebuilds the grid when the
        // user comes back.
        val btnEditMenu = view.findViewById<View>(R.id.imageButtonClose) as Button
        btnEditMenu.setOnClickListener {
            val intent = Intent(view.context,ActivitySettingsMenu::class.java)
            startActivity(intent)
        }
        buttomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // Expanded and collapsed both set the app bar to the theme's action bar height, so its
            // height is the same in either state.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    showView(appBarLayoutDialog, getActionBarSize())
                }
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    showView(appBarLayoutDialog, getActionBarSize())
                }
                // Dragging the sheet fully down hides it, and dismissing here closes the dialog
                // instead of leaving an empty, hidden sheet.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss()
                }
            }
        })

        // First build of the grid; onResume calls createMenu again, and each call replaces the
        // adapter with a fresh list.
        createMenu(view)

        return bottomSheetDialog
    }


    /**
     * Builds the tile list and wires the click handler. It may run more than once on the same
     * view, so it creates a new list and adapter every time.
     */
    private fun createMenu(view :View) {
        val listMenu = ArrayList<MenuModel>()
        // When status is true, all 20 tiles appear in a fixed order. When false, each tile is
        // placed at the index stored for it in settings.
        val status = settings.status
        val menuMore = view.findViewById<View>(R.id.gridViewMenuMore) as GridView

        if (status){
            val menuPusatBantuan = MenuModel(R.drawable.ic_help,"Pusat Bantuan")
            val menuBPKB = MenuModel(R.drawable.ic_bpkb2,"BPKB")
            val menuEpayslip = MenuModel(R.drawable.ic_epayslip2,"E-Payslip")
            val menuPengobatan = MenuModel(R.drawable.ic_medical2,"Pengobatan")
            val menuKehadiran = MenuModel(R.drawable.ic_kehadiran2,"Kehadiran")
            val menuBerita = MenuModel(R.drawable.ic_berita,"Berita")
            val menuTransportasi = MenuModel(R.drawable.transportasi,"Transportasi")
            val menuDataPersonal = MenuModel(R.drawable.ic_data_personal,"Data Personal")
            val menuDataReader = MenuModel(R.drawable.icon_attendance_from_reader,"Attendance Data From Reader")
            val menuSuratKeterangan = MenuModel(R.drawable.icon_suket,"Surat Keterangan")
            val menuMCU = MenuModel(R.drawable.icon_mcu,"MCU")
            val menuPPH = MenuModel(R.drawable.icon_espt,"PPH 21")
            val menuMobileAttendance = MenuModel(R.drawable.ic_mobile_attendance,"Mobile Attendance")
             val menuHRTrainingInvitation = MenuModel(R.drawable.ic_hr_invitation,"HR Training Invitation")
            val menuPoinSubmission = MenuModel(R.drawable.icon_safety_point,"Point Submission")
            val kpsm = MenuModel(R.drawable.ic_fasilitasi_logo,"KPSM / FSM / COP")
            val innovation = MenuModel(R.drawable.ic_innovation,"Innovation")
            val eVoucher = MenuModel(R.drawable.ic_voucher,"E-Voucher")
            val pkb = MenuModel(R.drawable.ic_pkb,"PKB")
            val pengaturan = MenuModel(R.drawable.ic_settings,"Pengaturan")

            listMenu.add(menuPusatBantuan)
            listMenu.add(menuBPKB)
            listMenu.add(menuEpayslip)
            listMenu.add(menuPengobatan)
            listMenu.add(menuKehadiran)
            listMenu.add(menuBerita)
            listMenu.add(menuTransportasi)
            listMenu.add(menuDataPersonal)
            listMenu.add(menuDataReader)
            listMenu.add(menuSuratKeterangan)
            listMenu.add(menuMCU)
            listMenu.add(menuPPH)
            listMenu.add(menuMobileAttendance)
            listMenu.add(menuHRTrainingInvitation)
            listMenu.add(menuPoinSubmission)
            listMenu.add(kpsm)
            listMenu.add(innovation)
            listMenu.add(eVoucher)
            listMenu.add(pkb)
            listMenu.add(pengaturan)
        } else {
            // Build the menu in the order of the positions stored in the settings
            val lastIndex = Constants().totalMenu
            // The range includes lastIndex. For each index, only the first feature whose stored
            // position equals it is added. For example, if berita and bpkb both store 2, only BPKB
            // is placed at index 2. A feature whose stored position is outside 0..lastIndex is
            // left out, and an index that no feature claims adds nothing, so later tiles shift up.
            for (i in 0..lastIndex) {
                if (i == settings.pusatBantuan) {
                    val menuPusatBantuan = MenuModel(R.drawable.ic_help,"Pusat Bantuan")
                    listMenu.add(menuPusatBantuan)
                } else if (i == settings.bpkb) {
                    val menuBPKB = MenuModel(R.drawable.ic_bpkb2,"BPKB")
                    listMenu.add(menuBPKB)
                } else if (i == settings.epayslip) {
                    val menuEpayslip = MenuModel(R.drawable.ic_epayslip2,"E-Payslip")
                    listMenu.add(menuEpayslip)
                } else if (i == settings.pengobatan) {
                    val menuPengobatan = MenuModel(R.drawable.ic_medical2,"Pengobatan")
                    listMenu.add(menuPengobatan)
                } else if (i == settings.kehadiran) {
                    val menuKehadiran = MenuModel(R.drawable.ic_kehadiran2,"Kehadiran")
                    listMenu.add(menuKehadiran)
                }  else if (i == settings.berita) {
                    val menuBerita = MenuModel(R.drawable.ic_berita,"Berita")
                    listMenu.add(menuBerita)
                } else if (i == settings.transportasi) {
                    val menuTransportasi = MenuModel(R.drawable.transportasi,"Transportasi")
                    listMenu.add(menuTransportasi)
                }  else if (i == settings.dataPersonal) {
                    val menuDataPersonal = MenuModel(R.drawable.ic_data_personal,"Data Personal")
                    listMenu.add(menuDataPersonal)
                } else if (i == settings.dataReader) {
                    val menuDataReader = MenuModel(R.drawable.icon_attendance_from_reader,"Attendance Data From Reader")
                    listMenu.add(menuDataReader)
                }  else if (i == settings.suratKeterangan) {
                    val menuSuratKeterangan = MenuModel(R.drawable.icon_suket,"Surat Keterangan")
                    listMenu.add(menuSuratKeterangan)
                } else if (i == settings.mcu) {
                    val menuMCU = MenuModel(R.drawable.icon_mcu,"MCU")
                    listMenu.add(menuMCU)
                }  else if (i == settings.pph) {
                    val menuPPH = MenuModel(R.drawable.icon_espt,"PPH 21")
                    listMenu.add(menuPPH)
                } else if (i == settings.mobileAttendance) {
                    val menuMobileAttendance = MenuModel(R.drawable.ic_mobile_attendance,"Mobile Attendance")
                    listMenu.add(menuMobileAttendance)
                }  else if (i == settings.hrInvitation) {
                    val menuHRTrainingInvitation = MenuModel(R.drawable.ic_hr_invitation,"HR Training Invitation")
                    listMenu.add(menuHRTrainingInvitation)
                } else if (i == settings.pointSubmission) {
                    val menuPoinSubmission = MenuModel(R.drawable.icon_safety_point,"Point Submission")
                    listMenu.add(menuPoinSubmission)
                }  else if (i == settings.kpsmfsmcop) {
                    val kpsm = MenuModel(R.drawable.ic_fasilitasi_logo,"KPSM / FSM / COP")
                    listMenu.add(kpsm)
                } else if (i == settings.innovation) {
                    val innovation = MenuModel(R.drawable.ic_innovation,"Innovation")
                    listMenu.add(innovation)
                }  else if (i == settings.evoucher) {
                    val eVoucher = MenuModel(R.drawable.ic_voucher,"E-Voucher")
                    listMenu.add(eVoucher)
                } else if (i == settings.pkb) {
                    val pkb = MenuModel(R.drawable.ic_pkb,"PKB")
                    listMenu.add(pkb)
                }  else if (i == settings.settings) {
                    val pengaturan = MenuModel(R.drawable.ic_settings,"Pengaturan")
                    listMenu.add(pengaturan)
                }
            }
        }

        // The grid shows tiles in listMenu order, so the grid position of a tile is its index in
        // this list.
        val  menuAdapter = MenuAdapter(view.context, listMenu)
        menuMore.adapter = menuAdapter

        // The listener's view parameter hides the outer view. Only its context is used to build
        // intents.
        menuMore.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                setMenuDefault(position,view)
                // Runs whether or not setMenuDefault matched a feature, so a tap on an unmatched
                // position just closes the sheet.
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment starts, the sheet goes back to its peek height, even if it was
        // expanded before.
        buttomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreateDialog in the dialog fragment lifecycle. viewFragment is non-null
        // here only because of that order; otherwise !! throws NullPointerException.
        createMenu(viewFragment!!)
    }

    /**
     * Changing the height on the LayoutParams alone has no effect on screen. Assigning them back
     * to the view asks for a new layout.
     */
    private fun showView(view: View, size: Int) {
        val params = view.layoutParams
        params.height = size
        view.layoutParams = params
    }

    /**
     * Reads android.R.attr.actionBarSize from the current theme in pixels. It falls back to 0 if
     * the attribute does not resolve and truncates the fraction, so 56.9f becomes 56.
     */
    private fun getActionBarSize(): Int {
        val array = requireContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val size = array.getDimension(0, 0f).toInt()
        // The TypedArray must be recycled after reading; using array after this line is not
        // allowed.
        array.recycle()
        return size
    }

    /**
     * Maps a grid position to a destination by comparing it with each feature's stored position.
     * The first equal branch in this chain wins. Its order differs from createMenu's chain
     * (settings is tested before dataReader here, for example), so two features sharing a stored
     * position can resolve differently in the two methods. A position that matches nothing
     * launches nothing.
     */
    fun setMenuDefault(position:Int, view: View) {
        // BPKB, Pengobatan and Point Submission all open ActivityWebView and differ only by the
        // title extra.
        if (position == settings.bpkb) {
            val intent = Intent(view.context,ActivityWebView::class.java)
            intent.putExtra("title","BPKB")
            startActivity(intent)
        } else if (position == settings.epayslip) {
            val intent = Intent(view.context,ActivityEPayslip::class.java)
            intent.putExtra("title","E-Payslip")
            startActivity(intent)
        } else if (position == settings.pengobatan) {
            val intent = Intent(view.context,ActivityWebView::class.java)
            intent.putExtra("title","Pengobatan")
            startActivity(intent)
        } else if (position == settings.kehadiran) {
            val intent = Intent(view.context,ActivityKehadiran::class.java)
            intent.putExtra("title","Kehadiran")
            startActivity(intent)
        } else if (position == settings.berita) {
            val intent = Intent(view.context,ActivityNews::class.java)
            intent.putExtra("title","Berita")
            startActivity(intent)
        } else if (position == settings.transportasi) {
            val intent = Intent(view.context,ActivityTabTransportasi::class.java)
            intent.putExtra("title","Persetujuan")
            // Request code 100 tags this launch; the host activity starts it, because this sheet
            // is dismissed at once, so the result reaches the home fragment through the host. The
            // title extra here is not the grid label.
            activity?.startActivityForResult(intent,100)
        } else if (position == settings.dataPersonal) {
            val intent = Intent(view.context,ActivityDataPersonal::class.java)
            intent.putExtra("title","Data Personal")
            startActivity(intent)
        } else if (position == settings.settings) {
            // Launched through the host activity with request code 200 and no title extra, so any
            // result goes to the host activity and not to this sheet.
            val intent = Intent(view.context,ActivitySettings::class.java)
            activity?.startActivityForResult(intent,200)
        } else if (position == settings.dataReader) {
            val intent = Intent(view.context,ActivityAttendanceReader::class.java)
            intent.putExtra("title","Attendance Data From Reader")
            startActivity(intent)
        } else if (position == settings.suratKeterangan) {
            val intent = Intent(view.context,ActivitySuratKeterangan::class.java)
            intent.putExtra("title","Surat Keterangan")
            startActivity(intent)
        }  else if (position == settings.pph) {
            val intent = Intent(view.context,ActivityPPH21::class.java)
            intent.putExtra("title","PPH 21")
            startActivity(intent)
        }  else if (position == settings.mcu) {
            val intent = Intent(view.context,ActivityMenuMCU::class.java)
            intent.putExtra("title","Medical Check Up")
            startActivity(intent)
        } else if (position == settings.innovation) {
            // Besides starting the innovation list, this branch finishes the host activity, so the
            // user does not return to it with Back.
            startActivity(Intent(view.context,ActivityListInnovation::class.java))
            activity?.finish()
        } else if (position == settings.kpsmfsmcop) {
            // The only branch that sends no title extra apart from the settings one.
            startActivity(Intent(view.context,ActivityFasilitasi::class.java))
        } else if (position == settings.mobileAttendance) {
            val intent = Intent(view.context,ActivityMobileAttendanceListPlan::class.java)
            intent.putExtra("title","Mobile Attendance")
            startActivity(intent)
        } else if (position == settings.pointSubmission) {
            val intent = Intent(view.context,ActivityWebView::class.java)
            intent.putExtra("title","Point Submission")
            startActivity(intent)
        } else if (position == settings.hrInvitation) {
            val intent = Intent(view.context,ActivityHRTrainingInvitation::class.java)
            intent.putExtra("title","HR Training Invitation")
            startActivity(intent)
        } else if (position == settings.evoucher) {
            // ListVoucher gets the same title extra as the grid label.
            val intent = Intent(view.context,ListVoucher::class.java)
            intent.putExtra("title","E-Voucher")
            startActivity(intent)
        } else if (position == settings.pusatBantuan) {
            // In the fixed default order this is tile 0, but clicks are still resolved through
            // settings.pusatBantuan, not the list index.
            val intent = Intent(view.context,ActivityPusatBantuan::class.java)
            intent.putExtra("title","Pusat Bantuan")
            startActivity(intent)
        } else if (position == settings.pkb) {
            val intent = Intent(view.context,ActivityPKB::class.java)
            intent.putExtra("title","PKB")
            startActivity(intent)
        }

    }


}
