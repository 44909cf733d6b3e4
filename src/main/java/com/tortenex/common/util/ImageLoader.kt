package com.tortenex.common.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Images from the network into views, with Glide's memory and disk caches.
 */
object ImageLoader {
    @JvmField
    val instance: ImageLoader = this

    /** Shows the image at [url]; [placeholder] (a drawable, or -1 for none) until it arrives or when it fails. */
    fun display(context: Context, url: String?, view: ImageView, placeholder: Int) {
        val options = if (placeholder == -1) RequestOptions() else RequestOptions().placeholder(placeholder).error(placeholder)
        Glide.with(context).load(url).apply(options).into(view)
    }

    /** The same as [display]. */
    fun load(context: Context, url: String?, view: ImageView, placeholder: Int) = display(context, url, view, placeholder)

    fun loadImage(context: Context, url: String?, view: ImageView) = display(context, url, view, -1)

    fun getCacheDir(context: Context): File = Glide.getPhotoCacheDir(context)!!

    /** Empties the memory cache now and the disk cache on a worker thread, as Glide requires. */
    fun clearCache(context: Context) {
        val glide = Glide.get(context)
        glide.clearMemory()
        Thread { glide.clearDiskCache() }.start()
    }
}
