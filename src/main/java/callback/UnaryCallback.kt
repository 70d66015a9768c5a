package callback

/** Takes one value; called as `callback(value)`. */
fun interface UnaryCallback {
    operator fun invoke(value: Any?)
}
