/*
 * Fills each ListView row from a ListDetailModel: a title, a general value, a low detail value and
 * a non-lab value. A flag of "1" turns the general and non-lab values red and shows the
 * `abnormalbintang` view. Any other flag sets them black and hides it. Rows are reused when the
 * list passes a recycled view.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralrovik.hr.R

/**
 * Context and list are force-unwrapped, so passing null for either throws at construction; the
 * same list backs both `super` and `listOfDetail`.
 */
class DetailitemAdapter (context: Context?, val resource: Int,
                      val listOfDetail: ArrayList<ListDetailModel>?, var listView: ListView) : ArrayAdapter<ListDetailModel>(context!!, resource, listOfDetail!!) {
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        var convertView = view
        // Inflates only when no recycled row is given, using the parent for layout params but not
        // attaching to it.
        if (convertView == null) {
            // The context must be an Activity; any other Context makes this cast throw.
            val inflater: LayoutInflater = (context as Activity).layoutInflater
            convertView = inflater.inflate(resource, viewGroup, false)
        }

        val textViewJenisLabaratorium = convertView!!.findViewById<TextView>(R.id.textViewJenisLabaratorium)
        val textViewNilaiGeneral = convertView.findViewById<TextView>(R.id.textViewNilaiGeneral)
        val textNilaiDetailRendah = convertView.findViewById<TextView>(R.id.textNilaiDetailRendah)
        val abnormalbintang = convertView.findViewById<TextView>(R.id.abnormalbintang)
        val textNilaiNonlab =  convertView.findViewById<TextView>(R.id.textNilaiNonlab)

        // Both branches set every colour and visibility, because a recycled row keeps the state of
        // the item it last showed. For example, a red row reused for flag "0" must be switched
        // back to black and have the star view hidden.
        if (listOfDetail!!.get(position).flag == "1") {
            textViewNilaiGeneral.setTextColor(Color.RED)
            textNilaiNonlab.setTextColor(Color.RED)

            abnormalbintang.setVisibility(View.VISIBLE)
            abnormalbintang.setTextColor(Color.BLACK)
        } else {
            textViewNilaiGeneral.setTextColor(Color.BLACK)
            textNilaiNonlab.setTextColor(Color.BLACK)
            abnormalbintang.setVisibility(View.GONE)
        }

        // All four texts are rewritten on every call for the same reason: nothing left over from a
        // recycled row may show through.
        textViewJenisLabaratorium.setText(this.listOfDetail[position].title)
        textViewNilaiGeneral.setText(this.listOfDetail[position].textNilaiGeneral.toString())
        textNilaiDetailRendah.setText(this.listOfDetail[position].nilaiDetailRendah.toString())
        textNilaiNonlab.setText(this.listOfDetail[position].textNilaINonLab.toString())

        return convertView!!
    }
}
