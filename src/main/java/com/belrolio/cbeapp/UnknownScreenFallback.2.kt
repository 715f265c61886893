package com.belrolio.cbeapp

/**
 * Never returns: a key with no registered screen throws IllegalStateException naming it.
 */
object UnknownScreenFallback : (Any) -> Nothing {
    override fun invoke(unknownKey: Any): Nothing {
        error("Unknown screen $unknownKey")
    }
}
