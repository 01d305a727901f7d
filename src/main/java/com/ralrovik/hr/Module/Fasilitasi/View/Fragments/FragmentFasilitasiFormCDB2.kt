/*
 * Shows one step of a multi-step form that collects social media accounts and motorcycle history
 * into the shared CDB object held by the host activity. The host, reached through
 * IFasilitasiFormComm, supplies the form, the picker option lists, and the warning and navigation
 * calls. When the view is created, the fields are filled from the CDB and the four picker fields
 * get list dialogs. The next button runs validation, and only a fully valid entry is copied back
 * into the CDB before the host moves on.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.CDB
import com.ralrovik.hr.R

import kotlinx.android.synthetic.main.fragment_fasilitasi_form_cdb_2.*

class FragmentFasilitasiFormCDB2 : Fragment() {

    // Set in onAttach only when the host implements the interface; otherwise the first read in
    // onViewCreated throws, because the field was never initialized.
    lateinit var comm: IFasilitasiFormComm
    lateinit var viewFragment: View
    lateinit var cdb: CDB
    lateinit var fragmentActivity: FragmentActivity

    // Filled by setPickerListener in the order the pickers are registered, so index i must match
    // inputTitles[i] for the warning text to name the right field.
    var inputs: ArrayList<EditText> = ArrayList()
    val inputTitles = arrayOf(
        "jenis motor sebelumnya",
        "merek motor sebelumnya",
        "peruntukan sepeda motor",
        "pengguna sepeda motor"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_cdb_2, container, false)
        // Kept as the context for the picker dialogs built in setPickerListener.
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

        // Must be assigned before populateInputs, which reads it to fill the fields.
        this.cdb = comm.form.cdb

        listOf(
            Pair(
                view.findViewById<TextView>(R.id.formCDB2_lblLastMCBrand),
                R.string.fas_lbl_last_mc_brand
            ),
            Pair(
                view.findViewById<TextView>(R.id.formCDB2_lblLastMCType),
                R.string.fas_lbl_last_mc_type
            ),
            Pair(view.findViewById<TextView>(R.id.formCDB2_lblMCUsage), R.string.fas_lbl_mc_usage),
            Pair(view.findViewById<TextView>(R.id.formCDB2_lblMCUser), R.string.fas_lbl_mc_user)
        ).forEach {
            FasilitasiHelper.labelizeRequired(
                it.first,
                getString(it.second)
            )
        }

        populateInputs()
        // Runs after populateInputs, so registering pickers never overwrites the prefilled text.
        setPickersOptions()

        view.findViewById<Button>(R.id.formCDB2_btnNext).setOnClickListener {
            validateInputs()
        }
    }

    // Checks run in order and return on the first failure, so the CDB is written only when every
    // check passes. Example: Twitter and type filled but brand empty passes the social media
    // check, then stops at i = 1 and warns about merek motor sebelumnya.
    private fun validateInputs() {
        // at least one social media account must be filled in
        if (
            formCDB2_inputFacebook.text.toString().isEmpty() &&
            formCDB2_inputTwitter.text.toString().isEmpty() &&
            formCDB2_inputInstagram.text.toString().isEmpty() &&
            formCDB2_inputYoutube.text.toString().isEmpty()
        ) {
            comm.showWarning("Mohon mengisi minimal satu akun media sosial anda!")
            return
        }

        inputs.forEachIndexed { i, input ->
            if (input.text.toString().isEmpty()) {
                comm.showWarning("Mohon lengkapi entri ${inputTitles[i]}!")
                return
            }
        }

        // Blank accounts are stored as empty strings, since only one account is required.
        cdb.socialMediaAccount.let { a ->
            a.facebook = formCDB2_inputFacebook.text.toString()
            a.twitter = formCDB2_inputTwitter.text.toString()
            a.instagram = formCDB2_inputInstagram.text.toString()
            a.youtube = formCDB2_inputYoutube.text.toString()
        }

        cdb.lastMotorcycleType = formCDB2_inputLastMCType.text.toString()
        // The brand field is stored in lastMotorcycleModel, the same property populateInputs reads
        // it back from.
        cdb.lastMotorcycleModel = formCDB2_inputLastMCBrand.text.toString()
        cdb.usage = formCDB2_inputMCUsage.text.toString()
        cdb.user = formCDB2_inputMCUser.text.toString()

        comm.proceedToNextForm()
    }

    private fun populateInputs() {
        cdb.socialMediaAccount.let { a ->
            formCDB2_inputFacebook.setText(a.facebook)
            formCDB2_inputTwitter.setText(a.twitter)
            formCDB2_inputInstagram.setText(a.instagram)
            formCDB2_inputYoutube.setText(a.youtube)
        }

        formCDB2_inputLastMCType.setText(cdb.lastMotorcycleType)
        formCDB2_inputLastMCBrand.setText(cdb.lastMotorcycleModel)
        formCDB2_inputMCUsage.setText(cdb.usage)
        formCDB2_inputMCUser.setText(cdb.user)
    }

    private fun setPickersOptions() {
        val options = comm.cdbOptions

        // The inputs list outlives the view, so clearing it keeps a recreated view from doubling
        // the list and shifting indices against inputTitles.
        inputs.clear()

        setPickerListener(
            formCDB2_inputLastMCType,
            options.jenisMotorSebelumnya
        )

        setPickerListener(
            formCDB2_inputLastMCBrand,
            options.merekMotorSebelumnya
        )

        setPickerListener(
            formCDB2_inputMCUsage,
            options.motorDigunakanUntuk
        )

        setPickerListener(
            formCDB2_inputMCUser,
            options.motorDigunakanOleh
        )
    }

    private fun setPickerListener(et: EditText, options: Array<String>) {
        inputs.add(et)

        // Each click builds a new dialog. Choosing item i replaces the text with options[i], and
        // dismissing the dialog leaves the text unchanged.
        et.setOnClickListener {
            AlertDialog.Builder(fragmentActivity)
                .setItems(options) { _, i ->
                    et.setText(options[i])
                }.show()
        }
    }
}
