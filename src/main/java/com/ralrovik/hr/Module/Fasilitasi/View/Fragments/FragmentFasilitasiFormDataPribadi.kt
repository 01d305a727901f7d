/*
 * Edits the personal-data part of the shared form: the phone numbers, the KTP address and the
 * delivery address held in comm.form.userProfile. onAttach takes the host as IFasilitasiFormComm.
 * onViewCreated binds userProfile, marks the four required labels, hides the receiver phone row
 * for COP and fills the screen. The KTP address is edited in the address wizard and written to
 * userProfile as soon as an OK result returns. The phones and the delivery address are written
 * only when validateInputs passes, after which comm.proceedToNextForm moves the flow on.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.Address
import com.ralrovik.hr.Module.Fasilitasi.Model.UserProfile
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiAddressWizard
import com.ralrovik.hr.R
import com.google.gson.Gson

/**
 * Wizard step "Data Pribadi" of both flows: shows the employee data and edits the phone numbers,
 * the KTP address (through ActivityFasilitasiAddressWizard) and the delivery address of
 * comm.form.userProfile. The receiver phone is asked only outside COP, which does not send it.
 */
class FragmentFasilitasiFormDataPribadi : Fragment() {

    /**
     * Set in onAttach only if the host implements IFasilitasiFormComm. onViewCreated reads
     * comm.form at once, so the host must implement it.
     */
    lateinit var comm: IFasilitasiFormComm
    lateinit var viewFragment: View
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Holds whatever comm.form.userProfile returns. The KTP address from onActivityResult and the
     * values saved by validateInputs are set on this object.
     */
    lateinit var userProfile: UserProfile

    /**
     * Differs from the current-address code of the CDB step; onActivityResult accepts only results
     * tagged with this code.
     */
    val REQUEST_CODE_KTP_ADDRESS = 300
    val gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_data_pribadi, container, false)
        // The cast is unchecked; the activity serves as the context for the wizard Intent.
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

        userProfile = comm.form.userProfile

        listOf(
            Pair(view.findViewById<TextView>(R.id.formDataPribadi_lblPhoneEmployee), R.string.fas_lbl_phone_employee),
            Pair(view.findViewById<TextView>(R.id.formDataPribadi_lblPhoneReceiver), R.string.fas_lbl_phone_receiver),
            Pair(view.findViewById<TextView>(R.id.formDataPribadi_lblAddressKtp), R.string.fas_lbl_address_ktp),
            Pair(view.findViewById<TextView>(R.id.formDataPribadi_lblAddressDelivery), R.string.fas_lbl_address_delivery)
        ).forEach {
            FasilitasiHelper.labelizeRequired(it.first, getString(it.second))
        }

        // For COP the receiver row is hidden, and validateInputs then neither checks nor writes
        // userProfile.phoneReceiver.
        if (isCOP()) {
            view.findViewById<LinearLayout>(R.id.formDataPribadi_layoutPhoneReceiver).visibility = View.GONE
        }

        populateInputs()

        view.findViewById<ImageView>(R.id.formDataPribadi_btnEditAddressKtp).setOnClickListener {
            val intent = Intent(fragmentActivity, ActivityFasilitasiAddressWizard::class.java)
            // Only the KTP address is sent here, unlike the current-address launch, which also
            // sends the current address.
            intent.putExtra("type", "ktp")
            intent.putExtra("ktpAddress", gson.toJson(userProfile.addressKtp))
            startActivityForResult(intent, REQUEST_CODE_KTP_ADDRESS)
        }

        // Copies the complete KTP address into the delivery address; an incomplete one copies
        // nothing and asks for the KTP address first.
        view.findViewById<Button>(R.id.formDataPribadi_btnCopyAddressKtp).setOnClickListener {
            // An empty result is taken to mean an incomplete KTP address, so nothing is copied in
            // that case.
            val address = userProfile.addressKtp.getCompleteAddress(true)
            if (address == "") {
                comm.showWarning("Mohon lengkapi alamat KTP anda terlebih dahulu!")
            } else {
                view.findViewById<EditText>(R.id.formDataPribadi_inputAddressDelivery).setText(address)
            }
        }

        view.findViewById<Button>(R.id.formDataPribadi_btnNext).setOnClickListener {
            validateInputs()
        }
    }

    /**
     * A cancelled wizard or a missing extra keeps the previous KTP address. An accepted address
     * replaces it immediately, before Next is pressed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_KTP_ADDRESS && resultCode == Activity.RESULT_OK) {
            val json = data?.getStringExtra("address")
            if (json != null) {
                userProfile.addressKtp = gson.fromJson(json, Address::class.java)
                requireView().findViewById<TextView>(R.id.formDataPribadi_txtAddressKtp).text =
                    userProfile.addressKtp.getCompleteAddress()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Evaluated on every call, so it follows the type held in comm.form.settings at that moment.
     */
    private fun isCOP() = comm.form.settings.type == "COP"

    /**
     * The receiver field is filled even for COP; the row is only hidden, not cleared.
     */
    private fun populateInputs() {
        val v = requireView()
        // Name, NRP, section and start date are display only and are never written back.
        v.findViewById<TextView>(R.id.formDataPribadi_txtEmployeeName).text = userProfile.employeeName
        v.findViewById<TextView>(R.id.formDataPribadi_txtEmployeeNrp).text = userProfile.nrp
        v.findViewById<TextView>(R.id.formDataPribadi_txtEmployeeSection).text = userProfile.section
        v.findViewById<TextView>(R.id.formDataPribadi_txtStartDate).text = userProfile.startDate
        v.findViewById<EditText>(R.id.formDataPribadi_inputPhoneEmployee).setText(userProfile.phoneEmployee)
        v.findViewById<EditText>(R.id.formDataPribadi_inputPhoneReceiver).setText(userProfile.phoneReceiver)
        v.findViewById<TextView>(R.id.formDataPribadi_txtAddressKtp).text = userProfile.addressKtp.getCompleteAddress()
        v.findViewById<EditText>(R.id.formDataPribadi_inputAddressDelivery).setText(userProfile.addressDelivery)
    }

    // All checks run before anything is written, so a failed check leaves the form unchanged.
    private fun validateInputs() {
        val v = requireView()
        // All three values are trimmed here, and the trimmed forms are what get saved.
        val phoneEmployee = v.findViewById<EditText>(R.id.formDataPribadi_inputPhoneEmployee).text.toString().trim()
        val phoneReceiver = v.findViewById<EditText>(R.id.formDataPribadi_inputPhoneReceiver).text.toString().trim()
        val addressDelivery = v.findViewById<EditText>(R.id.formDataPribadi_inputAddressDelivery).text.toString().trim()

        // For example, "+62 812-3456-7890" matches the pattern and has 13 digits, so it passes.
        // "0812" has only 4 digits and fails, and an empty field fails the pattern.
        if (!isPhoneNumber(phoneEmployee)) {
            comm.showWarning("Mohon lengkapi nomor handphone anda dengan benar!")
            return
        }
        // For COP the receiver number is not checked at all, even if the hidden field holds text.
        if (!isCOP() && !isPhoneNumber(phoneReceiver)) {
            comm.showWarning("Mohon lengkapi nomor handphone penerima dengan benar!")
            return
        }
        // Checks the KTP address as the wizard last returned it, not anything typed on this
        // screen.
        if (!userProfile.addressKtp.isAddressComplete()) {
            comm.showWarning("Mohon lengkapi alamat KTP anda!")
            return
        }
        // The delivery address is free text and only has to be non-blank after trimming; the copy
        // button is one way to fill it.
        if (addressDelivery.isEmpty()) {
            comm.showWarning("Mohon lengkapi alamat pengiriman!")
            return
        }

        userProfile.phoneEmployee = phoneEmployee
        // Uses the same COP condition as the check above, so the hidden field never overwrites the
        // stored receiver phone.
        if (!isCOP()) userProfile.phoneReceiver = phoneReceiver
        userProfile.addressDelivery = addressDelivery

        // Reached only after all checks have passed and userProfile holds the new values.
        comm.proceedToNextForm()
    }

    // 8 to 15 digits, optionally led by "+" and grouped with spaces or dashes.
    private fun isPhoneNumber(phone: String) =
        Regex("^\\+?[0-9 -]+$").matches(phone) && phone.count { it.isDigit() } in 8..15
}
