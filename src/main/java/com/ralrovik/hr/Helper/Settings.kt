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
    private val PREFS_FILENAME = "com.ralrovik.hr.prefs"
    /**
     * Mode 0 is Context.MODE_PRIVATE. getSharedPreferences hands back the same instance for a
     * given name within the process. Several Settings objects therefore see each other's writes at
     * once, even before apply() reaches disk.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)
    /**
     * A single editor shared by every setter that goes through editPrefs. apply() commits every
     * change pending on it, so a put made here without apply would be saved by the next editPrefs
     * setter. Setters that call prefs.edit() get a fresh editor and commit only their own change.
     */
    val editPrefs: SharedPreferences.Editor = prefs.edit()

    /**
     * The stored key is this string, not the property name; here "submired" differs from the name.
     * Editing any of these strings leaves data saved under the old text unreachable, so reads
     * return the default.
     */
    private val submited = "submired"
    /**
     * Stored as "nrp", which is a different entry from _nrp ("nrp_key"). getNRP/setNRP and
     * getNrp/setNrp never see each other's writes.
     */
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
    /**
     * One key shared by getEMP/setEMP and getEMPSTAT/setEMPSTAT. Both pairs read and write this
     * single entry.
     */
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
    /**
     * Keys are case-sensitive, so "Safety" is a different entry from "safety". The same holds for
     * "Umur_key" and "Jenis_Kelamin" below.
     */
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

    private val _prefScan_shc_status = "shc_status"
    private val _prefScan_shc_image = "shc_image"
    private val _prefScan_shc_gate = "shc_gate"
    private val _prefScan_shc_sick = "shc_sick"
    private val _prefScan_shc_time = "shc_time"
    private val _prefPKB = "previousPKB_key"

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


    fun getPrefPKB(): String {
        // getString is typed String?, and toString() turns the result into a String. The default
        // is "", and putString with null acts as a remove. The result is therefore the stored text
        // or "".
        return prefs.getString(_prefPKB,"").toString()

    }
    fun setPrefPKB(value:String){
        editPrefs.putString(_prefPKB,value).apply()
    }

    /**
     * Reads 0 on a fresh install or after the key is removed.
     */
    fun getSrn_step(): Int {
        return prefs.getInt(_srn_step,0)
    }
    fun setSrn_step(value:Int){
        editPrefs.putInt(_srn_step,value).apply()
    }
    fun getSrn_area(): String {
        return prefs.getString(_srn_area,"").toString()
    }
    fun setSrn_area(value:String){
        prefs.edit().putString(_srn_area,value).apply()
    }
    fun getSrn_caseType(): String {
        return prefs.getString(_srn_caseType,"").toString()
    }
    fun setSrn_caseType(value:String){
        prefs.edit().putString(_srn_caseType,value).apply()
    }
    fun getSrn_phone(): String {
        return prefs.getString(_srn_phone,"").toString()
    }
    fun setSrn_phone(value:String){
        prefs.edit().putString(_srn_phone,value).apply()
    }
    fun getSrn_loc(): String {
        return prefs.getString(_srn_loc,"").toString()
    }
    fun setSrn_loc(value:String){
        prefs.edit().putString(_srn_loc,value).apply()
    }
    fun getSrn_dtl_loc(): String {
        return prefs.getString(_srn_dtl_loc,"").toString()
    }
    fun setSrn_dtl_loc(value:String){
        prefs.edit().putString(_srn_dtl_loc,value).apply()
    }
    fun getSrn_layanan(): String {
        return prefs.getString(_srn_layanan,"").toString()
    }
    fun setSrn_layanan(value:String){
        prefs.edit().putString(_srn_layanan,value).apply()
    }
    fun getSrn_dtl_layanan(): String {
        return prefs.getString(_srn_dtl_layanan,"").toString()
    }
    fun setSrn_dtl_layanan(value:String){
        prefs.edit().putString(_srn_dtl_layanan,value).apply()
    }
    fun getSrn_summary(): String {
        return prefs.getString(_srn_summary,"").toString()
    }
    fun setSrn_summary(value:String){
        prefs.edit().putString(_srn_summary,value).apply()
    }
    fun getSrn_desc(): String {
        return prefs.getString(_srn_desc,"").toString()
    }
    fun setSrn_desc(value:String){
        prefs.edit().putString(_srn_desc,value).apply()
    }
    fun getSrn_fileName(): String {
        return prefs.getString(_srn_fileName,"").toString()
    }
    fun setSrn_fileName(value:String){
        prefs.edit().putString(_srn_fileName,value).apply()
    }
    fun getSrn_file(): String {
        return prefs.getString(_srn_file,"").toString()
    }
    fun setSrn_file(value:String){
        prefs.edit().putString(_srn_file,value).apply()
    }
    fun getSrn_item_desc(): String {
        return prefs.getString(_srn_item_desc,"").toString()
    }
    fun setSrn_item_desc(value:String){
        prefs.edit().putString(_srn_item_desc,value).apply()
    }
    fun getSrn_serial(): String {
        return prefs.getString(_srn_serial,"").toString()
    }
    fun setSrn_serial(value:String){
        prefs.edit().putString(_srn_serial,value).apply()
    }
    fun getSrn_asset_no(): String {
        return prefs.getString(_srn_asset_no,"").toString()
    }
    fun setSrn_asset_no(value:String){
        prefs.edit().putString(_srn_asset_no,value).apply()
    }
    fun getSrn_asset_name(): String {
        return prefs.getString(_srn_asset_name,"").toString()
    }
    fun setSrn_asset_name(value:String){
        prefs.edit().putString(_srn_asset_name,value).apply()
    }

    /**
     * false until first set. getPrefScan_shc_sick and the other boolean flags in this file behave
     * the same way.
     */
    fun getPrefScan_shc_status(): Boolean {
        return prefs.getBoolean(_prefScan_shc_status,false)
    }
    fun setPrefScan_shc_status(value:Boolean){
        prefs.edit().putBoolean(_prefScan_shc_status,value).apply()
    }

    fun getPrefScan_shc_image(): String {
        return prefs.getString(_prefScan_shc_image,"").toString()
    }
    fun setPrefScan_shc_image(value:String){
        prefs.edit().putString(_prefScan_shc_image,value).apply()
    }

    fun getPrefScan_shc_gate(): String {
        return prefs.getString(_prefScan_shc_gate,"").toString()
    }
    fun setPrefScan_shc_gate(value:String){
        prefs.edit().putString(_prefScan_shc_gate,value).apply()
    }

    fun getPrefScan_shc_sick(): Boolean {
        return prefs.getBoolean(_prefScan_shc_sick,false)
    }
    fun setPrefScan_shc_sick(value:Boolean){
        prefs.edit().putBoolean(_prefScan_shc_sick,value).apply()
    }

    fun getPrefScan_shc_time(): String {
        return prefs.getString(_prefScan_shc_time,"").toString()
    }
    fun setPrefScan_shc_time(value:String){
        prefs.edit().putString(_prefScan_shc_time,value).apply()
    }

    fun getLogin(): Boolean {
        return prefs.getBoolean(_login,false)
    }
    fun setLogin(value:Boolean) {
        prefs.edit().putBoolean(_login, value).apply()
    }

    fun getSamlToken(): String {
        return prefs.getString(_samlToken, "").toString()
    }
    fun setSamlToken(value:String){
        editPrefs.putString(_samlToken,value).apply()
    }

    fun getFedAuth(): String {
        return prefs.getString(_fedAuth,"").toString()
    }
    fun setFedAuth(value:String){
        editPrefs.putString(_fedAuth,value).apply()
    }

    fun getActionUri(): String {
        return prefs.getString(_actionUri,"").toString()
    }
    fun setActionUri(value:String){
        editPrefs.putString(_actionUri,value).apply()
    }

    fun getAccessToken(): String {
        // Strips one pair of double quotes, and only when the stored text both starts and ends
        // with one. So "\"abc\"" reads as abc, while "\"abc" comes back unchanged. setAccessToken
        // stores the raw value, quotes included.
        return prefs.getString(_accessToken,"").toString().removeSurrounding("\"")
    }
    fun setAccessToken(value:String){
        editPrefs.putString(_accessToken,value).apply()
    }

    /**
     * Reads 0 until a count has been stored.
     */
    fun getNumberOfFailedAttempts(): Int {
        return prefs.getInt(_numberOfFailedAttempts,0)
    }
    fun setNumberOfFailedAttempts(value:Int){
        editPrefs.putInt(_numberOfFailedAttempts,value).apply()
    }

    fun getNotifResume(): Boolean {
        return prefs.getBoolean(_notifResume,false)
    }
    fun setNotifResume(value:Boolean){
        prefs.edit().putBoolean(_notifResume,value).apply()
    }

    fun getCheckInDay(): Boolean {
        return prefs.getBoolean(_checkInDay,false)
    }
    fun setCheckInDay(value:Boolean){
        prefs.edit().putBoolean(_checkInDay,value).apply()
    }

    fun getCurrentDay(): String {
        return prefs.getString(_currentDay,"").toString()
    }
    fun setCurrentDay(value:String){
        editPrefs.putString(_currentDay,value).apply()
    }

    fun getStatusPermission(): Int {
        return prefs.getInt(_statusPermission,0)
    }
    fun setStatusPermission(value:Int) {
        prefs.edit().putInt(_statusPermission, value).apply()
    }

    fun getUsername(): String {
        return prefs.getString(_username,"").toString()
    }
    fun setUsername(value:String) {
        editPrefs.putString(_username, value).apply()
    }

    fun getNrp(): String {
        return prefs.getString(_nrp,"").toString()
    }
    fun setNrp(value:String) {
        editPrefs.putString(_nrp, value).apply()
    }

    fun getEmail(): String {
        return prefs.getString(_email,"").toString()
    }
    fun setEmail(value:String) {
        editPrefs.putString(_email, value).apply()
    }

    fun getCustomEmail(): String {
        return prefs.getString(_customEmail,"").toString()
    }
    fun setCustomEmail(value:String) {
        editPrefs.putString(_customEmail, value).apply()
    }

    fun getMobile(): String {
        return prefs.getString(_mobile,"").toString()
    }
    fun setMobile(value:String) {
        editPrefs.putString(_mobile, value).apply()
    }

    fun getUserTempFolder(): String {
        return prefs.getString(_userTempFolder,"").toString()
    }
    fun setUserTempFolder(value:String) {
        editPrefs.putString(_userTempFolder, value).apply()
    }

    fun getNama(): String {
        return prefs.getString(_nama,"").toString()
    }
    fun setNama(value:String) {
        editPrefs.putString(_nama, value).apply()
    }

    fun getProfilePicture(): String {
        return prefs.getString(_profilePicture,"").toString()
    }
    fun setProfilePicture(value:String) {
        editPrefs.putString(_profilePicture, value).apply()
    }

    fun getNpwp(): String {
        return prefs.getString(_npwp,"").toString()
    }
    fun setNpwp(value: String){
        editPrefs.putString(_npwp,value).apply()
    }

    fun getKtp(): String {
        return prefs.getString(_ktp,"").toString()
    }
    fun setKtp(value: String) {
        editPrefs.putString(_ktp, value).apply()
    }

    fun getTelephone(): String {
        return prefs.getString(_telephone,"").toString()
    }
    fun setTelephone(value:String) {
        editPrefs.putString(_telephone, value).apply()
    }

    fun getTempatLahir(): String {
        return prefs.getString(_tempatLahir,"").toString()
    }
    fun setTempatLahir(value:String) {
        editPrefs.putString(_tempatLahir, value).apply()
    }

    fun getUmur(): Int {
        return prefs.getInt(_umur,0)
    }
    fun setUmur(value:Int) {
        editPrefs.putInt(_umur, value).apply()
    }

    fun getJenisKelamin(): String {
        return prefs.getString(_jenisKelamin,"").toString()
    }
    fun setJenisKelamin(value:String) {
        editPrefs.putString(_jenisKelamin, value).apply()
    }

    /**
     * The key is written inline instead of as a field, so the getter and setter must spell
     * "absensi_masuk_key" identically.
     */
    fun getAbsensimasuk(): String {
        return prefs.getString("absensi_masuk_key","").toString()
    }
    fun setAbsensimasuk(value:String) {
        prefs.edit().putString("absensi_masuk_key", value).apply()
    }

    /**
     * Same inline-key rule as above, for "absensi_keluar_key".
     */
    fun getAbsensikeluar(): String {
        return prefs.getString("absensi_keluar_key","").toString()
    }
    fun setAbsensikeluar(value:String) {
        editPrefs.putString("absensi_keluar_key", value).apply()
    }

    fun getNotificationState(): Boolean {
        return prefs.getBoolean(_notificationState,false)
    }
    fun setNotificationState(value:Boolean){
        prefs.edit().putBoolean(_notificationState,value).apply()
    }

    fun getServerDateTime(): String {
        return prefs.getString(_serverDateTime,"").toString()
    }
    fun setServerDateTime(value:String){
        editPrefs.putString(_serverDateTime,value).apply()
    }

    fun getDeviceDateTime(): String {
        return prefs.getString(_deviceDateTime,"").toString()
    }
    fun setDeviceDateTime(value:String){
        editPrefs.putString(_deviceDateTime,value).apply()
    }

    fun getLastLoginDateTime(): String {
        return prefs.getString(_lastLoginDateTime,"").toString()
    }
    fun setLastLoginDateTime(value:String){
        editPrefs.putString(_lastLoginDateTime,value).apply()
    }

    fun getLastLoginFailedAttempt(): String {
        return prefs.getString(_lastLoginFailedAttempt,"").toString()
    }
    fun setLastLoginFailedAttempt(value:String){
        editPrefs.putString(_lastLoginFailedAttempt,value).apply()
    }

    fun getVersionNumber(): String {
        return prefs.getString(_versionNumber,"").toString()
    }
    fun setVersionNumber(value:String){
        editPrefs.putString(_versionNumber,value).apply()
    }

    fun getCacheStatusWebview(): Boolean {
        return prefs.getBoolean(_cacheStatusWebview,false)
    }
    fun setCacheStatusWebview(value:Boolean){
        editPrefs.putBoolean(_cacheStatusWebview,value).apply()
    }

    fun getCacheStatusSuket(): Boolean {
        return prefs.getBoolean(_cacheStatusSuket,false)
    }
    fun setCacheStatusSuket(value:Boolean){
        editPrefs.putBoolean(_cacheStatusSuket,value).apply()
    }

    fun getCacheStatusInbox(): Boolean {
        return prefs.getBoolean(_cacheStatusDetailInbox,false)
    }
    fun setCacheStatusInbox(value:Boolean){
        editPrefs.putBoolean(_cacheStatusDetailInbox,value).apply()
    }

    //Preference Menu

    val preferences: SharedPreferences = context.getSharedPreferences("Menu", 0)
    /**
     * Editor for the "Menu" file, shared by all menu setters in the same way editPrefs is. Each
     * apply() commits whatever is pending on it.
     */
    val edit: SharedPreferences.Editor = preferences.edit()
    /**
     * These keys contain spaces and slashes, which SharedPreferences accepts. As above, the exact
     * text is the stored name.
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
     * Unlike the other flags in this class, Status defaults to true when never written.
     */
    fun getStatus(): Boolean = preferences.getBoolean(_status, true)
    fun setStatus(value: Boolean) = edit.putBoolean(_status, value).apply()

    /**
     * Across the menu getters the int defaults run 0 to 19, one distinct value per key:
     * PusatBantuan 0, Bpkb 1, and so on up to Settings 19. Any key never written reads back as its
     * own default.
     */
    fun getPusatBantuan(): Int = preferences.getInt(_pusatBantuan, 0)
    fun setPusatBantuan(value: Int) = edit.putInt(_pusatBantuan, value).apply()

    fun getBpkb(): Int = preferences.getInt(_bpkb, 1)
    fun setBpkb(value: Int) = edit.putInt(_bpkb, value).apply()

    fun getEpayslip(): Int = preferences.getInt(_epayslip, 2)
    fun setEpayslip(value: Int) = edit.putInt(_epayslip, value).apply()

    fun getPengobatan(): Int = preferences.getInt(_pengobatan, 3)
    fun setPengobatan(value: Int) = edit.putInt(_pengobatan, value).apply()

    fun getKehadiran(): Int = preferences.getInt(_kehadiran, 4)
    fun setKehadiran(value: Int) = edit.putInt(_kehadiran, value).apply()

    fun getBerita(): Int = preferences.getInt(_berita, 5)
    fun setBerita(value: Int) = edit.putInt(_berita, value).apply()

    fun getTransportasi(): Int = preferences.getInt(_tranportasi, 6)
    fun setTransportasi(value: Int) = edit.putInt(_tranportasi, value).apply()

    fun getDataPersonal(): Int = preferences.getInt(_dataPersonal, 7)
    fun setDataPersonal(value: Int) = edit.putInt(_dataPersonal, value).apply()

    fun getDataReader(): Int = preferences.getInt(_dataReader, 8)
    fun setDataReader(value: Int) = edit.putInt(_dataReader, value).apply()

    fun getSuratKeterangan(): Int = preferences.getInt(_suratKeterangan, 9)
    fun setSuratKeterangan(value: Int) = edit.putInt(_suratKeterangan, value).apply()

    fun getMcu(): Int = preferences.getInt(_Medical, 10)
    fun setMcu(value: Int) = edit.putInt(_Medical, value).apply()

    fun getPph(): Int = preferences.getInt(_PPH, 11)
    fun setPph(value: Int) = edit.putInt(_PPH, value).apply()

    fun getMobileAttendance(): Int = preferences.getInt(_MobileAttendance, 12)
    fun setMobileAttendance(value: Int) = edit.putInt(_MobileAttendance, value).apply()

    fun getHrInvitation(): Int = preferences.getInt(_HRInvitation, 13)
    fun setHrInvitation(value: Int) = edit.putInt(_HRInvitation, value).apply()

    fun getPointSubmission(): Int = preferences.getInt(_PointSubmission, 14)
    fun setPointSubmission(value: Int) = edit.putInt(_PointSubmission, value).apply()

    fun getKpsmfsmcop(): Int = preferences.getInt(_kpsmfsmcop, 15)
    fun setKpsmfsmcop(value: Int) = edit.putInt(_kpsmfsmcop, value).apply()

    fun getInnovation(): Int = preferences.getInt(_innovation, 16)
    fun setInnovation(value: Int) = edit.putInt(_innovation, value).apply()

    fun getEvoucher(): Int = preferences.getInt(_evoucher, 17)
    fun setEvoucher(value: Int) = edit.putInt(_evoucher, value).apply()

    fun getPkb(): Int = preferences.getInt(_PKB, 18)
    fun setPkb(value: Int) = edit.putInt(_PKB, value).apply()

    /**
     * The stored key is "Pengaturan", not "Settings".
     */
    fun getSettings(): Int = preferences.getInt(_settings, 19)
    fun setSettings(value: Int) = edit.putInt(_settings, value).apply()

    fun getLAMPIRAN_BF(): Boolean = prefs.getBoolean(lampiran_bf, false)
    fun setLAMPIRAN_BF(value: Boolean) = editPrefs.putBoolean(lampiran_bf, value).apply()

    fun getLAMPIRAN_AF(): Boolean = prefs.getBoolean(lampiran_af, false)
    fun setLAMPIRAN_AF(value: Boolean) = editPrefs.putBoolean(lampiran_af, value).apply()

    fun getREVISI_AHMIC(): Boolean = prefs.getBoolean(revisi_ahmic, false)
    fun setREVISI_AHMIC(value: Boolean) =
        editPrefs.putBoolean(revisi_ahmic, value).apply()

    /**
     * The return type is nullable, but the "" default means a missing key reads as "". Passing
     * null to the setter removes the key, so that also reads back as "".
     */
    fun getSUBMITED(): String? = prefs.getString(submited, "")
    fun setSUBMITED(value: String?) = editPrefs.putString(submited, value).apply()

    /**
     * Reads 0 until a step has been stored.
     */
    fun getSTEP_SUBMIT(): Int = prefs.getInt(step_submit, 0)
    fun setSTEP_SUBMIT(value: Int) = editPrefs.putInt(step_submit, value).apply()

    fun getNRP(): String? = prefs.getString(nrpp, "")
    fun setNRP(value: String?) = editPrefs.putString(nrpp, value).apply()

    fun getREVISI(): Boolean = prefs.getBoolean(revisi, false)
    fun setREVISI(value: Boolean) = editPrefs.putBoolean(revisi, value).apply()


    fun getNID(): String? = prefs.getString(nid, "")
    fun setNID(value: String?) = editPrefs.putString(nid, value).apply()

    fun getNOREG(): String? = prefs.getString(noreg, "")
    fun setNOREG(value: String?) = editPrefs.putString(noreg, value).apply()

    fun getVFILE(): String? = prefs.getString(file, "")
    fun setVFILE(value: String?) = editPrefs.putString(file, value).apply()

    fun getVNAME(): String? = prefs.getString(name_file, "")
    fun setVNAME(value: String?) = editPrefs.putString(name_file, value).apply()

    fun getVFLAG(): String? = prefs.getString(flag, "")
    fun setVFLAG(value: String?) = editPrefs.putString(flag, value).apply()

    fun getVNOTE(): String? = prefs.getString(note, "")
    fun setVNOTE(value: String?) = editPrefs.putString(note, value).apply()

    fun getVTYPE(): String? = prefs.getString(type, "")
    fun setVTYPE(value: String?) = editPrefs.putString(type, value).apply()


    fun getAREA(): String? = prefs.getString(area, "")
    fun setAREA(value: String?) = editPrefs.putString(area, value).apply()

    fun getAREADESK(): String? = prefs.getString(areadesk, "")
    fun setAREADESK(value: String?) = editPrefs.putString(areadesk, value).apply()

    fun getVNAMA(): String? = prefs.getString(vnama, "")
    fun setVNAMA(value: String?) = editPrefs.putString(vnama, value).apply()

    fun getSECID(): String? = prefs.getString(secId, "")
    fun setSECID(value: String?) = editPrefs.putString(secId, value).apply()

    fun getSECNAME(): String? = prefs.getString(secName, "")
    fun setSECNAME(value: String?) = editPrefs.putString(secName, value).apply()

    fun getSUBDEPID(): String? = prefs.getString(subdepid, "")
    fun setSUBDEPID(value: String?) = editPrefs.putString(subdepid, value).apply()

    fun getSUBDEPNAME(): String? = prefs.getString(subdepNAME, "")
    fun setSUBDEPNAME(value: String?) = editPrefs.putString(subdepNAME, value).apply()

    fun getDEPID(): String? = prefs.getString(deptid, "")
    fun setDEPID(value: String?) = editPrefs.putString(deptid, value).apply()

    fun getDEPNAME(): String? = prefs.getString(depname, "")
    fun setDEPNAME(value: String?) = editPrefs.putString(depname, value).apply()

    fun getDIVID(): String? = prefs.getString(divId, "")
    fun setDIVID(value: String?) = editPrefs.putString(divId, value).apply()

    fun getDIRID(): String? = prefs.getString(dirId, "")
    fun setDIRID(value: String?) = editPrefs.putString(dirId, value).apply()

    /**
     * Reads the same "empstat" entry as getEMPSTAT, so setEMP and setEMPSTAT overwrite each
     * other's value.
     */
    fun getEMP(): String? = prefs.getString(empstat, "")
    fun setEMP(value: String?) = editPrefs.putString(empstat, value).apply()

    fun getDIRNAME(): String? = prefs.getString(dirName, "")
    fun setDIRNAME(value: String?) = editPrefs.putString(dirName, value).apply()

    fun getDIVNAME(): String? = prefs.getString(divName, "")
    fun setDIVNAME(value: String?) = editPrefs.putString(divName, value).apply()

    fun getEMPSTAT(): String? = prefs.getString(empstat, "")
    fun setEMPSTAT(value: String?) = editPrefs.putString(empstat, value).apply()

    fun getSECTYPE(): String? = prefs.getString(sectype, "")
    fun setSECTYPE(value: String?) = editPrefs.putString(sectype, value).apply()

    fun getNO_EKS(): String? = prefs.getString(no_eks, "")
    fun setNO_EKS(value: String?) = editPrefs.putString(no_eks, value).apply()

    fun getTEMA(): String? = prefs.getString(tema, "")
    fun setTEMA(value: String?) = editPrefs.putString(tema, value).apply()

    fun getPROSES(): String? = prefs.getString(proses, "")
    fun setPROSES(value: String?) = editPrefs.putString(proses, value).apply()

    fun getAKIBAT(): String? = prefs.getString(akibat, "")
    fun setAKIBAT(value: String?) = editPrefs.putString(akibat, value).apply()

    fun getQUALITY(): String? = prefs.getString(quality, "")
    fun setQUALITY(value: String?) = editPrefs.putString(quality, value).apply()

    fun getCOST(): String? = prefs.getString(cost, "")
    fun setCOST(value: String?) = editPrefs.putString(cost, value).apply()

    fun getDELIV(): String? = prefs.getString(deliv, "")
    fun setDELIV(value: String?) = editPrefs.putString(deliv, value).apply()

    fun getSAFETY(): String? = prefs.getString(safety, "")
    fun setSAFETY(value: String?) = editPrefs.putString(safety, value).apply()

    fun getMORAL(): String? = prefs.getString(moral, "")
    fun setMORAL(value: String?) = editPrefs.putString(moral, value).apply()

    fun getGUID(): String? = prefs.getString(guid, "")
    fun setGUID(value: String?) = editPrefs.putString(guid, value).apply()

    /**
     * Never actually null; an absent key reads as 0.
     */
    fun getINPUT_PERMISSION(): Int? = prefs.getInt(status_input, 0)
    /**
     * A null argument is stored as 0, the same as the default, so "never set" and "set to null"
     * read alike.
     */
    fun setINPUT_PERMISSION(value: Int?) =
        editPrefs.putInt(status_input, value ?: 0).apply()

    fun getPERIODID(): String? = prefs.getString(periodid, "")
    fun setPERIODID(value: String?) = editPrefs.putString(periodid, value).apply()
}
