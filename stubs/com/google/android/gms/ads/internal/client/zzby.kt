// Stand-in for the ads SDK's internal binding (not served); no members are called.
package com.google.android.gms.ads.internal.client

class zzby
