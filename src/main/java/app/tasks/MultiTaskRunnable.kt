/*
 * Runs one of nineteen small UI, WorkManager, font-loading or fragment tasks, chosen by an integer
 * kind and applied to an untyped target that each branch casts to the type it expects. Most
 * branches forward to a single method on the target. A few do more: one dispatches lifecycle
 * events, one fetches font info, builds emoji metadata and reports the outcome to a callback under
 * a lock, and the last refreshes a downloads list. A target of the wrong type throws
 * ClassCastException when run() executes, not when the object is built.
 */
package app.tasks

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.H_2
import androidx.lifecycle.Lifecycle.Event
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.google.android.gms.internal.ads.ou
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import download.ui.DownloadsPagerFragment
import emoji.FontMetadataLoader
import endicon.ClearTextIconDelegate
import endicon.DropdownIconDelegate
import host.DeferredTaskHost
import host.PendingRunnableHolder
import java.nio.ByteBuffer
import jobs.WorkJob
import sheet.SettlingTracker
import views.ViewState
import views.ViewStateListener

/**
 * Runs one of several small tasks, chosen by [kind], on [target].
 */
class MultiTaskRunnable(val kind: Int, val target: Any?) : Runnable {

    /**
     * Any kind outside 0 to 17, negative values included, falls to the else branch and is cast to
     * a downloads fragment.
     */
    override fun run() {
        when(kind) {
            0 -> (target as CarouselLayoutManager).requestLayout()
            1 ->
                restartActivity(target as Activity)
            2 ->
                ConstraintTrackingWorker.b(target as ConstraintTrackingWorker)
            3 ->
                ConstraintTrackingWorker.a(target as WorkJob)
            4 -> {
                val view = target as View
                // The input method service comes from the view's own context, and SHOW_IMPLICIT
                // marks the request as not directly asked for by the user.
                view.context.getSystemService(InputMethodManager::class.java)
                        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            5 -> {
                val holder = target as ou
                // When the listener stored on the holder is null nothing happens; otherwise the
                // stored state and view are passed on together with true.
                val listener = holder.i as ViewStateListener?
                listener?.onViewStateChanged(holder.j as ViewState?, holder.k as View?, true)
            }
            6 -> {
                val tracker = target as SettlingTracker
                tracker.posted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragCallback = tracker.dragHelper
                // Settling continues toward the same target state while the drag callback reports
                // it is still settling. Otherwise the state is set only while it is settling.
                if (dragCallback != null && dragCallback.continueSettling(true))
                    tracker.continueSettlingToState(tracker.targetState)
                else if (behavior.state == SideSheetBehavior.STATE_SETTLING)
                    behavior.state = tracker.targetState
            }
            7 -> {
                val delegate = target as ClearTextIconDelegate
                delegate.animateIcon(true)
            }
            8 -> {
                val delegate = target as DropdownIconDelegate
                // The popup's visibility is read once and used for both the icon's checked state
                // and the stored flag, so the two always agree.
                val isPopupShowing = delegate.autoCompleteTextView.isPopupShowing()
                delegate.setIconChecked(isPopupShowing)
                delegate.popupShowing = isPopupShowing
            }
            9 ->
                (target as TextInputLayout).editText?.requestLayout()
            10 -> {
                val owner = target as H_2
                val resumedCount = owner.i
                val registry = owner.m
                // ON_PAUSE fires only when i is zero, and j is set first. ON_STOP then fires only
                // when h is zero and j is true. With i = 0 and h = 0 both events fire in that
                // order; with i = 1 and h = 0, stop fires only if j was already true.
                if (resumedCount == 0) {
                    owner.j = true
                    registry.handleLifecycleEvent(Event.ON_PAUSE)
                }
                if (owner.h == 0 && owner.j) {
                    registry.handleLifecycleEvent(Event.ON_STOP)
                    owner.k = true
                }
            }
            11 ->
                CoroutineWorker.a(target as CoroutineWorker)
            12 ->
                RemoteCoroutineWorker.b(target as RemoteCoroutineWorker)
            13 -> {
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    // Without a callback the load is skipped. The lock is held only for this
                    // check, not for the fetch and decoding that follow.
                    if (loader.callback == null)
                        return
                }

                val error: Throwable = try {
                    val result: FontInfo = loader.retrieveFontInfo()
                    val resultCode: Int = result.resultCode
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.lock) {}
                    }
                    // Any code other than OK, the unavailable case included, is caught below and
                    // reported through onFailed with the code in the message.
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK)
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")

                    val data: MetadataRepo = try {
                        // Each trace section is closed in a finally, so the sections stay balanced
                        // even when font creation or metadata parsing throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        Trace.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface: Typeface? = try {
                            TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(result), Typeface.NORMAL)
                        } finally {
                            Trace.endSection()
                        }
                        // A null mapped buffer or a null typeface aborts with an exception that
                        // the catch below turns into a failure.
                        val buffer: ByteBuffer? = TypefaceCompatUtil.mmap(loader.context, null, result.uri)
                        if (buffer == null || typeface == null)
                            throw RuntimeException("Unable to open file.")
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        // The callback is read again under the lock, so one cleared since the
                        // first check is skipped.
                        loader.callback?.onLoaded(data)
                    }
                    // cleanUp runs here on success and after onFailed on failure, so it runs
                    // exactly once on either path.
                    loader.cleanUp()
                    return
                } catch(e: Throwable) {
                    // Every Throwable raised during the fetch becomes the error handed to
                    // onFailed.
                    e
                }

                synchronized(loader.lock) {
                    loader.callback?.onFailed(error)
                }
                loader.cleanUp()
                return
            }
            14 ->
                (target as com.google.android.material.timepicker.e_2).m()
            15 ->
                (target as FragmentActivity).invalidateOptionsMenu()
            16 -> {
                val holder = target as PendingRunnableHolder
                val runnable = holder.pendingRunnable
                if (runnable != null) {
                    // The field is cleared only after the runnable returns, so it stays set if run
                    // throws.
                    runnable.run()
                    holder.pendingRunnable = null
                }
            }
            17 ->
                DeferredTaskHost.runDeferredTask(target as DeferredTaskHost)
            else -> {
                val fragment = target as DownloadsPagerFragment
                // The refresh happens only while a fragment tagged downloadsInProgress is
                // registered, and then only item 0 is redrawn. requireFragmentManager throws when
                // the fragment has no manager, and downloadsFragment must be non-null at this
                // point.
                if (fragment.requireFragmentManager().findFragmentByTag("downloadsInProgress") != null) {
                    val downloadsFragment = fragment.downloadsFragment!!
                    if (downloadsFragment.getDownloadAdapter() != null) {
                        val adapter = downloadsFragment.getDownloadAdapter()
                        adapter!!.notifyItemChanged(0)
                    }
               }
                return
            }
        }
    }

    /**
     * A finishing activity is left alone; on API 28 and later, recreate() is called directly.
     */
    private fun restartActivity(activity: Activity) {
        if (activity.isFinishing) {
            return
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.recreate()

        } else {
            // Below API 28 the activity is relaunched through reflection when the needed
            // members are available; otherwise it falls back to a plain recreate().
            ActivityCompat.recreate(activity)
        }
    }
}
