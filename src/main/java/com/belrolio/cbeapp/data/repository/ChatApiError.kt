/*
 * Defines an exception type that carries only a message string.
 */
package com.belrolio.cbeapp.data.repository

class ChatApiError(message: String) : Exception(message)
