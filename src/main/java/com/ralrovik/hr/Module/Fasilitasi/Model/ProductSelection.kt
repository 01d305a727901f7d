/*
 * Holds one selected product's details and payment amounts in mutable fields with blank or zero
 * defaults, and builds its reminder bar label.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

data class ProductSelection(
    var id: String = "",
    var type: String = "",
    var brand: String = "",
    var model: String = "",
    var color: String = "",
    var imagePath: String = "",
    var payRemainderWithInstallment: Boolean = false,
    var price: Long = 0,
    var differenceToBePaid: Long = 0,
    var totalLoan: Long = 0,
    var monthlyLoan: Long = 0,
    var totalSubsidy: Long = 0,
    var monthlySubsidy: Long = 0,
    var installment: Long = 0,
    var asuransiLte: Boolean? = null,
) {
    fun getRemindBarText(withoutNewLine: Boolean = false) = let {
        val newline = if (withoutNewLine) " " else "\n"
        // A blank brand is dropped so the label never starts with a space; brand "X", model "A1",
        // color "Red" gives "X A1\nRed".
        val message = if (brand != "")
            "$brand $model$newline$color"
        else "$model$newline$color"
        message
    }
}
