// Stand-in for Google Places' entry point (com.google.android.libraries.places.api.Places), not
// served in a version that still has the autocomplete fragment: keeps the API key given at start.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null
}
