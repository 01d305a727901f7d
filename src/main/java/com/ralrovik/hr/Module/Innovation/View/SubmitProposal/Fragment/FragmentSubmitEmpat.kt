/*
 * Drives a five-section form in which one section is open at a time, and each section's text is
 * mirrored into a field of the shared settings object: QUALITY, COST, DELIV, SAFETY or MORAL. On
 * start the fragment restores saved text, opens the quality section and attaches click and text
 * listeners. A header click sets the index in status and calls checkStatus, which shows that
 * section's EditText and hides the other four. Then checklis re-marks every section whose settings
 * value is non-empty. Text watchers write each keystroke back into settings and flip that
 * section's check icon, so the check icons show which sections are filled in.
 */
package com.ralrovik.hr.Module.Innovation.View.SubmitProposal.Fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

/**
 * The fragment keeps no form text of its own; all entered values live in settings, so they outlast
 * this fragment's view as long as the settings object does.
 */
class FragmentSubmitEmpat : Fragment() {
    /**
     * Selection flags, one per section, in the order quality, cost, delivery, safety, moral
     * (indices 0 to 4). Each checkView method sets exactly one of them to true before calling
     * checkStatus, which reads them in index order.
     */
    private var status = arrayOf(false,false,false,false,false)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_fragment_submit_empat, container, false)
        return rootView
    }

    /**
     * Runs after onCreateView has returned, so requireView() returns the inflated layout here
     * rather than throwing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The else-if chain restores text into only one EditText: the first section, in the order
        // quality, cost, delivery, safety, moral, whose settings value is non-null and non-empty.
        // For example, with COST "5" and MORAL "x", only editTextBiaya is filled. Other sections
        // get their text when their header is opened.
        if (settings.QUALITY != null && settings.QUALITY!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextKualitas).setText(settings.QUALITY)
        } else if (settings.COST != null && settings.COST!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextBiaya).setText(settings.COST)
        } else if (settings.DELIV != null && settings.DELIV!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextPengiriman).setText(settings.DELIV)
        } else if (settings.SAFETY != null && settings.SAFETY!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).setText(settings.SAFETY)
        } else if (settings.MORAL != null && settings.MORAL!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextMoral).setText(settings.MORAL)
        }

        // Opens the quality section first, so that checkStatus never reaches its final else branch
        // with every flag false. The following checklis call then re-checks icons for every
        // section that already has saved text.
        checkViewKualitas()
        checklis()

        // Each header listener must call its checkView method before checklis, because checkStatus
        // resets four of the five icons to unchecked and checklis restores the checked icon for
        // sections that have text.
        requireView().findViewById<LinearLayout>(R.id.layoutHeaderKualitas).setOnClickListener {
            checkViewKualitas()
            checklis()
        }
        requireView().findViewById<LinearLayout>(R.id.layoutHeaderBiaya).setOnClickListener {
            checkViewBiaya()
            checklis()
        }
        requireView().findViewById<LinearLayout>(R.id.layoutHeaderPengiriman).setOnClickListener {
            checkViewPengiriman()
            checklis()
        }
        requireView().findViewById<LinearLayout>(R.id.layoutHeaderKeselamatan).setOnClickListener {
            checkViewKeselamatan()
            checklis()
        }
        requireView().findViewById<LinearLayout>(R.id.layoutHeaderMoral).setOnClickListener {
            checkViewMoral()
            checklis()
        }

        // The watchers are attached after the restore above, so that setText call does not trigger
        // them. Later setText calls from the checkView methods do trigger them, and the watcher
        // stores the same text back.
        requireView().findViewById<EditText>(R.id.editTextKualitas).addTextChangedListener(textWatherKualitas())
        requireView().findViewById<EditText>(R.id.editTextBiaya).addTextChangedListener(textWatherBiaya())
        requireView().findViewById<EditText>(R.id.editTextMoral).addTextChangedListener(textWatherMoral())
        requireView().findViewById<EditText>(R.id.editTextPengiriman).addTextChangedListener(textWatherPengiriman())
        requireView().findViewById<EditText>(R.id.editTextKeselamatan).addTextChangedListener(textWatherKeselamatan())

    }

    /**
     * Only ever sets icons to checked, never to unchecked. It relies on checkStatus having just
     * reset the icons, and the result is that every section with non-empty saved text shows a
     * check. The `!!` on each settings field throws if that field is still null, so all five must
     * be non-null by the time this runs.
     */
    private fun checklis(){
        if (settings.QUALITY!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_checked)
        }
        if (settings.COST!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_checked)
        }

        if (settings.DELIV!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_checked)
        }

        if (settings.SAFETY!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_checked)
        }

        if (settings.MORAL!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Keeps settings.QUALITY equal to the quality EditText's full current text after every change.
     * It uses onTextChanged, where charSequence is the whole new text, so no diffing of start or
     * count is needed. The other four watchers follow the same pattern for their own field and
     * icon.
     */
    private fun textWatherKualitas(): TextWatcher {
        return object: TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, p2: Int, count: Int) {
                // A non-empty field stores its text and shows ic_checked. Clearing the field
                // stores an empty string, not null, and shows ic_uncheck. Typing "a" then deleting
                // it leaves QUALITY as "" and the icon unchecked.
                if (charSequence != null && charSequence.length > 0){
                    settings.QUALITY = charSequence.toString()
                    requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_checked)
                }else{
                    settings.QUALITY = ""
                    requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_uncheck)
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        }
    }

    /**
     * Same pattern as the quality watcher, but mirrors editTextBiaya into settings.COST and drives
     * imageViewCheckBiaya.
     */
    private fun textWatherBiaya(): TextWatcher {
        return object: TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, p2: Int, count: Int) {
                if (charSequence != null && charSequence.length > 0){
                    settings.COST = charSequence.toString()
                    requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_checked)
                }else{
                    settings.COST = ""
                    requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_uncheck)
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        }
    }

    /**
     * Same pattern, mirroring editTextPengiriman into settings.DELIV and driving
     * imageViewCheckPengiriman.
     */
    private fun textWatherPengiriman(): TextWatcher {
        return object: TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, p2: Int, count: Int) {
                if (charSequence != null && charSequence.length > 0){
                    settings.DELIV = charSequence.toString()
                    requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_checked)
                }else{
                    settings.DELIV = ""
                    requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_uncheck)
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        }
    }

    /**
     * Same pattern, mirroring editTextKeselamatan into settings.SAFETY and driving
     * imageViewCheckKeselamatan.
     */
    private fun textWatherKeselamatan(): TextWatcher {
        return object: TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, p2: Int, count: Int) {
                if (charSequence != null && charSequence.length > 0){
                    settings.SAFETY = charSequence.toString()
                    requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_checked)
                }else{
                    settings.SAFETY = ""
                    requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_uncheck)
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        }
    }

    /**
     * Same pattern, mirroring editTextMoral into settings.MORAL and driving imageViewCheckMoral.
     */
    private fun textWatherMoral(): TextWatcher {
        return object: TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, p2: Int, count: Int) {
                if (charSequence != null && charSequence.length > 0){
                    settings.MORAL = charSequence.toString()
                    requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_checked)
                }else{
                    settings.MORAL = ""
                    requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_uncheck)
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        }
    }

    /**
     * Selects the moral section by setting status to [false,false,false,false,true], so
     * checkStatus falls through to its final else branch. If MORAL has text, the method writes it
     * back into the now-visible field and marks its icon checked. The other checkView methods
     * differ only in the index and the field they use.
     */
    private fun checkViewMoral(){
        status[4] = true
        status[0] = false
        status[1] = false
        status[2] = false
        status[3] = false
        checkStatus()

        // The null check comes before the `!!`, so an unset MORAL simply skips the refill and
        // leaves the EditText showing whatever it already held.
        if (settings.MORAL != null && settings.MORAL!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextMoral).setText(settings.MORAL)
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Selects the cost section with status [false,true,false,false,false], which makes checkStatus
     * take its second branch. It refills editTextBiaya from settings.COST when that value is
     * non-empty.
     */
    private fun checkViewBiaya(){
        status[4] = false
        status[0] = false
        status[1] = true
        status[2] = false
        status[3] = false
        checkStatus()

        if (settings.COST != null && settings.COST!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextBiaya).setText(settings.COST)
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Selects the delivery section (status index 2) and refills editTextPengiriman from
     * settings.DELIV when that value is non-empty.
     */
    private fun checkViewPengiriman(){
        status[4] = false
        status[0] = false
        status[1] = false
        status[2] = true
        status[3] = false
        checkStatus()

        if (settings.DELIV != null && settings.DELIV!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextPengiriman).setText(settings.DELIV)
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Selects the safety section (status index 3) and refills editTextKeselamatan from
     * settings.SAFETY when that value is non-empty.
     */
    private fun checkViewKeselamatan(){
        status[4] = false
        status[0] = false
        status[1] = false
        status[2] = false
        status[3] = true
        checkStatus()

        if (settings.SAFETY != null && settings.SAFETY!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).setText(settings.SAFETY)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Selects the quality section (status index 0) and refills editTextKualitas from
     * settings.QUALITY when that value is non-empty. onActivityCreated calls this method to set
     * the initial open section.
     */
    private fun checkViewKualitas(){
        status[4] = false
        status[0] = true
        status[1] = false
        status[2] = false
        status[3] = false
        checkStatus()

        if (settings.QUALITY != null && settings.QUALITY!!.length > 0) {
            requireView().findViewById<EditText>(R.id.editTextKualitas).setText(settings.QUALITY)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_checked)
        }
    }

    /**
     * Applies the selection in status to the whole form. The selected section's EditText becomes
     * VISIBLE, its icon becomes ic_checked and its container gets bg_dampak_ide. The other four
     * EditTexts become GONE, so they take no space, and their containers get
     * bg_dampak_ide_uncheck. Their icons are set to ic_uncheck regardless of content, which is why
     * callers follow with checklis.
     */
    private fun checkStatus(){
        // Logs only the cost flag, under the tag "status".
        Log.d("status", status[1].toString())
        // The branches are tested from index 0 upward and the first true flag wins. Because each
        // checkView method sets exactly one flag, at most one branch ever matches.
        if (status[0]){
            requireView().findViewById<EditText>(R.id.editTextKualitas).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_checked)
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKualitas).setBackgroundResource(R.drawable.bg_dampak_ide)
            requireView().findViewById<EditText>(R.id.editTextBiaya).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextMoral).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextPengiriman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutBiaya).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutPengiriman).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKeselamatan).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutMoral).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)

        }else if (status[1]){
            requireView().findViewById<EditText>(R.id.editTextBiaya).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_checked)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutBiaya).setBackgroundResource(R.drawable.bg_dampak_ide)
            requireView().findViewById<EditText>(R.id.editTextKualitas).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextMoral).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextPengiriman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutKualitas).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutPengiriman).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKeselamatan).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutMoral).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
        }else if (status[2]){
            requireView().findViewById<EditText>(R.id.editTextPengiriman).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_checked)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutPengiriman).setBackgroundResource(R.drawable.bg_dampak_ide)
            requireView().findViewById<EditText>(R.id.editTextBiaya).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextMoral).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKualitas).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutBiaya).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKualitas).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKeselamatan).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutMoral).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
        }else if (status[3]){
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_checked)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKeselamatan).setBackgroundResource(R.drawable.bg_dampak_ide)
            requireView().findViewById<EditText>(R.id.editTextBiaya).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKualitas).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextMoral).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextPengiriman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutBiaya).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutPengiriman).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKualitas).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutMoral).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
        }else{
            requireView().findViewById<EditText>(R.id.editTextMoral).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageViewCheckMoral).setImageResource(R.drawable.ic_checked)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKualitas).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckPengiriman).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckKeselamatan).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<ImageView>(R.id.imageViewCheckBiaya).setImageResource(R.drawable.ic_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutMoral).setBackgroundResource(R.drawable.bg_dampak_ide)
            requireView().findViewById<EditText>(R.id.editTextBiaya).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKeselamatan).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextKualitas).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextPengiriman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutBiaya).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutPengiriman).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKeselamatan).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
            requireView().findViewById<LinearLayout>(R.id.layoutKualitas).setBackgroundResource(R.drawable.bg_dampak_ide_uncheck)
        }
    }
}
