/*
 * Mutable record of contact fields, vehicle identifier strings, two numeric fields and a nested
 * Insurance; every property has a default, so it can be created with no arguments.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

/**
 * dealerDiscount and indent default to -1 rather than 0, and each instance gets its own fresh
 * Insurance().
 */
data class COP (
        var name: String = "",
        var address: String = "",
        var telephone: String = "",
        var phone: String = "",
        var email: String = "",
        var description: String = "",
        var dealerDiscount: Long = -1,
        var indent: Int = -1,
        var frameNumber: String = "",
        var engineNumber: String = "",
        var policeNumber: String = "",
        var bpkbNumber: String = "",
        var fakturNumber: String = "",
        var productionYear: String = "",
        var accountNumber: String = "",
        var insurance: Insurance = Insurance()
)
