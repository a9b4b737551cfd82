package com.sollezo.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner, Observer { it?.let(observer) })

fun Date.isSameDay(other: Date): Boolean =
    SimpleDateFormat("yyyyMMdd").let { it.format(this) == it.format(other) }

/**
 * GETs [url] on OkHttp's threads and hands [onBody] the body of a 2xx response, or null when the
 * request fails or the status is not 2xx.
 */
fun OkHttpClient.get(url: String, onBody: (String?) -> Unit) =
    newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = onBody(null)

        override fun onResponse(call: Call, response: Response) =
            response.use { onBody(if (it.isSuccessful) it.body()!!.string() else null) }
    })
