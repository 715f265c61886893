package com.belrolio.cbeapp.data.model

/**
 * An alumni directory entry is a peer profile with its alumni fields filled in.
 */
typealias AlumniProfile = PeerProfile
