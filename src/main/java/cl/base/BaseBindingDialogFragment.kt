/*
 * Dialog fragment base that builds its view from the binding class given as VB rather than from a
 * layout resource, and shows at the bottom, cancelable and closable by touching outside.
 * onCreateView inflates that binding and keeps it in mBinding for subclasses to use.
 */
package cl.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.socks.library.KLog

abstract class BaseBindingDialogFragment<VB : ViewBinding> : BaseDialogFragment() {

    protected var mBinding: VB? = null

    override fun getLayoutRes(): Int = 0

    override fun isCanceledOnTouchOutside(): Boolean = true

    override fun cancelable(): Boolean = true

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Position 0 selects VB only when the concrete class extends this one directly; it
        // inflates with the fragment's own layoutInflater and no container.
        mBinding = getViewBinding(layoutInflater, position = 0)
        return mBinding?.root
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing after state is saved would throw, so it is logged and skipped.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            try {
                if (isAdded) {
                    KLog.e("DialogFragment", "DialogFragment isAdded")
                    // Removing an instance that is already added first lets the same object be
                    // shown again.
                    manager.beginTransaction().remove(this).commitAllowingStateLoss()
                }
                super.show(manager, tag)
            } catch (e: Exception) {
                KLog.e("DialogFragment", "DialogFragment show failed: $e")
            }
        } else {
            KLog.e("DialogFragment", "FragmentManager isDestroyed or isStateSaved")
        }
    }
}
