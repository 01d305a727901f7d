/*
 * Builds and versions the local schema through SQLiteOpenHelper. The helper calls onCreate the
 * first time the database file is opened, and calls onUpgrade when DB_VERSION is higher than the
 * version recorded in the file. onCreate runs the five CREATE TABLE statements held in the
 * companion, and onUpgrade discards every table and then calls onCreate again. createDataBase only
 * forces that first creation and then closes the connection. openDataBase opens a connection that
 * the helper keeps until the caller calls close(). No table references another, so the order of
 * creation does not matter.
 */
package com.ralrovik.hr.Module.Global.Service

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import java.io.IOException

/**
 * The app's local SQLite database: the news cache, local notifications, the MCU results and their
 * reference values, and the Fasilitasi form draft. The tables are made when the database is first
 * created. Each instance holds its own connection; callers open it, use it and close it.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Schema constants shared by onCreate and the SQLiteOpenHelper constructor.
     */
    companion object {
        /**
         * File name handed to SQLiteOpenHelper, which keeps the file in the app's own database
         * directory.
         */
        const val DB_NAME = "hr.db"
        /**
         * Raising this number makes the next open run onUpgrade, which empties every table, not
         * only the one whose schema changed.
         */
        const val DB_VERSION = 1

        /** Columns read by position: id, thumb, title, content, author, published, image. */
        private const val CREATE_NEWS = "CREATE TABLE IF NOT EXISTS news(id TEXT PRIMARY KEY, thumb TEXT, title TEXT, " +
                "content TEXT, author TEXT, published TEXT, image BLOB)"
        /**
         * With AUTOINCREMENT, SQLite hands out ever larger ids and does not reuse the id of a
         * deleted row while the table exists. typeid and status are stored as integers.
         */
        private const val CREATE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS notifications(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, description TEXT, typeid INTEGER, date TEXT, status INTEGER, username TEXT)"
        /** Columns in the order McuHelper writes and reads them by position (0 ID, 12 TahunMCU, 261 AsapJumlahTahun). */
        private const val CREATE_MCU = "CREATE TABLE IF NOT EXISTS mcu(" +
                "ID TEXT, TinggiBadan TEXT, BeratBadan TEXT, KesimpulanHematologi TEXT, KesimpulanUrin TEXT, " +
                "KesimpulanFungsiHati TEXT, KesimpulanFungsiLemak TEXT, KesimpulanGinjal TEXT, " +
                "KesimpulanGulaDarah TEXT, KesimpulanThoraxPA TEXT, KesimpulanECG TEXT, KesimpulanAkhir TEXT, " +
                "TahunMCU INTEGER, HematologiHemoglobin TEXT, HematologiHemoglobinFlag TEXT, " +
                "HematologiEritrosit TEXT, HematologiHematokrit TEXT, HematologiHematokritFlag TEXT, " +
                "HematologiMCV TEXT, HematologiMCVFlag TEXT, HematologiMCH TEXT, HematologiMCHCFlag TEXT, " +
                "HematologiRDW TEXT, HematologiRDWFlag TEXT, HematologiLeukosit TEXT, HematologiLeukositFlag TEXT, " +
                "HematologiTrombosit TEXT, HematologiTrombositFlag TEXT, HematologiLajuEndapDarah TEXT, " +
                "HematologiLajuEndapDarahFlag TEXT, HematologiEosinofil TEXT, HematologiEosinofilFlag TEXT, " +
                "HematologiBasofil TEXT, HematologiBasofilFlag TEXT, HematologiNeutrofilBatang TEXT, " +
                "HematologiNeutrofilBatangFlag TEXT, HematologiNeutrofilSegmen TEXT, " +
                "HematologiNeutrofilSegmenFlag TEXT, HematologiLimfo TEXT, HematologiLimfoFlag TEXT, " +
                "HematologiMonosit TEXT, HematologiMonositFlag TEXT, UrinWarna TEXT, UrinWarnaFlag TEXT, " +
                "UrinJernih TEXT, UrinJernihFlag TEXT, UrinBeratJernih TEXT, UrinBeratJernihFlag TEXT, UrinPH TEXT, " +
                "UrinPHFlag TEXT, UrinProtein TEXT, UrinProteinFlag TEXT, UrinGlukosa TEXT, UrinGlukosaFlag TEXT, " +
                "UrinKeton TEXT, UrinKetonFlag TEXT, UrinBilirubin TEXT, UrinBilirubinFlag TEXT, UrinUrobilin TEXT, " +
                "UrinUrobilinFlag TEXT, UrinNitrit TEXT, UrinNitritFlag TEXT, UrinDarah TEXT, UrinDarahFlag TEXT, " +
                "UrinLekosit TEXT, UrinLekositFlag TEXT, UrinSedimenLekosit TEXT, UrinSedimenLekositFlag TEXT, " +
                "UrinSedimenEritrosit TEXT, UrinSedimenEritrositFlag TEXT, UrinSedimenEpitel TEXT, " +
                "UrinSedimenEpitelFlag TEXT, UrinSedimenSilinder TEXT, UrinSedimenSilinderFlag TEXT, " +
                "UrinKristal TEXT, UrinKristalFlag TEXT, UrinLainLain TEXT, UrinLainLainFlag TEXT, HatiSGOT TEXT, " +
                "HatiSGOTFlag TEXT, HatiSGPT TEXT, HatiSGPTFlag TEXT, LemakCholesterol TEXT, " +
                "LemakCholesterolFlag TEXT, LemakTrigliserida TEXT, LemakTrigliseridaFlag TEXT, LemakHDL TEXT, " +
                "LemakHDLFlag TEXT, LemakLDLperHDL TEXT, LemakLDLperHDLFlag TEXT, LemakLDL TEXT, LemakLDLFlag TEXT, " +
                "LemakCholesterolperHDL TEXT, LemakCholesterolperHDLFlag TEXT, GinjalUreum TEXT, " +
                "GinjalUreumFlag TEXT, GinjalSerumKreatinin TEXT, GinjalSerumKreatininFlag TEXT, GinjalEGFR TEXT, " +
                "GinjalEGFRFlag TEXT, GinjalAsamUrat TEXT, GinjalAsamUratFlag TEXT, GulaDarahPuasa TEXT, " +
                "GulaDarahPuasaFlag TEXT, GulaDarahNormal TEXT, GulaDarahNormalFlag TEXT, ThoraxChor TEXT, " +
                "ThoraxSinusDanDiaphragma TEXT, ThoraxPulmo TEXT, ThoraxKesan TEXT, ThoraxPAFlag TEXT, " +
                "ECGIrama TEXT, ECGExis TEXT, ECGRotation TEXT, ECGAtrialRate TEXT, ECGVentricularRate TEXT, " +
                "ECGPRInterval TEXT, ECGQRSInterval TEXT, ECGQTInterval TEXT, ECGGelombangP TEXT, " +
                "ECGGelombangQ TEXT, ECGGelombangR TEXT, ECGGelombangS TEXT, ECGGelombangST TEXT, " +
                "ECGGelombangT TEXT, ECGGelombangU TEXT, ECGKelainanIrama TEXT, ECGKesan TEXT, ECGSaran TEXT, " +
                "SaranMCU TEXT, TekananDarahSistole TEXT, TekananDarahDiastole TEXT, HematologiEritrositFlag TEXT, " +
                "HematologiMCHFlag TEXT, HematologiMCHC TEXT, ECGFlag TEXT, BisingJamHari TEXT, " +
                "BisingJumlahTahun TEXT, GetaranJamHari TEXT, GetaranJumlahTahun TEXT, DebuJamHari TEXT, " +
                "DebuJumlahTahun TEXT, ZatKimiaJamHari TEXT, ZatKimiaJumlahTahun TEXT, PanasJamHari TEXT, " +
                "PanasJumlahTahun TEXT, MonitorKomputerJamHari TEXT, MonitorKomputerJumlahTahun TEXT, " +
                "GerakanBerulangJamHari TEXT, GerakanBerulangJumlahTahun TEXT, MendorongMenarikJamHari TEXT, " +
                "MendorongMenarikJumlahTahun TEXT, AngkatBeban25KGTanpaAlatJamHari TEXT, " +
                "AngkatBeban25KGTanpaAlatJumlahTahun TEXT, JatuhDariKetinggian TEXT, TersayatBendaTajam TEXT, " +
                "TersengatListrik TEXT, Terbakar TEXT, Terbentur TEXT, TerpilinTerguling TEXT, Tergores TEXT, " +
                "Terkilir TEXT, Tertiban TEXT, Tertusuk TEXT, Terpotong TEXT, KemasukkanBendaAsing TEXT, " +
                "KebiasaanOlahragaDalamSeminggu TEXT, KebiasaanMerokokDalamSehari TEXT, " +
                "KebiasaanMinumAlkoholDalamSehari TEXT, KebiasaanMinumKopiDalamSehari TEXT, " +
                "PenyakitKeluargaJantungFlag TEXT, PenyakitKeluargaDarahTinggiFlag TEXT, " +
                "PenyakitKeluargaKencingManisFlag TEXT, PenyakitKeluargaStrokeFlag TEXT, " +
                "PenyakitKeluargaParuParuMenahunAsmaTBCFlag TEXT, PenyakitKeluargaKankerTumorFlag TEXT, " +
                "PenyakitKeluargaGangguanJiwaFlag TEXT, PenyakitKeluargaGinjalFlag TEXT, " +
                "PenyakitKeluargaSaluranCernaFlag TEXT, RiwayatPenyakitKeluargaLainnya TEXT, " +
                "PenyakitDiriHepatitisFlag TEXT, PenyakitDiriPengobatanTBCFlag TEXT, " +
                "PenyakitDiriDarahTinggiFlag TEXT, PenyakitDiriKencingManisFlag TEXT, PenyakitDiriRawatOperasi TEXT, " +
                "PenyakitDiriRawatInap TEXT, PenyakitDiriPengobatanSaatIni TEXT, RiwayatPenyakitDiriLainnya TEXT, " +
                "LingkarPerut TEXT, LingkarPerutFlag TEXT, BodyMassIndex TEXT, BodyMassIndexCategory TEXT, " +
                "DenyutNadi TEXT, Pernafasan TEXT, SuhuTubuh TEXT, MataKanan TEXT, MataKiri TEXT, " +
                "HariPertamaHaidBerakhir TEXT, PenggunaanSoftLensSeharihariFlag TEXT, " +
                "MenggunakanSoftLensKetikaDiperiksaFlag TEXT, ButaWarnaFlag TEXT, FluLikeSyndromeFlag TEXT, " +
                "KeluhanPerutFlag TEXT, SesakFlag TEXT, HaemoroidFlag TEXT, KeluhanKulitFlag TEXT, " +
                "NyeriDadaFlag TEXT, KeluhanOtotFlag TEXT, HerniaFlag TEXT, KeluhanLainnyaFlag TEXT, " +
                "KesanUmumFlag TEXT, KesanGiziFlag TEXT, KesanKulit TEXT, KesanMata TEXT, KesanSpirometri TEXT, " +
                "KesanSpirometriFlag TEXT, KesanPB TEXT, KesanPBFlag TEXT, KesanAudio TEXT, KesanAudioFlag TEXT, " +
                "DaunTelingaFlag TEXT, LubangTelingaFlag TEXT, MembranTymphaniFlag TEXT, " +
                "HidungSeptumConchaFlag TEXT, FaringFlag TEXT, TonsilFlag TEXT, LidahFlag TEXT, GusiFlag TEXT, " +
                "GigiFlag TEXT, KarangGigiFlag TEXT, GigiBerlubangFlag TEXT, TambalanGigiFlag TEXT, " +
                "GigiTanggalFlag TEXT, GigiMiringFlag TEXT, RadixFlag TEXT, LeherFlag TEXT, ThoraxBentukFlag TEXT, " +
                "ThoraxExpansiFlag TEXT, ThoraxPalpasiFlag TEXT, ThoraxPerkusiFlag TEXT, ThoraxAuskultasiFlag TEXT, " +
                "ThoraxLainnya TEXT, AbdomenBentukFlag TEXT, AbdomenPalpasiPerkusiFlag TEXT, AbdomenHatiFlag TEXT, " +
                "AbdomenLimpaFlag TEXT, AbdomenGinjalFlag TEXT, AbdomenHerniaFlag TEXT, AbdomenLainLain TEXT, " +
                "ExtremitasKelainanTulangFlag TEXT, ExtremitasKelainanOtotFlag TEXT, " +
                "ExtremitasKelainanJariTanganFlag TEXT, ExtremitasKelainanJariKakiFlag TEXT, " +
                "ExtremitasKelainanLainLain TEXT, NeurologisPemeriksaanFisiologisFlag TEXT, " +
                "NeurologisPemeriksaanPatologisFlag TEXT, NeurologisKekuatanMotorFlag TEXT, " +
                "NeurologisKelainanSyarafPusatFlag TEXT, NeurologisKelainanSyarafTepiFlag TEXT, " +
                "NeurologisLainLain TEXT, AsapJamHari TEXT, AsapJumlahTahun TEXT" +
                ")"
        /** Columns read by position: Kode, Nama, Nilai, Satuan, Metodologi, NamaKolom. */
        private const val CREATE_RUJUKAN = "CREATE TABLE IF NOT EXISTS rujukan(Kode TEXT, Nama TEXT, Nilai TEXT, " +
                "Satuan TEXT, Metodologi TEXT, NamaKolom TEXT)"
        /** The Fasilitasi form draft, as FasilitasiDatabase makes it. */
        private const val CREATE_FASILITASI = "CREATE TABLE IF NOT EXISTS fasilitasi(id INTEGER PRIMARY KEY, name VARCHAR(255), " +
                "lastStep INT,formSettings TEXT,userProfile TEXT,productSelection TEXT,cdb TEXT,cop TEXT, document TEXT)"
    }

    /**
     * SQLiteOpenHelper calls this once, inside a transaction, when the file is new. If any
     * statement throws, the whole creation is rolled back.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_NEWS)
        db.execSQL(CREATE_NOTIFICATIONS)
        // The column order in CREATE_MCU is what positional reads depend on. Inserting a column in
        // the middle shifts every later index, while appending at the end keeps the existing ones.
        db.execSQL(CREATE_MCU)
        // rujukan holds one row per reference value, with NamaKolom as the last column.
        db.execSQL(CREATE_RUJUKAN)
        // The form parts are stored as TEXT columns next to lastStep; id is an INTEGER PRIMARY KEY
        // and so serves as the rowid.
        db.execSQL(CREATE_FASILITASI)
    }

    /** The tables hold only cached data, so a new version starts them afresh. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // This list must name every table made in onCreate. Because the CREATE statements use IF
        // NOT EXISTS, a table left out here would keep its old columns after an upgrade.
        for (table in arrayOf("news", "notifications", "mcu", "rujukan", "fasilitasi")) {
            db.execSQL("DROP TABLE IF EXISTS " + table)
        }
        // Recreates all five tables empty, with the current schema, in the same upgrade
        // transaction.
        onCreate(db)
    }

    /**
     * Makes the database with its tables if it does not exist yet (run at login).
     */
    @Throws(IOException::class)
    fun createDataBase() {
        // Reading writableDatabase is what makes SQLiteOpenHelper create the file and run onCreate
        // when it is missing.
        try {
            writableDatabase
        } catch (e: SQLiteException) {
            // Any SQLite failure during creation reaches the caller as an IOException, with the
            // original exception kept as its cause.
            throw IOException("Error creating database", e)
        } finally {
            // Runs on success and on failure, so no connection stays open after this call; later
            // work must open the database again.
            close()
        }
    }

    /**
     * Opens the database for this helper, creating it first when needed. readableDatabase and
     * writableDatabase then hand back this connection until close().
     */
    @Throws(SQLException::class)
    fun openDataBase(): Boolean {
        // writableDatabase either returns an open database or throws a SQLiteException, which is a
        // subclass of SQLException. A failure therefore surfaces as that exception rather than as
        // false.
        return writableDatabase.isOpen
    }
}
