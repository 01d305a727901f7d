/*
 * Main-thread step that draws ShiftEmployeeLoader's results into the home view. On a working day
 * it shows the shift schedule and the tap-in and tap-out marks; on a holiday it shows the
 * holiday's name and hides the attendance row. Any exception, such as a cast on a ref the loader
 * never filled, is only logged.
 */
package com.ralrovik.hr.Module.Home.View

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrovik.hr.R
import com.ralrovik.hr.Module.Home.Model.HolidayModel
import com.ralrovik.hr.Module.Home.Model.ShiftModel

class ShiftEmployeeUiUpdate(val loader: ShiftEmployeeLoader) : (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
        try {
            // When context is null, no view is touched.
            if (home.context != null) {
                // The row is shown by default, so a day with neither a shift nor a holiday keeps
                // it visible with its existing texts.
                home.view!!.findViewById<LinearLayout>(R.id.linearLayoutStatusAbsent).visibility =
                    View.VISIBLE
                if (loader.status.element) {
                    home.view!!.findViewById<LinearLayout>(R.id.linearLayoutStatusAbsent).visibility =
                        View.VISIBLE
                    val shiftName: String? = (loader.data.element as ShiftModel).shiftName
                    val startTime: String? = (loader.data.element as ShiftModel).startTime
                    val endTime: String? = (loader.data.element as ShiftModel).endTime
                    // The three fields are compared with the text "null", not with Kotlin null; if
                    // any one of them matches, the schedule shows a dash instead.
                    if (shiftName != "null" && startTime != "null" && endTime != "null") {
                        // For example, Morning, 08:00 and 17:00 give "Morning ( 08:00-17:00)",
                        // with a space after the opening parenthesis.
                        val shiftSchedule: String = "$shiftName ( $startTime-$endTime)"
                        home.view!!.findViewById<TextView>(R.id.textViewShift).visibility =
                            View.VISIBLE
                        home.view!!.findViewById<TextView>(R.id.textViewShift).text =
                            shiftSchedule
                    } else {
                        home.view!!.findViewById<TextView>(R.id.textViewShift).text = "-"
                    }
                    // A recorded tap-in time is added in parentheses after the label and gets the
                    // checked icon; otherwise the plain label gets the cancel icon.
                    if ((loader.data.element as ShiftModel).absenMasuk != "null") {
                        home.view!!.findViewById<TextView>(R.id.textViewAbsenMasuk).text =
                            loader.home.getString(R.string.text_tap_in) + " (" + (loader.data.element as ShiftModel).absenMasuk + ")"
                        home.view!!.findViewById<ImageView>(R.id.imageViewAbsenMasuk)
                            .setImageResource(R.drawable.checked)
                    } else {
                        home.view!!.findViewById<TextView>(R.id.textViewAbsenMasuk).text =
                            loader.home.getString(R.string.text_tap_in)
                        home.view!!.findViewById<ImageView>(R.id.imageViewAbsenMasuk)
                            .setImageResource(R.drawable.cancel)
                    }

                    // Tap-out follows the same rule, using its own text view and icon.
                    if ((loader.data.element as ShiftModel).absenKeluar != "null") {
                        home.view!!.findViewById<TextView>(R.id.textViewAbsenPulang).text =
                            loader.home.getString(R.string.text_tap_out) + " (" + (loader.data.element as ShiftModel).absenKeluar + ")"
                        home.view!!.findViewById<ImageView>(R.id.imageViewAbsenKeluar)
                            .setImageResource(R.drawable.checked)
                    } else {
                        home.view!!.findViewById<TextView>(R.id.textViewAbsenPulang).text =
                            loader.home.getString(R.string.text_tap_out)
                        home.view!!.findViewById<ImageView>(R.id.imageViewAbsenKeluar)
                            .setImageResource(R.drawable.cancel)
                    }
                } else {
                    // Only the first holiday's name is shown; the !! throws if that name is null,
                    // and the catch below logs it.
                    if ((loader.listOfHoliday.element as ArrayList<*>).size > 0) {
                        home.view!!.findViewById<TextView>(R.id.textViewShift).text =
                            ((loader.listOfHoliday.element as ArrayList<*>)[0] as HolidayModel).name!!
                        home.view!!.findViewById<LinearLayout>(R.id.linearLayoutStatusAbsent).visibility =
                            View.INVISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            // If the loader failed before listOfHoliday was set, casting its null element throws
            // here and is only logged, leaving the row visible from the earlier step.
            Log.e("Error getShiftEmployee", e.toString())
        }
    }
}
