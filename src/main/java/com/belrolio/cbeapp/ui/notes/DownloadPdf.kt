/*
 * Streams a URL into a new, uniquely named temp PDF under the activity's cache directory and
 * returns that file.
 */
package com.belrolio.cbeapp.ui.notes

import android.app.Activity
import java.io.File
import java.net.URL

suspend fun Activity.downloadPdf(url: String): File {
    val file = File.createTempFile("summary_", ".pdf", cacheDir)
    try {
        URL(url).openStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        // A failed read leaves no partial file behind.
        file.delete()
        // The exception is rethrown after cleanup, so callers still see the failure.
        throw e
    }
    return file
}
