/*
 * Receives the index of the form row tapped in FormListAdapter.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

interface FormListCallback {

    fun onItemSelected(index: Int)

}
