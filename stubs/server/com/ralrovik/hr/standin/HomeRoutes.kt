// Stand-in HR service, the home screen: dashboard (shift, widgets, info penting), menu, settings, server check: the answers of this area's calls, computed from HrData and the
// request, in the shapes the app reads.
package com.ralrovik.hr.standin

object HomeRoutes {
    private val data: HrData get() = HrData.current

    /** The answer to [call] when it is one of this area's, else null. */
    fun handle(call: Call, user: Employee): Answer? = when (call.name) {
        else -> null
    }
}
