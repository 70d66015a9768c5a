package app.task

/** Work whose value [TaskRunner] kind 0 posts to a [ResultCallback]. */
fun interface ResultCallable {
    @Throws(Exception::class)
    fun call(): Any?
}

/** Gets the value of a [ResultCallable], or null when the call failed. */
fun interface ResultCallback {
    fun onResult(result: Any?)
}
