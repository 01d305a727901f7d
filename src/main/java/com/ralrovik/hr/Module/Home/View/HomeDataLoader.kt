/*
 * Fills the home screen once background work hands over its context: on the UI thread it asks the
 * fragment to load profile info, profile picture, shift, widgets, news and the info penting
 * section, in that order, then makes the calendar button open ActivityCalendar. Whatever happens,
 * the navigation bar is shown at the end.
 */
package com.ralrovik.hr.Module.Home.View

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.Calendar.View.ActivityCalendar
import com.ralrovik.hr.R
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class HomeDataLoader(private val home: FragmentHome, private val view: View) : Function1<AnkoAsyncContext<FragmentHome>, kotlin.Unit> {
    override fun invoke(ctx: AnkoAsyncContext<FragmentHome>) {
        try {
            ctx.uiThread {
                home.getInfoProfile(view)

                home.getProfilePicture(view)

                home.getShiftEmployee(view)

                home.getAllWidget(view)

                home.getAllNews(view)

                home.getInfoPenting(view)

                // The listener captures the fragment and starts the calendar activity from its
                // context.
                view.findViewById<RelativeLayout>(R.id.btnCalendar).setOnClickListener {
                    val intent = Intent(view.context, ActivityCalendar::class.java)
                    home.startActivity(intent)
                }
            }
        }

        catch (e: Exception) {
            ctx.uiThread {
                // Only shows the connection error while the fragment is still attached to an
                // activity.
                if (home.activity != null) {
                    GlobalFunctions().showInternetError(view.context)
                }
            }
        }

        finally {
            ctx.uiThread {
                // This sits in finally, so the navigation is revealed on both the success and the
                // error path.
                home.navigation?.visibility = View.VISIBLE
            }
        }
    }
}
