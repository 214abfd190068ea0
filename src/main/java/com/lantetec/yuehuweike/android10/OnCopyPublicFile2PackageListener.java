/*
 * Single-method callback that hands the implementer one untyped Object result.
 */
package com.lantetec.yuehuweike.android10;

public interface OnCopyPublicFile2PackageListener {

    void onCopyPublicFile2Package(Object o);
}
