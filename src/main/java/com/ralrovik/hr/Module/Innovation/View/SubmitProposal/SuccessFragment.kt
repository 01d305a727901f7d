/*
 * Shows a success dialog after a submit. It swaps in a different message when
 * settings.REVISI_AHMIC is set, and its OK card clears that flag and opens the list screen as the
 * root of a new task.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

import com.ralrovik.hr.R
import com.ralrovik.hr.Module.Innovation.View.ListInnovation.ActivityListInnovation
import com.ralrovik.hr.settings

class SuccessFragment  : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the flag is false, the text from the layout stays.
        if (settings.REVISI_AHMIC) {
            requireView().findViewById<TextView>(R.id.textSuccess).text = getString(R.string.submit_lbl_successkirimahmic)
        }

        requireView().findViewById<CardView>(R.id.cvOke).setOnClickListener {
            // The flag is cleared before leaving, so a later success shows the default text unless
            // the flag is set again.
            settings.REVISI_AHMIC= false
            val intent = Intent(context, ActivityListInnovation::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }
}
