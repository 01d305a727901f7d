// Stand-in for PRDownloader (com.downloader), not served by any registry: download(url, dir,
// name).build().start(listener) fetches the URL with HttpURLConnection on a background thread into
// dir/name and calls the listener on the main thread.
package com.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object PRDownloader {
    internal val executor = Executors.newCachedThreadPool { r -> Thread(r, "prdownloader").apply { isDaemon = true } }
    internal val ids = AtomicInteger()

    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context?) {
        this.context = context?.applicationContext ?: context
    }

    @JvmStatic
    fun download(url: String?, dirPath: String?, fileName: String?): DownloadRequestBuilder =
        DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder(private val url: String?, private val dirPath: String?, private val fileName: String?) {
    fun build(): DownloadRequest = DownloadRequest(url, dirPath, fileName)
}

class DownloadRequest(val url: String?, val dirPath: String?, val fileName: String?) {
    val downloadId: Int = PRDownloader.ids.incrementAndGet()

    /** Starts the download; returns its id. */
    fun start(listener: OnDownloadListener?): Int {
        PRDownloader.executor.execute {
            val error = try {
                fetch()
            } catch (e: IOException) {
                Error(isServerError = false, isConnectionError = true, connectionException = e)
            } catch (e: RuntimeException) {
                Error(isServerError = false, isConnectionError = true, connectionException = e)
            }
            Handler(Looper.getMainLooper()).post {
                if (error == null) listener?.onDownloadComplete() else listener?.onError(error)
            }
        }
        return downloadId
    }

    /** Writes the body to dirPath/fileName; returns null when done, or the server's error. */
    private fun fetch(): Error? {
        requireNotNull(url) { "url is null" }
        val dir = File(requireNotNull(dirPath) { "dirPath is null" })
        val target = File(dir, requireNotNull(fileName) { "fileName is null" })
        var location = URL(url)
        var redirects = 0
        while (true) {
            val connection = location.openConnection() as HttpURLConnection
            connection.connectTimeout = 20_000
            connection.readTimeout = 20_000
            connection.instanceFollowRedirects = false
            try {
                val code = connection.responseCode
                if (code in 300..399 && connection.getHeaderField("Location") != null && redirects++ < 10) {
                    location = URL(location, connection.getHeaderField("Location"))
                    continue
                }
                if (code !in 200..299) {
                    val message = connection.errorStream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: connection.responseMessage
                    return Error(isServerError = true, isConnectionError = false, responseCode = code, serverErrorMessage = message)
                }
                if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
                val partial = File(dir, "$fileName.part")
                connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
                if (target.exists()) target.delete()
                if (!partial.renameTo(target)) throw IOException("Cannot write $target")
                return null
            } finally {
                connection.disconnect()
            }
        }
    }
}
