// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_single_song_control.xml
// (used by cn/torvalor/views/SingleSongControlView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_single_song_control.view

import android.view.View
import android.widget.TextView
import com.rallera.xindong.R

val View.tv_singleSongControl_change: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongControl_change)!!

val View.tv_singleSongControl_count: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongControl_count)!!

val View.tv_singleSongControl_music: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongControl_music)!!

val View.tv_singleSongControl_name: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongControl_name)!!

val View.tv_singleSongControl_time: TextView
    get() = findViewById<TextView>(R.id.tv_singleSongControl_time)!!
