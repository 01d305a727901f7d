package com.ralrovik.hr.Module.MCU.Model

import java.io.Serializable

/**
 * Plain mutable holder with no logic: every property is nullable and starts as null, so a freshly
 * built instance has every reading absent and each reader must handle null. Because this is an
 * ordinary class and not a data class, equals and hashCode compare identity, so two instances
 * holding identical values are not equal. Java serialization takes the serial version from the
 * class shape, so adding, removing, renaming or retyping a property makes instances serialized
 * earlier fail to deserialize with InvalidClassException.
 */
class McuModel : Serializable {
    /**
     * Nullable like everything else, so code that keys records by id must cope with a record whose
     * id is still null.
     */
    var id: String? = null

    var DenyutNadi: String?=null
    var Pernafasan: String?=null
    var TekananDarahSistole: String?=null
    var TekananDarahDiastole: String?=null
    var SuhuTubuh: String?=null
    var beratbadan: String?=null
    var tinggibadan: String?=null
    var GulaDarahPuasa: String?=null
    var GulaDarahNormal: String?=null
    /**
     * Flag properties are Strings, not Booleans, and nothing here limits their values, so callers
     * have to compare them as text and treat null as unset.
     */
    var GulaDarahPuasaFlag: String?=null
    var GulaDarahNormalFlag: String?=null
    var LingkarPerut: String?=null
    var LingkarPerutFlag: String?=null
    var AbdomenPalpasiPerkusiFlag: String?=null
    var AbdomenHerniaFlag: String?=null
    var AbdomenHatiFlag: String?=null
    var AbdomenLimpaFlag: String?=null
    var AbdomenGinjalFlag: String?=null
    var AbdomenBentukFlag: String?=null
    var AbdomenLainLain: String?=null
    var ThoraxBentukFlag: String?=null
    var KeluhanKulitFlag: String?=null
    var KeluhanOtotFlag: String?=null
    var KeluhanPerutFlag: String?=null
    var KeluhanLainnyaFlag: String?=null
    var ExtremitasKelainanTulangFlag: String?=null
    var ExtremitasKelainanOtotFlag: String?=null
    var ExtremitasKelainanJariTanganFlag: String?=null
    var ExtremitasKelainanJariKakiFlag: String?=null
    var ExtremitasKelainanLainLain: String?=null
    var NeurologisKelainanSyarafPusatFlag: String?=null
    var NeurologisKelainanSyarafTepiFlag: String?=null
    var NeurologisKekuatanMotorFlag: String?=null
    var NeurologisPemeriksaanFisiologisFlag: String?=null
    var NeurologisPemeriksaanPatologisFlag: String?=null
    var NeurologisLainLain: String?=null
    var ThoraxExpansiFlag: String?=null
    var ThoraxPalpasiFlag: String?=null
    var ThoraxPerkusiFlag: String?=null
    var ThoraxAuskultasiFlag: String?=null
    var ThoraxLainnya: String?=null
    var ThoraxPulmo: String?=null
    var ThoraxChor: String?=null
    var ThoraxKesan: String?=null
    var KesanPBFlag: String?=null
    var KesanPB: String?=null
    var ThoraxPAFlag: String?=null
    var ECGFlag: String?=null
    var ECGKesan: String?=null

    /**
     * ECG measurements are free text as well, so units and number formats are whatever the setter
     * supplied.
     */
    var ECGAtrialRate: String?=null
    var ECGVentricularRate: String?=null
    var ECGIrama: String?=null
    var ECGKelainanIrama: String?=null
    var ECGRotation: String?=null
    var ECGPRInterval: String?=null
    var ECGQRSInterval: String?=null
    var ECGQTInterval: String?=null
    var ECGGelombangP: String?=null
    var ECGGelombangQ: String?=null
    var ECGGelombangR: String?=null
    var ECGGelombangS: String?=null
    var ECGGelombangT: String?=null
    var ECGGelombangU: String?=null
    var ECGGelombangST: String?=null
    var ECGExis: String?=null
    var ECGSaran: String?=null

    var UrinProteinFlag: String?=null
    var UrinUrobilinFlag: String?=null
    var UrinProtein: String?=null
    var UrinUrobilin: String?=null
    var UrinBilirubinFlag: String?=null
    var UrinNitritFlag: String?=null
    var UrinBilirubin: String?=null
    var UrinNitrit: String?=null
    var UrinKetonFlag: String?=null
    var UrinDarahFlag: String?=null
    var UrinKeton: String?=null
    var UrinDarah: String?=null
    var UrinWarnaFlag: String?=null
    var UrinJernihFlag: String?=null
    var UrinWarna: String?=null
    var UrinJernih: String?=null
    var UrinKristalFlag: String?=null
    var UrinBeratJernihFlag: String?=null
    var UrinKristal: String?=null
    var UrinBeratJernih: String?=null
    var UrinLainLainFlag: String?=null
    var UrinLekositFlag: String?=null
    var UrinLainLain: String?=null
    var UrinLekosit: String?=null
    var UrinPHFlag: String?=null
    var UrinGlukosaFlag: String?=null
    var UrinPH: String?=null
    var UrinGlukosa: String?=null
    var HematologiHemoglobinFlag: String?=null
    var HematologiEritrositFlag: String?=null
    var HematologiLajuEndapDarahFlag: String?=null
    var HematologiLajuEndapDarah: String?=null
    var HematologiLeukositFlag: String?=null
    var HematologiTrombositFlag: String?=null
    var HematologiNeutrofilBatangFlag: String?=null
    var HematologiNeutrofilSegmenFlag: String?=null
    var HematologiNeutrofilBatang: String?=null
    var HematologiNeutrofilSegmen: String?=null
    var HematologiLimfoFlag: String?=null
    var HematologiLimfo: String?=null
    var HematologiMonositFlag: String?=null
    var HematologiMonosit: String?=null
    var HematologiEosinofilFlag: String?=null
    var HematologiEosinofil: String?=null
    var HematologiBasofilFlag: String?=null
    var HematologiBasofil: String?=null
    var HematologiMCVFlag: String?=null
    var HematologiMCHFlag: String?=null
    var HematologiMCHCFlag: String?=null
    var HematologiRDWFlag: String?=null
    var GinjalSerumKreatininFlag: String?=null
    var GinjalAsamUratFlag: String?=null
    var GinjalEGFRFlag: String?=null
    var KesimpulanGinjal: String?=null
    var GinjalUreumFlag: String?=null
    var GinjalUreum: String?=null
    var GinjalAsamUrat: String?=null
    var GinjalEGFR: String?=null
    var GinjalSerumKreatinin: String?=null
    var HematologiEritrosit: String?=null
    var HematologiLeukosit: String?=null
    var HematologiMCV: String?=null
    var HematologiHemoglobin: String?=null
    var HematologiTrombosit: String?=null
    var HematologiRDW: String?=null
    var LemakLDLFlag: String?=null
    var LemakLDLperHDLFlag: String?=null
    var LemakCholesterolFlag: String?=null
    var LemakCholesterolperHDLFlag: String?=null
    var LemakLDLperHDL: String?=null
    var LemakCholesterolperHDL: String?=null
    var LemakCholesterol: String?=null
    var LemakLDL: String?=null
    var KesimpulanFungsiLemak: String?=null
    var HatiSGPTFlag: String?=null
    var LemakHDLFlag: String?=null
    var LemakTrigliseridaFlag: String?=null
    var MataKanan: String?=null
    var MataKiri: String?=null
    var KesanMata: String?=null
    var GigiFlag: String?=null
    var TambalanGigiFlag: String?=null
    var GigiMiringFlag: String?=null
    var GigiTanggalFlag: String?=null
    var KarangGigiFlag: String?=null
    var GigiBerlubangFlag: String?=null
    var KesanGiziFlag: String?=null
    var LidahFlag: String?=null
    var FaringFlag: String?=null
    var GusiFlag: String?=null
    var TonsilFlag: String?=null


    var SesakFlag: String?=null
    var HaemoroidFlag: String?=null
    var NyeriDadaFlag: String?=null
    var KesimpulanECG: String?=null
    var LemakTrigliserida : String?=null


    var LeherFlag: String?=null
    var RadixFlag: String?=null
    var HidungSeptumConchaFlag: String?=null
    var UrinSedimenEritrosit: String?=null
    var UrinSedimenEritrositFlag: String?=null
    var UrinSedimenLekosit: String?=null
    var UrinSedimenEpitel: String?=null
    var UrinSedimenSilinder: String?=null
    var UrinSedimenLekositFlag: String?=null
    var UrinSedimenEpitelFlag: String?=null
    var UrinSedimenSilinderFlag: String?=null
    var HematologiHematokrit: String?=null
    var HematologiHematokritFlag: String?=null
    /**
     * Exposure durations come in pairs, a JumlahTahun and a JamHari per exposure type. Each pair
     * is set independently, so either half may be null while the other holds a value.
     */
    var DebuJumlahTahun: String?=null
    var DebuJamHari: String?=null
    var AsapJumlahTahun: String?=null
    var AsapJamHari: String?=null
    var PanasJumlahTahun: String?=null
    var PanasJamHari: String?=null
    var BisingJumlahTahun: String?=null
    var BisingJamHari: String?=null
    var GetaranJumlahTahun: String?=null
    var GetaranJamHari: String?=null
    var MendorongMenarikJamHari: String?=null
    var AngkatBeban25KGTanpaAlatJumlahTahun: String?=null
    var AngkatBeban25KGTanpaAlatJamHari: String?=null
    var MendorongMenarikJumlahTahun: String?=null
    var GerakanBerulangJamHari: String?=null
    var GerakanBerulangJumlahTahun: String?=null
    var MonitorKomputerJamHari: String?=null
    var MonitorKomputerJumlahTahun: String?=null
    var ZatKimiaJamHari: String?=null
    var ZatKimiaJumlahTahun: String?=null
    var Tergores: String?=null
    var TerpilinTerguling: String?=null
    var Terpotong: String?=null
    var Tertiban: String?=null
    var JatuhDariKetinggian: String?=null
    var Tertusuk: String?=null
    var Terkilir: String?=null
    var Terbentur: String?=null
    var Terbakar: String?=null
    var TersayatBendaTajam: String?=null
    var TersengatListrik: String?=null
    var KemasukkanBendaAsing: String?=null
    var KesanAudio: String?=null
    var KesanAudioFlag: String?=null
    var ThoraxSinusDanDiaphragma: String?=null
    var KesanSpirometri: String?=null
    var KesanSpirometriFlag: String?=null
    var KesanKulit: String?=null
    var KesanUmumFlag: String?=null
    var KesimpulanThoraxPA: String?=null
    var KesimpulanGulaDarah: String?=null
    var KesimpulanFungsiHati: String?=null
    var KesimpulanHematologi: String?=null
    var KesimpulanUrin: String?=null
    var HatiSGPT: String?=null
    var HatiSGOT: String?=null
var MembranTymphaniFlag: String?=null
    var HatiSGOTFlag: String?=null
    var DaunTelingaFlag: String?=null
    var LubangTelingaFlag: String?=null

var SaranMCU: String?=null

    var HerniaFlag: String?=null
    var MenggunakanSoftLensKetikaDiperiksaFlag: String?=null
    var HematologiMCH: String?=null
    var HematologiMCHC: String?=null
    var LemakHDL: String?=null
    var KesimpulanAkhir: String?=null
    /**
     * tahun is the only non-String property. As an Int? it is boxed and null when unset, so
     * unwrapping it with !! throws NullPointerException on a record that never received it.
     */
    var tahun: Int?=null
    /**
     * BodyMassIndex and BodyMassIndexCategory are stored, not computed. Nothing here keeps them in
     * step with beratbadan, tinggibadan or with each other, so changing one value leaves the
     * others as they were.
     */
    var BodyMassIndex: String?= null
    var BodyMassIndexCategory: String?= null
    var KebiasaanMerokokDalamSehari: String?=null
    var KebiasaanMinumAlkoholDalamSehari: String?=null
    var KebiasaanMinumKopiDalamSehari: String?=null
    var KebiasaanOlahragaDalamSeminggu: String?=null
    var PenyakitDiriDarahTinggiFlag: String?=null
    var PenyakitDiriKencingManisFlag: String?=null
    var PenyakitDiriHepatitisFlag: String?=null
    var PenyakitDiriPengobatanTBCFlag: String?=null
    var PenyakitKeluargaDarahTinggiFlag: String?=null
    var PenyakitKeluargaKencingManisFlag: String?=null
    var PenyakitKeluargaJantungFlag: String?=null
    var PenyakitKeluargaStrokeFlag: String?=null
    var PenyakitKeluargaGinjalFlag: String?=null
    var PenyakitKeluargaParuParuMenahunAsmaTBCFlag: String?=null
    var PenyakitKeluargaSaluranCernaFlag: String?=null
    var PenyakitKeluargaKankerTumorFlag: String?=null
    var PenyakitKeluargaGangguanJiwaFlag: String?=null
    var PenyakitDiriPengobatanSaatIni: String?=null
    var PenyakitDiriRawatInap: String?=null
    var PenyakitDiriRawatOperasi: String?=null
    var RiwayatPenyakitDiriLainnya: String?=null
    var RiwayatPenyakitKeluargaLainnya: String?=null
    var HariPertamaHaidBerakhir: String?=null
    var ButaWarnaFlag: String?=null
    var FluLikeSyndromeFlag: String?=null
    /**
     * Every property is a String or an Int, both serializable, which lets Java serialization write
     * the whole object. A new property of a type that is not Serializable would make writing an
     * instance throw NotSerializableException.
     */
    var PenggunaanSoftLensSeharihariFlag: String?=null
    }
