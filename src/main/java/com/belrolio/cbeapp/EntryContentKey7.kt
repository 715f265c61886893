package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Wraps defaultContentKey as a function object; the key is returned as computed.
 */
internal object EntryContentKey7 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
