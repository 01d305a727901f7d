/*
 * Binds a possibly null list of draft innovation proposals to item_list_review rows and routes
 * taps to another screen. Each row shows only the proposal topic and a "Draft" status, with "-"
 * placeholders and hidden grade views. The bind step also turns DSUBMIT into a dd-MM-yyyy string,
 * which the click listener captures. Each tap first sets the shared flag settings.REVISI. It then
 * picks a target activity from the item's VSTATUS and settings.INPUT_PERMISSION, passing the
 * document number and status as extras.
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
import com.ralrovik.hr.settings
import com.ralrovik.hr.Module.Innovation.Model.listInnovation.DataItem
import com.ralrovik.hr.Module.Innovation.View.SubmitProposal.ActivitySubmitProposal
import com.ralrovik.hr.Module.Innovation.View.detailListInnovation.DetailDraftActivity
import com.ralrovik.hr.Module.Innovation.View.detailListInnovation.DetailListInnovationActivity
import com.ralrovik.hr.R
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.jetbrains.anko.startActivity

class ListDraftAdapter(
    private val listReview: ArrayList<DataItem>?,
    val context: Context
): RecyclerView.Adapter<ListDraftAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_review, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return listReview?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listReview?.get(position)

        holder.textNoRegistrasi.text = "-"
        holder.textJudulProposal.text = item?.VTEMAIP

        // Stripping these tokens leaves only the digit run, so "/Date(1600000000000)/" becomes
        // "1600000000000". DSUBMIT must be non-null, or the !! in the next line throws.
        var tglPengajuan = item!!.DSUBMIT?.replace("Date", "")?.replace("/", "")?.replace("(","")?.replace(")","")
        Log.d("date",tglPengajuan!!)

        // the remaining digits are read as seconds followed by milliseconds
        var format = SimpleDateFormat("ssssssssssSSS")
        // In the parse, the ten s digits take the first part, so 1600000000000 becomes 1600000000
        // seconds plus 000 milliseconds. UTC keeps that epoch count from being shifted by the
        // device zone.
        format.timeZone = TimeZone.getTimeZone("UTC")
        var date = format.parse(tglPengajuan!!)
        // This formatter uses the device's default time zone, so the calendar day shown follows
        // the local zone.
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        var myDateAsString = formatter.format(date).toString()

        holder.textTglPengajuan.text = "-"
        holder.labelGrade.visibility = View.INVISIBLE
        holder.textGrade.visibility = View.INVISIBLE

        holder.itemView.setOnClickListener {

            settings.REVISI = true
            // Status "1" opens DetailDraftActivity as a revision when INPUT_PERMISSION is unset or
            // not 1, and opens ActivitySubmitProposal when it is 1. Any other status opens
            // DetailListInnovationActivity with "-" as the date.
            if (item.VSTATUS.equals("1")) {
                if (settings.INPUT_PERMISSION == null || settings.INPUT_PERMISSION != 1) {
                    val intent = Intent(context, DetailDraftActivity::class.java)
                    intent.putExtra("noReg", item.VDOCNO)
                    intent.putExtra("tglPengajuan", myDateAsString)
                    intent.putExtra("statusProposal", "revisi")
                    intent.putExtra("status", item.VSTATUS)
                    context.startActivity(intent)
                }
                else {
                    val intent = Intent(context, ActivitySubmitProposal::class.java)
                    intent.putExtra("noReg", item.VDOCNO)
                    intent.putExtra("statusProposal", item.VSTATUS)
                    context.startActivity(intent)
                    holder.itemView.onFinishTemporaryDetach()
                }
            } else {
                // The Anko helper puts each pair into the intent as an extra.
                holder.itemView.context.startActivity<DetailListInnovationActivity>(
                    "noReg" to item.VDOCNO,
                    "statusProposal" to item.VSTATUS,
                    "tglPengajuan" to "-"
                )
                holder.itemView.onFinishTemporaryDetach()
            }

        }

        holder.textStatus.text = "Draft"
        holder.background.setBackgroundResource(R.drawable.status_background)
    }
    /**
     * Looks up the row's views once per inflated row, so later binds reuse them without further
     * findViewById calls.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val background = view.findViewById<RelativeLayout>(R.id.backgroundItem)
        val textNoRegistrasi = view.findViewById<TextView>(R.id.textNoRegistrasi)
        val textJudulProposal = view.findViewById<TextView>(R.id.textJudulProposal)
        val textTglPengajuan = view.findViewById<TextView>(R.id.textTglPengajuan)
        val textStatus = view.findViewById<TextView>(R.id.textStatus)
        val textGrade = view.findViewById<TextView>(R.id.textGrade)
        val labelGrade = view.findViewById<TextView>(R.id.labelGrade)
    }
}
