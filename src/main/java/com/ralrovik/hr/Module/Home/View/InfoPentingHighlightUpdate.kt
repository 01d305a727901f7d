package com.ralrovik.hr.Module.Home.View

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.InfoPenting.Adapter.HighlightHomeAdapter
import com.ralrovik.hr.Module.InfoPenting.Model.InfoPentingModel
import com.ralrovik.hr.R
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * UI-thread half of InfoPentingLoader. The element must be null or an ArrayList of InfoPentingModel;
 * any other value throws ClassCastException here.
 */
class InfoPentingHighlightUpdate(private val loader: InfoPentingLoader) : (FragmentHome) -> Unit {

    /**
     * Whatever the list holds, the loading shimmer ends up GONE.
     */
    override fun invoke(it: FragmentHome) {
        // Jika list of highlight tidak null
        if (loader.listOfHighlight.element as ArrayList<InfoPentingModel>? != null)
        {
            // A null list and an empty list both end on the placeholder. Only a non-empty list
            // replaces it.
            if ((loader.listOfHighlight.element as ArrayList<InfoPentingModel>?)!!.size > 0)
            {
                // Menampilkan list of highlight
                loader.view.findViewById<RecyclerView>(R.id.recyclerViewHighlight).visibility = View.VISIBLE

                // Menyembunyikan layout placeholder
                loader.view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility = View.INVISIBLE

                // Mengatur recyclerViewHighlight
                val linearLayoutManager = LinearLayoutManager(loader.fragment.context, LinearLayoutManager.HORIZONTAL, false)
                // A new horizontal layout manager and adapter are set on every run, replacing any
                // earlier ones.
                loader.view.findViewById<RecyclerView>(R.id.recyclerViewHighlight).layoutManager = linearLayoutManager
                loader.view.findViewById<RecyclerView>(R.id.recyclerViewHighlight).adapter = HighlightHomeAdapter((loader.listOfHighlight.element as ArrayList<InfoPentingModel>?)!!, loader.view.context, loader.fragment.activity as ActivityMain)
            }
            // Selain itu
            else
            {
                // Menampilkan layout placeholder
                loader.view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility = View.VISIBLE
            }
        }
        // Jika list of highlight null
        else
        {
            // Menampilkan layout placeholder
            loader.view.findViewById<RelativeLayout>(R.id.relativeLayoutPlaceholderInfoPenting).visibility = View.VISIBLE
        }

        // Menyembunyikan placeholder loading
        loader.view.findViewById<ShimmerFrameLayout>(R.id.shimmerLoadingProgressInfoPenting).visibility = View.GONE
    }

}
