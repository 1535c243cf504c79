// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_vvl3rt.xml
// (used by cn/torvalor/views/ChatInputView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_vvl3rt.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rallera.xindong.R

val View.countdown_tv: TextView
    get() = findViewById<TextView>(R.id.countdown_tv)!!

val View.forbid_ll: TextView
    get() = findViewById<TextView>(R.id.forbid_ll)!!

val View.header_back: ImageView
    get() = findViewById<ImageView>(R.id.header_back)!!

val View.iv_chat_voice: ImageView
    get() = findViewById<ImageView>(R.id.iv_chat_voice)!!

val View.iv_chat_redClickPacket: ImageView
    get() = findViewById<ImageView>(R.id.iv_chat_redClickPacket)!!

val View.rl_chatBottom_redPacketContainer: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer)!!

val View.tv_input: TextView
    get() = findViewById<TextView>(R.id.tv_input)!!

val View.tv_type: TextView
    get() = findViewById<TextView>(R.id.tv_type)!!

val View.voice_btn: TextView
    get() = findViewById<TextView>(R.id.voice_btn)!!
