package com.lantetec.yuehuweike.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object Uri2PathUtilNew {

    /**
     * The file path behind a picked Uri: a file Uri's own path; for a content Uri its _data column,
     * else a copy in the cache dir under the document's name. Null when it cannot be read.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // A file Uri already carries its path. Any scheme other than file or content gives null.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        var name = "file"
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val data = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // The _data path is used only when it can be read. Otherwise the content is
                    // copied instead.
                    if (data >= 0 && c.getString(data) != null && File(c.getString(data)).canRead()) return c.getString(data)
                    val display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // .name drops any directory part of the display name, so the copy lands
                    // directly in cacheDir.
                    if (display >= 0 && c.getString(display) != null) name = File(c.getString(display)).name
                }
            }
            // A later pick with the same name overwrites this copy. With no display name the copy
            // is called "file".
            val file = File(context.cacheDir, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> file.outputStream().use { i.copyTo(it) } }
            return file.path
        } catch (e: Exception) {
            return null
        }
    }
}
