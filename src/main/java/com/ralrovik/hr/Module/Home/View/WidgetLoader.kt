/*
 * Loads the dashboard widget data on the background thread into Ref holders shared with the
 * caller. The leave, medical and presence data come from WidgetHelper, and approvals are always
 * left empty. A status flag records whether every fetch finished. On the UI thread it then either
 * builds the widget carousel and hides the progress bar, or shows a not-found toast.
 */
package com.ralrovik.hr.Module.Home.View

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Home.Model.LeaveInfoModel
import com.ralrovik.hr.Module.Home.Model.MedicalModel
import com.ralrovik.hr.Module.Home.Model.PresenceModel
import com.ralrovik.hr.Module.Home.Service.WidgetHelper
import com.ralrovik.hr.Module.Inbox.Model.ApprovalModel
import com.ralrovik.hr.R
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.wang.avi.AVLoadingIndicatorView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class WidgetLoader(
    private val home: FragmentHome,
    private val listOfPersetujuan: Ref.ObjectRef<ArrayList<ApprovalModel>>,
    private val listOfPengobatan: Ref.ObjectRef<ArrayList<MedicalModel>>,
    private val listOfKehadiran: Ref.ObjectRef<ArrayList<PresenceModel>>,
    private val listOfCuti: Ref.ObjectRef<ArrayList<LeaveInfoModel>>,
    private val status: Ref.BooleanRef,
    private val view: View
) : Function1<AnkoAsyncContext<FragmentHome>, kotlin.Unit> {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        // The English locale keeps month abbreviations in English whatever the device language is,
        // so the strings sent to WidgetHelper have a fixed form.
        val monthYearOfDate = SimpleDateFormat("MMM-yyyy", Locale.ENGLISH)
        val fullDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
        val date = Date()

        try {
            listOfPersetujuan.element = ArrayList()

            listOfPengobatan.element = WidgetHelper().getInfoPengobatan()

            // The presence range runs from the first of the current month to today. On the 15th,
            // for example, it is "01-" plus the month and year, through "15-" plus the same.
            listOfKehadiran.element = WidgetHelper().getInfoKehadiran("01-"  + monthYearOfDate.format(date), fullDateFormat.format(date))

            listOfCuti.element = WidgetHelper().getInfoSisaCuti()

            // Set last, so it only becomes true when all four assignments above finished without
            // throwing. An exception leaves it with whatever value it already had.
            status.element = true
        }
        catch (e: Exception) {
            Log.e(home.TAG, "Exception (getAllWidget) : " + e.toString())
        }

        finally {
            ctx.uiThread {
                if (status.element) {
                    // The non-null assertions depend on status: it is only set after every list
                    // has been assigned.
                    home.createWidget(view, listOfCuti.element!!, listOfPersetujuan.element!!, listOfPengobatan.element!!, listOfKehadiran.element!!)

                    // The adapter is asserted non-null here, after createWidget has run.
                    home.initRecyclerView(view.findViewById<RecyclerView>(R.id.recyclerViewWidget), CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true), home.adapter!!)
                    view.findViewById<AVLoadingIndicatorView>(R.id.progressBarWidget).visibility = View.GONE
                }

                else {
                    // On this path the widget progress bar is left as it was.
                    Toast.makeText(view.context, "Data dashboard tidak ditemukan", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
