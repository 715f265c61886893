package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.UserProfile

/**
 * The get_user_profile.php reply: a status and the profile.
 */
internal data class ProfileApiResponse(val status: String, val data: UserProfile)
