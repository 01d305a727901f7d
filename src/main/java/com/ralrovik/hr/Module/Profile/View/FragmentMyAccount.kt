/*
 * Shows the signed-in user's profile, read from the shared `settings` object, with a confirmed
 * logout and a pull-to-refresh that rebuilds the screen. onCreateView inflates the layout and
 * takes the SwipeRefreshLayout from the hosting ActivityMain. It then fills the views, wires the
 * logout button and installs the refresh listener. refreshPage depends on swipeRefresh having been
 * set first. A refresh detaches and reattaches the fragment, which runs onCreateView again so the
 * profile is re-read from `settings`.
 */
package com.ralrovik.hr.Module.Profile.View

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.mikhaellopez.circularimageview.CircularImageView
import libs.mjn.prettydialog.PrettyDialog

class FragmentMyAccount : Fragment() {

    /**
     * Belongs to the activity's layout, not this fragment's; it must be non-null before
     * refreshPage runs.
     */
    var swipeRefresh: SwipeRefreshLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_my_account, container, false)
        // The cast throws ClassCastException if any activity other than ActivityMain hosts this
        // fragment.
        swipeRefresh = (activity as ActivityMain).findViewById(R.id.swipeRefresh)
        setProfileData(v)
        logout(v)
        refreshPage()
        return v
    }

    fun logout(v: View) {
        val btnLogout = v.findViewById<Button>(R.id.buttonLogout)
        // A new dialog is built on every tap, so no dialog state carries over between taps.
        btnLogout.setOnClickListener {
            val activityMain = activity!! as ActivityMain
            val pDialog = PrettyDialog(activityMain)
            // Touching outside does not close it, so only the two buttons can dismiss it.
            pDialog.setCanceledOnTouchOutside(false)
            pDialog
                .setTitle("Logout")
                .setMessage("Apakah anda yakin akan keluar dari aplikasi ini ?")
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .addButton("Ya", R.color.pdlg_color_gray, R.color.transparent) {
                    // The first button hands logout to GlobalFunctions, passing both the context
                    // and the activity.
                    GlobalFunctions().logoutApplication(context!!, activity as ActivityMain)
                    pDialog.dismiss()
                }
                .addButton("Tidak", R.color.pdlg_color_white, R.color.colorPrimary){
                    pDialog.dismiss()
                }
            // Showing a dialog on an activity that is already finishing can fail, so the dialog is
            // skipped in that case.
            if (!activityMain.isFinishing) pDialog.show()
        }
    }

    fun refreshPage() {
        swipeRefresh!!.setOnRefreshListener {
            // Detach then attach recreates the fragment's view, so onCreateView and setProfileData
            // run again.
            fragmentManager!!.beginTransaction()
            .detach(this).attach(this).commit()
            // The spinner is cleared as soon as the transaction is committed, not after the new
            // view has finished loading.
            swipeRefresh!!.isRefreshing = false
        }
    }

    fun setProfileData(v: View) {
        // When a picture string is stored, GlobalFunctions.convertImage turns it into a bitmap;
        // otherwise the bundled user drawable is shown.
        if (settings.profilePicture != "") {
            val bitmap: Bitmap = GlobalFunctions().convertImage(settings.profilePicture)
            v.findViewById<CircularImageView>(R.id.imageViewProfile).setImageBitmap(bitmap)
        } else {
            v.findViewById<CircularImageView>(R.id.imageViewProfile).setImageResource(R.drawable.user)
        }
        // Each text field is copied from `settings` as is, with no formatting.
        v.findViewById<TextView>(R.id.textViewName).text = settings.nama
        v.findViewById<TextView>(R.id.textViewNRP).text = settings.nrp
        v.findViewById<TextView>(R.id.textViewNoKTP).text = settings.ktp
        v.findViewById<TextView>(R.id.textViewNoNPWP).text = settings.npwp
        v.findViewById<TextView>(R.id.textViewTempatLahir).text = settings.tempatLahir
        v.findViewById<TextView>(R.id.textViewNoTelp).text = settings.telephone
    }
}
