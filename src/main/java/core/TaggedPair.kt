package core

/** Two values and a tag that tells what they are. */
class TaggedPair(@JvmField val first: Any?, @JvmField val tag: Int, @JvmField val second: Any?)
