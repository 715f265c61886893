package com.belrolio.cbeapp

/**
 * Returns the same metadata map for every key and ignores the argument.
 */
class EntryMetadataProvider14(private val metadata: Map<String, Any>) : (Any) -> Map<String, Any> {
    override fun invoke(it: Any): Map<String, Any> {
        return metadata
    }
}
