/*
 * Binds step three's asset fields and attachment picker to settings. The asset block is hidden
 * when srn_area equals HR ignoring case, so hr or Hr also hide it, while the three asset fields
 * stay bound either way. A file is picked with ACTION_GET_CONTENT. onActivityResult then measures
 * it, refuses one over the limit, and otherwise stores its uri and display name.
 */
package com.ralrovik.hr.Module.PusatBantuan.View.SRN

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment

import com.ralrovik.hr.R
import com.ralrovik.hr.settings

/**
 * Step three of the new-ticket wizard: the asset (not asked for HR tickets) and the attachment.
 * The picked file is kept as its content uri in settings.srn_file and its display name in
 * settings.srn_fileName; ActivitySrnCreate reads the file when the ticket is sent.
 */
class FragmentSrnCreateFormThree : Fragment() {

    /**
     * Tags the picker request; onActivityResult ignores results that carry any other code.
     */
    private val REQUEST_FILE = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_srn_create_form_three, container, false)

        view.findViewById<LinearLayout>(R.id.linearLayoutAsset).visibility =
                if (settings.srn_area.equals("HR", true)) View.GONE else View.VISIBLE

        val editTextAssetName = view.findViewById<EditText>(R.id.editTextAssetName)
        editTextAssetName.setText(settings.srn_asset_name)
        editTextAssetName.doAfterTextChanged { settings.srn_asset_name = it.toString() }

        val editTextAssetNumber = view.findViewById<EditText>(R.id.editTextAssetNumber)
        editTextAssetNumber.setText(settings.srn_asset_no)
        editTextAssetNumber.doAfterTextChanged { settings.srn_asset_no = it.toString() }

        val editTextSerialNumber = view.findViewById<EditText>(R.id.editTextSerialNumber)
        editTextSerialNumber.setText(settings.srn_serial)
        editTextSerialNumber.doAfterTextChanged { settings.srn_serial = it.toString() }

        // An empty name leaves the layout's own text in place.
        if (settings.srn_fileName.isNotEmpty()) {
            view.findViewById<TextView>(R.id.textViewFileName).text = settings.srn_fileName
        }
        view.findViewById<Button>(R.id.buttonAttachment).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
            // the size check in onActivityResult needs.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), REQUEST_FILE)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back control belongs to the activity layout, so it is found through requireActivity
        // rather than the fragment view.
        requireActivity().findViewById<LinearLayout>(R.id.btnBack).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled picker, a different request or a result without a uri changes nothing.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || uri == null) return

        val resolver = requireContext().contentResolver
        // The size is the count of bytes read; a provider that gives no stream yields 0, which
        // passes the check.
        val size = resolver.openInputStream(uri)?.use { it.readBytes().size } ?: 0
        // Same limit as the attachment of the SRN detail screen: at most 4096 KiB.
        if (size / 1024 > 4096) {
            Toast.makeText(requireContext(), "Lampiran yang diupload maksimal 4 MB", Toast.LENGTH_SHORT).show()
            return
        }
        settings.srn_file = uri.toString()
        settings.srn_fileName = displayName(uri)
        // view is null when the result arrives after the view is gone; settings is updated
        // regardless.
        view?.findViewById<TextView>(R.id.textViewFileName)?.text = settings.srn_fileName
    }

    private fun displayName(uri: Uri): String {
        // Only content uris have a provider to ask for DISPLAY_NAME. A missing column or an empty
        // cursor falls through to the last path segment, and a uri without one yields the text
        // null.
        if (uri.scheme == "content") {
            requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0 && cursor.moveToFirst()) return cursor.getString(nameIndex)
            }
        }
        return uri.lastPathSegment.toString()
    }
}
