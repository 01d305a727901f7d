/*
 * Holds the answers of a multi-step upload form in nested sections and turns them into ordered
 * lists of string key/value pairs for submission. Two builders, one for a motorcycle form and one
 * for a car form, read the same user, product, document and settings sections. Each one stamps a
 * device string with the attempt number, flattens multi-line addresses to one line and writes
 * booleans as "true"/"false". The car builder also adds insurance fields and dealer or seller
 * fields chosen by the product type. settings.type must be set before the motorcycle payload is
 * built.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

import android.os.Build
import java.util.Locale

/**
 * Every section is a mutable var with a default instance, so an empty UploadForm() can be built
 * and filled in step by step. Because it is a data class, copy() is shallow and the copy shares
 * the same nested section objects.
 */
data class UploadForm(
    var lastStep: Int = 0,
    var settings: FormSettings = FormSettings(),
    var userProfile: UserProfile = UserProfile(),
    var productSelection: ProductSelection = ProductSelection(),
    var document: Document = Document(),
    var cdb: CDB = CDB(),
    var cop: COP = COP()
) {
    /**
     * Only "\n" is replaced, so "Jl. A\nNo. 5" becomes "Jl. A No. 5", while a "\r" in "\r\n" is
     * kept and comes out as "\r ".
     */
    private fun replaceNewLineWithSpace(text: String) = text.replace("\n", " ")
    /**
     * Built from the android.os.Build constants at call time, giving a value of the form "Android
     * 33 <manufacturer> <model>".
     */
    private fun getDeviceInfo(): String =
        "Android ${Build.VERSION.SDK_INT} ${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * Returns a new ArrayList on each call, and entries keep the order in which they are added.
     * Pairs are used instead of a map, so nothing merges or rejects repeated keys.
     */
    fun getMotorcycleFormPayload(attempt: Int): ArrayList<Pair<String, String>> {
        val ktpAddress = userProfile.addressKtp
        val currentAddress = cdb.currentAddress
        val youtube = if (cdb.socialMediaAccount.youtube != "") "${cdb.socialMediaAccount.youtube}@gmail.com" else ""
        // asuransiLte is nullable, and an unanswered choice (null) is sent as "false".
        val asuransi = productSelection.asuransiLte ?: false

        val payload = ArrayList<Pair<String, String>>()

        // With attempt 2, the value is "Android 33 <manufacturer> <model> Att 2", so repeated
        // submissions of the same form can be told apart.
        payload.add(Pair("device", "${getDeviceInfo()} Att $attempt"))
        // The !! throws a NullPointerException when settings.type is null, so the type must be
        // chosen before this method is called.
        payload.add(Pair("formtype", settings.type!!.lowercase(Locale.getDefault())))
        payload.add(Pair("vempnrp", userProfile.nrp))
        payload.add(Pair("vempsec", userProfile.section))
        payload.add(Pair("vrecmobile", userProfile.phoneReceiver))
        payload.add(Pair("vempmobile", userProfile.phoneEmployee))
        payload.add(Pair("dstartdate", userProfile.startDate))
        payload.add(Pair("vempgrade", settings.grade))
        payload.add(Pair("vktpaddr", replaceNewLineWithSpace(ktpAddress.address)))
        payload.add(Pair("vktpvill", ktpAddress.village.name))
        payload.add(Pair("vktpsubdis", ktpAddress.subDistrict.name))
        payload.add(Pair("vktpcity", ktpAddress.city.name))
        payload.add(Pair("vktpprov", ktpAddress.province.name))
        payload.add(Pair("vktprt", ktpAddress.rt))
        payload.add(Pair("vktprw", ktpAddress.rw))
        payload.add(Pair("vktpzipcode", ktpAddress.zipCode))
        payload.add(Pair("nidmaterial", productSelection.id))
        // Numeric fields are rendered through string templates, so the server receives each
        // value's toString form.
        payload.add(Pair("ninterest", "${settings.interest}"))
        payload.add(Pair("nloantime", "${settings.tenor}"))
        payload.add(Pair("nmtrprice", "${productSelection.price}"))
        payload.add(Pair("nplafon", "${settings.limitPlafon}"))
        payload.add(Pair("nloan", "${productSelection.totalLoan}"))
        payload.add(Pair("nmthalwn", "${productSelection.monthlySubsidy}"))
        payload.add(Pair("nmthloan", "${productSelection.monthlyLoan}"))
        payload.add(Pair("nmnthpay", "${productSelection.installment}"))
        payload.add(Pair("vdlvraddr", replaceNewLineWithSpace(userProfile.addressDelivery)))
        // The template wraps a literal that is already a string, so the value sent is exactly
        // "true" or "false".
        payload.add(Pair("binst", "${if (productSelection.payRemainderWithInstallment) "true" else "false"}"))
        payload.add(Pair("ncash", "${productSelection.differenceToBePaid}"))
        payload.add(Pair("vsimpict", document.sim))
        payload.add(Pair("dsimvalid", document.shortenedSimExpiry))
        payload.add(Pair("vktppict", document.ktp))
        payload.add(Pair("stnk_vreligion", cdb.religion))
        payload.add(Pair("stnk_vemailaddr", cdb.email))
        payload.add(Pair("stnk_vfacebook", cdb.socialMediaAccount.facebook))
        payload.add(Pair("stnk_vtwitter", cdb.socialMediaAccount.twitter))
        payload.add(Pair("stnk_vinstagram", cdb.socialMediaAccount.instagram))
        payload.add(Pair("stnk_vyoutube", youtube))
        payload.add(Pair("stnk_vhobby", cdb.hobby))
        payload.add(Pair("stnk_vcurraddr", replaceNewLineWithSpace(currentAddress.address)))
        payload.add(Pair("stnk_vcurrvill", currentAddress.village.name))
        payload.add(Pair("stnk_vcurrsubdis", currentAddress.subDistrict.name))
        payload.add(Pair("stnk_vcurrcity", currentAddress.city.name))
        payload.add(Pair("stnk_vcurrprov", currentAddress.province.name))
        payload.add(Pair("stnk_vcurrrt", currentAddress.rt))
        payload.add(Pair("stnk_vcurrrw", currentAddress.rw))
        payload.add(Pair("stnk_vcurrzipcode", currentAddress.zipCode))
        payload.add(Pair("stnk_vinfoaddr", replaceNewLineWithSpace(cdb.addressForInformation)))
        payload.add(Pair("stnk_vhomestat", cdb.homeStatus))
        payload.add(Pair("stnk_vexpense", cdb.expense))
        payload.add(Pair("stnk_veducation", cdb.latestEducation))
        // Sends the same employee phone already sent as vempmobile, this time under the stnk_
        // group.
        payload.add(Pair("stnk_vmobilenum", userProfile.phoneEmployee))
        payload.add(Pair("stnk_vmobilests", cdb.phoneOwnershipStatus))
        payload.add(Pair("stnk_voldmcbrnd", cdb.lastMotorcycleModel))
        payload.add(Pair("stnk_voldmctype", cdb.lastMotorcycleType))
        payload.add(Pair("stnk_vmcusage", cdb.usage))
        payload.add(Pair("stnk_vmcuser", cdb.user))
        payload.add(Pair("nik", document.nik))
        // Region codes follow the region names, so each KTP and current-address level is sent
        // twice, once as a name and once as a code.
        payload.add(Pair("vktpvillid", ktpAddress.village.code))
        payload.add(Pair("vktpsubdisid", ktpAddress.subDistrict.code))
        payload.add(Pair("vktpcityid", ktpAddress.city.code))
        payload.add(Pair("vktpprovid", ktpAddress.province.code))
        payload.add(Pair("stnk_vcurrvillid", currentAddress.village.code))
        payload.add(Pair("stnk_vcurrsubdisid", currentAddress.subDistrict.code))
        payload.add(Pair("stnk_vcurrcityid", currentAddress.city.code))
        payload.add(Pair("stnk_vcurrprovid", currentAddress.province.code))
        // The insurance flag is the last entry of the motorcycle payload.
        payload.add(Pair("vasurlte", if (asuransi) "true" else "false"))

        return payload
    }

    /**
     * Shares many keys with the motorcycle payload but in a different order. It sends no formtype,
     * and it sends the section and phone as vempdiv and vempphone instead of vempsec and
     * vempmobile.
     */
    fun getCarFormPayload(attempt: Int): ArrayList<Pair<String, String>> {
        val ktpAddress = userProfile.addressKtp
        val insurance = cop.insurance
        val asuransi = productSelection.asuransiLte ?: false

        val payload = ArrayList<Pair<String, String>>()

        payload.add(Pair("device", "${getDeviceInfo()} Att $attempt"))
        payload.add(Pair("vempnrp", userProfile.nrp))
        payload.add(Pair("vktpaddr", replaceNewLineWithSpace(ktpAddress.address)))
        payload.add(Pair("vktpvill", ktpAddress.village.name))
        payload.add(Pair("vktpsubdis", ktpAddress.subDistrict.name))
        payload.add(Pair("vktpcity", ktpAddress.city.name))
        payload.add(Pair("vktpprov", ktpAddress.province.name))
        payload.add(Pair("vktprt", ktpAddress.rt))
        payload.add(Pair("vktprw", ktpAddress.rw))
        payload.add(Pair("vktpzipcode", ktpAddress.zipCode))
        payload.add(Pair("vempgrade", settings.grade))
        payload.add(Pair("vempdiv", userProfile.section))
        payload.add(Pair("vempphone", userProfile.phoneEmployee))
        payload.add(Pair("vcarbrand", productSelection.brand))
        payload.add(Pair("vcartype", productSelection.model))
        payload.add(Pair("vcarcolor", productSelection.color))
        payload.add(Pair("nloantime", "${settings.tenor}"))
        payload.add(Pair("ncarprice", "${productSelection.price}"))
        payload.add(Pair("nplafon", "${settings.limitPlafon}"))
        payload.add(Pair("nloan", "${productSelection.totalLoan}"))
        payload.add(Pair("ninterest", "${settings.interest}"))
        payload.add(Pair("nmthalwn", "${productSelection.monthlySubsidy}"))
        payload.add(Pair("nmthloan", "${productSelection.monthlyLoan}"))
        payload.add(Pair("nmnthpay", "${productSelection.installment}"))
        payload.add(Pair("vdlvraddr", replaceNewLineWithSpace(userProfile.addressDelivery)))
        payload.add(Pair("binst", "${if (productSelection.payRemainderWithInstallment) "true" else "false"}"))
        payload.add(Pair("ncash", "${productSelection.differenceToBePaid}"))
        payload.add(Pair("vsimpict", document.sim))
        payload.add(Pair("vktppict", document.ktp))
        payload.add(Pair("nik", document.nik))
        payload.add(Pair("vktpvillid", ktpAddress.village.code))
        payload.add(Pair("vktpsubdisid", ktpAddress.subDistrict.code))
        payload.add(Pair("vktpcityid", ktpAddress.city.code))
        payload.add(Pair("vktpprovid", ktpAddress.province.code))
        payload.add(Pair("vinstype", insurance.type))
        payload.add(Pair("vinstrans", insurance.transmission))
        // Each insurance option flag is always sent as "true" or "false", whether or not it is
        // selected.
        payload.add(Pair("binsplndg", if (insurance.perlindungan) "true" else "false"))
        payload.add(Pair("binspdtl", if (insurance.paketDetail) "true" else "false"))
        payload.add(Pair("binstrrsm", if (insurance.terorisme) "true" else "false"))
        payload.add(Pair("binstgjpt", if (insurance.pihakKetiga) "true" else "false"))
        payload.add(Pair("binsclkpng", if (insurance.kecelakaanPengemudi) "true" else "false"))
        payload.add(Pair("binsclkpnm", if (insurance.kecelakaanPenumpang) "true" else "false"))
        // A nominal amount is sent only when its option is selected. A deselected option sends "",
        // so an amount left over from an earlier selection is not submitted.
        payload.add(Pair("vinstgjpt", if (insurance.pihakKetiga) insurance.nominalPihakKetiga else ""))
        payload.add(Pair("vinsclkpng", if (insurance.kecelakaanPengemudi) insurance.nominalKecelakaanPengemudi else ""))
        payload.add(Pair("vinsclkpnm", if (insurance.kecelakaanPenumpang) insurance.nominalKecelakaanPenumpang else ""))
        payload.add(Pair("vasurlte", if (asuransi) "true" else "false"))
        // Unlike the motorcycle payload, dsimvalid is added only when a SIM expiry is present, and
        // it then comes after vasurlte.
        if (document.shortenedSimExpiry != "") payload.add(Pair("dsimvalid", document.shortenedSimExpiry))

        // The comparison is exact and case-sensitive. A type other than "new" or "used" (for
        // example "New" or "") adds neither block, so the payload ends with the insurance and SIM
        // fields.
        if (productSelection.type == "new") {
            payload.add(Pair("vncdealer", cop.name))
            payload.add(Pair("vncaddr", replaceNewLineWithSpace(cop.address)))
            payload.add(Pair("vnctelp", cop.telephone))
            payload.add(Pair("ndiscount", "${cop.dealerDiscount}"))
            payload.add(Pair("vncemail", cop.email))
            payload.add(Pair("nncindent", "${cop.indent}"))
            payload.add(Pair("vncspkpict", document.spk))
            payload.add(Pair("vncidpict", document.idCard))
        } else if (productSelection.type == "used") {
            // The used-car block puts the dealer fields under vuc keys and adds the seller mobile,
            // vehicle identity numbers, production year and account number. It sends no email,
            // indent or picture fields.
            payload.add(Pair("vucdealer", cop.name))
            payload.add(Pair("vucaddr", replaceNewLineWithSpace(cop.address)))
            payload.add(Pair("vucphone", cop.telephone))
            payload.add(Pair("vucmobile", cop.phone))
            payload.add(Pair("ndiscount", "${cop.dealerDiscount}"))
            payload.add(Pair("vucframeno", cop.frameNumber))
            payload.add(Pair("vucengno", cop.engineNumber))
            payload.add(Pair("vucpolnum", cop.policeNumber))
            payload.add(Pair("vucbpkb", cop.bpkbNumber))
            payload.add(Pair("vucfactur", cop.fakturNumber))
            payload.add(Pair("nucyear", cop.productionYear))
            payload.add(Pair("vucrekno", cop.accountNumber))
        }

        return payload
    }
}
