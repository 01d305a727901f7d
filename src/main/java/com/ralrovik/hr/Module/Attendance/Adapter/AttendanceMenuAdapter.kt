/*
 * Fills attendance menu cards from a list of AttendanceMenuModel, setting each card's title and
 * background image from the model at its position. It inflates resource only when no recycled view
 * is passed in. A null objects list throws in the constructor through the !!.
 */
package com.ralrovik.hr.Module.Attendance.Adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ralrovik.hr.Module.Attendance.Model.AttendanceMenuModel
import com.ralrovik.hr.R

class AttendanceMenuAdapter(context: Context, val resource: Int, val objects: ArrayList<AttendanceMenuModel>?): ArrayAdapter<AttendanceMenuModel>(context, resource, objects!!) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null){
            // The cast to Activity means the adapter must be built with an Activity, not an
            // application context.
            val layoutInflater = (context as Activity).layoutInflater
            view = layoutInflater.inflate(resource, parent, false)
        }

        val singleModel: AttendanceMenuModel = objects!![position]

        val textViewTitle: TextView = view!!.findViewById(R.id.textViewTitle)
        textViewTitle.setText(singleModel.title)

        val imageViewImgCard: ImageView = view.findViewById(R.id.imageViewBackground)
        // image is used as a drawable resource id, and the !! throws if it is null.
        imageViewImgCard.setImageResource(singleModel.image!!)

        return view
    }
}
