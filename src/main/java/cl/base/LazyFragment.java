/*
 * Adds lazy loading and child-fragment helpers to BaseFragment. onResume calls judgeGetData, which
 * runs getData on its first call for this instance and onNotFirstData on every later call. The
 * other helpers add or replace child fragments and show dialog fragments through the child
 * fragment manager.
 */
package cl.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.socks.library.KLog;

public abstract class LazyFragment extends BaseFragment {


    /**
     * Filled lazily with the child fragment manager by addFragment and loadFragment.
     */
    public FragmentManager fragmentManager;





    /**
     * Never reset, so a recreated view on the same instance still takes the onNotFirstData path.
     */
    private boolean isLoaded = false;
    protected void addFragment(Fragment fragment, int containerID) {
        if (null == fragment)
            return;
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction trasection = fragmentManager.beginTransaction();
        trasection.add(containerID, fragment);
        // Allowing state loss lets the commit run after state has been saved without throwing; the
        // cost is that the change may not survive a restore.
        trasection.commitAllowingStateLoss();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public void judgeGetData() {
        if (!isLoaded) {
            getData();
            isLoaded = true;
        }else {
            onNotFirstData();
        }
    }

    public void onNotFirstData() {

    }

    public void getData(){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.i(getClass().getSimpleName() + "->onResume");
        judgeGetData();
    }

    @Override
    protected void initWidgets(View parentView) {

    }

    @Override
    protected void initData( Bundle savedInstanceState) {

    }


    /**
     * Skipped when the host Activity is gone or the dialog is already added; any failure during
     * show is caught.
     */
    public void showFrgmtDlg(BaseDialogFragment dlg) {
        if(dlg==null){
            return;
        }
        Activity activity = getActivity();
        if(activity==null||activity.isDestroyed()) return;
        if(getChildFragmentManager()==null) return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        try {
            if (!dlg.isAdded()) {
                dlg.show(ft, "dialog");
            }
        }catch (Exception e){

        }

    }
    public void showQuickFrgmtDlg(BaseDialogFragment dlg) {
        if(dlg==null){
            return;
        }
        Activity activity = getActivity();
        if(activity==null||activity.isDestroyed()) return;
        if(getChildFragmentManager()==null) return;
        try {
            if (!dlg.isAdded()) {
                dlg.show(getChildFragmentManager().beginTransaction(), "dialogQuick");
                // Running pending transactions at once makes the dialog added before this returns,
                // so a repeat call right after sees isAdded and does nothing.
                getChildFragmentManager().executePendingTransactions();
            }
        }catch (Exception e){

        }

    }

    /**
     * Unlike the other two, this checks neither the Activity nor isAdded. It tags the dialog with
     * its simple class name and logs any exception.
     */
    public void showQuickFrgmtStateLossDlg(BaseDialogFragment dlg) {
        if(dlg==null){
            return;
        }
        try {
            dlg.show(getChildFragmentManager(), dlg.getClass().getSimpleName());
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }


    protected void loadFragment(Fragment f, int containerID) {
        if (null == f)
            return;
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction trasection = fragmentManager.beginTransaction();
        // Replace first removes whatever child is in the container, whereas addFragment stacks a
        // new child on top.
        trasection.replace(containerID, f);
        trasection.commitAllowingStateLoss();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    private static final String TAG = "BYQ";
}
