// Stand-in for NumericKeyboard (com.konaire.numerickeyboard), not served by any registry: a 4x3
// grid of keys (1-9, 0, delete) that types into its field: the view named by the layout's
// android:labelFor, or else the EditText that has focus. Disabling it disables every key.
package com.konaire.numerickeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class NumericKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val keys = ArrayList<Button>()

    init {
        orientation = VERTICAL
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", DELETE))
        for (row in rows) {
            val line = LinearLayout(context).apply { orientation = HORIZONTAL }
            for (label in row) {
                val key = Button(context).apply {
                    text = label
                    gravity = Gravity.CENTER
                    visibility = if (label.isEmpty()) View.INVISIBLE else View.VISIBLE
                    setOnClickListener { press(label) }
                }
                keys.add(key)
                line.addView(key, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        keys.forEach { it.isEnabled = enabled }
    }

    private fun field(): EditText? {
        val root = rootView
        if (labelFor != View.NO_ID) (root.findViewById<View>(labelFor) as? EditText)?.let { return it }
        return root.findFocus() as? EditText
    }

    private fun press(label: String) {
        if (!isEnabled) return
        val field = field() ?: return
        if (!field.isEnabled) return
        val text = field.text ?: return
        var start = Math.min(field.selectionStart, field.selectionEnd)
        var end = Math.max(field.selectionStart, field.selectionEnd)
        if (start < 0 || end > text.length) {
            start = text.length
            end = text.length
        }
        if (label == DELETE) {
            when {
                end > start -> text.delete(start, end)
                start > 0 -> text.delete(start - 1, start)
            }
        } else {
            text.replace(start, end, label)
        }
    }

    private companion object {
        const val DELETE = "\u232B"
    }
}
