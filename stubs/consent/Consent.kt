// Stand-ins for the consent SDK's internals (UMP, not served) that TaskRunner's default kind and
// kind 16 name: only the called members. Action is the handler interface kind 16 calls.
package consent

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

interface Action {
    fun executor(): Executor
    /** True when this handler handled [action]. */
    fun handle(action: String, args: JSONObject): Boolean
}

class Container {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: Any? = null
    @JvmField var seventh: Any? = null
}

class FormCache {
    @JvmField val resourcesRef = AtomicReference<FormResources?>()
    @JvmField var factoryProvider: LazyValue? = null
    @JvmField var form: Any? = null
}

class FormFactory(@JvmField val component: Container)
class FormResources
class FormSettings
class FormInstance { @JvmField var cached = false }
class IndexedProvider(source: Any?, index: Int)

class LazyValue(private val value: Any?) {
    fun provide() = value
    companion object { @JvmStatic fun of(value: Any?) = LazyValue(value) }
}

object UiHandler { @JvmField val main = Handler(Looper.getMainLooper()) }
