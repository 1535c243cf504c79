// Stands for the accessors the Kotlin Android Extensions plugin would generate for res/layout/layout_single_person.xml
// (used by cn/torvalor/views/SpeakerListView.kt); the plugin can't run under kotlin-maven-plugin, so they are written out here.

package kotlinx.android.synthetic.main.layout_single_person.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.views.AvatarView2
import com.rallera.xindong.R

val View.fl_headAndFrame_container: AvatarView2
    get() = findViewById<AvatarView2>(R.id.fl_headAndFrame_container)!!

val View.rv_singlePerson_data: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_singlePerson_data)!!
