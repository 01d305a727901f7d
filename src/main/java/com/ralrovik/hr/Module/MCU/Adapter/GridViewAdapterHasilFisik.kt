/*
 * Backs a grid of physical-result tiles, one per HasilPemeriksaaFisikModel in the list given at
 * construction. Each call inflates a new tile and sets its image and name. A tap opens
 * ActivityDetailHasilFisik with the item's name and the host activity's `tahunParam`. The context
 * must be an ActivityMedicalCheckUp, because `getView` casts it to one.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralrovik.hr.Module.MCU.Model.HasilPemeriksaaFisikModel
import com.ralrovik.hr.Module.MCU.Model.McuModel
import com.ralrovik.hr.Module.MCU.View.ActivityDetailHasilFisik
import com.ralrovik.hr.Module.MCU.View.ActivityMedicalCheckUp
import com.ralrovik.hr.R

/**
 * The constructor's list is kept as the same reference, not copied, so changes to it show up in
 * `getCount` and `getView`.
 */
class GridViewAdapterHasilFisik(context: Context, itemListHasilFisik: ArrayList<HasilPemeriksaaFisikModel>) : BaseAdapter() {
    var listHasilfisik: ArrayList<HasilPemeriksaaFisikModel> = ArrayList()
    var context: Context?
    var listOfMcu: ArrayList<McuModel> = ArrayList<McuModel>()

    init {
        this.context = context
        this.listHasilfisik = itemListHasilFisik
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?) : View {
        val activity = context as ActivityMedicalCheckUp

        // Read each time a tile is built and captured by that tile's listener, so a tap sends the
        // value current at bind time.
        var tahun = (context as ActivityMedicalCheckUp).tahunParam

        val hasilfisik = listHasilfisik[position]

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates a fresh tile on every call and ignores `convertView`, so no state carries over
        // between items.
        val hasilFisik = inflater.inflate(R.layout.item_hasil_fisik, null)

        val normalImage = hasilFisik.findViewById<ImageView>(R.id.normalImage)
        val warningImage = hasilFisik.findViewById<ImageView>(R.id.warningImage)

        hasilFisik.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View?) {
                val intent = Intent(context, ActivityDetailHasilFisik::class.java)
                intent.putExtra("name", hasilfisik.name)
                // The year goes into the "tahun" extra as a String, alongside the item's name
                // under "name".
                intent.putExtra("tahun", tahun.toString())
                context?.startActivity(intent)
            }
        });

        val imgHasilFisik = hasilFisik.findViewById<ImageView>(R.id.imgHasilFisik)
        // The model's image must be a non-null drawable resource id; null throws here.
        imgHasilFisik.setImageResource(hasilfisik.image!!)

        val textHasilfisik = hasilFisik.findViewById<TextView>(R.id.textHasilfisik)
        textHasilfisik.setText(hasilfisik.name!!)

        return hasilFisik
    }

    override fun getItem(position: Int) : Any {
        return listHasilfisik[position]
    }

    /**
     * Item ids are positions, matching the list order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listHasilfisik.size
    }
}
