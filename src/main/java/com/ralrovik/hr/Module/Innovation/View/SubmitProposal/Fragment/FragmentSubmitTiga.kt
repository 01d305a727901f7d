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
 * Step 3 of the proposal: the process the idea changes and its impact. Both fields start from
 * settings.PROSES and settings.AKIBAT and write every change back there, where the activity's step
 * check and the review screen read them.
 */
class FragmentSubmitTiga : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_submit_tiga, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val edtProcess = view.findViewById<EditText>(R.id.edtProcess)
        val edtAkibat = view.findViewById<EditText>(R.id.edtAkibat)
        // Filled before the watchers are attached, so restoring does not write back.
        edtProcess.setText(settings.PROSES)
        edtAkibat.setText(settings.AKIBAT)
        edtProcess.addTextChangedListener(watcher { settings.PROSES = it })
        edtAkibat.addTextChangedListener(watcher { settings.AKIBAT = it })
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
