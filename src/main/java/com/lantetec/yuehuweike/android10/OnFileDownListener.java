/*
 * Callback pair reporting a status with progress counters, or a Throwable on failure.
 */
package com.lantetec.yuehuweike.android10;

public interface OnFileDownListener {

    void onFileDownStatus(int status, Object o, int progress, long total, long currentProgress);

    void onFileDownError(Throwable ex);
}
