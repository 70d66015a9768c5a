// Stand-in for a consent SDK internal (not served) that TaskRunner names here: the form slot.
package com.bumptech.glide.load.engine.cache

import consent.FormInstance

@Suppress("ClassName", "UNUSED_PARAMETER")
class b_2(kind: Int, flag: Boolean) {
    @JvmField var i: Any? = null
    fun zza(): Any = FormInstance()
}
