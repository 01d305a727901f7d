/*
 * Shows one PPH 21 tax record passed to this screen as the serializable "pph21" extra, in both a
 * short main form and a full detail form built from the same record. onCreate copies the record's
 * text, flags and amounts into both forms. It then starts a background fetch of the withholder
 * data for the record's year, which fills in the proof date and withholder name when it returns.
 * setButton wires two buttons that switch which form is visible, and the action bar home button
 * acts as back.
 */
package com.ralrovik.hr.Module.PPH21.View

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PPH21.Model.PPH21Model
import com.ralrovik.hr.Module.PPH21.Service.PPH21Helper
import com.ralrovik.hr.R
import java.text.NumberFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_detail_pph.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityDetailPPH : AppCompatActivity() {

    /**
     * Indonesian currency formatting gives grouped digits; every amount below strips the literal
     * "Rp" text so only the number stays.
     */
    var localeID :Locale = Locale("in","ID")
    var formatter = NumberFormat.getCurrencyInstance(localeID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_pph)
        supportActionBar?.setTitle("PPH 21")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val intent = intent
        // With no extras the views keep their layout defaults, but setButton and the activity log
        // below still run.
        intent?.extras?.let { extras ->
        val pph = extras.getSerializable("pph21") as PPH21Model
        pph?.let{
            textViewNomorDetail.text = pph.VNMBKPTG
            textViewMasaPerolhanPenghasilan.text = pph.VPRLTGL + " - " + pph.VPRLBLN
            textViewNoNPWP.text = pph.VNPWP
            textViewNIK.text = pph.VNIK
            textViewNama.text = pph.VNAMA
            textViewAlamat.text = pph.VALAMAT
            textViewNPWPPemotong.text = pph.VNPWPPRS
            // Only "M" checks the male button; any other value, empty included, checks the female
            // one.
            if(pph.VJNSKLM.equals("M")){
                radioBtnJKLaki.isChecked = true
                radioBtnJKPerempuan.isChecked = false
            }
            else {
                radioBtnJKPerempuan.isChecked = true
                radioBtnJKLaki.isChecked = false
            }
            // Only "K", "HB" and "TK" are handled, and each sets the matching button on both forms
            // with the dependant count appended, e.g. "K" with NJMLTGGN 2 shows "K/2". Any other
            // value leaves every status button unchecked.
            if (pph.VPTKP.equals("K")){
                radioBtnStatusTanggunganKDetail.isChecked = true
                radioBtnStatusTanggunganKDetail.text = "K/" + pph.NJMLTGGN
                radioBtnStatusTanggunganKMain.isChecked = true
                radioBtnStatusTanggunganKMain.text = "K/" + pph.NJMLTGGN
            }
            else if (pph.VPTKP.equals("HB")) {
                radioBtnStatusTanggunganHBDetail.isChecked = true
                radioBtnStatusTanggunganHBDetail.text = "HB/" + pph.NJMLTGGN
                radioBtnStatusTanggunganHBMain.isChecked = true
                radioBtnStatusTanggunganHBMain.text = "HB/" + pph.NJMLTGGN
            }
            else if (pph.VPTKP.equals("TK")) {
                radioBtnStatusTanggunganTKDetail.isChecked = true
                radioBtnStatusTanggunganTKDetail.text = "TK/" + pph.NJMLTGGN
                radioBtnStatusTanggunganTKMain.isChecked = true
                radioBtnStatusTanggunganTKMain.text = "TK/" + pph.NJMLTGGN
            }
            // Every value other than "N" marks the employee as foreign and shows the country code;
            // "N" leaves both untouched.
            if (!pph.VWPLN.equals("N")) {
                radioBtnKaryawanAsing.isChecked = true
                textViewKodeNegaraDomisili.text = pph.VKDLN
            }
            textViewNamaJabatan.text = pph.VJABATAN
            textViewKodePajak.text = pph.VKDPAJAK
            textViewJumlah1.text = formatter.format(pph.VJUMLH01.toDouble()).replace("Rp","")
            textViewJumlah2.text = formatter.format(pph.VJUMLH02.toDouble()).replace("Rp","")
            textViewJumlah3.text = formatter.format(pph.VJUMLH03.toDouble()).replace("Rp","")
            textViewJumlah4.text = formatter.format(pph.VJUMLH04.toDouble()).replace("Rp","")
            textViewJumlah5.text = formatter.format(pph.VJUMLH05.toDouble()).replace("Rp","")
            textViewJumlah6.text = formatter.format(pph.VJUMLH06.toDouble()).replace("Rp","")
            textViewJumlah7.text = formatter.format(pph.VJUMLH07.toDouble()).replace("Rp","")
            textViewJumlah8.text = formatter.format(pph.VJUMLH08.toDouble()).replace("Rp","")
            textViewJumlah9.text = formatter.format(pph.VJUMLH09.toDouble()).replace("Rp","")
            textViewJumlah10.text = formatter.format(pph.VJUMLH10.toDouble()).replace("Rp","")
            textViewJumlah11.text = formatter.format(pph.VJUMLH11.toDouble()).replace("Rp","")
            textViewJumlah12.text = formatter.format(pph.VJUMLH12.toDouble()).replace("Rp","")
            textViewJumlah13.text = formatter.format(pph.VJUMLH13.toDouble()).replace("Rp","")
            textViewJumlah14.text = formatter.format(pph.VJUMLH14.toDouble()).replace("Rp","")
            textViewJumlah15.text = formatter.format(pph.VJUMLH15.toDouble()).replace("Rp","")
            textViewJumlah16.text = formatter.format(pph.VJUMLH16.toDouble()).replace("Rp","")
            textViewJumlah17.text = formatter.format(pph.VJUMLH17.toDouble()).replace("Rp","")
            textViewJumlah18.text = formatter.format(pph.VJUMLH18.toDouble()).replace("Rp","")
            textViewJumlah19.text = formatter.format(pph.VJUMLH19.toDouble()).replace("Rp","")
            textViewJumlah20.text = formatter.format(pph.VJUMLH20.toDouble()).replace("Rp","")
            // The DTP sections are hidden only when both amounts are empty. If just one is empty
            // its section still shows, and its text views keep the layout's text.
            if (pph.VJUMLH21 == "" && pph.VJUMLH22 == "") {
                pph21_dtp_section.visibility = View.GONE
                pph21_dtp_main_section.visibility = View.GONE
            }
            else {
                pph21_dtp_section.visibility = View.VISIBLE
                pph21_dtp_main_section.visibility = View.VISIBLE
                if (pph.VJUMLH21 != ""){
                    textViewJumlah21.text = formatter.format(pph.VJUMLH21.toDouble()).replace("Rp","")
                    textViewJumlah21Main.text = formatter.format(pph.VJUMLH21.toDouble()).replace("Rp","")
                }
                if (pph.VJUMLH22 != ""){
                    textViewJumlah22.text = formatter.format(pph.VJUMLH22.toDouble()).replace("Rp","")
                    textViewJumlah22Main.text = formatter.format(pph.VJUMLH22.toDouble()).replace("Rp","")
                }
            }
            // The main form repeats only the NPWP and amounts 8, 12, 14, 19 and 20 from the detail
            // form.
            textViewNoNPWPMain.text = pph.VNPWP
            textViewJumlah8Main.text = formatter.format(pph.VJUMLH08.toDouble()).replace("Rp","")
            textViewJumlah12Main.text = formatter.format(pph.VJUMLH12.toDouble()).replace("Rp","")
            textViewJumlah14Main.text = formatter.format(pph.VJUMLH14.toDouble()).replace("Rp","")
            textViewJumlah19Main.text = formatter.format(pph.VJUMLH19.toDouble()).replace("Rp","")
            textViewJumlah20Main.text = formatter.format(pph.VJUMLH20.toDouble()).replace("Rp","")
            // The year is passed as text so the fetch and the year check on the proof date use the
            // same string.
            getPPHPemotong(pph.NTAHUN.toString())
        }
        }
        // Runs whether or not a record was received, so the form toggle works even on an empty
        // screen.
        setButton()
        GlobalFunctions().addLogActivity("View","Lihat Detail PPH","PPH21")
    }

    /**
     * Calls the helper off the main thread with doAsync and posts view updates back with uiThread.
     * Any exception from the fetch leaves the date and withholder name unset and shows a short
     * toast instead.
     */
    fun getPPHPemotong(tahun: String){
        doAsync {
            try{
                var data = PPH21Helper().getPPHPemotong(tahun)
                uiThread {
                    // The proof date is shown only when it falls in the requested year; otherwise 31-12 of that year is shown
                    if (data.TanggalBukti != ""){
                        var datatahunasli= data.TanggalBukti
                        // The year is the text after the last hyphen, e.g. "15-03-2023" gives
                        // index 6 and "2023". With no hyphen, index is 0 and the whole string is
                        // compared.
                        var index =datatahunasli.lastIndexOf("-")+1
                        var result= datatahunasli.substring(index)
                        if(result.equals(tahun)){
                            textViewTanggalDetail.text = data.TanggalBukti
                            textViewNamaPemotong.text = data.NamaPemotong
                            textViewTanggalMain.text = data.TanggalBukti
                        }else{
                            // Replacing the whole date string with itself as the pattern yields
                            // the year-end date, e.g. "31-12-2023" when tahun is "2023". The
                            // withholder name is still shown as fetched.
                            var tanggalBukti = data.TanggalBukti.replace(data.TanggalBukti,"31-12-"+tahun)
                            textViewTanggalDetail.text = tanggalBukti
                            textViewNamaPemotong.text = data.NamaPemotong
                            textViewTanggalMain.text = tanggalBukti
                        }
                    }else{
                        var tanggalBukti = data.TanggalBukti.replace(data.TanggalBukti,"31-12-"+tahun)
                        textViewTanggalDetail.text = tanggalBukti
                        textViewNamaPemotong.text = data.NamaPemotong
                        textViewTanggalMain.text = tanggalBukti
                    }

                }
            }catch(e: Exception)
            {
                uiThread {
                    Toast.makeText(this@ActivityDetailPPH, "Gagal memuat data pemotong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun setButton(){
        // Loaded once and shared by both listeners, so each switch replays the same slide-up on
        // the form being shown.
        val slideFromBottom = AnimationUtils.loadAnimation(applicationContext, R.anim.slidefrombottom)
        buttonLihatDetail.setOnClickListener(){
            // Hiding one form before showing the other keeps exactly one of the two visible at a
            // time.
            linearMainForm.visibility = View.GONE
            linearDetailForm.visibility = View.VISIBLE
            linearDetailForm.startAnimation(slideFromBottom)
        }
        buttonLihatMain.setOnClickListener(){
            linearDetailForm.visibility = View.GONE
            linearMainForm.visibility = View.VISIBLE
            linearMainForm.startAnimation(slideFromBottom)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes back like the system back button, and the call still falls through
        // to the superclass result.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
