/*
 * Joins the parts with no separator; a null part adds the text "null".
 */
package text

object StringUtils {
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("") { it.toString() }
}
