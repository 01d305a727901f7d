// Stand-in for PRDownloader's error (com.downloader.Error), not served by any registry: why a
// download failed, an HTTP status from the server or an I/O failure.
package com.downloader

class Error(
    val isServerError: Boolean,
    val isConnectionError: Boolean,
    val responseCode: Int = 0,
    val serverErrorMessage: String? = null,
    val connectionException: Throwable? = null
) {
    override fun toString(): String = when {
        isServerError -> "Server error $responseCode ${serverErrorMessage ?: ""}".trim()
        else -> "Connection error: $connectionException"
    }
}
