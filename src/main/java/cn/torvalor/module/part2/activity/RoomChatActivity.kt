/*
 * Shows room chat as an overlay holding a pager with one friend-list fragment. initView registers
 * on EventBus, and onDestroy clears the chat-visible flag and unregisters. EventMessage codes
 * either close the screen or switch pages. startAction plays the open animation, and the finish
 * override plays the close animation on every exit path.
 */
package cn.torvalor.module.part2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import cn.torvalor.BaseActivity2
import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.module.fragment.FriendListFragment
import cn.torvalor.utils.ChatVisibility
import cn.torvalor.utils.EventMessage
import cn.torvalor.views.CustomViewPager
import com.OnLazyClickListener
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomChatActivity : BaseActivity2(), OnLazyClickListener {

    override fun initView() {
        // The isRegistered check stops a second register call from throwing if initView runs
        // again.
        EventBus.getDefault().run { if (!isRegistered(this@RoomChatActivity)) register(this@RoomChatActivity) }
        findViewById<View>(R.id.view_roomChat_dismiss).setOnClickListener(this)
        //聊天
        val fragmentList: MutableList<Fragment> = mutableListOf()
        // The fragment receives the room id and speaker id read by parseIntent. If the activity is
        // started without startAction, these may be null.
        fragmentList.add(FriendListFragment.NewInstance(mRid,mActionSpeakerId))
        val adapter = TabPagerAdapter(supportFragmentManager,fragmentList)
        findViewById<CustomViewPager>(R.id.pager).adapter = adapter
        findViewById<CustomViewPager>(R.id.pager).offscreenPageLimit = fragmentList.size
    }


    override fun layoutResId(): Int {
        return R.layout.layout_roomchat
    }


    override fun onDestroy() {
        // The flag is reset before super.onDestroy, so it is already false by the time the base
        // teardown runs.
        ChatVisibility.isChatVisible = false
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this@RoomChatActivity)) {
            EventBus.getDefault().unregister(this@RoomChatActivity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Codes 15006, 9025 and 50030 close the screen unless it is already destroyed. Codes 50020
        // and 50021 select page 0 or 1 without animation.
        when (event.type) {
            15006  ->{
                if(this.isDestroyed){
                    return
                }
                this.finish()
            }
            9025  ->{
                if(this.isDestroyed){
                    return
                }
                this.finish()
            }
            50020  ->  findViewById<CustomViewPager>(R.id.pager).setCurrentItem(0, false)
            50021  ->  findViewById<CustomViewPager>(R.id.pager).setCurrentItem(1, false)
            50030  ->{
                if(this.isDestroyed){
                    return
                }
                this.finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Overriding finish applies the close animation to every exit path: the dismiss click,
        // event-driven closes and other callers.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    private var mRid: String? = ""
    private var mActionSpeakerId: String? = ""

    override fun parseIntent() {
        mRid = intent.getStringExtra(PARAMS_ROOM_ID)
        mActionSpeakerId = intent.getStringExtra(PARAMS_ACTION_SPEAKER_ID)
    }

    companion object {

        private const val PARAMS_ROOM_ID: String = "PARAMS_ROOM_ID"
        private const val PARAMS_ACTION_SPEAKER_ID: String = "PARAMS_ACTION_SPEAKER_ID"

        /**
         * 跳转方法
         * @param activity 上下文
         * @param rid 房间ID
         */
        fun startAction(activity: Context, rid: String? = "", actionSpeakerId: String? = "") {
            val intent = Intent(activity, RoomChatActivity::class.java)
            // A null argument is stored as an empty string, so parseIntent gets non-null values
            // when launched this way.
            intent.putExtra(PARAMS_ROOM_ID, rid ?: "")
            intent.putExtra(PARAMS_ACTION_SPEAKER_ID, actionSpeakerId ?: "")
            activity.startActivity(intent)
            // The open animation applies only when the caller is an Activity; other contexts start
            // the screen without it.
            if (activity is Activity) {
                activity.overridePendingTransition(R.anim.activity_open, 0)
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // The dismiss view's click goes through finish, so it also plays the close animation.
            com.rallera.xindong.R.id.view_roomChat_dismiss -> finish()
        }
    }
}
