package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

/** Loads the emoji font named by [request]; MultiTaskRunnable kind 13 reports the outcome to [callback]. */
class FontMetadataLoader(
    @JvmField val context: Context,
    private val request: FontRequest,
    @JvmField var callback: EmojiCompat.MetadataRepoLoaderCallback?
) {
    @JvmField val lock = Any()

    /** The first font the provider returns; a refused request throws. */
    fun retrieveFontInfo(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK)
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    /** Ends the load: nothing more is reported. */
    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
