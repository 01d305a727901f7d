/*
 * Shows one stored medical-check record as an expandable list of labelled findings, grouped into
 * sections that depend on a role string passed in the launching intent. onCreate reads the "name"
 * and "tahun" extras and hands them to setDataDetail. setDataDetail loads records through
 * McuHelper, turns the first record's raw fields into display rows, picks the sections for the
 * role, and binds them to the ExpandableListView through ExpandableListAdapter. Coded values are
 * turned into Indonesian labels as rows are built, mostly Y/N/0/1 flags and "-" for no value. Any
 * exception while loading or building ends in a short toast instead of a filled list.
 */
package com.ralrovik.hr.Module.MCU.View

import android.os.Bundle
import android.view.MenuItem
import android.widget.ExpandableListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Module.MCU.Adapter.ExpandableListAdapter
import com.ralrovik.hr.Module.MCU.Model.ExpandablesListChildModel
import com.ralrovik.hr.Module.MCU.Model.McuModel
import com.ralrovik.hr.Module.MCU.Service.McuHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

/**
 * Screen for the detail of one result. Its state lives in the two fields below and is set only by
 * setDataDetail, so setDataDetail must run before either field means anything.
 */
class ActivityDetailHasilFisik : AppCompatActivity() {
    /**
     * Stays null until setDataDetail reaches the adapter step. Each successful call replaces it
     * with a new adapter, and the list view is then pointed at that adapter.
     */
    var expandableListAdapter: ExpandableListAdapter? = null
    /**
     * Replaced in full by each setDataDetail call with the records McuHelper returns for the
     * parsed tahun. Every row below reads index 0 only, so any further records in the list are
     * never shown.
     */
    var listOfMcu: ArrayList<McuModel> = ArrayList()

    /**
     * Sets the layout, turns on the up arrow, and starts loading only when both extras pass the
     * check below. If the check fails, the screen keeps its empty layout and a toast is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_hasil_fisik)
        // The !! needs a theme that provides an action bar. If supportActionBar is null, this line
        // throws before any data is read.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val receivedIntent = intent
        // Nothing happens past the layout and up arrow if there is no intent.
        if (receivedIntent != null) {
            // This value picks the sections that setDataDetail shows: "Karyawan", "Paramedis", or
            // any other string for the doctor sections.
            val name = receivedIntent.getStringExtra("name")
            // Passed as text and turned into an Int inside setDataDetail. Text that is not a whole
            // number makes parseInt throw there, and the catch in setDataDetail shows its toast.
            val tahun = receivedIntent.getStringExtra("tahun")
            // Both extras must differ from the empty string to go on. If either one equals it, the
            // else branch runs and setDataDetail is not called.
            if (!name.equals("") && !tahun.equals("")) {
                // The !! assertions turn the nullable extras into the non-null Strings that
                // setDataDetail needs.
                setDataDetail(name!!, tahun!!)
            } else {
                // Shown when either extra equals the empty string. No list is built and the
                // adapter field stays as it was.
                Toast.makeText(this, "Data tidak ditemukan", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Every section list below is built from the record before the role is checked, so an
     * exception in any one of them ends in the catch for every role. For example, an empty
     * result from getAllMcuFromDB makes the first listOfMcu[0] throw even when name is
     * "Karyawan".
     */
    fun setDataDetail(name: String, tahun: String) {
        // The whole build runs inside one try. Any failure, whether from parsing, loading,
        // indexing or a null property, stops all of it, and the catch at the end shows one generic
        // toast.
        try {
            // A new helper is made on each call, and nothing from it is kept past this method.
            val mcuHelper = McuHelper()
            // The lookup key is tahun turned into an Int. For example, "5" becomes 5, while "abc"
            // throws NumberFormatException, which the catch below handles. The result overwrites
            // the field, so a failed later step still leaves the new records in listOfMcu.
            listOfMcu = mcuHelper.getAllMcuFromDB(this, Integer.parseInt(tahun))

            // Work-hazard rows. Each one joins an hours-per-day field and a years field into one
            // sentence, and shows "-" only when both fields equal "-". For example, "8" and "3"
            // give "8 Jam/hari, selama 3 Tahun". "8" and "-" give "8 Jam/hari, selama - Tahun",
            // because only one of the two needs to differ from "-". Each row carries "Karyawan" as
            // its third argument.
            val riwayatBahayaLingkunganKerjaChildList = listOf(
                ExpandablesListChildModel("Bising",if (!listOfMcu[0].bisingJamHari.equals("-") || !listOfMcu[0].bisingJumlahTahun.equals("-")) listOfMcu[0].bisingJamHari + " Jam/hari, selama " + listOfMcu[0].bisingJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Getaran",if (!listOfMcu[0].getaranJamHari.equals("-") || !listOfMcu[0].getaranJumlahTahun.equals("-")) listOfMcu[0].getaranJamHari + " Jam/hari, selama " + listOfMcu[0].getaranJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Debu",if (!listOfMcu[0].debuJamHari.equals("-") || !listOfMcu[0].debuJumlahTahun.equals("-")) listOfMcu[0].debuJamHari + " Jam/hari, selama " + listOfMcu[0].debuJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Zat Kimia", if (!listOfMcu[0].zatKimiaJamHari.equals("-") || !listOfMcu[0].zatKimiaJumlahTahun.equals("-")) listOfMcu[0].zatKimiaJamHari + " Jam/hari, selama " + listOfMcu[0].zatKimiaJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Panas", if (!listOfMcu[0].panasJamHari.equals("-") || !listOfMcu[0].panasJumlahTahun.equals("-")) listOfMcu[0].panasJamHari + " Jam/hari, selama " + listOfMcu[0].panasJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Asap", if (!listOfMcu[0].asapJamHari.equals("-") || !listOfMcu[0].asapJumlahTahun.equals("-")) listOfMcu[0].asapJamHari + " Jam/hari, selama " + listOfMcu[0].asapJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Monitor Komputer", if (!listOfMcu[0].monitorKomputerJamHari.equals("-") || !listOfMcu[0].monitorKomputerJumlahTahun.equals("-")) listOfMcu[0].monitorKomputerJamHari + " Jam/hari, selama " + listOfMcu[0].monitorKomputerJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Gerakan Berulang - ulang",if (!listOfMcu[0].gerakanBerulangJamHari.equals("-") || !listOfMcu[0].gerakanBerulangJumlahTahun.equals("-")) listOfMcu[0].gerakanBerulangJamHari + " Jam/hari, selama " + listOfMcu[0].gerakanBerulangJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Mendorong/Menarik",if (!listOfMcu[0].mendorongMenarikJamHari.equals("-") || !listOfMcu[0].mendorongMenarikJumlahTahun.equals("-")) listOfMcu[0].mendorongMenarikJamHari + " Jam/hari, selama " + listOfMcu[0].mendorongMenarikJumlahTahun + " Tahun" else "-","Karyawan"),
                ExpandablesListChildModel("Angkat Beban Tanpa Alat Seberat 25 Kg",if (!listOfMcu[0].angkatBeban25KGTanpaAlatJamHari.equals("-") || !listOfMcu[0].angkatBeban25KGTanpaAlatJumlahTahun.equals("-")) listOfMcu[0].angkatBeban25KGTanpaAlatJamHari + " Jam/hari, selama " + listOfMcu[0].angkatBeban25KGTanpaAlatJumlahTahun + " Tahun" else "-","Karyawan")
            )

            // Work-accident rows. A field equal to "-" is shown as "-". Any other value gets
            // "Tahun " in front, so a stored "5" is shown as "Tahun 5". Text is never checked, so
            // a non-numeric value is prefixed the same way.
            val riwayatKecelakaanKerjaChildList = listOf(
                ExpandablesListChildModel("Jatuh Dari Ketinggian",if (listOfMcu[0].jatuhDariKetinggian.equals("-")) "-" else "Tahun " + listOfMcu[0].jatuhDariKetinggian,"Karyawan"),
                ExpandablesListChildModel("Tersayat Benda Tajam",if (listOfMcu[0].tersayatBendaTajam.equals("-")) "-" else "Tahun " + listOfMcu[0].tersayatBendaTajam,"Karyawan"),
                ExpandablesListChildModel("Tersengat Listrik",if (listOfMcu[0].tersengatListrik.equals("-")) "-" else "Tahun " + listOfMcu[0].tersengatListrik,"Karyawan"),
                ExpandablesListChildModel("Terbakar",if (listOfMcu[0].terbakar.equals("-")) "-" else "Tahun " + listOfMcu[0].terbakar,"Karyawan"),
                ExpandablesListChildModel("Terbentur",if (listOfMcu[0].terbentur.equals("-")) "-" else "Tahun " + listOfMcu[0].terbentur,"Karyawan"),
                ExpandablesListChildModel("Terpilin/Terguling",if (listOfMcu[0].terpilinTerguling.equals("-")) "-" else "Tahun " + listOfMcu[0].terpilinTerguling,"Karyawan"),
                ExpandablesListChildModel("Tergores",if (listOfMcu[0].tergores.equals("-")) "-" else "Tahun " + listOfMcu[0].tergores,"Karyawan"),
                ExpandablesListChildModel("Terkilir",if (listOfMcu[0].terkilir.equals("-")) "-" else "Tahun " + listOfMcu[0].terkilir,"Karyawan"),
                ExpandablesListChildModel("Tertiban",if (listOfMcu[0].tertiban.equals("-")) "-" else "Tahun " + listOfMcu[0].tertiban,"Karyawan"),
                ExpandablesListChildModel("Tertusuk",if (listOfMcu[0].tertusuk.equals("-")) "-" else "Tahun " + listOfMcu[0].tertusuk,"Karyawan"),
                ExpandablesListChildModel("Terpotong",if (listOfMcu[0].terpotong.equals("-")) "-" else "Tahun " + listOfMcu[0].terpotong,"Karyawan"),
                ExpandablesListChildModel("Kemasukan Benda Asing",if (listOfMcu[0].kemasukkanBendaAsing.equals("-")) "-" else "Tahun " + listOfMcu[0].kemasukkanBendaAsing,"Karyawan")
            )

            // Family-history rows. The rows do not share one mapping. Jantung maps Y, N, 0 and 1
            // and passes anything else through as stored. Darah Tinggi, Kencing Manis and Lainnya
            // map only Y and N and pass the rest through. Stroke through Saluran Cerna show "Ya"
            // only for "Y", so "-", "N" and any other value all show "Tidak".
            val riwayatPenyakitKeluargaChildList = listOf(
                ExpandablesListChildModel("Penyakit Jantung",if (listOfMcu[0].penyakitKeluargaJantungFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitKeluargaJantungFlag.equals("N")) "Tidak" else if (listOfMcu[0].penyakitKeluargaJantungFlag.equals("0")) "Normal" else if (listOfMcu[0].penyakitKeluargaJantungFlag.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitKeluargaJantungFlag,"Karyawan"),
                ExpandablesListChildModel("Penyakit Darah Tinggi",if (listOfMcu[0].penyakitKeluargaDarahTinggiFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitKeluargaDarahTinggiFlag.equals("N")) "Tidak" else  listOfMcu[0].penyakitKeluargaDarahTinggiFlag,"Karyawan"),
                ExpandablesListChildModel("Penyakit Kencing Manis/Diabetes Mellitus",if (listOfMcu[0].penyakitKeluargaKencingManisFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitKeluargaKencingManisFlag.equals("N")) "Tidak" else listOfMcu[0].penyakitKeluargaKencingManisFlag,"Karyawan"),
                ExpandablesListChildModel("Penyakit Stroke",if (listOfMcu[0].penyakitKeluargaStrokeFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Paru/Paru Menahun/Asma/TBC",if (listOfMcu[0].penyakitKeluargaParuParuMenahunAsmaTBCFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Kanker/Tumor",if (listOfMcu[0].penyakitKeluargaKankerTumorFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Gangguan Jiwa",if (listOfMcu[0].penyakitKeluargaGangguanJiwaFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Ginjal",if (listOfMcu[0].penyakitKeluargaGinjalFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Saluran Cerna",if (listOfMcu[0].penyakitKeluargaSaluranCernaFlag.equals("Y")) "Ya" else "Tidak","Karyawan"),
                ExpandablesListChildModel("Penyakit Lainnya",if (listOfMcu[0].riwayatPenyakitKeluargaLainnya.equals("Y")) "Ya" else if (listOfMcu[0].riwayatPenyakitKeluargaLainnya.equals("N")) "Tidak " else  listOfMcu[0].riwayatPenyakitKeluargaLainnya,"Karyawan")
            )

            // Habit rows. A value of "-" stays "-". Otherwise the value gets a unit after it: "3"
            // for Olahraga becomes "3 Kali/minggu", and "10" for Merokok becomes "10 Batang/Hari".
            val kebiasaanChildList = listOf(
                ExpandablesListChildModel("Olahraga", if(listOfMcu[0].kebiasaanOlahragaDalamSeminggu.equals("-")) "-" else listOfMcu[0].kebiasaanOlahragaDalamSeminggu + " Kali/minggu","Karyawan"),
                ExpandablesListChildModel("Merokok", if(listOfMcu[0].kebiasaanMerokokDalamSehari.equals("-")) "-" else listOfMcu[0].kebiasaanMerokokDalamSehari + " Batang/Hari","Karyawan"),
                ExpandablesListChildModel("Alkohol", if(listOfMcu[0].kebiasaanMinumAlkoholDalamSehari.equals("-")) "-" else listOfMcu[0].kebiasaanMinumAlkoholDalamSehari + " Botol/hari","Karyawan"),
                ExpandablesListChildModel("Minum Kopi", if(listOfMcu[0].kebiasaanMinumKopiDalamSehari.equals("-")) "-" else listOfMcu[0].kebiasaanMinumKopiDalamSehari + " Gelas/hari","Karyawan")
            )


            // Personal-history rows. Every row uses the same four-way mapping: "Y" to "Ya", "N" to
            // "Tidak", "0" to "Normal", "1" to "Tidak Normal". Any other value, such as "-", is
            // shown as stored.
            val riwayatPenyakitChildList = listOf(
                ExpandablesListChildModel("Riwayat Hepatitis",if (listOfMcu[0].penyakitDiriHepatitisFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriHepatitisFlag.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriHepatitisFlag.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriHepatitisFlag.equals("1")) "Tidak Normal" else  listOfMcu[0].penyakitDiriHepatitisFlag,"Karyawan"),
                ExpandablesListChildModel("Riwayat Pengobatan TBC",if (listOfMcu[0].penyakitDiriPengobatanTBCFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriPengobatanTBCFlag.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriPengobatanTBCFlag.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriPengobatanTBCFlag.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriPengobatanTBCFlag,"Karyawan"),
                ExpandablesListChildModel("Hipertensi/Tekanan Darah Tinggi",if (listOfMcu[0].penyakitDiriDarahTinggiFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriDarahTinggiFlag.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriDarahTinggiFlag.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriDarahTinggiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriDarahTinggiFlag,"Karyawan"),
                ExpandablesListChildModel("Diabetes Mellitus/Kencing Manis",if (listOfMcu[0].penyakitDiriKencingManisFlag.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriKencingManisFlag.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriKencingManisFlag.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriKencingManisFlag.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriKencingManisFlag,"Karyawan"),
                ExpandablesListChildModel("Riwayat Rawat Operasi",if (listOfMcu[0].penyakitDiriRawatOperasi.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriRawatOperasi.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriRawatOperasi.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriRawatOperasi.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriRawatOperasi,"Karyawan"),
                ExpandablesListChildModel("Riwayat Rawat Inap",if (listOfMcu[0].penyakitDiriRawatInap.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriRawatInap.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriRawatInap.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriRawatInap.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriRawatInap,"Karyawan"),
                ExpandablesListChildModel("Pengobatan Saat Ini",if (listOfMcu[0].penyakitDiriPengobatanSaatIni.equals("Y")) "Ya" else if (listOfMcu[0].penyakitDiriPengobatanSaatIni.equals("N")) "Tidak" else if (listOfMcu[0].penyakitDiriPengobatanSaatIni.equals("0")) "Normal" else if (listOfMcu[0].penyakitDiriPengobatanSaatIni.equals("1")) "Tidak Normal" else listOfMcu[0].penyakitDiriPengobatanSaatIni,"Karyawan"),
                ExpandablesListChildModel("Lainnya (Sinusitis dll)",if (listOfMcu[0].riwayatPenyakitDiriLainnya.equals("Y")) "Ya" else if (listOfMcu[0].riwayatPenyakitDiriLainnya.equals("N")) "Tidak" else if (listOfMcu[0].riwayatPenyakitDiriLainnya.equals("0")) "Normal" else if (listOfMcu[0].riwayatPenyakitDiriLainnya.equals("1")) "Tidak Normal" else listOfMcu[0].riwayatPenyakitDiriLainnya,"Karyawan")
            )

            // Paramedic rows. Measurements such as height, weight, pulse and temperature are shown
            // as stored, with no unit added. Blood pressure becomes "-" only when both parts equal
            // "-". Otherwise it is joined with a slash, so "120" and "80" give "120/80 mmHg", and
            // "120" and "-" give "120/- mmHg". The two lens rows show "Ya" only for "Y". Buta
            // Warna uses the four-way mapping.
            val pemeriksaanFisikChildList = listOf(
                ExpandablesListChildModel("Tinggi Badan",listOfMcu[0].tinggibadan,"Paramedis"),
                ExpandablesListChildModel("Berat Badan",listOfMcu[0].beratbadan,"Paramedis"),
                ExpandablesListChildModel("Lingkar Perut",listOfMcu[0].lingkarPerut,"Paramedis"),
                ExpandablesListChildModel("Nadi",listOfMcu[0].denyutNadi,"Paramedis"),
                ExpandablesListChildModel("Pernafasan",listOfMcu[0].pernafasan,"Paramedis"),
                ExpandablesListChildModel("Tekanan Darah",if (listOfMcu[0].tekananDarahSistole.equals("-") && listOfMcu[0].tekananDarahDiastole.equals("-")) "-" else listOfMcu[0].tekananDarahSistole + "/" + listOfMcu[0].tekananDarahDiastole + " mmHg","Paramedis"),
                ExpandablesListChildModel("Suhu",listOfMcu[0].suhuTubuh,"Paramedis"),
                ExpandablesListChildModel("Mata Kanan",listOfMcu[0].mataKanan,"Paramedis"),
                ExpandablesListChildModel("Mata Kiri",listOfMcu[0].mataKiri,"Paramedis"),
                ExpandablesListChildModel("Sehari - hari Menggunakan Kacamata/Softlens",if (listOfMcu[0].penggunaanSoftLensSeharihariFlag.equals("Y")) "Ya" else "Tidak","Paramedis"),
                ExpandablesListChildModel("Ketika Diperiksa Menggunakan Kacamata/Softlens",if (listOfMcu[0].menggunakanSoftLensKetikaDiperiksaFlag.equals("Y")) "Ya" else "Tidak","Paramedis"),
                ExpandablesListChildModel("Buta Warna",if (listOfMcu[0].butaWarnaFlag.equals("Y")) "Ya" else if (listOfMcu[0].butaWarnaFlag.equals("N")) "Tidak" else if (listOfMcu[0].butaWarnaFlag.equals("0")) "Normal" else if (listOfMcu[0].butaWarnaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].butaWarnaFlag,"Paramedis")
            )

            // Only the date part before the first space is shown
            val khususWanitaChildList = listOf(
                ExpandablesListChildModel("Hari Pertama Haid Terakhir",listOfMcu[0].hariPertamaHaidBerakhir?.split(" ")?.get(0) ?: "-","Paramedis")
            )



            // Doctor complaint rows. These map only "Y" and "N" and show every other value,
            // including "0" and "1", as stored.
            val keluhanSekarangChildList = listOf(
                ExpandablesListChildModel("Flu Like Syndrome",if (listOfMcu[0].fluLikeSyndromeFlag.equals("Y")) "Ya" else if (listOfMcu[0].fluLikeSyndromeFlag.equals("N")) "Tidak" else listOfMcu[0].fluLikeSyndromeFlag,"Dokter"),
                ExpandablesListChildModel("Keluhan Perut",if (listOfMcu[0].keluhanPerutFlag.equals("Y")) "Ya" else if (listOfMcu[0].keluhanPerutFlag.equals("N")) "Tidak" else listOfMcu[0].keluhanPerutFlag,"Dokter"),
                ExpandablesListChildModel("Sesak",if (listOfMcu[0].sesakFlag.equals("Y")) "Ya" else if (listOfMcu[0].sesakFlag.equals("N")) "Tidak" else listOfMcu[0].sesakFlag,"Dokter"),
                ExpandablesListChildModel("Haemoroid grade I/II/III/IV",if (listOfMcu[0].haemoroidFlag.equals("Y")) "Ya" else if (listOfMcu[0].haemoroidFlag.equals("N")) "Tidak" else listOfMcu[0].haemoroidFlag,"Dokter"),
                ExpandablesListChildModel("Keluhan Kulit",if (listOfMcu[0].keluhanKulitFlag.equals("Y")) "Ya" else if (listOfMcu[0].keluhanKulitFlag.equals("N")) "Tidak" else listOfMcu[0].keluhanKulitFlag,"Dokter"),
                ExpandablesListChildModel("Nyeri Dada",if (listOfMcu[0].nyeriDadaFlag.equals("Y")) "Ya" else if (listOfMcu[0].nyeriDadaFlag.equals("N")) "Tidak" else listOfMcu[0].nyeriDadaFlag,"Dokter"),
                ExpandablesListChildModel("Keluhan Otot, Tulang & Syaraf",if (listOfMcu[0].keluhanOtotFlag.equals("Y")) "Ya" else if (listOfMcu[0].keluhanOtotFlag.equals("N")) "Tidak" else listOfMcu[0].keluhanOtotFlag,"Dokter"),
                ExpandablesListChildModel("Hernia",if (listOfMcu[0].herniaFlag.equals("Y")) "Ya" else if (listOfMcu[0].herniaFlag.equals("N")) "Tidak" else listOfMcu[0].herniaFlag,"Dokter"),
                ExpandablesListChildModel("Lainnya",if (listOfMcu[0].keluhanLainnyaFlag.equals("Y")) "Ya" else if (listOfMcu[0].keluhanLainnyaFlag.equals("N")) "Tidak" else listOfMcu[0].keluhanLainnyaFlag,"Dokter")
            )

            // Kesan Gizi runs bodyMassIndexCategory through the same four-way flag mapping as the
            // rows above, so a category text outside Y, N, 0 and 1 is shown as stored. Kulit and
            // Mata are shown as stored with no mapping.
            val keadaanUmumChildList = listOf(
                ExpandablesListChildModel("Kesan Umum",if (listOfMcu[0].kesanUmumFlag.equals("Y")) "Ya" else if (listOfMcu[0].kesanUmumFlag.equals("N")) "Tidak" else if (listOfMcu[0].kesanUmumFlag.equals("0")) "Normal" else if (listOfMcu[0].kesanUmumFlag.equals("1")) "Tidak Normal" else listOfMcu[0].kesanUmumFlag,"Dokter"),
                ExpandablesListChildModel("Kesan Gizi",if (listOfMcu[0].bodyMassIndexCategory.equals("Y")) "Ya" else if (listOfMcu[0].bodyMassIndexCategory.equals("N")) "Tidak" else if (listOfMcu[0].bodyMassIndexCategory.equals("0")) "Normal" else if (listOfMcu[0].bodyMassIndexCategory.equals("1")) "Tidak Normal" else listOfMcu[0].bodyMassIndexCategory,"Dokter"),
                ExpandablesListChildModel("Kulit",listOfMcu[0].kesanKulit,"Dokter"),
                ExpandablesListChildModel("Mata",listOfMcu[0].kesanMata,"Dokter")
            )

            // Sixteen ear, nose, throat, mouth, tooth and neck rows. All of them use the four-way
            // Y/N/0/1 mapping and show any other value as stored.
            val tHTChildList = listOf(
                ExpandablesListChildModel("Daun Telinga",if (listOfMcu[0].daunTelingaFlag.equals("Y")) "Ya" else if (listOfMcu[0].daunTelingaFlag.equals("N")) "Tidak" else if (listOfMcu[0].daunTelingaFlag.equals("0")) "Normal" else if (listOfMcu[0].daunTelingaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].daunTelingaFlag,"Dokter"),
                ExpandablesListChildModel("Lubang Telinga",if (listOfMcu[0].lubangTelingaFlag.equals("Y")) "Ya" else if (listOfMcu[0].lubangTelingaFlag.equals("N")) "Tidak" else if (listOfMcu[0].lubangTelingaFlag.equals("0")) "Normal" else if (listOfMcu[0].lubangTelingaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].lubangTelingaFlag,"Dokter"),
                ExpandablesListChildModel("Membran Tymphani",if (listOfMcu[0].membranTymphaniFlag.equals("Y")) "Ya" else if (listOfMcu[0].membranTymphaniFlag.equals("N")) "Tidak" else if (listOfMcu[0].membranTymphaniFlag.equals("0")) "Normal" else if (listOfMcu[0].membranTymphaniFlag.equals("1")) "Tidak Normal" else listOfMcu[0].membranTymphaniFlag,"Dokter"),
                ExpandablesListChildModel("Hidung/Septum/Concha",if (listOfMcu[0].hidungSeptumConchaFlag.equals("Y")) "Ya" else if (listOfMcu[0].hidungSeptumConchaFlag.equals("N")) "Tidak" else if (listOfMcu[0].hidungSeptumConchaFlag.equals("0")) "Normal" else if (listOfMcu[0].hidungSeptumConchaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].hidungSeptumConchaFlag,"Dokter"),
                ExpandablesListChildModel("Faring",if (listOfMcu[0].faringFlag.equals("Y")) "Ya" else if (listOfMcu[0].faringFlag.equals("N")) "Tidak" else if (listOfMcu[0].faringFlag.equals("0")) "Normal" else if (listOfMcu[0].faringFlag.equals("1")) "Tidak Normal" else listOfMcu[0].faringFlag,"Dokter"),
                ExpandablesListChildModel("Tonsil",if (listOfMcu[0].tonsilFlag.equals("Y")) "Ya" else if (listOfMcu[0].tonsilFlag.equals("N")) "Tidak" else if (listOfMcu[0].tonsilFlag.equals("0")) "Normal" else if (listOfMcu[0].tonsilFlag.equals("1")) "Tidak Normal" else listOfMcu[0].tonsilFlag,"Dokter"),
                ExpandablesListChildModel("Lidah",if (listOfMcu[0].lidahFlag.equals("Y")) "Ya" else if (listOfMcu[0].lidahFlag.equals("N")) "Tidak" else if (listOfMcu[0].lidahFlag.equals("0")) "Normal" else if (listOfMcu[0].lidahFlag.equals("1")) "Tidak Normal" else listOfMcu[0].lidahFlag,"Dokter"),
                ExpandablesListChildModel("Gusi",if (listOfMcu[0].gusiFlag.equals("Y")) "Ya" else if (listOfMcu[0].gusiFlag.equals("N")) "Tidak" else if (listOfMcu[0].gusiFlag.equals("0")) "Normal" else if (listOfMcu[0].gusiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].gusiFlag,"Dokter"),
                ExpandablesListChildModel("Gigi",if (listOfMcu[0].gigiFlag.equals("Y")) "Ya" else if (listOfMcu[0].gigiFlag.equals("N")) "Tidak" else if (listOfMcu[0].gigiFlag.equals("0")) "Normal" else if (listOfMcu[0].gigiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].gigiFlag,"Dokter"),
                ExpandablesListChildModel("Karang Gigi",if (listOfMcu[0].karangGigiFlag.equals("Y")) "Ya" else if (listOfMcu[0].karangGigiFlag.equals("N")) "Tidak" else if (listOfMcu[0].karangGigiFlag.equals("0")) "Normal" else if (listOfMcu[0].karangGigiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].karangGigiFlag,"Dokter"),
                ExpandablesListChildModel("Gigi Berlubang (D)",if (listOfMcu[0].gigiBerlubangFlag.equals("Y")) "Ya" else if (listOfMcu[0].gigiBerlubangFlag.equals("N")) "Tidak" else if (listOfMcu[0].gigiBerlubangFlag.equals("0")) "Normal" else if (listOfMcu[0].gigiBerlubangFlag.equals("1")) "Tidak Normal" else listOfMcu[0].gigiBerlubangFlag,"Dokter"),
                ExpandablesListChildModel("Tambalan Gigi (F)",if (listOfMcu[0].tambalanGigiFlag.equals("Y")) "Ya" else if (listOfMcu[0].tambalanGigiFlag.equals("N")) "Tidak" else if (listOfMcu[0].tambalanGigiFlag.equals("0")) "Normal" else if (listOfMcu[0].tambalanGigiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].tambalanGigiFlag,"Dokter"),
                ExpandablesListChildModel("Gigi Tanggal (X)",if (listOfMcu[0].gigiTanggalFlag.equals("Y")) "Ya" else if (listOfMcu[0].gigiTanggalFlag.equals("N")) "Tidak" else if (listOfMcu[0].gigiTanggalFlag.equals("0")) "Normal" else if (listOfMcu[0].gigiTanggalFlag.equals("1")) "Tidak Normal" else listOfMcu[0].gigiTanggalFlag,"Dokter"),
                ExpandablesListChildModel("Gigi Miring (MG)",if (listOfMcu[0].gigiMiringFlag.equals("Y")) "Ya" else if (listOfMcu[0].gigiMiringFlag.equals("N")) "Tidak" else if (listOfMcu[0].gigiMiringFlag.equals("0")) "Normal" else if (listOfMcu[0].gigiMiringFlag.equals("1")) "Tidak Normal" else listOfMcu[0].gigiMiringFlag,"Dokter"),
                ExpandablesListChildModel("Radix (R)",if (listOfMcu[0].radixFlag.equals("Y")) "Ya" else if (listOfMcu[0].radixFlag.equals("N")) "Tidak" else if (listOfMcu[0].radixFlag.equals("0")) "Normal" else if (listOfMcu[0].radixFlag.equals("1")) "Tidak Normal" else listOfMcu[0].radixFlag,"Dokter"),
                ExpandablesListChildModel("Leher",if (listOfMcu[0].leherFlag.equals("Y")) "Ya" else if (listOfMcu[0].leherFlag.equals("N")) "Tidak" else if (listOfMcu[0].leherFlag.equals("0")) "Normal" else if (listOfMcu[0].leherFlag.equals("1")) "Tidak Normal" else listOfMcu[0].leherFlag,"Dokter")
            )


            // Six chest rows, all with the four-way mapping. Lainnya is mapped too, so a free-text
            // note passes through only when it is not one of the four codes.
            val thoraxChildList = listOf(
                ExpandablesListChildModel("Bentuk",if (listOfMcu[0].thoraxBentukFlag.equals("Y")) "Ya" else if (listOfMcu[0].thoraxBentukFlag.equals("N")) "Tidak" else if (listOfMcu[0].thoraxBentukFlag.equals("0")) "Normal" else if (listOfMcu[0].thoraxBentukFlag.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxBentukFlag,"Dokter"),
                ExpandablesListChildModel("Expansi",if (listOfMcu[0].thoraxExpansiFlag.equals("Y")) "Ya" else if (listOfMcu[0].thoraxExpansiFlag.equals("N")) "Tidak" else if (listOfMcu[0].thoraxExpansiFlag.equals("0")) "Normal" else if (listOfMcu[0].thoraxExpansiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxExpansiFlag,"Dokter"),
                ExpandablesListChildModel("Palpasi",if (listOfMcu[0].thoraxPalpasiFlag.equals("Y")) "Ya" else if (listOfMcu[0].thoraxPalpasiFlag.equals("N")) "Tidak" else if (listOfMcu[0].thoraxPalpasiFlag.equals("0")) "Normal" else if (listOfMcu[0].thoraxPalpasiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxPalpasiFlag,"Dokter"),
                ExpandablesListChildModel("Perkusi",if (listOfMcu[0].thoraxPerkusiFlag.equals("Y")) "Ya" else if (listOfMcu[0].thoraxPerkusiFlag.equals("N")) "Tidak" else if (listOfMcu[0].thoraxPerkusiFlag.equals("0")) "Normal" else if (listOfMcu[0].thoraxPerkusiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxPerkusiFlag,"Dokter"),
                ExpandablesListChildModel("Auskultasi",if (listOfMcu[0].thoraxAuskultasiFlag.equals("Y")) "Ya" else if (listOfMcu[0].thoraxAuskultasiFlag.equals("N")) "Tidak" else if (listOfMcu[0].thoraxAuskultasiFlag.equals("0")) "Normal" else if (listOfMcu[0].thoraxAuskultasiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxAuskultasiFlag,"Dokter"),
                ExpandablesListChildModel("Lainnya",if (listOfMcu[0].thoraxLainnya.equals("Y")) "Ya" else if (listOfMcu[0].thoraxLainnya.equals("N")) "Tidak" else if (listOfMcu[0].thoraxLainnya.equals("0")) "Normal" else if (listOfMcu[0].thoraxLainnya.equals("1")) "Tidak Normal" else listOfMcu[0].thoraxLainnya,"Dokter")
            )

            // Six abdomen rows use the four-way mapping. The last row, abdomenLainLain, is shown
            // as stored.
            val abdomenChildList = listOf(
                ExpandablesListChildModel("Bentuk",if (listOfMcu[0].abdomenBentukFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenBentukFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenBentukFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenBentukFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenBentukFlag,"Dokter"),
                ExpandablesListChildModel("Palpasi/Perkusi",if (listOfMcu[0].abdomenPalpasiPerkusiFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenPalpasiPerkusiFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenPalpasiPerkusiFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenPalpasiPerkusiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenPalpasiPerkusiFlag,"Dokter"),
                ExpandablesListChildModel("Hati",if (listOfMcu[0].abdomenHatiFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenHatiFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenHatiFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenHatiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenHatiFlag,"Dokter"),
                ExpandablesListChildModel("Limpa",if (listOfMcu[0].abdomenLimpaFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenLimpaFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenLimpaFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenLimpaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenLimpaFlag,"Dokter"),
                ExpandablesListChildModel("Ginjal : Test Ketok",if (listOfMcu[0].abdomenGinjalFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenGinjalFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenGinjalFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenGinjalFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenGinjalFlag,"Dokter"),
                ExpandablesListChildModel("Hernia",if (listOfMcu[0].abdomenHerniaFlag.equals("Y")) "Ya" else if (listOfMcu[0].abdomenHerniaFlag.equals("N")) "Tidak" else if (listOfMcu[0].abdomenHerniaFlag.equals("0")) "Normal" else if (listOfMcu[0].abdomenHerniaFlag.equals("1")) "Tidak Normal" else listOfMcu[0].abdomenHerniaFlag,"Dokter"),
                ExpandablesListChildModel("Lainnya (Rectal,Hemoroid,dll)",listOfMcu[0].abdomenLainLain,"Dokter")
            )

            // Five limb rows, each using the four-way Y/N/0/1 mapping with pass-through for other
            // values.
            val extremitasChildList = listOf(
                ExpandablesListChildModel("Kelainan Tulang/Sendi",if (listOfMcu[0].extremitasKelainanTulangFlag.equals("Y")) "Ya" else if (listOfMcu[0].extremitasKelainanTulangFlag.equals("N")) "Tidak" else if (listOfMcu[0].extremitasKelainanTulangFlag.equals("0")) "Normal" else if (listOfMcu[0].extremitasKelainanTulangFlag.equals("1")) "Tidak Normal" else listOfMcu[0].extremitasKelainanTulangFlag,"Dokter"),
                ExpandablesListChildModel("Kelainan Otot-otot",if (listOfMcu[0].extremitasKelainanOtotFlag.equals("Y")) "Ya" else if (listOfMcu[0].extremitasKelainanOtotFlag.equals("N")) "Tidak" else if (listOfMcu[0].extremitasKelainanOtotFlag.equals("0")) "Normal" else if (listOfMcu[0].extremitasKelainanOtotFlag.equals("1")) "Tidak Normal" else listOfMcu[0].extremitasKelainanOtotFlag,"Dokter"),
                ExpandablesListChildModel("Kelainan Jari-jari/Tangan",if (listOfMcu[0].extremitasKelainanJariTanganFlag.equals("Y")) "Ya" else if (listOfMcu[0].extremitasKelainanJariTanganFlag.equals("N")) "Tidak" else if (listOfMcu[0].extremitasKelainanJariTanganFlag.equals("0")) "Normal" else if (listOfMcu[0].extremitasKelainanJariTanganFlag.equals("1")) "Tidak Normal" else listOfMcu[0].extremitasKelainanJariTanganFlag,"Dokter"),
                ExpandablesListChildModel("Kelainan Jari-jari/Kaki",if (listOfMcu[0].extremitasKelainanJariKakiFlag.equals("Y")) "Ya" else if (listOfMcu[0].extremitasKelainanJariKakiFlag.equals("N")) "Tidak" else if (listOfMcu[0].extremitasKelainanJariKakiFlag.equals("0")) "Normal" else if (listOfMcu[0].extremitasKelainanJariKakiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].extremitasKelainanJariKakiFlag,"Dokter"),
                ExpandablesListChildModel("Lainnya",if (listOfMcu[0].extremitasKelainanLainLain.equals("Y")) "Ya" else if (listOfMcu[0].extremitasKelainanLainLain.equals("N")) "Tidak" else if (listOfMcu[0].extremitasKelainanLainLain.equals("0")) "Normal" else if (listOfMcu[0].extremitasKelainanLainLain.equals("1")) "Tidak Normal" else listOfMcu[0].extremitasKelainanLainLain,"Dokter")
            )

            // Six neurological rows, each using the four-way Y/N/0/1 mapping with pass-through for
            // other values.
            val pemeriksaanNeurologisChildList = listOf(
                ExpandablesListChildModel("Reflex Fisiologis",if (listOfMcu[0].neurologisPemeriksaanFisiologisFlag.equals("Y")) "Ya" else if (listOfMcu[0].neurologisPemeriksaanFisiologisFlag.equals("N")) "Tidak" else if (listOfMcu[0].neurologisPemeriksaanFisiologisFlag.equals("0")) "Normal" else if (listOfMcu[0].neurologisPemeriksaanFisiologisFlag.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisPemeriksaanFisiologisFlag,"Dokter"),
                ExpandablesListChildModel("Reflex Patologis",if (listOfMcu[0].neurologisPemeriksaanPatologisFlag.equals("Y")) "Ya" else if (listOfMcu[0].neurologisPemeriksaanPatologisFlag.equals("N")) "Tidak" else if (listOfMcu[0].neurologisPemeriksaanPatologisFlag.equals("0")) "Normal" else if (listOfMcu[0].neurologisPemeriksaanPatologisFlag.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisPemeriksaanPatologisFlag,"Dokter"),
                ExpandablesListChildModel("Kekuatan Motorik",if (listOfMcu[0].neurologisKekuatanMotorFlag.equals("Y")) "Ya" else if (listOfMcu[0].neurologisKekuatanMotorFlag.equals("N")) "Tidak" else if (listOfMcu[0].neurologisKekuatanMotorFlag.equals("0")) "Normal" else if (listOfMcu[0].neurologisKekuatanMotorFlag.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisKekuatanMotorFlag,"Dokter"),
                ExpandablesListChildModel("Kelainan Syaraf Pusat",if (listOfMcu[0].neurologisKelainanSyarafPusatFlag.equals("Y")) "Ya" else if (listOfMcu[0].neurologisKelainanSyarafPusatFlag.equals("N")) "Tidak" else if (listOfMcu[0].neurologisKelainanSyarafPusatFlag.equals("0")) "Normal" else if (listOfMcu[0].neurologisKelainanSyarafPusatFlag.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisKelainanSyarafPusatFlag,"Dokter"),
                ExpandablesListChildModel("Kelainan Syaraf Tepi",if (listOfMcu[0].neurologisKelainanSyarafTepiFlag.equals("Y")) "Ya" else if (listOfMcu[0].neurologisKelainanSyarafTepiFlag.equals("N")) "Tidak" else if (listOfMcu[0].neurologisKelainanSyarafTepiFlag.equals("0")) "Normal" else if (listOfMcu[0].neurologisKelainanSyarafTepiFlag.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisKelainanSyarafTepiFlag,"Dokter"),
                ExpandablesListChildModel("Lainnya",if (listOfMcu[0].neurologisLainLain.equals("Y")) "Ya" else if (listOfMcu[0].neurologisLainLain.equals("N")) "Tidak" else if (listOfMcu[0].neurologisLainLain.equals("0")) "Normal" else if (listOfMcu[0].neurologisLainLain.equals("1")) "Tidak Normal" else listOfMcu[0].neurologisLainLain,"Dokter")
            )


           //region Mapping config list hasil
            var expandableListDetail: HashMap<String, List<ExpandablesListChildModel>> = HashMap()
            // Declared without a value. Each branch below assigns it before the adapter is
            // created, which Kotlin's definite-assignment check needs.
            var expandableListTitle: List<String>
            // Exact, case-sensitive match on the role string. Any value that is neither "Karyawan"
            // nor "Paramedis" gets the doctor sections. Every section list above has already been
            // built by this point, whichever branch runs.
            if (name == "Karyawan") {
                // Sets the bar title through the property. The other branches call setTitle, which
                // has the same effect.
                supportActionBar!!.title = "Pemeriksaan Karyawan"
                // HashMap keeps no insertion order, so this list is the only thing that holds the
                // order of the five sections. It also holds the exact key strings put into the map
                // below.
                expandableListTitle = listOf(
                    "RIWAYAT BAHAYA LINGKUNGAN KERJA",
                    "RIWAYAT KECELAKAAN KERJA",
                    "KEBIASAAN",
                    "RIWAYAT PENYAKIT KELUARGA",
                    "RIWAYAT PENYAKIT"
                )
                // Each key is read from the title list by index, so renaming a title also renames
                // its key. Adding a title means adding a matching put at the next index.
                expandableListDetail.put(expandableListTitle[0], riwayatBahayaLingkunganKerjaChildList)
                expandableListDetail.put(expandableListTitle[1], riwayatKecelakaanKerjaChildList)
                expandableListDetail.put(expandableListTitle[2], kebiasaanChildList)
                expandableListDetail.put(expandableListTitle[3], riwayatPenyakitKeluargaChildList)
                expandableListDetail.put(expandableListTitle[4], riwayatPenyakitChildList)
            } else if (name == "Paramedis") {
                // Paramedic view: physical exam always appears, and a second group is added for
                // records where the sex setting is not "L".
                supportActionBar!!.setTitle("Pemeriksaan Paramedis")
                // One-element list for now. The block below may replace it with a two-element
                // list.
                expandableListTitle = listOf("PEMERIKSAAN FISIK")
                // This key is put before the list may be swapped. The first element of the new
                // list must stay exactly "PEMERIKSAAN FISIK" so this entry still matches a title.
                expandableListDetail.put(expandableListTitle[0], pemeriksaanFisikChildList)

                // Reads a shared settings value instead of the loaded record. Any value other than
                // "L" adds the second group.
                if (settings.jenisKelamin != "L") {
                    // The variable is reassigned rather than appended to, because listOf returns a
                    // read-only List.
                    expandableListTitle = listOf("PEMERIKSAAN FISIK","KHUSUS WANITA")
                    // Index 1 exists only in the two-element list just assigned, so this put must
                    // stay after that assignment.
                    expandableListDetail.put(expandableListTitle[1], khususWanitaChildList)
                }
            } else {
                // Fallback branch for every other role string. It shows seven doctor sections.
                supportActionBar!!.setTitle("Pemeriksaan Dokter")
                // Order of the seven doctor groups. Each one is paired with its child list by
                // index in the puts below.
                expandableListTitle = listOf(
                    "KELUHAN SEKARANG",
                    "KEADAAN UMUM",
                    "THT",
                    "THORAX",
                    "ABDOMEN",
                    "EXTREMITAS",
                    "PEMERIKSAAN NEUROLOGIS"
                )
                // Seven puts, one for each title index 0 to 6. The map ends up with one entry for
                // each title.
                expandableListDetail.put(expandableListTitle[0], keluhanSekarangChildList)
                expandableListDetail.put(expandableListTitle[1], keadaanUmumChildList)
                expandableListDetail.put(expandableListTitle[2], tHTChildList)
                expandableListDetail.put(expandableListTitle[3], thoraxChildList)
                expandableListDetail.put(expandableListTitle[4], abdomenChildList)
                expandableListDetail.put(expandableListTitle[5], extremitasChildList)
                expandableListDetail.put(expandableListTitle[6], pemeriksaanNeurologisChildList)
            }

            //endregion

            //region expandableListAdapter
            expandableListAdapter = ExpandableListAdapter(this, expandableListTitle, expandableListDetail)
            // Looked up again here and in setListener, because no reference to the view is kept in
            // a field.
            val explvwMenu = findViewById<ExpandableListView>(R.id.expandalbles_listview_hasilfisik)
            // Binding the adapter is the last data step. A failure while building the rows above
            // leaves the view bound to whatever adapter it had before.
            explvwMenu.setAdapter(expandableListAdapter)
            // Called only after a successful bind, so the group listener is set on a view that has
            // data.
            setListener()
            //endregion

        } catch (ex: Exception) {
            // Reached for every exception type in the try, for example a non-numeric tahun, an
            // empty record list or a null field used with a string operation. The message does not
            // say which one happened.
            Toast.makeText(this, "Terjadi kesalahan saat memuat data", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Registers the group-click handler on the list view. It is called from setDataDetail after
     * the adapter is set.
     */
    fun setListener() {
        // Same view id as used in setDataDetail. Both places must change together if the layout id
        // changes.
        val explvwMenu = findViewById<ExpandableListView>(R.id.expandalbles_listview_hasilfisik)
        // Returning false marks the click as not handled, so ExpandableListView runs its own
        // expand and collapse for the tapped group. Returning true would block that.
        explvwMenu.setOnGroupClickListener { listview, view, group_pos, id -> false }
    }


    /**
     * Handles the up arrow turned on in onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the system home id is checked here. Other items go straight to super.
        if (item.getItemId() == android.R.id.home) {
            // Acts like the back key, so tapping the up arrow leaves this screen the same way back
            // does.
            onBackPressed()
        }
        // Reached for every item, including home after onBackPressed. The returned Boolean comes
        // from super, not from this method's own handling.
        return super.onOptionsItemSelected(item)
    }
}
