/*
 * Base for the app's activities that builds the screen in onCreate from a layout id the subclass
 * supplies. When isHasTitle returns true (the default), the subclass layout is inflated into a
 * ViewStub inside a shared base layout and mRootView is looked up. In that case a TitleBar is also
 * shown when isToolBarEnable returns true. When isHasTitle returns false, the subclass layout
 * becomes the whole content view and neither field is set. An invalid id or a null inflation
 * result logs an error and finishes the activity.
 */
package cl.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import cl.app.utils.ActivityUtils;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 根布局
     */
    protected View mRootView;

    /**
     * 标题
     */
    protected TitleBar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the orientation change is already in place when the
        // framework's own onCreate runs.
        onBeforeCreate();
        super.onCreate(savedInstanceState);
        if (isHasTitle()) {
            onViewCreate();
        } else {
            setContentView(layoutResId());
        }
    }

    /**
     * Android 8.0 上透明或浮动主题的 Activity 修正屏幕方向
     */
    private void onBeforeCreate() {
        // Only API level 26 exactly (O, not O_MR1) with a translucent or floating theme takes this
        // path, and the fix's result is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloating(this)) {
            boolean result = ActivityUtils.fixOrientation(this);
            KLog.i("onCreate fixOrientation when Oreo, result = " + result);
        }
    }

    /**
     * on view create
     */
    public void onViewCreate() {
        int layoutResID = layoutResId();
        // Ids of 0 or below count as unset, so a subclass returning 0 ends in the else branch,
        // which finishes the activity.
        if(layoutResID > 0) {
            // 设置总体布局
            setContentView(R.layout.layout_xct8kg);

            // 给容器中添加自定义主布局
            View customView = createContainerView(layoutResID);
            if(customView != null) {
                // 获取根布局
                mRootView = findViewById(R.id.frame_base_root);

                // custom title
                if (isToolBarEnable()) {
                    // mToolbar stays null unless this branch runs, so subclasses must null-check
                    // it when the toolbar is disabled or isHasTitle is false.
                    TitleBar toolbar = findViewById(R.id.title_bar);
                    toolbar.setVisibility(View.VISIBLE);
                    mToolbar = toolbar;
                    toolbar.setIconOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title bar icon acts like the system back button.
                            onBackPressed();
                        }
                    });
                }

            } else {
                //view error
                KLog.e("the activity view inflater error");
                finish();
            }
        } else {
            //layoutResID illegal
            KLog.e("the activity layoutid is illegal");
            finish();
        }
    }

    /**
     * @return 子类在R类中的layout文件资源id
     */
    protected abstract int layoutResId();

    /**
     * 填充布局
     *
     * @param layoutResId 布局文件的R.layoutd.id
     */
    protected View createContainerView(int layoutResId) {
        // A ViewStub replaces itself in the hierarchy once inflated, so this works once per
        // activity; a second call finds no stub with this id.
        ViewStub viewStub = findViewById(R.id.frame_base_container_layout);
        viewStub.setLayoutResource(layoutResId);
        return viewStub.inflate();
    }

    /**
     * 填充布局
     *
     * @param layoutResId id of your custom resource
     * @param containerId id of  BaseActivity's view container
     */
    protected View createContainerView(int layoutResId, int containerId) {
        // The same one-shot rule applies here: containerId must name a ViewStub in the current
        // content view that has not yet been inflated.
        ViewStub viewStub = findViewById(containerId);
        viewStub.setLayoutResource(layoutResId);
        return viewStub.inflate();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 解析intent
     */
    public abstract void parseIntent();

    /**
     * 是否显示 Toolbar
     */
    protected boolean isToolBarEnable() {
        // Hook for subclasses; the toolbar stays hidden unless this is overridden to return true.
        return false;
    }

    /**
     * 是否使用带标题的基础布局
     */
    public boolean isHasTitle(){
        return true;
    }
}
