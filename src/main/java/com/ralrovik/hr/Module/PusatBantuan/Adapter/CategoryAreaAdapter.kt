/*
 * Lays out category areas as rows, each holding a nested four-column grid of that area's services
 * drawn by CategoryAdapter. The flag picks the mode: "home" appends an entry for the area itself
 * to its service list, "all" shows a title with the area description and count, and any other
 * value does neither. In every mode, onBindViewHolder passes the area's listOfService to
 * setCategory, which builds the grid for the row.
 */
package com.ralrovik.hr.Module.PusatBantuan.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.PusatBantuan.Model.CategoryModel
import com.ralrovik.hr.Module.PusatBantuan.Model.FAQModel
import com.ralrovik.hr.R

import java.util.ArrayList

class CategoryAreaAdapter(val context : Context, val listCategory : ArrayList<CategoryModel>, val flag : String) : RecyclerView.Adapter<CategoryAreaAdapter.ViewHolder>()  {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pusat_bantuan_home_category, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var dataVArea = listCategory.get(position).VAREA

        if (flag.equals("home")){
            // In home mode an entry built from the area's own VAREA and VIMGSRC is appended to its
            // service list, once: a rebind finds it already there.
            if (listCategory.get(position).listOfService?.any { it.VSERVICE == dataVArea } != true)
            // The append changes the model held in listCategory, so whoever owns that list sees
            // the extra service too.
            listCategory.get(position).listOfService?.add(FAQModel(dataVArea, dataVArea, listCategory.get(position).VIMGSRC))
        }else if (flag.equals("all")){
            holder.linearLayoutTitleArea.visibility = View.VISIBLE
            // For example, VAREADESC "Payroll" with VCOUNT 5 shows "Payroll (5)". In other modes,
            // the title row keeps whatever visibility the inflated layout gave it.
            holder.textViewArea.text = listCategory.get(position).VAREADESC + " (" + listCategory.get(position).VCOUNT + ")"

        }
        // listOfService must not be null here. The !! throws for a null list, even in home mode,
        // where the ?. above skipped the append.
        var dataCategory : ArrayList<FAQModel> = listCategory.get(position).listOfService!!

        setCategory(holder, dataCategory)
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        lateinit var linearLayoutTitleArea: LinearLayout
        lateinit var textViewArea: TextView
        lateinit var gridViewKategori: RecyclerView

        init {
            linearLayoutTitleArea = itemView.findViewById(R.id.linearLayoutTitleArea)
            textViewArea = itemView.findViewById(R.id.textViewArea)
            gridViewKategori = itemView.findViewById(R.id.gridViewKategori)
        }
    }

    /**
     * This runs on every bind, so a recycled row gets a new manager and adapter instead of reusing
     * the old ones. Six services lay out as a row of 4 and a row of 2.
     */
    private fun setCategory(holder: CategoryAreaAdapter.ViewHolder, dataCategory : ArrayList<FAQModel>){
        var manager = GridLayoutManager(context,4)
        var adapter = CategoryAdapter(context, dataCategory)
        holder.gridViewKategori.layoutManager = manager
        holder.gridViewKategori.adapter = adapter
    }
}
