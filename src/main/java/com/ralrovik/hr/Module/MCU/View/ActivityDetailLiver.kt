/*
 * Shows one category of a stored check-up result as a list, picking the rows from the name and
 * tahun extras of the launching intent. onCreate reads both extras and hands them to
 * setDataDetail. That method loads the check-up records for the parsed tahun and the whole table
 * of reference entries keyed by kode, then builds one ListDetailModel per item from the first
 * record and the nilai of the matching reference entry. The name picks which block of rows is
 * built and sets the action bar title. The finished list is attached to listViewDetail through a
 * DetailitemAdapter, and any exception while loading or building becomes a short toast.
 */
package com.ralrovik.hr.Module.MCU.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.MCU.Adapter.DetailitemAdapter
import com.ralrovik.hr.Module.MCU.Adapter.ListDetailModel
import com.ralrovik.hr.Module.MCU.Model.MCURujukan
import com.ralrovik.hr.Module.MCU.Model.McuModel
import com.ralrovik.hr.Module.MCU.Service.McuHelper
import com.ralrovik.hr.R

/**
 * All screen state lives in the three list fields. setDataDetail fills them on each call but never
 * clears listDetailLiver first, so a second call would append a second copy of every row after the
 * first set.
 */
class ActivityDetailLiver : AppCompatActivity() {
    /**
     * Holds the rows handed to the adapter, in display order. Rows added before an exception stay
     * in this list, but they are never shown, because the adapter is only attached after the whole
     * build finishes without throwing.
     */
    var listDetailLiver = ArrayList<ListDetailModel>()
    /**
     * Replaced by the helper's result for the requested tahun. Only the element at index 0 is ever
     * read, so extra records are ignored, and an empty list yields no rows at all.
     */
    var listOfMcu = ArrayList<McuModel>()
    /**
     * Reference entries looked up by their kode. Their nilai text becomes the third constructor
     * argument of a row; rows with no lookup, or whose code has no entry, pass an empty string
     * there instead.
     */
    var listOfRujukan = ArrayList<MCURujukan>()

    /**
     * Builds the list right away during creation. No data loading happens later in the activity's
     * life, so the rows reflect the database as it was when the screen opened.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_liver)
        // Shows the up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home. This
        // call sits outside setDataDetail's try block, so an exception here is not turned into a
        // toast.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The intent is read once. If it is null, no extras are read, setDataDetail never runs and
        // the list view is left without an adapter.
        val i: Intent? = intent
        if (i != null) {
            // Both extras are read as nullable strings. The name must equal one of the category
            // labels tested in setDataDetail exactly, because that comparison is case-sensitive;
            // any other text is shown as the thorax category.
            val nama: String? = i.getStringExtra("name")
            val tahun: String? = i.getStringExtra("tahun")

            // Rows are built only when neither extra equals the empty string. An empty tahun would
            // otherwise reach toInt inside setDataDetail and end in the error toast.
            if (!nama.equals("") && !tahun.equals("")) {
                setDataDetail(nama!!, tahun!!)
            }
        }
    }

    /**
     * Builds listDetailLiver for the category in name from the first check-up record for tahun.
     * Each branch follows the same steps: set the title, resolve reference texts by scanning
     * listOfRujukan for fixed kode values, then add rows in a fixed display order. Each row reads
     * a value field and a flag field from listOfMcu[0]. A null record field hits a !! and throws,
     * and the catch turns that into a toast. Rows already added are then never displayed, because
     * the adapter is never attached.
     */
    fun setDataDetail(name: String, tahun: String) {
        // One try block covers the loading, the parsing and every !! below. A single null field
        // therefore aborts the whole screen rather than just one row.
        try {
            // For tahun "12", toInt gives 12 and that number is passed to the helper. Text such as
            // "abc" or " 12" throws NumberFormatException, which lands in the catch.
            listOfMcu = McuHelper().getAllMcuFromDB(this, tahun.toInt())
            // The reference table is loaded fresh on every call and is not filtered by category.
            // Each branch picks its own codes out of the full list.
            listOfRujukan = McuHelper().getAllMcuRujukanFromDb(this)

            // With no record, no branch runs and no title is set. The adapter below is still
            // built, which leaves the list view empty.
            if (listOfMcu.size > 0) {
                // kategori liver
                if (name.equals("Fungsi Liver")) {
                    // The title is set before any row is built, so it stays on screen even if a
                    // later !! throws and the rows never appear.
                    supportActionBar!!.setTitle("Fungsi Liver")

                    // The liver lookups call toString() instead of using !!. A matching entry with
                    // a null nilai therefore gives the text null rather than an exception, and
                    // with no matching entry the text stays empty.
                    var methodSGOT = ""
                    // The scan does not stop at the first match. When several entries share
                    // HTSGOT, the last one in list order wins: for entries A then B with that
                    // kode, B's nilai is kept.
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("HTSGOT")){
                            methodSGOT = listOfRujukan[n].nilai.toString()
                        }
                    }

                    // SGPT gets its own full scan with the same rules as SGOT: the last match
                    // wins, and a null nilai becomes the text null.
                    var methodSGPT = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("HTSGPT")){
                            methodSGPT = listOfRujukan[n].nilai.toString()
                        }
                    }

                    // The arguments passed are, in order: label, value from the record, reference
                    // text, flag, and a final text that only the thorax rows fill. Value and flag
                    // are both read with !!, so either one being null throws.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "SGOT",
                            listOfMcu[0].hatiSGOT!!,
                            methodSGOT,
                            listOfMcu[0].hatiSGOTFlag!!,
                            ""
                        )
                    )
                    // The SGPT row follows SGOT, so the liver category shows exactly these two
                    // rows in this order whenever no !! throws.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "SGPT",
                            listOfMcu[0].hatiSGPT!!,
                            methodSGPT,
                            listOfMcu[0].hatiSGPTFlag!!,
                            ""
                        )
                    )
                }

                // kategori lipid profile
                else if (name.equals("Lipid Profil")) {

                    supportActionBar!!.setTitle("Lipid Profil")

                    // Five of the six lipid codes are resolved by separate full scans of
                    // listOfRujukan, one scan per code, and in each scan the last matching entry
                    // wins.
                    var methodLMCHOL = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("LMCHOL")){
                            // The two-character sequence backslash followed by n is turned into a
                            // real line break, so a stored text written as A, backslash, n, B
                            // shows on two lines. nilai is read with !!, so a matching entry whose
                            // nilai is null throws.
                            methodLMCHOL = listOfRujukan[n].nilai!!.replace("\\n", "\n")
                        }
                    }

                    var methodLMTRIGLI = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("LMTRIGLI")){
                            methodLMTRIGLI = listOfRujukan[n].nilai!!.replace("\\n", "\n")
                        }
                    }

                    var methodLMHDL = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("LMHDL")){
                            methodLMHDL = listOfRujukan[n].nilai!!.replace("\\n", "\n")
                        }
                    }

                    var methodLMRATLDL = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("LMRATLDL")){
                            methodLMRATLDL = listOfRujukan[n].nilai!!.replace("\\n", "\n")
                        }
                    }

                    // LDL is resolved differently from the other lipid codes. firstOrNull keeps
                    // the first matching entry rather than the last, a null nilai falls back to
                    // the empty string through the elvis operator, and backslash-n sequences are
                    // left as stored.
                    var methodLMLDL = listOfRujukan.firstOrNull { it.kode.equals("LMLDL") }?.nilai ?: ""

                    var methodLMCHLHDL = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("LMCHLHDL")){
                            methodLMCHLHDL = listOfRujukan[n].nilai!!.replace("\\n", "\n")
                        }
                    }

                    // The lipid rows are added in this order: Cholesterol, Trigliserida, HDL
                    // Cholesterol, Ratio LDL/HDL, LDL Cholesterol, Ratio Cholesterol/HDL. This
                    // differs from the order in which the reference texts were resolved above.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Cholesterol",
                            listOfMcu[0].lemakCholesterol!!,
                            methodLMCHOL,
                            listOfMcu[0].lemakCholesterolFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Trigliserida",
                            listOfMcu[0].lemakTrigliserida!!,
                            methodLMTRIGLI,
                            listOfMcu[0].lemakTrigliseridaFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "HDL Cholesterol ",
                            listOfMcu[0].lemakHDL!!,
                            methodLMHDL,
                            listOfMcu[0].lemakHDLFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Ratio LDL/HDL",
                            listOfMcu[0].lemakLDLperHDL!!,
                            methodLMRATLDL,
                            listOfMcu[0].lemakLDLperHDLFlag!!,
                            ""
                        )
                    )
                    // The LDL row takes the text from the firstOrNull lookup, so it is the only
                    // lipid row whose reference text can keep literal backslash-n sequences.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "LDL Cholesterol ",
                            listOfMcu[0].lemakLDL!!,
                            methodLMLDL,
                            listOfMcu[0].lemakLDLFlag!!, ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Ratio Cholesterol/HDL",
                            listOfMcu[0].lemakCholesterolperHDL!!,
                            methodLMCHLHDL,
                            listOfMcu[0].lemakCholesterolperHDLFlag!!, ""
                        )
                    )
                }

                // kategori hematology
                else if (name.equals("Hematologi")) {

                    supportActionBar!!.setTitle("Hematologi")

                    // All sixteen hematology texts start empty and are filled by a single pass
                    // over listOfRujukan. A code with no entry keeps its empty string, and its row
                    // shows no reference text.
                    var methodHemoglobin = ""
                    var methodEritrosit = ""
                    var methodHematokrit = ""
                    var methodMCV = ""
                    var methodMCH = ""
                    var methodMCHC = ""
                    var methodRDW = ""
                    var methodLeukosit = ""
                    var methodEosinofil = ""
                    var methodBasofil = ""
                    var methodNeutrofilBatang = ""
                    var methodNeutrofilSegmen = ""
                    var methodLimfo = ""
                    var methodMonosit = ""
                    var methodTrombosit = ""
                    var methodLED = ""
                    // The else-if chain assigns each entry to at most one variable, chosen by
                    // exact kode equality. Later duplicates overwrite earlier ones, and an entry
                    // with a listed kode but a null nilai throws at its !!.
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("HMHB")){
                            methodHemoglobin = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMERI")){
                            methodEritrosit = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMHT")){
                            methodHematokrit = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMMC")){
                            // HMMC feeds the MCV row, while HMMCH and HMMCHC feed MCH and MCHC.
                            // Because equals is an exact match, HMMC does not also catch the
                            // longer codes.
                            methodMCV = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMMCH")){
                            methodMCH = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMMCHC")){
                            methodMCHC = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMRDW")){
                            methodRDW = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMLEU")){
                            methodLeukosit = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMEOS")){
                            methodEosinofil = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMBASO")){
                            methodBasofil = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMNBAT")){
                            methodNeutrofilBatang = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMNSEG")){
                            methodNeutrofilSegmen = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMLIMFO")){
                            methodLimfo = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMMONO")){
                            methodMonosit = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMTROM")){
                            methodTrombosit = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("HMLED")){
                            methodLED = listOfRujukan[n].nilai!!
                        }
                    }

                    // The sixteen hematology rows follow the fixed order below. Each one pairs a
                    // hematologi value with its matching flag field from the first record and the
                    // text resolved for its code.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Hemoglobin",
                            listOfMcu[0].hematologiHemoglobin!!,
                            methodHemoglobin,
                            listOfMcu[0].hematologiHemoglobinFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Eritrosit",
                            listOfMcu[0].hematologiEritrosit!!,
                            methodEritrosit,
                            listOfMcu[0].hematologiEritrositFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Hematokrit",
                            listOfMcu[0].hematologiHematokrit!!,
                            methodHematokrit,
                            listOfMcu[0].hematologiHematokritFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "MCV",
                            listOfMcu[0].hematologiMCV!!,
                            methodMCV,
                            listOfMcu[0].hematologiMCVFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "MCH",
                            listOfMcu[0].hematologiMCH!!,
                            methodMCH,
                            listOfMcu[0].hematologiMCHFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "MCHC",
                            listOfMcu[0].hematologiMCHC!!,
                            methodMCHC,
                            listOfMcu[0].hematologiMCHCFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "RDW",
                            listOfMcu[0].hematologiRDW!!,
                            methodRDW,
                            listOfMcu[0].hematologiRDWFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Leukosit",
                            listOfMcu[0].hematologiLeukosit!!,
                            methodLeukosit,
                            listOfMcu[0].hematologiLeukositFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Eosinofil",
                            listOfMcu[0].hematologiEosinofil!!,
                            methodEosinofil,
                            listOfMcu[0].hematologiEosinofilFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Basofil",
                            listOfMcu[0].hematologiBasofil!!,
                            methodBasofil,
                            listOfMcu[0].hematologiBasofilFlag!!,
                            ""
                        )
                    )
                    // Neutrofil Batang and Neutrofil Segmen are separate rows, fed by the codes
                    // HMNBAT and HMNSEG respectively.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Neutrofil Batang",
                            listOfMcu[0].hematologiNeutrofilBatang!!,
                            methodNeutrofilBatang,
                            listOfMcu[0].hematologiNeutrofilBatangFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Neutrofil Segmen",
                            listOfMcu[0].hematologiNeutrofilSegmen!!,
                            methodNeutrofilSegmen,
                            listOfMcu[0].hematologiNeutrofilSegmenFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Limfosit",
                            listOfMcu[0].hematologiLimfo!!,
                            methodLimfo,
                            listOfMcu[0].hematologiLimfoFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Monosit",
                            listOfMcu[0].hematologiMonosit!!,
                            methodMonosit,
                            listOfMcu[0].hematologiMonositFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Trombosit",
                            listOfMcu[0].hematologiTrombosit!!,
                            methodTrombosit,
                            listOfMcu[0].hematologiTrombositFlag!!,
                            ""
                        )
                    )
                    // The last hematology row, labelled Laju Endap Darah, reads
                    // hematologiLajuEndapDarah and takes its reference text from kode HMLED.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Laju Endap Darah",
                            listOfMcu[0].hematologiLajuEndapDarah!!,
                            methodLED,
                            listOfMcu[0].hematologiLajuEndapDarahFlag!!,
                            ""
                        )
                    )
                }

                // kategori urine
                else if (name.equals("Urine")) {
                    supportActionBar!!.setTitle("Urine")
                    // Warna and Kejernihan are added before the reference scan and always with an
                    // empty reference text. They therefore come first in the urine list and never
                    // use listOfRujukan.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Warna",
                            listOfMcu[0].urinWarna!!,
                            "",
                            listOfMcu[0].urinWarnaFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Kejernihan",
                            listOfMcu[0].urinJernih!!,
                            "",
                            listOfMcu[0].urinJernihFlag!!,
                            ""
                        )
                    )

                    // There are sixteen urine reference texts, one for each remaining row. Each
                    // defaults to empty when no entry carries its code.
                    var methodURBJ = ""
                    var methodURPH = ""
                    var methodURPROT = ""
                    var methodURGLKOSA = ""
                    var methodURKETON = ""
                    var methodURBIL = ""
                    var methodURURO = ""
                    var methodURNIT = ""
                    var methodURDARAH = ""
                    var methodURLEKO = ""
                    var methodURSLEKO = ""
                    var methodURSERI = ""
                    var methodURSEPI = ""
                    var methodURSSIL = ""
                    var methodURKRSTL = ""
                    var methodURSLAIN = ""
                    // Uses the same single-pass else-if matching as the hematology block: exact
                    // kode equality, the last duplicate wins, and a null nilai on a listed code
                    // throws.
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("URBJ")){
                            methodURBJ = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URPH")){
                            methodURPH = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URPROT")){
                            methodURPROT = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URGLKOSA")){
                            methodURGLKOSA = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URKETON")){
                            methodURKETON = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URBIL")){
                            methodURBIL = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URURO")){
                            methodURURO = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URNIT")){
                            methodURNIT = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URDARAH")){
                            methodURDARAH = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URLEKO")){
                            methodURLEKO = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URSLEKO")){
                            // URSLEKO and URLEKO are distinct codes. URLEKO feeds the plain
                            // Lekosit row and URSLEKO feeds the Sedimen Lekosit row.
                            methodURSLEKO = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URSERI")){
                            methodURSERI = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URSEPI")){
                            methodURSEPI = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URSSIL")){
                            methodURSSIL = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URKRSTL")){
                            methodURKRSTL = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("URSLAIN")){
                            methodURSLAIN = listOfRujukan[n].nilai!!
                        }
                    }

                    // After the two appearance rows come ten rows, BJ through Lekosit, in a fixed
                    // order. Each value and flag pair comes from the matching urin fields of the
                    // first record.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "BJ",
                            listOfMcu[0].urinBeratJernih!!,
                            methodURBJ,
                            listOfMcu[0].urinBeratJernihFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "pH",
                            listOfMcu[0].urinPH!!,
                            methodURPH,
                            listOfMcu[0].urinPHFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Protein",
                            listOfMcu[0].urinProtein!!,
                            methodURPROT,
                            listOfMcu[0].urinProteinFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Glukosa",
                            listOfMcu[0].urinGlukosa!!,
                            methodURGLKOSA,
                            listOfMcu[0].urinGlukosaFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Keton",
                            listOfMcu[0].urinKeton!!,
                            methodURKETON,
                            listOfMcu[0].urinKetonFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Bilirubin",
                            listOfMcu[0].urinBilirubin!!,
                            methodURBIL,
                            listOfMcu[0].urinBilirubinFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Urobilinogen",
                            listOfMcu[0].urinUrobilin!!,
                            methodURURO,
                            listOfMcu[0].urinUrobilinFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Nitrit",
                            listOfMcu[0].urinNitrit!!,
                            methodURNIT,
                            listOfMcu[0].urinNitritFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Darah",
                            listOfMcu[0].urinDarah!!,
                            methodURDARAH,
                            listOfMcu[0].urinDarahFlag!!,
                            ""
                        )
                    )
                    // Lekosit ends the ten rows that start at BJ; the sedimen group follows
                    // directly after it.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Lekosit",
                            listOfMcu[0].urinLekosit!!,
                            methodURLEKO,
                            listOfMcu[0].urinLekositFlag!!,
                            ""
                        )
                    )
                    // Sedimen
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Eritrosit",
                            listOfMcu[0].urinSedimenEritrosit!!,
                            methodURSERI,
                            listOfMcu[0].urinSedimenEritrositFlag!!,
                            ""
                        )
                    )
                    // The sedimen group started with the Eritrosit row above and continues in this
                    // order: Lekosit, Epitel, Silinder, Kristal, then Lain - lain.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Lekosit",
                            listOfMcu[0].urinSedimenLekosit!!,
                            methodURSLEKO,
                            listOfMcu[0].urinSedimenLekositFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Epitel",
                            listOfMcu[0].urinSedimenEpitel!!,
                            methodURSEPI,
                            listOfMcu[0].urinSedimenEpitelFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Silinder",
                            listOfMcu[0].urinSedimenSilinder!!,
                            methodURSSIL,
                            listOfMcu[0].urinSedimenSilinderFlag!!, ""
                        )
                    )
                    // The Sedimen Kristal row reads urinKristal and urinKristalFlag, which carry
                    // no sedimen prefix in their names, together with the URKRSTL text.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Kristal",
                            listOfMcu[0].urinKristal!!,
                            methodURKRSTL,
                            listOfMcu[0].urinKristalFlag!!,
                            ""
                        )
                    )
                    // This is the last urine row; it reads urinLainLain and its reference text
                    // comes from URSLAIN.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sedimen Lain - lain",
                            listOfMcu[0].urinLainLain!!,
                            methodURSLAIN,
                            listOfMcu[0].urinLainLainFlag!!,
                            ""
                        )
                    )
                }

                // kategori ginjal
                else if (name.equals("Ginjal")) {
                    supportActionBar!!.setTitle("Ginjal")

                    var methodGJUREUM = ""
                    var methodGJSRKREA = ""
                    var methodGJEGFR = ""
                    var methodGJASUR = ""
                    // The four Ginjal codes are matched in one pass with the same else-if rules as
                    // above. The rows follow in the order Ureum, Serum Kreatinin, eGFR and Asam
                    // Urat.
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("GJUREUM")){
                            methodGJUREUM = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("GJSRKREA")){
                            methodGJSRKREA = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("GJEGFR")){
                            methodGJEGFR = listOfRujukan[n].nilai!!
                        }else if (listOfRujukan[n].kode.equals("GJASUR")){
                            methodGJASUR = listOfRujukan[n].nilai!!
                        }
                    }

                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Ureum",
                            listOfMcu[0].ginjalUreum!!,
                            methodGJUREUM,
                            listOfMcu[0].ginjalUreumFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Serum Kreatinin",
                            listOfMcu[0].ginjalSerumKreatinin!!,
                            methodGJSRKREA,
                            listOfMcu[0].ginjalSerumKreatininFlag!!,
                            ""
                        )
                    )
                    // The eGFR row shows the stored ginjalEGFR value as it is; nothing here
                    // computes it from the other Ginjal values.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "eGFR (modified MDRD)",
                            listOfMcu[0].ginjalEGFR!!,
                            methodGJEGFR,
                            listOfMcu[0].ginjalEGFRFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Asam Urat",
                            listOfMcu[0].ginjalAsamUrat!!,
                            methodGJASUR,
                            listOfMcu[0].ginjalAsamUratFlag!!,
                            ""
                        )
                    )
                }

                // kategori gula darah
                else if (name.equals("Glukosa")) {
                    supportActionBar!!.setTitle("Glukosa")

                    // Glukosa has a single row. Its reference text is the nilai of the last entry
                    // with kode GLDGDP, or empty if there is none.
                    var methodGLDGDP = ""
                    for (n in 0 until listOfRujukan.size){
                        if (listOfRujukan[n].kode.equals("GLDGDP")){
                            methodGLDGDP = listOfRujukan[n].nilai!!
                        }
                    }

                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Glukosa Darah Puasa",
                            listOfMcu[0].gulaDarahPuasa!!,
                            methodGLDGDP,
                            listOfMcu[0].gulaDarahPuasaFlag!!,
                            ""
                        )
                    )
                }

                // kategori ECG
                else if (name.equals("ECG")) {
                    supportActionBar!!.setTitle("ECG")
                    // ECG rows carry no reference text, and every one of them reuses the single
                    // eCGFlag of the first record, so all eighteen rows show the same flag.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Irama",
                            listOfMcu[0].eCGIrama!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Axis",
                            listOfMcu[0].eCGExis!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )

                    // Coded fields map 0 to Normal and 1 to Tidak Normal, and any other value is
                    // shown unchanged. For example, an eCGRotation of 1 shows Tidak Normal, while
                    // 2 is displayed as 2. The field is read with !! in the first test, so a null
                    // value throws before any row is added.
                    if (listOfMcu[0].eCGRotation!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Rotation",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGRotation!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Rotation",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        // This fallback passes the stored rotation through unchanged, so free text
                        // recorded for the field still appears as it is.
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Rotation",
                                listOfMcu[0].eCGRotation!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    // Rates and intervals are displayed raw, with no decoding and no units added
                    // here.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Atrial Rate",
                            listOfMcu[0].eCGAtrialRate!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Ventriculer Rate",
                            listOfMcu[0].eCGVentricularRate!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "P - R Interval",
                            listOfMcu[0].eCGPRInterval!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "QRS Interval",
                            listOfMcu[0].eCGQRSInterval!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Q - T Interval",
                            listOfMcu[0].eCGQTInterval!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )

                    // The same 0 and 1 decoding repeats for each Gelombang field below: P, Q, R,
                    // S, S - T, T and U, in that order. Each field adds exactly one row.
                    if (listOfMcu[0].eCGGelombangP!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang P",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangP!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang P",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang P",
                                listOfMcu[0].eCGGelombangP!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    if (listOfMcu[0].eCGGelombangQ!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang Q",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangQ!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang Q",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang Q",
                                listOfMcu[0].eCGGelombangQ!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    if (listOfMcu[0].eCGGelombangR!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang R",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangR!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang R",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang R",
                                listOfMcu[0].eCGGelombangR!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    if (listOfMcu[0].eCGGelombangS!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangS!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S",
                                listOfMcu[0].eCGGelombangS!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    // The S - T row reads eCGGelombangST; its label is written with spaced dashes,
                    // like the interval labels above.
                    if (listOfMcu[0].eCGGelombangST!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S - T",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangST!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S - T",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang S - T",
                                listOfMcu[0].eCGGelombangST!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    if (listOfMcu[0].eCGGelombangT!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang T",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangT!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang T",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang T",
                                listOfMcu[0].eCGGelombangT!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    if (listOfMcu[0].eCGGelombangU!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang U",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGGelombangU!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang U",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Gelombang U",
                                listOfMcu[0].eCGGelombangU!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    // Kelainan Irama is shown raw, without the 0 and 1 decoding, and sits between
                    // the Gelombang rows and Kesan.
                    listDetailLiver!!.add(
                    ListDetailModel(
                        "Kelainan Irama",
                        listOfMcu[0].eCGKelainanIrama!!,
                        "",
                        listOfMcu[0].eCGFlag!!,
                        ""
                    )
                    )

                    // Kesan uses the same decoding as the Gelombang rows: 0 shows Normal, 1 shows
                    // Tidak Normal, and anything else is shown as stored.
                    if (listOfMcu[0].eCGKesan!!.equals("0")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Kesan",
                                "Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }else if (listOfMcu[0].eCGKesan!!.equals("1")){
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Kesan",
                                "Tidak Normal",
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    } else {
                        listDetailLiver!!.add(
                            ListDetailModel(
                                "Kesan",
                                listOfMcu[0].eCGKesan!!,
                                "",
                                listOfMcu[0].eCGFlag!!,
                                ""
                            )
                        )
                    }

                    // Saran is the last ECG row and is displayed raw.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Saran",
                            listOfMcu[0].eCGSaran!!,
                            "",
                            listOfMcu[0].eCGFlag!!,
                            ""
                        )
                    )
                }

                // kategori thorax pa
                else {
                    // Any name not matched above, including an unexpected or misspelled one, lands
                    // here and is titled Thorax PA.
                    supportActionBar!!.setTitle("Thorax PA")
                    // Thorax rows leave both the value and the reference text empty and put the
                    // stored thorax text in the final argument. All four rows share thoraxPAFlag.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Chor",
                            "",
                            "",
                            listOfMcu[0].thoraxPAFlag!!,
                            listOfMcu[0].thoraxChor!!
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Sinus dan Diaphragma",
                            "",
                            "",
                            listOfMcu[0].thoraxPAFlag!!, listOfMcu[0].thoraxSinusDanDiaphragma!!
                        )
                    )
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Pulmo",
                            "",
                            "",
                            listOfMcu[0].thoraxPAFlag!!, listOfMcu[0].thoraxPulmo!!
                        )
                    )
                    // This Kesan reads thoraxKesan and is shown raw, unlike the ECG Kesan, which
                    // decodes 0 and 1.
                    listDetailLiver!!.add(
                        ListDetailModel(
                            "Kesan",
                            "",
                            "",
                            listOfMcu[0].thoraxPAFlag!!, listOfMcu[0].thoraxKesan!!
                        )
                    )
                }
            }

            // The adapter is built even when listOfMcu was empty. Besides the row layout and
            // listDetailLiver, it receives the list view itself.
            val adapter = DetailitemAdapter(
                this, R.layout.item_layout_fungsi_liver, listDetailLiver,
                findViewById<ListView>(R.id.listViewDetail)
            )
            val functions =  GlobalFunctions()
            // getListViewSize is called with the list view before the adapter is attached, and it
            // is called again on each item click below.
            functions.getListViewSize(findViewById(R.id.listViewDetail))
            // Attaching the adapter is the last step of a successful build. An exception above
            // skips it, and the list view keeps no adapter.
            findViewById<ListView>(R.id.listViewDetail).adapter = adapter

            // Clicking an item opens nothing. The listener only repeats the getListViewSize call
            // on the same list view.
            findViewById<ListView>(R.id.listViewDetail).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    // The parent, clicked view, position and id parameters are all ignored.
                    override fun onItemClick(
                        p0: AdapterView<*>?,
                        p1: View?,
                        p2: Int,
                        p3: Long
                    ) {
                        val functions =  GlobalFunctions()
                        functions.getListViewSize(findViewById(R.id.listViewDetail))
                    }
                }
        } catch (e: Exception) {
            // Catches any Exception from the block, including NumberFormatException from toInt and
            // NullPointerException from a !!, and reports it with a short toast instead of letting
            // it propagate out of onCreate. The exception itself is not logged or rethrown.
            Toast.makeText(this, "Terjadi kesalahan saat memuat data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the up arrow enabled in onCreate by running back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // The result of super is returned even after the home item is handled, so this method
        // never reports the event as consumed on its own.
        return super.onOptionsItemSelected(item)
    }
}
