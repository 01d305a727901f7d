/*
 * Edits the COP section of a shared facility form. It reads the COP record and product type from
 * the host activity through IFasilitasiFormComm, fills the inputs, and shows either the new-car or
 * the used-car set of fields. On "next", it validates the visible inputs for that type, writes
 * them into the COP object taken from comm.form.cop, and asks the host to move on. It also
 * reformats the dealer discount while it is typed, ties each optional insurance checkbox to its
 * amount field, opens option pickers, and downloads a simulation file whose completion broadcast
 * is matched by id. onAttach must have set comm before onViewCreated reads comm.form and
 * comm.copOptions.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Fragments

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ralrovik.hr.Module.Fasilitasi.Helpers.FasilitasiHelper
import com.ralrovik.hr.Module.Fasilitasi.Interfaces.IFasilitasiFormComm
import com.ralrovik.hr.Module.Fasilitasi.Model.COP
import com.ralrovik.hr.Module.Fasilitasi.Model.FasilitasiConstant
import com.ralrovik.hr.Module.Fasilitasi.Model.Insurance
import com.ralrovik.hr.R

import java.io.File

class FragmentFasilitasiFormCOP : Fragment() {

    /**
     * Assigned only in onAttach, and only when the host activity implements IFasilitasiFormComm;
     * otherwise the first read in onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var comm: IFasilitasiFormComm
    lateinit var viewFragment: View
    /**
     * Holds the host activity, set in onCreateView, and used for the font lookup and the toasts
     * shown by the listeners.
     */
    lateinit var context: FragmentActivity
    /**
     * Stays 0 until the download button enqueues a request; the receiver compares incoming ids
     * against it, so only the most recently enqueued download produces feedback.
     */
    var downloadId: Long = 0

    /**
     * Listens for DownloadManager completion broadcasts while the view exists (registered in
     * onViewCreated, unregistered in onDestroyView), then looks up the finished download's row to
     * decide between a success toast and a warning.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            // A null intent gives a null id and nothing happens; an intent without the extra gives
            // -1, which is then compared with downloadId like any other id.
            val referenceId: Long? = p1?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

            if (referenceId != null) {
                // The action check ignores case, and both the id and the action must match before
                // DownloadManager is queried.
                if (downloadId == referenceId && p1?.action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, true)) {
                    val downloadQuery: DownloadManager.Query = DownloadManager.Query()
                    downloadQuery.setFilterById(referenceId)

                    val downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val c: Cursor = downloadManager.query(downloadQuery)

                    // If no row exists for this id, moveToFirst fails and no message is shown; the
                    // cursor is still closed below.
                    if (c.moveToFirst()) {
                        if (c.count > 0) {
                            // See where download state
                            val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))

                            // Any status other than successful or failed, such as pending, running
                            // or paused, leaves the user without a message.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                Toast.makeText(p0, "Simulasi berhasil diunduh", Toast.LENGTH_SHORT).show()
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                comm.showWarning("Gagal mengunduh file simulasi, mohon mencoba beberapa saat lagi!")
                            }
                        }
                    }

                    // Closed after every branch so the query's cursor is released whether or not a
                    // row or a final status was found.
                    c.close()
                }
            }
        }
    }

    /**
     * Set from comm.form.cop in onViewCreated; populateInputs reads it to fill the form and both
     * validators write the accepted values back into it.
     */
    lateinit var cop: COP
    /**
     * Only the exact value "used" selects the used-car layout and validation; any other value,
     * including this empty default, is handled as a new car.
     */
    var copType: String = ""
    /**
     * Required fields for each type, checked for emptiness when "next" is pressed; onViewCreated
     * clears and refills both lists from the current view.
     */
    val inputsNewCar: ArrayList<EditText> = ArrayList()
    val inputsUsedCar: ArrayList<EditText> = ArrayList()

    /**
     * Only inflates the layout and records the activity; all view wiring waits for onViewCreated,
     * where requireView() is available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewFragment = inflater.inflate(R.layout.fragment_fasilitasi_form_cop, container, false)
        context = activity as FragmentActivity
        return viewFragment
    }

    /**
     * The host is accepted silently when it does not implement the interface, leaving comm
     * uninitialized.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IFasilitasiFormComm) {
            comm = context
        }
    }

    /**
     * Pairs with the registration in onViewCreated so the receiver does not outlive the view whose
     * widgets and comm it uses.
     */
    override fun onDestroyView() {
        super.onDestroyView();
        activity?.unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the activity, so a completion broadcast can arrive while this fragment's
        // view is alive even if the user has moved focus elsewhere.
        activity?.registerReceiver(broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Clearing first keeps a re-created view from leaving the previous view's EditTexts, and
        // duplicates, in the required lists.
        inputsNewCar.clear()
        inputsUsedCar.clear()

        // New-car required fields; email is not listed, so it may stay empty and is only checked
        // for format, and insurance type and transmission are checked separately in
        // validateNewCarInputs.
        inputsNewCar.addAll(
            arrayOf<EditText>(
                requireView().findViewById(R.id.formCOP_inputName),
                requireView().findViewById(R.id.formCOP_inputAddress),
                requireView().findViewById(R.id.formCOP_inputTelephone),
                requireView().findViewById(R.id.formCOP_inputDealerDiscount),
                requireView().findViewById(R.id.formCOP_inputDuration),
            ))

        // Used-car required fields; the dealer discount is absent, so it may stay empty, while
        // handphone, vehicle data, account number and the two insurance pickers must all be
        // filled.
        inputsUsedCar.addAll(
            arrayOf<EditText>(
                requireView().findViewById(R.id.formCOP_inputName),
                requireView().findViewById(R.id.formCOP_inputAddress),
                requireView().findViewById(R.id.formCOP_inputTelephone),
                requireView().findViewById(R.id.formCOP_inputHandphone),
                requireView().findViewById(R.id.formCOP_inputFrameNumber),
                requireView().findViewById(R.id.formCOP_inputEngineNumber),
                requireView().findViewById(R.id.formCOP_inputPoliceNumber),
                requireView().findViewById(R.id.formCOP_inputBPKB),
                requireView().findViewById(R.id.formCOP_inputFakturNumber),
                requireView().findViewById(R.id.formCOP_inputProductionYear),
                requireView().findViewById(R.id.formCOP_inputAccountNumber),
                requireView().findViewById(R.id.formCOP_inputInsuranceType),
                requireView().findViewById(R.id.formCOP_inputInsuranceTransmission),
            ))

        // Requires comm to be set; the type read here decides visibility below, the branch in
        // populateInputs and which validator the next button runs.
        cop = comm.form.cop
        copType = comm.form.productSelection.type

        // Used cars hide email and indent duration; new cars hide handphone, account number and
        // the whole used-car data card.
        if (copType == "used") {
            requireView().findViewById<TextView>(R.id.formCOP_lblEmail).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.formCOP_inputEmail).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formCOP_lblDuration).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.formCOP_layoutInputDuration).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.formCOP_lblHandphone).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.formCOP_inputHandphone).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.formCOP_lblAccountNumber).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.formCOP_inputAccountNumber).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.formCOP_cardUsedCarData).visibility = View.GONE
        }

        // Every listed label is marked as required, including labels that the branch above may
        // have hidden for the current type.
        listOf(
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblName), R.string.fas_lbl_nama_dealer),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblAddress), R.string.fas_lbl_alamat_dealer),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblTelephone), R.string.fas_lbl_no_telepon_dealer),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblHandphone), R.string.fas_lbl_no_handphone_dealer),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblDealerDiscount), R.string.fas_lbl_discount_dealer),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblAccountNumber), R.string.fas_lbl_no_rekening),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblDuration), R.string.fas_lbl_indent),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblFrameNumber), R.string.fas_lbl_no_rangka),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblEngineNumber), R.string.fas_lbl_no_mesin),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblPoliceNumber), R.string.fas_lbl_no_polisi),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblBPKB), R.string.fas_lbl_no_bpkb),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblFakturNumber), R.string.fas_lbl_no_faktur),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblProductionYear), R.string.fas_lbl_tahun_produksi),
            Pair(requireView().findViewById<TextView>(R.id.formCOP_lblInsuranceType), R.string.fas_lbl_jenis_asuransi),
            Pair(
                requireView().findViewById<TextView>(R.id.formCOP_lblInsuranceTransmission),
                R.string.fas_lbl_transmisi_kendaraan
            ),
        ).forEach {
            FasilitasiHelper.labelizeRequired(it.first, getString(it.second))
        }

        // The same font is applied to all six insurance checkboxes, including the mandatory
        // protection package.
        val font = ResourcesCompat.getFont(context, R.font.questrial)

        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePerlindungan).setTypeface(font)
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePaketDetail).setTypeface(font)
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceTerorisme).setTypeface(font)
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePihakKetiga).setTypeface(font)
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPengemudi).setTypeface(font)
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPenumpang).setTypeface(font)

        requireView().findViewById<TextView>(R.id.formCOP_lblSimulationHint).text = FasilitasiConstant.COP_SIMULATION_FILE_HINT

        // Runs before setupListeners, so filling the fields does not pass through the discount
        // TextWatcher or the checkbox listeners; that is why populateInputs sets the amount
        // fields' enabled state itself.
        populateInputs()
        setupListeners()
    }

    private fun populateInputs() {
        // -1L means no discount was stored yet, so the field starts empty instead of showing a
        // formatted -1. A used car stores an empty discount as 0, which also starts empty.
        val discountText =
            if (cop.dealerDiscount == -1L || (copType == "used" && cop.dealerDiscount == 0L)) ""
            else FasilitasiHelper.toRupiahString(
                cop.dealerDiscount,
                true
            )

        requireView().findViewById<EditText>(R.id.formCOP_inputName).setText(cop.name)
        requireView().findViewById<EditText>(R.id.formCOP_inputAddress).setText(cop.address)
        requireView().findViewById<EditText>(R.id.formCOP_inputTelephone).setText(cop.telephone)
        requireView().findViewById<EditText>(R.id.formCOP_inputHandphone).setText(cop.phone)
        requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).setText(
            discountText
        )

        // Email and duration are filled for both types even when hidden; an indent of -1 means
        // none stored and starts as an empty field.
        requireView().findViewById<EditText>(R.id.formCOP_inputEmail).setText(cop.email)
        requireView().findViewById<EditText>(R.id.formCOP_inputDuration)
            .setText(if (cop.indent != -1) cop.indent.toString() else "")

        // Vehicle and account fields are filled only for used cars; for new cars they keep
        // whatever the layout provides.
        if (copType == "used") {
            requireView().findViewById<EditText>(R.id.formCOP_inputFrameNumber).setText(cop.frameNumber)
            requireView().findViewById<EditText>(R.id.formCOP_inputEngineNumber).setText(cop.engineNumber)
            requireView().findViewById<EditText>(R.id.formCOP_inputPoliceNumber).setText(cop.policeNumber)
            requireView().findViewById<EditText>(R.id.formCOP_inputBPKB).setText(cop.bpkbNumber)
            requireView().findViewById<EditText>(R.id.formCOP_inputFakturNumber).setText(cop.fakturNumber)
            requireView().findViewById<EditText>(R.id.formCOP_inputProductionYear)
                .setText(cop.productionYear)
            requireView().findViewById<EditText>(R.id.formCOP_inputAccountNumber)
                .setText(cop.accountNumber)
        }

        // Insurance type, transmission and the three amounts are filled for both types; the
        // mandatory protection checkbox is not set from the stored data.
        val insuranceData: Insurance = cop.insurance
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceType)
            .setText(insuranceData.type)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceTransmission)
            .setText(insuranceData.transmission)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga)
            .setText(insuranceData.nominalPihakKetiga)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi)
            .setText(insuranceData.nominalKecelakaanPengemudi)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang)
            .setText(insuranceData.nominalKecelakaanPenumpang)

        // Assigning isChecked here happens before the change listeners exist, so the matching
        // amount fields are enabled explicitly below.
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePaketDetail)
            .isChecked = insuranceData.paketDetail
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceTerorisme)
            .isChecked = insuranceData.terorisme
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePihakKetiga)
            .isChecked = insuranceData.pihakKetiga
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPengemudi)
            .isChecked = insuranceData.kecelakaanPengemudi
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPenumpang)
            .isChecked = insuranceData.kecelakaanPenumpang

        // An unticked package leaves its amount field disabled but still showing its stored text.
        requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga)
            .isEnabled = insuranceData.pihakKetiga
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi)
            .isEnabled = insuranceData.kecelakaanPengemudi
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang)
            .isEnabled = insuranceData.kecelakaanPenumpang
    }

    /**
     * Wires the next button, the mandatory checkbox, the discount formatter, the download button,
     * the three package checkboxes and the five pickers; it reads comm.copOptions, so comm must
     * already be set.
     */
    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.formCOP_btnNext)
            .setOnClickListener {
                // The validator is chosen from copType as read in onViewCreated, matching the
                // layout shown.
                if (copType == "used") {
                    validateUsedCarInputs()
                } else {
                    validateNewCarInputs()
                }
            }

        // isPressed is true only while the user is touching the box, which separates user taps
        // from programmatic changes.
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePerlindungan)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                // Mencegah user untuk meng-uncheck CheckBox paket perlindungan dasar.
                if (compoundButton.isPressed) {
                    // Any user tap forces the box back to checked and shows the toast; setting a
                    // value it already holds does not fire the listener again.
                    compoundButton.isChecked = true
                    Toast.makeText(
                        context,
                        "Paket perlindungan wajib diambil",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        // Reformats the discount on every edit: dots are stripped, the digits parsed as a Long and
        // passed to FasilitasiHelper.toRupiahString, and the result replaces the text with the
        // cursor at the end.
        requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // Only this callback does work; the other two overrides are required by
                // TextWatcher and stay empty.
                override fun afterTextChanged(p0: Editable?) {
                    val current = p0.toString()

                    // An empty field is left alone, which lets the user clear the discount
                    // entirely.
                    if (current.isEmpty()) {
                        return
                    }

                    // Kept so the same watcher can be detached and reattached below.
                    val listenerObject = this

                    // Detaching before setText keeps this watcher from being re-entered by its own
                    // change.
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount)
                        .removeTextChangedListener(listenerObject)

                    // Dots are treated as the only separator; for example, "1.250" becomes "1250"
                    // and parses to 1250.
                    val cleanString = current.replace(".", "")
                    // Text that is not a Long after stripping, such as a minus sign alone or a
                    // value beyond the Long range, becomes an empty string and clears the field.
                    val formattedString = try {
                        FasilitasiHelper.toRupiahString(cleanString.toLong(), true)
                    } catch (e: NumberFormatException) {
                        ""
                    }
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount)
                        .setText(formattedString)
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount)
                        .setSelection(requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).text.length)
                    // Reattached last, so only the user's next edit triggers formatting again.
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount)
                        .addTextChangedListener(listenerObject)
                }
            })

        // Downloads the simulation file into the app's external files directory and keeps the
        // returned id so the receiver can recognise its completion.
        requireView().findViewById<Button>(R.id.formCOP_btnDownloadSimulation)
            .setOnClickListener {
                val file =
                    File(
                        activity?.getExternalFilesDir(null),
                        FasilitasiConstant.COP_SIMULATION_FILE_NAME
                    )

                // Any exception while building or enqueuing the request, including a missing
                // activity at the DownloadManager cast, ends in the same retry warning instead of
                // a crash.
                try {
                    val request =
                        DownloadManager.Request(
                            Uri.parse(FasilitasiConstant.COP_SIMULATION_FILE_URL)
                        )
                            .setTitle("Simulasi Premi Asuransi COP")
                            .setDescription("Mengunduh...")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationUri(Uri.fromFile(file))
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true)

                    val downloadManager =
                        activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                    // Overwrites any earlier id, so an earlier download that finishes later gets
                    // no toast or warning.
                    downloadId = downloadManager.enqueue(request)

                    Toast.makeText(context, "Mengunduh, mohon menunggu...", Toast.LENGTH_SHORT)
                        .show()
                } catch (e: Exception) {
                    comm.showWarning("Gagal mengunduh file simulasi, mohon mencoba beberapa saat lagi!")
                }
            }

        // Each optional package checkbox enables or disables its amount field; the text is kept
        // either way.
        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePihakKetiga)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga)
                    .isEnabled = isChecked
            }

        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPengemudi)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi)
                    .isEnabled = isChecked
            }

        requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPenumpang)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang)
                    .isEnabled = isChecked
            }

        // The five picker fields take their choices from the option arrays held by
        // comm.copOptions.
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceType)
            .setupPicker(comm.copOptions.tipe)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceTransmission).setupPicker(
            comm.copOptions.transmisi
        )
        requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga)
            .setupPicker(comm.copOptions.tanggungJawabPihakKetiga)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi)
            .setupPicker(comm.copOptions.kecelakaanPengemudi)
        requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang)
            .setupPicker(comm.copOptions.kecelakaanPenumpang)
    }

    /**
     * A tap opens a list dialog of options and writes the chosen entry into this field; inside
     * this extension, context resolves to the EditText's own context because the extension
     * receiver comes before the fragment.
     */
    private fun EditText.setupPicker(options: Array<String>) {
        val editText = this

        this.setOnClickListener {
            AlertDialog.Builder(context).setItems(
                options
            ) { _, picked ->
                editText.setText(options[picked])
            }.show()
        }
    }

    /**
     * Checks run in order, required fields, insurance amounts, then discount, and the first
     * failure shows one warning and stops; only a full pass writes into cop and calls
     * proceedToNextForm.
     */
    private fun validateUsedCarInputs() {
        for (input in inputsUsedCar) {
            if (input.text.toString().isEmpty()) {
                comm.showWarning("Terdapat entri kosong, mohon periksa kembali dan lengkapi!")
                return
            }
        }

        if (!isInsuranceValid()) {
            comm.showWarning("Mohon mengisi nominal untuk paket yang anda ambil!")
            return
        }

        // An empty discount is stored as 0, which populateInputs shows as an empty field for used
        // cars.
        var discount: Long = 0

        // When filled, the discount must parse after removing dots and be greater than zero, so
        // "0" is rejected; for example, "1.500.000" is stored as 1500000.
        if (requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).text.toString()
                .isNotEmpty()
        ) {
            try {
                val temp =
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).text.toString().replace(".", "").toLong()

                if (temp <= 0) throw NumberFormatException()

                discount = temp
            } catch (e: NumberFormatException) {
                comm.showWarning("Mohon mengisi diskon dealer dengan angka valid (Kosongkan bila nol)!")
                return
            }
        }

        // =========================
        // Insert data
        cop.name =
            requireView().findViewById<EditText>(R.id.formCOP_inputName)
                .text.toString()
        cop.address =
            requireView().findViewById<EditText>(R.id.formCOP_inputAddress)
                .text.toString()
        cop.telephone =
            requireView().findViewById<EditText>(R.id.formCOP_inputTelephone)
                .text.toString()
        cop.phone =
            requireView().findViewById<EditText>(R.id.formCOP_inputHandphone)
                .text.toString()
        // Email is hidden for used cars, so this copies whatever populateInputs placed there from
        // cop.email.
        cop.email =
            requireView().findViewById<EditText>(R.id.formCOP_inputEmail).text.toString()
        cop.dealerDiscount = discount
        cop.frameNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputFrameNumber)
                .text.toString()
        cop.engineNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputEngineNumber)
                .text.toString()
        cop.policeNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputPoliceNumber)
                .text.toString()
        cop.bpkbNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputBPKB).text.toString()
        cop.fakturNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputFakturNumber)
                .text.toString()
        cop.productionYear =
            requireView().findViewById<EditText>(R.id.formCOP_inputProductionYear)
                .text.toString()
        cop.accountNumber =
            requireView().findViewById<EditText>(R.id.formCOP_inputAccountNumber)
                .text.toString()

        // The insurance block is replaced with a new Insurance object built from the current
        // widgets.
        cop.insurance = getInsuranceForm()

        // Called only after every check passed and every field was written.
        comm.proceedToNextForm()
    }

    /**
     * Checks run in order: required fields, email format, insurance type and transmission, package
     * amounts, discount, then indent; the first failure warns and returns before cop is touched.
     */
    private fun validateNewCarInputs() {
        // Cek untuk entri yang kosong.
        for (input in inputsNewCar) {
            if (input.text.toString().isEmpty()) {
                // Empty discount and duration get their own hints that zero is allowed; any other
                // empty required field gets the generic warning.
                when (input) {
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount) -> comm.showWarning(
                        "Mohon mengisi diskon dealer dengan angka valid (Masukan angka nol bila tidak ada diskon)!"
                    )

                    requireView().findViewById<EditText>(R.id.formCOP_inputDuration) -> comm.showWarning(
                        "Mohon mengisi durasi indent dengan angka valid (Masukan angka nol bila tidak ada indent)!"
                    )

                    else -> comm.showWarning("Terdapat entri kosong, mohon periksa kembali dan lengkapi!")
                }

                return
            }
        }

        // An empty email passes; a non-empty one must match the platform EMAIL_ADDRESS pattern.
        val email =
            requireView().findViewById<EditText>(R.id.formCOP_inputEmail)
                .text.toString()

        // Cek validitas alamat email
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            comm.showWarning("Mohon mengisi entri email dealer dengan email yang valid!")
            return
        }

        // Cek data asuransi
        if (requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceTransmission).text.toString()
                .isEmpty() || requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceType).text.toString().isEmpty()
        ) {
            comm.showWarning("Terdapat entri kosong, mohon periksa kembali dan lengkapi!")
            return
        }

        // Cek nominal asuransi
        if (!isInsuranceValid()) {
            comm.showWarning("Mohon mengisi nominal untuk paket yang anda ambil!")
            return
        }

        // Cek diskon dealer
        var discount: Long = -1L

        // The discount is already required above, so the -1L default is never stored from this
        // path; after removing dots, zero is accepted here, unlike the used-car check, while
        // negatives are rejected.
        if (requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).text.toString()
                .isNotEmpty()
        ) {
            try {
                val temp =
                    requireView().findViewById<EditText>(R.id.formCOP_inputDealerDiscount).text.toString().replace(".", "").toLong()

                if (temp < 0) throw NumberFormatException()

                discount = temp
            } catch (e: NumberFormatException) {
                comm.showWarning("Mohon mengisi diskon dealer dengan angka valid (Masukan angka nol bila tidak ada diskon)!")
                return
            }
        }

        // Text that does not parse as an Int, such as "2.5" or a value beyond the Int range, shows
        // the indent warning and stops.
        val indent = try {
            requireView().findViewById<EditText>(R.id.formCOP_inputDuration).text.toString().toInt()
        } catch (e: NumberFormatException) {
            comm.showWarning("Mohon mengisi durasi indent dengan angka valid (Masukan angka nol bila tidak ada indent)!")
            return
        }

        // =========================
        // Insert data
        cop.name =
            requireView().findViewById<EditText>(R.id.formCOP_inputName)
                .text.toString()
        cop.address =
            requireView().findViewById<EditText>(R.id.formCOP_inputAddress)
                .text.toString()
        cop.telephone =
            requireView().findViewById<EditText>(R.id.formCOP_inputTelephone)
                .text.toString()
        // Only the new-car fields are written; vehicle data, handphone and account number on cop
        // keep their earlier values.
        cop.dealerDiscount = discount
        cop.email = email
        cop.indent = indent
        cop.insurance = getInsuranceForm()

        comm.proceedToNextForm()
    }

    /**
     * A ticked optional package needs non-empty amount text; unticked packages pass whatever their
     * field holds. Third party, driver and passenger are checked in that order, and the first
     * failure returns false.
     */
    private fun isInsuranceValid(): Boolean {
        if (requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePihakKetiga).isChecked &&
            requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga).text.isEmpty()
        ) {
            return false
        }

        if (requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPengemudi).isChecked &&
            requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi).text.isEmpty()
        ) {
            return false
        }

        if (requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPenumpang).isChecked &&
            requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang).text.isEmpty()
        ) {
            return false
        }

        return true
    }

    /**
     * Builds a new Insurance from the current widget state, including the mandatory protection box
     * and the amount text of unticked packages, whose disabled fields keep their text.
     */
    private fun getInsuranceForm(): Insurance {
        return Insurance().apply {
            type =
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceType).text.toString()
            transmission =
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceTransmission).text.toString()
            perlindungan = requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePerlindungan).isChecked
            paketDetail = requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePaketDetail).isChecked
            terorisme = requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceTerorisme).isChecked
            pihakKetiga = requireView().findViewById<CheckBox>(R.id.formCOP_cbInsurancePihakKetiga).isChecked
            kecelakaanPengemudi = requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPengemudi).isChecked
            kecelakaanPenumpang =
                requireView().findViewById<CheckBox>(R.id.formCOP_cbInsuranceKecelakaanPenumpang).isChecked
            nominalPihakKetiga =
                requireView().findViewById<EditText>(R.id.formCOP_inputInsurancePihakKetiga).text.toString()
            nominalKecelakaanPengemudi =
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPengemudi).text.toString()
            nominalKecelakaanPenumpang =
                requireView().findViewById<EditText>(R.id.formCOP_inputInsuranceKecelakaanPenumpang).text.toString()
        }
    }
}
