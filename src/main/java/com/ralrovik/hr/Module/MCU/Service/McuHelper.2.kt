package com.ralrovik.hr.Module.MCU.Service

import android.content.ContentValues
import android.content.Context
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
 * Fetches MCU results for the user in settings from the web service, caches them in the local
 * SQLite tables mcu and rujukan, and reads them back from those tables. Every method builds its
 * own DatabaseHelper, so no database handle is shared between methods.
 */
class McuHelper {

    /**
     * Makes a blocking network call and then writes to the database, so it must run off the main
     * thread. Besides the declared exceptions, a failed request throws a plain Exception from the
     * Failure branch.
     */
    @Throws(UnsupportedEncodingException::class, SQLException::class, JSONException::class)
    fun getAllMcu(context: Context, tahun: Int): java.util.ArrayList<McuData> {
        // One writable handle is held for the whole parse. getCountSearchResult opens and closes a
        // second helper for each record while this one stays open.
        var db: SQLiteDatabase? = null
        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.writableDatabase

        // list collects one McuModel per ListMCUResult element in response order, including
        // records whose database write failed. listrujukan collects one MCURujukan per
        // ListMCURujukan element.
        val list = java.util.ArrayList<McuModel>()
        var listrujukan = java.util.ArrayList<MCURujukan>()
        val listdata = java.util.ArrayList<McuData>()


        // A fresh FuelManager is created for each call, so removing interceptors below affects
        // only this request.
        val manager = FuelManager()
        // With the manager's default response interceptors removed, the response reaches
        // responseJson without the manager's own response processing.
        manager.removeAllResponseInterceptors()
        val url = GlobalVariable.WebServiceUrls().WebServiceUrlGetPegawaiMCUResult
        // The body is form-encoded, so nrp is URL-encoded: "12 34" is sent as vnrp=12+34. tahun is
        // an Int, so its digits need no encoding.
        var postData = "vnrp=" + URLEncoder.encode(settings.nrp, "UTF-8")
        postData += "&tahun=$tahun"
        val requestBody = postData
        // responseJson() with no handler blocks the calling thread until a response arrives or a
        // timeout from Constants expires. The Cookie header carries settings.fedAuth as the
        // session for this request.
        val result = FuelJson(manager.request(Method.POST, url).header("Cookie" to settings.fedAuth).timeout(Constants.Constant().timeout).timeoutRead(Constants.Constant().timeoutRead).body(requestBody).responseJson()).result

        // The when is the method's return value: the list on success, an exception on failure.
        return when (result) {

            is Result.Success -> {
                val data = result.value

                // An empty body skips parsing and every database write, and the Success branch
                // then yields an empty list.
                if (data.content != "") {
                    // obj() parses the whole body as one JSON object. A body that is an array or
                    // not JSON throws JSONException here, before anything is written.
                    val jsonObj = data.obj()

                    // A missing ListMCUResult key throws JSONException. An empty array skips the
                    // loop and leaves the mcu table as it was.
                    val arrayMcuModel: JSONArray = jsonObj.getJSONArray("ListMCUResult")
                    if (arrayMcuModel != null && arrayMcuModel.length() > 0) {
                        for (i in 0 until arrayMcuModel.length()) {
                            // Each element must be a JSON object, otherwise the cast throws
                            // ClassCastException. After the cast jsonObject is non-null, so every
                            // read below either returns a string or throws.
                            val jsonObject = arrayMcuModel.get(i) as JSONObject

                            // getString throws JSONException when a key is absent. One missing
                            // field therefore ends the whole call, and later records are not
                            // processed. Records already written to mcu in earlier iterations stay
                            // stored. Numeric JSON values come back as their text form.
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
                            // TahunMCU is read as an int and is the only field used as a key. It
                            // decides between insert and update below, and getAllMcuFromDB filters
                            // on it. A value that is not numeric throws JSONException and ends the
                            // call.
                            val TahunMCU = jsonObject.getInt("TahunMCU")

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
                            val ThoraxChor = jsonObject?.getString("ThoraxChor").toString()
                            val ThoraxSinusDanDiaphragma = jsonObject?.getString("ThoraxSinusDanDiaphragma").toString()
                            val ThoraxPulmo = jsonObject?.getString("ThoraxPulmo").toString()
                            val ThoraxKesan = jsonObject?.getString("ThoraxKesan").toString()
                            val ThoraxPAFlag = jsonObject?.getString("ThoraxPAFlag").toString()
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
                            val SaranMCU = jsonObject?.getString("SaranMCU").toString()
                            val TekananDarahSistole = jsonObject?.getString("TekananDarahSistole").toString()
                            val TekananDarahDiastole = jsonObject?.getString("TekananDarahDiastole").toString()
                            val HematologiEritrositFlag = jsonObject?.getString("HematologiEritrositFlag").toString()
                            val HematologiMCHFlag = jsonObject?.getString("HematologiMCHFlag").toString()
                            val HematologiMCHC = jsonObject?.getString("HematologiMCHC").toString()
                            val ECGFlag = jsonObject?.getString("ECGFlag").toString()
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
                            val KebiasaanOlahragaDalamSeminggu = jsonObject?.getString("KebiasaanOlahragaDalamSeminggu").toString()
                            val KebiasaanMerokokDalamSehari = jsonObject?.getString("KebiasaanMerokokDalamSehari").toString()
                            val KebiasaanMinumAlkoholDalamSehari = jsonObject?.getString("KebiasaanMinumAlkoholDalamSehari").toString()
                            val KebiasaanMinumKopiDalamSehari = jsonObject?.getString("KebiasaanMinumKopiDalamSehari").toString()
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
                            val PenyakitDiriHepatitisFlag = jsonObject?.getString("PenyakitDiriHepatitisFlag").toString()
                            val PenyakitDiriPengobatanTBCFlag = jsonObject?.getString("PenyakitDiriPengobatanTBCFlag").toString()
                            val PenyakitDiriDarahTinggiFlag = jsonObject?.getString("PenyakitDiriDarahTinggiFlag").toString()
                            val PenyakitDiriKencingManisFlag = jsonObject?.getString("PenyakitDiriKencingManisFlag").toString()
                            val PenyakitDiriRawatOperasi = jsonObject?.getString("PenyakitDiriRawatOperasi").toString()
                            val PenyakitDiriRawatInap = jsonObject?.getString("PenyakitDiriRawatInap").toString()
                            val PenyakitDiriPengobatanSaatIni = jsonObject?.getString("PenyakitDiriPengobatanSaatIni").toString()
                            val RiwayatPenyakitDiriLainnya = jsonObject?.getString("RiwayatPenyakitDiriLainnya").toString()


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
                            val ThoraxBentukFlag = jsonObject?.getString("ThoraxBentukFlag").toString()
                            val ThoraxExpansiFlag = jsonObject?.getString("ThoraxExpansiFlag").toString()
                            val ThoraxPalpasiFlag = jsonObject?.getString("ThoraxPalpasiFlag").toString()
                            val ThoraxPerkusiFlag = jsonObject?.getString("ThoraxPerkusiFlag").toString()
                            val ThoraxAuskultasiFlag = jsonObject?.getString("ThoraxAuskultasiFlag").toString()
                            val ThoraxLainnya = jsonObject?.getString("ThoraxLainnya").toString()
                            val AbdomenBentukFlag = jsonObject?.getString("AbdomenBentukFlag").toString()
                            val AbdomenPalpasiPerkusiFlag = jsonObject?.getString("AbdomenPalpasiPerkusiFlag").toString()
                            val AbdomenHatiFlag = jsonObject?.getString("AbdomenHatiFlag").toString()
                            val AbdomenLimpaFlag = jsonObject?.getString("AbdomenLimpaFlag").toString()
                            val AbdomenGinjalFlag = jsonObject?.getString("AbdomenGinjalFlag").toString()
                            val AbdomenHerniaFlag = jsonObject?.getString("AbdomenHerniaFlag").toString()
                            val AbdomenLainLain = jsonObject?.getString("AbdomenLainLain").toString()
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
                            val AsapJamHari = jsonObject?.getString("AsapJamHari").toString()
                            val AsapJumlahTahun = jsonObject?.getString("AsapJumlahTahun").toString()

                            // Each field lives in three places that must stay in step: the setter
                            // here, the ContentValues key below, and the positional cursor read in
                            // getAllMcuFromDB. A new field needs all three, and its cursor index
                            // must match its place in the mcu table.
                            val item = McuModel()

                            item.setId(Id)
                            item.setTinggibadan(TinggiBadan)
                            item.setBeratbadan(BeratBadan)
                            item.setKesimpulanHematologi(KesimpulanHematologi)
                            item.setKesimpulanUrin(KesimpulanUrin)
                            item.setKesimpulanFungsiHati(KesimpulanFungsiHati)
                            item.setKesimpulanFungsiLemak(KesimpulanFungsiLemak)
                            item.setKesimpulanGinjal(KesimpulanGinjal)
                            item.setKesimpulanGulaDarah(KesimpulanGulaDarah)
                            item.setKesimpulanThoraxPA(KesimpulanThoraxPA)
                            item.setKesimpulanECG(KesimpulanECG)
                            item.setKesimpulanAkhir(KesimpulanAkhir)
                            item.setTahun(TahunMCU)

                            item.setHematologiHemoglobin(HematologiHemoglobin)
                            item.setHematologiHemoglobinFlag(HematologiHemoglobinFlag)
                            item.setHematologiEritrosit(HematologiEritrosit)
                            item.setHematologiHematokrit(HematologiHematokrit)
                            item.setHematologiHematokritFlag(HematologiHematokritFlag)
                            item.setHematologiMCV(HematologiMCV)
                            item.setHematologiMCVFlag(HematologiMCVFlag)
                            item.setHematologiMCH(HematologiMCH)
                            item.setHematologiMCHCFlag(HematologiMCHCFlag)
                            item.setHematologiRDW(HematologiRDW)
                            item.setHematologiRDWFlag(HematologiRDWFlag)
                            item.setHematologiLeukosit(HematologiLeukosit)
                            item.setHematologiLeukositFlag(HematologiLeukositFlag)
                            item.setHematologiTrombosit(HematologiTrombosit)
                            item.setHematologiTrombositFlag(HematologiTrombositFlag)
                            item.setHematologiLajuEndapDarah(HematologiLajuEndapDarah)
                            item.setHematologiLajuEndapDarahFlag(HematologiLajuEndapDarahFlag)
                            item.setHematologiEosinofil(HematologiEosinofil)
                            item.setHematologiEosinofilFlag(HematologiEosinofilFlag)
                            item.setHematologiBasofil(HematologiBasofil)
                            item.setHematologiBasofilFlag(HematologiBasofilFlag)
                            item.setHematologiNeutrofilBatang(HematologiNeutrofilBatang)
                            item.setHematologiNeutrofilBatangFlag(HematologiNeutrofilBatangFlag)
                            item.setHematologiNeutrofilSegmen(HematologiNeutrofilSegmen)
                            item.setHematologiNeutrofilSegmenFlag(HematologiNeutrofilSegmenFlag)
                            item.setHematologiLimfo(HematologiLimfo)
                            item.setHematologiLimfoFlag(HematologiLimfoFlag)
                            item.setHematologiMonosit(HematologiMonosit)
                            item.setHematologiMonositFlag(HematologiMonositFlag)
                            item.setUrinWarna(UrinWarna)
                            item.setUrinWarnaFlag(UrinWarnaFlag)
                            item.setUrinJernih(UrinJernih)
                            item.setUrinJernihFlag(UrinJernihFlag)
                            item.setUrinBeratJernih(UrinBeratJernih)
                            item.setUrinBeratJernihFlag(UrinBeratJernihFlag)
                            item.setUrinPH(UrinPH)
                            item.setUrinPHFlag(UrinPHFlag)
                            item.setUrinProtein(UrinProtein)
                            item.setUrinProteinFlag(UrinProteinFlag)
                            item.setUrinGlukosa(UrinGlukosa)
                            item.setUrinGlukosaFlag(UrinGlukosaFlag)
                            item.setUrinKeton(UrinKeton)
                            item.setUrinKetonFlag(UrinKetonFlag)
                            item.setUrinBilirubin(UrinBilirubin)
                            item.setUrinBilirubinFlag(UrinBilirubinFlag)
                            item.setUrinUrobilin(UrinUrobilin)
                            item.setUrinUrobilinFlag(UrinUrobilinFlag)
                            item.setUrinNitrit(UrinNitrit)
                            item.setUrinNitritFlag(UrinNitritFlag)
                            item.setUrinDarah(UrinDarah)
                            item.setUrinDarahFlag(UrinDarahFlag)
                            item.setUrinLekosit(UrinLekosit)
                            item.setUrinLekositFlag(UrinLekositFlag)
                            item.setUrinSedimenLekosit(UrinSedimenLekosit)
                            item.setUrinSedimenLekositFlag(UrinSedimenLekositFlag)
                            item.setUrinSedimenEritrosit(UrinSedimenEritrosit)
                            item.setUrinSedimenEritrositFlag(UrinSedimenEritrositFlag)
                            item.setUrinSedimenEpitel(UrinSedimenEpitel)
                            item.setUrinSedimenEpitelFlag(UrinSedimenEpitelFlag)
                            item.setUrinSedimenSilinder(UrinSedimenSilinder)
                            item.setUrinSedimenSilinderFlag(UrinSedimenSilinderFlag)
                            item.setUrinKristal(UrinKristal)
                            item.setUrinKristalFlag(UrinKristalFlag)
                            item.setUrinLainLain(UrinLainLain)
                            item.setUrinLainLainFlag(UrinLainLainFlag)
                            item.setHatiSGOT(HatiSGOT)
                            item.setHatiSGOTFlag(HatiSGOTFlag)
                            item.setHatiSGPT(HatiSGPT)
                            item.setHatiSGPTFlag(HatiSGPTFlag)
                            item.setLemakCholesterol(LemakCholesterol)
                            item.setLemakCholesterolFlag(LemakCholesterolFlag)
                            item.setLemakTrigliserida(LemakTrigliserida)
                            item.setLemakTrigliseridaFlag(LemakTrigliseridaFlag)
                            item.setLemakHDL(LemakHDL)
                            item.setLemakHDLFlag(LemakHDLFlag)
                            item.setLemakLDLperHDL(LemakLDLperHDL)
                            item.setLemakLDLperHDLFlag(LemakLDLperHDLFlag)
                            item.setLemakLDL(LemakLDL)
                            item.setLemakLDLFlag(LemakLDLFlag)
                            item.setLemakCholesterolperHDL(LemakCholesterolperHDL)
                            item.setLemakCholesterolperHDLFlag(LemakCholesterolperHDLFlag)
                            item.setGinjalUreum(GinjalUreum)
                            item.setGinjalUreumFlag(GinjalUreumFlag)
                            item.setGinjalSerumKreatinin(GinjalSerumKreatinin)
                            item.setGinjalSerumKreatininFlag(GinjalSerumKreatininFlag)
                            item.setGinjalEGFR(GinjalEGFR)
                            item.setGinjalEGFRFlag(GinjalEGFRFlag)
                            item.setGinjalAsamUrat(GinjalAsamUrat)
                            item.setGinjalAsamUratFlag(GinjalAsamUratFlag)
                            item.setGulaDarahPuasa(GulaDarahPuasa)
                            item.setGulaDarahPuasaFlag(GulaDarahPuasaFlag)
                            item.setGulaDarahNormal(GulaDarahNormal)
                            item.setGulaDarahNormalFlag(GulaDarahNormalFlag)
                            item.setThoraxChor(ThoraxChor)
                            item.setThoraxSinusDanDiaphragma(ThoraxSinusDanDiaphragma)
                            item.setThoraxPulmo(ThoraxPulmo)
                            item.setThoraxKesan(ThoraxKesan)
                            item.setThoraxPAFlag(ThoraxPAFlag)
                            item.setECGIrama(ECGIrama)
                            item.setECGExis(ECGExis)
                            item.setECGRotation(ECGRotation)
                            item.setECGAtrialRate(ECGAtrialRate)
                            item.setECGVentricularRate(ECGVentricularRate)
                            item.setECGPRInterval(ECGPRInterval)
                            item.setECGQRSInterval(ECGQRSInterval)
                            item.setECGQTInterval(ECGQTInterval)
                            item.setECGGelombangP(ECGGelombangP)
                            item.setECGGelombangQ(ECGGelombangQ)
                            item.setECGGelombangR(ECGGelombangR)
                            item.setECGGelombangS(ECGGelombangS)
                            item.setECGGelombangST(ECGGelombangST)
                            item.setECGGelombangT(ECGGelombangT)
                            item.setECGGelombangU(ECGGelombangU)
                            item.setECGKelainanIrama(ECGKelainanIrama)
                            item.setECGKesan(ECGKesan)
                            item.setECGSaran(ECGSaran)
                            item.setSaranMCU(SaranMCU)
                            item.setTekananDarahSistole(TekananDarahSistole)
                            item.setTekananDarahDiastole(TekananDarahDiastole)
                            item.setHematologiEritrositFlag(HematologiEritrositFlag)
                            item.setHematologiMCHFlag(HematologiMCHFlag)
                            item.setHematologiMCHC(HematologiMCHC)
                            item.setECGFlag(ECGFlag)
                            item.setBisingJamHari(BisingJamHari)
                            item.setBisingJumlahTahun(BisingJumlahTahun)
                            item.setGetaranJamHari(GetaranJamHari)
                            item.setGetaranJumlahTahun(GetaranJumlahTahun)
                            item.setDebuJamHari(DebuJamHari)
                            item.setDebuJumlahTahun(DebuJumlahTahun)
                            item.setZatKimiaJamHari(ZatKimiaJamHari)
                            item.setZatKimiaJumlahTahun(ZatKimiaJumlahTahun)
                            item.setPanasJamHari(PanasJamHari)
                            item.setPanasJumlahTahun(PanasJumlahTahun)
                            item.setMonitorKomputerJamHari(MonitorKomputerJamHari)
                            item.setMonitorKomputerJumlahTahun(MonitorKomputerJumlahTahun)
                            item.setGerakanBerulangJamHari(GerakanBerulangJamHari)
                            item.setGerakanBerulangJumlahTahun(GerakanBerulangJumlahTahun)
                            item.setMendorongMenarikJamHari(MendorongMenarikJamHari)
                            item.setMendorongMenarikJumlahTahun(MendorongMenarikJumlahTahun)
                            item.setAngkatBeban25KGTanpaAlatJamHari(AngkatBeban25KGTanpaAlatJamHari)
                            item.setAngkatBeban25KGTanpaAlatJumlahTahun(AngkatBeban25KGTanpaAlatJumlahTahun)
                            item.setJatuhDariKetinggian(JatuhDariKetinggian)
                            item.setTersayatBendaTajam(TersayatBendaTajam)
                            item.setTersengatListrik(TersengatListrik)
                            item.setTerbakar(Terbakar)
                            item.setTerbentur(Terbentur)
                            item.setTerpilinTerguling(TerpilinTerguling)
                            item.setTergores(Tergores)
                            item.setTerkilir(Terkilir)
                            item.setTertiban(Tertiban)
                            item.setTertusuk(Tertusuk)
                            item.setTerpotong(Terpotong)
                            item.setKemasukkanBendaAsing(KemasukkanBendaAsing)
                            item.setKebiasaanOlahragaDalamSeminggu(KebiasaanOlahragaDalamSeminggu)
                            item.setKebiasaanMerokokDalamSehari(KebiasaanMerokokDalamSehari)
                            item.setKebiasaanMinumAlkoholDalamSehari(KebiasaanMinumAlkoholDalamSehari)
                            item.setKebiasaanMinumKopiDalamSehari(KebiasaanMinumKopiDalamSehari)
                            item.setPenyakitKeluargaJantungFlag(PenyakitKeluargaJantungFlag)
                            item.setPenyakitKeluargaDarahTinggiFlag(PenyakitKeluargaDarahTinggiFlag)
                            item.setPenyakitKeluargaKencingManisFlag(PenyakitKeluargaKencingManisFlag)
                            item.setPenyakitKeluargaStrokeFlag(PenyakitKeluargaStrokeFlag)
                            item.setPenyakitKeluargaParuParuMenahunAsmaTBCFlag(PenyakitKeluargaParuParuMenahunAsmaTBCFlag)
                            item.setPenyakitKeluargaKankerTumorFlag(PenyakitKeluargaKankerTumorFlag)
                            item.setPenyakitKeluargaGangguanJiwaFlag(PenyakitKeluargaGangguanJiwaFlag)
                            item.setPenyakitKeluargaGinjalFlag(PenyakitKeluargaGinjalFlag)
                            item.setPenyakitKeluargaSaluranCernaFlag(PenyakitKeluargaSaluranCernaFlag)
                            item.setRiwayatPenyakitKeluargaLainnya(RiwayatPenyakitKeluargaLainnya)
                            item.setPenyakitDiriHepatitisFlag(PenyakitDiriHepatitisFlag)
                            item.setPenyakitDiriPengobatanTBCFlag(PenyakitDiriPengobatanTBCFlag)
                            item.setPenyakitDiriDarahTinggiFlag(PenyakitDiriDarahTinggiFlag)
                            item.setPenyakitDiriKencingManisFlag(PenyakitDiriKencingManisFlag)
                            item.setPenyakitDiriRawatOperasi(PenyakitDiriRawatOperasi)
                            item.setPenyakitDiriRawatInap(PenyakitDiriRawatInap)
                            item.setPenyakitDiriPengobatanSaatIni(PenyakitDiriPengobatanSaatIni)
                            item.setRiwayatPenyakitDiriLainnya(RiwayatPenyakitDiriLainnya)
                            item.setLingkarPerut(LingkarPerut)
                            item.setLingkarPerutFlag(LingkarPerutFlag)
                            item.setBodyMassIndex(BodyMassIndex)
                            item.setBodyMassIndexCategory(BodyMassIndexCategory)
                            item.setDenyutNadi(DenyutNadi)
                            item.setPernafasan(Pernafasan)
                            item.setSuhuTubuh(SuhuTubuh)
                            item.setMataKanan(MataKanan)
                            item.setMataKiri(MataKiri)
                            item.setHariPertamaHaidBerakhir(HariPertamaHaidBerakhir)
                            item.setPenggunaanSoftLensSeharihariFlag(PenggunaanSoftLensSeharihariFlag)
                            item.setMenggunakanSoftLensKetikaDiperiksaFlag(MenggunakanSoftLensKetikaDiperiksaFlag)
                            item.setButaWarnaFlag(ButaWarnaFlag)
                            item.setFluLikeSyndromeFlag(FluLikeSyndromeFlag)
                            item.setKeluhanPerutFlag(KeluhanPerutFlag)
                            item.setSesakFlag(SesakFlag)
                            item.setHaemoroidFlag(HaemoroidFlag)
                            item.setKeluhanKulitFlag(KeluhanKulitFlag)
                            item.setNyeriDadaFlag(NyeriDadaFlag)
                            item.setKeluhanOtotFlag(KeluhanOtotFlag)
                            item.setHerniaFlag(HerniaFlag)
                            item.setKeluhanLainnyaFlag(KeluhanLainnyaFlag)
                            item.setKesanUmumFlag(KesanUmumFlag)
                            item.setKesanGiziFlag(KesanGiziFlag)
                            item.setKesanKulit(KesanKulit)
                            item.setKesanMata(KesanMata)
                            item.setKesanSpirometri(KesanSpirometri)
                            item.setKesanSpirometriFlag(KesanSpirometriFlag)
                            item.setKesanPB(KesanPB)
                            item.setKesanPBFlag(KesanPBFlag)
                            item.setKesanAudio(KesanAudio)
                            item.setKesanAudioFlag(KesanAudioFlag)
                            item.setDaunTelingaFlag(DaunTelingaFlag)
                            item.setLubangTelingaFlag(LubangTelingaFlag)
                            item.setMembranTymphaniFlag(MembranTymphaniFlag)
                            item.setHidungSeptumConchaFlag(HidungSeptumConchaFlag)
                            item.setFaringFlag(FaringFlag)
                            item.setTonsilFlag(TonsilFlag)
                            item.setLidahFlag(LidahFlag)
                            item.setGusiFlag(GusiFlag)
                            item.setGigiFlag(GigiFlag)
                            item.setKarangGigiFlag(KarangGigiFlag)
                            item.setGigiBerlubangFlag(GigiBerlubangFlag)
                            item.setTambalanGigiFlag(TambalanGigiFlag)
                            item.setGigiTanggalFlag(GigiTanggalFlag)
                            item.setGigiMiringFlag(GigiMiringFlag)
                            item.setRadixFlag(RadixFlag)
                            item.setLeherFlag(LeherFlag)
                            item.setThoraxBentukFlag(ThoraxBentukFlag)
                            item.setThoraxExpansiFlag(ThoraxExpansiFlag)
                            item.setThoraxPalpasiFlag(ThoraxPalpasiFlag)
                            item.setThoraxPerkusiFlag(ThoraxPerkusiFlag)
                            item.setThoraxAuskultasiFlag(ThoraxAuskultasiFlag)
                            item.setThoraxLainnya(ThoraxLainnya)
                            item.setAbdomenBentukFlag(AbdomenBentukFlag)
                            item.setAbdomenPalpasiPerkusiFlag(AbdomenPalpasiPerkusiFlag)
                            item.setAbdomenHatiFlag(AbdomenHatiFlag)
                            item.setAbdomenLimpaFlag(AbdomenLimpaFlag)
                            item.setAbdomenGinjalFlag(AbdomenGinjalFlag)
                            item.setAbdomenHerniaFlag(AbdomenHerniaFlag)
                            item.setAbdomenLainLain(AbdomenLainLain)
                            item.setExtremitasKelainanTulangFlag(ExtremitasKelainanTulangFlag)
                            item.setExtremitasKelainanOtotFlag(ExtremitasKelainanOtotFlag)
                            item.setExtremitasKelainanJariTanganFlag(ExtremitasKelainanJariTanganFlag)
                            item.setExtremitasKelainanJariKakiFlag(ExtremitasKelainanJariKakiFlag)
                            item.setExtremitasKelainanLainLain(ExtremitasKelainanLainLain)
                            item.setNeurologisPemeriksaanFisiologisFlag(NeurologisPemeriksaanFisiologisFlag)
                            item.setNeurologisPemeriksaanPatologisFlag(NeurologisPemeriksaanPatologisFlag)
                            item.setNeurologisKekuatanMotorFlag(NeurologisKekuatanMotorFlag)
                            item.setNeurologisKelainanSyarafPusatFlag(NeurologisKelainanSyarafPusatFlag)
                            item.setNeurologisKelainanSyarafTepiFlag(NeurologisKelainanSyarafTepiFlag)
                            item.setNeurologisLainLain(NeurologisLainLain)
                            item.setAsapJamHari(AsapJamHari)
                            item.setAsapJumlahTahun(AsapJumlahTahun)

                            // The model is added before its database write, so it is returned even
                            // when that write fails.
                            list.add(item)

                            // Keys must match mcu column names. For a key with no matching column,
                            // insert returns -1 and update throws, and the update failure is
                            // caught and printed below. Key order here does not matter; only the
                            // table's column order matters, for getAllMcuFromDB.
                            val mcuData = ContentValues()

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
                            // TahunMCU is stored as an Integer, the same value the update clause
                            // and getCountSearchResult compare against.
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
                            // Leukosit and Trombosit are cached with a trailing "^", while the
                            // McuModel built above holds them without it. A value of "8.5" is
                            // returned in the list as "8.5" but stored in mcu as "8.5^". Their
                            // flag columns are stored unchanged.
                            mcuData.put("HematologiLeukosit", HematologiLeukosit+"^")
                            mcuData.put("HematologiLeukositFlag", HematologiLeukositFlag)
                            // Trombosit gets the same "^" suffix as Leukosit just above. Any new
                            // reader of the mcu table has to handle both columns the way
                            // getAllMcuFromDB does.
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
                            mcuData.put("UrinUrobilin ", UrinUrobilin)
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

                            mcuData.put("SaranMCU", SaranMCU)
                            mcuData.put("TekananDarahSistole", TekananDarahSistole)
                            mcuData.put("TekananDarahDiastole", TekananDarahDiastole)
                            mcuData.put("HematologiEritrositFlag", HematologiEritrositFlag)
                            mcuData.put("HematologiMCHFlag", HematologiMCHFlag)
                            mcuData.put("HematologiMCHC", HematologiMCHC)
                            mcuData.put("ECGFlag", ECGFlag)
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
                            mcuData.put("AsapJamHari", AsapJamHari)
                            mcuData.put("AsapJumlahTahun", AsapJumlahTahun)

                            // Insert the MCU year, or update it when it is already stored
                            val count = getCountSearchResult(context, TahunMCU.toString())
                            // A failed write for one record is printed and skipped, and the loop
                            // moves on to the next record. Nothing runs in a transaction, so
                            // writes already made in this call stay. count comes from a separate
                            // helper opened and closed just before this point.
                            try {
                                if (count == 0) {
                                   // This year has no row yet. SQLiteDatabase.insert reports a
                                   // failure by returning -1 rather than throwing, so such a
                                   // failure never reaches the catch below.
                                   db.insert("mcu", null, mcuData)
                                } else {
                                    // The where clause matches on the year alone, so every row of
                                    // that year is overwritten with this record. If ListMCUResult
                                    // holds two records with the same TahunMCU, the first is
                                    // inserted and the second overwrites it. The table then keeps
                                    // one row while the returned list holds both.
                                    db.update("mcu", mcuData, "TahunMCU=" + TahunMCU.toString(), null)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // This array is read only after every mcu write is done. A missing
                    // ListMCURujukan key throws JSONException at this point, with the mcu rows
                    // from this call already stored and the returned list never built.
                    val arrayMcuRujukanModel: JSONArray = jsonObj.getJSONArray("ListMCURujukan")
                    if (arrayMcuRujukanModel != null && arrayMcuRujukanModel.length() > 0) {
                        for (z in 0 until arrayMcuRujukanModel.length()) {
                            // The cast throws ClassCastException for an element that is not an
                            // object, so jsonObjList is never null past this line.
                            val jsonObjList: JSONObject? = arrayMcuRujukanModel.get(z) as JSONObject

                            // The same rule applies as for the record fields. A missing key throws
                            // JSONException and ends the call, and reference rows already inserted
                            // in this loop stay in the table.
                            val Kode = jsonObjList?.getString("Kode").toString()
                            val Nama = jsonObjList?.getString("Nama").toString()
                            val Nilai = jsonObjList?.getString("Nilai").toString()
                            val Satuan = jsonObjList?.getString("Satuan").toString()
                            val Metodologi = jsonObjList?.getString("Metodologi").toString()
                            val NamaKolom = jsonObjList?.getString("NamaKolom").toString()

                            // The argument order Kode, Nama, Nilai, Satuan, Metodologi, NamaKolom
                            // is the same order in which getAllMcuRujukanFromDb reads columns 0 to
                            // 5.
                            val itemkategoriMCU = MCURujukan(Kode, Nama, Nilai, Satuan, Metodologi, NamaKolom)

                            listrujukan.add(itemkategoriMCU)

                            val mcuData = ContentValues()

                            // Keys must match rujukan column names. Rows are inserted without any
                            // lookup by Kode, so each successful call adds the full reference set
                            // again. getAllMcuRujukanFromDb then returns every stored row.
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

                    // This runs once per parsed body, after both loops. The returned list
                    // therefore has exactly one element, holding every record and every reference
                    // row together, even when both arrays were empty.
                    listdata.add(McuData(list, listrujukan))

                }

                listdata

            }

            is Result.Failure -> {
                // The thrown exception carries only a fixed message and no cause. getAllMcuFromDB
                // throws the same message, so callers cannot tell a failed request from a failed
                // local read by the exception alone.
                val error = result.error
                throw Exception("Berita tidak ditemukan")
            }
        }

    }

    @Throws(SQLException::class)
    fun getCountSearchResult(context: Context, id: String): Int {
        var db: SQLiteDatabase? = null

        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.readableDatabase

        val cursor = db.rawQuery("SELECT count(*) FROM mcu where TahunMCU = $id", null)
        // count(*) always yields exactly one row, so moving to the last row lands on it. The count
        // is 0 when the year is not stored.
        cursor.moveToLast()
        val count = cursor.getInt(0)//return the total count in a variable
        cursor.close()
        // The database and helper are closed on every call, so each call pays a full open and
        // close. getAllMcu makes this call once per record.
        db.close()
        antaranwh.close()

        return count
    }

    @Throws(Exception::class)
    fun getAllMcuFromDB(context: Context, tahun: Int): java.util.ArrayList<McuModel> {
        // Every failure inside, including a missing table or a column index out of range, is
        // rethrown as a plain Exception with the same fixed message as the network failure path.
        try {
            var db: SQLiteDatabase? = null
            val databaseHelper = DatabaseHelper(context)
            databaseHelper.openDataBase()
            db = databaseHelper.readableDatabase
            val list = java.util.ArrayList<McuModel>()

            // tahun is an Int, so the quoted literal holds digits only. Year 7 gives "SELECT *
            // FROM  mcu WHERE TahunMCU = '7'".
            val query = "SELECT * FROM " + " mcu WHERE " + "TahunMCU" + " = '" + tahun + "'"
            val cursor = db!!.rawQuery(query, null)
            var items: McuModel
            // moveToFirst returns false on an empty result, so the loop is skipped and an empty
            // list is returned.
            if (cursor!!.moveToFirst()) {
                do {
                    items = McuModel()

                    // Columns are read by position, so this depends on the mcu table's column
                    // order: 0 is ID, 12 is TahunMCU and 261 is AsapJumlahTahun. A column added or
                    // moved anywhere but the end shifts every later index and puts values into the
                    // wrong fields without any error.
                    items.setId(cursor.getString(0))
                    items.setTinggibadan(cursor.getString(1))
                    items.setBeratbadan(cursor.getString(2))

                    items.setKesimpulanHematologi(cursor.getString(3))
                    items.setKesimpulanUrin(cursor.getString(4))
                    items.setKesimpulanFungsiHati(cursor.getString(5))
                    items.setKesimpulanFungsiLemak(cursor.getString(6))
                    items.setKesimpulanGinjal(cursor.getString(7))

                    items.setKesimpulanGulaDarah(cursor.getString(8))
                    items.setKesimpulanThoraxPA(cursor.getString(9))
                    items.setKesimpulanECG(cursor.getString(10))
                    items.setKesimpulanAkhir(cursor.getString(11))
                    // TahunMCU is the only column read as an int, matching the Integer that
                    // getAllMcu writes.
                    items.setTahun(cursor.getInt(12))

                    items.setHematologiHemoglobin(cursor.getString(13))
                    items.setHematologiHemoglobinFlag(cursor.getString(14))
                    items.setHematologiEritrosit(cursor.getString(15))
                    items.setHematologiHematokrit(cursor.getString(16))
                    items.setHematologiHematokritFlag(cursor.getString(17))
                    items.setHematologiMCV(cursor.getString(18))
                    items.setHematologiMCVFlag(cursor.getString(19))
                    items.setHematologiMCH(cursor.getString(20))
                    items.setHematologiMCHCFlag(cursor.getString(21))
                    items.setHematologiRDW(cursor.getString(22))
                    items.setHematologiRDWFlag(cursor.getString(23))
                    // Leukosit (column 24) and Trombosit (column 26) are the two columns that
                    // getAllMcu writes with a trailing "^". They are also the only two read
                    // through getStringfromSQL instead of cursor.getString.
                    items.setHematologiLeukosit(getStringfromSQL(cursor,24))
                    items.setHematologiLeukositFlag(cursor.getString(25))
                    items.setHematologiTrombosit(getStringfromSQL(cursor, 26))
                    items.setHematologiTrombositFlag(cursor.getString(27))
                    items.setHematologiLajuEndapDarah(cursor.getString(28))
                    items.setHematologiLajuEndapDarahFlag(cursor.getString(29))
                    items.setHematologiEosinofil(cursor.getString(30))
                    items.setHematologiEosinofilFlag(cursor.getString(31))
                    items.setHematologiBasofil(cursor.getString(32))
                    items.setHematologiBasofilFlag(cursor.getString(33))
                    items.setHematologiNeutrofilBatang(cursor.getString(34))
                    items.setHematologiNeutrofilBatangFlag(cursor.getString(35))
                    items.setHematologiNeutrofilSegmen(cursor.getString(36))
                    items.setHematologiNeutrofilSegmenFlag(cursor.getString(37))
                    items.setHematologiLimfo(cursor.getString(38))
                    items.setHematologiLimfoFlag(cursor.getString(39))
                    items.setHematologiMonosit(cursor.getString(40))
                    items.setHematologiMonositFlag(cursor.getString(41))
                    items.setUrinWarna(cursor.getString(42))
                    items.setUrinWarnaFlag(cursor.getString(43))
                    items.setUrinJernih(cursor.getString(44))
                    items.setUrinJernihFlag(cursor.getString(45))
                    items.setUrinBeratJernih(cursor.getString(46))
                    items.setUrinBeratJernihFlag(cursor.getString(47))
                    items.setUrinPH(cursor.getString(48))
                    items.setUrinPHFlag(cursor.getString(49))
                    items.setUrinProtein(cursor.getString(50))
                    items.setUrinProteinFlag(cursor.getString(51))
                    items.setUrinGlukosa(cursor.getString(52))
                    items.setUrinGlukosaFlag(cursor.getString(53))
                    items.setUrinKeton(cursor.getString(54))
                    items.setUrinKetonFlag(cursor.getString(55))
                    items.setUrinBilirubin(cursor.getString(56))
                    items.setUrinBilirubinFlag(cursor.getString(57))
                    items.setUrinUrobilin(cursor.getString(58))
                    items.setUrinUrobilinFlag(cursor.getString(59))
                    items.setUrinNitrit(cursor.getString(60))
                    items.setUrinNitritFlag(cursor.getString(61))
                    items.setUrinDarah(cursor.getString(62))
                    items.setUrinDarahFlag(cursor.getString(63))
                    items.setUrinLekosit(cursor.getString(64))
                    items.setUrinLekositFlag(cursor.getString(65))
                    items.setUrinSedimenLekosit(cursor.getString(66))
                    items.setUrinSedimenLekositFlag(cursor.getString(67))
                    items.setUrinSedimenEritrosit(cursor.getString(68))
                    items.setUrinSedimenEritrositFlag(cursor.getString(69))
                    items.setUrinSedimenEpitel(cursor.getString(70))
                    items.setUrinSedimenEpitelFlag(cursor.getString(71))
                    items.setUrinSedimenSilinder(cursor.getString(72))
                    items.setUrinSedimenSilinderFlag(cursor.getString(73))
                    items.setUrinKristal(cursor.getString(74))
                    items.setUrinKristalFlag(cursor.getString(75))
                    items.setUrinLainLain(cursor.getString(76))
                    items.setUrinLainLainFlag(cursor.getString(77))
                    items.setHatiSGOT(cursor.getString(78))
                    items.setHatiSGOTFlag(cursor.getString(79))
                    items.setHatiSGPT(cursor.getString(80))
                    items.setHatiSGPTFlag(cursor.getString(81))
                    items.setLemakCholesterol(cursor.getString(82))
                    items.setLemakCholesterolFlag(cursor.getString(83))
                    items.setLemakTrigliserida(cursor.getString(84))
                    items.setLemakTrigliseridaFlag(cursor.getString(85))
                    items.setLemakHDL(cursor.getString(86))
                    items.setLemakHDLFlag(cursor.getString(87))
                    items.setLemakLDLperHDL(cursor.getString(88))
                    items.setLemakLDLperHDLFlag(cursor.getString(89))
                    items.setLemakLDL(cursor.getString(90))
                    items.setLemakLDLFlag(cursor.getString(91))
                    items.setLemakCholesterolperHDL(cursor.getString(92))
                    items.setLemakCholesterolperHDLFlag(cursor.getString(93))
                    items.setGinjalUreum(cursor.getString(94))
                    items.setGinjalUreumFlag(cursor.getString(95))
                    items.setGinjalSerumKreatinin(cursor.getString(96))
                    items.setGinjalSerumKreatininFlag(cursor.getString(97))
                    items.setGinjalEGFR(cursor.getString(98))
                    items.setGinjalEGFRFlag(cursor.getString(99))
                    items.setGinjalAsamUrat(cursor.getString(100))
                    items.setGinjalAsamUratFlag(cursor.getString(101))
                    items.setGulaDarahPuasa(cursor.getString(102))
                    items.setGulaDarahPuasaFlag(cursor.getString(103))
                    items.setGulaDarahNormal(cursor.getString(104))
                    items.setGulaDarahNormalFlag(cursor.getString(105))
                    items.setThoraxChor(cursor.getString(106))
                    items.setThoraxSinusDanDiaphragma(cursor.getString(107))
                    items.setThoraxPulmo(cursor.getString(108))
                    items.setThoraxKesan(cursor.getString(109))
                    items.setThoraxPAFlag(cursor.getString(110))
                    items.setECGIrama(cursor.getString(111))
                    items.setECGExis(cursor.getString(112))
                    items.setECGRotation(cursor.getString(113))
                    items.setECGAtrialRate(cursor.getString(114))
                    items.setECGVentricularRate(cursor.getString(115))
                    items.setECGPRInterval(cursor.getString(116))
                    items.setECGQRSInterval(cursor.getString(117))
                    items.setECGQTInterval(cursor.getString(118))
                    items.setECGGelombangP(cursor.getString(119))
                    items.setECGGelombangQ(cursor.getString(120))
                    items.setECGGelombangR(cursor.getString(121))
                    items.setECGGelombangS(cursor.getString(122))
                    items.setECGGelombangST(cursor.getString(123))
                    items.setECGGelombangT(cursor.getString(124))
                    items.setECGGelombangU(cursor.getString(125))
                    items.setECGKelainanIrama(cursor.getString(126))
                    items.setECGKesan(cursor.getString(127))
                    items.setECGSaran(cursor.getString(128))
                    items.setSaranMCU(cursor.getString(129))
                    items.setTekananDarahSistole(cursor.getString(130))
                    items.setTekananDarahDiastole(cursor.getString(131))
                    items.setHematologiEritrositFlag(cursor.getString(132))
                    items.setHematologiMCHFlag(cursor.getString(133))
                    items.setHematologiMCHC(cursor.getString(134))
                    items.setECGFlag(cursor.getString(135))
                    items.setBisingJamHari(cursor.getString(136))
                    items.setBisingJumlahTahun(cursor.getString(137))
                    items.setGetaranJamHari(cursor.getString(138))
                    items.setGetaranJumlahTahun(cursor.getString(139))
                    items.setDebuJamHari(cursor.getString(140))
                    items.setDebuJumlahTahun(cursor.getString(141))
                    items.setZatKimiaJamHari(cursor.getString(142))
                    items.setZatKimiaJumlahTahun(cursor.getString(143))
                    items.setPanasJamHari(cursor.getString(144))
                    items.setPanasJumlahTahun(cursor.getString(145))
                    items.setMonitorKomputerJamHari(cursor.getString(146))
                    items.setMonitorKomputerJumlahTahun(cursor.getString(147))
                    items.setGerakanBerulangJamHari(cursor.getString(148))
                    items.setGerakanBerulangJumlahTahun(cursor.getString(149))
                    items.setMendorongMenarikJamHari(cursor.getString(150))
                    items.setMendorongMenarikJumlahTahun(cursor.getString(151))
                    items.setAngkatBeban25KGTanpaAlatJamHari(cursor.getString(152))
                    items.setAngkatBeban25KGTanpaAlatJumlahTahun(cursor.getString(153))
                    items.setJatuhDariKetinggian(cursor.getString(154))
                    items.setTersayatBendaTajam(cursor.getString(155))
                    items.setTersengatListrik(cursor.getString(156))
                    items.setTerbakar(cursor.getString(157))
                    items.setTerbentur(cursor.getString(158))
                    items.setTerpilinTerguling(cursor.getString(159))
                    items.setTergores(cursor.getString(160))
                    items.setTerkilir(cursor.getString(161))
                    items.setTertiban(cursor.getString(162))
                    items.setTertusuk(cursor.getString(163))
                    items.setTerpotong(cursor.getString(164))
                    items.setKemasukkanBendaAsing(cursor.getString(165))
                    items.setKebiasaanOlahragaDalamSeminggu(cursor.getString(166))
                    items.setKebiasaanMerokokDalamSehari(cursor.getString(167))
                    items.setKebiasaanMinumAlkoholDalamSehari(cursor.getString(168))
                    items.setKebiasaanMinumKopiDalamSehari(cursor.getString(169))
                    items.setPenyakitKeluargaJantungFlag(cursor.getString(170))
                    items.setPenyakitKeluargaDarahTinggiFlag(cursor.getString(171))
                    items.setPenyakitKeluargaKencingManisFlag(cursor.getString(172))
                    items.setPenyakitKeluargaStrokeFlag(cursor.getString(173))
                    items.setPenyakitKeluargaParuParuMenahunAsmaTBCFlag(cursor.getString(174))
                    items.setPenyakitKeluargaKankerTumorFlag(cursor.getString(175))
                    items.setPenyakitKeluargaGangguanJiwaFlag(cursor.getString(176))
                    items.setPenyakitKeluargaGinjalFlag(cursor.getString(177))
                    items.setPenyakitKeluargaSaluranCernaFlag(cursor.getString(178))
                    items.setRiwayatPenyakitKeluargaLainnya(cursor.getString(179))
                    items.setPenyakitDiriHepatitisFlag(cursor.getString(180))
                    items.setPenyakitDiriPengobatanTBCFlag(cursor.getString(181))
                    items.setPenyakitDiriDarahTinggiFlag(cursor.getString(182))
                    items.setPenyakitDiriKencingManisFlag(cursor.getString(183))
                    items.setPenyakitDiriRawatOperasi(cursor.getString(184))
                    items.setPenyakitDiriRawatInap(cursor.getString(185))
                    items.setPenyakitDiriPengobatanSaatIni(cursor.getString(186))
                    items.setRiwayatPenyakitDiriLainnya(cursor.getString(187))


                    items.setLingkarPerut(cursor.getString(188))
                    items.setLingkarPerutFlag(cursor.getString(189))
                    items.setBodyMassIndex(cursor.getString(190))
                    items.setBodyMassIndexCategory(cursor.getString(191))
                    items.setDenyutNadi(cursor.getString(192))
                    items.setPernafasan(cursor.getString(193))
                    items.setSuhuTubuh(cursor.getString(194))
                    items.setMataKanan(cursor.getString(195))
                    items.setMataKiri(cursor.getString(196))
                    items.setHariPertamaHaidBerakhir(cursor.getString(197))
                    items.setPenggunaanSoftLensSeharihariFlag(cursor.getString(198))
                    items.setMenggunakanSoftLensKetikaDiperiksaFlag(cursor.getString(199))
                    items.setButaWarnaFlag(cursor.getString(200))
                    items.setFluLikeSyndromeFlag(cursor.getString(201))
                    items.setKeluhanPerutFlag(cursor.getString(202))
                    items.setSesakFlag(cursor.getString(203))
                    items.setHaemoroidFlag(cursor.getString(204))
                    items.setKeluhanKulitFlag(cursor.getString(205))
                    items.setNyeriDadaFlag(cursor.getString(206))
                    items.setKeluhanOtotFlag(cursor.getString(207))
                    items.setHerniaFlag(cursor.getString(208))
                    items.setKeluhanLainnyaFlag(cursor.getString(209))
                    items.setKesanUmumFlag(cursor.getString(210))
                    items.setKesanGiziFlag(cursor.getString(211))
                    items.setKesanKulit(cursor.getString(212))
                    items.setKesanMata(cursor.getString(213))
                    items.setKesanSpirometri(cursor.getString(214))
                    items.setKesanSpirometriFlag(cursor.getString(215))
                    items.setKesanPB(cursor.getString(216))
                    items.setKesanPBFlag(cursor.getString(217))
                    items.setKesanAudio(cursor.getString(218))
                    items.setKesanAudioFlag(cursor.getString(219))
                    items.setDaunTelingaFlag(cursor.getString(220))
                    items.setLubangTelingaFlag(cursor.getString(221))
                    items.setMembranTymphaniFlag(cursor.getString(222))
                    items.setHidungSeptumConchaFlag(cursor.getString(223))
                    items.setFaringFlag(cursor.getString(224))
                    items.setTonsilFlag(cursor.getString(225))
                    items.setLidahFlag(cursor.getString(226))
                    items.setGusiFlag(cursor.getString(227))
                    items.setGigiFlag(cursor.getString(228))
                    items.setKarangGigiFlag(cursor.getString(229))
                    items.setGigiBerlubangFlag(cursor.getString(230))
                    items.setTambalanGigiFlag(cursor.getString(231))
                    items.setGigiTanggalFlag(cursor.getString(232))
                    items.setGigiMiringFlag(cursor.getString(233))
                    items.setRadixFlag(cursor.getString(234))
                    items.setLeherFlag(cursor.getString(235))
                    items.setThoraxBentukFlag(cursor.getString(236))
                    items.setThoraxExpansiFlag(cursor.getString(237))
                    items.setThoraxPalpasiFlag(cursor.getString(238))
                    items.setThoraxPerkusiFlag(cursor.getString(239))
                    items.setThoraxAuskultasiFlag(cursor.getString(240))
                    items.setThoraxLainnya(cursor.getString(241))
                    items.setAbdomenBentukFlag(cursor.getString(242))
                    items.setAbdomenPalpasiPerkusiFlag(cursor.getString(243))
                    items.setAbdomenHatiFlag(cursor.getString(244))
                    items.setAbdomenLimpaFlag(cursor.getString(245))
                    items.setAbdomenGinjalFlag(cursor.getString(246))
                    items.setAbdomenHerniaFlag(cursor.getString(247))
                    items.setAbdomenLainLain(cursor.getString(248))
                    items.setExtremitasKelainanTulangFlag(cursor.getString(249))
                    items.setExtremitasKelainanOtotFlag(cursor.getString(250))
                    items.setExtremitasKelainanJariTanganFlag(cursor.getString(251))
                    items.setExtremitasKelainanJariKakiFlag(cursor.getString(252))
                    items.setExtremitasKelainanLainLain(cursor.getString(253))
                    items.setNeurologisPemeriksaanFisiologisFlag(cursor.getString(254))
                    items.setNeurologisPemeriksaanPatologisFlag(cursor.getString(255))
                    items.setNeurologisKekuatanMotorFlag(cursor.getString(256))
                    items.setNeurologisKelainanSyarafPusatFlag(cursor.getString(257))
                    items.setNeurologisKelainanSyarafTepiFlag(cursor.getString(258))
                    items.setNeurologisLainLain(cursor.getString(259))
                    items.setAsapJamHari(cursor.getString(260))
                    items.setAsapJumlahTahun(cursor.getString(261))


                    list.add(items)
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            databaseHelper.close()
            return list
        } catch (e: Exception) {
            throw Exception("Berita tidak ditemukan")
        }

    }


    @Throws(SQLException::class)
    fun getCountSearchResultRujukan(context: Context, Kode: String): Int {
        var db: SQLiteDatabase? = null

        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.readableDatabase

        val cursor = db.rawQuery("SELECT count(*) FROM rujukan where Kode = ?", arrayOf(Kode))
        // The single count(*) row works as in getCountSearchResult, and the count is 0 when no row
        // has this Kode.
        cursor.moveToLast()
        val count = cursor.getInt(0)//return the total count in a variable
        cursor.close()
        db.close()
        antaranwh.close()

        return count
    }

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
        // An empty rujukan table gives an empty list.
        if (cursor!!.moveToFirst()) {
            do {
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
     * Empties the mcu table for every year at once. Rows in rujukan are kept.
     */
    fun deleteAllMcu(context: Context) {
        var db: SQLiteDatabase? = null
        val antaranwh = DatabaseHelper(context)
        antaranwh.openDataBase()
        db = antaranwh.writableDatabase
        // After this, the next getAllMcu inserts instead of updating, because getCountSearchResult
        // finds no row for any year.
        db!!.execSQL("DELETE FROM mcu")
        db.close()
    }
}
