package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

/**
 * Step 1 of the proposal: the extension or phone number and the proposal title. Both fields start
 * from settings.NO_EKS and settings.TEMA and write every change back there, where the activity's
 * step check and the review screen read them.
 */
class FragmentSubmitSatu : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_submit_satu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editTextNoEks = view.findViewById<EditText>(R.id.editTextNoEks)
        val editTextJudulProposal = view.findViewById<EditText>(R.id.editTextJudulProposal)
        // Filled before the watchers are attached, so restoring does not write back.
        editTextNoEks.setText(settings.NO_EKS)
        editTextJudulProposal.setText(settings.TEMA)
        editTextNoEks.addTextChangedListener(watcher { settings.NO_EKS = it })
        editTextJudulProposal.addTextChangedListener(watcher { settings.TEMA = it })
    }

    private fun watcher(store: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                store(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {
            }
        }
    }
}
