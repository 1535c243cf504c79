/*
 * Helpers for JSON request bodies, toast messages and ViewModel lookup. Maps are serialized with
 * Gson into a JSON body. Messages are shown through ToastUtil. ViewModels come from
 * ViewModelProvider, using either NewInstanceFactory or room-specific factories that receive an
 * activity reference, a room id and a room type.
 */
@file:JvmName("ViewModelUtilsKt")

package cn.torvalor.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cl.app.utils.GsonUtils
import cl.app.utils.ToastUtil
import cn.torvalor.net.BaseViewModel
import java.lang.ref.SoftReference
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

const val REQUEST_SUCCESS_CODE = 0

/**
 * The media type is parsed once and shared by every toRequestBody call.
 */
private val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
fun Map<String, Any?>.toRequestBody(): RequestBody {
    val json = GsonUtils.toJson(this)
    return json.toRequestBody(MEDIA_TYPE)
}

fun String.showToastMsg() {
    // Posting through MainHandler lets this be called from any thread, whereas showErrorMsg below
    // calls ToastUtil directly on the caller's thread.
    MainHandler.post {
       ToastUtil.show(this)
    }
}

fun Int.showErrorMsg() {
    ToastUtil.show(ErrorParser.parseError(this))
}

/**
 * 辅助其他房间ViewModel获取聊天室ViewModel
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.getRoomHelperViewModel(context: SoftReference<AppCompatActivity>, rid: String?, roomType: String?): T {
    // ViewModelProvider returns any instance already stored under this owner and class, so the
    // factory, with its rid and roomType, is used only on the first request.
    return ViewModelProvider(this, RoomViewModelFactory(context,rid, roomType)).get(T::class.java)
}

/**
 * 辅助其他房间ViewModel获取聊天室ViewModel
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.getRoomPkHelperViewModel(context: SoftReference<AppCompatActivity>, rid: String?, roomType: String?): T {
    // This behaves like getRoomHelperViewModel but builds the model through ChatViewModelFactory.
    return ViewModelProvider(this, ChatViewModelFactory(context,rid, roomType)).get(T::class.java)
}

fun <T : BaseViewModel<*>> getViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T {
    // NewInstanceFactory needs modelClass to have a public no-argument constructor.
    return ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory())[modelClass]
}

fun getViewModelStoreOwner(context: Context): ViewModelStoreOwner? {
    // The Context itself is returned only when it is a store owner, and any other Context,
    // including a wrapper around an activity, yields null.
    return when (context) {
        is FragmentActivity -> {
            context
        }
        is ViewModelStoreOwner -> {
            context
        }
        else -> {
            null
        }
    }
}

inline fun <reified T : ViewModel> Context.getViewModel(): T? {
    // This returns null instead of throwing when the Context is not a ViewModelStoreOwner.
    val storeOwner = getViewModelStoreOwner(this) ?: return null
    val viewModelProvider = ViewModelProvider(storeOwner, ViewModelProvider.NewInstanceFactory())
    return viewModelProvider[T::class.java]
}
