package com.belrolio.cbeapp

/**
 * The content key that navigation3 gives an entry by default (its own is internal): the key's
 * toString, so equal keys share saved state.
 */
fun defaultContentKey(key: Any): Any = key.toString()
