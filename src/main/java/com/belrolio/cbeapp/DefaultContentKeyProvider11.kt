package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

/**
 * Gives each entry the navigation3 default content key for its key.
 */
object DefaultContentKeyProvider11 : (Any) -> Any {
    override fun invoke(it: Any): Any {
        return defaultContentKey(it)
    }
}
