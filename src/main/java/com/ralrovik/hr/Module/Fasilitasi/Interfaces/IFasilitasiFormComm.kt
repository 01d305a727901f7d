/*
 * Contract for whatever hosts the form: it exposes the shared UploadForm and its option lists, and
 * handles moving to the next form, titles, loading, the keyboard, success and warnings.
 */
package com.ralrovik.hr.Module.Fasilitasi.Interfaces

import com.ralrovik.hr.Module.Fasilitasi.Model.CDBOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.COPOptions
import com.ralrovik.hr.Module.Fasilitasi.Model.UploadForm

import java.util.ArrayList

interface IFasilitasiFormComm {
    val form: UploadForm
    val carBrands: ArrayList<String>
    val cdbOptions: CDBOptions
    val copOptions: COPOptions
    fun proceedToNextForm()
    fun changeTitle(title: String)
    fun changeRemindBarTitle(title: String)
    fun changeRemindBarIcon(res: Int)
    fun showLoading(isBackAllowed: Boolean = true)
    fun hideLoading()
    fun showSubmissionSuccessful()
    fun hideKeyboard()
    fun showWarning(message: String)
}
