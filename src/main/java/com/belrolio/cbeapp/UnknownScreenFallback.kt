/*
 * Throws IllegalStateException naming whatever value it is invoked with.
 */
package com.belrolio.cbeapp

internal object UnknownScreenFallback : (Any) -> Nothing {
    override fun invoke(it: Any): Nothing = error("Unknown screen $it")
}
