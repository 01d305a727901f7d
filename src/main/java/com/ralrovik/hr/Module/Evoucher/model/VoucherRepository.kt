/*
 * Wraps VoucherDao so callers reach the voucher table through one object, and every method
 * forwards straight to the DAO without changing the data. The suspend methods and the LiveData
 * queries leave threading to Room. getAllVouchersToUpload and deleteAllVouchers block instead, so
 * they must be called off the main thread.
 */
package com.ralrovik.hr.Module.Evoucher.model

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.ralrovik.hr.Module.Evoucher.room.VoucherDao
import com.ralrovik.hr.Module.Evoucher.room.VoucherListItem
import com.ralrovik.hr.Module.Evoucher.room.Vouchers

class VoucherRepository(private val voucherDao: VoucherDao) {
    @WorkerThread
    fun getAllVouchersToUpload(): List<Vouchers>{
        return voucherDao.getAllVouchersToUpload()
    }

    @WorkerThread
    fun getAllVouchers(): LiveData<List<VoucherListItem>> {
        return voucherDao.getAllVouchers()
    }

    @WorkerThread
    fun deleteAllVouchers(){
        return voucherDao.deleteTable()
    }

    @WorkerThread
    fun getVoucher(id:String,years:String): LiveData<List<Vouchers>> {
        return voucherDao.getVoucher(id,years);
    }

    @WorkerThread
    @Suppress("RedundantSuspendModifier")
    suspend fun updateVoucher(voucher: Vouchers) {
        voucherDao.updateVoucher(voucher)
    }

    @WorkerThread
    @Suppress("RedundantSuspendModifier")
    suspend fun deleteVoucher(voucher: Vouchers) {
        voucherDao.deleteVoucher(voucher)
    }

    @WorkerThread
    @Suppress("RedundantSuspendModifier")
    suspend fun addAllVouchers(vouchers: List<Vouchers>) {
        voucherDao.insertAllVoucher(vouchers)
    }
}
