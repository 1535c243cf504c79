// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_omcj5s.xml
// (used by cn/torvalor/views/EnterEffectView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_omcj5s.view

import android.view.View
import cn.torvalor.views.EnterRoomView2
import cn.torvalor.views.EnterRoomView3
import cn.torvalor.views.EnterRoomView4
import cn.torvalor.views.RoomEnterBanner
import com.rallera.xindong.R

val View.enterView_angelOne: EnterRoomView2
    get() = findViewById<EnterRoomView2>(R.id.enterView_angelOne)!!

val View.enterView_angelThree: RoomEnterBanner
    get() = findViewById<RoomEnterBanner>(R.id.enterView_angelThree)!!

val View.enterView_angelTwo: EnterRoomView3
    get() = findViewById<EnterRoomView3>(R.id.enterView_angelTwo)!!

val View.enterView_shop: EnterRoomView4
    get() = findViewById<EnterRoomView4>(R.id.enterView_shop)!!
