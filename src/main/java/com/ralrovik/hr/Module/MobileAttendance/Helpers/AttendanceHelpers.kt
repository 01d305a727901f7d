/*
 * Converts attendance timestamps and date strings between patterns, tests whether a date lies in
 * the current month, and turns vector drawables into map marker icons. The date helpers use the
 * mutable formatStringInput and formatStringOutput as default arguments. Reassigning either one
 * changes every later call that omits the format. Formatting uses Locale.ENGLISH and the device's
 * default time zone.
 */
package com.ralrovik.hr.Module.MobileAttendance.Helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object AttendanceHelpers {

    /**
     * These are read at each call: a 12-hour clock with an AM/PM marker for input, and a 24-hour
     * hour:minute for output.
     */
    var formatStringInput = "MM/dd/yyyy hh:mm:ss aa"
    var formatStringOutput = "HH:mm"

    private fun setTimeToBeginningOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    private fun setTimeToEndofDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
    }

    private fun getCalendarForNow(): Calendar {
        val calendar = GregorianCalendar.getInstance()
        calendar.time = Date()
        return calendar
    }

    /** Returns true when [dateCheck] falls within the current month. */
    fun getDateRange(dateCheck: Date) : Boolean {
        // Start is day one of this month at midnight, and end is the last day at 23:59:59.999, for
        // example day 30 in a 30-day month. Both bounds are inclusive.
        val calendar: Calendar = getCalendarForNow()
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
        setTimeToBeginningOfDay(calendar)
        val start = calendar.time

        val calendar2: Calendar = getCalendarForNow()
        calendar2[Calendar.DAY_OF_MONTH] = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH)
        setTimeToEndofDay(calendar2)
        val end = calendar2.time

        return !dateCheck.before(start) && !dateCheck.after(end)
    }

    /**
     * Formats epoch milliseconds in the device zone; with the default pattern only the hour and
     * minute remain.
     */
    fun getDateTimeFromTimeStamp(milliSeconds:Long, defaultFormat:String=formatStringOutput): String {
        val formatter = SimpleDateFormat(defaultFormat, Locale.ENGLISH)
        formatter.timeZone = TimeZone.getDefault()
        return formatter.format(Date(milliSeconds))
    }

    /**
     * Parses with formatInput and reformats with formatOutput; with the defaults, an input whose
     * time part is 01:30:00 PM yields 13:30. Any failure, including a null input, returns an empty
     * string instead of throwing.
     */
    fun formatDateFromDateString(inputDate: String?, formatInput:String=formatStringInput, formatOutput:String=formatStringOutput): String {
        var outputDate = ""
        val dateTimeFormatString = formatInput
        val df1 = SimpleDateFormat(dateTimeFormatString, Locale.ENGLISH)
        val df = SimpleDateFormat(formatOutput, Locale.ENGLISH)

        var date: Date
        try {
            df.timeZone = TimeZone.getDefault()
            date = df1.parse(inputDate)
            outputDate = df.format(date)
        } catch (e: Exception) {
            return ""
        }
        return outputDate
    }

    /**
     * Round-trips the string through the input pattern and parses it into a Date. If it cannot be
     * parsed, the empty result reaches parse, which throws ParseException.
     */
    fun convertDateTimeFromJson(inputDate: String?): Date {
        val dateTimeFormatString = "MM/dd/yyyy hh:mm:ss aa"
        val dataString = formatDateFromDateString(inputDate, formatOutput = dateTimeFormatString)

        val df1 = SimpleDateFormat(formatStringInput, Locale.ENGLISH)
        df1.timeZone = TimeZone.getDefault()
        return df1.parse(dataString)
    }

    /**
     * Draws the vector resource at its intrinsic size into an ARGB_8888 bitmap and wraps it as a
     * marker icon; a null drawable fails at the non-null assertion.
     */
    fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        vectorDrawable!!.setBounds(
            0, 0, vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )
        val bitmap: Bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
