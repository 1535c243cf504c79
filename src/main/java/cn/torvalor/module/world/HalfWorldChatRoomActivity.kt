/*
 * Shows the world chat room as a half-screen sheet by reusing the full room screen with a
 * different layout, a custom open and close animation, and a tap-outside view that closes it. It
 * clears the top padding that the parent adds for the status bar. It also moves the first message
 * load from the parent's fetchData hook to the end of initView, so loading starts only after the
 * parent has finished wiring views and the room helper.
 */
package cn.torvalor.module.world

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvafen.qianshou.R

class HalfWorldChatRoomActivity : WorldChatRoomActivity() {
    companion object {
        @JvmStatic
        fun startWordHalfActivity(context: Context, rid: String?, roomType: String?) {
            val intent = Intent(context, HalfWorldChatRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so a non-Activity context starts
            // the screen without the open animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_open, 0)
            }
        }
    }

    override fun initView() {
        super.initView()
        roomInputView?.setHalfStatus()
        // This undoes the status-bar-height top padding that super.initView just applied, since
        // the sheet does not reach the top of the screen.
        findViewById<View>(com.rallera.xindong.R.id.layout_corner_system_bar)
            .setPadding(0, 0, 0, 0)
        findViewById<View>(com.rallera.xindong.R.id.view_roomChat_dismiss).setOnClickListener {
            finish()
        }
        // The parent's fetchData call is a no-op here, so this is the only place the first page is
        // requested.
        getData()
    }

    override fun parseIntent() {
        rid = intent?.getStringExtra("rid") ?: ""
        roomType = intent?.getStringExtra("roomType") ?: ""
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    /**
     * This is left empty so super.initView does not load before the half-screen adjustments are
     * applied.
     */
    override fun fetchData() {

    }

    override fun isHalf(): Boolean = true
    override fun layoutResId(): Int = R.layout.layout_xqc92y
}
