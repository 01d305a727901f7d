/*
 * Builds editable review rows for a survey screen: a row number, SRN number, date, description, a
 * check toggle and a comment field for each ReviewSubClass. Toggles and edits are written straight
 * back into the list items, so the list itself holds the state the host reads. Each toggle also
 * calls ActivitySurveyTicket.getReviewSelected so the host can react to the current selection.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ralrovik.hr.Module.TicketByUser.Model.ReviewSubClass
import com.ralrovik.hr.Module.TicketByUser.View.ActivitySurveyTicket
import com.ralrovik.hr.R

import java.util.ArrayList

class TicketReviewAdapter(context: Context, listOfReview: ArrayList<ReviewSubClass>) : BaseAdapter() {
    var listOfReview: ArrayList<ReviewSubClass> = listOfReview
    var context: Context? = context
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val review = listOfReview[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_review, null)

        var nomor = view.findViewById<TextView>(R.id.textViewNomor)
        var noSrn = view.findViewById<TextView>(R.id.textViewNoSRN)
        var date = view.findViewById<TextView>(R.id.textViewDateSurvey)
        var problem = view.findViewById<TextView>(R.id.textViewProblemDescription)
        var komentar = view.findViewById<EditText>(R.id.editTextKomentar)
        var imageViewSelected = view.findViewById<ImageView>(R.id.imageViewSelected)
        // Numbering is 1-based: position 0 shows "1".
        nomor.text = (position+1).toString()
        noSrn.text = review.SRNNo
        date.text = review.ticketDate
        problem.text = review.description
        // Any value other than true, including null, shows the unchecked icon and is stored as
        // false, so IsSelected is never null once the row has been displayed.
        if (review.IsSelected == true) {
            imageViewSelected.setImageResource(R.drawable.check)
            review.IsSelected =true
        }else{
            imageViewSelected.setImageResource(R.drawable.uncheck)
            review.IsSelected = false
        }
        // The icon and the flag flip together, then the host is notified. The host must be an
        // ActivitySurveyTicket, or the cast throws on tap.
        imageViewSelected.setOnClickListener(){
            if (review.IsSelected == true) {
                imageViewSelected.setImageResource(R.drawable.uncheck)
                review.IsSelected =false
            }else{
                imageViewSelected.setImageResource(R.drawable.check)
                review.IsSelected = true
            }

            var context = context as ActivitySurveyTicket
            context.getReviewSelected()
        }

        // A stored comment equal to the text "null" is not shown, so the field stays empty.
        if (review.reviewComment != "null") komentar.setText(review.reviewComment)
        // The watcher is attached after the initial setText, so filling the field from the model
        // does not itself fire a write-back.
        komentar.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit is copied into reviewComment. The field is filled from reviewComment
            // when the row is built.
            override fun afterTextChanged(s: Editable?) {
                review.reviewComment = komentar.text.toString()
            }

        })
        return view
    }

    override fun getItem(position: Int): Any {
        return listOfReview[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfReview.size
    }
}
