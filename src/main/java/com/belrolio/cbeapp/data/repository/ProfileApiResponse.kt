package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.UserProfile

/**
 * Private to this file, so no other file can use it.
 */
internal data class ProfileApiResponse(val status: String, val data: UserProfile)
