package com.belrolio.cbeapp

import androidx.navigation3.runtime.defaultContentKey

/**
 * Delegates straight to defaultContentKey, adding no transformation or state of its own.
 */
internal object EntryContentKey5 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
