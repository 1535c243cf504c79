/*
 * Records microphone audio to AMR files in a voice folder under the app cache, through one shared
 * instance from getInstance. prepareAudio builds and starts a MediaRecorder, stores the output
 * path and tells the listener whether it worked. While mIsPrepared is true, getVoiceLevel turns
 * the loudness into a level, and release, cancel or delete end the recording or remove its file.
 */
package cl.base

import android.app.Activity
import android.media.MediaRecorder
import java.io.File

/**
 *
 *  录音单例
 */
class AudioRecorder {
    private var mMediaRecorder: MediaRecorder? = null
    private var mIsPrepared: Boolean = false
    private var mListener: AudioStateListener? = null

    fun getMListener(): AudioStateListener? = mListener

    fun setMListener(mListener: AudioStateListener?) {
        this.mListener = mListener
    }


    fun setOnAudioStateListener(listener: AudioStateListener?) {
        mListener = listener
    }

    fun prepareAudio(activity: Activity) {
        try {
            // Cleared first so getVoiceLevel returns 1 if any step below throws.
            mIsPrepared = false

            val path = "${ActivityTrackingApp.getInstance().cacheDir}/voice"
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // The name is the current millisecond time plus .amr, so calls in different
            // milliseconds get different files.
            val file = File("$dir/${generateFileName()}")
            mCurrentFilePath = file.absolutePath

            val mediaRecorder = MediaRecorder()
            mMediaRecorder = mediaRecorder
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // If prepare or start throws, the catch below calls onError and mIsPrepared stays
            // false.
            mediaRecorder.prepare()
            mediaRecorder.start()
            mediaRecorder.setOnErrorListener { _, what, extra ->
                mListener?.onError()
                LogUtil.log(TAG, "record exception : what = $what extra = $extra")
            }

            mIsPrepared = true

            mListener?.wellPrepared(mCurrentFilePath)
        } catch (e: Exception) {
            mListener?.onError()
            LogUtil.log(TAG, "init fail :${e.message}")
        }
    }

    private fun generateFileName(): String = "${System.currentTimeMillis()}.amr"

    private var mCurrentFilePath: String? = null
    fun getVoicePath(): String? = mCurrentFilePath

    private var BASE = 500
    private var RATIO = 5
    /**
     * 获取音量等级
     */
    fun getVoiceLevel(maxLevel: Int): Int {
        if (mIsPrepared) {
            mMediaRecorder?.run {
                try {
                    // maxAmplitude is divided by BASE using integer division, e.g. 5000 / 500 =
                    // 10, log10 gives 1, times 20 gives 20, divided by RATIO gives 4; below 500
                    // the quotient is 0 and the level ends up negative.
                    var level = (20 * Math.log10(Math.abs(this.maxAmplitude / BASE).toDouble())).toInt() / RATIO
                    // Zero or negative levels become 1.
                    level = if (level > 0) level else 1
                    // The result is capped at maxLevel.
                    return if (level < maxLevel) level else maxLevel
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return 1
    }


    fun release() {
        mMediaRecorder?.release()
    }

    fun cancel() {
        release()
        delete()
    }

    fun delete(path: String?) {
        path?.run { File(path).delete() }
    }

    fun delete() {
        mCurrentFilePath?.run { File(this).delete() }
        // Cleared so getVoicePath returns null afterwards.
        mCurrentFilePath = null
    }

    companion object {
        private const val TAG = "BZS"
        private var mInstance: AudioRecorder? = null

        /**
         * Checks again inside the lock so only the first caller that gets the lock creates the
         * instance.
         */
        fun getInstance() = mInstance ?: synchronized(AudioRecorder::class.java) {
            mInstance ?: AudioRecorder().also { mInstance = it }
        }
    }

    interface AudioStateListener {
        fun wellPrepared(filePath: String?)
        fun onError()
    }
}
