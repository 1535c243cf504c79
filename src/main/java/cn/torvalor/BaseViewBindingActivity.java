/*
 * Base activity that binds its inflated layout to the ViewBinding type VB and supplies an
 * activity-scoped ViewModelProvider.
 */
package cn.torvalor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import cl.base.ViewBindingUtils;

@SuppressWarnings("unchecked")
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity2 {
    protected VB mBinding;

    @Override
    protected View createContainerView(int layoutId) {
        View view = super.createContainerView(layoutId);
        // The binding is made from the view that super inflated, so mBinding stays null until
        // createContainerView runs.
        mBinding = (VB) ViewBindingUtils.createViewBinding(getClass(),view);
        return view;
    }

    protected ViewModelProvider getActivityViewModelProvider(AppCompatActivity activity) {
        // Scoped to the given activity and uses that activity's default factory.
        return new ViewModelProvider(activity, activity.getDefaultViewModelProviderFactory());
    }
}
