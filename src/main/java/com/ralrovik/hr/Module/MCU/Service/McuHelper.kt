/*
 * Fetches MCU results for settings.nrp and one tahun from a web service, caches them in the local
 * SQLite tables mcu and rujukan, and reads them back. getAllMcu posts the request and parses each
 * ListMCUResult record into a McuModel and an mcu row. It then replaces the rujukan rows from
 * ListMCURujukan. getAllMcuFromDB and getAllMcuRujukanFromDb later rebuild the same objects from
 * those rows by column position. Writer and readers must stay in step on two things: the column
 * order the cursor reads assume, and the "^" added to two hematology values on write.
 */
package com.ralrovik.hr.Module.MCU.Service

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.ralrovik.hr.settings
import com.ralrovik.hr.Entities.Constants
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Global.Service.DatabaseHelper
import com.ralrovik.hr.Module.Global.Service.FuelJson
import com.ralrovik.hr.Module.MCU.Model.MCURujukan
import com.ralrovik.hr.Module.MCU.Model.McuData
import com.ralrovik.hr.Module.MCU.Model.McuModel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.result.Result

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.sql.SQLException
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no fields, so calls share only what the mcu and rujukan tables hold. getAllMcuFromDB and
 * getAllMcuRujukanFromDb therefore return rows only after a getAllMcu call has stored them.
 * deleteAllMcu empties what getAllMcuFromDB can find. Every method opens and closes its own
 * DatabaseHelper.
 */
class McuHelper {

    /**
     * Blocks on a POST to the MCU result service, writes the response into the mcu and rujukan
     * tables, and returns the parsed records. The returned list holds at most one McuData: none
     * when the body is empty, otherwise one holding every parsed McuModel and MCURujukan, even
     * when both lists are empty. A failed request, a malformed body, or any record lacking an
     * expected key throws. Rows written before the throw stay stored, because the writes are not
     * wrapped in a transaction.
     */
    @Throws(UnsupportedEncodingException::class, SQLException::class, JSONException::class)
    fun getAllMcu(context: Context, tahun: Int): java.util.ArrayList<McuData> {
        var db: SQLiteDatabase? = null
        // openDataBase is called on the helper before writableDatabase is taken, the same order
        // every method here uses. This one handle serves every insert, update and delete in the
        // call. getCountSearchResult opens a second helper of its own for each record.
        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.writableDatabase
        // Everything after the database is opened sits inside this try, so the finally block
        // closes db and antaranwh on every exit. That covers a normal return of listdata and any
        // exception from the request, the JSON parsing or the failure branch.
        try {

        // list gathers one McuModel per ListMCUResult record, and listrujukan one MCURujukan per
        // ListMCURujukan entry. listdata wraps both into the value handed back to the caller.
        val list = java.util.ArrayList<McuModel>()
        var listrujukan = java.util.ArrayList<MCURujukan>()
        val listdata = java.util.ArrayList<McuData>()


        // A new FuelManager is built for each call and its response interceptors are removed, so
        // none of them run on this request. Only the header, the timeouts and the body set below
        // shape it.
        val manager = FuelManager()
        manager.removeAllResponseInterceptors()
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetPegawaiMCUResult
        // The form body carries the URL-encoded settings.nrp as vnrp and tahun as a plain number.
        // With an nrp of "A 1" and tahun 2020 the body becomes vnrp=A+1&tahun=2020. encode throws
        // UnsupportedEncodingException only for an unknown charset name, and UTF-8 is always
        // available on the platform.
        var postData = "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")
        postData += "&tahun=$tahun"
        // responseJson() with no handler blocks until a response arrives or a timeout ends it, so
        // the whole method runs on the caller's thread. It must not be called from the main
        // thread, where Android rejects network calls. The session cookie comes from
        // settings.fedAuth and both timeouts from Constants. FuelJson wraps the response, and only
        // its result is used.
        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeout(Constants.Constant().timeout).timeoutRead(Constants.Constant().timeoutRead).body(postData).responseJson()).result

        // The value of this when is the method's return value. The Success branch yields listdata
        // and the Failure branch throws, so no other outcome reaches the caller.
        return when (result) {

            is Result.Success -> {
                val data = result.value

                // An empty body skips all parsing and database work. The caller gets an empty
                // listdata instead of an error, and the stored tables keep their earlier rows.
                if (data.content != "") {
                    // obj() parses the body as a JSON object. A body that is not a JSON object
                    // throws JSONException, which leaves the method through the finally block.
                    val jsonObj = data.obj()

                    // getJSONArray throws JSONException when ListMCUResult is absent or is not an
                    // array, so that key is required. An empty array skips the record loop and
                    // goes straight on to ListMCURujukan.
                    val arrayMcuModel: JSONArray = jsonObj.getJSONArray("ListMCUResult")
                    if (arrayMcuModel != null && arrayMcuModel.length() > 0) {
                        // Each record passes through three stages in order: read every key into a
                        // local, copy the locals onto a new McuModel, then write the same locals
                        // into the mcu table. The local names, the McuModel properties and the
                        // ContentValues keys follow nearly the same sequence, which keeps the
                        // three stages easy to compare when a field is added or renamed.
                        for (i in 0 until arrayMcuModel.length()) {
                            // Each element must be a JSON object. Any other element makes the cast
                            // throw ClassCastException, which ends the call with the earlier
                            // records already stored.
                            val jsonObject = arrayMcuModel.get(i) as JSONObject

                            // getString throws JSONException when a key is absent, so every key
                            // read below must be present in every record. Otherwise the call stops
                            // at that record, with the earlier records already in the mcu table.
                            // All values are kept as the text the service sent; only TahunMCU is
                            // read as a number.
                            val Id = jsonObject?.getString("ID").toString()
                            val TinggiBadan = jsonObject?.getString("TinggiBadan").toString()
                            val BeratBadan = jsonObject?.getString("BeratBadan").toString()
                            val KesimpulanHematologi = jsonObject?.getString("KesimpulanHematologi").toString()
                            val KesimpulanUrin = jsonObject?.getString("KesimpulanUrin").toString()
                            val KesimpulanFungsiHati = jsonObject?.getString("KesimpulanFungsiHati").toString()
                            val KesimpulanFungsiLemak = jsonObject?.getString("KesimpulanFungsiLemak").toString()
                            val KesimpulanGinjal = jsonObject?.getString("KesimpulanGinjal").toString()
                            val KesimpulanGulaDarah = jsonObject?.getString("KesimpulanGulaDarah").toString()
                            val KesimpulanThoraxPA = jsonObject?.getString("KesimpulanThoraxPA").toString()
                            val KesimpulanECG = jsonObject?.getString("KesimpulanECG").toString()
                            var KesimpulanAkhir = jsonObject?.getString("KesimpulanAkhir").toString()
                            // TahunMCU is the one numeric read, and getInt throws when the value
                            // cannot be read as a number. It becomes McuModel.tahun and the
                            // TahunMCU column. It is also the key for the count check and for the
                            // update's WHERE clause below.
                            val TahunMCU = jsonObject.getInt("TahunMCU")

                            // Hematology results mostly come as a value and a Flag pair. Here
                            // HematologiMCH is followed by HematologiMCHCFlag.
                            // HematologiEritrositFlag, HematologiMCHFlag and HematologiMCHC are
                            // read further down, after TekananDarahDiastole. When matching fields,
                            // search by name rather than by position in this block.
                            val HematologiHemoglobin = jsonObject?.getString("HematologiHemoglobin").toString()
                            val HematologiHemoglobinFlag = jsonObject?.getString("HematologiHemoglobinFlag").toString()
                            val HematologiEritrosit = jsonObject?.getString("HematologiEritrosit").toString()
                            val HematologiHematokrit = jsonObject?.getString("HematologiHematokrit").toString()
                            val HematologiHematokritFlag = jsonObject?.getString("HematologiHematokritFlag").toString()
                            val HematologiMCV = jsonObject?.getString("HematologiMCV").toString()
                            val HematologiMCVFlag = jsonObject?.getString("HematologiMCVFlag").toString()
                            val HematologiMCH = jsonObject?.getString("HematologiMCH").toString()
                            val HematologiMCHCFlag = jsonObject?.getString("HematologiMCHCFlag").toString()
                            val HematologiRDW = jsonObject?.getString("HematologiRDW").toString()
                            val HematologiRDWFlag = jsonObject?.getString("HematologiRDWFlag").toString()
                            val HematologiLeukosit = jsonObject?.getString("HematologiLeukosit").toString()
                            val HematologiLeukositFlag = jsonObject?.getString("HematologiLeukositFlag").toString()
                            val HematologiTrombosit = jsonObject?.getString("HematologiTrombosit").toString()
                            val HematologiTrombositFlag = jsonObject?.getString("HematologiTrombositFlag").toString()
                            val HematologiLajuEndapDarah = jsonObject?.getString("HematologiLajuEndapDarah").toString()
                            val HematologiLajuEndapDarahFlag = jsonObject?.getString("HematologiLajuEndapDarahFlag").toString()
                            val HematologiEosinofil = jsonObject?.getString("HematologiEosinofil").toString()
                            val HematologiEosinofilFlag = jsonObject?.getString("HematologiEosinofilFlag").toString()
                            val HematologiBasofil = jsonObject?.getString("HematologiBasofil").toString()
                            val HematologiBasofilFlag = jsonObject?.getString("HematologiBasofilFlag").toString()
                            val HematologiNeutrofilBatang = jsonObject?.getString("HematologiNeutrofilBatang").toString()
                            val HematologiNeutrofilBatangFlag = jsonObject?.getString("HematologiNeutrofilBatangFlag").toString()
                            val HematologiNeutrofilSegmen = jsonObject?.getString("HematologiNeutrofilSegmen").toString()
                            val HematologiNeutrofilSegmenFlag = jsonObject?.getString("HematologiNeutrofilSegmenFlag").toString()
                            val HematologiLimfo = jsonObject?.getString("HematologiLimfo").toString()
                            val HematologiLimfoFlag = jsonObject?.getString("HematologiLimfoFlag").toString()
                            val HematologiMonosit = jsonObject?.getString("HematologiMonosit").toString()
                            val HematologiMonositFlag = jsonObject?.getString("HematologiMonositFlag").toString()
                            // Urine results follow the same value and Flag pattern, one pair per
                            // test from UrinWarna through UrinLainLain. They are copied and stored
                            // under the same names.
                            val UrinWarna = jsonObject?.getString("UrinWarna").toString()
                            val UrinWarnaFlag = jsonObject?.getString("UrinWarnaFlag").toString()
                            val UrinJernih = jsonObject?.getString("UrinJernih").toString()
                            val UrinJernihFlag = jsonObject?.getString("UrinJernihFlag").toString()
                            val UrinBeratJernih = jsonObject?.getString("UrinBeratJernih").toString()
                            val UrinBeratJernihFlag = jsonObject?.getString("UrinBeratJernihFlag").toString()
                            val UrinPH = jsonObject?.getString("UrinPH").toString()
                            val UrinPHFlag = jsonObject?.getString("UrinPHFlag").toString()
                            val UrinProtein = jsonObject?.getString("UrinProtein").toString()
                            val UrinProteinFlag = jsonObject?.getString("UrinProteinFlag").toString()
                            val UrinGlukosa = jsonObject?.getString("UrinGlukosa").toString()
                            val UrinGlukosaFlag = jsonObject?.getString("UrinGlukosaFlag").toString()
                            val UrinKeton = jsonObject?.getString("UrinKeton").toString()
                            val UrinKetonFlag = jsonObject?.getString("UrinKetonFlag").toString()
                            val UrinBilirubin = jsonObject?.getString("UrinBilirubin").toString()
                            val UrinBilirubinFlag = jsonObject?.getString("UrinBilirubinFlag").toString()
                            val UrinUrobilin = jsonObject?.getString("UrinUrobilin").toString()
                            val UrinUrobilinFlag = jsonObject?.getString("UrinUrobilinFlag").toString()
                            val UrinNitrit = jsonObject?.getString("UrinNitrit").toString()
                            val UrinNitritFlag = jsonObject?.getString("UrinNitritFlag").toString()
                            val UrinDarah = jsonObject?.getString("UrinDarah").toString()
                            val UrinDarahFlag = jsonObject?.getString("UrinDarahFlag").toString()
                            val UrinLekosit = jsonObject?.getString("UrinLekosit").toString()
                            val UrinLekositFlag = jsonObject?.getString("UrinLekositFlag").toString()
                            val UrinSedimenLekosit = jsonObject?.getString("UrinSedimenLekosit").toString()
                            val UrinSedimenLekositFlag = jsonObject?.getString("UrinSedimenLekositFlag").toString()
                            val UrinSedimenEritrosit = jsonObject?.getString("UrinSedimenEritrosit").toString()
                            val UrinSedimenEritrositFlag = jsonObject?.getString("UrinSedimenEritrositFlag").toString()
                            val UrinSedimenEpitel = jsonObject?.getString("UrinSedimenEpitel").toString()
                            val UrinSedimenEpitelFlag = jsonObject?.getString("UrinSedimenEpitelFlag").toString()
                            val UrinSedimenSilinder = jsonObject?.getString("UrinSedimenSilinder").toString()
                            val UrinSedimenSilinderFlag = jsonObject?.getString("UrinSedimenSilinderFlag").toString()
                            val UrinKristal = jsonObject?.getString("UrinKristal").toString()
                            val UrinKristalFlag = jsonObject?.getString("UrinKristalFlag").toString()
                            val UrinLainLain = jsonObject?.getString("UrinLainLain").toString()
                            val UrinLainLainFlag = jsonObject?.getString("UrinLainLainFlag").toString()
                            // Liver, lipid, kidney and blood glucose results are also read as
                            // value and Flag pairs, kept as received text.
                            val HatiSGOT = jsonObject?.getString("HatiSGOT").toString()
                            val HatiSGOTFlag = jsonObject?.getString("HatiSGOTFlag").toString()
                            val HatiSGPT = jsonObject?.getString("HatiSGPT").toString()
                            val HatiSGPTFlag = jsonObject?.getString("HatiSGPTFlag").toString()
                            val LemakCholesterol = jsonObject?.getString("LemakCholesterol").toString()
                            val LemakCholesterolFlag = jsonObject?.getString("LemakCholesterolFlag").toString()
                            val LemakTrigliserida = jsonObject?.getString("LemakTrigliserida").toString()
                            val LemakTrigliseridaFlag = jsonObject?.getString("LemakTrigliseridaFlag").toString()
                            val LemakHDL = jsonObject?.getString("LemakHDL").toString()
                            val LemakHDLFlag = jsonObject?.getString("LemakHDLFlag").toString()
                            val LemakLDLperHDL = jsonObject?.getString("LemakLDLperHDL").toString()
                            val LemakLDLperHDLFlag = jsonObject?.getString("LemakLDLperHDLFlag").toString()
                            val LemakLDL = jsonObject?.getString("LemakLDL").toString()
                            val LemakLDLFlag = jsonObject?.getString("LemakLDLFlag").toString()
                            val LemakCholesterolperHDL = jsonObject?.getString("LemakCholesterolperHDL").toString()
                            val LemakCholesterolperHDLFlag = jsonObject?.getString("LemakCholesterolperHDLFlag").toString()
                            val GinjalUreum = jsonObject?.getString("GinjalUreum").toString()
                            val GinjalUreumFlag = jsonObject?.getString("GinjalUreumFlag").toString()
                            val GinjalSerumKreatinin = jsonObject?.getString("GinjalSerumKreatinin").toString()
                            val GinjalSerumKreatininFlag = jsonObject?.getString("GinjalSerumKreatininFlag").toString()
                            val GinjalEGFR = jsonObject?.getString("GinjalEGFR").toString()
                            val GinjalEGFRFlag = jsonObject?.getString("GinjalEGFRFlag").toString()
                            val GinjalAsamUrat = jsonObject?.getString("GinjalAsamUrat").toString()
                            val GinjalAsamUratFlag = jsonObject?.getString("GinjalAsamUratFlag").toString()
                            val GulaDarahPuasa = jsonObject?.getString("GulaDarahPuasa").toString()
                            val GulaDarahPuasaFlag = jsonObject?.getString("GulaDarahPuasaFlag").toString()
                            val GulaDarahNormal = jsonObject?.getString("GulaDarahNormal").toString()
                            val GulaDarahNormalFlag = jsonObject?.getString("GulaDarahNormalFlag").toString()
                            // The thorax findings have no flag each. One ThoraxPAFlag is read for
                            // the whole set.
                            val ThoraxChor = jsonObject?.getString("ThoraxChor").toString()
                            val ThoraxSinusDanDiaphragma = jsonObject?.getString("ThoraxSinusDanDiaphragma").toString()
                            val ThoraxPulmo = jsonObject?.getString("ThoraxPulmo").toString()
                            val ThoraxKesan = jsonObject?.getString("ThoraxKesan").toString()
                            val ThoraxPAFlag = jsonObject?.getString("ThoraxPAFlag").toString()
                            // ECG fields are read without flags of their own. A single ECGFlag is
                            // read further down with the late hematology fields.
                            val ECGIrama = jsonObject?.getString("ECGIrama").toString()
                            val ECGExis = jsonObject?.getString("ECGExis").toString()
                            val ECGRotation = jsonObject?.getString("ECGRotation").toString()
                            val ECGAtrialRate = jsonObject?.getString("ECGAtrialRate").toString()
                            val ECGVentricularRate = jsonObject?.getString("ECGVentricularRate").toString()
                            val ECGPRInterval = jsonObject?.getString("ECGPRInterval").toString()
                            val ECGQRSInterval = jsonObject?.getString("ECGQRSInterval").toString()
                            val ECGQTInterval = jsonObject?.getString("ECGQTInterval").toString()
                            val ECGGelombangP = jsonObject?.getString("ECGGelombangP").toString()
                            val ECGGelombangQ = jsonObject?.getString("ECGGelombangQ").toString()
                            val ECGGelombangR = jsonObject?.getString("ECGGelombangR").toString()
                            val ECGGelombangS = jsonObject?.getString("ECGGelombangS").toString()
                            val ECGGelombangST = jsonObject?.getString("ECGGelombangST").toString()
                            val ECGGelombangT = jsonObject?.getString("ECGGelombangT").toString()
                            val ECGGelombangU = jsonObject?.getString("ECGGelombangU").toString()
                            val ECGKelainanIrama = jsonObject?.getString("ECGKelainanIrama").toString()
                            val ECGKesan = jsonObject?.getString("ECGKesan").toString()
                            val ECGSaran = jsonObject?.getString("ECGSaran").toString()
                            // From SaranMCU to ECGFlag come fields read out of group order. Their
                            // place in this list does not matter for the JSON. The matching
                            // ContentValues keys must still name real mcu columns. The cursor
                            // indexes in getAllMcuFromDB place these fields at 129 to 135.
                            val SaranMCU = jsonObject?.getString("SaranMCU").toString()
                            val TekananDarahSistole = jsonObject?.getString("TekananDarahSistole").toString()
                            val TekananDarahDiastole = jsonObject?.getString("TekananDarahDiastole").toString()
                            val HematologiEritrositFlag = jsonObject?.getString("HematologiEritrositFlag").toString()
                            val HematologiMCHFlag = jsonObject?.getString("HematologiMCHFlag").toString()
                            val HematologiMCHC = jsonObject?.getString("HematologiMCHC").toString()
                            val ECGFlag = jsonObject?.getString("ECGFlag").toString()
                            // Exposure fields come in pairs of a JamHari value and a JumlahTahun
                            // value. This run ends with AngkatBeban25KGTanpaAlat, and the Asap
                            // pair is read separately at the very end of the record.
                            val BisingJamHari = jsonObject?.getString("BisingJamHari").toString()
                            val BisingJumlahTahun = jsonObject?.getString("BisingJumlahTahun").toString()
                            val GetaranJamHari = jsonObject?.getString("GetaranJamHari").toString()
                            val GetaranJumlahTahun = jsonObject?.getString("GetaranJumlahTahun").toString()
                            val DebuJamHari = jsonObject?.getString("DebuJamHari").toString()
                            val DebuJumlahTahun = jsonObject?.getString("DebuJumlahTahun").toString()
                            val ZatKimiaJamHari = jsonObject?.getString("ZatKimiaJamHari").toString()
                            val ZatKimiaJumlahTahun = jsonObject?.getString("ZatKimiaJumlahTahun").toString()
                            val PanasJamHari = jsonObject?.getString("PanasJamHari").toString()
                            val PanasJumlahTahun = jsonObject?.getString("PanasJumlahTahun").toString()
                            val MonitorKomputerJamHari = jsonObject?.getString("MonitorKomputerJamHari").toString()
                            val MonitorKomputerJumlahTahun = jsonObject?.getString("MonitorKomputerJumlahTahun").toString()
                            val GerakanBerulangJamHari = jsonObject?.getString("GerakanBerulangJamHari").toString()
                            val GerakanBerulangJumlahTahun = jsonObject?.getString("GerakanBerulangJumlahTahun").toString()
                            val MendorongMenarikJamHari = jsonObject?.getString("MendorongMenarikJamHari").toString()
                            val MendorongMenarikJumlahTahun = jsonObject?.getString("MendorongMenarikJumlahTahun").toString()
                            val AngkatBeban25KGTanpaAlatJamHari = jsonObject?.getString("AngkatBeban25KGTanpaAlatJamHari").toString()
                            val AngkatBeban25KGTanpaAlatJumlahTahun = jsonObject?.getString("AngkatBeban25KGTanpaAlatJumlahTahun").toString()
                            // Fields with no Flag counterpart, from JatuhDariKetinggian through
                            // KemasukkanBendaAsing, each stored under its own column name.
                            val JatuhDariKetinggian = jsonObject?.getString("JatuhDariKetinggian").toString()
                            val TersayatBendaTajam = jsonObject?.getString("TersayatBendaTajam").toString()
                            val TersengatListrik = jsonObject?.getString("TersengatListrik").toString()
                            val Terbakar = jsonObject?.getString("Terbakar").toString()
                            val Terbentur = jsonObject?.getString("Terbentur").toString()
                            val TerpilinTerguling = jsonObject?.getString("TerpilinTerguling").toString()
                            val Tergores = jsonObject?.getString("Tergores").toString()
                            val Terkilir = jsonObject?.getString("Terkilir").toString()
                            val Tertiban = jsonObject?.getString("Tertiban").toString()
                            val Tertusuk = jsonObject?.getString("Tertusuk").toString()
                            val Terpotong = jsonObject?.getString("Terpotong").toString()
                            val KemasukkanBendaAsing = jsonObject?.getString("KemasukkanBendaAsing").toString()
                            // Habit fields, one text value each per record.
                            val KebiasaanOlahragaDalamSeminggu = jsonObject?.getString("KebiasaanOlahragaDalamSeminggu").toString()
                            val KebiasaanMerokokDalamSehari = jsonObject?.getString("KebiasaanMerokokDalamSehari").toString()
                            val KebiasaanMinumAlkoholDalamSehari = jsonObject?.getString("KebiasaanMinumAlkoholDalamSehari").toString()
                            val KebiasaanMinumKopiDalamSehari = jsonObject?.getString("KebiasaanMinumKopiDalamSehari").toString()
                            // Family history flags, closed by the free-text
                            // RiwayatPenyakitKeluargaLainnya field.
                            val PenyakitKeluargaJantungFlag = jsonObject?.getString("PenyakitKeluargaJantungFlag").toString()
                            val PenyakitKeluargaDarahTinggiFlag = jsonObject?.getString("PenyakitKeluargaDarahTinggiFlag").toString()
                            val PenyakitKeluargaKencingManisFlag = jsonObject?.getString("PenyakitKeluargaKencingManisFlag").toString()
                            val PenyakitKeluargaStrokeFlag = jsonObject?.getString("PenyakitKeluargaStrokeFlag").toString()
                            val PenyakitKeluargaParuParuMenahunAsmaTBCFlag = jsonObject?.getString("PenyakitKeluargaParuParuMenahunAsmaTBCFlag").toString()
                            val PenyakitKeluargaKankerTumorFlag = jsonObject?.getString("PenyakitKeluargaKankerTumorFlag").toString()
                            val PenyakitKeluargaGangguanJiwaFlag = jsonObject?.getString("PenyakitKeluargaGangguanJiwaFlag").toString()
                            val PenyakitKeluargaGinjalFlag = jsonObject?.getString("PenyakitKeluargaGinjalFlag").toString()
                            val PenyakitKeluargaSaluranCernaFlag = jsonObject?.getString("PenyakitKeluargaSaluranCernaFlag").toString()
                            val RiwayatPenyakitKeluargaLainnya = jsonObject?.getString("RiwayatPenyakitKeluargaLainnya").toString()
                            // Personal history flags and text fields, closed by
                            // RiwayatPenyakitDiriLainnya. In getAllMcuFromDB this is the last
                            // field before index 188.
                            val PenyakitDiriHepatitisFlag = jsonObject?.getString("PenyakitDiriHepatitisFlag").toString()
                            val PenyakitDiriPengobatanTBCFlag = jsonObject?.getString("PenyakitDiriPengobatanTBCFlag").toString()
                            val PenyakitDiriDarahTinggiFlag = jsonObject?.getString("PenyakitDiriDarahTinggiFlag").toString()
                            val PenyakitDiriKencingManisFlag = jsonObject?.getString("PenyakitDiriKencingManisFlag").toString()
                            val PenyakitDiriRawatOperasi = jsonObject?.getString("PenyakitDiriRawatOperasi").toString()
                            val PenyakitDiriRawatInap = jsonObject?.getString("PenyakitDiriRawatInap").toString()
                            val PenyakitDiriPengobatanSaatIni = jsonObject?.getString("PenyakitDiriPengobatanSaatIni").toString()
                            val RiwayatPenyakitDiriLainnya = jsonObject?.getString("RiwayatPenyakitDiriLainnya").toString()


                            // Physical examination fields start here: body measures, vital signs,
                            // both eyes and HariPertamaHaidBerakhir, then complaint and impression
                            // flags. In the cursor reads they begin at index 188 with
                            // LingkarPerut.
                            val LingkarPerut = jsonObject?.getString("LingkarPerut").toString()
                            val LingkarPerutFlag = jsonObject?.getString("LingkarPerutFlag").toString()
                            val BodyMassIndex = jsonObject?.getString("BodyMassIndex").toString()
                            val BodyMassIndexCategory = jsonObject?.getString("BodyMassIndexCategory").toString()
                            val DenyutNadi = jsonObject?.getString("DenyutNadi").toString()
                            val Pernafasan = jsonObject?.getString("Pernafasan").toString()
                            val SuhuTubuh = jsonObject?.getString("SuhuTubuh").toString()
                            val MataKanan = jsonObject?.getString("MataKanan").toString()
                            val MataKiri = jsonObject?.getString("MataKiri").toString()
                            val HariPertamaHaidBerakhir = jsonObject?.getString("HariPertamaHaidBerakhir").toString()
                            val PenggunaanSoftLensSeharihariFlag = jsonObject?.getString("PenggunaanSoftLensSeharihariFlag").toString()
                            val MenggunakanSoftLensKetikaDiperiksaFlag = jsonObject?.getString("MenggunakanSoftLensKetikaDiperiksaFlag").toString()
                            val ButaWarnaFlag = jsonObject?.getString("ButaWarnaFlag").toString()
                            val FluLikeSyndromeFlag = jsonObject?.getString("FluLikeSyndromeFlag").toString()
                            val KeluhanPerutFlag = jsonObject?.getString("KeluhanPerutFlag").toString()
                            val SesakFlag = jsonObject?.getString("SesakFlag").toString()
                            val HaemoroidFlag = jsonObject?.getString("HaemoroidFlag").toString()
                            val KeluhanKulitFlag = jsonObject?.getString("KeluhanKulitFlag").toString()
                            val NyeriDadaFlag = jsonObject?.getString("NyeriDadaFlag").toString()
                            val KeluhanOtotFlag = jsonObject?.getString("KeluhanOtotFlag").toString()
                            val HerniaFlag = jsonObject?.getString("HerniaFlag").toString()
                            val KeluhanLainnyaFlag = jsonObject?.getString("KeluhanLainnyaFlag").toString()
                            val KesanUmumFlag = jsonObject?.getString("KesanUmumFlag").toString()
                            val KesanGiziFlag = jsonObject?.getString("KesanGiziFlag").toString()
                            val KesanKulit = jsonObject?.getString("KesanKulit").toString()
                            val KesanMata = jsonObject?.getString("KesanMata").toString()
                            val KesanSpirometri = jsonObject?.getString("KesanSpirometri").toString()
                            val KesanSpirometriFlag = jsonObject?.getString("KesanSpirometriFlag").toString()
                            val KesanPB = jsonObject?.getString("KesanPB").toString()
                            val KesanPBFlag = jsonObject?.getString("KesanPBFlag").toString()
                            val KesanAudio = jsonObject?.getString("KesanAudio").toString()
                            val KesanAudioFlag = jsonObject?.getString("KesanAudioFlag").toString()
                            // Flags from DaunTelingaFlag through LeherFlag, all read as text.
                            // getAllMcuFromDB reads them back from index 220 to 235.
                            val DaunTelingaFlag = jsonObject?.getString("DaunTelingaFlag").toString()
                            val LubangTelingaFlag = jsonObject?.getString("LubangTelingaFlag").toString()
                            val MembranTymphaniFlag = jsonObject?.getString("MembranTymphaniFlag").toString()
                            val HidungSeptumConchaFlag = jsonObject?.getString("HidungSeptumConchaFlag").toString()
                            val FaringFlag = jsonObject?.getString("FaringFlag").toString()
                            val TonsilFlag = jsonObject?.getString("TonsilFlag").toString()
                            val LidahFlag = jsonObject?.getString("LidahFlag").toString()
                            val GusiFlag = jsonObject?.getString("GusiFlag").toString()
                            val GigiFlag = jsonObject?.getString("GigiFlag").toString()
                            val KarangGigiFlag = jsonObject?.getString("KarangGigiFlag").toString()
                            val GigiBerlubangFlag = jsonObject?.getString("GigiBerlubangFlag").toString()
                            val TambalanGigiFlag = jsonObject?.getString("TambalanGigiFlag").toString()
                            val GigiTanggalFlag = jsonObject?.getString("GigiTanggalFlag").toString()
                            val GigiMiringFlag = jsonObject?.getString("GigiMiringFlag").toString()
                            val RadixFlag = jsonObject?.getString("RadixFlag").toString()
                            val LeherFlag = jsonObject?.getString("LeherFlag").toString()
                            // Thorax examination flags plus a ThoraxLainnya text field, kept apart
                            // from the ThoraxChor group read earlier.
                            val ThoraxBentukFlag = jsonObject?.getString("ThoraxBentukFlag").toString()
                            val ThoraxExpansiFlag = jsonObject?.getString("ThoraxExpansiFlag").toString()
                            val ThoraxPalpasiFlag = jsonObject?.getString("ThoraxPalpasiFlag").toString()
                            val ThoraxPerkusiFlag = jsonObject?.getString("ThoraxPerkusiFlag").toString()
                            val ThoraxAuskultasiFlag = jsonObject?.getString("ThoraxAuskultasiFlag").toString()
                            val ThoraxLainnya = jsonObject?.getString("ThoraxLainnya").toString()
                            // Abdomen flags with an AbdomenLainLain text field. getAllMcuFromDB
                            // reads them from index 242 to 248.
                            val AbdomenBentukFlag = jsonObject?.getString("AbdomenBentukFlag").toString()
                            val AbdomenPalpasiPerkusiFlag = jsonObject?.getString("AbdomenPalpasiPerkusiFlag").toString()
                            val AbdomenHatiFlag = jsonObject?.getString("AbdomenHatiFlag").toString()
                            val AbdomenLimpaFlag = jsonObject?.getString("AbdomenLimpaFlag").toString()
                            val AbdomenGinjalFlag = jsonObject?.getString("AbdomenGinjalFlag").toString()
                            val AbdomenHerniaFlag = jsonObject?.getString("AbdomenHerniaFlag").toString()
                            val AbdomenLainLain = jsonObject?.getString("AbdomenLainLain").toString()
                            // Extremitas flags and text, followed by the neurological group read
                            // the same way.
                            val ExtremitasKelainanTulangFlag = jsonObject?.getString("ExtremitasKelainanTulangFlag").toString()
                            val ExtremitasKelainanOtotFlag = jsonObject?.getString("ExtremitasKelainanOtotFlag").toString()
                            val ExtremitasKelainanJariTanganFlag = jsonObject?.getString("ExtremitasKelainanJariTanganFlag").toString()
                            val ExtremitasKelainanJariKakiFlag = jsonObject?.getString("ExtremitasKelainanJariKakiFlag").toString()
                            val ExtremitasKelainanLainLain = jsonObject?.getString("ExtremitasKelainanLainLain").toString()
                            val NeurologisPemeriksaanFisiologisFlag = jsonObject?.getString("NeurologisPemeriksaanFisiologisFlag").toString()
                            val NeurologisPemeriksaanPatologisFlag = jsonObject?.getString("NeurologisPemeriksaanPatologisFlag").toString()
                            val NeurologisKekuatanMotorFlag = jsonObject?.getString("NeurologisKekuatanMotorFlag").toString()
                            val NeurologisKelainanSyarafPusatFlag = jsonObject?.getString("NeurologisKelainanSyarafPusatFlag").toString()
                            val NeurologisKelainanSyarafTepiFlag = jsonObject?.getString("NeurologisKelainanSyarafTepiFlag").toString()
                            val NeurologisLainLain = jsonObject?.getString("NeurologisLainLain").toString()
                            // Asap is read last. Its two values are the final columns, index 260
                            // and 261, in getAllMcuFromDB.
                            val AsapJamHari = jsonObject?.getString("AsapJamHari").toString()
                            val AsapJumlahTahun = jsonObject?.getString("AsapJumlahTahun").toString()

                            // A fresh McuModel is filled property by property from the locals. It
                            // holds the values exactly as received, without the "^" that the
                            // database copy gets for two hematology values.
                            val item = McuModel()

                            item.id = Id
                            item.tinggibadan = TinggiBadan
                            item.beratbadan = BeratBadan
                            item.kesimpulanHematologi = KesimpulanHematologi
                            item.kesimpulanUrin = KesimpulanUrin
                            item.kesimpulanFungsiHati = KesimpulanFungsiHati
                            item.kesimpulanFungsiLemak = KesimpulanFungsiLemak
                            item.kesimpulanGinjal = KesimpulanGinjal
                            item.kesimpulanGulaDarah = KesimpulanGulaDarah
                            item.kesimpulanThoraxPA = KesimpulanThoraxPA
                            item.kesimpulanECG = KesimpulanECG
                            item.kesimpulanAkhir = KesimpulanAkhir
                            // tahun takes the Int TahunMCU, the only property set here that is not
                            // text.
                            item.tahun = TahunMCU

                            // hematologiLeukosit and hematologiTrombosit receive the plain values
                            // here. Items returned from this call agree with items rebuilt by
                            // getAllMcuFromDB only because the reader strips the "^" again.
                            item.hematologiHemoglobin = HematologiHemoglobin
                            item.hematologiHemoglobinFlag = HematologiHemoglobinFlag
                            item.hematologiEritrosit = HematologiEritrosit
                            item.hematologiHematokrit = HematologiHematokrit
                            item.hematologiHematokritFlag = HematologiHematokritFlag
                            item.hematologiMCV = HematologiMCV
                            item.hematologiMCVFlag = HematologiMCVFlag
                            item.hematologiMCH = HematologiMCH
                            item.hematologiMCHCFlag = HematologiMCHCFlag
                            item.hematologiRDW = HematologiRDW
                            item.hematologiRDWFlag = HematologiRDWFlag
                            item.hematologiLeukosit = HematologiLeukosit
                            item.hematologiLeukositFlag = HematologiLeukositFlag
                            item.hematologiTrombosit = HematologiTrombosit
                            item.hematologiTrombositFlag = HematologiTrombositFlag
                            item.hematologiLajuEndapDarah = HematologiLajuEndapDarah
                            item.hematologiLajuEndapDarahFlag = HematologiLajuEndapDarahFlag
                            item.hematologiEosinofil = HematologiEosinofil
                            item.hematologiEosinofilFlag = HematologiEosinofilFlag
                            item.hematologiBasofil = HematologiBasofil
                            item.hematologiBasofilFlag = HematologiBasofilFlag
                            item.hematologiNeutrofilBatang = HematologiNeutrofilBatang
                            item.hematologiNeutrofilBatangFlag = HematologiNeutrofilBatangFlag
                            item.hematologiNeutrofilSegmen = HematologiNeutrofilSegmen
                            item.hematologiNeutrofilSegmenFlag = HematologiNeutrofilSegmenFlag
                            item.hematologiLimfo = HematologiLimfo
                            item.hematologiLimfoFlag = HematologiLimfoFlag
                            item.hematologiMonosit = HematologiMonosit
                            item.hematologiMonositFlag = HematologiMonositFlag
                            // Urine properties mirror the urine locals one for one.
                            item.urinWarna = UrinWarna
                            item.urinWarnaFlag = UrinWarnaFlag
                            item.urinJernih = UrinJernih
                            item.urinJernihFlag = UrinJernihFlag
                            item.urinBeratJernih = UrinBeratJernih
                            item.urinBeratJernihFlag = UrinBeratJernihFlag
                            item.urinPH = UrinPH
                            item.urinPHFlag = UrinPHFlag
                            item.urinProtein = UrinProtein
                            item.urinProteinFlag = UrinProteinFlag
                            item.urinGlukosa = UrinGlukosa
                            item.urinGlukosaFlag = UrinGlukosaFlag
                            item.urinKeton = UrinKeton
                            item.urinKetonFlag = UrinKetonFlag
                            item.urinBilirubin = UrinBilirubin
                            item.urinBilirubinFlag = UrinBilirubinFlag
                            item.urinUrobilin = UrinUrobilin
                            item.urinUrobilinFlag = UrinUrobilinFlag
                            item.urinNitrit = UrinNitrit
                            item.urinNitritFlag = UrinNitritFlag
                            item.urinDarah = UrinDarah
                            item.urinDarahFlag = UrinDarahFlag
                            item.urinLekosit = UrinLekosit
                            item.urinLekositFlag = UrinLekositFlag
                            item.urinSedimenLekosit = UrinSedimenLekosit
                            item.urinSedimenLekositFlag = UrinSedimenLekositFlag
                            item.urinSedimenEritrosit = UrinSedimenEritrosit
                            item.urinSedimenEritrositFlag = UrinSedimenEritrositFlag
                            item.urinSedimenEpitel = UrinSedimenEpitel
                            item.urinSedimenEpitelFlag = UrinSedimenEpitelFlag
                            item.urinSedimenSilinder = UrinSedimenSilinder
                            item.urinSedimenSilinderFlag = UrinSedimenSilinderFlag
                            item.urinKristal = UrinKristal
                            item.urinKristalFlag = UrinKristalFlag
                            item.urinLainLain = UrinLainLain
                            item.urinLainLainFlag = UrinLainLainFlag
                            // Liver, lipid, kidney and glucose properties, one per local.
                            item.hatiSGOT = HatiSGOT
                            item.hatiSGOTFlag = HatiSGOTFlag
                            item.hatiSGPT = HatiSGPT
                            item.hatiSGPTFlag = HatiSGPTFlag
                            item.lemakCholesterol = LemakCholesterol
                            item.lemakCholesterolFlag = LemakCholesterolFlag
                            item.lemakTrigliserida = LemakTrigliserida
                            item.lemakTrigliseridaFlag = LemakTrigliseridaFlag
                            item.lemakHDL = LemakHDL
                            item.lemakHDLFlag = LemakHDLFlag
                            item.lemakLDLperHDL = LemakLDLperHDL
                            item.lemakLDLperHDLFlag = LemakLDLperHDLFlag
                            item.lemakLDL = LemakLDL
                            item.lemakLDLFlag = LemakLDLFlag
                            item.lemakCholesterolperHDL = LemakCholesterolperHDL
                            item.lemakCholesterolperHDLFlag = LemakCholesterolperHDLFlag
                            item.ginjalUreum = GinjalUreum
                            item.ginjalUreumFlag = GinjalUreumFlag
                            item.ginjalSerumKreatinin = GinjalSerumKreatinin
                            item.ginjalSerumKreatininFlag = GinjalSerumKreatininFlag
                            item.ginjalEGFR = GinjalEGFR
                            item.ginjalEGFRFlag = GinjalEGFRFlag
                            item.ginjalAsamUrat = GinjalAsamUrat
                            item.ginjalAsamUratFlag = GinjalAsamUratFlag
                            item.gulaDarahPuasa = GulaDarahPuasa
                            item.gulaDarahPuasaFlag = GulaDarahPuasaFlag
                            item.gulaDarahNormal = GulaDarahNormal
                            item.gulaDarahNormalFlag = GulaDarahNormalFlag
                            // Thorax and ECG properties, each local assigned once.
                            item.thoraxChor = ThoraxChor
                            item.thoraxSinusDanDiaphragma = ThoraxSinusDanDiaphragma
                            item.thoraxPulmo = ThoraxPulmo
                            item.thoraxKesan = ThoraxKesan
                            item.thoraxPAFlag = ThoraxPAFlag
                            item.eCGIrama = ECGIrama
                            item.eCGExis = ECGExis
                            item.eCGRotation = ECGRotation
                            item.eCGAtrialRate = ECGAtrialRate
                            item.eCGVentricularRate = ECGVentricularRate
                            item.eCGPRInterval = ECGPRInterval
                            item.eCGQRSInterval = ECGQRSInterval
                            item.eCGQTInterval = ECGQTInterval
                            item.eCGGelombangP = ECGGelombangP
                            item.eCGGelombangQ = ECGGelombangQ
                            item.eCGGelombangR = ECGGelombangR
                            item.eCGGelombangS = ECGGelombangS
                            item.eCGGelombangST = ECGGelombangST
                            item.eCGGelombangT = ECGGelombangT
                            item.eCGGelombangU = ECGGelombangU
                            item.eCGKelainanIrama = ECGKelainanIrama
                            item.eCGKesan = ECGKesan
                            item.eCGSaran = ECGSaran
                            // The out-of-group fields are assigned in the same order they were
                            // read.
                            item.saranMCU = SaranMCU
                            item.tekananDarahSistole = TekananDarahSistole
                            item.tekananDarahDiastole = TekananDarahDiastole
                            item.hematologiEritrositFlag = HematologiEritrositFlag
                            item.hematologiMCHFlag = HematologiMCHFlag
                            item.hematologiMCHC = HematologiMCHC
                            item.eCGFlag = ECGFlag
                            // Exposure pairs are copied as read. No hours or years value is
                            // converted or range-checked.
                            item.bisingJamHari = BisingJamHari
                            item.bisingJumlahTahun = BisingJumlahTahun
                            item.getaranJamHari = GetaranJamHari
                            item.getaranJumlahTahun = GetaranJumlahTahun
                            item.debuJamHari = DebuJamHari
                            item.debuJumlahTahun = DebuJumlahTahun
                            item.zatKimiaJamHari = ZatKimiaJamHari
                            item.zatKimiaJumlahTahun = ZatKimiaJumlahTahun
                            item.panasJamHari = PanasJamHari
                            item.panasJumlahTahun = PanasJumlahTahun
                            item.monitorKomputerJamHari = MonitorKomputerJamHari
                            item.monitorKomputerJumlahTahun = MonitorKomputerJumlahTahun
                            item.gerakanBerulangJamHari = GerakanBerulangJamHari
                            item.gerakanBerulangJumlahTahun = GerakanBerulangJumlahTahun
                            item.mendorongMenarikJamHari = MendorongMenarikJamHari
                            item.mendorongMenarikJumlahTahun = MendorongMenarikJumlahTahun
                            item.angkatBeban25KGTanpaAlatJamHari = AngkatBeban25KGTanpaAlatJamHari
                            item.angkatBeban25KGTanpaAlatJumlahTahun = AngkatBeban25KGTanpaAlatJumlahTahun
                            // Accident history and habits, copied as text.
                            item.jatuhDariKetinggian = JatuhDariKetinggian
                            item.tersayatBendaTajam = TersayatBendaTajam
                            item.tersengatListrik = TersengatListrik
                            item.terbakar = Terbakar
                            item.terbentur = Terbentur
                            item.terpilinTerguling = TerpilinTerguling
                            item.tergores = Tergores
                            item.terkilir = Terkilir
                            item.tertiban = Tertiban
                            item.tertusuk = Tertusuk
                            item.terpotong = Terpotong
                            item.kemasukkanBendaAsing = KemasukkanBendaAsing
                            item.kebiasaanOlahragaDalamSeminggu = KebiasaanOlahragaDalamSeminggu
                            item.kebiasaanMerokokDalamSehari = KebiasaanMerokokDalamSehari
                            item.kebiasaanMinumAlkoholDalamSehari = KebiasaanMinumAlkoholDalamSehari
                            item.kebiasaanMinumKopiDalamSehari = KebiasaanMinumKopiDalamSehari
                            // Family and personal history flags and free-text fields.
                            item.penyakitKeluargaJantungFlag = PenyakitKeluargaJantungFlag
                            item.penyakitKeluargaDarahTinggiFlag = PenyakitKeluargaDarahTinggiFlag
                            item.penyakitKeluargaKencingManisFlag = PenyakitKeluargaKencingManisFlag
                            item.penyakitKeluargaStrokeFlag = PenyakitKeluargaStrokeFlag
                            item.penyakitKeluargaParuParuMenahunAsmaTBCFlag = PenyakitKeluargaParuParuMenahunAsmaTBCFlag
                            item.penyakitKeluargaKankerTumorFlag = PenyakitKeluargaKankerTumorFlag
                            item.penyakitKeluargaGangguanJiwaFlag = PenyakitKeluargaGangguanJiwaFlag
                            item.penyakitKeluargaGinjalFlag = PenyakitKeluargaGinjalFlag
                            item.penyakitKeluargaSaluranCernaFlag = PenyakitKeluargaSaluranCernaFlag
                            item.riwayatPenyakitKeluargaLainnya = RiwayatPenyakitKeluargaLainnya
                            item.penyakitDiriHepatitisFlag = PenyakitDiriHepatitisFlag
                            item.penyakitDiriPengobatanTBCFlag = PenyakitDiriPengobatanTBCFlag
                            item.penyakitDiriDarahTinggiFlag = PenyakitDiriDarahTinggiFlag
                            item.penyakitDiriKencingManisFlag = PenyakitDiriKencingManisFlag
                            item.penyakitDiriRawatOperasi = PenyakitDiriRawatOperasi
                            item.penyakitDiriRawatInap = PenyakitDiriRawatInap
                            item.penyakitDiriPengobatanSaatIni = PenyakitDiriPengobatanSaatIni
                            item.riwayatPenyakitDiriLainnya = RiwayatPenyakitDiriLainnya
                            // Physical examination properties, copied as received.
                            item.lingkarPerut = LingkarPerut
                            item.lingkarPerutFlag = LingkarPerutFlag
                            item.bodyMassIndex = BodyMassIndex
                            item.bodyMassIndexCategory = BodyMassIndexCategory
                            item.denyutNadi = DenyutNadi
                            item.pernafasan = Pernafasan
                            item.suhuTubuh = SuhuTubuh
                            item.mataKanan = MataKanan
                            item.mataKiri = MataKiri
                            item.hariPertamaHaidBerakhir = HariPertamaHaidBerakhir
                            item.penggunaanSoftLensSeharihariFlag = PenggunaanSoftLensSeharihariFlag
                            item.menggunakanSoftLensKetikaDiperiksaFlag = MenggunakanSoftLensKetikaDiperiksaFlag
                            item.butaWarnaFlag = ButaWarnaFlag
                            item.fluLikeSyndromeFlag = FluLikeSyndromeFlag
                            item.keluhanPerutFlag = KeluhanPerutFlag
                            item.sesakFlag = SesakFlag
                            item.haemoroidFlag = HaemoroidFlag
                            item.keluhanKulitFlag = KeluhanKulitFlag
                            item.nyeriDadaFlag = NyeriDadaFlag
                            item.keluhanOtotFlag = KeluhanOtotFlag
                            item.herniaFlag = HerniaFlag
                            item.keluhanLainnyaFlag = KeluhanLainnyaFlag
                            item.kesanUmumFlag = KesanUmumFlag
                            item.kesanGiziFlag = KesanGiziFlag
                            item.kesanKulit = KesanKulit
                            item.kesanMata = KesanMata
                            item.kesanSpirometri = KesanSpirometri
                            item.kesanSpirometriFlag = KesanSpirometriFlag
                            item.kesanPB = KesanPB
                            item.kesanPBFlag = KesanPBFlag
                            item.kesanAudio = KesanAudio
                            item.kesanAudioFlag = KesanAudioFlag
                            // Flags from DaunTelingaFlag through LeherFlag.
                            item.daunTelingaFlag = DaunTelingaFlag
                            item.lubangTelingaFlag = LubangTelingaFlag
                            item.membranTymphaniFlag = MembranTymphaniFlag
                            item.hidungSeptumConchaFlag = HidungSeptumConchaFlag
                            item.faringFlag = FaringFlag
                            item.tonsilFlag = TonsilFlag
                            item.lidahFlag = LidahFlag
                            item.gusiFlag = GusiFlag
                            item.gigiFlag = GigiFlag
                            item.karangGigiFlag = KarangGigiFlag
                            item.gigiBerlubangFlag = GigiBerlubangFlag
                            item.tambalanGigiFlag = TambalanGigiFlag
                            item.gigiTanggalFlag = GigiTanggalFlag
                            item.gigiMiringFlag = GigiMiringFlag
                            item.radixFlag = RadixFlag
                            item.leherFlag = LeherFlag
                            item.thoraxBentukFlag = ThoraxBentukFlag
                            item.thoraxExpansiFlag = ThoraxExpansiFlag
                            item.thoraxPalpasiFlag = ThoraxPalpasiFlag
                            item.thoraxPerkusiFlag = ThoraxPerkusiFlag
                            item.thoraxAuskultasiFlag = ThoraxAuskultasiFlag
                            item.thoraxLainnya = ThoraxLainnya
                            // Abdomen, extremitas and neurological properties, ending with the
                            // Asap pair.
                            item.abdomenBentukFlag = AbdomenBentukFlag
                            item.abdomenPalpasiPerkusiFlag = AbdomenPalpasiPerkusiFlag
                            item.abdomenHatiFlag = AbdomenHatiFlag
                            item.abdomenLimpaFlag = AbdomenLimpaFlag
                            item.abdomenGinjalFlag = AbdomenGinjalFlag
                            item.abdomenHerniaFlag = AbdomenHerniaFlag
                            item.abdomenLainLain = AbdomenLainLain
                            item.extremitasKelainanTulangFlag = ExtremitasKelainanTulangFlag
                            item.extremitasKelainanOtotFlag = ExtremitasKelainanOtotFlag
                            item.extremitasKelainanJariTanganFlag = ExtremitasKelainanJariTanganFlag
                            item.extremitasKelainanJariKakiFlag = ExtremitasKelainanJariKakiFlag
                            item.extremitasKelainanLainLain = ExtremitasKelainanLainLain
                            item.neurologisPemeriksaanFisiologisFlag = NeurologisPemeriksaanFisiologisFlag
                            item.neurologisPemeriksaanPatologisFlag = NeurologisPemeriksaanPatologisFlag
                            item.neurologisKekuatanMotorFlag = NeurologisKekuatanMotorFlag
                            item.neurologisKelainanSyarafPusatFlag = NeurologisKelainanSyarafPusatFlag
                            item.neurologisKelainanSyarafTepiFlag = NeurologisKelainanSyarafTepiFlag
                            item.neurologisLainLain = NeurologisLainLain
                            item.asapJamHari = AsapJamHari
                            item.asapJumlahTahun = AsapJumlahTahun

                            // The item joins the returned list before the database write. A record
                            // whose write fails is still returned to the caller, but
                            // getAllMcuFromDB will not find it.
                            list.add(item)

                            // The ContentValues keys are mcu column names and must match them
                            // exactly. A key with no column makes insert fail;
                            // SQLiteDatabase.insert reports that by logging and returning -1
                            // rather than throwing. The same key makes update throw into the catch
                            // below. The put order does not matter to SQLite.
                            val mcuData = ContentValues()

                            // ID is stored as text, like every other field except TahunMCU.
                            mcuData.put("ID", Id)
                            mcuData.put("TinggiBadan", TinggiBadan)
                            mcuData.put("BeratBadan", BeratBadan)
                            mcuData.put("KesimpulanHematologi", KesimpulanHematologi)
                            mcuData.put("KesimpulanUrin", KesimpulanUrin)
                            mcuData.put("KesimpulanFungsiHati", KesimpulanFungsiHati)
                            mcuData.put("KesimpulanFungsiLemak", KesimpulanFungsiLemak)
                            mcuData.put("KesimpulanGinjal", KesimpulanGinjal)


                            mcuData.put("KesimpulanGulaDarah", KesimpulanGulaDarah)
                            mcuData.put("KesimpulanThoraxPA", KesimpulanThoraxPA)
                            mcuData.put("KesimpulanECG", KesimpulanECG)
                            mcuData.put("KesimpulanAkhir", KesimpulanAkhir)
                            // TahunMCU is put as an Int, the value that both the count query and
                            // the update's WHERE clause compare against.
                            mcuData.put("TahunMCU", TahunMCU)

                            mcuData.put("HematologiHemoglobin", HematologiHemoglobin)
                            mcuData.put("HematologiHemoglobinFlag", HematologiHemoglobinFlag)
                            mcuData.put("HematologiEritrosit", HematologiEritrosit)
                            mcuData.put("HematologiHematokrit", HematologiHematokrit)
                            mcuData.put("HematologiHematokritFlag", HematologiHematokritFlag)
                            mcuData.put("HematologiMCV", HematologiMCV)
                            mcuData.put("HematologiMCVFlag", HematologiMCVFlag)
                            mcuData.put("HematologiMCH", HematologiMCH)
                            mcuData.put("HematologiMCHCFlag", HematologiMCHCFlag)
                            mcuData.put("HematologiRDW", HematologiRDW)
                            mcuData.put("HematologiRDWFlag", HematologiRDWFlag)
                            // A "^" is appended to HematologiLeukosit before storing, so "7.2" is
                            // stored as "7.2^". getAllMcuFromDB reads this column through
                            // getStringfromSQL, which removes every "^" and gives "7.2" back. A
                            // plain getString read would keep the marker.
                            mcuData.put("HematologiLeukosit", HematologiLeukosit+"^")
                            mcuData.put("HematologiLeukositFlag", HematologiLeukositFlag)
                            // HematologiTrombosit gets the same "^" suffix and is stripped the
                            // same way on read. Any other column written with a "^" would need
                            // getStringfromSQL on read too.
                            mcuData.put("HematologiTrombosit", HematologiTrombosit+"^")
                            mcuData.put("HematologiTrombositFlag", HematologiTrombositFlag)
                            mcuData.put("HematologiLajuEndapDarah", HematologiLajuEndapDarah)
                            mcuData.put("HematologiLajuEndapDarahFlag", HematologiLajuEndapDarahFlag)
                            mcuData.put("HematologiEosinofil", HematologiEosinofil)
                            mcuData.put("HematologiEosinofilFlag", HematologiEosinofilFlag)
                            mcuData.put("HematologiBasofil", HematologiBasofil)
                            mcuData.put("HematologiBasofilFlag", HematologiBasofilFlag)
                            mcuData.put("HematologiNeutrofilBatang", HematologiNeutrofilBatang)
                            mcuData.put("HematologiNeutrofilBatangFlag", HematologiNeutrofilBatangFlag)
                            mcuData.put("HematologiNeutrofilSegmen", HematologiNeutrofilSegmen)
                            mcuData.put("HematologiNeutrofilSegmenFlag", HematologiNeutrofilSegmenFlag)
                            mcuData.put("HematologiLimfo", HematologiLimfo)
                            mcuData.put("HematologiLimfoFlag", HematologiLimfoFlag)
                            mcuData.put("HematologiMonosit", HematologiMonosit)
                            mcuData.put("HematologiMonositFlag", HematologiMonositFlag)

                            // Urine columns, one key per local, named as the service names them.
                            mcuData.put("UrinWarna", UrinWarna)
                            mcuData.put("UrinWarnaFlag", UrinWarnaFlag)
                            mcuData.put("UrinJernih", UrinJernih)
                            mcuData.put("UrinJernihFlag", UrinJernihFlag)
                            mcuData.put("UrinBeratJernih", UrinBeratJernih)
                            mcuData.put("UrinBeratJernihFlag", UrinBeratJernihFlag)
                            mcuData.put("UrinPH", UrinPH)
                            mcuData.put("UrinPHFlag", UrinPHFlag)
                            mcuData.put("UrinProtein", UrinProtein)
                            mcuData.put("UrinProteinFlag", UrinProteinFlag)
                            mcuData.put("UrinGlukosa", UrinGlukosa)
                            mcuData.put("UrinGlukosaFlag", UrinGlukosaFlag)
                            mcuData.put("UrinKeton", UrinKeton)
                            mcuData.put("UrinKetonFlag", UrinKetonFlag)
                            mcuData.put("UrinBilirubin", UrinBilirubin)
                            mcuData.put("UrinBilirubinFlag", UrinBilirubinFlag)
                            mcuData.put("UrinUrobilin", UrinUrobilin)
                            mcuData.put("UrinUrobilinFlag", UrinUrobilinFlag)
                            mcuData.put("UrinNitrit", UrinNitrit)
                            mcuData.put("UrinNitritFlag", UrinNitritFlag)
                            mcuData.put("UrinDarah", UrinDarah)
                            mcuData.put("UrinDarahFlag", UrinDarahFlag)
                            mcuData.put("UrinLekosit", UrinLekosit)
                            mcuData.put("UrinLekositFlag", UrinLekositFlag)
                            mcuData.put("UrinSedimenLekosit", UrinSedimenLekosit)
                            mcuData.put("UrinSedimenLekositFlag", UrinSedimenLekositFlag)
                            mcuData.put("UrinSedimenEritrosit", UrinSedimenEritrosit)
                            mcuData.put("UrinSedimenEritrositFlag", UrinSedimenEritrositFlag)
                            mcuData.put("UrinSedimenEpitel", UrinSedimenEpitel)
                            mcuData.put("UrinSedimenEpitelFlag", UrinSedimenEpitelFlag)
                            mcuData.put("UrinSedimenSilinder", UrinSedimenSilinder)
                            mcuData.put("UrinSedimenSilinderFlag", UrinSedimenSilinderFlag)
                            mcuData.put("UrinKristal", UrinKristal)
                            mcuData.put("UrinKristalFlag", UrinKristalFlag)
                            mcuData.put("UrinLainLain", UrinLainLain)
                            mcuData.put("UrinLainLainFlag", UrinLainLainFlag)

                            // Liver, lipid, kidney, glucose and thorax columns.
                            mcuData.put("HatiSGOT", HatiSGOT)
                            mcuData.put("HatiSGOTFlag", HatiSGOTFlag)
                            mcuData.put("HatiSGPT", HatiSGPT)
                            mcuData.put("HatiSGPTFlag", HatiSGPTFlag)
                            mcuData.put("LemakCholesterol", LemakCholesterol)
                            mcuData.put("LemakCholesterolFlag", LemakCholesterolFlag)
                            mcuData.put("LemakTrigliserida", LemakTrigliserida)
                            mcuData.put("LemakTrigliseridaFlag", LemakTrigliseridaFlag)
                            mcuData.put("LemakHDL", LemakHDL)
                            mcuData.put("LemakHDLFlag", LemakHDLFlag)
                            mcuData.put("LemakLDLperHDL", LemakLDLperHDL)
                            mcuData.put("LemakLDLperHDLFlag", LemakLDLperHDLFlag)
                            mcuData.put("LemakLDL", LemakLDL)
                            mcuData.put("LemakLDLFlag", LemakLDLFlag)
                            mcuData.put("LemakCholesterolperHDL", LemakCholesterolperHDL)
                            mcuData.put("LemakCholesterolperHDLFlag", LemakCholesterolperHDLFlag)
                            mcuData.put("GinjalUreum", GinjalUreum)
                            mcuData.put("GinjalUreumFlag", GinjalUreumFlag)
                            mcuData.put("GinjalSerumKreatinin", GinjalSerumKreatinin)
                            mcuData.put("GinjalSerumKreatininFlag", GinjalSerumKreatininFlag)
                            mcuData.put("GinjalEGFR", GinjalEGFR)
                            mcuData.put("GinjalEGFRFlag", GinjalEGFRFlag)
                            mcuData.put("GinjalAsamUrat", GinjalAsamUrat)
                            mcuData.put("GinjalAsamUratFlag", GinjalAsamUratFlag)
                            mcuData.put("GulaDarahPuasa", GulaDarahPuasa)
                            mcuData.put("GulaDarahPuasaFlag", GulaDarahPuasaFlag)
                            mcuData.put("GulaDarahNormal", GulaDarahNormal)
                            mcuData.put("GulaDarahNormalFlag", GulaDarahNormalFlag)
                            mcuData.put("ThoraxChor", ThoraxChor)
                            mcuData.put("ThoraxSinusDanDiaphragma", ThoraxSinusDanDiaphragma)
                            mcuData.put("ThoraxPulmo", ThoraxPulmo)
                            mcuData.put("ThoraxKesan", ThoraxKesan)
                            mcuData.put("ThoraxPAFlag", ThoraxPAFlag)

                            // ECG columns.
                            mcuData.put("ECGIrama", ECGIrama)
                            mcuData.put("ECGExis", ECGExis)
                            mcuData.put("ECGRotation", ECGRotation)
                            mcuData.put("ECGAtrialRate", ECGAtrialRate)
                            mcuData.put("ECGVentricularRate", ECGVentricularRate)
                            mcuData.put("ECGPRInterval", ECGPRInterval)
                            mcuData.put("ECGQRSInterval", ECGQRSInterval)
                            mcuData.put("ECGQTInterval", ECGQTInterval)
                            mcuData.put("ECGGelombangP", ECGGelombangP)
                            mcuData.put("ECGGelombangQ", ECGGelombangQ)
                            mcuData.put("ECGGelombangR", ECGGelombangR)
                            mcuData.put("ECGGelombangS", ECGGelombangS)
                            mcuData.put("ECGGelombangST", ECGGelombangST)
                            mcuData.put("ECGGelombangT", ECGGelombangT)
                            mcuData.put("ECGGelombangU", ECGGelombangU)
                            mcuData.put("ECGKelainanIrama", ECGKelainanIrama)
                            mcuData.put("ECGKesan", ECGKesan)
                            mcuData.put("ECGSaran", ECGSaran)

                            // The out-of-group fields. As columns they sit between ECGSaran and
                            // BisingJamHari in the order getAllMcuFromDB reads.
                            mcuData.put("SaranMCU", SaranMCU)
                            mcuData.put("TekananDarahSistole", TekananDarahSistole)
                            mcuData.put("TekananDarahDiastole", TekananDarahDiastole)
                            mcuData.put("HematologiEritrositFlag", HematologiEritrositFlag)
                            mcuData.put("HematologiMCHFlag", HematologiMCHFlag)
                            mcuData.put("HematologiMCHC", HematologiMCHC)
                            mcuData.put("ECGFlag", ECGFlag)
                            // Exposure hours and years columns.
                            mcuData.put("BisingJamHari", BisingJamHari)
                            mcuData.put("BisingJumlahTahun", BisingJumlahTahun)
                            mcuData.put("GetaranJamHari", GetaranJamHari)
                            mcuData.put("GetaranJumlahTahun", GetaranJumlahTahun)
                            mcuData.put("DebuJamHari", DebuJamHari)
                            mcuData.put("DebuJumlahTahun", DebuJumlahTahun)
                            mcuData.put("ZatKimiaJamHari", ZatKimiaJamHari)
                            mcuData.put("ZatKimiaJumlahTahun", ZatKimiaJumlahTahun)
                            mcuData.put("PanasJamHari", PanasJamHari)
                            mcuData.put("PanasJumlahTahun", PanasJumlahTahun)
                            mcuData.put("MonitorKomputerJamHari", MonitorKomputerJamHari)
                            mcuData.put("MonitorKomputerJumlahTahun", MonitorKomputerJumlahTahun)
                            mcuData.put("GerakanBerulangJamHari", GerakanBerulangJamHari)
                            mcuData.put("GerakanBerulangJumlahTahun", GerakanBerulangJumlahTahun)
                            mcuData.put("MendorongMenarikJamHari", MendorongMenarikJamHari)
                            mcuData.put("MendorongMenarikJumlahTahun", MendorongMenarikJumlahTahun)
                            mcuData.put("AngkatBeban25KGTanpaAlatJamHari", AngkatBeban25KGTanpaAlatJamHari)
                            mcuData.put("AngkatBeban25KGTanpaAlatJumlahTahun", AngkatBeban25KGTanpaAlatJumlahTahun)
                            // Accident history and habit columns.
                            mcuData.put("JatuhDariKetinggian", JatuhDariKetinggian)
                            mcuData.put("TersayatBendaTajam", TersayatBendaTajam)
                            mcuData.put("TersengatListrik", TersengatListrik)
                            mcuData.put("Terbakar", Terbakar)
                            mcuData.put("Terbentur", Terbentur)
                            mcuData.put("TerpilinTerguling", TerpilinTerguling)
                            mcuData.put("Tergores", Tergores)
                            mcuData.put("Terkilir", Terkilir)
                            mcuData.put("Tertiban", Tertiban)
                            mcuData.put("Tertusuk", Tertusuk)
                            mcuData.put("Terpotong", Terpotong)
                            mcuData.put("KemasukkanBendaAsing", KemasukkanBendaAsing)
                            mcuData.put("KebiasaanOlahragaDalamSeminggu", KebiasaanOlahragaDalamSeminggu)
                            mcuData.put("KebiasaanMerokokDalamSehari", KebiasaanMerokokDalamSehari)
                            mcuData.put("KebiasaanMinumAlkoholDalamSehari", KebiasaanMinumAlkoholDalamSehari)
                            mcuData.put("KebiasaanMinumKopiDalamSehari", KebiasaanMinumKopiDalamSehari)
                            // Family history columns, then personal history, which ends the block
                            // read back up to index 187.
                            mcuData.put("PenyakitKeluargaJantungFlag", PenyakitKeluargaJantungFlag)
                            mcuData.put("PenyakitKeluargaDarahTinggiFlag", PenyakitKeluargaDarahTinggiFlag)
                            mcuData.put("PenyakitKeluargaKencingManisFlag", PenyakitKeluargaKencingManisFlag)
                            mcuData.put("PenyakitKeluargaStrokeFlag", PenyakitKeluargaStrokeFlag)
                            mcuData.put("PenyakitKeluargaParuParuMenahunAsmaTBCFlag", PenyakitKeluargaParuParuMenahunAsmaTBCFlag)
                            mcuData.put("PenyakitKeluargaKankerTumorFlag", PenyakitKeluargaKankerTumorFlag)
                            mcuData.put("PenyakitKeluargaGangguanJiwaFlag", PenyakitKeluargaGangguanJiwaFlag)
                            mcuData.put("PenyakitKeluargaGinjalFlag", PenyakitKeluargaGinjalFlag)
                            mcuData.put("PenyakitKeluargaSaluranCernaFlag", PenyakitKeluargaSaluranCernaFlag)
                            mcuData.put("RiwayatPenyakitKeluargaLainnya", RiwayatPenyakitKeluargaLainnya)
                            mcuData.put("PenyakitDiriHepatitisFlag", PenyakitDiriHepatitisFlag)
                            mcuData.put("PenyakitDiriPengobatanTBCFlag", PenyakitDiriPengobatanTBCFlag)
                            mcuData.put("PenyakitDiriDarahTinggiFlag", PenyakitDiriDarahTinggiFlag)
                            mcuData.put("PenyakitDiriKencingManisFlag", PenyakitDiriKencingManisFlag)
                            mcuData.put("PenyakitDiriRawatOperasi", PenyakitDiriRawatOperasi)
                            mcuData.put("PenyakitDiriRawatInap", PenyakitDiriRawatInap)
                            mcuData.put("PenyakitDiriPengobatanSaatIni", PenyakitDiriPengobatanSaatIni)
                            mcuData.put("RiwayatPenyakitDiriLainnya", RiwayatPenyakitDiriLainnya)


                            // Physical examination columns, read back from index 188.
                            mcuData.put("LingkarPerut", LingkarPerut)
                            mcuData.put("LingkarPerutFlag", LingkarPerutFlag)
                            mcuData.put("BodyMassIndex", BodyMassIndex)
                            mcuData.put("BodyMassIndexCategory", BodyMassIndexCategory)
                            mcuData.put("DenyutNadi", DenyutNadi)
                            mcuData.put("Pernafasan", Pernafasan)
                            mcuData.put("SuhuTubuh", SuhuTubuh)
                            mcuData.put("MataKanan", MataKanan)
                            mcuData.put("MataKiri", MataKiri)
                            mcuData.put("HariPertamaHaidBerakhir", HariPertamaHaidBerakhir)
                            mcuData.put("PenggunaanSoftLensSeharihariFlag", PenggunaanSoftLensSeharihariFlag)
                            mcuData.put("MenggunakanSoftLensKetikaDiperiksaFlag", MenggunakanSoftLensKetikaDiperiksaFlag)
                            mcuData.put("ButaWarnaFlag", ButaWarnaFlag)
                            mcuData.put("FluLikeSyndromeFlag", FluLikeSyndromeFlag)
                            mcuData.put("KeluhanPerutFlag", KeluhanPerutFlag)
                            mcuData.put("SesakFlag", SesakFlag)
                            mcuData.put("HaemoroidFlag", HaemoroidFlag)
                            mcuData.put("KeluhanKulitFlag", KeluhanKulitFlag)
                            mcuData.put("NyeriDadaFlag", NyeriDadaFlag)
                            mcuData.put("KeluhanOtotFlag", KeluhanOtotFlag)
                            mcuData.put("HerniaFlag", HerniaFlag)
                            mcuData.put("KeluhanLainnyaFlag", KeluhanLainnyaFlag)
                            mcuData.put("KesanUmumFlag", KesanUmumFlag)
                            mcuData.put("KesanGiziFlag", KesanGiziFlag)
                            mcuData.put("KesanKulit", KesanKulit)
                            mcuData.put("KesanMata", KesanMata)
                            mcuData.put("KesanSpirometri", KesanSpirometri)
                            mcuData.put("KesanSpirometriFlag", KesanSpirometriFlag)
                            mcuData.put("KesanPB", KesanPB)
                            mcuData.put("KesanPBFlag", KesanPBFlag)
                            mcuData.put("KesanAudio", KesanAudio)
                            mcuData.put("KesanAudioFlag", KesanAudioFlag)
                            // Columns from DaunTelingaFlag through LeherFlag.
                            mcuData.put("DaunTelingaFlag", DaunTelingaFlag)
                            mcuData.put("LubangTelingaFlag", LubangTelingaFlag)
                            mcuData.put("MembranTymphaniFlag", MembranTymphaniFlag)
                            mcuData.put("HidungSeptumConchaFlag", HidungSeptumConchaFlag)
                            mcuData.put("FaringFlag", FaringFlag)
                            mcuData.put("TonsilFlag", TonsilFlag)
                            mcuData.put("LidahFlag", LidahFlag)
                            mcuData.put("GusiFlag", GusiFlag)
                            mcuData.put("GigiFlag", GigiFlag)
                            mcuData.put("KarangGigiFlag", KarangGigiFlag)
                            mcuData.put("GigiBerlubangFlag", GigiBerlubangFlag)
                            mcuData.put("TambalanGigiFlag", TambalanGigiFlag)
                            mcuData.put("GigiTanggalFlag", GigiTanggalFlag)
                            mcuData.put("GigiMiringFlag", GigiMiringFlag)
                            mcuData.put("RadixFlag", RadixFlag)
                            mcuData.put("LeherFlag", LeherFlag)
                            mcuData.put("ThoraxBentukFlag", ThoraxBentukFlag)
                            mcuData.put("ThoraxExpansiFlag", ThoraxExpansiFlag)
                            mcuData.put("ThoraxPalpasiFlag", ThoraxPalpasiFlag)
                            mcuData.put("ThoraxPerkusiFlag", ThoraxPerkusiFlag)
                            mcuData.put("ThoraxAuskultasiFlag", ThoraxAuskultasiFlag)
                            mcuData.put("ThoraxLainnya", ThoraxLainnya)
                            // Abdomen, extremitas and neurological columns.
                            mcuData.put("AbdomenBentukFlag", AbdomenBentukFlag)
                            mcuData.put("AbdomenPalpasiPerkusiFlag", AbdomenPalpasiPerkusiFlag)
                            mcuData.put("AbdomenHatiFlag", AbdomenHatiFlag)
                            mcuData.put("AbdomenLimpaFlag", AbdomenLimpaFlag)
                            mcuData.put("AbdomenGinjalFlag", AbdomenGinjalFlag)
                            mcuData.put("AbdomenHerniaFlag", AbdomenHerniaFlag)
                            mcuData.put("AbdomenLainLain", AbdomenLainLain)
                            mcuData.put("ExtremitasKelainanTulangFlag", ExtremitasKelainanTulangFlag)
                            mcuData.put("ExtremitasKelainanOtotFlag", ExtremitasKelainanOtotFlag)
                            mcuData.put("ExtremitasKelainanJariTanganFlag", ExtremitasKelainanJariTanganFlag)
                            mcuData.put("ExtremitasKelainanJariKakiFlag", ExtremitasKelainanJariKakiFlag)
                            mcuData.put("ExtremitasKelainanLainLain", ExtremitasKelainanLainLain)
                            mcuData.put("NeurologisPemeriksaanFisiologisFlag", NeurologisPemeriksaanFisiologisFlag)
                            mcuData.put("NeurologisPemeriksaanPatologisFlag", NeurologisPemeriksaanPatologisFlag)
                            mcuData.put("NeurologisKekuatanMotorFlag", NeurologisKekuatanMotorFlag)
                            mcuData.put("NeurologisKelainanSyarafPusatFlag", NeurologisKelainanSyarafPusatFlag)
                            mcuData.put("NeurologisKelainanSyarafTepiFlag", NeurologisKelainanSyarafTepiFlag)
                            mcuData.put("NeurologisLainLain", NeurologisLainLain)
                            // The Asap pair ends the row, matching the last two cursor indexes,
                            // 260 and 261.
                            mcuData.put("AsapJamHari", AsapJamHari)
                            mcuData.put("AsapJumlahTahun", AsapJumlahTahun)

                            // Insert the MCU year, or update it when it is already stored
                            val count = getCountSearchResult(context, TahunMCU.toString())
                            // getCountSearchResult has already opened and closed its own helper by
                            // this point. The try covers only the write, so a failed write is
                            // printed and the loop moves to the next record instead of ending the
                            // call.
                            try {
                                // Example: the first time tahun 2020 arrives, count is 0 and the
                                // row is inserted; on a later call count is 1 and the row is
                                // updated. If one response holds two records with the same
                                // TahunMCU, the result is one row holding the second record,
                                // because after the first insert the second record sees count 1.
                                if (count == 0) {
                                   db.insert("mcu", null, mcuData)
                                } else {
                                    // The WHERE clause matches on TahunMCU alone, so the update
                                    // rewrites every stored row with that TahunMCU, ID column
                                    // included.
                                    db.update("mcu", mcuData, "TahunMCU=" + TahunMCU.toString(), null)
                                }

                            } catch (e: Exception) {
                                // The exception is only printed. The item stays in list and the
                                // caller is not told.
                                e.printStackTrace()
                            }
                        }
                    }

                    // ListMCURujukan is required as well. A missing key throws even after all
                    // result records have been stored.
                    val arrayMcuRujukanModel: JSONArray = jsonObj.getJSONArray("ListMCURujukan")
                    // When this array is empty, the delete below does not run. The rujukan rows
                    // from an earlier call stay, while listrujukan for this call stays empty.
                    if (arrayMcuRujukanModel != null && arrayMcuRujukanModel.length() > 0) {
                        db.delete("rujukan", null, null)
                        for (z in 0 until arrayMcuRujukanModel.length()) {
                            // A non-object element makes the cast throw after the delete has
                            // already run. The table is then left holding only the entries
                            // inserted before that element.
                            val jsonObjList: JSONObject? = arrayMcuRujukanModel.get(z) as JSONObject

                            // All six keys must be present, or getString throws JSONException.
                            val Kode = jsonObjList?.getString("Kode").toString()
                            val Nama = jsonObjList?.getString("Nama").toString()
                            val Nilai = jsonObjList?.getString("Nilai").toString()
                            val Satuan = jsonObjList?.getString("Satuan").toString()
                            val Metodologi = jsonObjList?.getString("Metodologi").toString()
                            val NamaKolom = jsonObjList?.getString("NamaKolom").toString()

                            // The constructor order is Kode, Nama, Nilai, Satuan, Metodologi,
                            // NamaKolom. getAllMcuRujukanFromDb reads cursor columns 0 to 5 in
                            // that same order.
                            val itemkategoriMCU = MCURujukan(Kode, Nama, Nilai, Satuan, Metodologi, NamaKolom)

                            // listrujukan holds what this call received, in response order.
                            listrujukan.add(itemkategoriMCU)

                            val mcuData = ContentValues()

                            // Keys must match rujukan column names. The stored rows are cleared
                            // before this loop, so each successful call replaces the reference
                            // set. getAllMcuRujukanFromDb then returns every stored row.
                            mcuData.put("Kode", Kode)
                            mcuData.put("Nama", Nama)
                            mcuData.put("Nilai", Nilai)
                            mcuData.put("Satuan", Satuan)
                            mcuData.put("Metodologi", Metodologi)
                            mcuData.put("NamaKolom", NamaKolom)

                            // Save the MCU reference value
                            db.insert("rujukan", null, mcuData)
                        }
                    }

                    // One McuData wraps both lists, so listdata has exactly one element whenever
                    // the body was non-empty, even when both arrays were empty. A caller reading
                    // element 0 must first handle the empty-body case, where listdata has none.
                    listdata.add(McuData(list, listrujukan))

                }

                // listdata is the value of the Success branch and so of the whole method.
                listdata

            }

            is Result.Failure -> {
                // A failed request, such as a timeout or a connection error, ends in an Exception
                // with a fixed message. The finally block still closes the database, and nothing
                // has been written, since no parsing ran.
                val error = result.error
                throw Exception("Berita tidak ditemukan")
            }
        }
        } finally {
            // db is closed before its helper. Both closes run on every exit from the try,
            // including the throw above.
            db.close()
            antaranwh.close()
        }

    }

    /**
     * Counts mcu rows whose TahunMCU equals id, with its own DatabaseHelper opened and closed
     * inside the call. getAllMcu calls it once per record to choose between insert and update. id
     * is placed into the SQL text as it stands, so it must be a numeric string. getAllMcu passes
     * TahunMCU.toString(), for example "2020".
     */
    @Throws(SQLException::class)
    fun getCountSearchResult(context: Context, id: String): Int {
        var db: SQLiteDatabase? = null

        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.readableDatabase

        // For id "2020" the query reads SELECT count(*) FROM mcu where TahunMCU = 2020. count(*)
        // always yields exactly one row, holding 0 when nothing matches.
        val cursor = db.rawQuery("SELECT count(*) FROM mcu where TahunMCU = $id", null)
        // With that single row, moveToLast lands on it, so getInt(0) reads the count.
        cursor.moveToLast()
        val count = cursor.getInt(0)//return the total count in a variable
        cursor.close()
        db.close()
        antaranwh.close()

        return count
    }

    /**
     * Rebuilds McuModel objects from the stored mcu rows for one tahun, reading every column by
     * position. Returns an empty list when no row has that TahunMCU, for instance before getAllMcu
     * has run for that tahun or after deleteAllMcu. Any exception inside, from opening the
     * database to reading a column, is replaced by an Exception carrying a fixed message.
     */
    @Throws(Exception::class)
    fun getAllMcuFromDB(context: Context, tahun: Int): java.util.ArrayList<McuModel> {
        try {
            var db: SQLiteDatabase? = null
            val databaseHelper = DatabaseHelper(context)
            databaseHelper.openDataBase()
            db = databaseHelper.readableDatabase
            val list = java.util.ArrayList<McuModel>()

            // For tahun 2020 the text is SELECT * FROM  mcu WHERE TahunMCU = '2020'. Because tahun
            // is an Int, only digits and a minus sign can reach the SQL. SELECT * returns columns
            // in table order, and the indexes below depend on that order.
            val query = "SELECT * FROM " + " mcu WHERE " + "TahunMCU" + " = '" + tahun + "'"
            val cursor = db!!.rawQuery(query, null)
            var items: McuModel
            // moveToFirst is false for an empty result, so the loop body never runs and the empty
            // list is returned.
            if (cursor!!.moveToFirst()) {
                do {
                    items = McuModel()

                    // Each index names a table column by position: 0 is ID, 1 and 2 are the body
                    // measures, 3 to 11 the conclusions, and 12 is TahunMCU. Inserting or
                    // reordering a column in the mcu table shifts every later index. The reads
                    // would then put values into the wrong properties without any error, so a
                    // schema change means renumbering this whole block.
                    items.id = cursor.getString(0)
                    items.tinggibadan = cursor.getString(1)
                    items.beratbadan = cursor.getString(2)

                    items.kesimpulanHematologi = cursor.getString(3)
                    items.kesimpulanUrin = cursor.getString(4)
                    items.kesimpulanFungsiHati = cursor.getString(5)
                    items.kesimpulanFungsiLemak = cursor.getString(6)
                    items.kesimpulanGinjal = cursor.getString(7)

                    items.kesimpulanGulaDarah = cursor.getString(8)
                    items.kesimpulanThoraxPA = cursor.getString(9)
                    items.kesimpulanECG = cursor.getString(10)
                    items.kesimpulanAkhir = cursor.getString(11)
                    // TahunMCU is read with getInt, matching the Int that was put when the row was
                    // written.
                    items.tahun = cursor.getInt(12)

                    // Hematology occupies 13 to 41 in the order the values were put, with
                    // HematologiMCHCFlag at 21 right after HematologiMCH.
                    items.hematologiHemoglobin = cursor.getString(13)
                    items.hematologiHemoglobinFlag = cursor.getString(14)
                    items.hematologiEritrosit = cursor.getString(15)
                    items.hematologiHematokrit = cursor.getString(16)
                    items.hematologiHematokritFlag = cursor.getString(17)
                    items.hematologiMCV = cursor.getString(18)
                    items.hematologiMCVFlag = cursor.getString(19)
                    items.hematologiMCH = cursor.getString(20)
                    items.hematologiMCHCFlag = cursor.getString(21)
                    items.hematologiRDW = cursor.getString(22)
                    items.hematologiRDWFlag = cursor.getString(23)
                    // Leukosit and Trombosit go through getStringfromSQL to drop the "^" that
                    // getAllMcu appended, so a stored "250^" comes back as "250".
                    items.hematologiLeukosit = cursor.getStringfromSQL(24)
                    items.hematologiLeukositFlag = cursor.getString(25)
                    items.hematologiTrombosit = cursor.getStringfromSQL(26)
                    items.hematologiTrombositFlag = cursor.getString(27)
                    items.hematologiLajuEndapDarah = cursor.getString(28)
                    items.hematologiLajuEndapDarahFlag = cursor.getString(29)
                    items.hematologiEosinofil = cursor.getString(30)
                    items.hematologiEosinofilFlag = cursor.getString(31)
                    items.hematologiBasofil = cursor.getString(32)
                    items.hematologiBasofilFlag = cursor.getString(33)
                    items.hematologiNeutrofilBatang = cursor.getString(34)
                    items.hematologiNeutrofilBatangFlag = cursor.getString(35)
                    items.hematologiNeutrofilSegmen = cursor.getString(36)
                    items.hematologiNeutrofilSegmenFlag = cursor.getString(37)
                    items.hematologiLimfo = cursor.getString(38)
                    items.hematologiLimfoFlag = cursor.getString(39)
                    items.hematologiMonosit = cursor.getString(40)
                    items.hematologiMonositFlag = cursor.getString(41)
                    // Urine values and flags fill 42 to 77.
                    items.urinWarna = cursor.getString(42)
                    items.urinWarnaFlag = cursor.getString(43)
                    items.urinJernih = cursor.getString(44)
                    items.urinJernihFlag = cursor.getString(45)
                    items.urinBeratJernih = cursor.getString(46)
                    items.urinBeratJernihFlag = cursor.getString(47)
                    items.urinPH = cursor.getString(48)
                    items.urinPHFlag = cursor.getString(49)
                    items.urinProtein = cursor.getString(50)
                    items.urinProteinFlag = cursor.getString(51)
                    items.urinGlukosa = cursor.getString(52)
                    items.urinGlukosaFlag = cursor.getString(53)
                    items.urinKeton = cursor.getString(54)
                    items.urinKetonFlag = cursor.getString(55)
                    items.urinBilirubin = cursor.getString(56)
                    items.urinBilirubinFlag = cursor.getString(57)
                    items.urinUrobilin = cursor.getString(58)
                    items.urinUrobilinFlag = cursor.getString(59)
                    items.urinNitrit = cursor.getString(60)
                    items.urinNitritFlag = cursor.getString(61)
                    items.urinDarah = cursor.getString(62)
                    items.urinDarahFlag = cursor.getString(63)
                    items.urinLekosit = cursor.getString(64)
                    items.urinLekositFlag = cursor.getString(65)
                    items.urinSedimenLekosit = cursor.getString(66)
                    items.urinSedimenLekositFlag = cursor.getString(67)
                    items.urinSedimenEritrosit = cursor.getString(68)
                    items.urinSedimenEritrositFlag = cursor.getString(69)
                    items.urinSedimenEpitel = cursor.getString(70)
                    items.urinSedimenEpitelFlag = cursor.getString(71)
                    items.urinSedimenSilinder = cursor.getString(72)
                    items.urinSedimenSilinderFlag = cursor.getString(73)
                    items.urinKristal = cursor.getString(74)
                    items.urinKristalFlag = cursor.getString(75)
                    items.urinLainLain = cursor.getString(76)
                    items.urinLainLainFlag = cursor.getString(77)
                    // Liver fills 78 to 81, lipids 82 to 93, kidney 94 to 101 and glucose 102 to
                    // 105.
                    items.hatiSGOT = cursor.getString(78)
                    items.hatiSGOTFlag = cursor.getString(79)
                    items.hatiSGPT = cursor.getString(80)
                    items.hatiSGPTFlag = cursor.getString(81)
                    items.lemakCholesterol = cursor.getString(82)
                    items.lemakCholesterolFlag = cursor.getString(83)
                    items.lemakTrigliserida = cursor.getString(84)
                    items.lemakTrigliseridaFlag = cursor.getString(85)
                    items.lemakHDL = cursor.getString(86)
                    items.lemakHDLFlag = cursor.getString(87)
                    items.lemakLDLperHDL = cursor.getString(88)
                    items.lemakLDLperHDLFlag = cursor.getString(89)
                    items.lemakLDL = cursor.getString(90)
                    items.lemakLDLFlag = cursor.getString(91)
                    items.lemakCholesterolperHDL = cursor.getString(92)
                    items.lemakCholesterolperHDLFlag = cursor.getString(93)
                    items.ginjalUreum = cursor.getString(94)
                    items.ginjalUreumFlag = cursor.getString(95)
                    items.ginjalSerumKreatinin = cursor.getString(96)
                    items.ginjalSerumKreatininFlag = cursor.getString(97)
                    items.ginjalEGFR = cursor.getString(98)
                    items.ginjalEGFRFlag = cursor.getString(99)
                    items.ginjalAsamUrat = cursor.getString(100)
                    items.ginjalAsamUratFlag = cursor.getString(101)
                    items.gulaDarahPuasa = cursor.getString(102)
                    items.gulaDarahPuasaFlag = cursor.getString(103)
                    items.gulaDarahNormal = cursor.getString(104)
                    items.gulaDarahNormalFlag = cursor.getString(105)
                    // Thorax fills 106 to 110, then ECG runs from 111 to 128.
                    items.thoraxChor = cursor.getString(106)
                    items.thoraxSinusDanDiaphragma = cursor.getString(107)
                    items.thoraxPulmo = cursor.getString(108)
                    items.thoraxKesan = cursor.getString(109)
                    items.thoraxPAFlag = cursor.getString(110)
                    items.eCGIrama = cursor.getString(111)
                    items.eCGExis = cursor.getString(112)
                    items.eCGRotation = cursor.getString(113)
                    items.eCGAtrialRate = cursor.getString(114)
                    items.eCGVentricularRate = cursor.getString(115)
                    items.eCGPRInterval = cursor.getString(116)
                    items.eCGQRSInterval = cursor.getString(117)
                    items.eCGQTInterval = cursor.getString(118)
                    items.eCGGelombangP = cursor.getString(119)
                    items.eCGGelombangQ = cursor.getString(120)
                    items.eCGGelombangR = cursor.getString(121)
                    items.eCGGelombangS = cursor.getString(122)
                    items.eCGGelombangST = cursor.getString(123)
                    items.eCGGelombangT = cursor.getString(124)
                    items.eCGGelombangU = cursor.getString(125)
                    items.eCGKelainanIrama = cursor.getString(126)
                    items.eCGKesan = cursor.getString(127)
                    items.eCGSaran = cursor.getString(128)
                    // 129 to 135 hold the fields read out of group in getAllMcu: SaranMCU, the two
                    // blood pressure values, HematologiEritrositFlag, HematologiMCHFlag,
                    // HematologiMCHC and ECGFlag.
                    items.saranMCU = cursor.getString(129)
                    items.tekananDarahSistole = cursor.getString(130)
                    items.tekananDarahDiastole = cursor.getString(131)
                    items.hematologiEritrositFlag = cursor.getString(132)
                    items.hematologiMCHFlag = cursor.getString(133)
                    items.hematologiMCHC = cursor.getString(134)
                    items.eCGFlag = cursor.getString(135)
                    // Exposure pairs take 136 to 153, each JamHari value directly before its
                    // JumlahTahun value.
                    items.bisingJamHari = cursor.getString(136)
                    items.bisingJumlahTahun = cursor.getString(137)
                    items.getaranJamHari = cursor.getString(138)
                    items.getaranJumlahTahun = cursor.getString(139)
                    items.debuJamHari = cursor.getString(140)
                    items.debuJumlahTahun = cursor.getString(141)
                    items.zatKimiaJamHari = cursor.getString(142)
                    items.zatKimiaJumlahTahun = cursor.getString(143)
                    items.panasJamHari = cursor.getString(144)
                    items.panasJumlahTahun = cursor.getString(145)
                    items.monitorKomputerJamHari = cursor.getString(146)
                    items.monitorKomputerJumlahTahun = cursor.getString(147)
                    items.gerakanBerulangJamHari = cursor.getString(148)
                    items.gerakanBerulangJumlahTahun = cursor.getString(149)
                    items.mendorongMenarikJamHari = cursor.getString(150)
                    items.mendorongMenarikJumlahTahun = cursor.getString(151)
                    items.angkatBeban25KGTanpaAlatJamHari = cursor.getString(152)
                    items.angkatBeban25KGTanpaAlatJumlahTahun = cursor.getString(153)
                    // Accident history fills 154 to 165 and habits 166 to 169.
                    items.jatuhDariKetinggian = cursor.getString(154)
                    items.tersayatBendaTajam = cursor.getString(155)
                    items.tersengatListrik = cursor.getString(156)
                    items.terbakar = cursor.getString(157)
                    items.terbentur = cursor.getString(158)
                    items.terpilinTerguling = cursor.getString(159)
                    items.tergores = cursor.getString(160)
                    items.terkilir = cursor.getString(161)
                    items.tertiban = cursor.getString(162)
                    items.tertusuk = cursor.getString(163)
                    items.terpotong = cursor.getString(164)
                    items.kemasukkanBendaAsing = cursor.getString(165)
                    items.kebiasaanOlahragaDalamSeminggu = cursor.getString(166)
                    items.kebiasaanMerokokDalamSehari = cursor.getString(167)
                    items.kebiasaanMinumAlkoholDalamSehari = cursor.getString(168)
                    items.kebiasaanMinumKopiDalamSehari = cursor.getString(169)
                    // Family history fills 170 to 179 and personal history 180 to 187.
                    items.penyakitKeluargaJantungFlag = cursor.getString(170)
                    items.penyakitKeluargaDarahTinggiFlag = cursor.getString(171)
                    items.penyakitKeluargaKencingManisFlag = cursor.getString(172)
                    items.penyakitKeluargaStrokeFlag = cursor.getString(173)
                    items.penyakitKeluargaParuParuMenahunAsmaTBCFlag = cursor.getString(174)
                    items.penyakitKeluargaKankerTumorFlag = cursor.getString(175)
                    items.penyakitKeluargaGangguanJiwaFlag = cursor.getString(176)
                    items.penyakitKeluargaGinjalFlag = cursor.getString(177)
                    items.penyakitKeluargaSaluranCernaFlag = cursor.getString(178)
                    items.riwayatPenyakitKeluargaLainnya = cursor.getString(179)
                    items.penyakitDiriHepatitisFlag = cursor.getString(180)
                    items.penyakitDiriPengobatanTBCFlag = cursor.getString(181)
                    items.penyakitDiriDarahTinggiFlag = cursor.getString(182)
                    items.penyakitDiriKencingManisFlag = cursor.getString(183)
                    items.penyakitDiriRawatOperasi = cursor.getString(184)
                    items.penyakitDiriRawatInap = cursor.getString(185)
                    items.penyakitDiriPengobatanSaatIni = cursor.getString(186)
                    items.riwayatPenyakitDiriLainnya = cursor.getString(187)


                    // Physical examination resumes at 188 and runs to KesanAudioFlag at 219.
                    items.lingkarPerut = cursor.getString(188)
                    items.lingkarPerutFlag = cursor.getString(189)
                    items.bodyMassIndex = cursor.getString(190)
                    items.bodyMassIndexCategory = cursor.getString(191)
                    items.denyutNadi = cursor.getString(192)
                    items.pernafasan = cursor.getString(193)
                    items.suhuTubuh = cursor.getString(194)
                    items.mataKanan = cursor.getString(195)
                    items.mataKiri = cursor.getString(196)
                    items.hariPertamaHaidBerakhir = cursor.getString(197)
                    items.penggunaanSoftLensSeharihariFlag = cursor.getString(198)
                    items.menggunakanSoftLensKetikaDiperiksaFlag = cursor.getString(199)
                    items.butaWarnaFlag = cursor.getString(200)
                    items.fluLikeSyndromeFlag = cursor.getString(201)
                    items.keluhanPerutFlag = cursor.getString(202)
                    items.sesakFlag = cursor.getString(203)
                    items.haemoroidFlag = cursor.getString(204)
                    items.keluhanKulitFlag = cursor.getString(205)
                    items.nyeriDadaFlag = cursor.getString(206)
                    items.keluhanOtotFlag = cursor.getString(207)
                    items.herniaFlag = cursor.getString(208)
                    items.keluhanLainnyaFlag = cursor.getString(209)
                    items.kesanUmumFlag = cursor.getString(210)
                    items.kesanGiziFlag = cursor.getString(211)
                    items.kesanKulit = cursor.getString(212)
                    items.kesanMata = cursor.getString(213)
                    items.kesanSpirometri = cursor.getString(214)
                    items.kesanSpirometriFlag = cursor.getString(215)
                    items.kesanPB = cursor.getString(216)
                    items.kesanPBFlag = cursor.getString(217)
                    items.kesanAudio = cursor.getString(218)
                    items.kesanAudioFlag = cursor.getString(219)
                    // Flags from DaunTelingaFlag run from 220 up to LeherFlag at 235.
                    items.daunTelingaFlag = cursor.getString(220)
                    items.lubangTelingaFlag = cursor.getString(221)
                    items.membranTymphaniFlag = cursor.getString(222)
                    items.hidungSeptumConchaFlag = cursor.getString(223)
                    items.faringFlag = cursor.getString(224)
                    items.tonsilFlag = cursor.getString(225)
                    items.lidahFlag = cursor.getString(226)
                    items.gusiFlag = cursor.getString(227)
                    items.gigiFlag = cursor.getString(228)
                    items.karangGigiFlag = cursor.getString(229)
                    items.gigiBerlubangFlag = cursor.getString(230)
                    items.tambalanGigiFlag = cursor.getString(231)
                    items.gigiTanggalFlag = cursor.getString(232)
                    items.gigiMiringFlag = cursor.getString(233)
                    items.radixFlag = cursor.getString(234)
                    items.leherFlag = cursor.getString(235)
                    // Thorax examination fills 236 to 241, ending with the ThoraxLainnya text.
                    items.thoraxBentukFlag = cursor.getString(236)
                    items.thoraxExpansiFlag = cursor.getString(237)
                    items.thoraxPalpasiFlag = cursor.getString(238)
                    items.thoraxPerkusiFlag = cursor.getString(239)
                    items.thoraxAuskultasiFlag = cursor.getString(240)
                    items.thoraxLainnya = cursor.getString(241)
                    // Abdomen fills 242 to 248, extremitas 249 to 253 and neurological 254 to 259.
                    items.abdomenBentukFlag = cursor.getString(242)
                    items.abdomenPalpasiPerkusiFlag = cursor.getString(243)
                    items.abdomenHatiFlag = cursor.getString(244)
                    items.abdomenLimpaFlag = cursor.getString(245)
                    items.abdomenGinjalFlag = cursor.getString(246)
                    items.abdomenHerniaFlag = cursor.getString(247)
                    items.abdomenLainLain = cursor.getString(248)
                    items.extremitasKelainanTulangFlag = cursor.getString(249)
                    items.extremitasKelainanOtotFlag = cursor.getString(250)
                    items.extremitasKelainanJariTanganFlag = cursor.getString(251)
                    items.extremitasKelainanJariKakiFlag = cursor.getString(252)
                    items.extremitasKelainanLainLain = cursor.getString(253)
                    items.neurologisPemeriksaanFisiologisFlag = cursor.getString(254)
                    items.neurologisPemeriksaanPatologisFlag = cursor.getString(255)
                    items.neurologisKekuatanMotorFlag = cursor.getString(256)
                    items.neurologisKelainanSyarafPusatFlag = cursor.getString(257)
                    items.neurologisKelainanSyarafTepiFlag = cursor.getString(258)
                    items.neurologisLainLain = cursor.getString(259)
                    // Asap is the last pair, at 260 and 261, so the mcu table needs at least 262
                    // columns for these reads to succeed. An index past the end throws, and the
                    // catch turns that into the fixed-message Exception.
                    items.asapJamHari = cursor.getString(260)
                    items.asapJumlahTahun = cursor.getString(261)


                    // One McuModel is added per matching row. Usually there is at most one, since
                    // getAllMcu updates instead of inserting once a TahunMCU is stored.
                    list.add(items)
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            databaseHelper.close()
            return list
        } catch (e: Exception) {
            // Every failure becomes the same Exception with a fixed message, and the original
            // exception is not attached as its cause. That includes a database that cannot be
            // opened, a failing query and an out-of-range column index.
            throw Exception("Berita tidak ditemukan")
        }

    }


    /**
     * Counts rujukan rows with the given Kode through a bound argument, so any text, quotes
     * included, is matched literally. It follows the same open, count, close pattern as
     * getCountSearchResult. getAllMcu does not use it, because it clears the rujukan table and
     * inserts every entry instead.
     */
    @Throws(SQLException::class)
    fun getCountSearchResultRujukan(context: Context, Kode: String): Int {
        var db: SQLiteDatabase? = null

        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.readableDatabase

        // For Kode "HB" this counts rows where Kode equals 'HB'. count(*) returns one row even
        // when nothing matches, giving 0.
        val cursor = db.rawQuery("SELECT count(*) FROM rujukan where Kode = ?", arrayOf(Kode))
        cursor.moveToLast()
        val count = cursor.getInt(0)//return the total count in a variable
        cursor.close()
        db.close()
        antaranwh.close()

        return count
    }

    /**
     * Builds one MCURujukan per rujukan row with no filter and no ORDER BY, so the order is
     * whatever SQLite returns. An empty table gives an empty list. The rows come from the latest
     * getAllMcu call whose ListMCURujukan was non-empty.
     */
    @Throws(SQLException::class)
    fun getAllMcuRujukanFromDb(context: Context): ArrayList<MCURujukan> {
        var db: SQLiteDatabase? = null
        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.readableDatabase
        val list = ArrayList<MCURujukan>()

        val query = "SELECT * FROM " + " rujukan "
        val cursor = db!!.rawQuery(query, null)
        var items: MCURujukan
        if (cursor!!.moveToFirst()) {
            do {
                // Columns 0 to 5 are taken as Kode, Nama, Nilai, Satuan, Metodologi and NamaKolom.
                // This assumes the rujukan table has those columns first and in that order.
                items = MCURujukan(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5))
                list.add(items)

            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        antaranwh.close()

        return list
    }

    /**
     * Removes the mcu rows for every tahun and leaves rujukan untouched. Until getAllMcu stores
     * data again, getAllMcuFromDB returns an empty list for any tahun.
     */
    fun deleteAllMcu(context: Context) {
        var db: SQLiteDatabase? = null
        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.writableDatabase
        // execSQL runs the DELETE with no WHERE clause and returns nothing, so the number of
        // removed rows is not known here.
        db!!.execSQL("DELETE FROM mcu")
        db.close()
    }
}

// Reads a column as text with every "^" removed
fun Cursor.getStringfromSQL (columnInt : Int) : String {
    // Example: a stored "5.1^" gives "5.1", and a value with no "^" comes back unchanged.
    val value = getString(columnInt)
    return value.replace("^", "")
}
