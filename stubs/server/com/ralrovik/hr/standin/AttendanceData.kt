// Stand-in HR service data, mobile attendance plans and scans, card-reader attendance: seeded in memory, changed by this area's writes.
package com.ralrovik.hr.standin

class AttendanceData
