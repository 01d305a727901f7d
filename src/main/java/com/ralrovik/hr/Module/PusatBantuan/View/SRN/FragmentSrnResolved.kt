/*
 * A confirm dialog for one ticket. Confirm disables both buttons and posts SET_RESOLVED_SRN with
 * srNo. On success it shows a Toast, dismisses the dialog and finishes the host activity. On
 * failure it enables the buttons again, so the user can retry or cancel.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworking
import com.ralrovik.hr.Module.PusatBantuan.Service.PusatBantuanNetworkingCallback
import com.ralrovik.hr.R

import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the user to confirm that the ticket srNo is solved, then sends selfresolvedsrn. On success
 * the detail screen is closed, so the list behind it reloads with the new status.
 */
class FragmentSrnResolved() : DialogFragment() {
    // The ticket number is kept in the arguments, so the dialog is made again after a rotation.
    constructor(srNo: String) : this() { arguments = Bundle().apply { putString("srNo", srNo) } }
    /**
     * Throws when the arguments or their srNo entry are missing.
     */
    val srNo: String get() = requireArguments().getString("srNo")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_srn_resolved, container, false)
        view.findViewById<TextView>(R.id.textViewResolvedMessage).text =
                "Apakah masalah pada tiket $srNo sudah terselesaikan? Tiket akan ditandai resolved."

        val btnCancel = view.findViewById<Button>(R.id.btnCancelResolved)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirmResolved)
        btnCancel.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener {
            // With both buttons disabled, neither a second request nor a cancel can start while
            // the first request is pending.
            btnConfirm.isEnabled = false
            btnCancel.isEnabled = false
            setResolved(btnConfirm, btnCancel)
        }
        return view
    }

    private fun setResolved(btnConfirm: Button, btnCancel: Button) {
        val params = arrayListOf(Pair("AHMITMES001_srnno", srNo))
        // post rather than postArray, so the answer is expected in onSuccess.
        PusatBantuanNetworking.post(PusatBantuanNetworking.Endpoint.SET_RESOLVED_SRN, params, object : PusatBantuanNetworkingCallback {
            override fun onSuccessArray(payload: JSONArray) {
                Log.d("Message", "Success")
            }

            override fun onSuccess(payload: JSONObject) {
                // A reply that arrives after the dialog is detached returns here without a Toast
                // or finish.
                val activity = activity ?: return
                Toast.makeText(activity, "Tiket $srNo berhasil diselesaikan", Toast.LENGTH_SHORT).show()
                // The activity is captured before dismiss, so finish still reaches it afterwards.
                dismiss()
                activity.finish()
            }

            override fun onFailure(error: String) {
                Log.d("Error", error)
                // Without a context, the reply is dropped before the buttons are touched.
                val context = context ?: return
                btnConfirm.isEnabled = true
                btnCancel.isEnabled = true
                Toast.makeText(context, "Gagal menyelesaikan tiket, silahkan coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
