/*
 * Shows a read-only review of one CDB record. onCreate decodes the record from a JSON string extra
 * named "cdb" with Gson, then copies its fields into the layout's text views, including the nested
 * social media accounts and the current address. Optional text passes through printOptionals,
 * which puts a dash in place of empty values and completes the YouTube account with a Gmail
 * suffix.
 */
package com.ralrovik.hr.Module.Fasilitasi.View.Activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrovik.hr.Module.Fasilitasi.Model.CDB
import com.ralrovik.hr.R
import com.google.gson.Gson

class ActivityFasilitasiReviewCDB : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasilitasi_review_cdb)
        supportActionBar?.title = "Data CDB"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The caller must put the record into the intent as JSON under the key "cdb"; the nested
        // socialMediaAccount and currentAddress objects are read straight off the parsed result.
        val cdb = Gson().fromJson(this.intent.getStringExtra("cdb"), CDB::class.java)
        val socialMedia = cdb.socialMediaAccount
        this.findViewById<TextView>(R.id.formReviewCDB_txtEmail).text = cdb.email
        this.findViewById<TextView>(R.id.formReviewCDB_txtHobby).text = printOptionals(cdb.hobby)
        this.findViewById<TextView>(R.id.formReviewCDB_txtAddressCorrespondent).text = cdb.addressForInformation
        this.findViewById<TextView>(R.id.formReviewCDB_txtAgama).text = cdb.religion
        this.findViewById<TextView>(R.id.formReviewCDB_txtPendidikanTerakhir).text = cdb.latestEducation
        this.findViewById<TextView>(R.id.formReviewCDB_txtStatusKepemilikanNoHp).text = cdb.phoneOwnershipStatus
        this.findViewById<TextView>(R.id.formReviewCDB_txtStatusRumah).text = cdb.homeStatus
        this.findViewById<TextView>(R.id.formReviewCDB_txtPengeluaranPerBulan).text = cdb.expense
        this.findViewById<TextView>(R.id.formReviewCDB_txtCurrentAddress).text = cdb.currentAddress.getCompleteAddress()
        this.findViewById<TextView>(R.id.formReviewCDB_txtFacebook).text = printOptionals(socialMedia.facebook)
        this.findViewById<TextView>(R.id.formReviewCDB_txtTwitter).text = printOptionals(socialMedia.twitter)
        this.findViewById<TextView>(R.id.formReviewCDB_txtInstagram).text = printOptionals(socialMedia.instagram)
        // Only the YouTube field passes true, so only it gets the Gmail completion.
        this.findViewById<TextView>(R.id.formReviewCDB_txtYoutube).text = printOptionals(socialMedia.youtube, true)
        this.findViewById<TextView>(R.id.formReviewCDB_txtLastMCType).text = cdb.lastMotorcycleType
        this.findViewById<TextView>(R.id.formReviewCDB_txtLastMCBrand).text = cdb.lastMotorcycleModel
        this.findViewById<TextView>(R.id.formReviewCDB_txtMCUsage).text = cdb.usage
        this.findViewById<TextView>(R.id.formReviewCDB_txtMCUser).text = cdb.user
    }

    /**
     * Going up acts like the back button, so this screen closes and returns to whatever opened it.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun printOptionals(string: String, forYoutube: Boolean = false): String {
        var fixedValue = string

        if(string == ""){
            fixedValue = "-"
        }else if(forYoutube){
            if(!string.uppercase().endsWith("GMAIL.COM")){
                fixedValue = "$string@gmail.com"
            }
        }

        return fixedValue
    }
}
