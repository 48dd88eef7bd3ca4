/*
 * Loads images over the shared OkHttp client: fetch downloads and decodes on the calling thread,
 * while into runs it on a new thread and sets the bitmap on the view's thread.
 */
package com.tencent.wegame.framework.common.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.tencent.wegame.core.CoreRetrofits
import okhttp3.Request
import kotlin.concurrent.thread

class ImageLoader private constructor() {
    private var url: String? = null

    fun load(url: String) = apply { this.url = url }

    fun into(view: ImageView) {
        // Copies url so a later load call cannot change this request.
        val url = url
        thread { fetch(url)?.let { bitmap -> view.post { view.setImageBitmap(bitmap) } } }
    }

    companion object {
        fun with(context: Context) = ImageLoader()

        fun fetch(url: String?): Bitmap? = try {
            CoreRetrofits.client.newCall(Request.Builder().url(url!!).build()).execute().use {
                if (it.isSuccessful) BitmapFactory.decodeStream(it.body!!.byteStream()) else null
            }
        } catch (e: Exception) {
            // Errors, including a null url, give null.
            null
        }
    }
}
