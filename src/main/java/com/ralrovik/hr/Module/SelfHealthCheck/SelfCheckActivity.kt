/*
 * Shows the result of a self health check scan, which arrives in the launching intent's extras. It
 * records that result in settings and builds one of three screens from it: passed, failed because
 * sick, or failed because no check has been done yet. onCreate stores the extras and hands them to
 * setupView, which picks the branch, sets texts, colors, the action button and looping icon
 * animations, then calls setup_wave_view. setup_wave_view creates the WaveHelper that onResume
 * starts and onPause ends, so it must run during onCreate, before either lifecycle call
 * dereferences mWaveHelper with !!.
 */
package com.ralrovik.hr.Module.SelfHealthCheck

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Global.View.ActivityWebView
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.gelitenight.waveview.library.WaveView

import java.util.Date

import libs.mjn.prettydialog.PrettyDialog

class SelfCheckActivity : AppCompatActivity() {

    private var mWaveHelper: WaveHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_check)
        // The extras must be present or the !! throws. A missing boolean reads as false, so a
        // bundle without status and isSick selects the not-yet-checked screen.
        val bundle = intent.extras!!
        val status = bundle.getBoolean("status")
        val image = bundle.getString("image")
        val gate = bundle.getString("gate")
        val isSick = bundle.getBoolean("isSick")

        settings.prefScan_shc_status = status
        // An empty image or gate leaves the value already stored in settings untouched, while
        // status, the sick flag and the date are overwritten on every launch.
        if (image != "") {
            settings.prefScan_shc_image = image!!
        }
        if (gate != "") {
            settings.prefScan_shc_gate = gate!!
        }

        settings.prefScan_shc_sick  = isSick
        // Only the day is stored, in dd-MMM-yyyy form, not the time of the scan.
        settings.prefScan_shc_time  = SHCHelper.getDateTimeString(Date(), "dd-MMM-yyyy")

        setupView(status, image!!, gate, isSick)


    }


    private fun setupView(status: Boolean, image: String, gate: String?, isSick: Boolean) {
        // Stays white on both failure screens; only the pass branch replaces it. Every shared
        // field set after the branch (title, gate, name, nrp, date, time and the first wave color)
        // takes this color.
        var mainColor = Color.WHITE

        // status decides pass or fail on its own; isSick is consulted only when status is false.
        // For example, status true with isSick true still shows the pass screen.
        if (status) {
            /// - PASS DETECTED

            findViewById<LinearLayout>(R.id.shc_image_btn).setOnClickListener {
                finish()
            }
            findViewById<LinearLayout>(R.id.shc_profile).setBackgroundColor(Color.parseColor("#919191"))
            findViewById<LinearLayout>(R.id.shc_main_layout).setBackgroundResource(R.drawable.shc_bg_green)
            findViewById<LinearLayout>(R.id.shc_image_btn).setBackgroundResource(R.drawable.shc_btn_red)

            // The pass and sick screens hide the button icon, center the content and relabel the
            // button as a close button. The not-yet-checked screen keeps the icon and the layout's
            // own gravity.
            findViewById<ImageView>(R.id.shc_img_btn).visibility = View.GONE
            val btnView =  findViewById<LinearLayout>(R.id.shc_image_btn) as LinearLayout
            btnView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            findViewById<TextView>(R.id.shc_image_btn_title).text = "Close"
            findViewById<TextView>(R.id.shc_image_btn_title).setTextColor(Color.WHITE)


            mainColor = Color.parseColor("#273C75")
            findViewById<TextView>(R.id.shc_status).text = "Boleh Masuk"
            findViewById<TextView>(R.id.shc_status).setTextColor(mainColor)
            findViewById<TextView>(R.id.shc_status_in).visibility = View.VISIBLE
            findViewById<TextView>(R.id.shc_status_in).setTextColor(mainColor)
            findViewById<TextView>(R.id.shc_status_in).text = "Tunjukkan layar ini untuk masuk "
            findViewById<TextView>(R.id.shc_status_in).setTextSize(20f)
            findViewById<TextView>(R.id.shc_status_self_check).visibility = View.VISIBLE
            findViewById<TextView>(R.id.shc_status_self_check).setTextColor(mainColor)
            findViewById<TextView>(R.id.shc_status_self_check).text = "Self Health Check Terkonfirmasi"

            // Each result hides the other result's small icon. Pass hides shc_img_micro_f and
            // animates viewImageS; both failure screens hide shc_img_micro_s and animate
            // viewImageF.
            findViewById<ImageView>(R.id.shc_img_micro_f).visibility = View.GONE
            animate(findViewById<ImageView>(R.id.viewImageS))

        } else {
            /// -- FAILED DETECTED

            findViewById<LinearLayout>(R.id.shc_main_layout).setBackgroundResource(R.drawable.shc_bg_red)
            // Both failure screens share the red background and white status text set here.
            findViewById<TextView>(R.id.shc_status).text = "Tidak Boleh Masuk"
            findViewById<TextView>(R.id.shc_status).setTextColor(Color.WHITE)

            if (isSick) {
                // -- DETECT SICK ---
                findViewById<LinearLayout>(R.id.shc_image_btn).setOnClickListener {
                    finish()
                }
                findViewById<LinearLayout>(R.id.shc_image_btn).setBackgroundResource(R.drawable.shc_btn_red)

                findViewById<ImageView>(R.id.shc_img_btn).visibility = View.GONE
                val btnView =  findViewById<LinearLayout>(R.id.shc_image_btn) as LinearLayout
                btnView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                findViewById<TextView>(R.id.shc_image_btn_title).text = "Close"
                findViewById<TextView>(R.id.shc_image_btn_title).setTextColor(Color.WHITE)

                findViewById<TextView>(R.id.shc_status_in).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shc_status_in).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.shc_status_in).text = "Silahkan hubungi atasan anda untuk langkah selanjutnya"
                findViewById<TextView>(R.id.shc_status_self_check).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shc_status_self_check).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.shc_status_self_check).text = "Self Health Check anda menunjukkan kondisi tidak dapat bekerja"
            } else {
                // -- DETECT NOT YET SELF CHECK ---
                findViewById<LinearLayout>(R.id.shc_image_btn).setOnClickListener {
                    // Opens the web view with only a title extra and then finishes, so leaving the
                    // web view does not return to this screen.
                    val intent = Intent(this, ActivityWebView::class.java)
                    intent.putExtra("title", "Self Health Check")
                    startActivity(intent)
                    finish()
                }
                findViewById<LinearLayout>(R.id.shc_image_btn).setBackgroundResource(R.drawable.shc_btn_green)

                findViewById<ImageView>(R.id.shc_img_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shc_image_btn_title).text = "Self Health Check"
                findViewById<TextView>(R.id.shc_image_btn_title).setTextColor(Color.WHITE)

                findViewById<TextView>(R.id.shc_status_in).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shc_status_in).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.shc_status_in).text = "Silahkan tekan tombol dibawah ini untuk melakukan Self Health Check !"
                findViewById<TextView>(R.id.shc_status_self_check).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shc_status_self_check).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.shc_status_self_check).text = "Anda belum melakukan self health check"

                // Only this screen animates viewImage, in addition to viewImageF after the branch.
                animate(findViewById<ImageView>(R.id.viewImage))

            }
            findViewById<ImageView>(R.id.shc_img_micro_s).visibility = View.GONE
            animate(findViewById<ImageView>(R.id.viewImageF))
        }

        val date = Date()

        findViewById<TextView>(R.id.shc_status_title).setTextColor(mainColor)

        // A null gate leaves the view visible with empty text; only an empty string hides it.
        findViewById<TextView>(R.id.shc_gate).text = gate
        findViewById<TextView>(R.id.shc_gate).setTextColor(mainColor)
        if (gate == ""){
            findViewById<TextView>(R.id.shc_gate).visibility = View.GONE
        }
        findViewById<TextView>(R.id.shc_name).text = settings.nama
        findViewById<TextView>(R.id.shc_name).setTextColor(mainColor)
        findViewById<TextView>(R.id.shc_nrp).text = settings.nrp
        findViewById<TextView>(R.id.shc_nrp).setTextColor(mainColor)
        // One Date instance feeds both the date and the time texts, so they show the same moment.
        findViewById<TextView>(R.id.shc_date).text = SHCHelper.getDateTimeString(date)
        findViewById<TextView>(R.id.shc_date).setTextColor(mainColor)
        findViewById<TextView>(R.id.shc_date_time).text = SHCHelper.getDateTimeString(date, "HH:mm:ss")
        findViewById<TextView>(R.id.shc_date_time).setTextColor(mainColor)
        // A TextView that the layout sets to marquee ellipsizing only scrolls while it is
        // selected.
        findViewById<TextView>(R.id.txt).isSelected = true

        /// - SET IMAGE
        findViewById<ImageView>(R.id.shc_image).setImageBitmap(GlobalFunctions().convertImage(image))
        /// - SET WAVE
        setup_wave_view(status, findViewById<View>(R.id.shc_wave) as WaveView, mainColor)
    }


    /**
     * The helper built here only prepares its animators; nothing moves until onResume calls start.
     * textColorId holds a color value, not a resource id. It becomes the first wave color, and the
     * second is a fixed color chosen by isPass.
     */
    fun setup_wave_view(isPass: Boolean, waveView: WaveView, textColorId: Int) {
        waveView.setBorder(0, Color.WHITE)
        mWaveHelper = WaveHelper(waveView)

        val shape = WaveView.ShapeType.SQUARE
        waveView.setShapeType(shape)
        if (isPass) waveView.setWaveColor(textColorId, Color.parseColor("#00ff00"))
        else waveView.setWaveColor(textColorId, Color.parseColor("#795548"))
    }

    /**
     * Accepts only ImageViews; the cast throws otherwise. A platform AnimatedVectorDrawable is
     * made to loop by restarting it from its end callback. A compat drawable plays once, and any
     * other drawable is left still.
     */
    fun animate(view: View){
        val imageViewCompat = view as ImageView
        val drawable = imageViewCompat.drawable

        if (drawable is AnimatedVectorDrawable) {
            val animatedVectorDrawable = drawable
            animatedVectorDrawable.start()
            // Restart the animation each time it ends so it loops
            animatedVectorDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(endedDrawable: Drawable) {
                    super.onAnimationEnd(endedDrawable)
                    // Restarts the captured drawable, which is the same object whose callback this
                    // is.
                    drawable.start()
                }
            })
            animatedVectorDrawable.start()
        } else if (drawable is AnimatedVectorDrawableCompat) {
            val avd = drawable
            avd.start()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home or up arrow is routed through onBackPressed, yet the method still returns
            // the superclass result.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showWarning(message: String) {
        val pDialog = PrettyDialog(this)
        // The dialog cannot be dismissed by touching outside it.
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setTitle("Perhatian")
            .setIcon(R.drawable.pdlg_icon_info, R.color.colorOrange, null)
            .setMessage(message)

        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the dialog is shown only while the activity is not finishing.
        if (!this.isFinishing) {
            pDialog.show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Ending the set jumps its animations to their end values. The next start in onResume
        // replays them from the beginning, so the water level rises from zero again after every
        // pause.
        mWaveHelper!!.cancel()
    }

    override fun onResume() {
        super.onResume()
        mWaveHelper!!.start()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
