package com.belrolio.cbeapp.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.belrolio.cbeapp.R

/**
 * Downloads a file from the given URL and saves it to the public Downloads directory.
 *
 * - Handles short/invalid fileName by detecting extension from the URL.
 * - Uses system download manager with proper MIME type handling.
 */
fun downloadFile(context: Context, fileUrl: String, fileName: String) {
    try {
        // Ensure fileName has extension
        val extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(fileUrl)

        // Check if fileName already has a valid extension, if not, add it from URL
        val finalFileName = run {
            // First sanitize and trim the fileName
            val cleanFileName =
                fileName.substringBefore("?")
                    .trim()
                    .toString()

            // Any dot counts as an extension, so "v1.2 notes" becomes "v1.2_notes" with nothing
            // appended.
            if (cleanFileName.contains('.')) {
                // Already has extension, just sanitize
                cleanFileName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
            } else {
                // Add extension from URL and sanitize
                val baseName =
                    cleanFileName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
                // getFileExtensionFromUrl returns an empty string, not null, when the URL has no
                // recognisable extension.
                if (extensionFromUrl.isNotEmpty()) {
                    "$baseName.$extensionFromUrl"
                } else {
                    // Try to detect extension from URL pattern
                    val detectedExtension =
                        when {
                            // Substring match anywhere in the URL, query included; the first
                            // listed type wins, and "bin" is used when none match.
                            fileUrl.contains(".png", ignoreCase = true) -> "png"
                            fileUrl.contains(".jpg", ignoreCase = true) -> "jpg"
                            fileUrl.contains(".jpeg", ignoreCase = true) -> "jpeg"
                            fileUrl.contains(".pdf", ignoreCase = true) -> "pdf"
                            fileUrl.contains(".mp4", ignoreCase = true) -> "mp4"
                            fileUrl.contains(".mp3", ignoreCase = true) -> "mp3"
                            else -> "bin"
                        }
                    "$baseName.$detectedExtension"
                }
            }
        }

        val downloadManager = context.getSystemService(DownloadManager::class.java)

        // finalFileName holds only [a-zA-Z0-9._-], so the extension parses; the when below covers
        // types the platform MIME map does not know.
        val extension = MimeTypeMap.getFileExtensionFromUrl(finalFileName)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: when (finalFileName.substringAfterLast('.').lowercase()) {
            "pdf" -> "application/pdf"
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            "jpg" -> "image/jpeg"
            "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }

        // Example: fileName "Annual Report", URL ".../doc.pdf" gives "Annual_Report.pdf" with type
        // "application/pdf".
        val request = DownloadManager.Request(Uri.parse(fileUrl))
            .setTitle(finalFileName)
            .setDescription(context.getString(R.string.desc_downloading_progress, finalFileName))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setMimeType(mimeType)

        // enqueue rejects non-http(s) URIs with IllegalArgumentException, which lands in the catch
        // below.
        val downloadId = downloadManager!!.enqueue(request)
        Toast.makeText(context, context.getString(R.string.msg_downloading_file, finalFileName), Toast.LENGTH_SHORT).show()

        // Print download details to standard output
        println("Download Info:")
        println("- Original fileName: " + fileName)
        println("- Final fileName: " + finalFileName)
        println("- URL: " + fileUrl)
        println("- MIME type: " + mimeType)
        println("- Download ID: " + downloadId)
    } catch (e: Exception) {
        // Every failure, including a null DownloadManager, ends here as a long toast; e.message
        // may be null.
        Toast.makeText(context, context.getString(R.string.msg_download_failed_error, e.message), Toast.LENGTH_LONG).show()
        e.printStackTrace()
    }
}

/**
 * Alternative download method that enqueues the file with the system download manager
 * using only a sanitized file name, and shows it in the Downloads UI.
 */
fun downloadFileWithMediaStore(context: Context, fileUrl: String, fileName: String) {
    try {
        // Sanitize filename
        val sanitizedFileName = fileName.substringBefore("?").replace(Regex("[^a-zA-Z0-9._-]"), "_")

        val downloadManager = context.getSystemService(DownloadManager::class.java)

        // No MIME type is set, so DownloadManager works it out from the server response.
        val request = DownloadManager.Request(Uri.parse(fileUrl))
            .setTitle(sanitizedFileName)
            .setDescription(context.getString(R.string.desc_downloading))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sanitizedFileName)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setVisibleInDownloadsUi(true)

        downloadManager!!.enqueue(request)

        Toast.makeText(context, context.getString(R.string.msg_download_started_file, sanitizedFileName), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.msg_download_failed_error, e.message), Toast.LENGTH_LONG).show()
    }
}
