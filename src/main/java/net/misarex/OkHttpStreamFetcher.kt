/*
 * Fetches a Glide URL asynchronously over OkHttp and delivers the response body to Glide as an
 * InputStream. loadData builds the request, stores Glide's callback and enqueues the call with
 * this object as the OkHttp callback. OkHttp then invokes onResponse or onFailure, which report to
 * the stored callback. stream and responseBody are kept so cleanup can close them, and cancel uses
 * the stored call.
 */
package net.misarex

import android.util.Log

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import util.text.newBuilderFrom

import java.io.IOException
import java.io.InputStream

/**
 * Fetcher that retrieves an [InputStream] using OkHttp.
 */
open class OkHttpStreamFetcher(
        val callFactory: Call.Factory,
        val glideUrl: GlideUrl
) : DataFetcher<InputStream>, Callback {

    var stream: InputStream? = null
    var responseBody: ResponseBody? = null
    var callback: DataFetcher.DataCallback<in InputStream>? = null
    /**
     * Volatile so that a call assigned in loadData is visible to cancel when cancel runs on
     * another thread.
     */
    @Volatile
    var call: Call? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val requestBuilder = Request.Builder()

        val urlStr = glideUrl.toStringUrl()
        // Map websocket schemes onto their http/https equivalents.
        val parsedUrl = when {
            urlStr.startsWith("ws:", true) -> newBuilderFrom("http:").append(urlStr.substring(3)).toString()
            urlStr.startsWith("wss:", true) -> newBuilderFrom("https:").append(urlStr.substring(4)).toString()
            else -> urlStr
        }

        // toHttpUrl throws IllegalArgumentException for text that is not a valid http or https
        // URL.
        requestBuilder.url(parsedUrl.toHttpUrl())

        val headers = glideUrl.headers
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }
        val request = requestBuilder.build()
        // Stored before enqueue so the OkHttp callbacks can find it.
        this.callback = callback
        call = callFactory.newCall(request)
        call!!.enqueue(this)
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // Ignored
        }
        responseBody?.close()
        callback = null
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun onFailure(call: Call, e: IOException) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e)
        }
        callback!!.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {
        responseBody = response.body
        if (response.isSuccessful) {
            val body = responseBody ?: throw NullPointerException("Argument must not be null")
            val contentLength = body.contentLength()
            // The body is wrapped with its declared length and kept in stream so cleanup can close
            // it.
            stream = ContentLengthInputStream.obtain(responseBody!!.source().inputStream(), contentLength).also {
                callback!!.onDataReady(it)
            }
        } else {
            // A non-2xx status is reported as a failure carrying the status message and code.
            callback!!.onLoadFailed(HttpException(response.message, response.code))
        }
    }
}
