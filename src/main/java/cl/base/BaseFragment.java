/*
 * Builds a fragment's view once, from a layout id or from a view supplied by inflateRootView, and
 * reuses that view on later onCreateView calls. Subclasses therefore set up widgets and data only
 * on first creation.
 */
package cl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.socks.library.KLog;

public abstract class BaseFragment extends Fragment {
    protected View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = requestLayoutId();
        View inflateRootView = inflateRootView();
        // Needs either a positive layout id or a non-null supplied view; with neither, no view is
        // created and null is returned.
        if (layoutId <= 0 && inflateRootView == null) {
            KLog.e("the fragment layoutid or inflateRootView is illegal");
            return null;
        }
        //防止一个fragment的rootView重复添加父容器
        if (rootView != null) {
            // The kept view may still be attached to its old parent. It must be detached before it
            // is returned, or the framework's attempt to add it again fails.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createContainerView(inflater,container,layoutId);

            if (rootView == null) {
                KLog.e("the fragment view inflater error");
                return null;
            }

            initWidgets(rootView);

            // Receives getArguments(), not a saved-state bundle, whatever the parameter is called.
            initData(getArguments());
        }
        return rootView;
    }

    /**
     * A non-null view from inflateRootView wins over the layout id.
     */
    protected View createContainerView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflateRootView();
        if (view == null) {
            return inflater.inflate(layoutId, container, false);
        }
        return view;
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initWidgets(View parentView);


    protected abstract int requestLayoutId();

    protected View inflateRootView() {
        return null;
    }
}
