/*
 * Shows physical-result data as an expandable list whose groups are the header strings. Each
 * group's children are found by using its header string as the key into `listOfChildData`. An
 * expanded group is bold with an up arrow; a collapsed one is normal weight with a down arrow.
 * Each child shows a title and a result, and the result is coloured red or black by fixed text
 * rules. Ids are plain positions and are declared unstable.
 */
package com.ralrovik.hr.Module.MCU.Adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.ralrovik.hr.Module.MCU.Model.ExpandablesListChildModel
import com.ralrovik.hr.R

/**
 * Every string in `listOfHeaderData` must be a key of `listOfChildData`; a missing key makes the
 * child lookups below throw through `!!`.
 */
class ExpandableListAdapter(val context: Context,
                            val listOfHeaderData: List<String>,
                            val listOfChildData: HashMap<String, List<ExpandablesListChildModel>>) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return listOfHeaderData.get(groupPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Reuses the recycled header view when given one, otherwise inflates a new one with no parent.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,  parent: ViewGroup?): View? {
        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_header_fisik,null)
        }
        val tvListHeader = convertView?.findViewById(R.id.list_header_text) as TextView?
        if (tvListHeader != null) {
            tvListHeader.text = getGroup(groupPosition).toString()
        }
        // Typeface and arrow are set in both branches, so a recycled header never keeps another
        // group's expanded look.
        if(isExpanded){

            tvListHeader?.setTypeface(null, Typeface.BOLD)

            tvListHeader?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.angle_arrow_up, 0)
        }else{
            tvListHeader?.setTypeface(null, Typeface.NORMAL)
            tvListHeader?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.angle_arrow_down, 0)
        }

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Looks up the child list by header text, not by position, so two equal header strings
        // would share one child list.
        return this.listOfChildData[this.listOfHeaderData[groupPosition]]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return this.listOfChildData[this.listOfHeaderData[groupPosition]]!!.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids restart at 0 in each group, so they are not unique across groups;
        // `hasStableIds` returns false to match.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int,
                              childPosition: Int,
                              isLastChild: Boolean,
                              convertView: View?,
                              parent: ViewGroup?): View? {

        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.list_item_hasilfisik,null)
        }

        val textHasilchild = convertView?.findViewById(R.id.list_item_textHasilFisik) as TextView?
        val isianHasilchild = convertView?.findViewById(R.id.isian_hasilfisik) as TextView?

        if (listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].hasilchild != "Normal" &&
            listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].hasilchild != "Tidak" &&
            listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].flagheader != "Karyawan"
            && listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].hasilchild != "-"
            && listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].flagheader != "Paramedis"
        ) {
            // Red only when the result is none of "Normal", "Tidak" or "-" and the header flag is
            // neither "Karyawan" nor "Paramedis". For example, a result "Normal" is black, and any
            // other result is still black under flag "Karyawan".
            isianHasilchild?.setTextColor(Color.RED)
        } else {
            isianHasilchild?.setTextColor(Color.BLACK)
        }

        // Both texts are set on every call, so a recycled child row shows only the current item.
        textHasilchild?.setText(listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].judulchild.toString())
        isianHasilchild?.setText(listOfChildData[listOfHeaderData[groupPosition]]!![childPosition].hasilchild.toString())
        return convertView
    }

    override fun getGroupCount(): Int {
        return this.listOfHeaderData.size
    }

    /**
     * Ids are positions, so they change when the data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Every child row accepts selection.
     */
    override fun isChildSelectable(headerPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
