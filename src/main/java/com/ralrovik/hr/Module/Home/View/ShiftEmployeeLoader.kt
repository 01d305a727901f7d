/*
 * Background step that works out the day's shift state and passes its results to
 * ShiftEmployeeUiUpdate on the main thread through the shared refs listOfHoliday, data and status.
 */
package com.ralrovik.hr.Module.Home.View

import android.view.View
import com.ralrovik.hr.Module.Home.Model.ShiftModel
import com.ralrovik.hr.Module.Home.Service.ShiftHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ShiftEmployeeLoader(val home: FragmentHome, val listOfHoliday: Ref.ObjectRef<Any?>, val data: Ref.ObjectRef<Any?>, val status: Ref.BooleanRef, val view: View) :
    (AnkoAsyncContext<FragmentHome>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        try {
            //cek apakah tanggal ini hari libur atau tidak, yang artinya gk ada shift
            listOfHoliday.element = ShiftHelper().getHolidayByDate()
            // The shift is fetched only when no holiday is returned; with one or more holidays,
            // data stays untouched and status stays false.
            if ((listOfHoliday.element as ArrayList<*>).size == 0) {
                data.element = ShiftHelper().getShiftEmployee()
                // status becomes true for any shiftName other than the empty text, including a
                // null one.
                if ((data.element as ShiftModel).shiftName != "") {
                    status.element = true
                }
            }
        } catch (e: Exception) {
            ctx.uiThread(ShiftEmployeeErrorUpdate(this, e))
        } finally {
            // This runs even after an exception, so the UI step must cope with refs that were
            // never filled.
            ctx.uiThread(ShiftEmployeeUiUpdate(this))
        }
    }
}
