package app.util

object StringUtils {
    /** The parts one after the other; a null part adds nothing. */
    @JvmStatic
    fun join(vararg parts: String?): String = parts.joinToString("") { it ?: "" }

    /** The file name for [name] with [extension], which starts with its dot (".mp4"). */
    @JvmStatic
    fun withExtension(name: String, extension: String): String = name + extension
}
