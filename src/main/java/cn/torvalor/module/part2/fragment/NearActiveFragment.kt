/*
 * Shows one inflated layout as a page of the speaker manager's tab pager. newInstance attaches an
 * empty arguments bundle, onCreate reads nothing from it, and pushHelperData is how the host hands
 * over a RoomSpeakerManager.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.torvalor.module.part2.song.RoomSpeakerManager
import com.ixvafen.qianshou.R

class NearActiveFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = NearActiveFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.layout_irtuu6, container, false)

    /**
     * Called from SpeakerManagerFragment.pushHelperData alongside the other three pages, so the
     * signature must match theirs.
     */
    fun pushHelperData(pushHelper: RoomSpeakerManager) {

    }


}
