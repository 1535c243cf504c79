// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_dvj8x9.xml
// (used by cn/torvalor/SaluteActivity.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_dvj8x9

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import cn.torvalor.adapter.SaluteBannerAdapter
import com.rallera.xindong.R
import com.youth.banner.Banner
import tl.co.SlidingTabLayout2

/**
 * Each access calls findViewById again, where the plugin caches looked-up views per activity. The
 * !! throws NullPointerException at once when the id isn't in the current content view, where the
 * plugin's accessor would hand back null until the view is used.
 */
val Activity.banner_salute: Banner<String, SaluteBannerAdapter>
    get() = findViewById<Banner<String, SaluteBannerAdapter>>(R.id.banner_salute)!!

val Activity.cl_salute_allContainer: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_salute_allContainer)!!

val Activity.cl_salute_centerContainer: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.cl_salute_centerContainer)!!

val Activity.iv_salute_activeRecord: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_activeRecord)!!

val Activity.iv_salute_activeRule: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_activeRule)!!

val Activity.iv_salute_animWeb: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_animWeb)!!

val Activity.iv_salute_aperture: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_aperture)!!

val Activity.iv_salute_backView: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_backView)!!

val Activity.iv_salute_bannerStartIcon: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_bannerStartIcon)!!

val Activity.iv_salute_bg: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_bg)!!

val Activity.iv_salute_icon: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_icon)!!

val Activity.iv_salute_iconCannonFour: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonFour)!!

val Activity.iv_salute_iconCannonOne: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonOne)!!

val Activity.iv_salute_iconCannonThree: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonThree)!!

val Activity.iv_salute_iconCannonTwo: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonTwo)!!

val Activity.iv_salute_iconCannonWebpFour: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonWebpFour)!!

val Activity.iv_salute_iconCannonWebpOne: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonWebpOne)!!

val Activity.iv_salute_iconCannonWebpThree: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonWebpThree)!!

val Activity.iv_salute_iconCannonWebpTwo: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_iconCannonWebpTwo)!!

val Activity.iv_salute_ignition: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_ignition)!!

val Activity.iv_salute_rocketContent: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_rocketContent)!!

val Activity.iv_salute_rocketWebp: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_rocketWebp)!!

val Activity.iv_salute_title: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_title)!!

val Activity.iv_salute_voicePlay: ImageView
    get() = findViewById<ImageView>(R.id.iv_salute_voicePlay)!!

val Activity.stl_salute_layout: SlidingTabLayout2
    get() = findViewById<SlidingTabLayout2>(R.id.stl_salute_layout)!!

val Activity.viewPager_salute: ViewPager
    get() = findViewById<ViewPager>(R.id.viewPager_salute)!!

val Activity.view_salute_bottomContainer: TextView
    get() = findViewById<TextView>(R.id.view_salute_bottomContainer)!!

val Activity.view_salute_click: TextView
    get() = findViewById<TextView>(R.id.view_salute_click)!!
