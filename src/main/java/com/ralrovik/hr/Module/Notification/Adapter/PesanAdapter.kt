/*
 * Renders a list of PesanModel messages into item_notification rows, keyed on messageType and with
 * unread titles shown in red. Each bind picks a type colour and a Glide-loaded icon, or for type 4
 * clears colour, icon and text. Otherwise it sets the title colour from read, then fills the
 * title, sender and formatted date. A tap passes the bound message, serialized, to
 * ActivityDetailNotification, launched for a result from ActivityMain, which must be the context
 * given to the adapter.
 */
package com.ralrovik.hr.Module.Notification.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Home.View.ActivityMain
import com.ralrovik.hr.Module.Innovation.Utils.GlideApp
import com.ralrovik.hr.Module.Notification.Model.PesanModel
import com.ralrovik.hr.Module.Notification.View.ActivityDetailNotification
import com.ralrovik.hr.R
import java.io.Serializable
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/**
 * The caller's list is held by reference; context must be ActivityMain because the click handler
 * casts it.
 */
class PesanAdapter (val items : ArrayList<PesanModel>, val context: Context) : RecyclerView.Adapter<PesanAdapter.ViewHolder>() {
    /**
     * Built once and reused for every bind; the pattern needs created to carry both date and
     * time-of-day fields.
     */
    var simpleDateFormat = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", Locale("id", "ID"))
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A messageType with no branch, such as 0, goes to else; 11 to 15 give the same colour and
        // icon as that branch.
        when(items[position].messageType){
            4 ->{
                // type 4 is not decorated, so any bar colour and icon from a reused holder are cleared
                holder.viewNotificationType.setBackgroundColor(Color.TRANSPARENT)
                // clear cancels a load still pending from an earlier bind, and the following line
                // then empties the view directly.
                GlideApp.with(context).clear(holder.imageViewNotification)
                holder.imageViewNotification.setImageDrawable(null)
            }
            11 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                // On a failed load Glide shows the empty drawable.
                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            12 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            13 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            14 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            15 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            3 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#a0fc28"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_bpkb)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            5 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#2e73e5"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_ulangtahun)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            6 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#e31995"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_hariraya)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            7 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#f4ed21"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_penghargaankerja)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            8 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#0e9d11"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_stnk)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            9 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#7939b5"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_rekapabsen)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            10 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#2669a0"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_update)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)

            }
            1,2 ->{
                // 1 and 2 share one colour of their own but reuse notif_general.
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#fc8c28"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)
            }
            else ->{
                // Fallback for every messageType without its own branch.
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)
            }
        }

        // Type 4 shows no title, sender or date, so those views are emptied for it.
        if(items[position].messageType != 4) {
            // equals(false) is true only for an explicit false, so an unread message gets a red
            // title and any other value of read gets the dark one. Both branches set a colour
            // because holders are reused: without the else, a read message bound into a holder
            // last used for an unread one would stay red.
            if(items[position].read.equals(false)){
                holder.textViewTitle.setTextColor(Color.parseColor("#ff3333"))
            }else{
                holder.textViewTitle.setTextColor(Color.parseColor("#333333"))
            }
            holder.textViewTitle.text = items[position].title
            holder.textViewDescription.text = items[position].createdBy
            // Gives a two-digit day, the Indonesian month abbreviation, a four-digit year, then
            // 24-hour time with seconds.
            holder.textViewDate.text = simpleDateFormat.format(items[position].created)
        } else {
            // The title colour is left as it was, which has no visible effect because the text is
            // empty.
            holder.textViewTitle.text = ""
            holder.textViewDescription.text = ""
            holder.textViewDate.text = ""
        }

        // Set again on every bind so that the lambda uses this bind's position.
        holder.cardViewNotification.setOnClickListener {
            // The cast throws ClassCastException for any context that is not ActivityMain; the
            // activity is needed to start the detail screen for a result.
            val activity = context as ActivityMain
            val intent = Intent(context, ActivityDetailNotification::class.java)
            // This uses the same notification key as NotificationAdapter, so the detail screen
            // receives either model type under one key. PesanModel must implement Serializable, or
            // this cast throws.
            intent.putExtra("notification",items[position] as Serializable)
            // 400 is the request code that ActivityMain's onActivityResult gets back when the
            // detail screen finishes.
            activity.startActivityForResult(intent,400)
        }

    }


    /**
     * Each row view is looked up once per created holder; an id missing from item_notification
     * makes the non-null property fail when the holder is built.
     */
    class ViewHolder (view : View) : RecyclerView.ViewHolder(view){
        val textViewTitle: TextView = view.findViewById(R.id.textViewNotificationTitle)
        val textViewDescription: TextView = view.findViewById(R.id.textViewNotificationDesc)
        val textViewDate : TextView = view.findViewById(R.id.textViewNotificationDate)
        val imageViewNotification: ImageView = view.findViewById(R.id.imageViewNotification)
        val cardViewNotification: CardView = view.findViewById(R.id.cardViewNotification)
        val viewNotificationType: View = view.findViewById(R.id.viewNotificationType)
    }

}
