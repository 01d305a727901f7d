/*
 * Runs one step of a multi-step form, where the user chooses a used or new car, picks a brand from
 * a list, types the model and colour, and enters a price. The host activity supplies the shared
 * ProductSelection and the brand list through IFasilitasiFormComm, which onAttach captures before
 * onViewCreated reads them. onViewCreated labels the fields, fills them from the selection and
 * then wires the listeners. The price field reformats itself through
 * FasilitasiHelper.toRupiahString on every edit. Next runs validateInputs, which writes the values
 * back into the selection and asks the host to move on.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Model.ProductSelection
import com.ralrovik.hr.R

class FragmentFasilitasiFormPilihMobil : Fragment() {

    lateinit var context: FragmentActivity
    lateinit var viewFragment: View

    /**
     * Set only when the host activity implements IFasilitasiFormComm; otherwise the first read in
     * onViewCreated throws, so the host must implement it.
     */
    lateinit var comm: IFasilitasiFormComm
    lateinit var ps: ProductSelection

    lateinit var brands: ArrayList<String>

    /**
     * Indexed in step with inputs (brand, model, colour, price) to name the first empty field in
     * the warning text.
     */
    val titles = arrayOf(
        "brand",
        "model",
        "warna",
        "harga"
    )
    val inputs = ArrayList<EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_pilih_mobil, container, false)
        context = activity as FragmentActivity
        return viewFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is IFasilitasiFormComm){
            comm = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ps = comm.form.productSelection
        brands = comm.carBrands

        arrayOf(
            Pair<TextView, Int>(requireView().findViewById(R.id.formPilihMobil_lblBrand), R.string.fas_lbl_brand),
            Pair<TextView, Int>(requireView().findViewById(R.id.formPilihMobil_lblModel), R.string.fas_lbl_model),
            Pair<TextView, Int>(requireView().findViewById(R.id.formPilihMobil_lblColor), R.string.fas_lbl_warna),
            Pair<TextView, Int>(requireView().findViewById(R.id.formPilihMobil_lblPrice), R.string.fas_lbl_harga)
        ).forEach { (labelView, res) ->
            FasilitasiHelper.labelizeRequired(labelView, getString(res))
        }

        (requireView().findViewById<TextView>(R.id.formPilihMobil_lblPriceHint)).text = FasilitasiConstant.COP_PRICE_INFO

        // Cleared first so that recreating the view does not append a second set of fields to the
        // list.
        inputs.clear()
        inputs.addAll(
            arrayOf(
                requireView().findViewById<EditText>(R.id.formPilihMobil_inputBrand),
                requireView().findViewById<EditText>(R.id.formPilihMobil_inputModel),
                requireView().findViewById<EditText>(R.id.formPilihMobil_inputColor),
                requireView().findViewById<EditText>(R.id.formPilihMobil_inputPrice)
            )
        )

        populateInputs()
        setupListenersAndPickers()
    }

    private fun populateInputs() {
        // Highlights the button matching a stored type; for any value other than "used" or "new"
        // neither button is selected.
        if(ps.type == "used"){
            with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeUsed)){
                isSelected = true
                setTextColor(ContextCompat.getColor(
                    context, R.color.pdlg_color_white))
            }
        } else if(ps.type == "new"){
            with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeNew)){
                isSelected = true
                setTextColor(ContextCompat.getColor(
                    context, R.color.pdlg_color_white))
            }
        }

        with(requireView().findViewById<EditText>(R.id.formPilihMobil_inputBrand)){
            setText(ps.brand)
        }

        with(requireView().findViewById<EditText>(R.id.formPilihMobil_inputModel)){
            setText(ps.model)
        }

        with(requireView().findViewById<EditText>(R.id.formPilihMobil_inputColor)){
            setText(ps.color)
        }

        with(requireView().findViewById<EditText>(R.id.formPilihMobil_inputPrice)){
            // A price of zero counts as not entered and shows a blank field, so validateInputs
            // reports it as missing rather than as invalid.
            setText(if(ps.price == 0L){
                ""
            } else {
                FasilitasiHelper.toRupiahString(ps.price, true)
            })
        }
    }

    private fun setupListenersAndPickers() {
        requireView().findViewById<Button>(R.id.formPilihMobil_btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                validateInputs()
            }
        })

        // The used and new buttons act as one exclusive choice: each click selects its own button
        // and clears the other only if it was selected.
        requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeUsed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeUsed)){
                    isSelected = true
                    setTextColor(ContextCompat.getColor(this@FragmentFasilitasiFormPilihMobil.context, R.color.pdlg_color_white))
                }

                with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeNew)){
                    if(isSelected){
                        isSelected = false
                        setTextColor(ContextCompat.getColor(this@FragmentFasilitasiFormPilihMobil.context, R.color.pdlg_color_black))
                    }
                }
            }
        })

        requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeNew).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeNew)){
                    isSelected = true
                    setTextColor(ContextCompat.getColor(this@FragmentFasilitasiFormPilihMobil.context, R.color.pdlg_color_white))
                }

                with(requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeUsed)){
                    if(isSelected){
                        isSelected = false
                        setTextColor(ContextCompat.getColor(this@FragmentFasilitasiFormPilihMobil.context, R.color.pdlg_color_black))
                    }
                }
            }
        })

        // Only the brand field opens a picker, with choices copied from comm.carBrands when the
        // listeners are set up.
        setPickerListener(
            et = requireView().findViewById<EditText>(R.id.formPilihMobil_inputBrand),
            options = brands.toTypedArray()
        )

        requireView().findViewById<EditText>(R.id.formPilihMobil_inputPrice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val et = requireView().findViewById<EditText>(R.id.formPilihMobil_inputPrice)
                val ss = s.toString()

                // An emptied field is left blank instead of being refilled with a formatted zero.
                if(ss.isEmpty()) return
                // setText below fires afterTextChanged again, so the watcher detaches itself to
                // avoid re-entering and reattaches at the end.
                et.removeTextChangedListener(this)

                // Dots are stripped so text that is already formatted parses back to a number: if
                // the field shows 1.500.000 and the user types another 0, the text 1.500.0000
                // becomes 15000000 and is formatted again. Text that will not parse as a Long
                // becomes the formatted zero.
                var textAfterParseString = FasilitasiHelper.toRupiahString(0L, true)
                try {
                    textAfterParseString =
                        FasilitasiHelper.toRupiahString(ss.replace(".", "").toLong(), true)
                } catch (e : NumberFormatException){
                }

                et.setText(textAfterParseString)
                // setText resets the cursor, so it is moved to the end for typing to continue.
                et.setSelection(et.text.length)

                et.addTextChangedListener(this)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { /* skip */ }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) { /* skip */ }
        })
    }

    /**
     * Checks in three stages and stops at the first failure, each time through comm.showWarning.
     */
    private fun validateInputs() {
        var price = 0L

        // Checks each field in order. If brand is filled but model is empty, the message names
        // "model" and the price is never checked.
        for(i in inputs.indices){
            if(inputs[i].text.toString().isEmpty()){
                return comm.showWarning("Mohon mengisi entri ${titles[i]} mobil!")
            }
        }

        try {
            price = requireView().findViewById<EditText>(R.id.formPilihMobil_inputPrice).text.toString().replace(".", "").toLong()
            // Text that parses but is zero is sent to the same invalid-number warning as
            // unparseable text.
            if(price <= 0) throw NumberFormatException()
        } catch (e: NumberFormatException){
            return comm.showWarning("Mohon mengisi harga dengan angka valid!")
        }

        // The type is stored as "used" only when that button is selected and as "new" otherwise,
        // including when neither button was clicked.
        ps.type = if (requireView().findViewById<Button>(R.id.formPilihMobil_btnTypeUsed).isSelected) "used" else "new"
        ps.brand = requireView().findViewById<EditText>(R.id.formPilihMobil_inputBrand).text.toString()
        ps.model = requireView().findViewById<EditText>(R.id.formPilihMobil_inputModel).text.toString()
        ps.color = requireView().findViewById<EditText>(R.id.formPilihMobil_inputColor).text.toString()
        ps.price = price

        // Asks the host to advance only after every field has been written to ps.
        return comm.proceedToNextForm()
    }

    private fun setPickerListener(et: EditText, options: Array<String>){
        et.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Shows the options as a dialog list; choosing an entry overwrites the field text,
                // and dismissing the dialog leaves it unchanged.
                AlertDialog.Builder(context).setItems(
                    options,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            et.setText(options[i])
                        }
                    }
                ).show()
            }
        })
    }
}
