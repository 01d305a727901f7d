// Stand-in HR service data, the help centre and tickets: FAQ, SRN, SAR, FRP, survey: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class HelpdeskData
