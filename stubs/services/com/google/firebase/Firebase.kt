// Stand-in for Firebase (com.google.firebase), which can't run here: the entry point that the `auth` extension hangs on.
package com.google.firebase

object Firebase
