/*
 * Shows the signed-in user's medical check-up results for a chosen year. onCreate builds a
 * progress dialog that cannot be cancelled, reads the current year and starts getAllMcu, then
 * fills the profile header from settings and builds the year filter. getAllMcu fetches results on
 * a background thread through McuHelper, fills the summary views on the UI thread, and in its
 * finally block calls setGridMenu and closes the dialog. The field tahun is shared: setTahun
 * counts it down, so after onCreate it no longer holds the current year.
 */
package com.ralrovik.hr.Module.MCU.View

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.MCU.Adapter.GridViewAdapterHasilFisik
import com.ralrovik.hr.Module.MCU.Adapter.GridViewAdapterMcu
import com.ralrovik.hr.Module.MCU.Adapter.McuAdapter
import com.ralrovik.hr.Module.MCU.Adapter.hasilLab
import com.ralrovik.hr.Module.MCU.Model.HasilPemeriksaaFisikModel
import com.ralrovik.hr.Module.MCU.Model.TahunFilterModel
import com.ralrovik.hr.Module.MCU.Service.McuHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import kotlinx.android.synthetic.main.activity_medical_check_up.*
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ActivityMedicalCheckUp : AppCompatActivity() {

    /**
     * Holds the year used for the first load. It is copied from tahun before setTahun counts tahun
     * down.
     */
    var tahunParam: Int = 0
    var progressDialog: ProgressDialog? = null
    /**
     * Starts as the current year. setTahun lowers it once per entry, so for a year Y it ends at
     * Y-5.
     */
    var tahun: Int = 0
    /**
     * The "yyyy" pattern gives only the four-digit year. currentDate is fixed when the activity is
     * constructed.
     */
    val sdf = SimpleDateFormat("yyyy")
    val currentDate: String = sdf.format(Date())
    private var username: String? = null

    /**
     * Runs at construction, before onCreate, so it takes whatever username settings holds at that
     * moment.
     */
    init {
        username = settings.username
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_check_up)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("Medical Check Up")
        progressDialog = ProgressDialog(this)
        // The dialog can't be dismissed by the user. It closes only in getAllMcu's finally block.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage("Sedang memuat data...")
        tahun = currentDate.toInt()
        tahunParam = tahun
        // This load uses tahunParam, which was captured before setTahun changes tahun. The year
        // loaded stays the current year in any call order.
        getAllMcu(tahunParam)
        setProfile()
        setTahun()
    }

    fun setProfile(){
        // An empty string means no picture is stored, and the bundled user icon is shown in its
        // place.
        if(settings.profilePicture != ""){
            var image = GlobalFunctions().convertImage(settings.profilePicture)
            imageViewProfile.setImageBitmap(image)
        } else{
            imageViewProfile.setImageResource(R.drawable.user)
        }
        textViewNameMcu.text = settings.nama
        nrpMcu.text = settings.nrp
        ageMcu.text = settings.umur.toString()
        // Only "L" maps to Pria. Any other value, including null, shows Wanita.
        if(settings.jenisKelamin=="L"){
            jenisKelamin.text = "Pria"
        }else{
            jenisKelamin.text = "Wanita"
        }

    }

    /**
     * Reads the records stored for the year through getAllMcuFromDB. The grids are replaced only
     * when at least one record exists, so an empty or null result leaves the current adapters in
     * place. Any exception is swallowed and also leaves the grids unchanged.
     */
    fun setGridMenu(tahun: Int){
        try{
            val listTahun = McuHelper().getAllMcuFromDB(this, tahun)
            if (listTahun != null && listTahun.size > 0) {
                val listLab = ArrayList<hasilLab>()
                listLab.add(hasilLab("Fungsi Liver", R.drawable.fungsi_liver))
                listLab.add(hasilLab("Lipid Profil", R.drawable.lipid_profil))
                listLab.add(hasilLab("Hematologi", R.drawable.hematologi_lengkap))
                listLab.add(hasilLab("Urine", R.drawable.urine))
                listLab.add(hasilLab("Ginjal", R.drawable.fungsi_ginjal))
                listLab.add(hasilLab("Glukosa", R.drawable.glukosa_darah))

                // The lab grid and the non-lab grid get the same listTahun records. Their tiles
                // differ only in label and icon.
                val adapterLab = GridViewAdapterMcu(this, listLab, listTahun)
                GridLabMcu.adapter = adapterLab


                val listNonLab = ArrayList<hasilLab>()
                listNonLab.add(hasilLab("ECG", R.drawable.ecg))
                listNonLab.add(hasilLab("Thorax PA", R.drawable.thorax))
                val adapterNonLab = GridViewAdapterMcu(this, listNonLab, listTahun)
                GridNonLabMcu.adapter = adapterNonLab

                val listHasilFisik = ArrayList<HasilPemeriksaaFisikModel>()
                listHasilFisik.add(HasilPemeriksaaFisikModel("Karyawan", R.drawable.karyawan))
                listHasilFisik.add(HasilPemeriksaaFisikModel("Paramedis", R.drawable.paramedis))
                listHasilFisik.add(HasilPemeriksaaFisikModel("Dokter", R.drawable.dokter))
                // The physical-exam grid takes only its three fixed tiles and no records.
                val adapterHasilFisik: GridViewAdapterHasilFisik = GridViewAdapterHasilFisik(this, listHasilFisik)
                GridHasilFisik.adapter = adapterHasilFisik
            }
        }catch (ex: Exception){

        }

    }

    /**
     * Builds five filter entries counting down from tahun, with only the first one marked
     * selected. For a current year Y it builds Y, Y-1, Y-2, Y-3 and Y-4, with Y selected. As a
     * side effect, tahun is left at Y-5.
     */
    fun setTahun(){
        var listTahun = ArrayList<TahunFilterModel>()
        for (index in 0..4) {
            if (index == 0) {
                listTahun.add(TahunFilterModel(tahun.toString(), true))
            } else {
                listTahun.add(TahunFilterModel(tahun.toString(), false))
            }
            tahun = tahun - 1
        }
        tahunRecyleView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tahunRecyleView.adapter = McuAdapter(listTahun, this)
    }

    fun getAllMcu(tahun: Int) {
        progressDialog!!.show()

        doAsync {
            try {
                // Runs off the UI thread. Views are only touched later, inside uiThread.
                val mcuModel = McuHelper().getAllMcu(this@ActivityMedicalCheckUp, tahun)
                uiThread { activity ->
                    try {
                    val mLayoutManager = LinearLayoutManager(this@ActivityMedicalCheckUp, LinearLayoutManager.VERTICAL, false)
                    if (mcuModel!!.size > 0) {
                        // Content is shown only when the first model has a non-empty result list
                        // and its first entry has a non-empty id. A null anywhere in this chain
                        // throws, and the inner catch then shows the no-data view.
                        if (mcuModel[0].listMcuResult!!.size > 0 && mcuModel[0].listMcuResult!!.get(0).id!! != "") {
                            linearLayoutContent.visibility = View.VISIBLE
                            nodataTextView.visibility = View.GONE
                            val listMcu = mcuModel[0].listMcuResult
                            var sizeMcu = listMcu!!.size
                            // Each pass writes to the same views, so the last result in the list
                            // is the one left on screen.
                            for (i in 0..sizeMcu - 1) {
                                tinggiBadanmcu.text = mcuModel[0].listMcuResult!![i].tinggibadan
                                beratBadanMcu.text = mcuModel[0].listMcuResult!![i].beratbadan
                                // Blood pressure is shown when either value differs from "-". When
                                // both are "-", only the slash is hidden, and this branch leaves
                                // the unit label as it was.
                                if (mcuModel[0].listMcuResult!!.get(i).tekananDarahSistole != "-" || mcuModel[0].listMcuResult!!.get(i).tekananDarahDiastole != "-") {
                                    tekananDarahSistole.text =
                                            mcuModel[0].listMcuResult!!.get(i).tekananDarahSistole
                                    tekananDarahDiastole.text =
                                            mcuModel[0].listMcuResult!!.get(i).tekananDarahDiastole
                                    tekanandarahSlash.visibility = View.VISIBLE
                                    satuanTekananDarah.visibility = View.VISIBLE
                                } else {
                                    tekanandarahSlash.visibility = View.GONE
                                }
                                hematologiTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanHematologi;
                                // Code "0" shows Normal and "1" shows Tidak Normal. Any other
                                // string is shown as it is.
                                if (mcuModel[0].listMcuResult!!.get(i).kesimpulanECG == "0") {
                                    ECGTextKesimpulan.text = "Normal"
                                } else if (mcuModel[0].listMcuResult!!.get(i).kesimpulanECG == "1") {
                                    ECGTextKesimpulan.text = "Tidak Normal"
                                } else {
                                    ECGTextKesimpulan.text =
                                            mcuModel[0].listMcuResult!!.get(i).kesimpulanECG
                                }
                                UrineTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanUrin
                                LiverTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanFungsiHati
                                lipidTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanFungsiLemak
                                ginjalTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanGinjal
                                glukosaTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanGulaDarah
                                ThoraxTextKesimpulan.text =
                                        mcuModel[0].listMcuResult!!.get(i).kesimpulanThoraxPA

                                // Kotlin's split tries the delimiters in the given order at each
                                // position, so ",\n\n" is consumed whole before ",". For example,
                                // "a,\n\nb,c" becomes a, b and c.
                                val separatedString = mcuModel[0].listMcuResult!![i].saranMCU?.split(",\n\n", ",")
                                // Splits only on comma-space, so "x,y" stays one item while "x, y"
                                // becomes two.
                                val separatedStringKesimpulan = mcuModel[0].listMcuResult!![i].kesimpulanAkhir?.split(", ")

                                var saranDokter : String = ""
                                var kesimpulanAkhir : String = ""

                                // A null saranMCU throws here, and the whole summary falls back to
                                // the no-data view. Each item is trimmed, lowercased, capitalized
                                // and bulleted, so "  KURANGI GULA" becomes "• Kurangi gula"
                                // followed by a newline.
                                for (item in separatedString!!.indices){
                                    saranDokter += "• "+ separatedString[item].trim().toLowerCase().capitalize()+"\n"
                                }

                                for (item in separatedStringKesimpulan!!.indices){
                                    kesimpulanAkhir += "• "+ separatedStringKesimpulan[item].trim().toLowerCase().capitalize()+"\n"
                                }

                                SaranDokter.text = saranDokter
                                KesimpulanAkhir.text = kesimpulanAkhir

                            }
                        }else{
                            nodataTextView.visibility = View.VISIBLE
                            linearLayoutContent.visibility = View.GONE
                        }
                    } else {
                        nodataTextView.visibility = View.VISIBLE
                        linearLayoutContent.visibility = View.GONE
                    }
                    } catch (ex: Exception) {
                        nodataTextView.visibility = View.VISIBLE
                        linearLayoutContent.visibility = View.GONE
                    }
                }
            } catch (ex: Exception) {
                // views may only be touched on the UI thread
                uiThread {
                    nodataTextView.visibility = View.VISIBLE
                    linearLayoutContent.visibility = View.GONE
                }
                progressDialog!!.dismiss()
            } finally {
                // Runs whether or not the fetch failed. setGridMenu gets this method's tahun
                // parameter, not the field that setTahun changed.
                uiThread {
                    setGridMenu(tahun)
                    progressDialog!!.dismiss()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button. The superclass result is still
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
