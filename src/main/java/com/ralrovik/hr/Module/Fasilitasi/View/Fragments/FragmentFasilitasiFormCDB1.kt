/*
 * Collects the first CDB page of the form and writes it into the shared CDB object only after
 * every check passes. onAttach takes the host as IFasilitasiFormComm. onViewCreated then binds cdb
 * to comm.form.cdb, fills the inputs from it, and wires the picker dialogs, the address button and
 * Next. Picker fields are filled through option dialogs. The current address comes back as JSON
 * from the address wizard in onActivityResult and is stored on cdb at once, before Next is
 * pressed. Next runs validateInputs, which on success copies the inputs into cdb and hands control
 * back through comm.proceedToNextForm.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.Address
import com.ralrovik.hr.Module.Fasilitasi.Model.CDB
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiAddressWizard
import com.ralrovik.hr.R
import com.google.gson.Gson

/**
 * First CDB step of the motorcycle flow: religion, email, education, phone ownership, hobby,
 * current address (through ActivityFasilitasiAddressWizard), address for information, home status
 * and monthly expense, written into comm.form.cdb. The pickers offer comm.cdbOptions.
 */
class FragmentFasilitasiFormCDB1 : Fragment() {

    /**
     * Set only in onAttach, and only when the host implements IFasilitasiFormComm. The host must
     * implement it, because onViewCreated reads comm.form right away and reading an unset lateinit
     * throws.
     */
    lateinit var comm: IFasilitasiFormComm
    lateinit var viewFragment: View
    /**
     * Holds whatever comm.form.cdb returns. The fields written in validateInputs and the
     * currentAddress set in onActivityResult are set on that object.
     */
    lateinit var cdb: CDB
    /**
     * The host activity, used as the context for the wizard Intent and for the picker dialogs.
     */
    lateinit var fragmentActivity: FragmentActivity

    /**
     * Tags the address wizard launch, so onActivityResult takes only results that come back from
     * that launch.
     */
    val REQUEST_CODE_CURRENT_ADDRESS = 301
    /**
     * Carries Address values as JSON strings through Intent extras, out to the wizard and back
     * again.
     */
    val gson = Gson()

    /**
     * Required pickers in screen order; each index pairs with the title at the same index of
     * pickerTitles.
     */
    var pickers: ArrayList<EditText> = ArrayList()
    val pickerTitles = arrayOf(
        "agama",
        "pendidikan terakhir",
        "status kepemilikan nomor handphone",
        "status rumah",
        "pengeluaran per bulan"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_cdb_1, container, false)
        // The cast is unchecked, so this fragment has to be shown inside a FragmentActivity.
        fragmentActivity = activity as FragmentActivity
        return viewFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IFasilitasiFormComm) {
            comm = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before populateInputs and before any listener fires, since they all read or
        // write through this reference.
        this.cdb = comm.form.cdb

        // Hobby gets no label here and no check in validateInputs, so it stays optional; these
        // eight labels match the required entries.
        listOf(
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblReligion), R.string.fas_lbl_religion),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblEmail), R.string.fas_lbl_email),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblEducation), R.string.fas_lbl_education),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblPhoneOwnership), R.string.fas_lbl_phone_ownership),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblCurrentAddress), R.string.fas_lbl_current_address),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblInfoAddress), R.string.fas_lbl_info_address),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblHomeStatus), R.string.fas_lbl_home_status),
            Pair(view.findViewById<TextView>(R.id.formCDB1_lblExpense), R.string.fas_lbl_expense)
        ).forEach {
            FasilitasiHelper.labelizeRequired(it.first, getString(it.second))
        }

        populateInputs()
        // Registers the five picker fields in the same order as pickerTitles, which validateInputs
        // relies on for its warnings.
        setPickersOptions()

        view.findViewById<ImageView>(R.id.formCDB1_btnEditCurrentAddress).setOnClickListener {
            val intent = Intent(fragmentActivity, ActivityFasilitasiAddressWizard::class.java)
            // The wizard receives type "current" together with both addresses as JSON; its answer
            // comes back under the "address" extra.
            intent.putExtra("type", "current")
            intent.putExtra("ktpAddress", gson.toJson(comm.form.userProfile.addressKtp))
            intent.putExtra("currentAddress", gson.toJson(cdb.currentAddress))
            startActivityForResult(intent, REQUEST_CODE_CURRENT_ADDRESS)
        }

        view.findViewById<Button>(R.id.formCDB1_btnNext).setOnClickListener {
            validateInputs()
        }
    }

    /**
     * Only an OK result that carries an "address" extra replaces cdb.currentAddress. A cancelled
     * wizard or a missing extra leaves the old address and its text unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CURRENT_ADDRESS && resultCode == Activity.RESULT_OK) {
            val json = data?.getStringExtra("address")
            if (json != null) {
                cdb.currentAddress = gson.fromJson(json, Address::class.java)
                requireView().findViewById<TextView>(R.id.formCDB1_txtCurrentAddress).text =
                    cdb.currentAddress.getCompleteAddress()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Looks up an EditText in the current view. requireView throws while no view exists, so this
     * works only between onViewCreated and onDestroyView.
     */
    private fun input(id: Int) = requireView().findViewById<EditText>(id)

    // All checks run before any field is written. A failed check leaves cdb as it was.
    private fun validateInputs() {
        // The email is trimmed before matching, so surrounding spaces neither fail the check nor
        // get stored.
        val email = input(R.id.formCDB1_inputEmail).text.toString().trim()

        // Pickers are checked in registration order, and only the first empty one is reported. For
        // example, religion filled but education empty stops at index 1 and warns about pendidikan
        // terakhir.
        pickers.forEachIndexed { i, picker ->
            if (picker.text.toString().isEmpty()) {
                comm.showWarning("Mohon lengkapi entri ${pickerTitles[i]}!")
                return
            }
        }
        // Patterns.EMAIL_ADDRESS does not match an empty string, so a blank email fails here as
        // well.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            comm.showWarning("Mohon lengkapi alamat email anda dengan benar!")
            return
        }
        // Completeness is judged by Address.isAddressComplete on the address the wizard last
        // returned, which onActivityResult has already put on cdb.
        if (!cdb.currentAddress.isAddressComplete()) {
            comm.showWarning("Mohon lengkapi alamat tinggal sekarang!")
            return
        }
        if (input(R.id.formCDB1_inputInfoAddress).text.toString().trim().isEmpty()) {
            comm.showWarning("Mohon lengkapi entri alamat untuk informasi!")
            return
        }

        // Picker values are stored exactly as shown, while the typed hobby and info address are
        // trimmed first.
        cdb.religion = input(R.id.formCDB1_inputReligion).text.toString()
        cdb.email = email
        cdb.latestEducation = input(R.id.formCDB1_inputEducation).text.toString()
        cdb.phoneOwnershipStatus = input(R.id.formCDB1_inputPhoneOwnership).text.toString()
        cdb.hobby = input(R.id.formCDB1_inputHobby).text.toString().trim()
        cdb.addressForInformation = input(R.id.formCDB1_inputInfoAddress).text.toString().trim()
        cdb.homeStatus = input(R.id.formCDB1_inputHomeStatus).text.toString()
        cdb.expense = input(R.id.formCDB1_inputExpense).text.toString()

        // Reached only when every check above has passed and cdb holds the new values.
        comm.proceedToNextForm()
    }

    /**
     * Reads every field back from cdb, so returning to this step shows what was last saved or
     * returned by the wizard.
     */
    private fun populateInputs() {
        input(R.id.formCDB1_inputReligion).setText(cdb.religion)
        input(R.id.formCDB1_inputEmail).setText(cdb.email)
        input(R.id.formCDB1_inputEducation).setText(cdb.latestEducation)
        input(R.id.formCDB1_inputPhoneOwnership).setText(cdb.phoneOwnershipStatus)
        input(R.id.formCDB1_inputHobby).setText(cdb.hobby)
        requireView().findViewById<TextView>(R.id.formCDB1_txtCurrentAddress).text = cdb.currentAddress.getCompleteAddress()
        input(R.id.formCDB1_inputInfoAddress).setText(cdb.addressForInformation)
        input(R.id.formCDB1_inputHomeStatus).setText(cdb.homeStatus)
        input(R.id.formCDB1_inputExpense).setText(cdb.expense)
    }

    private fun setPickersOptions() {
        val options = comm.cdbOptions

        // onViewCreated runs again when the view is rebuilt, so the list is refilled from empty.
        pickers.clear()

        // Religion options come from the app's string array resource; the other four lists come
        // from comm.cdbOptions.
        setPickerListener(input(R.id.formCDB1_inputReligion), resources.getStringArray(R.array.fas_religions))
        setPickerListener(input(R.id.formCDB1_inputEducation), options.pendidikanTerakhir)
        setPickerListener(input(R.id.formCDB1_inputPhoneOwnership), options.statusKepemilikanNoHp)
        setPickerListener(input(R.id.formCDB1_inputHomeStatus), options.statusRumah)
        setPickerListener(input(R.id.formCDB1_inputExpense), options.pengeluaranPerBulan)
    }

    /**
     * Each call appends one field to pickers, so the call order in setPickersOptions must stay
     * aligned with pickerTitles.
     */
    private fun setPickerListener(et: EditText, options: Array<String>) {
        pickers.add(et)

        // Choosing an item writes that option into the field. Dismissing the dialog without a
        // choice leaves the text as it was.
        et.setOnClickListener {
            AlertDialog.Builder(fragmentActivity)
                .setItems(options) { _, i ->
                    et.setText(options[i])
                }.show()
        }
    }
}
