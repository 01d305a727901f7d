/*
 * Shows proposals from a nullable list as item_list_draft_revisi rows, with their document number,
 * theme, a day-month-year submit date parsed from the digits inside DSUBMIT, and a status label
 * for codes 7 and 8. Tapping a row sets the shared settings.REVISI flag and then starts
 * DetailDraftActivity through the adapter's own context, passing the proposal's number, date and
 * status as extras.
 */
package com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.View.detailListInnovation.DetailDraftActivity
import com.ralrovik.hr.R
import com.ralrovik.hr.settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The tap handler starts activities from this context, while inflation uses the parent's context.
 */
class ListRevisiAdapter (val listReview: ArrayList<DataItem?>?,
                         val context: Context) : RecyclerView.Adapter<ListRevisiAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_draft_revisi, parent, false))
    }

    override fun getItemCount(): Int {
        return listReview?.size ?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = listReview?.get(position)


        holder.textNoRegistrasi.text = item?.VDOCNO
        holder.textJudulProposal.text = item?.VTEMAIP


        // Strip the "/Date(...)/" wrapper so only the timestamp digits remain
        val date = item?.DSUBMIT?.replace("Date", "")?.replace("/", "")?.replace("(", "")?.replace(")", "")
        // As in the review list, a null item or DSUBMIT throws here, and the digits must fit the
        // seconds-plus-milliseconds pattern below.
        Log.d("date", date!!)

        val date2 = item?.DSUBMIT?.replace("Date", "")
            ?.replace("/", "")
            ?.replace("(", "")
            ?.replace(")", "")

        val format = SimpleDateFormat("ssssssssssSSS")
        format.timeZone = TimeZone.getTimeZone("UTC")
        val date3 = format.parse(date2)

        // The submit date as the detail screens show it
        val dateAfter = Date(date3.time)


        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        val myDateAsString = dateFormat.format(dateAfter)
        holder.textTglPengajuan.text = myDateAsString


        holder.itemView.setOnClickListener {
            // The flag is written before startActivity, so it is already set when
            // DetailDraftActivity is created.
            settings.REVISI = true

            val intent = Intent(context, DetailDraftActivity::class.java)
            intent.putExtra("noReg",item?.VDOCNO)
            intent.putExtra("tglPengajuan",myDateAsString)
            // statusProposal holds fixed text, while the raw code goes under status, where
            // toString turns a null VSTATUS into the text null.
            intent.putExtra("statusProposal","revisi")
            intent.putExtra("status",item?.VSTATUS.toString())
            context.startActivity(intent)


        }

        // Only codes 7 and 8 set a label, and both hide the grade views; other codes leave the
        // text and visibility as the holder last had them.
        if(item?.VSTATUS.equals("7")){
            holder.textStatus.text = "Revisi Atasan"
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }else if(item?.VSTATUS.equals("8")){
            holder.textStatus.text = "Revisi AHMIC"
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }

        // The grade text is set for every code, even when its views are hidden, and the literal
        // text null becomes a dash.
        if(item?.VGRADE.equals("null")){
            holder.textGrade.text = "-"
        }else{
            holder.textGrade.text = item?.VGRADE
        }


    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val background = view.findViewById(R.id.backgroundItem) as RelativeLayout
        val textNoRegistrasi = view.findViewById(R.id.textNoRegistrasi) as TextView
        val textJudulProposal = view.findViewById(R.id.textJudulProposal) as TextView
        val textTglPengajuan = view.findViewById(R.id.textTglPengajuan) as TextView

        val textStatus = view.findViewById(R.id.textStatus) as TextView
        val textGrade = view.findViewById(R.id.textGrade) as TextView

        val labelGrade = view.findViewById(R.id.labelGrade) as TextView



    }


}
