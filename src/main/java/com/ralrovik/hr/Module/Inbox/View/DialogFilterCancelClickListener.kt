/*
 * Closes the filter dialog without applying any of its inputs.
 */
package com.ralrovik.hr.Module.Inbox.View

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class DialogFilterCancelClickListener(
    private val dialog: Ref.ObjectRef<Dialog>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.element.cancel()
    }
}
