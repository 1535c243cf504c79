/*
 * Builds a screen with a notice line and two lists: a horizontal list of gift prices and a
 * vertical song list. onCreateView inflates the layout, and onViewCreated sets the notice text,
 * wires a layout manager and adapter to each RecyclerView, and then calls loadGiftData to fill
 * both. The two adapters are lateinit and are first assigned in onViewCreated, so nothing may
 * touch them before the view exists.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.adapter.GiftSongAdapter
import cn.torvalor.adapter.KtvGiftPriceAdapter
import com.ixvafen.qianshou.R

class MySongListFragment : Fragment() {

    private lateinit var mSongListPersonAdapter: GiftSongAdapter

    private lateinit var mGiftAdapter: KtvGiftPriceAdapter

    companion object {
        @JvmStatic
        fun newInstance() = MySongListFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.layout_xdbpok, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Html.fromHtml turns the font tag into a styled span, so only the leading marker takes
        // that color while the rest keeps the TextView's own color.
        requireView().findViewById<TextView>(R.id.tv_mySongList_giftTag).text = Html.fromHtml("<font color='#EC0000'>*注</font> : 点歌礼物设置成功后，他人需要赠送超过【点歌礼物】价值的礼物才能点歌成功")

        //礼物设置
        val mManager = LinearLayoutManager(context)
        // Set before the manager is attached, so gift items are laid out and scrolled sideways in
        // one row.
        mManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_mySongList_giftSetting).layoutManager = mManager
        mGiftAdapter = KtvGiftPriceAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_mySongList_giftSetting).adapter = mGiftAdapter

        //歌曲设置
        requireView().findViewById<RecyclerView>(R.id.rv_mySongList).layoutManager = LinearLayoutManager(context)
        mSongListPersonAdapter = GiftSongAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_mySongList).adapter = mSongListPersonAdapter

        // Must run after both adapters are assigned above, otherwise reading the lateinit fields
        // throws UninitializedPropertyAccessException.
        loadGiftData()
    }

    /**
     * Builds a nine-entry list and hands that same list instance to both adapters, so each list
     * shows nine rows.
     */
    private fun loadGiftData() {
        val list: MutableList<String> = ArrayList()

        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")

        mGiftAdapter.setNewData(list)
        mSongListPersonAdapter.setNewData(list)
    }
}
