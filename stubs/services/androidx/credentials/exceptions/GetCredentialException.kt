// Stand-in for androidx.credentials' exceptions (see androidx/credentials/CredentialManager.kt).
package androidx.credentials.exceptions

/**
 * Unlike androidx's, this carries no type string.
 */
abstract class GetCredentialException(message: String?) : Exception(message)

class NoCredentialException(message: String?) : GetCredentialException(message)

class GetCredentialCancellationException(message: String?) : GetCredentialException(message)
