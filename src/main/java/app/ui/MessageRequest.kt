package app.ui

/** A consent message request; [onReady] runs on the main thread once the request is answered. */
class MessageRequest(@JvmField val onReady: Runnable)
