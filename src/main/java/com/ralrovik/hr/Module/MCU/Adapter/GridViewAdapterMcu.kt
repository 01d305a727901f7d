/*
 * Binds a grid of lab groups for a medical check-up screen, one cell per entry in lablist, and
 * marks each cell normal or flagged from the flag strings of the first McuModel in listOfMcu.
 * getView reuses inflated cells through a ViewHolder kept in the view tag. It then sets the
 * warning or normal icon and the text colour, and fills the image and name from the lab entry.
 * Tapping a cell opens ActivityDetailLiver with the lab name and the year read from the hosting
 * ActivityMedicalCheckUp, so the adapter needs that activity as its context.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralrovik.hr.Module.MCU.Model.McuModel
import com.ralrovik.hr.Module.MCU.View.ActivityDetailLiver
import com.ralrovik.hr.Module.MCU.View.ActivityMedicalCheckUp
import com.ralrovik.hr.R

/**
 * context is declared nullable, but getView inflates through it and casts it to
 * ActivityMedicalCheckUp, so in practice it must be that activity; lablist must be non-null
 * because every override dereferences it with !!.
 */
class GridViewAdapterMcu(
    val context: Context?,
    private val lablist: ArrayList<hasilLab>?,
    private val listOfMcu: ArrayList<McuModel>
) : BaseAdapter() {

    /**
     * The count comes from lablist alone, so cells still appear when listOfMcu is empty; they are
     * then drawn with no status icon.
     */
    override fun getCount(): Int {
        return lablist!!.size
    }

    override fun getItem(position: Int): Any {
        return lablist!![position]
    }

    /**
     * The position doubles as the id, so an id only stays tied to the same lab entry while lablist
     * keeps its order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val holder: ViewHolder
        var view = convertView

        // A null convertView means no recycled cell is available, so item_lab_mcu is inflated and
        // its ViewHolder is stored in the tag; later calls that pass this view back skip the four
        // lookups.
        if (convertView == null) {
            val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null root means layout params declared on the layout's root element
            // are not resolved against the grid.
            view = inflater.inflate(R.layout.item_lab_mcu, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val lab = lablist!![position]
        // Only the first check-up record decides whether a lab group is shown as normal or flagged
        if(listOfMcu.size>0) {

            // Group names are matched exactly and case-sensitively, and each branch compares flag
            // strings with "1", so any other value, including null or "0", counts as normal.
            if (lab.name.equals("Fungsi Liver")) {
                if (listOfMcu[0].hatiSGPTFlag == "1" || listOfMcu[0].hatiSGOTFlag == "1") {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            } else if (lab.name.equals("Hematologi")) {
                // Any one of these sixteen hematology flags set to "1" flags the whole group; for
                // example, only hematologiMCVFlag = "1" with all others "0" still shows the
                // warning icon and red text.
                if (listOfMcu[0].hematologiHemoglobinFlag == "1" || listOfMcu[0].hematologiBasofilFlag == "1"
                    || listOfMcu[0].hematologiMCHCFlag == "1" || listOfMcu[0].hematologiLimfoFlag == "1"
                    || listOfMcu[0].hematologiLeukositFlag == "1" || listOfMcu[0].hematologiLajuEndapDarahFlag == "1"
                    || listOfMcu[0].hematologiHematokritFlag == "1" || listOfMcu[0].hematologiEritrositFlag == "1"
                    || listOfMcu[0].hematologiEosinofilFlag == "1" || listOfMcu[0].hematologiMCVFlag == "1"
                    || listOfMcu[0].hematologiMonositFlag == "1" || listOfMcu[0].hematologiNeutrofilBatangFlag == "1"
                    || listOfMcu[0].hematologiNeutrofilSegmenFlag == "1" || listOfMcu[0].hematologiMCHFlag == "1"
                    || listOfMcu[0].hematologiRDWFlag == "1" || listOfMcu[0].hematologiTrombositFlag == "1"
                ) {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            } else if (lab.name.equals("Lipid Profil")) {
                // Six lipid flags are checked; lemakHDLFlag = "1" alone is enough to flag the
                // group.
                if (listOfMcu[0].lemakCholesterolFlag == "1" || listOfMcu[0].lemakCholesterolperHDLFlag == "1" || listOfMcu[0].lemakHDLFlag == "1" ||
                    listOfMcu[0].lemakLDLFlag == "1" || listOfMcu[0].lemakLDLperHDLFlag == "1" || listOfMcu[0].lemakTrigliseridaFlag == "1"
                ) {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            } else if (lab.name.equals("Urine")) {
                // Eighteen urine flags are checked, and a single "1" among them, such as
                // urinPHFlag, turns the group red.
                if (listOfMcu[0].urinLekositFlag == "1" || listOfMcu[0].urinNitritFlag == "1" || listOfMcu[0].urinUrobilinFlag == "1"
                    || listOfMcu[0].urinBeratJernihFlag == "1"
                    || listOfMcu[0].urinBilirubinFlag == "1" || listOfMcu[0].urinDarahFlag == "1" || listOfMcu[0].urinGlukosaFlag == "1"
                    || listOfMcu[0].urinKetonFlag == "1" || listOfMcu[0].urinJernihFlag == "1" || listOfMcu[0].urinKristalFlag == "1"
                    || listOfMcu[0].urinLainLainFlag == "1" || listOfMcu[0].urinWarnaFlag == "1" || listOfMcu[0].urinPHFlag == "1"
                    || listOfMcu[0].urinProteinFlag == "1" || listOfMcu[0].urinSedimenEritrositFlag == "1" || listOfMcu[0].urinSedimenLekositFlag == "1"
                    || listOfMcu[0].urinSedimenEpitelFlag == "1"
                    || listOfMcu[0].urinSedimenSilinderFlag == "1") {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            } else if (lab.name.equals("Ginjal")) {
                // Four kidney flags are checked; the group is normal only when none of them is
                // "1".
                if (listOfMcu[0].ginjalAsamUratFlag == "1" || listOfMcu[0].ginjalEGFRFlag == "1" ||
                    listOfMcu[0].ginjalSerumKreatininFlag == "1" || listOfMcu[0].ginjalUreumFlag == "1") {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            }
            else if (lab.name.equals("Glukosa"))
            {
                // Either of the two glucose flags set to "1" flags the group.
                if (listOfMcu[0].gulaDarahNormalFlag == "1" || listOfMcu[0].gulaDarahPuasaFlag == "1")
                {
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.imageNormal.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            }
            else if (lab.name.equals("ECG"))
            {
                if (listOfMcu[0].eCGFlag == "1")
                {
                    // Like the lab groups above, ECG sets the text color on both paths.
                    holder.imageNormal.visibility = View.GONE
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            }
            else if (lab.name.equals("Thorax PA"))
            {
                // Thorax PA switches icons and sets the text color to match the flag.
                if (listOfMcu[0].thoraxPAFlag == "1")
                {
                    holder.imageNormal.visibility = View.GONE
                    holder.imageWarning.visibility = View.VISIBLE
                    holder.textDetailIitem.setTextColor(Color.RED)
                } else {
                    holder.imageNormal.visibility = View.VISIBLE
                    holder.imageWarning.visibility = View.GONE
                    holder.textDetailIitem.setTextColor(Color.BLACK)
                }
            }
        }
        else
        {
            // When there is no record, both status icons are hidden and the text colour is left as
            // it was.
            holder.imageNormal.visibility = View.GONE
            holder.imageWarning.visibility = View.GONE
        }

        // The image resource id comes from the lab entry and must be non-null; the name below is
        // written through a fresh lookup of textMcu, the same view the holder keeps as
        // textDetailIitem.
        val img = view!!.findViewById(R.id.imgMcu) as ImageView
        img.setImageResource(lab.image!!)

        val textLabMcu = view.findViewById(R.id.textMcu) as TextView
        textLabMcu.text = lab.name

        var tahun = 0
        // The cast requires the context to be an ActivityMedicalCheckUp; the year is read at bind
        // time, so a click sends the value that was current when this cell was last bound.
        tahun = (context as ActivityMedicalCheckUp).tahunParam

        // Every cell opens the same detail activity, and only the "name" extra tells groups apart
        // in the intent; "tahun" is sent as a string, not an int.
        holder.labItemMcuCardView.setOnClickListener {
            val intent = Intent(context, ActivityDetailLiver::class.java)
            intent.putExtra("name", lab.name)
            intent.putExtra("tahun", tahun.toString())
            context.startActivity(intent)
        }

        return view
    }

    /**
     * Caches the cell's text, both status icons and the clickable card, each looked up once when
     * the cell is inflated.
     */
    private class ViewHolder(view: View) {
        var textDetailIitem: TextView = view.findViewById(R.id.textMcu)
        var imageNormal : ImageView = view.findViewById(R.id.normalImage)
        var imageWarning : ImageView = view.findViewById(R.id.warningImage)
        var labItemMcuCardView: CardView = view.findViewById(R.id.labItemMcuCardView)
    }
}
