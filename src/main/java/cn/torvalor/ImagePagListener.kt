/*
 * Single-method callback that receives a finished Bitmap through onFinish.
 */
package cn.torvalor

import android.graphics.Bitmap

interface ImagePagListener {

    fun onFinish(bitmap: Bitmap)

}
