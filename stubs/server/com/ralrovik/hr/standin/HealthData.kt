// Stand-in HR service data, medical check-up (MCU): each employee's check-up record per year, with every key the app
// reads, and the lab reference list; seeded in memory.
package com.ralrovik.hr.standin

import java.util.Calendar

class HealthData {
    /** NRP -> year -> the check-up record (key -> value). */
    val mcu = mutableMapOf<String, Map<Int, Map<String, Any>>>()

    /** Kode, Nama, Nilai, Satuan, Metodologi, NamaKolom. */
    var references = listOf(
        listOf("HTSGOT", "SGOT", "< 35", "U/L", "IFCC", "HatiSGOT"),
        listOf("HTSGPT", "SGPT", "< 45", "U/L", "IFCC", "HatiSGPT"),
        listOf("LMCHOL", "Cholesterol Total", "< 200\\nBatas tinggi 200 - 239", "mg/dL", "CHOD-PAP", "LemakCholesterol"),
        listOf("LMTRIGLI", "Trigliserida", "< 150", "mg/dL", "GPO-PAP", "LemakTrigliserida"),
        listOf("LMHDL", "HDL Cholesterol", "> 40", "mg/dL", "Direk", "LemakHDL"),
        listOf("LMRATLDL", "Ratio LDL/HDL", "< 3.5", "", "Hitung", "LemakLDLperHDL"),
        listOf("LMCHLHDL", "Ratio Cholesterol/HDL", "< 4.5", "", "Hitung", "LemakCholesterolperHDL")
    ) + "HMHB HMERI HMHT HMMC HMMCH HMMCHC HMRDW HMLEU HMEOS HMBASO HMNBAT HMNSEG HMLIMFO HMMONO HMTROM HMLED".split(" ")
        .map { listOf(it, "Hematologi $it", "Normal $it", "", "Analyzer", it) } +
        listOf(listOf("LMLDL", "LDL Cholesterol", "< 130", "mg/dL", "Direk", "LemakLDL")) +
        ("URBJ URPH URPROT URGLKOSA URKETON URBIL URURO URNIT URDARAH URLEKO URSLEKO URSERI URSEPI URSSIL URKRSTL " +
            "URSLAIN GJUREUM GJSRKREA GJEGFR GJASUR GLDGDP").split(" ").map { listOf(it, "Lab $it", "Normal $it", "", "Analyzer", it) }

    init {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        for ((nrp, height, weight) in listOf(Triple("1001", "172", "70"), Triple("1002", "158", "52"))) {
            mcu[nrp] = mapOf(
                year to record(nrp, year, height, weight, mapOf("LemakCholesterol" to "225", "LemakCholesterolFlag" to "1",
                    "LemakLDL" to "150", "LemakLDLFlag" to "1", "LemakCholesterolperHDL" to "5.1",
                    "LemakCholesterolperHDLFlag" to "1", "KesimpulanFungsiLemak" to "Dislipidemia",
                    "KesimpulanAkhir" to "FIT DENGAN CATATAN, DISLIPIDEMIA", "PenyakitKeluargaSaluranCernaFlag" to "Y",
                    "SaranMCU" to "KURANGI MAKANAN BERLEMAK,\n\nOLAHRAGA TERATUR", "TekananDarahSistole" to "130")),
                year - 1 to record(nrp, year - 1, height, weight, mapOf("HatiSGOT" to "48", "HatiSGOTFlag" to "1",
                    "KesimpulanFungsiHati" to "Peningkatan SGOT", "KesimpulanAkhir" to "FIT, PENINGKATAN SGOT",
                    "SaranMCU" to "KURANGI ALKOHOL,MINUM AIR PUTIH"))
            )
        }
    }

    private fun record(nrp: String, year: Int, height: String, weight: String, special: Map<String, String>) =
        KEYS.split(",").associateWith { key ->
            special[key] ?: NORMAL[key] ?: when {
                key == "ID" -> "MCU-$nrp-$year"
                key == "TahunMCU" -> year
                key == "TinggiBadan" -> height
                key == "BeratBadan" -> weight
                key == "KesimpulanECG" -> "0"
                key.startsWith("Kesimpulan") -> "Normal"
                key.startsWith("Penyakit") && key.endsWith("Flag") || key in YES_NO -> "N"
                key.endsWith("Flag") -> "0"
                else -> "-"
            }
        }

    companion object {
        val NORMAL = mapOf("HatiSGOT" to "25", "HatiSGPT" to "28", "LemakCholesterol" to "180", "LemakTrigliserida" to "120",
            "LemakHDL" to "55", "LemakLDLperHDL" to "2.0", "LemakLDL" to "110", "LemakCholesterolperHDL" to "3.3",
            "HematologiHemoglobin" to "14.2", "HematologiLeukosit" to "7.5", "HematologiTrombosit" to "250",
            "TekananDarahSistole" to "120", "TekananDarahDiastole" to "80", "KesimpulanAkhir" to "FIT, SEHAT",
            "SaranMCU" to "MINUM AIR PUTIH,\n\nOLAHRAGA TERATUR")

        /** The current complaints and the glasses, which the app shows as "Ya"/"Tidak" for "Y"/"N". */
        val YES_NO = ("FluLikeSyndromeFlag,KeluhanPerutFlag,SesakFlag,HaemoroidFlag,KeluhanKulitFlag,NyeriDadaFlag,KeluhanOtotFlag," +
            "HerniaFlag,KeluhanLainnyaFlag,PenggunaanSoftLensSeharihariFlag,MenggunakanSoftLensKetikaDiperiksaFlag").split(",")

        /** Every key of a check-up record, in the service's order. */
        const val KEYS =
        "ID,TinggiBadan,BeratBadan,KesimpulanHematologi,KesimpulanUrin,KesimpulanFungsiHati," +
        "KesimpulanFungsiLemak,KesimpulanGinjal,KesimpulanGulaDarah,KesimpulanThoraxPA,KesimpulanECG," +
        "KesimpulanAkhir,TahunMCU,HematologiHemoglobin,HematologiHemoglobinFlag,HematologiEritrosit," +
        "HematologiHematokrit,HematologiHematokritFlag,HematologiMCV,HematologiMCVFlag,HematologiMCH," +
        "HematologiMCHCFlag,HematologiRDW,HematologiRDWFlag,HematologiLeukosit,HematologiLeukositFlag," +
        "HematologiTrombosit,HematologiTrombositFlag,HematologiLajuEndapDarah,HematologiLajuEndapDarahFlag," +
        "HematologiEosinofil,HematologiEosinofilFlag,HematologiBasofil,HematologiBasofilFlag," +
        "HematologiNeutrofilBatang,HematologiNeutrofilBatangFlag,HematologiNeutrofilSegmen," +
        "HematologiNeutrofilSegmenFlag,HematologiLimfo,HematologiLimfoFlag,HematologiMonosit," +
        "HematologiMonositFlag,UrinWarna,UrinWarnaFlag,UrinJernih,UrinJernihFlag,UrinBeratJernih," +
        "UrinBeratJernihFlag,UrinPH,UrinPHFlag,UrinProtein,UrinProteinFlag,UrinGlukosa,UrinGlukosaFlag," +
        "UrinKeton,UrinKetonFlag,UrinBilirubin,UrinBilirubinFlag,UrinUrobilin,UrinUrobilinFlag,UrinNitrit," +
        "UrinNitritFlag,UrinDarah,UrinDarahFlag,UrinLekosit,UrinLekositFlag,UrinSedimenLekosit," +
        "UrinSedimenLekositFlag,UrinSedimenEritrosit,UrinSedimenEritrositFlag,UrinSedimenEpitel," +
        "UrinSedimenEpitelFlag,UrinSedimenSilinder,UrinSedimenSilinderFlag,UrinKristal,UrinKristalFlag," +
        "UrinLainLain,UrinLainLainFlag,HatiSGOT,HatiSGOTFlag,HatiSGPT,HatiSGPTFlag,LemakCholesterol," +
        "LemakCholesterolFlag,LemakTrigliserida,LemakTrigliseridaFlag,LemakHDL,LemakHDLFlag,LemakLDLperHDL," +
        "LemakLDLperHDLFlag,LemakLDL,LemakLDLFlag,LemakCholesterolperHDL,LemakCholesterolperHDLFlag," +
        "GinjalUreum,GinjalUreumFlag,GinjalSerumKreatinin,GinjalSerumKreatininFlag,GinjalEGFR,GinjalEGFRFlag," +
        "GinjalAsamUrat,GinjalAsamUratFlag,GulaDarahPuasa,GulaDarahPuasaFlag,GulaDarahNormal," +
        "GulaDarahNormalFlag,ThoraxChor,ThoraxSinusDanDiaphragma,ThoraxPulmo,ThoraxKesan,ThoraxPAFlag," +
        "ECGIrama,ECGExis,ECGRotation,ECGAtrialRate,ECGVentricularRate,ECGPRInterval,ECGQRSInterval," +
        "ECGQTInterval,ECGGelombangP,ECGGelombangQ,ECGGelombangR,ECGGelombangS,ECGGelombangST,ECGGelombangT," +
        "ECGGelombangU,ECGKelainanIrama,ECGKesan,ECGSaran,SaranMCU,TekananDarahSistole,TekananDarahDiastole," +
        "HematologiEritrositFlag,HematologiMCHFlag,HematologiMCHC,ECGFlag,BisingJamHari,BisingJumlahTahun," +
        "GetaranJamHari,GetaranJumlahTahun,DebuJamHari,DebuJumlahTahun,ZatKimiaJamHari,ZatKimiaJumlahTahun," +
        "PanasJamHari,PanasJumlahTahun,MonitorKomputerJamHari,MonitorKomputerJumlahTahun," +
        "GerakanBerulangJamHari,GerakanBerulangJumlahTahun,MendorongMenarikJamHari," +
        "MendorongMenarikJumlahTahun,AngkatBeban25KGTanpaAlatJamHari,AngkatBeban25KGTanpaAlatJumlahTahun," +
        "JatuhDariKetinggian,TersayatBendaTajam,TersengatListrik,Terbakar,Terbentur,TerpilinTerguling," +
        "Tergores,Terkilir,Tertiban,Tertusuk,Terpotong,KemasukkanBendaAsing,KebiasaanOlahragaDalamSeminggu," +
        "KebiasaanMerokokDalamSehari,KebiasaanMinumAlkoholDalamSehari,KebiasaanMinumKopiDalamSehari," +
        "PenyakitKeluargaJantungFlag,PenyakitKeluargaDarahTinggiFlag,PenyakitKeluargaKencingManisFlag," +
        "PenyakitKeluargaStrokeFlag,PenyakitKeluargaParuParuMenahunAsmaTBCFlag," +
        "PenyakitKeluargaKankerTumorFlag,PenyakitKeluargaGangguanJiwaFlag,PenyakitKeluargaGinjalFlag," +
        "PenyakitKeluargaSaluranCernaFlag,RiwayatPenyakitKeluargaLainnya,PenyakitDiriHepatitisFlag," +
        "PenyakitDiriPengobatanTBCFlag,PenyakitDiriDarahTinggiFlag,PenyakitDiriKencingManisFlag," +
        "PenyakitDiriRawatOperasi,PenyakitDiriRawatInap,PenyakitDiriPengobatanSaatIni," +
        "RiwayatPenyakitDiriLainnya,LingkarPerut,LingkarPerutFlag,BodyMassIndex,BodyMassIndexCategory," +
        "DenyutNadi,Pernafasan,SuhuTubuh,MataKanan,MataKiri,HariPertamaHaidBerakhir," +
        "PenggunaanSoftLensSeharihariFlag,MenggunakanSoftLensKetikaDiperiksaFlag,ButaWarnaFlag," +
        "FluLikeSyndromeFlag,KeluhanPerutFlag,SesakFlag,HaemoroidFlag,KeluhanKulitFlag,NyeriDadaFlag," +
        "KeluhanOtotFlag,HerniaFlag,KeluhanLainnyaFlag,KesanUmumFlag,KesanGiziFlag,KesanKulit,KesanMata," +
        "KesanSpirometri,KesanSpirometriFlag,KesanPB,KesanPBFlag,KesanAudio,KesanAudioFlag,DaunTelingaFlag," +
        "LubangTelingaFlag,MembranTymphaniFlag,HidungSeptumConchaFlag,FaringFlag,TonsilFlag,LidahFlag," +
        "GusiFlag,GigiFlag,KarangGigiFlag,GigiBerlubangFlag,TambalanGigiFlag,GigiTanggalFlag,GigiMiringFlag," +
        "RadixFlag,LeherFlag,ThoraxBentukFlag,ThoraxExpansiFlag,ThoraxPalpasiFlag,ThoraxPerkusiFlag," +
        "ThoraxAuskultasiFlag,ThoraxLainnya,AbdomenBentukFlag,AbdomenPalpasiPerkusiFlag,AbdomenHatiFlag," +
        "AbdomenLimpaFlag,AbdomenGinjalFlag,AbdomenHerniaFlag,AbdomenLainLain,ExtremitasKelainanTulangFlag," +
        "ExtremitasKelainanOtotFlag,ExtremitasKelainanJariTanganFlag,ExtremitasKelainanJariKakiFlag," +
        "ExtremitasKelainanLainLain,NeurologisPemeriksaanFisiologisFlag,NeurologisPemeriksaanPatologisFlag," +
        "NeurologisKekuatanMotorFlag,NeurologisKelainanSyarafPusatFlag,NeurologisKelainanSyarafTepiFlag," +
        "NeurologisLainLain,AsapJamHari,AsapJumlahTahun"
    }
}
