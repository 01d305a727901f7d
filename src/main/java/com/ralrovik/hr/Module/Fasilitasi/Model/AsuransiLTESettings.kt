/*
 * Mutable holder for a label and two string parameters, all empty by default.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

class AsuransiLTESettings {
    var label: String = ""
    var param1: String = ""
    var param2: String = ""
} // class AsuransiLTESettings
