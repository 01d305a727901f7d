/*
 * Loads one image, chosen by the "idinfo" and "title" extras of the launching intent, into an
 * ImageView with pinch-zoom. getImage shows a progress dialog that cannot be cancelled, fetches
 * bytes through InfoPentingHelper on a background thread, then decodes and displays them on the
 * main thread. If the fetch throws or the bytes don't decode, the linearLayoutContent layout is
 * revealed instead. The dialog is dismissed on every path, and each opening is logged through
 * GlobalFunctions.
 */
package com.ralrovik.hr.Module.InfoPenting.View

import android.app.ProgressDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.InfoPenting.Service.InfoPentingHelper
import com.ralrovik.hr.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import uk.co.senab.photoview.PhotoViewAttacher

class ActivityDetailInfoPenting : AppCompatActivity() {

    /**
     * Stays null until a bitmap has been decoded and shown, then keeps the zoom attacher
     * referenced for the activity's lifetime.
     */
    var mAttacher: PhotoViewAttacher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_info_penting)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Info Penting"

        val intent = intent
        if (intent != null) {
            // A missing extra yields 0.
            val id = intent.getIntExtra("idinfo",0)
            // The intent must carry a "title" extra, since the !! below throws when it is absent.
            val namaFile = intent.getStringExtra("title")

            if (!id.equals("null")) {
                getImage(id, namaFile!!)
            }
        }

        GlobalFunctions().addLogActivity("View","Lihat Detail Info Penting","Detail Info Penting")
    }

    fun getImage(id: Int, nameFile: String){
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Sedang memuat gambar")
        progressDialog.setCancelable(false)
        progressDialog.show()
        // Only the helper call runs off the main thread; every view change and the dismissal go
        // through uiThread because Android views may only be touched on the main thread.
        doAsync {
            try {
                val bytesArray = InfoPentingHelper().getImageInfoPenting(this@ActivityDetailInfoPenting, id, nameFile)
                uiThread {
                    // decodeByteArray returns null for bytes that aren't a decodable image, which
                    // selects the fallback branch.
                    val bitmap = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.size)
                    if (bitmap != null) {
                        findViewById<ImageView>(R.id.imageViewInfoPenting).setImageBitmap(bitmap)
                        // Created after the bitmap is set so that zooming applies to the loaded
                        // image.
                        mAttacher = PhotoViewAttacher(findViewById<ImageView>(R.id.imageViewInfoPenting))
                    } else{
                        findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.VISIBLE
                    }
                    progressDialog.dismiss()
                }
            }catch (t: Exception){
                uiThread {
                    findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.VISIBLE
                    progressDialog.dismiss()
                }
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
