// Stand-ins for the ads SDK's internal logging and request info (not served).
package com.google.android.gms.ads.internal.util.client

object zzm { @JvmStatic fun zzj(message: String?) {} }
class zzr
