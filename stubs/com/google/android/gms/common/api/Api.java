// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): signs in as the user that
// system property google.user names; with none set the sign-in ends cancelled (status 12501);
// property google.status forces another status code (e.g. 8, INTERNAL_ERROR).
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with. */
public final class Api {
}
