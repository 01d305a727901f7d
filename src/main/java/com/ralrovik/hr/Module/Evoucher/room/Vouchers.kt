/*
 * Defines a row of the voucher table, which Gson can also fill from JSON through the
 * SerializedName keys. It is Parcelable so a voucher can be passed between Android components.
 * VoucherDao reads and writes these rows, and VoucherListItem reads some of the same columns after
 * grouping.
 */
package com.ralrovik.hr.Module.Evoucher.room

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "voucher")
data class Vouchers (
    @PrimaryKey(autoGenerate = true) var id: Int,
    @SerializedName("year")          @ColumnInfo(name="voucher_year") val voucher_year: String = "",
    @SerializedName("type")          @ColumnInfo(name="voucher_type") val voucher_type: String = "",
    @SerializedName("expired_date")  @ColumnInfo(name="voucher_expired_date") val voucher_expired: String = "",
    @SerializedName("nama_voucher")  @ColumnInfo(name="voucher_name") val voucher_name: String = "",
    @SerializedName("image_voucher") @ColumnInfo(name="voucher_image") val voucher_image: String = "",
    @SerializedName("image_path")    @ColumnInfo(name="voucher_path") val voucher_path: String = "",
                                     @ColumnInfo(name="voucher_total") val voucher_total: Int = 0,
    @SerializedName("voucher_status")          @ColumnInfo(name="voucher_status") var voucher_status: Boolean = false,
    @SerializedName("voucher_local_path")          @ColumnInfo(name="voucher_local_path") var voucher_local_path: String = ""
):Parcelable{
    companion object CREATOR : Parcelable.Creator<Vouchers> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. The status comes back true
         * for any nonzero int, so 1 maps to true and 0 to false.
         */
        override fun createFromParcel(parcel: Parcel): Vouchers {
            return Vouchers(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Vouchers?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(voucher_year)
        parcel.writeString(voucher_type)
        parcel.writeString(voucher_expired)
        parcel.writeString(voucher_name)
        parcel.writeString(voucher_image)
        parcel.writeString(voucher_path)
        parcel.writeInt(voucher_total)
        // The flag is stored as 1 or 0 to match the != 0 check in createFromParcel.
        parcel.writeInt(if (voucher_status) 1 else 0)
        parcel.writeString(voucher_local_path)
    }

    override fun describeContents(): Int {
        return 0
    }
}
