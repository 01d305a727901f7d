/*
 * Gives UI code access to stored vouchers by building a repository over the voucher DAO and
 * passing each call to it. Only updateVoucher starts its own coroutine, while addAllVoucherss must
 * be called from a coroutine.
 */
package com.ralrovik.hr.Module.Evoucher.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.ralrovik.hr.Module.Evoucher.model.VoucherRepository
import com.ralrovik.hr.Module.Evoucher.room.VoucherDatabase
import com.ralrovik.hr.Module.Evoucher.room.VoucherListItem
import com.ralrovik.hr.Module.Evoucher.room.Vouchers
import kotlinx.coroutines.launch

class VoucherViewModel (application: Application) : AndroidViewModel(application) {

    private val repository: VoucherRepository

    init {
        // The database is given this ViewModel's scope, and any coroutine launched in that scope
        // ends when the ViewModel is cleared.
        val voucherDao = VoucherDatabase.getDatabase(application, viewModelScope, application.resources).voucherDao()
        repository = VoucherRepository(voucherDao)
    }

    fun getAllVoucherss(): LiveData<List<VoucherListItem>>{
        return repository.getAllVouchers()
    }

    fun deleteAllVouchers(){
        repository.deleteAllVouchers()
    }

    fun getAllVouchersToUpload(): List<Vouchers>{
        return repository.getAllVouchersToUpload()
    }

    fun getVouchers(id: String, years: String): LiveData<List<Vouchers>>{
        return repository.getVoucher(id,years)
    }

    /**
     * Returns the launched Job, so callers can wait on or cancel the update.
     */
    fun updateVoucher(vouchers: Vouchers) = viewModelScope.launch {
        repository.updateVoucher(vouchers)
    }

    suspend fun addAllVoucherss(vouchers: List<Vouchers>) {
        repository.addAllVouchers(vouchers)
    }

}
