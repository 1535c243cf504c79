/*
 * Factory whose create returns a SingRoomManager built from the soft-referenced activity, rid and
 * roomType, whatever class is requested, through an unchecked cast.
 */
package cn.torvalor.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.torvalor.module.sing.SingRoomManager
import java.lang.ref.SoftReference

class RoomViewModelFactory(val context: SoftReference<AppCompatActivity>, val rid: String?, val roomType: String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SingRoomManager(context, rid, roomType) as T
    }
}
