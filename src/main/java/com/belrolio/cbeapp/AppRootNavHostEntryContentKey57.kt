package com.belrolio.cbeapp

import com.belrolio.cbeapp.defaultContentKey

// Derives a navigation entry's content key from its key.
object AppRootNavHostEntryContentKey57 : (Any)->Any {
    /**
     * Takes a non-null key and leaves the mapping to the library default.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
