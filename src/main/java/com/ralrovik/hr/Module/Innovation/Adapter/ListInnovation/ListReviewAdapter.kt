/*
 * Shows each innovation proposal from a nullable list as an item_list_review row, with its
 * document number, theme, submit date and a status label and background chosen from the VSTATUS
 * code. onBindViewHolder strips DSUBMIT down to its digits, parses them as a UTC epoch time and
 * formats the result as day-month-year. When the row is tapped, that date string goes with VDOCNO
 * and VSTATUS as extras to DetailListInnovationActivity. ViewHolder looks up the row's views once,
 * so each bind only sets text, backgrounds and visibility.
 */
package com.ralrovik.hr.Module.Innovation.Adapter.ListInnovation

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.View.detailListInnovation.DetailListInnovationActivity
import com.ralrovik.hr.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.jetbrains.anko.startActivity

/**
 * getItemCount treats a null list as empty, so no rows are bound from it.
 */
class ListReviewAdapter (private val listReview: List<DataItem?>?) : RecyclerView.Adapter<ListReviewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_review, parent, false))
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
        // The !! means every bound item and its DSUBMIT must be non-null, or binding throws a
        // NullPointerException here before any parsing.
        Log.d("date", date!!)

        val date2 = item?.DSUBMIT?.replace("Date", "")
            ?.replace("/", "")
            ?.replace("(", "")
            ?.replace(")", "")

        // Expects exactly 13 digits: the first 10 are read as seconds and the last 3 as
        // milliseconds. For example, 1577836800123 becomes 1577836800 s plus 123 ms, counted from
        // midnight on 1970-01-01 UTC.
        val format = SimpleDateFormat("ssssssssssSSS")
        format.timeZone = TimeZone.getTimeZone("UTC")
        // If nothing is left after stripping, as with a DSUBMIT that is only the wrapper, parse
        // throws a ParseException.
        val date3 = format.parse(date2)

        // The submit date as the detail screens show it
        val dateAfter = Date(date3.time)


        // This displayed string is also the one passed to the detail screen.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        // Formatting uses the device's default time zone, while parsing used UTC, so a time a few
        // hours after midnight UTC shows as the previous day on a device west of UTC.
        val myDateAsString = dateFormat.format(dateAfter)
        holder.textTglPengajuan.text = myDateAsString


        // Each bind replaces the listener and captures this position's item and date string, so a
        // recycled holder opens the item it currently shows.
        holder.itemView.setOnClickListener {

            // Extras go in under the keys noReg, statusProposal and tglPengajuan, and the first
            // two may be null.
            holder.itemView.context.startActivity<DetailListInnovationActivity>(
                "noReg" to item?.VDOCNO,
                "statusProposal" to item?.VSTATUS,
                "tglPengajuan" to myDateAsString
            )
        }

        // String?.equals is null-safe, so a null VSTATUS matches no branch, and any code outside 1
        // to 6 leaves the status text and background as they were.
        if(item?.VSTATUS.equals("1")){
            holder.textStatus.text = "Draft"
            holder.background.setBackgroundResource(R.drawable.status_background)
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }else if(item?.VSTATUS.equals("2")){
            holder.textStatus.text = "Review Atasan"
            holder.background.setBackgroundResource(R.drawable.status_background_review)
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }else if(item?.VSTATUS.equals("3")){
            holder.textStatus.text = "Review AHMIC"
            holder.background.setBackgroundResource(R.drawable.status_background_review)
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }else if(item?.VSTATUS.equals("4")){
            holder.textStatus.text = "Reject Atasan "
            holder.background.setBackgroundResource(R.drawable.status_background_ditolak)
            holder.labelGrade.setVisibility(View.INVISIBLE);
            holder.textGrade.setVisibility(View.INVISIBLE);
        }else if(item?.VSTATUS.equals("5")){
            holder.textStatus.text = "Approve AHMIC"
            holder.background.setBackgroundResource(R.drawable.status_background_disetujui)
            holder.labelGrade.setVisibility(View.VISIBLE);
            holder.textGrade.setVisibility(View.VISIBLE);
            // This compares with the literal text null; a real null VGRADE fails the test and is
            // passed to setText in the else branch.
            if(item?.VGRADE.equals("null")){
                holder.textGrade.text = "-"
            }else{
                holder.textGrade.text = item?.VGRADE
            }

        }else if(item?.VSTATUS.equals("6")){
            holder.textStatus.text = "Reject AHMIC"
            holder.background.setBackgroundResource(R.drawable.status_background_ditolak)
        }
    }

    /**
     * The casts throw if the inflated layout lacks one of these ids or uses a different view type
     * for it.
     */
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
