/*
 * Callbacks DonaLoadUtils invokes on the UI thread for download success, progress and errors.
 */
package com.lantetec.yuehuweike.listener

interface DownloadListeners {
    fun downlaodSuccess()
    fun chenggePrgress(progress:Int)
    fun onError(exception:Throwable)
}
