// Stand-in for MonthPickerDialog (com.whiteelephant.monthpicker), not served by any registry: an
// AlertDialog with a month NumberPicker (0..11, limited to the month range) and a year
// NumberPicker (hidden by showMonthOnly); OK calls onDateSet(month, year).
package com.whiteelephant.monthpicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class MonthPickerDialog private constructor(context: Context, builder: Builder) : AlertDialog(context) {

    fun interface OnDateSetListener {
        fun onDateSet(selectedMonth: Int, selectedYear: Int)
    }

    fun interface OnMonthChangedListener {
        fun onMonthChanged(selectedMonth: Int)
    }

    fun interface OnYearChangedListener {
        fun onYearChanged(selectedYear: Int)
    }

    val monthPicker = NumberPicker(context)
    val yearPicker = NumberPicker(context)

    init {
        val names = DateFormatSymbols.getInstance(Locale("id")).months
        val minMonth = builder.minMonth.coerceIn(0, 11)
        val maxMonth = builder.maxMonth.coerceIn(minMonth, 11)
        monthPicker.minValue = minMonth
        monthPicker.maxValue = maxMonth
        monthPicker.displayedValues = names.copyOfRange(minMonth, maxMonth + 1)
        monthPicker.value = builder.activatedMonth.coerceIn(minMonth, maxMonth)
        monthPicker.wrapSelectorWheel = false
        monthPicker.setOnValueChangedListener { _, _, month -> builder.monthChangedListener?.onMonthChanged(month) }

        val minYear = Math.min(builder.minYear, builder.maxYear)
        yearPicker.minValue = minYear
        yearPicker.maxValue = builder.maxYear
        yearPicker.value = builder.activatedYear.coerceIn(minYear, builder.maxYear)
        yearPicker.wrapSelectorWheel = false
        yearPicker.setOnValueChangedListener { _, _, year -> builder.yearChangedListener?.onYearChanged(year) }

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(monthPicker)
            addView(yearPicker)
        }
        if (builder.monthOnly) yearPicker.visibility = View.GONE
        setView(content)
        builder.title?.let { setTitle(it) }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            builder.listener.onDateSet(monthPicker.value, yearPicker.value)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
    }

    class Builder(
        private val context: Context?,
        internal val listener: OnDateSetListener,
        year: Int,
        month: Int
    ) {
        /** Starts at the current month and year. */
        constructor(context: Context?, listener: OnDateSetListener) :
            this(context, listener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH))

        internal var activatedMonth = month
        internal var activatedYear = year
        internal var minMonth = Calendar.JANUARY
        internal var maxMonth = Calendar.DECEMBER
        internal var minYear = Math.min(1900, year)
        internal var maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year)
        internal var title: String? = null
        internal var monthOnly = false
        internal var monthChangedListener: OnMonthChangedListener? = null
        internal var yearChangedListener: OnYearChangedListener? = null

        fun showMonthOnly(): Builder = apply { monthOnly = true }

        fun setActivatedMonth(activatedMonth: Int): Builder = apply { this.activatedMonth = activatedMonth }

        fun setActivatedYear(activatedYear: Int): Builder = apply { this.activatedYear = activatedYear }

        fun setMinMonth(minMonth: Int): Builder = apply { this.minMonth = minMonth }

        fun setMaxMonth(maxMonth: Int): Builder = apply { this.maxMonth = maxMonth }

        fun setMonthRange(minMonth: Int, maxMonth: Int): Builder = apply {
            this.minMonth = minMonth
            this.maxMonth = maxMonth
        }

        fun setMinYear(minYear: Int): Builder = apply { this.minYear = minYear }

        fun setMaxYear(maxYear: Int): Builder = apply { this.maxYear = maxYear }

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun setOnMonthChangedListener(listener: OnMonthChangedListener?): Builder = apply { monthChangedListener = listener }

        fun setOnYearChangedListener(listener: OnYearChangedListener?): Builder = apply { yearChangedListener = listener }

        fun build(): MonthPickerDialog = MonthPickerDialog(requireNotNull(context) { "context is null" }, this)
    }
}
