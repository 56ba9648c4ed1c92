/*
 * Keeps one process-wide application instance that gives static access to a directory server
 * provider, a component provider, Firebase Analytics and the activity most recently promoted
 * through lifecycle events. A caller passes a lifecycle registry and an activity to observe, which
 * stores the activity as pending and attaches one shared observer. handleLifecycleEvent then moves
 * the pending activity into the slot that the activity getter reads. The show methods read that
 * activity's root view and build a MessageBar on it, doing nothing when no activity is tracked.
 * onCreate must run before any companion accessor, since they all force-unwrap the instance.
 */
package app.message

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.multidex.MultiDexApplication
import app.corporate.provider.DirectoryServerProviderImpl
import app.corporate.provider.DirectoryServerProvider
import app.services.ComponentProvider
import app.services.ServiceLocatorImpl
import com.google.firebase.analytics.FirebaseAnalytics
import fr.welveto.core.view.BaseDialogActivity
import fr.welveto.core.view.MessageBar
import java.lang.ref.WeakReference
import kotlin.jvm.Volatile

@SuppressLint("Registered")
open class MessageApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned in onCreate; every companion accessor except getInstance uses !! on it, so
         * calling them earlier throws NullPointerException.
         */
        private var instance: MessageApplication? = null
        var analytics: FirebaseAnalytics? = null; private set

        val activity: AppCompatActivity?
            get() = getInstance()!!.let {
                it.lastActivityRef?.get()
            }

        fun observe(viewLifeCycleOwner: LifecycleRegistry, lifeCycleOwnerActivity: BaseDialogActivity) {
            getInstance()!!.observe(viewLifeCycleOwner, lifeCycleOwnerActivity)
        }

        fun getDirectoryServerProvider(): DirectoryServerProvider {
            return getInstance()!!.directoryServerProvider
        }

        fun getComponents(): ComponentProvider {
            return getInstance()!!.components
        }

        fun getInstance(): MessageApplication? {
            return instance
        }
    }

    /**
     * Held through weak references so that these fields alone do not keep an activity or registry
     * alive.
     */
    @Volatile private var activityRef: WeakReference<BaseDialogActivity>? = null
    @Volatile private var lastActivityRef: WeakReference<BaseDialogActivity>? = null
    @Volatile private var lifecycleOwnerRef: WeakReference<LifecycleRegistry>? = null
    @Volatile private var lifecycleObserver: LifecycleEventObserver? = null

    private var directoryServerProvider: DirectoryServerProvider = DirectoryServerProviderImpl()
    private var components: ComponentProvider = ServiceLocatorImpl()

    fun observe(viewLifeCycleOwner: LifecycleRegistry, lifeCycleOwnerActivity: BaseDialogActivity) {
        activityRef = WeakReference(lifeCycleOwnerActivity)
        lifecycleOwnerRef = WeakReference(viewLifeCycleOwner)

        // The observer is created once and reused for every registry, so the instance removed on
        // destroy is the same one that was added.
        if (lifecycleObserver == null) {
            lifecycleObserver = LifecycleEventObserver { source, event ->
                handleLifecycleEvent(source, event)
            }
        }
        // LifecycleRegistry replays events up to the owner's current state when an observer is
        // added, so an already-started owner promotes the pending activity at once.
        viewLifeCycleOwner.addObserver(lifecycleObserver!!)
    }

    /**
     * The first non-destroy event after observe moves the pending activity into lastActivityRef,
     * which getActivity serves. On destroy the shared observer is detached from the destroyed
     * owner, and lastActivityRef is cleared only if a still-pending activity differs from it.
     */
    private fun handleLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(lifecycleObserver!!)
            // Example: A is promoted, then observe(B) leaves B pending; when A is destroyed, B
            // differs from A, so A is dropped from lastActivityRef.
            if (activityRef != null && lastActivityRef != null) {
                if (activityRef!!.get() !== lastActivityRef!!.get()) {
                    lastActivityRef = null
                }
            }
            activityRef = null
        } else if (activityRef != null) {
            lastActivityRef = activityRef
            activityRef = null
        }
    }

    fun showIndefinite(message: String) {
        // When there is no tracked activity or root view, the message is silently dropped.
        val root = getRootView() ?: return
        MessageBar.make(root, message, 0, -1).show()
    }

    fun showShort(message: String) {
        val root = getRootView() ?: return
        MessageBar.make(root, message, 0, 0).show()
    }

    fun showSuccess(message: String, duration: Int? = 0) {
        val root = getRootView() ?: return
        // A null duration is passed on as 0, the same as the default.
        MessageBar.make(root, message, duration ?: 0, 1).show()
    }

    private fun getRootView(): ViewGroup? {
        val currentActivity = activity ?: return null
        // The first child of the framework content container is the activity's inflated layout; if
        // there is no child this returns null, and a child that is not a ViewGroup throws
        // ClassCastException.
        return currentActivity.findViewById<View>(android.R.id.content).let {
            (it as ViewGroup).getChildAt(0) as ViewGroup?
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before analytics so the companion accessors work once onCreate returns.
        instance = this
        analytics = FirebaseAnalytics.getInstance(this)
    }
}
