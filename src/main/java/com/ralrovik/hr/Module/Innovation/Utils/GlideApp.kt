package com.ralrovik.hr.Module.Innovation.Utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module, with Glide's default options.
 */
@GlideModule
class HrAppGlideModule : AppGlideModule()

/**
 * The app's entry to Glide, as Glide's generated API names it: with() hands back Glide's request
 * manager for the context.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
