// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_acgf2c.xml
// (used by cn/torvalor/views/BottomPopupView2.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_acgf2c.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.views.ChooseSongView
import cn.torvalor.views.OnLineManagerView
import cn.torvalor.views.SoundEffectView
import com.rallera.xindong.R

val View.iv_soundEffect_close: ImageView
    get() = findViewById<ImageView>(R.id.iv_soundEffect_close)!!

val View.ll_bottomView_chooseSongContainer: ChooseSongView
    get() = findViewById<ChooseSongView>(R.id.ll_bottomView_chooseSongContainer)!!

val View.ll_bottomView_onLineContainer: OnLineManagerView
    get() = findViewById<OnLineManagerView>(R.id.ll_bottomView_onLineContainer)!!

val View.ll_bottomView_soundEffectContainer: SoundEffectView
    get() = findViewById<SoundEffectView>(R.id.ll_bottomView_soundEffectContainer)!!

val View.view_singleSongBottom_dismiss: TextView
    get() = findViewById<TextView>(R.id.view_singleSongBottom_dismiss)!!
