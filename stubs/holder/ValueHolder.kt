// Stand-in for an ads SDK internal (not served): a value holder named by TaskRunner kind 13.
package holder

class ValueHolder { @JvmField var value: Any? = null }
