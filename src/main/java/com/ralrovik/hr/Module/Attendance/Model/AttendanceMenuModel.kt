package com.ralrovik.hr.Module.Attendance.Model

/**
 * One menu entry: an id, the title shown and the drawable resource of its picture.
 */
class AttendanceMenuModel(id : Int?, title : String?, image : Int?) {
    var id = id
    var title = title
    var image = image
}
