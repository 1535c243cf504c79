/*
 * Lets the user pick one of three status tabs, attach one photo as proof, and submit it. initView
 * wires a shared click listener and selects tab 1. Tapping the cover opens a camera/album popup,
 * which leads to pictureSelect, then onActivityResult, then compress, and finally updateCoverView
 * on the main thread, which stores the compressed file path. fetchData uploads that path with
 * postCheckPic and then calls updateMarital with the upload result and the selected index. The two
 * shared values are currentBean (the image path) and index (the tab), and changing the tab always
 * clears the image.
 */
package cn.torvalor.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import cl.app.utils.GlideImageEngine
import cl.app.utils.LoadingDialog
import cl.app.utils.StringUtils
import cn.torvalor.BaseActivity2
import cn.torvalor.helper.PhotoPicker
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.isUploadShipStatus
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.PhotoPickBottomPopup
import cn.torvalor.utils.showToastMsg
import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup
import com.ixvafen.qianshou.R
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_kav6km.*
import java.io.File

class MaritalProofActivity : BaseActivity2() {

    /**
     * 当前选中图片的路径
     */
    private var currentBean: String? = null

    /**
     * 选择的tab 的下标，1：未婚；2：离异；3：丧偶。
     */
    private var index: Int = 0
    /**
     * Created on the first submit and reused afterwards; whether it is showing is what blocks a
     * second submit while one is in flight.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created only the first time the album is requested.
     */
    private var permissionHelper: PermissionHelper? = null
    /**
     * Obtained through viewModels(), so this activity keeps the same instance across configuration
     * changes.
     */
    private val userViewModel: AppApiRepository by viewModels()

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, MaritalProofActivity::class.java)
            context?.startActivity(intent)
        }

        // Both request codes are handled identically in onActivityResult.
        const val REQUEST_CAMERA_CODE: Int = 1000
        const val REQUEST_PHOTO_SELECT_CODE: Int = 1001
    }

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false);
    }

    override fun layoutResId(): Int {
        return R.layout.layout_kav6km
    }

    override fun parseIntent() {
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        header_back.setOnClickListener { finish() }
        btn_confirm.setOnClickListener { fetchData() }

        val mList = arrayOf(ship_one_tv, ship_two_tv, ship_third_tv, close_iv, cover_iv)

        val mListen: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                //  防抖
                if (EventUtil.isFastClick(v.id.toString(), 500)) {
                    return
                }
                when (v) {
                    ship_one_tv -> {
                        updateTabViewStatus(1)
                    }
                    ship_two_tv -> {
                        updateTabViewStatus(2)
                    }
                    ship_third_tv -> {
                        updateTabViewStatus(3)
                    }
                    close_iv -> {
                        // Clearing the path also disables the confirm button.
                        updateCoverView(null)
                    }
                    cover_iv -> {
                        // The popup is destroyed on dismiss, so each tap on the cover builds a new
                        // one.
                        XPopup.Builder(this@MaritalProofActivity)
                            .isDestroyOnDismiss(true)
                            .asCustom(PhotoPickBottomPopup(this@MaritalProofActivity,
                                object : PhotoPickBottomPopup.OnBottomPhotoListener {
                                    override fun onCamera() {
                                        pictureSelect(false)
                                    }

                                    override fun onAlbum() {
                                        pictureSelect(true)
                                    }
                                })).show()
                    }
                }
            }
        }

        mList.forEach { itemView ->
            itemView?.setOnClickListener(mListen)
        }

        // index starts at 0, so this call passes the equality guard, paints tab 1 with its
        // document list, and leaves the confirm button disabled.
        updateTabViewStatus(1)
    }

    /**
     * 提交
     */
    private fun fetchData() {
        // With no image path the user gets a toast asking for the proof, and no dialog or request
        // starts.
        if (StringUtils.isEmpty(currentBean)) {
            "请上传证明".showToastMsg()
            return
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.get(this@MaritalProofActivity,
                "上传中...")
        }

        // A dialog that is already showing means an upload is still running, so returning here
        // prevents a duplicate request.
        if (loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog?.show()

        // The shared flag is set as soon as submission starts, before the outcome is known.
        isUploadShipStatus = true

        // Submission has two steps: first the image path is uploaded, then its success value is
        // sent to updateMarital together with the current index, and only then does the screen
        // toast and finish. The dialog is dismissed explicitly only in the upload error callback.
        userViewModel.postCheckPic(currentBean ?: "", success = {
            userViewModel.updateMarital(it, index) {
                "提交成功".showToastMsg();
                finish();
            };
        }, error = {
            loadingDialog?.dismiss()
        })
    }

    /**
     * ## 对应选择状态
     * @param pos 下标
     */
    fun updateTabViewStatus(pos: Int) {
        if (index == pos) {
            return
        }
        index = pos

        updateCoverView(null)

        // Only 2 and 3 have their own branches; every other value, including 1, falls to else and
        // highlights the first tab. index still stores the raw pos.
        when (pos) {
            2 -> {
                ship_one_tv.setTextColor(Color.parseColor("#86909C"))
                ship_one_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                ship_two_tv.setTextColor(Color.WHITE)
                ship_two_tv.setBackgroundResource(R.drawable.res_gba57un4)
                ship_third_tv.setTextColor(Color.parseColor("#86909C"))
                ship_third_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                desc_tv.setText("1.户口本；\n" +
                        "2.由民政局颁发的离婚证；\n" +
                        "3.由法院出具的法院判决书；\n" +
                        "4.由法院出具的法院调解书。")
                desc_title_tv.setText("离异应当提交以下文件之一：")
            }
            3 -> {
                ship_one_tv.setTextColor(Color.parseColor("#86909C"))
                ship_one_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                ship_two_tv.setTextColor(Color.parseColor("#86909C"))
                ship_two_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                ship_third_tv.setTextColor(Color.WHITE)
                ship_third_tv.setBackgroundResource(R.drawable.res_gba57un4)
                desc_tv.setText("1.户口本；\n" +
                        "2.由派出所出具的户口注销证明；\n" +
                        "3.由殡仪馆出具的火化证明；\n" +
                        "4.由医院出具的死亡证明。")
                desc_title_tv.setText("丧偶应当提交以下文件之一：")
            }
            else -> {
                ship_one_tv.setTextColor(Color.WHITE)
                ship_one_tv.setBackgroundResource(R.drawable.res_gba57un4)
                ship_two_tv.setTextColor(Color.parseColor("#86909C"))
                ship_two_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                ship_third_tv.setTextColor(Color.parseColor("#86909C"))
                ship_third_tv.setBackgroundResource(R.drawable.res_af6wgrre)
                desc_tv.setText("1.户口本；\n" +
                        "2.居委会/街道办开具的单身证明；\n" +
                        "3.有效期内的流动人口婚育证明。")
                desc_title_tv.setText("未婚应当提交以下文件之一：")
            }
        }
    }

    /**
     * true opens the album after a runtime permission check; false opens the camera through
     * PhotoPicker with no permission check here.
     */
    fun pictureSelect(isPicture: Boolean) {
        if (isPicture) {
            if (permissionHelper == null) {
                permissionHelper = PermissionHelper(this)
            }
            // When access is already granted, the album opens directly for a single still image,
            // with gif, video, puzzle and original-image options off.
            if (PhotoPicker.getInstance().isGrantedFile(permissionHelper)) {
                EasyPhotos.createAlbum(this, true, false, GlideImageEngine.getInstance())
                    .setFileProviderAuthority("com.rallera.xindong.fileprovider")
                    .setCount(1) // 参数说明：最大可选图片数
                    .setGif(false)
                    .setPuzzleMenu(false) // 参数说明：是否显示拼图
                    .setVideo(false) // 参数说明：是否显示视频
                    .setOriginalMenu(false, false, "暂不支持选择原图")
                    .start(REQUEST_PHOTO_SELECT_CODE)
            } else {
                // Only onGranted is overridden, so the album opens only after the grant arrives.
                permissionHelper!!.request(PhotoPicker.getInstance().permissions,
                    PermissionScene.camera_file_operate, object : PermissionCallback() {
                        override fun onGranted(strings: Array<String>) {
                            EasyPhotos.createAlbum(this@MaritalProofActivity,
                                true,
                                false,
                                GlideImageEngine.getInstance())
                                .setFileProviderAuthority("com.rallera.xindong.fileprovider")
                                .setCount(1) // 参数说明：最大可选图片数
                                .setGif(false)
                                .setPuzzleMenu(false) // 参数说明：是否显示拼图
                                .setVideo(false) // 参数说明：是否显示视频
                                .setOriginalMenu(false, false, "暂不支持选择原图")
                                .start(REQUEST_PHOTO_SELECT_CODE)
                        }
                    })
            }
        } else {
            PhotoPicker.getInstance().singleCreateCamera(this, REQUEST_CAMERA_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results are ignored. Both request codes read a Photo list from
        // the same extra key.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE || requestCode == REQUEST_PHOTO_SELECT_CODE) {
                if (data != null) {
                    val resultPhotos =
                        data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    if (!CommonHelper.isEmpty(resultPhotos)) {
                        // Only the first photo is used, which matches setCount(1).
                        resultPhotos?.get(0)?.let {
                            compress(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the only place currentBean changes, and the confirm button follows it. For example,
     * null gives a disabled button at alpha 0.5, a hidden close icon and the placeholder image,
     * while a non-empty path gives an enabled button at alpha 1.0, the picture with 8dp converted
     * to pixels passed to showImg, and a visible close icon.
     */
    fun updateCoverView(absolutePath: String?) {
        currentBean = absolutePath

        btn_confirm.isEnabled = StringUtils.isNotEmpty(currentBean);
        btn_confirm.alpha =
            if (StringUtils.isNotEmpty(currentBean)) (1.0f) else (0.5f);

        if (StringUtils.isNotEmpty(absolutePath)) {
            ImageUtils.showImg(this, absolutePath, cover_iv, StringUtils.Dp2Px(this, 8f))
            close_iv.visibility = View.VISIBLE
        } else {
            close_iv.visibility = View.GONE
            cover_iv.setImageResource(R.drawable.res_3hg6up8d)
        }
    }

    /**
     * ## 对选择完毕的图片进行处理
     * @param photoBean
     **/
    @SuppressLint("CheckResult")
    private fun compress(photoBean: Photo) {
        // If the activity was destroyed before the result was processed, nothing is compressed.
        if (isDestroyed) {
            return
        }
        // Compression runs on the io scheduler and the result is delivered on the main thread,
        // where the views are updated. currentBean therefore holds the compressed file's path, not
        // the original one. Errors are only printed, and the cover stays as it was.
        Compressor(this)
            .compressToFileAsFlowable(File(photoBean.path)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                updateCoverView(it.absolutePath);
            }, Consumer { it.printStackTrace() });
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
