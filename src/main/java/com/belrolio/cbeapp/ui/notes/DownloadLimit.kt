/*
 * Wraps one integer limit in its own data class with value equality.
 */
package com.belrolio.cbeapp.ui.notes

data class DownloadLimit(val limit: Int)
