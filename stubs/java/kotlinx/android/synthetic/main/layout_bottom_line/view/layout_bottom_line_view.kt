// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_bottom_line.xml
// (used by cn/torvalor/views/BottomLineView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_bottom_line.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallera.xindong.R

val View.et_bottomLine_inputMessage: EditText
    get() = findViewById<EditText>(R.id.et_bottomLine_inputMessage)!!

val View.iv_bottomLine_close: ImageView
    get() = findViewById<ImageView>(R.id.iv_bottomLine_close)!!

val View.iv_bottomLine_gift: ImageView
    get() = findViewById<ImageView>(R.id.iv_bottomLine_gift)!!

val View.iv_bottomLine_msg: ImageView
    get() = findViewById<ImageView>(R.id.iv_bottomLine_msg)!!

val View.iv_bottomLine_share: ImageView
    get() = findViewById<ImageView>(R.id.iv_bottomLine_share)!!

val View.ll_bottomLine_etContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.ll_bottomLine_etContainer)!!

val View.tv_bottomLine_msg: TextView
    get() = findViewById<TextView>(R.id.tv_bottomLine_msg)!!

val View.tv_bottomLine_send: TextView
    get() = findViewById<TextView>(R.id.tv_bottomLine_send)!!
