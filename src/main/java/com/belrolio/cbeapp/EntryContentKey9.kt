package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Passes every key to defaultContentKey unchanged; holds no state between calls.
 */
internal object EntryContentKey9 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
