/*
 * Maps Kotlin properties onto entries in two private preference files, so callers read and write
 * app state as plain fields. Each getter asks SharedPreferences for one key with a fallback value.
 * Each setter puts the value on an Editor and calls apply. Some setters reuse the single Editor
 * held in editPrefs or edit, and others open a fresh one with prefs.edit(). Both paths write to
 * the same file, so the stored result is the same. No call order is needed: any property can be
 * read before it was ever written, and it then yields its fallback.
 */
package com.ralrovik.hr.Helper

import android.content.Context
import android.content.SharedPreferences

/**
 * Typed accessors over two SharedPreferences files: "com.ralrovik.hr.prefs" holds most entries and
 * "Menu" holds the menu values. Every getter falls back to a default when its key is absent. That
 * default is "" for strings, 0 for ints and false for booleans, unless the call passes another
 * value.
 */
class Settings(context: Context) {
    /**
     * Every instance opens this same file by name. Data written through one Settings object is
     * therefore visible to any other instance in the process.
     */
    private val PREFS_FILENAME = "com.ralrovik.hr.prefs"
    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Within one process,
     * getSharedPreferences returns the same object for the same name, so writes made through
     * another instance are seen at once.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)
    /**
     * A single Editor is created once and reused by many setters. apply commits every change
     * pending on it, so a put made on this public editor by outside code without apply is written
     * by the next setter here that uses editPrefs.
     */
    val editPrefs: SharedPreferences.Editor = prefs.edit()

    /**
     * Stored values are found only by these exact, case-sensitive strings. Changing any string
     * leaves the old entry orphaned, and the matching property falls back to its default.
     */
    private val submited = "submired"
    private val nrpp = "nrp"
    private val area = "area"
    private val areadesk = "areadesk"
    private val vnama = "vnama"
    private val secId = "secid"
    private val secName = "secnama"
    private val subdepid = "subdepID"
    private val subdepNAME = "subdepname"
    private val deptid = "depid"
    private val depname = "depname"
    private val divId = "divId"
    private val dirId = "dirId"
    private val dirName = "dirname"
    private val divName = "divname"
    private val empstat = "empstat"
    private val sectype = "sectype"
    private val step_submit = "step_submit"
    private val revisi_ahmic = "revisi_ahmic"
    private val lampiran_bf = "lampiran_bf"
    private val lampiran_af = "lampiran_af"
    private val no_eks = "no_eks"
    private val tema = "tema"
    private val proses = "proses"
    private val akibat = "akibat"
    private val quality = "quality"
    private val cost = "cost"
    private val deliv = "deliv"
    private val safety = "Safety"
    private val moral = "moral"
    private val guid = "guid"
    private val status_input = "status_input"
    private val periodid = "periodid"
    private val file = "file"
    private val name_file = "name_file"
    private val flag = "flag"
    private val note = "note"
    private val type = "type"

    /**
     * These keys share the file with the ones above, so every key string must be unique. For
     * example, "nrp" backs NRP and "nrp_key" backs nrp; they are two separate entries that can
     * hold different values.
     */
    private val revisi = "revisi"
    private val nid = "nid"
    private val noreg = "noreg"
    private val _login = "login_key"
    private val _samlToken = "samlToken_key"
    private val _fedAuth = "fedAuth_key"
    private val _actionUri = "actionUri_key"
    private val _accessToken = "accesstoken_key"
    private val _numberOfFailedAttempts = "numberOfFailedAttempts_key"
    private val _notifResume = "notifResume_key"
    private val _username = "username_key"
    private val _nrp = "nrp_key"
    private val _email = "email_key"
    private val _customEmail = "customEmail_key"
    private val _mobile = "mobile_key"
    private val _userTempFolder = "userTempFolder_key"
    private val _nama = "nama_key"
    private val _profilePicture = "profilePicture_key"
    private val _ktp = "ktp_key"
    private val _npwp = "npwp_key"
    private val _tempatLahir = "tempat_lahir_key"
    private val _telephone = "telphone_key"
    private val _umur = "Umur_key"
    private val _jenisKelamin = "Jenis_Kelamin"

    /**
     * Keys for the prefScan_shc_* properties, which mix Boolean and String entries.
     */
    private val _prefScan_shc_status = "shc_status"
    private val _prefScan_shc_image = "shc_image"
    private val _prefScan_shc_gate = "shc_gate"
    private val _prefScan_shc_sick = "shc_sick"
    private val _prefScan_shc_time = "shc_time"
    private val _prefPKB = "previousPKB_key"

    /**
     * Keys for the srn_* group: one Int step counter plus fifteen String fields, all in the main
     * prefs file.
     */
    private val _srn_step = "srn_step"
    private val _srn_area = "srn_area"
    private val _srn_caseType = "srn_caseType"
    private val _srn_phone = "srn_phone"
    private val _srn_loc = "srn_loc"
    private val _srn_dtl_loc = "srn_dtl_loc"
    private val _srn_layanan = "srn_layanan"
    private val _srn_dtl_layanan = "srn_dtl_layanan"
    private val _srn_summary = "srn_summary"
    private val _srn_desc = "srn_desc"
    private val _srn_fileName = "srn_fileName"
    private val _srn_file = "srn_file"
    private val _srn_item_desc = "srn_item_desc"
    private val _srn_serial = "srn_serial"
    private val _srn_asset_no = "srn_asset_no"
    private val _srn_asset_name = "srn_asset_name"

    /**
     * Keys for permission, timestamps, version and cache flags. _cacheStatusDetailInbox stores
     * under "cacheStatusInbox_key", and the property that reads it is named cacheStatusInbox.
     */
    private val _statusPermission = "permission_key"
    private val _serverDateTime = "serverDateTime_key"
    private val _deviceDateTime = "deviceDateTime_key"
    private val _lastLoginDateTime = "lastLoginDateTime_key"
    private val _lastLoginFailedAttempt = "lastLoginFailedAttempt_key"
    private val _versionNumber = "versionNumber_key"
    private val _cacheStatusWebview = "cacheStatusWebview_key"
    private val _cacheStatusSuket = "cacheStatusSuket_key"
    private val _cacheStatusDetailInbox = "cacheStatusInbox_key"
    private val _checkInDay = "checkInDay_key"
    private val _currentDay = "currentDay_key"
    private val _notificationState = "notificationState_key"


    var prefPKB: String get() {
        // getString is typed String?, and toString makes the result non-null. A missing key
        // returns "", which stays "". A null would become the four-letter text "null".
        return prefs.getString(_prefPKB,"").toString()

    }
    set(value) {
        // apply updates the in-memory map at once and writes to disk in the background. A read
        // right after the set sees the new value, but a write still in progress can be lost if the
        // process dies.
        editPrefs.putString(_prefPKB,value).apply()
    }

    /**
     * An Int entry. Reading it before any write gives 0. Storing a non-Int under "srn_step" would
     * make getInt throw ClassCastException.
     */
    var srn_step: Int get() {
        return prefs.getInt(_srn_step,0)
    }
    set(value) {
        editPrefs.putInt(_srn_step,value).apply()
    }
    var srn_area: String get() {
        return prefs.getString(_srn_area,"").toString()
    }
    set(value) {
        // Unlike the srn_step setter, this one opens a fresh Editor, so it does not flush anything
        // left pending on editPrefs.
        prefs.edit().putString(_srn_area,value).apply()
    }
    var srn_caseType: String get() {
        return prefs.getString(_srn_caseType,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_caseType,value).apply()
    }
    var srn_phone: String get() {
        return prefs.getString(_srn_phone,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_phone,value).apply()
    }
    var srn_loc: String get() {
        return prefs.getString(_srn_loc,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_loc,value).apply()
    }
    var srn_dtl_loc: String get() {
        return prefs.getString(_srn_dtl_loc,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_dtl_loc,value).apply()
    }
    var srn_layanan: String get() {
        return prefs.getString(_srn_layanan,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_layanan,value).apply()
    }
    var srn_dtl_layanan: String get() {
        return prefs.getString(_srn_dtl_layanan,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_dtl_layanan,value).apply()
    }
    var srn_summary: String get() {
        return prefs.getString(_srn_summary,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_summary,value).apply()
    }
    var srn_desc: String get() {
        return prefs.getString(_srn_desc,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_desc,value).apply()
    }
    var srn_fileName: String get() {
        return prefs.getString(_srn_fileName,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_fileName,value).apply()
    }
    var srn_file: String get() {
        return prefs.getString(_srn_file,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_file,value).apply()
    }
    var srn_item_desc: String get() {
        return prefs.getString(_srn_item_desc,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_item_desc,value).apply()
    }
    var srn_serial: String get() {
        return prefs.getString(_srn_serial,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_serial,value).apply()
    }
    var srn_asset_no: String get() {
        return prefs.getString(_srn_asset_no,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_asset_no,value).apply()
    }
    var srn_asset_name: String get() {
        return prefs.getString(_srn_asset_name,"").toString()
    }
    set(value) {
        prefs.edit().putString(_srn_asset_name,value).apply()
    }

    /**
     * A Boolean entry that reads false until a true value has been stored.
     */
    var prefScan_shc_status: Boolean get() {
        return prefs.getBoolean(_prefScan_shc_status,false)
    }
    set(value) {
        prefs.edit().putBoolean(_prefScan_shc_status,value).apply()
    }

    var prefScan_shc_image: String get() {
        return prefs.getString(_prefScan_shc_image,"").toString()
    }
    set(value) {
        prefs.edit().putString(_prefScan_shc_image,value).apply()
    }

    var prefScan_shc_gate: String get() {
        return prefs.getString(_prefScan_shc_gate,"").toString()
    }
    set(value) {
        prefs.edit().putString(_prefScan_shc_gate,value).apply()
    }

    var prefScan_shc_sick: Boolean get() {
        return prefs.getBoolean(_prefScan_shc_sick,false)
    }
    set(value) {
        prefs.edit().putBoolean(_prefScan_shc_sick,value).apply()
    }

    var prefScan_shc_time: String get() {
        return prefs.getString(_prefScan_shc_time,"").toString()
    }
    set(value) {
        prefs.edit().putString(_prefScan_shc_time,value).apply()
    }

    /**
     * Read with getBoolean, so this key must only ever hold a Boolean. A value of another type
     * under "login_key" makes the getter throw ClassCastException.
     */
    var login: Boolean get() {
        return prefs.getBoolean(_login,false)
    }
    set(value) {
        prefs.edit().putBoolean(_login, value).apply()
    }

    /**
     * The samlToken, fedAuth and actionUri values are stored exactly as given and returned as
     * given, with no trimming or decoding.
     */
    var samlToken: String get() {
        return prefs.getString(_samlToken, "").toString()
    }
    set(value) {
        editPrefs.putString(_samlToken,value).apply()
    }

    var fedAuth: String get() {
        return prefs.getString(_fedAuth,"").toString()
    }
    set(value) {
        editPrefs.putString(_fedAuth,value).apply()
    }

    var actionUri: String get() {
        return prefs.getString(_actionUri,"").toString()
    }
    set(value) {
        editPrefs.putString(_actionUri,value).apply()
    }

    var accessToken: String get() {
        // Only the getter strips a quote pair, and only when one sits at both ends. For example, a
        // stored "\"abc\"" reads as abc, while "\"abc" keeps its single quote. The raw stored text
        // is left as it is.
        return prefs.getString(_accessToken,"").toString().removeSurrounding("\"")
    }
    set(value) {
        editPrefs.putString(_accessToken,value).apply()
    }

    /**
     * Writing numberOfFailedAttempts += 1 is one getInt followed by one putInt. Two threads doing
     * it at once can lose a step.
     */
    var numberOfFailedAttempts: Int get() {
        return prefs.getInt(_numberOfFailedAttempts,0)
    }
    set(value) {
        editPrefs.putInt(_numberOfFailedAttempts,value).apply()
    }

    /**
     * notifResume, checkInDay and notificationState all read false until set. Their setters each
     * use a fresh Editor.
     */
    var notifResume: Boolean get() {
        return prefs.getBoolean(_notifResume,false)
    }
    set(value) {
        prefs.edit().putBoolean(_notifResume,value).apply()
    }

    var checkInDay: Boolean get() {
        return prefs.getBoolean(_checkInDay,false)
    }
    set(value) {
        prefs.edit().putBoolean(_checkInDay,value).apply()
    }

    /**
     * Stored as opaque text. This class neither parses nor compares it.
     */
    var currentDay: String get() {
        return prefs.getString(_currentDay,"").toString()
    }
    set(value) {
        editPrefs.putString(_currentDay,value).apply()
    }

    /**
     * An Int that reads 0 when unset. Its setter uses a fresh Editor rather than editPrefs.
     */
    var statusPermission: Int get() {
        return prefs.getInt(_statusPermission,0)
    }
    set(value) {
        prefs.edit().putInt(_statusPermission, value).apply()
    }

    var username: String get() {
        return prefs.getString(_username,"").toString()
    }
    set(value) {
        editPrefs.putString(_username, value).apply()
    }

    /**
     * Separate from NRP below: this uses "nrp_key", NRP uses "nrp".
     */
    var nrp: String get() {
        return prefs.getString(_nrp,"").toString()
    }
    set(value) {
        editPrefs.putString(_nrp, value).apply()
    }

    var email: String get() {
        return prefs.getString(_email,"").toString()
    }
    set(value) {
        editPrefs.putString(_email, value).apply()
    }

    var customEmail: String get() {
        return prefs.getString(_customEmail,"").toString()
    }
    set(value) {
        editPrefs.putString(_customEmail, value).apply()
    }

    var mobile: String get() {
        return prefs.getString(_mobile,"").toString()
    }
    set(value) {
        editPrefs.putString(_mobile, value).apply()
    }

    var userTempFolder: String get() {
        return prefs.getString(_userTempFolder,"").toString()
    }
    set(value) {
        editPrefs.putString(_userTempFolder, value).apply()
    }

    /**
     * Separate from VNAMA, which uses key "vnama". Both can hold different text at once.
     */
    var nama: String get() {
        return prefs.getString(_nama,"").toString()
    }
    set(value) {
        editPrefs.putString(_nama, value).apply()
    }

    var profilePicture: String get() {
        return prefs.getString(_profilePicture,"").toString()
    }
    set(value) {
        editPrefs.putString(_profilePicture, value).apply()
    }

    var npwp: String get() {
        return prefs.getString(_npwp,"").toString()
    }
    set(value) {
        editPrefs.putString(_npwp,value).apply()
    }

    var ktp: String get() {
        return prefs.getString(_ktp,"").toString()
    }
    set(value) {
        editPrefs.putString(_ktp, value).apply()
    }

    var telephone: String get() {
        return prefs.getString(_telephone,"").toString()
    }
    set(value) {
        editPrefs.putString(_telephone, value).apply()
    }

    var tempatLahir: String get() {
        return prefs.getString(_tempatLahir,"").toString()
    }
    set(value) {
        editPrefs.putString(_tempatLahir, value).apply()
    }

    /**
     * Kept as an Int under "Umur_key", so reading that key as a String elsewhere would throw
     * ClassCastException.
     */
    var umur: Int get() {
        return prefs.getInt(_umur,0)
    }
    set(value) {
        editPrefs.putInt(_umur, value).apply()
    }

    var jenisKelamin: String get() {
        return prefs.getString(_jenisKelamin,"").toString()
    }
    set(value) {
        editPrefs.putString(_jenisKelamin, value).apply()
    }

    /**
     * These two use inline key strings rather than fields. Any other code touching the same entry
     * must spell "absensi_masuk_key" and "absensi_keluar_key" exactly.
     */
    var absensimasuk: String get() {
        return prefs.getString("absensi_masuk_key","").toString()
    }
    set(value) {
        prefs.edit().putString("absensi_masuk_key", value).apply()
    }

    /**
     * Its setter goes through editPrefs, while absensimasuk opens a fresh Editor. Both write to
     * the same file.
     */
    var absensikeluar: String get() {
        return prefs.getString("absensi_keluar_key","").toString()
    }
    set(value) {
        editPrefs.putString("absensi_keluar_key", value).apply()
    }

    var notificationState: Boolean get() {
        return prefs.getBoolean(_notificationState,false)
    }
    set(value) {
        prefs.edit().putBoolean(_notificationState,value).apply()
    }

    /**
     * serverDateTime, deviceDateTime, lastLoginDateTime and lastLoginFailedAttempt are free-form
     * strings. No format is checked or enforced here.
     */
    var serverDateTime: String get() {
        return prefs.getString(_serverDateTime,"").toString()
    }
    set(value) {
        editPrefs.putString(_serverDateTime,value).apply()
    }

    var deviceDateTime: String get() {
        return prefs.getString(_deviceDateTime,"").toString()
    }
    set(value) {
        editPrefs.putString(_deviceDateTime,value).apply()
    }

    var lastLoginDateTime: String get() {
        return prefs.getString(_lastLoginDateTime,"").toString()
    }
    set(value) {
        editPrefs.putString(_lastLoginDateTime,value).apply()
    }

    var lastLoginFailedAttempt: String get() {
        return prefs.getString(_lastLoginFailedAttempt,"").toString()
    }
    set(value) {
        editPrefs.putString(_lastLoginFailedAttempt,value).apply()
    }

    /**
     * Stored as text, so any version comparison is left to the caller.
     */
    var versionNumber: String get() {
        return prefs.getString(_versionNumber,"").toString()
    }
    set(value) {
        editPrefs.putString(_versionNumber,value).apply()
    }

    /**
     * The three cache flags read false until set, and each writes through the shared editPrefs.
     */
    var cacheStatusWebview: Boolean get() {
        return prefs.getBoolean(_cacheStatusWebview,false)
    }
    set(value) {
        editPrefs.putBoolean(_cacheStatusWebview,value).apply()
    }

    var cacheStatusSuket: Boolean get() {
        return prefs.getBoolean(_cacheStatusSuket,false)
    }
    set(value) {
        editPrefs.putBoolean(_cacheStatusSuket,value).apply()
    }

    var cacheStatusInbox: Boolean get() {
        return prefs.getBoolean(_cacheStatusDetailInbox,false)
    }
    set(value) {
        editPrefs.putBoolean(_cacheStatusDetailInbox,value).apply()
    }

    //Preference Menu

    val preferences: SharedPreferences = context.getSharedPreferences("Menu", 0)
    /**
     * A second shared Editor, this one on the "Menu" file. Like editPrefs, it is public, so puts
     * from outside without apply are flushed by the next menu setter.
     */
    val edit: SharedPreferences.Editor = preferences.edit()
    /**
     * These keys live in the "Menu" file, so "Status" here cannot clash with any key in the main
     * file. Some contain spaces or a slash, which SharedPreferences accepts as ordinary key text.
     */
    private val _status = "Status"
    private val _bpkb = "BPKB"
    private val _epayslip = "E-Payslip"
    private val _pengobatan = "Pengobatan"
    private val _kehadiran = "Kehadiran"
    private val _berita = "Berita"
    private val _dataPersonal = "Data Personal"
    private val _settings = "Pengaturan"
    private val _dataReader = "Attendance Data From Reader"
    private val _tranportasi = "Transportasi"
    private val _suratKeterangan = "Surat Keterangan"
    private val _Medical = "MCU"
    private val _McuRegistrasi = "MCU Registrasi"
    private val _PPH = "PPH 21"
    private val _TicketByUser = "SRN"
    private val _MobileAttendance = "Mobile Attendance"
    private val _HRInvitation = "HR Training Invitation"
    private val _PointSubmission = "Point Submission"
    private val _kpsmfsmcop = "KPSM / FSM / COP"
    private val _innovation = "Innovation"
    private val _evoucher = "E-Voucher"
    private val _pusatBantuan = "Pusat Bantuan"
    private val _selfcheck = "Self Health Check"
    private val _PKB = "PKB"

    /**
     * The only Boolean in the menu group and the only default here that is true. A fresh install
     * reads true until false is stored.
     */
    var status: Boolean get() = preferences.getBoolean(_status, true)
    set(value) = edit.putBoolean(_status, value).apply()

    /**
     * Until written, the twenty Int menu entries from pusatBantuan to settings return the distinct
     * values 0 through 19, in declaration order. For example, bpkb reads 1 and settings reads 19.
     * Storing a value equal to another entry's default makes two entries read the same number.
     */
    var pusatBantuan: Int get() = preferences.getInt(_pusatBantuan, 0)
    set(value) = edit.putInt(_pusatBantuan, value).apply()

    var bpkb: Int get() = preferences.getInt(_bpkb, 1)
    set(value) = edit.putInt(_bpkb, value).apply()

    var epayslip: Int get() = preferences.getInt(_epayslip, 2)
    set(value) = edit.putInt(_epayslip, value).apply()

    var pengobatan: Int get() = preferences.getInt(_pengobatan, 3)
    set(value) = edit.putInt(_pengobatan, value).apply()

    var kehadiran: Int get() = preferences.getInt(_kehadiran, 4)
    set(value) = edit.putInt(_kehadiran, value).apply()

    var berita: Int get() = preferences.getInt(_berita, 5)
    set(value) = edit.putInt(_berita, value).apply()

    /**
     * Its key is spelled "Transportasi", while the field holding it is _tranportasi. The property
     * name is transportasi.
     */
    var transportasi: Int get() = preferences.getInt(_tranportasi, 6)
    set(value) = edit.putInt(_tranportasi, value).apply()

    var dataPersonal: Int get() = preferences.getInt(_dataPersonal, 7)
    set(value) = edit.putInt(_dataPersonal, value).apply()

    var dataReader: Int get() = preferences.getInt(_dataReader, 8)
    set(value) = edit.putInt(_dataReader, value).apply()

    var suratKeterangan: Int get() = preferences.getInt(_suratKeterangan, 9)
    set(value) = edit.putInt(_suratKeterangan, value).apply()

    /**
     * Backed by the key "MCU" through _Medical.
     */
    var mcu: Int get() = preferences.getInt(_Medical, 10)
    set(value) = edit.putInt(_Medical, value).apply()

    var pph: Int get() = preferences.getInt(_PPH, 11)
    set(value) = edit.putInt(_PPH, value).apply()

    var mobileAttendance: Int get() = preferences.getInt(_MobileAttendance, 12)
    set(value) = edit.putInt(_MobileAttendance, value).apply()

    var hrInvitation: Int get() = preferences.getInt(_HRInvitation, 13)
    set(value) = edit.putInt(_HRInvitation, value).apply()

    var pointSubmission: Int get() = preferences.getInt(_PointSubmission, 14)
    set(value) = edit.putInt(_PointSubmission, value).apply()

    var kpsmfsmcop: Int get() = preferences.getInt(_kpsmfsmcop, 15)
    set(value) = edit.putInt(_kpsmfsmcop, value).apply()

    var innovation: Int get() = preferences.getInt(_innovation, 16)
    set(value) = edit.putInt(_innovation, value).apply()

    var evoucher: Int get() = preferences.getInt(_evoucher, 17)
    set(value) = edit.putInt(_evoucher, value).apply()

    var pkb: Int get() = preferences.getInt(_PKB, 18)
    set(value) = edit.putInt(_PKB, value).apply()

    /**
     * Key "Pengaturan", default 19, the highest of the menu defaults.
     */
    var settings: Int get() = preferences.getInt(_settings, 19)
    set(value) = edit.putInt(_settings, value).apply()

    /**
     * The upper-case properties below store in the main file through editPrefs, not in the "Menu"
     * file.
     */
    var LAMPIRAN_BF: Boolean get() = prefs.getBoolean(lampiran_bf, false)
    set(value) = editPrefs.putBoolean(lampiran_bf, value).apply()

    var LAMPIRAN_AF: Boolean get() = prefs.getBoolean(lampiran_af, false)
    set(value) = editPrefs.putBoolean(lampiran_af, value).apply()

    var REVISI_AHMIC: Boolean get() = prefs.getBoolean(revisi_ahmic, false)
    set(value) =
        editPrefs.putBoolean(revisi_ahmic, value).apply()

    /**
     * Typed String? to match getString. With "" as the fallback, an unset entry reads "". Setting
     * null is the same as remove on the Android Editor, so the next read gives "" again.
     */
    var SUBMITED: String? get() = prefs.getString(submited, "")
    set(value) = editPrefs.putString(submited, value).apply()

    var STEP_SUBMIT: Int get() = prefs.getInt(step_submit, 0)
    set(value) = editPrefs.putInt(step_submit, value).apply()

    /**
     * Backed by "nrp", separate from the nrp property, which uses "nrp_key".
     */
    var NRP: String? get() = prefs.getString(nrpp, "")
    set(value) = editPrefs.putString(nrpp, value).apply()

    /**
     * REVISI uses key "revisi", and REVISI_AHMIC uses "revisi_ahmic". They are two independent
     * Booleans.
     */
    var REVISI: Boolean get() = prefs.getBoolean(revisi, false)
    set(value) = editPrefs.putBoolean(revisi, value).apply()


    var NID: String? get() = prefs.getString(nid, "")
    set(value) = editPrefs.putString(nid, value).apply()

    var NOREG: String? get() = prefs.getString(noreg, "")
    set(value) = editPrefs.putString(noreg, value).apply()

    /**
     * VFILE, VNAME, VFLAG, VNOTE and VTYPE store under the short keys "file", "name_file", "flag",
     * "note" and "type". Those keys must not be reused with another value type.
     */
    var VFILE: String? get() = prefs.getString(file, "")
    set(value) = editPrefs.putString(file, value).apply()

    var VNAME: String? get() = prefs.getString(name_file, "")
    set(value) = editPrefs.putString(name_file, value).apply()

    var VFLAG: String? get() = prefs.getString(flag, "")
    set(value) = editPrefs.putString(flag, value).apply()

    var VNOTE: String? get() = prefs.getString(note, "")
    set(value) = editPrefs.putString(note, value).apply()

    var VTYPE: String? get() = prefs.getString(type, "")
    set(value) = editPrefs.putString(type, value).apply()


    var AREA: String? get() = prefs.getString(area, "")
    set(value) = editPrefs.putString(area, value).apply()

    var AREADESK: String? get() = prefs.getString(areadesk, "")
    set(value) = editPrefs.putString(areadesk, value).apply()

    var VNAMA: String? get() = prefs.getString(vnama, "")
    set(value) = editPrefs.putString(vnama, value).apply()

    var SECID: String? get() = prefs.getString(secId, "")
    set(value) = editPrefs.putString(secId, value).apply()

    var SECNAME: String? get() = prefs.getString(secName, "")
    set(value) = editPrefs.putString(secName, value).apply()

    var SUBDEPID: String? get() = prefs.getString(subdepid, "")
    set(value) = editPrefs.putString(subdepid, value).apply()

    var SUBDEPNAME: String? get() = prefs.getString(subdepNAME, "")
    set(value) = editPrefs.putString(subdepNAME, value).apply()

    /**
     * DEPID is backed by "depid" through the field deptid.
     */
    var DEPID: String? get() = prefs.getString(deptid, "")
    set(value) = editPrefs.putString(deptid, value).apply()

    var DEPNAME: String? get() = prefs.getString(depname, "")
    set(value) = editPrefs.putString(depname, value).apply()

    var DIVID: String? get() = prefs.getString(divId, "")
    set(value) = editPrefs.putString(divId, value).apply()

    var DIRID: String? get() = prefs.getString(dirId, "")
    set(value) = editPrefs.putString(dirId, value).apply()

    /**
     * EMP reads and writes key "empstat", the same entry EMPSTAT uses. Setting EMP to "A" makes
     * EMPSTAT read "A" too.
     */
    var EMP: String? get() = prefs.getString(empstat, "")
    set(value) = editPrefs.putString(empstat, value).apply()

    var DIRNAME: String? get() = prefs.getString(dirName, "")
    set(value) = editPrefs.putString(dirName, value).apply()

    var DIVNAME: String? get() = prefs.getString(divName, "")
    set(value) = editPrefs.putString(divName, value).apply()

    /**
     * Shares its stored entry with EMP above.
     */
    var EMPSTAT: String? get() = prefs.getString(empstat, "")
    set(value) = editPrefs.putString(empstat, value).apply()

    var SECTYPE: String? get() = prefs.getString(sectype, "")
    set(value) = editPrefs.putString(sectype, value).apply()

    var NO_EKS: String? get() = prefs.getString(no_eks, "")
    set(value) = editPrefs.putString(no_eks, value).apply()

    var TEMA: String? get() = prefs.getString(tema, "")
    set(value) = editPrefs.putString(tema, value).apply()

    var PROSES: String? get() = prefs.getString(proses, "")
    set(value) = editPrefs.putString(proses, value).apply()

    var AKIBAT: String? get() = prefs.getString(akibat, "")
    set(value) = editPrefs.putString(akibat, value).apply()

    /**
     * The QUALITY through MORAL values are plain strings. Any numbers in them are not parsed here.
     */
    var QUALITY: String? get() = prefs.getString(quality, "")
    set(value) = editPrefs.putString(quality, value).apply()

    var COST: String? get() = prefs.getString(cost, "")
    set(value) = editPrefs.putString(cost, value).apply()

    var DELIV: String? get() = prefs.getString(deliv, "")
    set(value) = editPrefs.putString(deliv, value).apply()

    /**
     * The key is "Safety" with a capital S, unlike the other lower-case keys in this group.
     */
    var SAFETY: String? get() = prefs.getString(safety, "")
    set(value) = editPrefs.putString(safety, value).apply()

    var MORAL: String? get() = prefs.getString(moral, "")
    set(value) = editPrefs.putString(moral, value).apply()

    var GUID: String? get() = prefs.getString(guid, "")
    set(value) = editPrefs.putString(guid, value).apply()

    /**
     * The getter never returns null, because getInt yields 0 when the key is absent. The setter
     * turns null into 0, so setting null and then reading gives 0.
     */
    var INPUT_PERMISSION: Int? get() = prefs.getInt(status_input, 0)
    set(value) =
        editPrefs.putInt(status_input, value ?: 0).apply()

    /**
     * Read as String? with "" when unset. Setting null removes the entry.
     */
    var PERIODID: String? get() = prefs.getString(periodid, "")
    set(value) = editPrefs.putString(periodid, value).apply()
}
