/*
 * Runs a form screen for editing one address, either the KTP address or the current one depending
 * on the "type" extra, and hands the result back to the caller as JSON under the "address" extra.
 * The region part is a four-level cascade (province, city, subdistrict, village): index i of
 * pickers, selectedCodes, addressEntries and endpoints all refer to the same level. Each level's
 * options are fetched through FasilitasiNetworking with the parent level's code. Choosing a level
 * clears every level below it, so the next tap refetches. One shared confirmation dialog serves
 * save, back and reset, with currentProcess recording which action its "Ya" button will run.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Model.Address
import com.ralrovik.hr.Module.Fasilitasi.Model.AddressEntry
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworking
import com.ralrovik.hr.Module.Fasilitasi.Services.FasilitasiNetworkingCallback
import com.ralrovik.hr.R
import com.google.gson.Gson
import libs.mjn.prettydialog.PrettyDialog
import org.json.JSONObject

class ActivityFasilitasiAddressWizard : AppCompatActivity() {

    /**
     * Shared confirmation dialog; its "Ya" button runs processDialogCallback, which branches on
     * currentProcess, so currentProcess must be set before the dialog is shown.
     */
    lateinit var dialog: PrettyDialog

    lateinit var warningDialog: PrettyDialog

    var type: String = "ktp"

    /**
     * Only initialised when type is "current"; in "ktp" mode it is never read, because the
     * checkbox that uses it stays hidden.
     */
    lateinit var ktpAddress: Address
    lateinit var currentAddress: Address

    /**
     * One of "save", "back" or "reset"; any other value makes the "Ya" button do nothing.
     */
    var currentProcess = ""

    /**
     * Cached picker options per level; an empty list means the level has not been fetched yet, or
     * was cleared after its parent changed.
     */
    var addressEntries = ArrayList<ArrayList<AddressEntry>>()

    var pickers = ArrayList<EditText>()

    /**
     * Chosen region codes by level, 0 province to 3 village; an empty string means no choice,
     * which blocks the picker one level below.
     */
    var selectedCodes = arrayOf("", "", "", "")

    var endpoints = arrayOf(
        FasilitasiNetworking.Endpoint.GET_PROVINCE_ENTRIES,
        FasilitasiNetworking.Endpoint.GET_CITY_ENTRIES,
        FasilitasiNetworking.Endpoint.GET_SUBDISTRICT_ENTRIES,
        FasilitasiNetworking.Endpoint.GET_VILLAGE_ENTRIES
    )

    /**
     * Every editable field, the four pickers included, so enableInputs locks the region choice as
     * well as the text fields.
     */
    val inputs = ArrayList<EditText>()

    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_address_wizard)

        supportActionBar?.setDisplayHomeAsUpEnabled(
            true
        )

        // The caller must always supply "type"; without it the non-null assertion throws and the
        // screen never opens.
        type = intent.getStringExtra(
            "type"
        )!!

        ktpAddress = Gson().fromJson(
            intent.getStringExtra("ktpAddress"),
            Address::class.java
        )

        // In "current" mode the checkbox for copying the KTP address is shown; otherwise it keeps
        // its layout visibility.
        if (type == "current") {
            currentAddress = Gson().fromJson(
                intent.getStringExtra("currentAddress"),
                Address::class.java
            )

            findViewById<CheckBox>(
                R.id.formAddress_cbUseKTPAddress
            ).visibility = View.VISIBLE
        }

        dialog = PrettyDialog(
            this
        )
            .setTitle("Perhatian")
            .setIcon(
                R.drawable.pdlg_icon_info,
                R.color.colorOrange,
                null
            )
            .addButton(
                "Ya",
                R.color.pdlg_color_white,
                R.color.colorFasilitasiCardHeader
            ) { processDialogCallback() }
            .addButton(
                "Batal",
                R.color.pdlg_color_white,
                R.color.pdlg_color_black
            ) {
                dialog.dismiss()
            }

        warningDialog = PrettyDialog(
            this
        )
            .setTitle("Perhatian")
            .setIcon(
                R.drawable.pdlg_icon_info,
                R.color.colorOrange,
                null
            )
            .addButton(
                "OK",
                R.color.pdlg_color_white,
                R.color.colorOrange
            ) {
                warningDialog.dismiss()
            }

        // The lists are cleared before filling so they always hold exactly these views, in this
        // order.
        inputs.clear()
        inputs.addAll(
            listOf(
                findViewById(R.id.formAddress_inputAddress),
                findViewById(R.id.formAddress_inputRT),
                findViewById(R.id.formAddress_inputRW),
                findViewById(R.id.formAddress_inputZipCode),
                findViewById(R.id.formAddress_inputKelurahan),
                findViewById(R.id.formAddress_inputKecamatan),
                findViewById(R.id.formAddress_inputKota),
                findViewById(R.id.formAddress_inputProvinsi)
            )
        )

        pickers.clear()
        pickers.addAll(
            listOf(
                findViewById(R.id.formAddress_inputProvinsi),
                findViewById(R.id.formAddress_inputKota),
                findViewById(R.id.formAddress_inputKecamatan),
                findViewById(R.id.formAddress_inputKelurahan)
            )
        )

        // One empty cache per level, matching the four entries of endpoints and pickers.
        addressEntries.clear()
        addressEntries.addAll(
            listOf(
                ArrayList(), ArrayList(), ArrayList(), ArrayList()
            )
        )

        if (type == "ktp") {
            supportActionBar?.title = "Alamat KTP"

            populateInputs(ktpAddress)
        } else {
            supportActionBar?.title = "Alamat Tinggal Sekarang"

            populateInputs(currentAddress)
        }

        listOf(
            Pair(findViewById<TextView>(R.id.formAddress_lblAddress), R.string.fas_lbl_address),
            Pair(findViewById<TextView>(R.id.formAddress_lblRT), R.string.fas_lbl_rt),
            Pair(findViewById<TextView>(R.id.formAddress_lblRW), R.string.fas_lbl_rw),
            Pair(findViewById<TextView>(R.id.formAddress_lblZipCode), R.string.fas_lbl_kodepos),
            Pair(findViewById<TextView>(R.id.formAddress_lblKelurahan), R.string.fas_lbl_kelurahan),
            Pair(findViewById<TextView>(R.id.formAddress_lblKecamatan), R.string.fas_lbl_kecamatan),
            Pair(findViewById<TextView>(R.id.formAddress_lblKota), R.string.fas_lbl_kota),
            Pair(findViewById<TextView>(R.id.formAddress_lblProvinsi), R.string.fas_lbl_provinsi)
        ).forEach {
            FasilitasiHelper.labelizeRequired(
                it.first,
                getString(
                    it.second
                )
            )
        }

        findViewById<CheckBox>(
            R.id.formAddress_cbUseKTPAddress
        ).typeface = ResourcesCompat.getFont(
            applicationContext, R.font.questrial
        )

        // Only provinces are preloaded; callGetEntries(0) fills the cache without opening a
        // picker, so the first province tap can show options at once.
        setupListeners()

        callGetEntries(
            0
        )
    }

    override fun onBackPressed() {
        currentProcess = "back"
        dialog.setMessage("Hapus perubahan dan kembali ke layar sebelumnya?").show()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Back and up share the same confirmation, so leaving from the toolbar also asks before
        // discarding changes.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // Runs the action that was confirmed with the "Ya" button
    private fun processDialogCallback() {
        // Finishing on "back" without setResult leaves the result as RESULT_CANCELED, so the
        // caller keeps its old address.
        when (currentProcess) {
            "save" -> {
                dialog.dismiss()

                val i = Intent()
                i.putExtra("address", Gson().toJson(fetchInputEntries()))
                setResult(RESULT_OK, i)
                finish()
            }
            "back" -> finish()
            "reset" -> {
                // Reset fills the form from a fresh Address, then clearPickers(4) empties all four
                // codes; the province cache is kept, so provinces need no refetch.
                populateInputs(Address())
                clearPickers(4)

                dialog.dismiss()
            }
        }
    }

    private fun populateInputs(addr: Address) {
        findViewById<EditText>(R.id.formAddress_inputAddress).setText(addr.address)
        findViewById<EditText>(R.id.formAddress_inputRT).setText(addr.rt)
        findViewById<EditText>(R.id.formAddress_inputRW).setText(addr.rw)
        findViewById<EditText>(R.id.formAddress_inputZipCode).setText(addr.zipCode)
        findViewById<EditText>(R.id.formAddress_inputKelurahan).setText(addr.village.name)
        findViewById<EditText>(R.id.formAddress_inputKecamatan).setText(addr.subDistrict.name)
        findViewById<EditText>(R.id.formAddress_inputKota).setText(addr.city.name)
        findViewById<EditText>(R.id.formAddress_inputProvinsi).setText(addr.province.name)

        // Replaces the whole array, so the codes always match the loaded address, even codes whose
        // options were never fetched; tapping a lower picker then fetches using these codes.
        selectedCodes = arrayOf(
            addr.province.code, addr.city.code, addr.subDistrict.code, addr.village.code
        )
    }

    private fun setupListeners() {
        findViewById<CheckBox>(
            R.id.formAddress_cbUseKTPAddress
        ).setOnCheckedChangeListener { _, b ->
            if (b) {
                // Checking saves whatever was typed into currentAddress before showing the KTP
                // address, so unchecking can restore those edits instead of the originally passed
                // address.
                enableInputs(false)

                currentAddress = fetchInputEntries()

                populateInputs(ktpAddress)
            } else {
                enableInputs(true)

                populateInputs(currentAddress)
            }
        }

        findViewById<Button>(
            R.id.formAddress_btnReset
        ).setOnClickListener {
            currentProcess = "reset"
            dialog.setMessage("Kosongkan semua entri?").show()
        }

        findViewById<Button>(
            R.id.formAddress_btnSave
        ).setOnClickListener { validateInputs() }

        // Provinces have no parent, so this picker needs no prior choice; an empty cache, for
        // example after a failed preload, triggers a fetch instead.
        pickers[0].setOnClickListener {
            if (addressEntries[0].size == 0) {
                callGetEntries(0)
            } else {
                showPickerOptions(addressEntries[0], 0)
            }
        }

        for (i in 1 until pickers.size) {
            pickers[i].setOnClickListener {
                // Example: tapping the city picker (i = 1) with no province chosen
                // (selectedCodes[0] empty) only shows the warning.
                if (selectedCodes[i - 1] == "") {
                    warningDialog.setMessage("Mohon memilih entri sebelumnya terlebih dahulu!").show()
                } else {
                    if (addressEntries[i].size == 0) {
                        callGetEntries(i)
                    } else {
                        showPickerOptions(addressEntries[i], i)
                    }
                }
            }
        }
    }

    private fun enableInputs(enabled: Boolean) {
        inputs.forEach { it.isEnabled = enabled }
    }

    /**
     * Builds the address from what is on screen: the text fields hold the names and selectedCodes
     * holds the matching codes.
     */
    private fun fetchInputEntries(): Address {
        val addr = Address()

        addr.address = findViewById<EditText>(R.id.formAddress_inputAddress).text.toString()
        addr.rt = findViewById<EditText>(R.id.formAddress_inputRT).text.toString()
        addr.rw = findViewById<EditText>(R.id.formAddress_inputRW).text.toString()
        addr.zipCode = findViewById<EditText>(R.id.formAddress_inputZipCode).text.toString()

        addr.village = AddressEntry(
            selectedCodes[3], findViewById<EditText>(R.id.formAddress_inputKelurahan).text.toString()
        )

        addr.subDistrict = AddressEntry(
            selectedCodes[2], findViewById<EditText>(R.id.formAddress_inputKecamatan).text.toString()
        )

        addr.city = AddressEntry(
            selectedCodes[1], findViewById<EditText>(R.id.formAddress_inputKota).text.toString()
        )

        addr.province = AddressEntry(
            selectedCodes[0], findViewById<EditText>(R.id.formAddress_inputProvinsi).text.toString()
        )

        return addr
    }

    private fun validateInputs() {
        val addr = fetchInputEntries()

        // The checks run in this order, so only the first problem found is reported.
        if (!addr.isAddressComplete()) {
            warningDialog.setMessage("Terdapat entri kosong, mohon periksa dan lengkapi kembali!").show()
        } else if (addr.zipCode.length != 5) {
            warningDialog.setMessage("Panjang kode pos harus 5 digit!").show()
        } else if (addr.rt.length != 3 || addr.rw.length != 3) {
            warningDialog.setMessage("Gunakan format 3 angka untuk RT dan RW! (contoh: 003)").show()
        } else {
            currentProcess = "save"

            dialog.setMessage("Simpan alamat anda sebagai ${addr.getCompleteAddress()} ?").show()
        }
    }

    /**
     * Level 0 is requested without parameters; level i sends the code chosen one level above as
     * "code", e.g. fetching cities (index 1) sends selectedCodes[0].
     */
    private fun callGetEntries(index: Int) {
        val params = ArrayList<Pair<String, String>>()

        if (index != 0) {
            params.add(Pair("code", selectedCodes[index - 1]))
        }

        // Loading overlay; both callbacks hide it again.
        findViewById<ConstraintLayout>(R.id.formAddress_loadingBackground).visibility = View.VISIBLE

        FasilitasiNetworking.post(endpoints[index], params, object : FasilitasiNetworkingCallback {
            override fun onSuccess(payload: JSONObject) {
                findViewById<ConstraintLayout>(R.id.formAddress_loadingBackground).visibility = View.GONE

                val entries = unpackEntries(payload)

                // Replaces rather than appends, so a repeated fetch never duplicates options.
                addressEntries[index].clear()
                addressEntries[index].addAll(entries)

                // The province preload in onCreate only fills the cache; the other levels are
                // fetched because the user tapped their picker, so their options open right away.
                if (index != 0) {
                    showPickerOptions(entries, index)
                }
            }

            override fun onFailure(error: String) {
                findViewById<ConstraintLayout>(R.id.formAddress_loadingBackground).visibility = View.GONE
                warningDialog.setMessage("Tidak dapat mengambil data entri alamat, mohon mencoba beberapa saat lagi!").show()
            }
        })
    }

    /**
     * Lists the entry names in their given order, and the tapped position indexes straight back
     * into selections.
     */
    private fun showPickerOptions(selections: ArrayList<AddressEntry>, index: Int) {
        val builder = AlertDialog.Builder(
            this
        )

        builder.setItems(
           selections.map {
               it.name
           }.toTypedArray()
       ) { _: DialogInterface, i: Int ->
           if (selections[i].code == selectedCodes[index]) {
               return@setItems
           }

           // Clears only the levels below this one: province (0) clears 3 levels, city (1) clears
           // 2, subdistrict (2) clears 1, village (3) clears none.
           clearPickers(
               3 - index
           )

           pickers[index].setText(selections[i].name)
           selectedCodes[index] = selections[i].code
       }

       builder.show()
    }

    /**
     * Expects the payload to hold an "entries" array; each object is turned back into an
     * AddressEntry through Gson.
     */
    private fun unpackEntries(payload: JSONObject): ArrayList<AddressEntry> {
        val list = ArrayList<AddressEntry>()
        val entries = payload.getJSONArray("entries")

        for (i in 0 until entries.length()) {
            list.add(
                gson.fromJson(
                    entries.getJSONObject(
                        i
                    ).toString(),
                    AddressEntry::class.java
                )
            )
        }

        return list
    }

    // Clears the given number of pickers, starting from the village level upwards
    private fun clearPickers(level: Int) {
        // Each threshold also clears every level below it, because the checks run from province
        // down; level 4 keeps the province cache.
        if (level >= 4) {
            findViewById<EditText>(R.id.formAddress_inputProvinsi).setText("")
            selectedCodes[0] = ""
        }

        if (level >= 3) {
            findViewById<EditText>(R.id.formAddress_inputKota).setText("")
            // Clearing the cache makes the next tap on this picker fetch again with the new parent
            // code.
            addressEntries[1].clear()
            selectedCodes[1] = ""
        }

        if (level >= 2) {
            findViewById<EditText>(R.id.formAddress_inputKecamatan).setText("")
            addressEntries[2].clear()
            selectedCodes[2] = ""
        }

        if (level >= 1) {
            findViewById<EditText>(R.id.formAddress_inputKelurahan).setText("")
            addressEntries[3].clear()
            selectedCodes[3] = ""
        }
    }
}
