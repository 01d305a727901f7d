/*
 * Holds one record of examination results as a flat, mutable bag of nullable properties with no
 * behaviour of its own. Every property except tahun is a String? that starts as null, so the code
 * that fills or reads an instance decides what counts as unset and how numeric text is parsed.
 * Many readings are a value property plus a companion property ending in Flag. Nothing here links
 * or checks the two, so writers must set them together. Implementing java.io.Serializable lets a
 * whole instance go through Java object serialization.
 */
package com.ralrovik.hr.Module.MCU.Model

import java.io.Serializable

/**
 * There is no explicit serialVersionUID, so the JVM computes one from the class shape. Adding,
 * removing, renaming or retyping any property changes it, and bytes written under the old shape
 * then fail with InvalidClassException. Declaration order alone does not matter, because default
 * serialization sorts fields by name.
 */
class McuModel : Serializable {
    /**
     * A new instance has no id until a caller assigns one. Two instances with equal ids are still
     * unequal, because equals and hashCode are not overridden.
     */
    var id: String? = null

    /**
     * Readings are kept as raw text rather than numbers, so converting them must handle null and
     * unparsable text. For example, "72".toIntOrNull() gives 72, while "".toIntOrNull() gives
     * null.
     */
    var denyutNadi: String?=null
    var pernafasan: String?=null
    /**
     * The two pressure components are separate properties, so a half-filled pair is representable.
     */
    var tekananDarahSistole: String?=null
    var tekananDarahDiastole: String?=null
    var suhuTubuh: String?=null
    var beratbadan: String?=null
    var tinggibadan: String?=null
    var gulaDarahPuasa: String?=null
    var gulaDarahNormal: String?=null
    /**
     * Flags are not always declared next to their values, so match a value to its flag by name,
     * not by position.
     */
    var gulaDarahPuasaFlag: String?=null
    var gulaDarahNormalFlag: String?=null
    var lingkarPerut: String?=null
    var lingkarPerutFlag: String?=null
    var abdomenPalpasiPerkusiFlag: String?=null
    var abdomenHerniaFlag: String?=null
    var abdomenHatiFlag: String?=null
    var abdomenLimpaFlag: String?=null
    var abdomenGinjalFlag: String?=null
    var abdomenBentukFlag: String?=null
    var abdomenLainLain: String?=null
    var thoraxBentukFlag: String?=null
    var keluhanKulitFlag: String?=null
    var keluhanOtotFlag: String?=null
    var keluhanPerutFlag: String?=null
    var keluhanLainnyaFlag: String?=null
    var extremitasKelainanTulangFlag: String?=null
    var extremitasKelainanOtotFlag: String?=null
    var extremitasKelainanJariTanganFlag: String?=null
    var extremitasKelainanJariKakiFlag: String?=null
    var extremitasKelainanLainLain: String?=null
    var neurologisKelainanSyarafPusatFlag: String?=null
    var neurologisKelainanSyarafTepiFlag: String?=null
    var neurologisKekuatanMotorFlag: String?=null
    var neurologisPemeriksaanFisiologisFlag: String?=null
    var neurologisPemeriksaanPatologisFlag: String?=null
    var neurologisLainLain: String?=null
    var thoraxExpansiFlag: String?=null
    var thoraxPalpasiFlag: String?=null
    var thoraxPerkusiFlag: String?=null
    var thoraxAuskultasiFlag: String?=null
    var thoraxLainnya: String?=null
    var thoraxPulmo: String?=null
    var thoraxChor: String?=null
    var thoraxKesan: String?=null
    var kesanPBFlag: String?=null
    var kesanPB: String?=null
    var thoraxPAFlag: String?=null
    var eCGFlag: String?=null
    var eCGKesan: String?=null

    /**
     * The eCG properties from here to eCGSaran have no Flag companions. eCGFlag and eCGKesan
     * above, and kesimpulanECG further down, are declared apart from this block.
     */
    var eCGAtrialRate: String?=null
    var eCGVentricularRate: String?=null
    var eCGIrama: String?=null
    var eCGKelainanIrama: String?=null
    var eCGRotation: String?=null
    var eCGPRInterval: String?=null
    var eCGQRSInterval: String?=null
    var eCGQTInterval: String?=null
    var eCGGelombangP: String?=null
    var eCGGelombangQ: String?=null
    var eCGGelombangR: String?=null
    var eCGGelombangS: String?=null
    var eCGGelombangT: String?=null
    var eCGGelombangU: String?=null
    var eCGGelombangST: String?=null
    var eCGExis: String?=null
    var eCGSaran: String?=null

    /**
     * Urine pairs are split: two flags come first and then their two values. For example,
     * urinProteinFlag and urinUrobilinFlag precede urinProtein and urinUrobilin.
     */
    var urinProteinFlag: String?=null
    var urinUrobilinFlag: String?=null
    var urinProtein: String?=null
    var urinUrobilin: String?=null
    var urinBilirubinFlag: String?=null
    var urinNitritFlag: String?=null
    var urinBilirubin: String?=null
    var urinNitrit: String?=null
    var urinKetonFlag: String?=null
    var urinDarahFlag: String?=null
    var urinKeton: String?=null
    var urinDarah: String?=null
    var urinWarnaFlag: String?=null
    var urinJernihFlag: String?=null
    var urinWarna: String?=null
    var urinJernih: String?=null
    var urinKristalFlag: String?=null
    var urinBeratJernihFlag: String?=null
    var urinKristal: String?=null
    var urinBeratJernih: String?=null
    var urinLainLainFlag: String?=null
    var urinLekositFlag: String?=null
    var urinLainLain: String?=null
    var urinLekosit: String?=null
    var urinPHFlag: String?=null
    var urinGlukosaFlag: String?=null
    var urinPH: String?=null
    var urinGlukosa: String?=null
    /**
     * Hematology values are scattered. hematologiHemoglobin, hematologiEritrosit and others come
     * further down, and hematologiMCH and hematologiMCHC come near the end.
     */
    var hematologiHemoglobinFlag: String?=null
    var hematologiEritrositFlag: String?=null
    var hematologiLajuEndapDarahFlag: String?=null
    var hematologiLajuEndapDarah: String?=null
    var hematologiLeukositFlag: String?=null
    var hematologiTrombositFlag: String?=null
    var hematologiNeutrofilBatangFlag: String?=null
    var hematologiNeutrofilSegmenFlag: String?=null
    var hematologiNeutrofilBatang: String?=null
    var hematologiNeutrofilSegmen: String?=null
    var hematologiLimfoFlag: String?=null
    var hematologiLimfo: String?=null
    var hematologiMonositFlag: String?=null
    var hematologiMonosit: String?=null
    var hematologiEosinofilFlag: String?=null
    var hematologiEosinofil: String?=null
    var hematologiBasofilFlag: String?=null
    var hematologiBasofil: String?=null
    var hematologiMCVFlag: String?=null
    var hematologiMCHFlag: String?=null
    var hematologiMCHCFlag: String?=null
    var hematologiRDWFlag: String?=null
    var ginjalSerumKreatininFlag: String?=null
    var ginjalAsamUratFlag: String?=null
    var ginjalEGFRFlag: String?=null
    /**
     * Kesimpulan properties are free text stored beside the individual readings. Nothing
     * recomputes them when a reading changes, so they can drift out of step.
     */
    var kesimpulanGinjal: String?=null
    var ginjalUreumFlag: String?=null
    var ginjalUreum: String?=null
    var ginjalAsamUrat: String?=null
    var ginjalEGFR: String?=null
    var ginjalSerumKreatinin: String?=null
    var hematologiEritrosit: String?=null
    var hematologiLeukosit: String?=null
    var hematologiMCV: String?=null
    var hematologiHemoglobin: String?=null
    var hematologiTrombosit: String?=null
    var hematologiRDW: String?=null
    var lemakLDLFlag: String?=null
    var lemakLDLperHDLFlag: String?=null
    var lemakCholesterolFlag: String?=null
    var lemakCholesterolperHDLFlag: String?=null
    var lemakLDLperHDL: String?=null
    var lemakCholesterolperHDL: String?=null
    var lemakCholesterol: String?=null
    var lemakLDL: String?=null
    var kesimpulanFungsiLemak: String?=null
    /**
     * hatiSGPTFlag sits among the lemak properties, while hatiSGPT and hatiSGOT are declared much
     * later. Placement has no effect on behaviour or serialization.
     */
    var hatiSGPTFlag: String?=null
    var lemakHDLFlag: String?=null
    var lemakTrigliseridaFlag: String?=null
    var mataKanan: String?=null
    var mataKiri: String?=null
    var kesanMata: String?=null
    var gigiFlag: String?=null
    var tambalanGigiFlag: String?=null
    var gigiMiringFlag: String?=null
    var gigiTanggalFlag: String?=null
    var karangGigiFlag: String?=null
    var gigiBerlubangFlag: String?=null
    var kesanGiziFlag: String?=null
    var lidahFlag: String?=null
    var faringFlag: String?=null
    var gusiFlag: String?=null
    var tonsilFlag: String?=null


    var sesakFlag: String?=null
    var haemoroidFlag: String?=null
    var nyeriDadaFlag: String?=null
    var kesimpulanECG: String?=null
    var lemakTrigliserida : String?=null


    var leherFlag: String?=null
    var radixFlag: String?=null
    var hidungSeptumConchaFlag: String?=null
    var urinSedimenEritrosit: String?=null
    var urinSedimenEritrositFlag: String?=null
    var urinSedimenLekosit: String?=null
    var urinSedimenEpitel: String?=null
    var urinSedimenSilinder: String?=null
    var urinSedimenLekositFlag: String?=null
    var urinSedimenEpitelFlag: String?=null
    var urinSedimenSilinderFlag: String?=null
    var hematologiHematokrit: String?=null
    var hematologiHematokritFlag: String?=null
    /**
     * Exposure entries are JumlahTahun/JamHari string pairs linked only by name. The two
     * mendorongMenarik halves are not adjacent, and from gerakanBerulang on, JamHari is declared
     * first.
     */
    var debuJumlahTahun: String?=null
    var debuJamHari: String?=null
    var asapJumlahTahun: String?=null
    var asapJamHari: String?=null
    var panasJumlahTahun: String?=null
    var panasJamHari: String?=null
    var bisingJumlahTahun: String?=null
    var bisingJamHari: String?=null
    var getaranJumlahTahun: String?=null
    var getaranJamHari: String?=null
    var mendorongMenarikJamHari: String?=null
    var angkatBeban25KGTanpaAlatJumlahTahun: String?=null
    var angkatBeban25KGTanpaAlatJamHari: String?=null
    var mendorongMenarikJumlahTahun: String?=null
    var gerakanBerulangJamHari: String?=null
    var gerakanBerulangJumlahTahun: String?=null
    var monitorKomputerJamHari: String?=null
    var monitorKomputerJumlahTahun: String?=null
    var zatKimiaJamHari: String?=null
    var zatKimiaJumlahTahun: String?=null
    /**
     * These properties have no Flag suffix and no paired value, so any encoding of their answers
     * is left to the code that writes them.
     */
    var tergores: String?=null
    var terpilinTerguling: String?=null
    var terpotong: String?=null
    var tertiban: String?=null
    var jatuhDariKetinggian: String?=null
    var tertusuk: String?=null
    var terkilir: String?=null
    var terbentur: String?=null
    var terbakar: String?=null
    var tersayatBendaTajam: String?=null
    var tersengatListrik: String?=null
    var kemasukkanBendaAsing: String?=null
    var kesanAudio: String?=null
    var kesanAudioFlag: String?=null
    var thoraxSinusDanDiaphragma: String?=null
    var kesanSpirometri: String?=null
    var kesanSpirometriFlag: String?=null
    var kesanKulit: String?=null
    var kesanUmumFlag: String?=null
    var kesimpulanThoraxPA: String?=null
    var kesimpulanGulaDarah: String?=null
    var kesimpulanFungsiHati: String?=null
    var kesimpulanHematologi: String?=null
    var kesimpulanUrin: String?=null
    var hatiSGPT: String?=null
    var hatiSGOT: String?=null
var membranTymphaniFlag: String?=null
    var hatiSGOTFlag: String?=null
    var daunTelingaFlag: String?=null
    var lubangTelingaFlag: String?=null

var saranMCU: String?=null

    var herniaFlag: String?=null
    var menggunakanSoftLensKetikaDiperiksaFlag: String?=null
    var hematologiMCH: String?=null
    var hematologiMCHC: String?=null
    var lemakHDL: String?=null
    var kesimpulanAkhir: String?=null
    /**
     * This is the only non-String property. As Int? it compiles to java.lang.Integer, so making it
     * a non-null Int would change the field type and the computed serialVersionUID.
     */
    var tahun: Int?=null
    /**
     * It holds only what a caller stored. Nothing derives it from beratbadan or tinggibadan, and
     * it is not updated when they change; the same holds for bodyMassIndexCategory.
     */
    var bodyMassIndex: String?= null
    var bodyMassIndexCategory: String?= null
    /**
     * Habit entries are strings with no unit or range enforced, so negative or non-numeric text is
     * accepted as is.
     */
    var kebiasaanMerokokDalamSehari: String?=null
    var kebiasaanMinumAlkoholDalamSehari: String?=null
    var kebiasaanMinumKopiDalamSehari: String?=null
    var kebiasaanOlahragaDalamSeminggu: String?=null
    /**
     * Each of these flags is set independently, and no rule here ties one to another.
     */
    var penyakitDiriDarahTinggiFlag: String?=null
    var penyakitDiriKencingManisFlag: String?=null
    var penyakitDiriHepatitisFlag: String?=null
    var penyakitDiriPengobatanTBCFlag: String?=null
    var penyakitKeluargaDarahTinggiFlag: String?=null
    var penyakitKeluargaKencingManisFlag: String?=null
    var penyakitKeluargaJantungFlag: String?=null
    var penyakitKeluargaStrokeFlag: String?=null
    var penyakitKeluargaGinjalFlag: String?=null
    var penyakitKeluargaParuParuMenahunAsmaTBCFlag: String?=null
    var penyakitKeluargaSaluranCernaFlag: String?=null
    var penyakitKeluargaKankerTumorFlag: String?=null
    var penyakitKeluargaGangguanJiwaFlag: String?=null
    var penyakitDiriPengobatanSaatIni: String?=null
    var penyakitDiriRawatInap: String?=null
    var penyakitDiriRawatOperasi: String?=null
    var riwayatPenyakitDiriLainnya: String?=null
    var riwayatPenyakitKeluargaLainnya: String?=null
    /**
     * Stored as text rather than a date type, so no format is checked, and comparing or doing
     * arithmetic on it needs parsing by the caller.
     */
    var hariPertamaHaidBerakhir: String?=null
    var butaWarnaFlag: String?=null
    var fluLikeSyndromeFlag: String?=null
    var penggunaanSoftLensSeharihariFlag: String?=null
    }
