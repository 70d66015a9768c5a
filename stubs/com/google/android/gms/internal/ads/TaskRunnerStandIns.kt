// Stand-ins for the ads and consent SDKs' internal classes (not served) that TaskRunner's and
// MultiTaskRunnable's merged kinds name: only the called members, doing nothing, except ik,
// which asks a consent Action to handle an action (TaskRunner kind 16).
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.google.android.gms.internal.ads

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.webkit.ValueCallback
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.internal.util.client.zzr
import consent.Action
import future.PendingResult
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ik(val handler: Action, val action: String, val args: JSONObject, val kind: Int) : Callable<Boolean> {
    override fun call(): Boolean = handler.handle(action, args)
}

class v_2 {
    @JvmField var b: v_2? = null
    @JvmField var h: v_2? = null
    @JvmField var x: v_2? = null
    fun j() = UH()
    fun d(event: UH?, code: Int, task: Any?) {}
}
object Mr { @JvmField val a = 0 }
class UH
class P_2
class bH
class Pu(event: UH?, p: P_2?, b: bH?)
class ZH(event: UH?, p: P_2?, b: bH?)

class L3 {
    fun zzw() {}
    fun zzo(value: Any?) {}
    fun zzn(error: Q3?) {}
    fun zzm(s: String?) {}
    fun zzp(s: String?) {}
}
class P3 {
    @JvmField var a: Any? = null
    @JvmField var c: Q3? = null
    @JvmField var d = false
}
class Q3
class cA(future: Any?, kind: Int, listener: Any?) : Runnable { override fun run() {} }

class ta {
    @JvmField var h: ta? = null
    fun onAdManagerAdViewLoaded(view: AdManagerAdView?) {}
}
class bg { @JvmField var w: gg? = null }
class gg { fun c(vararg values: String?) {} }
class qh { fun u(script: String?, callback: ValueCallback<*>?) {} }
object Wp { @JvmStatic fun c(database: SQLiteDatabase?, info: zzr?) {} }

class Jq {
    @JvmField var b: Jq? = null
    @JvmField var c: Executor? = null
    @JvmField var e: Any? = null
    fun a(c: cu?, w: Wt?): Any? = null
}
class cu
class Wt { @JvmField var R = 0L }
object kw { @JvmStatic fun r0(future: Any?, time: Long, unit: TimeUnit?, executor: Any?) = PendingResult() }
class Sw(kind: Int, owner: Any?)

class nv {
    @JvmField var a: Any? = null
    @JvmField var c: nv? = null
    @JvmField var d: nv? = null
    fun zza(s: String?): Any? = null
    fun b(value: Any?) {}
}
object Iu { @JvmStatic fun h(a: Any?, kind: Int) = Vu() }
class Vu {
    fun zzi() {}
    fun o(value: Any?) {}
    fun zzm(): Any? = null
}
class Yu {
    fun a(record: Vu?) {}
    fun h() {}
}

class nx {
    @JvmField var a: Mq? = null
    @JvmField var b: String? = null
    companion object {
        @JvmField val c = qx()
        @JvmStatic fun b(value: Any?, action: jx?) {}
    }
}
class Mq { @JvmField var p: Any? = null }
interface bx
open class Y5 {
    fun zza(): Parcel = Parcel.obtain()
    @Throws(RemoteException::class)
    fun zzdd(code: Int, parcel: Parcel?) {}
}
class Zw : Y5(), bx
object a6 {
    @JvmStatic fun c(parcel: Parcel?, bundle: Bundle?) {}
    @JvmStatic fun e(parcel: Parcel?, value: Any?) {}
}
class jx(kind: Int, bundle: Bundle?)
class mx(service: nx?, callback: qx?)
class qx { fun b(e: Exception?, message: String?, args: Array<Any?>?) {} }
class cx {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
}
open class ox
class fx : ox() {
    @JvmField var a: IBinder? = null
    @JvmField var b: Any? = null
    @JvmField var c = 0
    @JvmField var d = 0f
    @JvmField var e = 0
    @JvmField var f: Any? = null
}

class DH {
    @JvmField var c: DH? = null
    @JvmField var n: SH? = null
    @JvmField var k: lk? = null
}
class ry { fun g() = Ly() }
class Ly : ArrayList<Any?>()
class SH { fun K0(): Any? = null }
class lk {
    @JvmField var h: Any? = null
    @JvmField var i: Any? = null
    @JvmField var k: Any? = null
    @JvmField var l: Any? = null
    @JvmField var m: Any? = null
    fun r(value: Any?) {}
    companion object { @JvmStatic fun p(s: SH?, u: uy?, q: QJ?, t: td?): Any? = null }
}
class uy { companion object { @JvmStatic fun l(entries: Any?): Any? = null } }
class QJ
class td
class NJ
class vE { @JvmField var j: Any? = null }
class bI { fun g(index: Int?, q: QJ?, n: NJ?) {} }
class VJ { fun g(index: Int, a: Any?, n: NJ?) {} }
class TI { @JvmField var a: Any? = null }

class ou {
    @JvmField var i: Any? = null
    @JvmField var j: Any? = null
    @JvmField var k: Any? = null
}
