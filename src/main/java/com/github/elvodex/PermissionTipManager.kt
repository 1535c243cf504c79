/*
 * Shows a stack of permission tips as a banner that is added on top of an activity's content and
 * slides in from the top. A call to showPermissionTip clears any banner still shown and records
 * the activity. It then inflates the container if needed, adds one title/content row per
 * PerTipBean, attaches the container to the activity's content frame and starts the enter
 * animation. endAnimation plays the exit animation and dismisses when it ends. The single instance
 * observes the activity's lifecycle and drops its views and activity reference when that activity
 * is destroyed.
 */
package com.github.elvodex

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.github.elvodex.data.PerTipBean
import com.github.elvodex.util.PerUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class PermissionTipManager private constructor() : DefaultLifecycleObserver {
    private var contentRootView: LinearLayout? = null
    private var currentView: View? = null
    private var baseActivity: FragmentActivity? = null
    /**
     * True from the start of showPermission until dismiss runs; it is also how setViewData tells
     * showPermission to stop.
     */
    private val isBusy = AtomicBoolean(false)

    /**
     * Each animation is loaded once, from the context of the view shown at that time, and reused
     * for later views.
     */
    private var animationEnter: Animation? = null
    private var animationExit: Animation? = null

    companion object {
        @JvmStatic
        val instance: PermissionTipManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PermissionTipManager() }
    }

    fun showPermissionTip(baseActivity: FragmentActivity?, dataList: Array<PerTipBean>) {
        // Clearing the old rows here stops the new rows from being appended after the ones already
        // shown.
        if (isBusy.get()) {
            removeView()
        }
        this.baseActivity = baseActivity
        showPermission(dataList)
    }

    /**
     * param: 当数据没有的时候， 就不显示View
     * @param dataList
     */
    private fun showPermission(dataList: Array<PerTipBean>) {
        baseActivity?.lifecycle?.addObserver(this)
        isBusy.set(true)
        // A view inflated for an earlier activity is replaced, so rows and the banner always use
        // the current activity's context. With a null activity the old view is kept.
        if (currentView == null || (baseActivity != null && currentView?.context !== baseActivity)) {
            currentView = inflateView(baseActivity)
        }
        setViewData(dataList)
        // setViewData calls dismiss for empty data, which resets isBusy, so nothing is attached.
        if (!isBusy.get()) {
            return
        }
        initPage(baseActivity)
    }

    /**
     * param: 当数据为空的时候， 不显示View
     * @param dataList
     */
    private fun setViewData(dataList: Array<PerTipBean>) {
        // Example: an empty array removes any banner already on screen instead of showing an empty
        // one.
        if (dataList.isEmpty() || contentRootView == null || baseActivity == null) {
            dismiss()
            return
        }
        for (item in dataList) {
            val childRootView =
                LayoutInflater.from(baseActivity).inflate(R.layout.permission_message_child_layout, null)
            val titleTv = childRootView.findViewById<TextView>(R.id.title_tv)
            val contentTv = childRootView.findViewById<TextView>(R.id.title_content_tv)
            titleTv.text = item.title
            contentTv.text = item.content
            // Rows are appended in array order, so the first bean is shown at the top of the list.
            contentRootView?.addView(childRootView)
        }
    }

    /**
     * show、初始化页面
     */
    private fun initPage(baseAct: FragmentActivity?) {
        val activityContentFL = baseAct?.findViewById<ViewGroup>(android.R.id.content)
        // Detaching first lets the same view be shown again on the same activity, because addView
        // rejects a child that already has a parent.
        activityContentFL?.removeView(currentView)
        val wrapParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        activityContentFL?.addView(currentView, wrapParams)
        startAnimation()
    }

    private fun dismiss() {
        removeView()
        isBusy.set(false)
    }

    private fun removeView() {
        try {
            // removeView is reached from showPermissionTip, dismiss and onDestroy, and any
            // exception while detaching is ignored.
            contentRootView?.removeAllViews()
            currentView?.parent?.let {
                (it as ViewGroup).removeView(currentView)
            }
        } catch (t: Exception) {
        }
    }

    /**
     * inflate出权限提示承载的View
     * @return
     */
    private fun inflateView(baseAct: FragmentActivity?): View {
        val view = LayoutInflater.from(baseAct).inflate(R.layout.permission_message_show, null)
        baseAct?.let {
            val rootContainerFL = view.findViewById<View>(R.id.root_wel_fl)
            // Top padding equal to the status bar height keeps the rows below the status bar.
            rootContainerFL.setPadding(0, PerUtils.getStatusBarHeight(view.context), 0, 0)
        }
        contentRootView = view.findViewById(R.id.content_ll)
        return view
    }

    private fun startAnimation() {
        // Removing the exit listener stops an unfinished exit animation from dismissing the banner
        // that is about to be shown.
        animationExit?.setAnimationListener(null)
        currentView?.clearAnimation()
        currentView?.let { view ->
            if (animationEnter == null) {
                animationEnter = AnimationUtils.loadAnimation(
                    view.context, R.anim.per_anim_top_enter
                )
            }
            view.startAnimation(animationEnter)
        }
    }

    fun endAnimation() {
        currentView?.clearAnimation()
        currentView?.let { view ->
            if (animationExit == null) {
                animationExit = AnimationUtils.loadAnimation(
                    view.context, R.anim.per_anim_top_exit
                )
            }
            animationExit?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    dismiss()
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            view.startAnimation(animationExit)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(this)
        // The observer is removed for every owner, but only the activity currently showing the
        // banner clears the shared state.
        if (owner !== baseActivity) {
            return
        }
        dismiss()
        Log.e("message_show", "onDestroy")
        baseActivity?.lifecycle?.removeObserver(this)
        animationExit?.cancel()
        animationEnter?.cancel()
        currentView = null
        contentRootView = null
        baseActivity = null
    }
}
