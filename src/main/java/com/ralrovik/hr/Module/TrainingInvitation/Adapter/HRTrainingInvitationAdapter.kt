/*
 * Binds a list of HR training invitations to rows that show title, invitation kind, subject label
 * with a colour, event date and an attendance badge. Each row has a button that opens the detail
 * screen for that invitation and waits for its result. The adapter assumes its context is an
 * ActivityHRTrainingInvitation and that every model can be sent as a Serializable extra.
 */
package com.ralrovik.hr.Module.TrainingInvitation.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView
import com.ralrovik.hr.Module.TrainingInvitation.Model.HRTrainingModel
import com.ralrovik.hr.Module.TrainingInvitation.View.ActivityDetailHRTrainingInvitation
import com.ralrovik.hr.Module.TrainingInvitation.View.ActivityHRTrainingInvitation
import com.ralrovik.hr.R
import java.io.Serializable
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

class HRTrainingInvitationAdapter(context: Context, listOfInvitation: ArrayList<HRTrainingModel>) : BaseAdapter() {

    var listOfInvitation = listOfInvitation
    /**
     * Formats dates with a two-digit day, the full month name in the Indonesian locale and a
     * four-digit year.
     */
    var dateFormat = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale("id", "ID"))
    /**
     * Nullable, but getView dereferences it with !!, so it must stay set while rows are drawn.
     */
    var context: Context? = context

    override fun getItem(position: Int): Any {
        return listOfInvitation[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfInvitation.size
    }

    @SuppressLint("ResourceAsColor")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val training = listOfInvitation[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row is inflated on every call; convertView is never reused, so no view holds state
        // from an earlier position.
        val view = inflater.inflate(R.layout.item_hr_training, null)
        val textTitle = view.findViewById(R.id.textViewTitle) as TextView
        val textType = view.findViewById(R.id.textViewInvitation) as TextView
        val textFikt = view.findViewById(R.id.textViewFikt) as TextView
        val textSubject = view.findViewById(R.id.textViewSubject) as TextView
        val buttonLihat = view.findViewById(R.id.buttonLihat) as ImageButton
        val textViewStatus = view.findViewById(R.id.textViewStatus) as TextView
        val relativeLayType = view.findViewById<View>(R.id.relativeLayoutTypeInvitation)


        textTitle.text = training.VTITLE
        // Only 1 counts as FIKT; 0, 2 or any other value shows "Non FIKT".
        if (training.IINVTYPE == 1) {
            textFikt.text = "FIKT"
        } else {
            textFikt.text = "Non FIKT"
        }
        // Subject 1 is orange Sharing and 2 is green Sosialisasi; any other value, 0 included,
        // falls to blue Training. Each branch tints the strip and the button with the same colour.
        if (training.ISUBJECT == 1) {
            textType.text = "Sharing"
            relativeLayType.setBackgroundColor(Color.parseColor("#ff880a"))
            buttonLihat.setColorFilter(Color.parseColor("#ff880a"))
        } else if (training.ISUBJECT == 2) {
            textType.text = "Sosialisasi"
            relativeLayType.setBackgroundColor(Color.parseColor("#02e05e"))
            buttonLihat.setColorFilter(Color.parseColor("#02e05e"))
        } else {
            textType.text = "Training"
            relativeLayType.setBackgroundColor(Color.parseColor("#16b3fc"))
            buttonLihat.setColorFilter(Color.parseColor("#16b3fc"))
        }
        // DEVENT must be a temporal value that carries day, month and year, or the formatter
        // throws when the row is drawn.
        textSubject.text = dateFormat.format(training.DEVENT)
        // The nullable flag has three states: true shows the "Hadir" approve badge, false shows
        // the "Tolak" reject badge, and null hides the badge.
        if (training.BISATTEND != null) {
            if (training.BISATTEND!!) {
                textViewStatus.visibility = View.VISIBLE
                textViewStatus.text = "Hadir"
                textViewStatus.setBackgroundResource(R.drawable.custom_button_approve_rounded)
            } else {
                textViewStatus.visibility = View.VISIBLE
                textViewStatus.text = "Tolak"
                textViewStatus.setBackgroundResource(R.drawable.custom_button_reject_rounded)
            }
        } else {
            textViewStatus.visibility = View.GONE
        }
        buttonLihat.setOnClickListener {
            // This throws ClassCastException if the adapter was built with any other kind of
            // context.
            val act = context as ActivityHRTrainingInvitation
            val intent = Intent(act, ActivityDetailHRTrainingInvitation::class.java)
            // The item is read again from the list when the button is clicked, and the model must
            // implement Serializable or this cast fails.
            intent.putExtra("training", listOfInvitation[position] as Serializable)
            // TAG_RESULT_DETAIL from the host activity is the request code, so the host can tell
            // that the result came back from this detail screen.
            act.startActivityForResult(intent, act.TAG_RESULT_DETAIL)
        }
        return view
    }

}
