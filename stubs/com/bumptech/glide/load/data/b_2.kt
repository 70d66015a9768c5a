// Stand-in for a consent SDK internal (not served) that TaskRunner names here: a value holder.
package com.bumptech.glide.load.data

@Suppress("ClassName")
class b_2(val value: Any?)
