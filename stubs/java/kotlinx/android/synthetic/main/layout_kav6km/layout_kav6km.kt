// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_kav6km.xml
// (used by cn/torvalor/module/activity/MaritalProofActivity.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_kav6km

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.rallera.xindong.R

val Activity.btn_confirm: Button
    get() = findViewById<Button>(R.id.btn_confirm)!!

val Activity.close_iv: ImageView
    get() = findViewById<ImageView>(R.id.close_iv)!!

val Activity.cover_iv: ImageView
    get() = findViewById<ImageView>(R.id.cover_iv)!!

val Activity.desc_title_tv: TextView
    get() = findViewById<TextView>(R.id.desc_title_tv)!!

val Activity.desc_tv: TextView
    get() = findViewById<TextView>(R.id.desc_tv)!!

val Activity.header_back: ImageView
    get() = findViewById<ImageView>(R.id.header_back)!!

val Activity.ship_one_tv: TextView
    get() = findViewById<TextView>(R.id.ship_one_tv)!!

val Activity.ship_third_tv: TextView
    get() = findViewById<TextView>(R.id.ship_third_tv)!!

val Activity.ship_two_tv: TextView
    get() = findViewById<TextView>(R.id.ship_two_tv)!!
