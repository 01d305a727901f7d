/*
 * Receives the Motorcycle whose row was tapped in MotorcycleListAdapter.
 */
package com.ralrovik.hr.Module.Fasilitasi.Adapter

import com.ralrovik.hr.Module.Fasilitasi.Model.Motorcycle

interface MotorcycleListCallback {

    fun onItemClicked(motorcycle: Motorcycle)

}
