// Stand-in for Google Play services' client, which is not served here. Nobody signs in with it.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
