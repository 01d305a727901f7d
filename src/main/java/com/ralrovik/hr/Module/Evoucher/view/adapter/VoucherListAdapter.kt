/*
 * Binds a mutable list of voucher records to RecyclerView rows, filling the title, total, expiry
 * and a year header that appears once per run of equal years. Each row's image comes from a local
 * file if one exists under a name built from year and type. Otherwise a background download
 * fetches it, writes it to that file and shows it. The image view's tag holds that filename, so a
 * late download only paints a row still bound to the same file. Clicks on a row's card go to one
 * optional listener.
 */
package com.ralrovik.hr.Module.Evoucher.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Evoucher.room.VoucherListItem
import com.ralrovik.hr.Module.Evoucher.utils.VoucherUtils
import com.ralrovik.hr.Module.Evoucher.viewmodel.services.VoucherNetworking
import com.ralrovik.hr.R

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The adapter keeps the passed list itself, and swapData empties and refills that same list in
 * place.
 */
class VoucherListAdapter(private val context: Context, private val vouchers: MutableList<VoucherListItem>): RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    /**
     * Stays null until setOnVoucherListener is called, and clicks do nothing until then.
     */
    private var listener: ((VoucherListItem) -> Unit)? = null

    /**
     * The whole list is replaced, so every row is redrawn rather than diffed.
     */
    fun swapData(vouchers: List<VoucherListItem>) {
        this.vouchers.clear()
        this.vouchers.addAll(vouchers)
        notifyDataSetChanged()
    }

    fun setOnVoucherListener(listener: (VoucherListItem) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voucher_list, parent, false)
        return ViewHolder(view)
    }

    // Fetches the image in the background, then caches it to a file and shows it on the main thread
    private fun downloadImageAssets(
        context: Context,
        path: String,
        filename: String,
        imageHolder: ImageView
    ) {
        var image: ByteArray? = null
        GlobalScope.launch {
            try {
                withContext(Dispatchers.Default) {
                    image = VoucherNetworking.getVoucherImage(context, path)
                }
            } catch (e: Exception) {
                // On any fetch error the coroutine ends quietly, so nothing is written or shown.
                return@launch
            }
            withContext(Dispatchers.Main) {
                val imgBitmap = BitmapFactory.decodeByteArray(image, 0, image!!.size)
                // decodeByteArray returns null for bytes that are not an image, and then nothing
                // is saved or displayed.
                imgBitmap?.let {
                    VoucherUtils().writeFile(context, filename, image!!)
                    // The holder may have been recycled for another voucher while the fetch ran,
                    // so the image is applied only if the tag still names this file.
                    if (imageHolder.tag == filename) {
                        val res = BitmapDrawable(context.resources, imgBitmap)
                        imageHolder.background = res
                    }
                }
            }
        }
    }

    override fun getItemCount() = vouchers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voucher = vouchers[position]

        holder.voucherTitle.text = voucher.voucher_type.capitalize(Locale.getDefault())
        holder.voucherTotal.text = voucher.voucher_total
        holder.voucherExpiredTime.text = voucher.voucher_expired

        // For example, year X and type food give the name X_food.jpg, so vouchers sharing year and
        // type share one cached image.
        val filename = "${voucher.voucher_year}_${voucher.voucher_type}.jpg"
        holder.voucherImage.tag = filename
        // When the file exists, the cached bytes are decoded at once on the bind thread and no
        // network call is made.
        if (VoucherUtils().checkFilesBool(context,filename)) {
            val fis = VoucherUtils().readFile(context, filename)!!
            val imgBitmap = BitmapFactory.decodeStream(fis)

            fis.close()

            val res = BitmapDrawable(context.resources, imgBitmap)
            holder.voucherImage.background = res
        } else {
                val path = "\\assets\\${filename}"
                // The file is created before the download starts, and writeFile fills it once a
                // valid image arrives.
                VoucherUtils().createFile(context, filename)
                downloadImageAssets(context, path, filename, holder.voucherImage)
        }

        holder.voucherYearText.text = voucher.voucher_year
        // The year header is shown only for the first voucher of each year
        if (position > 0) {
            if (voucher.voucher_year == vouchers[position - 1].voucher_year) {
                holder.voucherYearLayout.visibility = View.GONE
            } else {
                holder.voucherYearLayout.visibility = View.VISIBLE
            }
        } else {
            holder.voucherYearLayout.visibility = View.VISIBLE
        }

        // The listener is read at click time, so a listener set after binding still receives the
        // click.
        holder.voucherCard.setOnClickListener {
            listener?.invoke(voucher)
        }
    }

    /**
     * Looks up every row view once, when the holder is created, so binding only assigns values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val voucherCard: RelativeLayout = itemView.findViewById(R.id.voucher_card)
        val voucherTitle: TextView = itemView.findViewById(R.id.voucher_title)
        val voucherTotal: TextView = itemView.findViewById(R.id.voucher_total)
        val voucherExpiredTime: TextView = itemView.findViewById(R.id.voucher_expired_time)
        val voucherYearLayout: LinearLayout = itemView.findViewById(R.id.voucher_lyt_year)
        val voucherYearText: TextView = itemView.findViewById(R.id.voucher_text_year)
        val voucherImage: ImageView = itemView.findViewById(R.id.voucher_image_list)
    }

}
