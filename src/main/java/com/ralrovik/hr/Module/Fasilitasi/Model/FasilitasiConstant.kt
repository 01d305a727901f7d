/*
 * Keeps mutable values shared across the Fasilitasi module: limits, base64 attachment strings,
 * texts and the active FormSettings. Strings start empty and numbers start at zero, except for the
 * simulation file name.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

object FasilitasiConstant {
    var SIM_MINIMUM_EXPIRY = 0
    var DAYS_FOR_CONTACT = 0;
    var base64KTP = "";
    var base64SIM = "";
    var base64IdCard = "";
    var base64SPK = "";

    var COP_SIMULATION_FILE_URL = "";
    var COP_SIMULATION_FILE_NAME = "cop_simulation.xlsx";
    var ACTIVE_FORM_SETTINGS = FormSettings()

    var CONFIRMATION_TEXT = ""
    var OVERLIMIT_WARNING = ""

    var COP_PRICE_INFO = ""
    var COP_SIMULATION_FILE_HINT = ""
    var COP_ANGSURAN = ""
}
