/*
 * Fetches an API key and a model name from the server for one user id and keeps them in memory on
 * the instance. fetchConfig runs the HTTP GET on the IO dispatcher and fills the two fields. The
 * getters return null until a fetch has filled them. Failures are only logged, so callers can spot
 * them only through null getter results.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.utils.Config
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "ConfigRepository"

class ConfigRepository {

    // Internal variables to store the fetched config
    private var apiKey: String? = null
    /**
     * If only one of the two fields was parsed, the next fetchConfig call requests both again and
     * may overwrite the one already set.
     */
    private var modelName: String? = null

    // Public getters
    fun getApiKey(): String? = apiKey
    fun getModelName(): String? = modelName

    // Main function to fetch the config from the server
    suspend fun fetchConfig(firebaseUid: String) {
        // Don't fetch if we already have the data
        if (apiKey != null && modelName != null) {
            return
        }

        withContext(Dispatchers.IO) { // Run network operations on a background thread
            var urlConnection: HttpURLConnection? = null
            try {
                // The uid is URL-encoded so characters such as spaces or ampersands cannot break
                // the query string.
                val url = URL("${Config.config.baseUrl}/api/get_mobile_config.php?firebase_uid=" + URLEncoder.encode(firebaseUid, "UTF-8"))
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.setRequestProperty("User-Agent", "Campus-Hub-Android-App")
                urlConnection.connect()

                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val reader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    // use closes the reader once the whole body has been read into one string.
                    val response = reader.use { it.readText() }

                    // Parse the JSON response
                    val json = JSONObject(response)
                    if (json.optString("status") == "success") {
                        val dataObject = json.optJSONObject("data")
                        if (dataObject != null) {
                            // With a null fallback, a key missing from data leaves the field null
                            // rather than an empty string, which keeps the cache check at the top
                            // meaningful.
                            apiKey = dataObject.optString("apiKey", null)
                            modelName = dataObject.optString("modelName", null)
                        } else {
                            Log.e(TAG, "'data' object not found in JSON response.")
                        }
                    } else {
                        Log.e(TAG, "Server returned error status: ${json.optString("message")}")
                    }

                    // Log success or failure of parsing
                    if (apiKey != null) Log.i(TAG, "Successfully parsed API Key.") else Log.e(TAG, "API Key not found in JSON response.")
                    if (modelName != null) Log.i(TAG, "Successfully parsed Model Name.") else Log.e(TAG, "Model Name not found in JSON response.")

                } else {
                    // A non-200 reply only logs; both fields keep whatever values they held
                    // before.
                    Log.e(TAG, "HTTP Error: $responseCode ${urlConnection.responseMessage}")
                }
            } catch (e: Exception) {
                // Network and JSON parsing errors are caught here, so fetchConfig returns normally
                // and the caller sees nothing but unchanged fields.
                Log.e(TAG, "Failed to fetch or parse config: ${e.message}", e)
            } finally {
                // Runs on every path, including when connect or reading throws.
                urlConnection?.disconnect()
            }
        }
    }
}
