/*
 * Binds FAQ categories into tiles, each with an image and a shortened title, and routes taps by
 * comparing VSERVICE with VAREA. When the two differ, a tap opens ActivityFaqList with "area" and
 * "services" extras. When they are equal, the tile is relabelled "Lihat Semua" and a tap opens a
 * FragmentFaqCategoryHome bottom sheet for that area. Images arrive as strings and are decoded by
 * GlobalFunctions.convertImage.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.Module.PusatBantuan.View.ActivityFaqList
import com.ralrovik.hr.Module.PusatBantuan.View.FragmentFaqCategoryHome
import com.ralrovik.hr.R

class CategoryAdapter(
    val context: Context,
    val listCategory: ArrayList<FAQModel>
): RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textViewKategori: TextView = itemView.findViewById(R.id.textViewKategori)
        var imageViewKategori: ImageView = itemView.findViewById(R.id.imageViewKategori)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_category, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = listCategory[position].VSERVICE
        val area = listCategory[position].VAREA
        val image = listCategory[position].VIMGSRC
        // A null image string falls back to the bginputgray drawable.
        if (image != null) {
            val bitmap: Bitmap = GlobalFunctions().convertImage(image)
            holder.imageViewKategori.setImageBitmap(bitmap)
        } else holder.imageViewKategori.setImageResource(R.drawable.bginputgray)
        // A null VSERVICE throws here. A 20-character title shows its first 15 characters plus
        // "...", which is 18 characters, while a title of exactly 15 characters is shown in full.
        if (title!!.length > 15) {
            holder.textViewKategori.text = title.substring(0,15) + "..."
        } else {
            holder.textViewKategori.text = title
        }
        // The comparison uses the full, untruncated title. Both branches set a click listener, so
        // a recycled holder never keeps the listener from its previous item.
        if (title != area) {
            holder.itemView.setOnClickListener {
                var intentFaqList = Intent(context, ActivityFaqList::class.java)
                intentFaqList.putExtra("area", area)
                intentFaqList.putExtra("services", title)
                context.startActivity(intentFaqList)
            }
        } else {
            // This label replaces the title that was set just above.
            holder.textViewKategori.text = "Lihat Semua"
            holder.itemView.setOnClickListener {
                var fragmentFaqCategory = FragmentFaqCategoryHome(area)
                // The cast requires the item view's context to be a FragmentActivity. The sheet is
                // added under the tag "BottomSheetDialog".
                fragmentFaqCategory.show(((holder.itemView.context) as FragmentActivity).supportFragmentManager, "BottomSheetDialog")
            }
        }
    }
}
