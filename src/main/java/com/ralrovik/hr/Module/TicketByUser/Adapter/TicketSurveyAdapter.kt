/*
 * Shows survey options as rows with a title and an image, and highlights rows whose isSelected is
 * true with a fixed background color and white text. Each row is inflated anew, so unselected rows
 * keep the layout's default look without any reset.
 */
package com.ralrovik.hr.Module.TicketByUser.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralrovik.hr.Module.TicketByUser.Model.SurveyModel
import com.ralrovik.hr.R

import java.util.ArrayList

class TicketSurveyAdapter(context: Context, listOfSurvey: ArrayList<SurveyModel>) : BaseAdapter() {
    var listOfSurvey: ArrayList<SurveyModel> = listOfSurvey
    var context: Context? = context
    override fun getItem(position: Int): Any {
        return listOfSurvey[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return listOfSurvey.size
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val survey = listOfSurvey[position]
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_survey, null)

        var textViewSurvey = view.findViewById<TextView>(R.id.textViewSurvey)
        var imageViewSurvey = view.findViewById<ImageView>(R.id.imageViewSurvey)
        var linearLayoutSelected = view.findViewById<LinearLayout>(R.id.linearLayoutSelected)

        textViewSurvey.text = survey.title
        // image must hold a drawable resource id. The !! throws when it is null.
        imageViewSurvey.setImageResource(survey.image!!)
        // Only true highlights a row. False and null both leave the layout defaults, because there
        // is no else branch and the row is freshly inflated.
        if (survey.isSelected == true) {
            linearLayoutSelected.setBackgroundColor(Color.parseColor("#16b3fc"))
            textViewSurvey.setTextColor(Color.WHITE)
        }
        return view
    }
}
