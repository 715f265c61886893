package com.belrolio.cbeapp

// Returns the fixed metadata of a navigation entry, whatever its key.
class AppRootNavHostEntryMetadata60(private val metadata: Map<*,*>) : (Any?)->Map<*,*> {
    /**
     * The stored reference itself is returned, so every call yields one instance.
     */
    override fun invoke(it: Any?): Map<*,*> = metadata
}
