// Stand-in HR service data, training invitations, PPH21 tax slips, e-payslips and the approval inbox: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class InboxData
