/*
 * Loads one page of approval inbox items on a background thread and passes it to
 * ApprovalInboxUiLambda on the UI thread. The fetched page goes through the shared listOfInbox
 * reference, which the UI lambda reads for its paging decisions and then empties. The fragment's
 * listOfCurrentInbox collects pages across calls.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.util.Log
import android.view.View
import com.ralrovik.hr.Module.Inbox.Model.InboxModel
import com.ralrovik.hr.Module.Inbox.Service.ApprovalHelper
import com.ralrovik.hr.settings
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ApprovalInboxAsyncLambda(
    val inbox: FragmentApprovalInbox,
    val listOfInbox: Ref.ObjectRef<ArrayList<InboxModel>>,
    private val status: String,
    private val endDate: String,
    private val startDate: String,
    private val workFlowName: String,
    private val search: String,
    private val pageNumber: Int,
    private val wfGuid: String,
    val view: View
) : (AnkoAsyncContext<FragmentApprovalInbox>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<FragmentApprovalInbox>) {
        // Stays null when the fetch throws, so the UI step leaves the current list as it is but
        // still runs.
        var fetched: ArrayList<InboxModel>? = null
        try {
            // The page is also stored in the shared reference because ApprovalInboxUiLambda reads
            // its size to update page and statusScroll.
            listOfInbox.element = ApprovalHelper().getAllApproval(
                settings.username,
                status,
                endDate,
                startDate,
                workFlowName,
                search,
                pageNumber,
                wfGuid
            )
            fetched = listOfInbox.element
        } catch (err: Exception) {
            Log.e("Error", err.toString())
        } finally {
            // Scheduled from finally, so the UI step is queued whether the fetch succeeded or
            // failed. uiThread supplies the fragment as it, which is passed straight to
            // ApprovalInboxUiLambda.
            async.uiThread {
                fetched?.let { page ->
                    if (!inbox.statusRefresh) {
                        inbox.listOfCurrentInbox.addAll(page)
                    } else {
                        inbox.listOfCurrentInbox.clear()
                        inbox.listOfCurrentInbox.addAll(page)
                        inbox.statusRefresh = false
                    }
                }
                ApprovalInboxUiLambda(this)(it)
            }
        }
    }
}
