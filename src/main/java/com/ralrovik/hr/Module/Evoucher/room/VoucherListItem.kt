/*
 * Holds one grouped row from VoucherDao.getAllVouchers, with fields filled by column name, and
 * lets it travel between Android components as a Parcelable.
 */
package com.ralrovik.hr.Module.Evoucher.room

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo

data class VoucherListItem (
    @ColumnInfo(name="voucher_path") val voucher_path: String = "",
    @ColumnInfo(name="voucher_year") val voucher_year: String = "",
    @ColumnInfo(name="voucher_type") val voucher_type: String = "",
    @ColumnInfo(name="voucher_expired_date") val voucher_expired: String = "",
    @ColumnInfo(name="voucher_count") val voucher_total: String = ""
):Parcelable{
    companion object CREATOR : Parcelable.Creator<VoucherListItem> {
        /**
         * Reads the five strings in the same order writeToParcel writes them, and changing either
         * order mixes up the fields. The !! fails only if a null string was written.
         */
        override fun createFromParcel(parcel: Parcel): VoucherListItem {
            return VoucherListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VoucherListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucher_path)
        parcel.writeString(voucher_year)
        parcel.writeString(voucher_type)
        parcel.writeString(voucher_expired)
        parcel.writeString(voucher_total)
    }

    override fun describeContents(): Int {
        return 0
    }
}
