/*
 * Shows a list of PPH 21 records fetched for `settings.nrp`. `onCreate` sets up the action bar,
 * starts the load through `getAllPPH` and records a view entry in the activity log. `getAllPPH`
 * first checks connectivity, then fetches through `PPH21Helper` on a background thread. It then
 * switches to the UI thread to either bind a `PPH21Adapter` or reveal the empty-state image.
 */
package com.ralrovik.hr.Module.PPH21.View

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PPH21.Adapter.PPH21Adapter
import com.ralrovik.hr.Module.PPH21.Service.PPH21Helper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import kotlinx.android.synthetic.main.activity_pph21.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityPPH21 : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pph21)
        if (supportActionBar != null) {
            supportActionBar!!.title = "PPH 21"
        }
        if (supportActionBar != null){
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        getAllPPH()

        GlobalFunctions().addLogActivity("View","Lihat PPH21", "PPH21")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow in the action bar acts like the back button, and the call still falls
        // through to `super`.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun getAllPPH(){
        // Without a connection nothing is fetched; only the internet error is shown.
        if (GlobalFunctions().checkInternetConnection(this)){
            // The fetch runs off the main thread, so every view change below is wrapped in
            // `uiThread`, because views may only be touched on the UI thread.
            doAsync {
                try {
                    var listOfPPH = PPH21Helper().getAllPPH(settings.nrp)
                    uiThread {
                        progressBarPPH.show()
                        // A null result and an empty list are handled the same way: no adapter is
                        // set and `imageViewEmpty` becomes visible.
                        if (listOfPPH != null && listOfPPH.size > 0){
                            ListViewPPH21.adapter = PPH21Adapter(this@ActivityPPH21,listOfPPH)
                        }else{
                            imageViewEmpty.visibility = View.VISIBLE
                        }
                    }
                }catch (e:Exception){
                    Log.e("Error", e.message ?: e.toString())
                    uiThread {
                        Toast.makeText(this@ActivityPPH21, e.message,Toast.LENGTH_SHORT).show()
                        progressBarPPH.hide()
                    }
                }
                finally {
                    // Runs after both success and failure, so the progress bar ends hidden
                    // whichever branch ran.
                    uiThread {
                        progressBarPPH.hide()
                    }
                }
            }

        }else{
            GlobalFunctions().showInternetError(this)
        }
    }
}
