/*
 * Turns each notification action into a button in a list and runs that action when the button is
 * tapped. A tap shows a progress dialog and then branches on the action's type. Types 1 and 4 send
 * a response to the server on a background thread and report the result. Type 2 opens a link, type
 * 3 opens a screen in the app, and any other type only closes the dialogs. Every UI change is
 * posted back to the main thread, and the `from` flag sets which hosting screen is closed
 * afterwards.
 */
package com.ralrovik.hr.Module.Notification.Adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import com.ralrovik.hr.Module.Attendance.View.ActivityAttendanceReader
import com.ralrovik.hr.Module.Attendance.View.ActivityKehadiran
import com.ralrovik.hr.Module.Berita.View.ActivityNews
import com.ralrovik.hr.Module.DataPersonal.View.ActivityDataPersonal
import com.ralrovik.hr.Module.Epayslip.View.ActivityEPayslip
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasi
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.MCU.View.ActivityMenuMCU
import com.ralrovik.hr.Module.MobileAttendance.View.ActivityMobileAttendance
import com.ralrovik.hr.Module.Notification.Model.ActionModel
import com.ralrovik.hr.Module.Notification.Service.NotificationHelper
import com.ralrovik.hr.Module.Notification.View.ActivityDetailNotification
import com.ralrovik.hr.Module.PPH21.View.ActivityPPH21
import com.ralrovik.hr.Module.Pengaturan.View.ActivitySettingsMenu
import com.ralrovik.hr.Module.SuratKeterangan.View.ActivitySuratKeterangan
import com.ralrovik.hr.Module.TicketByUser.View.ActivityTicketByUser
import com.ralrovik.hr.Module.TrainingInvitation.View.ActivityHRTrainingInvitation
import com.ralrovik.hr.Module.Transportasi.View.ActivityTabTransportasi
import com.ralrovik.hr.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The `from` value decides how the host is closed. With 0, `context` must be an ActivityMain, and
 * its alert dialog is dismissed. With any other value, it must be an ActivityDetailNotification,
 * which is finished after a server response.
 */
class ButtonNotificationAdapter(context: Context, resource: Int, var listOfAction: ArrayList<ActionModel>, var from : Int) : ArrayAdapter<ActionModel>(context, resource,listOfAction){
    internal var context: Context = context

    /**
     * Inflates a new row on every call rather than reusing `convertView`. The button's label and
     * its click behaviour both come from the action at `position`.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view : View
        val action = listOfAction[position]
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.item_action_button, null)

        val buttonAction = view.findViewById<Button>(R.id.buttonAction)

        buttonAction.text = action.name

        // The progress dialog is created per tap, and every branch below dismisses it once its
        // work is done.
        buttonAction.setOnClickListener {
            val pd = ProgressDialog(context)
            pd.setMessage("Sedang memproses...")
            pd.show()
            // The whole branch runs off the main thread, so the network call in the type 1 and 4
            // case does not block the UI. Toasts, navigation and dialog changes are each wrapped
            // in `uiThread` because views may only be touched on the main thread.
            doAsync {
                try {
                    // Types 1 and 4 send the response to the server, 2 opens a link, 3 opens an app page
                    if (action.actionType == 1 || action.actionType == 4) {
                        // Both ids are converted to strings before posting. A null result is
                        // handled the same way as a failed response.
                        val resultLike = NotificationHelper().postNotification(action.idmessage.toString(), action.idmessageaction.toString())
                        uiThread {
                            // Success needs a non-null result whose status is exactly the string
                            // "1". Any other status, such as "0" or an empty value, shows the
                            // failure toast.
                            if (resultLike != null && resultLike.status == "1") {
                                Toast.makeText(context, "Berhasil melakukan respon", Toast.LENGTH_SHORT).show()
                            }
                            else {
                                Toast.makeText(context, "Gagal melakukan respon", Toast.LENGTH_SHORT).show()
                            }

                            // The cast throws if `from` is 0 but the host is not ActivityMain, so
                            // the two must be kept in step by whoever builds this adapter.
                            if(from == 0){
                                val myContext = context as ActivityMain
                                val dialog = myContext.alertDialogBuilder
                                dialog?.dismiss()
                            }
                            else {
                                // Only server-response actions finish the detail screen. Link and
                                // page actions leave it open when `from` is not 0.
                                val myContext = context as ActivityDetailNotification
                                myContext.finish()
                            }
                            pd.dismiss()
                        }
                    }
                    else if (action.actionType == 2) {
                        uiThread {
                            // Here `action.value` is used as a URL. The progress dialog is
                            // dismissed right after the browser intent is fired, not after the
                            // page loads.
                            redirectToBrowser(context, action.value)
                            pd.dismiss()

                            if(from == 0){
                                val myContext = context as ActivityMain
                                val dialog = myContext.alertDialogBuilder
                                dialog?.dismiss()
                            }
                        }
                    }
                    else if (action.actionType == 3) {
                        uiThread {
                            // Here `action.value` is used as a page key, looked up by moveToPage.
                            moveToPage(context, action.value)
                            pd.dismiss()

                            if(from == 0){
                                val myContext = context as ActivityMain
                                val dialog = myContext.alertDialogBuilder
                                dialog?.dismiss()
                            }
                        }
                    }
                    else {
                        // Unrecognised action types do nothing except close the progress dialog
                        // and, when `from` is 0, the host's alert dialog.
                        uiThread {
                            pd.dismiss()

                            if(from == 0){
                                val myContext = context as ActivityMain
                                val dialog = myContext.alertDialogBuilder
                                dialog?.dismiss()
                            }
                        }
                    }
                }
                catch (ex: Exception) {
                    uiThread {
                        pd.dismiss()
                        Toast.makeText(context, "Gagal melakukan respon", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        return view
    }

    fun redirectToBrowser(context: Context, value: String) {
        if (!URLUtil.isValidUrl(value)) {
            Toast.makeText(context, "This is not a valid link", Toast.LENGTH_LONG).show()
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(value)
            context.startActivity(intent)
        }
    }

    /**
     * The match ignores case because both sides are lowercased, so "EPayslip" and "epayslip" open
     * the same screen. A value that matches no branch starts nothing and gives the user no
     * message. Each target gets a "title" extra for its header, except kpsm and settings.
     */
    fun moveToPage(context: Context, value: String) {
        if (value.toLowerCase() == "kehadiran".toLowerCase()) {
            val i = Intent(context, ActivityKehadiran::class.java)
            i.putExtra("title", "Kehadiran")
            context.startActivity(i)
        }
        else if (value.toLowerCase() == "bpkb".toLowerCase()) {
            // Three keys, bpkb, pengobatan and pointsubmission, all open the same web view screen.
            // They differ only in the title extra they pass.
            val i = Intent(context, ActivityWebView::class.java)
            i.putExtra("title", "BPKB")
            context.startActivity(i)
        }

        else if (value.toLowerCase() == "epayslip".toLowerCase()) {
            val i = Intent(context, ActivityEPayslip::class.java)
            i.putExtra("title", "E-Payslip")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "pengobatan".toLowerCase()) {
            val i = Intent(context, ActivityWebView::class.java)
            i.putExtra("title", "Pengobatan")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "berita".toLowerCase()) {
            val i = Intent(context, ActivityNews::class.java)
            i.putExtra("title", "Berita")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "datapersonal".toLowerCase()) {
            val i = Intent(context, ActivityDataPersonal::class.java)
            i.putExtra("title", "Data Personal")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "suratketerangan".toLowerCase()) {
            val i = Intent(context, ActivitySuratKeterangan::class.java)
            i.putExtra("title", "Surat Keterangan")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "mcu".toLowerCase()) {
            val i = Intent(context, ActivityMenuMCU::class.java)
            i.putExtra("title", "Medical Check Up")
            context.startActivity(i)
        }
        else if (value.toLowerCase() == "pph21".toLowerCase()) {
            val i = Intent(context, ActivityPPH21::class.java)
            i.putExtra("title", "PPH 21")
            context.startActivity(i)
        }
        else if (value.toLowerCase() == "srn".toLowerCase()) {
            val i = Intent(context, ActivityTicketByUser::class.java)
            i.putExtra("title", "SRN")
            context.startActivity(i)

        }
        
        else if (value.toLowerCase() == "mobileattendance".toLowerCase()) {
            val i = Intent(context, ActivityMobileAttendance::class.java)
            i.putExtra("title", "Mobile Attendance")
            context.startActivity(i)

        }

        else if (value.toLowerCase() == "hrtraining".toLowerCase()) {
            val i = Intent(context, ActivityHRTrainingInvitation::class.java)
            i.putExtra("title", "HR Training Invitation")
            context.startActivity(i)

        }

        else if (value.toLowerCase() == "pointsubmission".toLowerCase()) {
            val i = Intent(context, ActivityWebView::class.java)
            i.putExtra("title", "Point Submission")
            context.startActivity(i)

        }

        else if (value.toLowerCase() == "kpsm".toLowerCase()) {
            // This screen is started without a title extra, unlike most other targets.
            val i = Intent(context, ActivityFasilitasi::class.java)
            context.startActivity(i)
        }

        else if (value.toLowerCase() == "attendancereader".toLowerCase()) {
            val i = Intent(context, ActivityAttendanceReader::class.java)
            i.putExtra("title", "Attendance Data From Reader")
            context.startActivity(i)

        }

        else if (value.toLowerCase() == "transportasi".toLowerCase()) {
            // The title passed for transportasi is "Persetujuan", not a form of the key itself.
            val i = Intent(context, ActivityTabTransportasi::class.java)
            i.putExtra("title", "Persetujuan")
            context.startActivity(i)

        }
        else if (value.toLowerCase() == "settings".toLowerCase()) {
            // Settings is also opened without a title extra.
            val i = Intent(context, ActivitySettingsMenu::class.java)
            context.startActivity(i)
        }
    }

}
