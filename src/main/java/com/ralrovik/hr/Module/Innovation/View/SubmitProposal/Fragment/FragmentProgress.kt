package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralrovik.hr.R

/**
 * Progress dialog shown while a request runs. With the argument "key" set to "send" it tells the
 * user the proposal is being sent; otherwise it asks them to wait while data loads.
 */
class FragmentProgress : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textProgress).text =
            if (arguments?.getString("key") == "send") getString(R.string.progress_lbl_send) else getString(R.string.progress_lbl_load)
    }

    /**
     * The callers dismiss it from network callbacks, which may come after the activity has saved
     * its state, or before the dialog was ever shown.
     */
    override fun dismiss() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
