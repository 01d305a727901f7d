/*
 * Shows a confirm dialog for an in-progress proposal, with two paths: discard or save. Discard
 * resets the shared fields of the global settings object, empties the lampiran table and reopens
 * the list screen as the root of a new task. Save reads the stored attachments of types "af", "bf"
 * and "std" on a background thread and hands them to InnovationService.submitToDraft. When that
 * returns "1", it shows a toast, resets the same settings, empties the table and reopens the list
 * screen. settings.REVISI chooses both the dialog's labels and the success message, so it has to
 * be read before the reset.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Innovation.Local.Database.DatabaseLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.ActivityListInnovation
import com.ralrovik.hr.Module.Innovation.service.InnovationService
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FragmentDialogPopup : DialogFragment() {
    /**
     * Set in onViewCreated; the save path dereferences it with !!, while actionDeleteData skips
     * the wipe if it is still null.
     */
    private var lampiranDatabase: DatabaseLampiran? = null
    /**
     * Collects the subscription of each table wipe started by actionDeleteData.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):  View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.popup_save_draft, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }

        // REVISI picks the notice and save-button text once, when the view is created, so later
        // changes to the flag do not relabel the dialog.
        if (settings.REVISI) {
            requireView().findViewById<TextView>(R.id.text).text = getString(R.string.submit_lbl_notice_save)
            requireView().findViewById<Button>(R.id.btnSve).text = getString(R.string.submit_lbl_simpan)
        } else {
            requireView().findViewById<TextView>(R.id.text).text = getString(R.string.submit_lbl_notice_draft)
            requireView().findViewById<Button>(R.id.btnSve).text = getString(R.string.submit_lbl_simpan1)
        }

        // The fragment is attached while onViewCreated runs, so context is non-null and the !!
        // does not throw here.
        lampiranDatabase = DatabaseLampiran.getInstance(context!!)

        // Discard path: the fields are reset inline here, and unlike clearData this leaves AREA as
        // it is.
        view.findViewById<Button>(R.id.btnHapus).setOnClickListener {
            settings.NO_EKS = ""
            settings.TEMA = ""
            settings.PROSES = ""
            settings.AKIBAT = ""
            settings.QUALITY = ""
            settings.COST = ""
            settings.DELIV = ""
            settings.SAFETY = ""
            settings.MORAL = ""
            settings.REVISI = false
            settings.REVISI_AHMIC = false
            settings.NID = ""
            settings.NOREG = ""
            settings.GUID = ""
            settings.LAMPIRAN_BF = false
            settings.LAMPIRAN_AF = false

            actionDeleteData()
            // CLEAR_TASK together with NEW_TASK empties the current task, so the list screen
            // becomes its root and Back cannot return to the proposal screens; finish() also ends
            // the host activity.
            val intent = Intent(context, ActivityListInnovation::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            activity?.finish()
        }

        view.findViewById<Button>(R.id.btnSve).setOnClickListener {
            // requireView and requireContext throw IllegalStateException when the fragment has no
            // view or context; the empty catch below swallows that, and the click then does
            // nothing more.
            try {
                // The bar stays visible until a result or an exception is posted back to the UI
                // thread.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                if (GlobalFunctions().checkInternetConnection(requireContext())) {
                    // The DAO reads and the submit call run on an Anko background thread, and
                    // uiThread posts the outcome back to the main thread.
                    doAsync {
                        try {
                            val dao = lampiranDatabase!!.lampiranDao()
                            // Each image type's rows are copied into their own ArrayList and
                            // passed to submitToDraft in the order "af", "bf", "std".
                            val afterAll = ArrayList<Lampiran>().apply { addAll(dao.getImageTypeAll("af")) }
                            val beforeAll = ArrayList<Lampiran>().apply { addAll(dao.getImageTypeAll("bf")) }
                            val standarisasiAll = ArrayList<Lampiran>().apply { addAll(dao.getImageTypeAll("std")) }
                            val submitFileResult =
                                InnovationService(view.context).submitToDraft(
                                    afterAll,
                                    beforeAll,
                                    standarisasiAll
                                )
                            uiThread {
                                // Only the string "1" counts as success; any other return hides
                                // the bar and shows the generic error toast.
                                if (submitFileResult == "1") {
                                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                        View.GONE

                                    // REVISI is read here, before clearData sets it to false, so
                                    // the toast matches the button label the user saw.
                                    if(settings.REVISI) {
                                        Toast.makeText(
                                            context,
                                            getString(R.string.success_save),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            context,
                                            getString(R.string.success_submit_draft),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // clearData resets the settings at once, whereas
                                    // actionDeleteData only queues the table wipe on an io thread
                                    // and returns immediately.
                                    clearData()
                                    actionDeleteData()

                                    val intent = Intent(context, ActivityListInnovation::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    activity?.finish()
                                } else {
                                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                        View.GONE
                                    Toast.makeText(context, "Any Error, Submit", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from the DAO or the submit call lands here; the
                            // captured view and its context are used to hide the bar and show the
                            // error.
                            uiThread {
                                view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                Toast.makeText(view.context, "Any Error, Submit", Toast.LENGTH_SHORT).show()
                            }
                        }

                    }
                } else {
                    // When offline, no background work is started.
                    GlobalFunctions().showInternetError(requireContext())
                }
            } catch (e: IllegalStateException) {
            }

        }

    }

    /**
     * Empties the lampiran table through nukeTable on an io thread, and observeOn moves only the
     * completion to the main thread; nothing waits for the wipe or handles its result.
     */
    fun actionDeleteData() {
        compositeDisposable.add(
            Observable.fromCallable {
                lampiranDatabase?.lampiranDao()?.nukeTable()
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe()
        )
    }

    /**
     * Resets the same settings fields as the discard button, plus AREA, so the next proposal
     * starts from empty values.
     */
    fun clearData() {
        settings.NO_EKS = ""
        settings.TEMA = ""
        settings.PROSES = ""
        settings.AKIBAT = ""
        settings.QUALITY = ""
        settings.COST = ""
        settings.DELIV = ""
        settings.SAFETY = ""
        settings.MORAL = ""
        settings.AREA = ""
        settings.NID = ""
        settings.NOREG = ""
        settings.REVISI= false
        settings.REVISI_AHMIC = false
        settings.GUID = ""
        settings.LAMPIRAN_BF = false
        settings.LAMPIRAN_AF = false

    }
}
