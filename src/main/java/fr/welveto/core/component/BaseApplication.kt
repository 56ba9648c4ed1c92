/*
 * Holds application-wide services and tracks the current activity so that messages can be shown
 * over its layout. An activity registers its view lifecycle through observeViewLifecycle, which
 * stores it as the pending activity and attaches one shared observer. The next event that is not a
 * destroy moves it into the previous slot, which getCurrentActivity reads. The message methods
 * find that activity's root layout and show a MessageBar there. Companion accessors reach the
 * single instance set in onCreate.
 */
package fr.welveto.core.component

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.printing3d.spoolsmanager.R
import fr.welveto.core.view.BaseActivity
import fr.welveto.core.view.MessageBar
import lib.app.core.notification.common.Notifier
import lib.app.core.notification.common.NotifierImpl
import lib.app.core.storage.common.PreferenceStore
import lib.app.core.storage.common.PreferenceStoreImpl
import support.app.SupportApplication

@SuppressLint("Registered")
open class BaseApplication : SupportApplication() {


    private var notifier: Notifier = NotifierImpl()

    private var preferenceStore: PreferenceStore = PreferenceStoreImpl()

    /**
     * Activity from the latest observeViewLifecycle call, held weakly so the application does not
     * keep it alive. The next lifecycle event clears it.
     */
    @Volatile
    private var activityRef: WeakReference<BaseActivity>? = null

    @Volatile
    private var previousActivityRef: WeakReference<BaseActivity>? = null


    /**
     * Returns the first child of the android.R.id.content frame, the root of the layout the
     * activity set. It returns null when no activity is known or the frame has no child.
     */
    private fun findContentGroup(): ViewGroup? {
        val activity = getCurrentActivity() ?: return null
        return (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                as ViewGroup?
    }


    @Volatile
    private var viewLifeCycleOwnerRef: WeakReference<LifecycleRegistry>? = null

    /**
     * Created lazily once and reused for every owner passed in, so events from all registered
     * owners reach onViewLifecycleEvent.
     */
    @Volatile
    private var viewLifeCycleObserver: LifecycleEventObserver? = null

    //invoked on each lifecycle event of the observed view lifecycle owner
    private fun onViewLifecycleEvent(event: Lifecycle.Event) {

        //on destroy, we stop observing and clean the reference,
        //dropping the previous activity if it is not the destroyed one;
        //on any other event, the current activity becomes the previous one
        if (event == Lifecycle.Event.ON_DESTROY) {
            viewLifeCycleOwnerRef?.get()?.removeObserver(viewLifeCycleObserver!!)


            // Example: observe A, and ON_CREATE moves A to previous. Then observe B, and an
            // ON_DESTROY before any other event finds B differing from A, so previous is dropped
            // and getCurrentActivity returns null.
            if (activityRef != null && previousActivityRef != null
                && activityRef!!.get() !== previousActivityRef!!.get()){
                previousActivityRef = null
            }
            activityRef = null
        } else if (activityRef != null) {
            previousActivityRef = activityRef
            activityRef = null
        }
    }


    fun observeViewLifecycle(viewLifeCycleOwner: LifecycleRegistry,
                             lifeCycleOwnerActivity: BaseActivity){
        // Only the first event after this call moves the activity into the previous slot, because
        // that event also nulls activityRef.
        this.activityRef = WeakReference(lifeCycleOwnerActivity)
        viewLifeCycleOwnerRef = WeakReference(viewLifeCycleOwner)
        if (viewLifeCycleObserver == null) {
            viewLifeCycleObserver = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    onViewLifecycleEvent(event)
                }
            }
        }
        // Earlier owners keep this observer; only the owner last stored in viewLifeCycleOwnerRef
        // is detached on destroy.
        viewLifeCycleOwner.addObserver(viewLifeCycleObserver!!)

    }


    fun showShortMessage(message: String) {
        val layoutView = findContentGroup()
        if (layoutView != null) {
            // The short and long variants differ only in the fourth argument, -1 here and 0 in
            // showLongMessage. Nothing is shown when no layout is found.
            MessageBar.make(layoutView, message, 0, -1).show()
        }
    }

    fun showLongMessage(message: String) {
        val layoutView = findContentGroup()
        if (layoutView != null) {
            MessageBar.make(layoutView, message, 0, 0).show()
        }
    }


    fun showSuccess(message: String, duration: Int? = 0) {
        val layoutView = findContentGroup()
        if (layoutView != null) {
            // A null duration falls back to 0, the same third argument the other two variants
            // pass.
            MessageBar.make(layoutView, message, duration ?: 0,
                1).show()
        }
    }


    override fun onCreate() {
        super.onCreate()
        // The companion accessors that use getInstance()!! throw if called before this assignment
        // runs.
        instance = this
        analytics = FirebaseAnalytics.getInstance(this)
        MobileAds.initialize(this, getString(R.string.config_admobs_key))
    }


    companion object Companion {
        private var instance: BaseApplication? = null
        private var analytics: FirebaseAnalytics? = null

        fun getAnalytics(): FirebaseAnalytics? {
            return analytics
        }


        fun getInstance(): BaseApplication? {
            return instance
        }

        private fun getPreviousActivityRef(): WeakReference<BaseActivity>? {
            return getInstance()!!.previousActivityRef
        }

        // activity kept by the last lifecycle event that was not a destroy
        fun getCurrentActivity(): AppCompatActivity? {
            return if (getPreviousActivityRef() != null) {
                getPreviousActivityRef()!!.get()
            } else {
                null
            }
        }

        fun observeViewLifecycle(
            viewLifeCycleOwner: LifecycleRegistry,
            lifeCycleOwnerActivity: BaseActivity
        ) {
            getInstance()!!.observeViewLifecycle(
                viewLifeCycleOwner,
                lifeCycleOwnerActivity
            )
        }

        fun getPreferenceStore(): PreferenceStore {
            return getInstance()!!.preferenceStore
        }

        fun getNotifier(): Notifier {
            return getInstance()!!.notifier
        }

    }


}
