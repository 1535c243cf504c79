// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_single_song_center.xml
// (used by cn/torvalor/views/SingleSongCenterView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_single_song_center.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.rallera.xindong.R

val View.fl_singleSongCenter_avatarContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_singleSongCenter_avatarContainer)!!

val View.fl_singleSongCenter_container: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_singleSongCenter_container)!!

val View.fl_singleSongCenter_emptyContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.fl_singleSongCenter_emptyContainer)!!

val View.iv_singleSongCenter_avatar: ImageView
    get() = findViewById<ImageView>(R.id.iv_singleSongCenter_avatar)!!

val View.tv_singleSongCenter_wait: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongCenter_wait)!!

val View.view_singleSongCenter_wave: TextView
    get() = findViewById<TextView>(R.id.view_singleSongCenter_wave)!!
