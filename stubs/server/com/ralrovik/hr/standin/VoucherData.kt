// Stand-in HR service data, e-vouchers: each employee's vouchers of two types over two years, some used; seeded in
// memory, changed by UpdateUserVoucher.
package com.ralrovik.hr.standin

import java.util.Calendar

class Voucher(
    val id: Int, val username: String, val year: String, val type: String, val expiredDate: String, val name: String,
    var used: Boolean = false
) {
    /** Where the service keeps the image: root\{year}\img\{name}, the form the app splits for the PDF. */
    val imagePath: String get() = "voucher\\$year\\img\\$name"
}

class VoucherData {
    val vouchers = mutableListOf<Voucher>()

    init {
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        var id = 1
        for (username in listOf("budi.santoso", "siti.rahma")) {
            for (year in listOf(thisYear - 1, thisYear)) {
                repeat(4) { vouchers.add(Voucher(id++, username, "$year", "makan", "31-12-$year", "makan-$year-${it + 1}.jpg")) }
                repeat(2) { vouchers.add(Voucher(id++, username, "$year", "transport", "30-06-$year", "transport-$year-${it + 1}.jpg")) }
            }
        }
        vouchers.filter { it.year == "${thisYear - 1}" }.forEach { it.used = true }
    }
}
