/*
 * Base fragment that lets the parent class inflate the view, then binds that same view to the
 * subclass's ViewBinding type, found from getClass(), and keeps the binding in mBinding for
 * subclasses.
 */
package cl.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

public abstract class BindingFragment<VB extends ViewBinding> extends LazyFragment {
    protected VB mBinding;

    @Override
    protected View createContainerView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = super.createContainerView(inflater, container, layoutId);
        // mBinding stays null until this method has run.
        mBinding = ViewBindingUtils.createViewBinding(getClass(), view);
        return view;
    }


    protected ViewModelProvider getFragmentViewModelProvider(Fragment fragment) {
        return new ViewModelProvider(fragment, fragment.getDefaultViewModelProviderFactory());
    }


}
