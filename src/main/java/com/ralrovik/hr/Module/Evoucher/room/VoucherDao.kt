/*
 * Declares the Room queries on the voucher table: LiveData reads that emit again when the table
 * changes, a blocking read and delete, and suspend writes matched by primary key.
 */
package com.ralrovik.hr.Module.Evoucher.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface VoucherDao {
    /**
     * Bare columns come from one row of each group, so three rows sharing a year and type become
     * one item whose voucher_count is 3.
     */
    @Query("SELECT *, COUNT(*) AS voucher_count FROM voucher GROUP BY voucher_year,voucher_type ORDER BY voucher_year DESC")
    fun getAllVouchers(): LiveData<List<VoucherListItem>>

    @Query("SELECT * FROM voucher ORDER BY voucher_year ASC")
    fun getAllVouchersToUpload(): List<Vouchers>

    @Query("SELECT * FROM voucher WHERE voucher_year LIKE :years AND voucher_type LIKE :id")
    fun getVoucher(id: String, years: String): LiveData<List<Vouchers>>

    /**
     * REPLACE swaps out a row whose id already exists, and an id of 0 gets a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllVoucher(voucher: List<Vouchers>)

    @Query("DELETE FROM voucher")
    fun deleteTable()

    @Update
    suspend fun updateVoucher(voucher: Vouchers)

    @Delete
    suspend fun deleteVoucher(voucher: Vouchers)

}
