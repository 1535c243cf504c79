/*
 * Inflates a fixed layout and keeps no state; newInstance attaches an empty argument Bundle, the
 * same way the other room fragments do.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.torvalor.module.part2.song.RoomSpeakerManager
import com.ixvafen.qianshou.R

class SongPushFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_frqmps, container, false)
    }

    fun pushHelperData(pushHelper: RoomSpeakerManager) {
    }

    companion object {
        @JvmStatic
        fun newInstance() = SongPushFragment().apply {
            arguments = Bundle()
        }
    }
}
