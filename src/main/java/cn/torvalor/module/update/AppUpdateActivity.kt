/*
 * Shows the app-update prompt described by the inherited downloadInfo and mirrors the download's
 * progress on its buttons. onCreate picks one of two layouts from the "[$]"-separated
 * prodVersionName, fills in the version, background and update log, and then shows either the
 * forced or the optional button set. The download listener writes the same status text into both
 * update buttons, so whichever one is visible shows the state. onLazyClick either cancels a
 * running download and closes, or starts a download unless one is already running.
 */
package cn.torvalor.module.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cl.app.utils.ToastUtil
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils
import com.OnLazyClickListener
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils
import com.cretin.www.cretinautoupdatelibrary.utils.LogUtils
import com.cretin.www.cretinautoupdatelibrary.utils.ResUtils
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity
import com.ixvafen.qianshou.R

class AppUpdateActivity : RootActivity() , OnLazyClickListener{

    private lateinit var mTvUpdateOne: TextView
    private lateinit var mTvUpdateOneFast: TextView
    companion object {
        /**
         * NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP with SINGLE_TOP reuses
         * an instance that is already on top instead of stacking a second prompt. The DownloadInfo
         * travels under the "info" extra.
         */
        fun startActivity(context: Context, info: DownloadInfo?) {
            val intent = Intent(context, AppUpdateActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("info", info)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields separated by "[$]": version name, layout type, top background image
        var content = downloadInfo.prodVersionName
        // For example, "3.2.0[$]2[$]top.png" gives layout_gx3l5x, the label "V3.2.0" and the
        // background AppConfig.CND_BG + "top.png". "3.2.0" alone uses the default layout_6mkuw8
        // and loads no image.
        var list = content.split("[$]")
        if (!list.isNullOrEmpty() && list.size >= 2){
            // Only a second field equal to 2 selects the alternate layout; any other number falls
            // back to the default one.
            if (list.get(1).toInt() == 2){
                setContentView(R.layout.layout_gx3l5x)
            }else{
                setContentView(R.layout.layout_6mkuw8)
            }
        }else{
            setContentView(R.layout.layout_6mkuw8)
        }
        val ivUpdateOneClose = findViewById<ImageView>(R.id.iv_updateOne_close)
        ivUpdateOneClose.setOnClickListener(this)
        val tvUpdateOneNext = findViewById<TextView>(R.id.tv_updateOne_next)
        tvUpdateOneNext.setOnClickListener(this)
        mTvUpdateOne = findViewById<TextView>(R.id.tv_updateOne_update)
        mTvUpdateOne.setOnClickListener(this)
        mTvUpdateOneFast = findViewById<TextView>(R.id.tv_updateOne_fastUpdate)
        mTvUpdateOneFast.setOnClickListener(this)

        val view = findViewById<TextView>(R.id.tv_updateOne_versionName)
        val clUpdateOnePopupTopContainer =
            findViewById<RelativeLayout>(R.id.cl_updateOne_popupTopContainer)

        if (list.isNullOrEmpty()){

        }else{
            view.text = "V"+list.get(0)
            // The background image is loaded only when a third field exists, so two-field strings
            // keep the layout's own top background.
            if (list.size >= 3 ){
              val cdnImg = list.get(2)
                ImageUtils.setImageBackGround(
                    this,
                    "${AppConfig.CND_BG}$cdnImg",
                    clUpdateOnePopupTopContainer
                )
            }
        }


        findViewById<TextView>(R.id.tv_updateOne_content).text = downloadInfo.updateLog

        // A forced update hides both ways to dismiss the prompt. The close icon becomes INVISIBLE
        // so it keeps its space, and "next" becomes GONE, which leaves only the fast-update
        // button.
        if (downloadInfo.isForceUpdateFlag) {
            ivUpdateOneClose.visibility = View.INVISIBLE
            tvUpdateOneNext.visibility = View.GONE
            mTvUpdateOne.visibility = View.GONE
            mTvUpdateOneFast.visibility = View.VISIBLE
        } else {
            ivUpdateOneClose.visibility = View.VISIBLE
            tvUpdateOneNext.visibility = View.VISIBLE
            mTvUpdateOne.visibility = View.VISIBLE
            mTvUpdateOneFast.visibility = View.GONE
        }
    }


    /**
     * This override only calls super. The buttons registered with `this` in onCreate are handled
     * by id in onLazyClick.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun obtainDownloadListener(): AppDownloadListener {
        return object : AppDownloadListener {
            /**
             * Progress is appended as a percentage; for example, 45 shows the downloading string
             * followed by "45%".
             */
            override fun downloading(progress: Int) {
                mTvUpdateOne.text = ResUtils.getString(com.push.R.string.downloading) + progress + "%"
                mTvUpdateOneFast.text = ResUtils.getString(com.push.R.string.downloading) + progress + "%"
            }

            /**
             * A failure resets both buttons to the update-now text, so the user can tap again to
             * retry.
             */
            override fun downloadFail(msg: String) {
                mTvUpdateOne.text = ResUtils.getString(com.push.R.string.btn_update_now)
                mTvUpdateOneFast.text = ResUtils.getString(com.push.R.string.btn_update_now)
                ToastUtil.show(ResUtils.getString(com.push.R.string.apk_file_download_fail))
            }

            override fun downloadComplete(path: String) {
                mTvUpdateOne.text = "安装"
                mTvUpdateOneFast.text = "安装"
            }

            override fun downloadStart() {
                mTvUpdateOne.text = ResUtils.getString(com.push.R.string.downloading)
                mTvUpdateOneFast.text = ResUtils.getString(com.push.R.string.downloading)
            }

            override fun reDownload() {
                LogUtils.log("下载失败后点击重试")
            }

            override fun pause() {

            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // Dismissing cancels any running download before finishing, so no task outlives the
            // prompt.
            R.id.tv_updateOne_next,R.id.iv_updateOne_close -> {
                if (AppUpdateUtils.isDownloading()) {
                    AppUpdateUtils.getInstance().cancelTask()
                }
                finish()
            }
            R.id.tv_updateOne_update,R.id.tv_updateOne_fastUpdate -> {
                // Taps during an active download are ignored, which keeps a second download from
                // starting.
                if (AppUpdateUtils.isDownloading()) {
                    return
                }
                download()
            }

        }
    }
}
