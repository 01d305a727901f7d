// Stand-in for PRDownloader's listener (com.downloader), not served by any registry. A Java
// interface: callers override onError with both Error and Error?.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
