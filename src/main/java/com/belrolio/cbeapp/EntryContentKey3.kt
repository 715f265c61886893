package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Same delegation to defaultContentKey; no state, so sharing this object is harmless.
 */
internal object EntryContentKey3 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
