/*
 * Shows one attachment image in a dialog. Glide loads the "file" argument into the image view and
 * fits it inside the view. It falls back to the empty drawable when loading fails.
 */
package com.ralrovik.hr.Module.Innovation.View.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.ralrovik.hr.R

/**
 * Shows one attachment image full width. The argument "file" holds either the image's download
 * URL or its local path.
 */
class FragmentDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the request to the fragment's lifecycle, so the load stops when
        // the dialog goes away.
        Glide.with(this)
            .load(arguments?.getString("file"))
            .error(R.drawable.empty)
            .fitCenter()
            .into(view.findViewById<ImageView>(R.id.imageDialog))
        view.findViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart because the dialog window exists by then. Match-parent width
        // lets the image span the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
