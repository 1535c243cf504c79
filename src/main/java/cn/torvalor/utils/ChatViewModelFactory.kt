/*
 * ViewModelProvider factory that builds a RoomHelpersViewModel from a soft-referenced activity, a
 * room id and a room type.
 */
package cn.torvalor.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.torvalor.module.pk.RoomHelpersViewModel
import java.lang.ref.SoftReference

class ChatViewModelFactory(
    val context: SoftReference<AppCompatActivity>,
    val rid: String?,
    val roomType: String?
) :
    ViewModelProvider.Factory {

    /**
     * Always returns a RoomHelpersViewModel, whatever class is requested, so it may only be used
     * for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RoomHelpersViewModel(context, rid, roomType)
        .let { it as T }

}
