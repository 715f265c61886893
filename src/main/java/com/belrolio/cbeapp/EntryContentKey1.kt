package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Forwards to defaultContentKey; a stateless object, so one instance serves every call.
 */
internal object EntryContentKey1 : (Any) -> Any {
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
