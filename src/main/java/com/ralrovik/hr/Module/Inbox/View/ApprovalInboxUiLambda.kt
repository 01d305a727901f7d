/*
 * Applies a loaded page to the approval list screen. It sets a new adapter over the accumulated
 * list and updates the paging flags, or it shows the empty image when nothing has been loaded at
 * all. The progress indicator is hidden in both cases.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.view.View
import android.widget.ListView
import com.ralrovik.hr.Module.Inbox.Adapter.ApprovalInboxAdapter
import com.ralrovik.hr.R

class ApprovalInboxUiLambda(
    private val parent: ApprovalInboxAsyncLambda
) : (FragmentApprovalInbox) -> Unit {
    override fun invoke(it: FragmentApprovalInbox) {
        if (parent.inbox.listOfCurrentInbox.size > 0) {
            parent.inbox.adapterInbox =
                ApprovalInboxAdapter(
                    parent.inbox.context,
                    parent.inbox.listOfCurrentInbox
                )
            parent.view.findViewById<ListView>(R.id.listViewApprovalInbox).adapter =
                parent.inbox.adapterInbox
            // For example, with allItem 10, a full page of 10 items advances page and leaves
            // statusScroll false. A page of 4 items also advances page but sets statusScroll true,
            // and an empty page only sets it true.
            if (parent.listOfInbox.element.size > 0) {
                parent.inbox.statusScroll = false
                parent.inbox.page++
            }
            if (parent.listOfInbox.element.size < parent.inbox.allItem) {
                parent.inbox.statusScroll = true
            }
            // Emptied only after its size has been read above. The next successful fetch assigns a
            // new list to the reference.
            parent.listOfInbox.element.clear()
            parent.inbox.adapterInbox!!.notifyDataSetChanged()
            // Setting a new adapter starts the list at the top, so the saved firstVisible position
            // is restored afterwards.
            parent.view.findViewById<ListView>(R.id.listViewApprovalInbox)
                .setSelection(parent.inbox.firstVisible)
            parent.inbox.statusGetData = true

        } else {
            // Reached only when the accumulated list is empty, not merely when the latest page is
            // empty.
            parent.view.findViewById<ListView>(R.id.listViewApprovalInbox).visibility = View.GONE
            parent.inbox.imageViewEmpty?.visibility = View.VISIBLE
        }
        parent.inbox.progressLoading!!.visibility = View.INVISIBLE
    }
}
