/*
 * Turns a list of PPH21Model records into list rows, one inflated item_pph_child row per record.
 * getView styles each row by ActiveStatus: active records get the colorTHR background, a green
 * button and an active title, while others get dark blue and a blue button. Tapping a row's
 * ShineButton opens ActivityDetailPPH 250 ms later, passing that record as the "pph21" extra.
 */
package com.ralrovik.hr.Module.PPH21.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralrovik.hr.Module.PPH21.Model.PPH21Model
import com.ralrovik.hr.Module.PPH21.View.ActivityDetailPPH
import com.ralrovik.hr.R
import com.sackcentury.shinebuttonlib.ShineButton

class PPH21Adapter(context: Context, listOfPPH21: ArrayList<PPH21Model>) : BaseAdapter(){
    var listOfPPH21: ArrayList<PPH21Model> = listOfPPH21
    /**
     * Declared nullable, but getView and the click handler dereference it with !!, so setting it
     * to null makes them throw.
     */
    var context: Context? = context
    override fun getItem(position: Int): Any {
        return listOfPPH21[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it follows the row's place in the list and not the
        // record.
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfPPH21.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val pph21Model = listOfPPH21[position]

        val inflator = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is ignored, so every call inflates a new row.
        val pph21View = inflator.inflate(R.layout.item_pph_child,null)

        var viewPPH21 = pph21View.findViewById<View>(R.id.viewPPH) as View
        var imageViewPPH = pph21View.findViewById<View>(R.id.imageViewPPH) as ImageView
        var textViewTahunPPH = pph21View.findViewById<View>(R.id.textViewTahunPPH) as TextView
        var textViewTitle = pph21View.findViewById<View>(R.id.textViewTitleHeader) as TextView
        var buttonLihat = pph21View.findViewById<View>(R.id.buttonLihat) as ShineButton

        imageViewPPH.setImageResource(R.drawable.icon_pph21)
        textViewTahunPPH.text = "Tahun ${pph21Model.NTAHUN}"

        if(pph21Model.ActiveStatus){
            viewPPH21.setBackgroundResource(R.color.colorTHR)

            textViewTitle.text = "Bukti Potong Aktif"

            buttonLihat.setShapeResource(R.drawable.lihat2)
            buttonLihat.setBtnColor(Color.parseColor("#02e05e"))
            buttonLihat.setBtnFillColor(Color.parseColor("#02e05e"))
        } else {
            viewPPH21.setBackgroundResource(R.color.colorDarkBlue)

            buttonLihat.setShapeResource(R.drawable.lihat3)
            buttonLihat.setBtnColor(Color.parseColor("#1538a3"))
            buttonLihat.setBtnFillColor(Color.parseColor("#1538a3"))

            // For non-active records the title shows only when IndexNonActive is 1; any other
            // value sets it to GONE, removing it from the layout.
            if(pph21Model.IndexNonActive == 1){
                textViewTitle.text = "Bukti Potong Lainnya"
            } else {
                textViewTitle.visibility = View.GONE
            }
        }

        // pph21Model is captured for this row, so each button opens its own record.
        buttonLihat.setOnClickListener {
            goToDetailPage(context!!,pph21Model)
        }
        return pph21View

    }

    fun goToDetailPage(context: Context,pph: PPH21Model){
        // Handler() uses the calling thread's looper, here the one that delivered the click.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(context, ActivityDetailPPH::class.java)
                intent.putExtra("pph21",pph)
                context.startActivity(intent)

            }
        },250)
    }
}
