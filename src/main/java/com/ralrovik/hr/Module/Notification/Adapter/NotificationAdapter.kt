/*
 * Binds a list of NotificationModel items to rows inflated from item_notification, one row per
 * entry. Each bind reads the item's iid to pick a background colour for the type view and an icon
 * that Glide loads into the image view. It then fills the title, sender and date, except for iid
 * 4, where colour, icon and text are all cleared. Tapping a row passes the bound item, serialized,
 * to ActivityDetailNotification, which is started for a result from the ActivityMain that must be
 * the adapter's context.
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
import com.ralrovik.hr.Module.Notification.Model.NotificationModel
import com.ralrovik.hr.Module.Notification.View.ActivityDetailNotification
import com.ralrovik.hr.R
import java.io.Serializable
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

/**
 * items is held by reference, so rows reflect the caller's ArrayList as it stands when
 * RecyclerView binds; context serves inflation and Glide, and is cast to ActivityMain on click.
 */
class NotificationAdapter (val items : ArrayList<NotificationModel>, val context: Context) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {
    /**
     * One immutable ThreeTenBP formatter is shared by every bind. The Indonesian locale supplies
     * the month abbreviation for MMM, and HH:mm:ss means created must carry time-of-day fields or
     * format throws.
     */
    var simpleDateFormat = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", Locale("id", "ID"))
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // parent only supplies layout params; attachToRoot is false because RecyclerView adds the
        // row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every label is a distinct constant, so branch order changes nothing; an iid with no
        // branch, such as 0 or 16, falls to else.
        when(items[position].iid){
            4 ->{
                // type 4 is not decorated
                holder.viewNotificationType.setBackgroundColor(Color.TRANSPARENT)
                // Clearing cancels a load still pending on this image view from an earlier bind of
                // a reused holder, so a late icon cannot land on this row.
                GlideApp.with(context).clear(holder.imageViewNotification)
            }
            11 ->{
                // Types 11 to 15 use the same colour and notif_general icon as the else branch, so
                // a row with iid 12 looks exactly like one with an unlisted iid such as 99.
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                // asBitmap decodes the drawable as a bitmap; if loading fails, Glide shows the
                // empty drawable instead.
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
            // Types 1 and 2 share one branch: a colour of their own, but the same notif_general
            // icon as 11 to 15.
            1,2 ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#fc8c28"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)
            }
            else ->{
                holder.viewNotificationType.setBackgroundColor(Color.parseColor("#77b522"))

                GlideApp.with(context)
                    .asBitmap()
                    .load(R.drawable.notif_general)
                    .error(R.drawable.empty)
                    .into(holder.imageViewNotification)
            }
        }

        // Type 4 also gets no title, sender or date, so every view in its row is cleared.
        if(items[position].iid != 4) {
            holder.textViewTitle.text = items[position].title
            holder.textViewDescription.text = items[position].createdBy
            holder.textViewDate.text = simpleDateFormat.format(items[position].created)
        } else {
            // Empty strings are assigned, not skipped, because a reused holder would otherwise
            // keep the text of the item it showed before.
            holder.textViewTitle.text = ""
            holder.textViewDescription.text = ""
            holder.textViewDate.text = ""
        }

        // Each bind replaces the previous listener; the lambda reads items at the position given
        // to this bind.
        holder.cardViewNotification.setOnClickListener {
            // The cast throws ClassCastException for any other context; an activity is needed to
            // call startActivityForResult.
            val activity = context as ActivityMain
            val intent = Intent(context, ActivityDetailNotification::class.java)
            // The whole model goes under the key notification and must implement Serializable, or
            // this cast throws.
            intent.putExtra("notification",items[position] as Serializable)
            // ActivityMain's onActivityResult receives request code 400 when the detail screen
            // finishes, which tells this return apart from its other requests.
            activity.startActivityForResult(intent,400)
        }

    }


    /**
     * Looks up the row's views once, when the holder is created, so binds reuse them; an id
     * missing from item_notification makes the non-null property throw at creation.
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
