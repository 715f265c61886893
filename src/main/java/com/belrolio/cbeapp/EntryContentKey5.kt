package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Delegates straight to defaultContentKey, adding no transformation or state of its own.
 */
internal object EntryContentKey5 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
