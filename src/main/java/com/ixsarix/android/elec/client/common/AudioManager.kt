package com.ixsarix.android.elec.client.common

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.ixsarix.android.elec.client.utils.FileUtil
import java.io.File

/**
 * Records a voice note (AMR) into media/ of the app folder and reports the
 * voice level (0 to just under 1) ten times a second while recording.
 */
class AudioManager {
    var currentFilePath: String = ""
    var recordStartTime: Long = 0
    private var recorder: MediaRecorder? = null
    private var voiceChangedListener: ((Float) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val level = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            voiceChangedListener?.invoke(r.maxAmplitude / 32768f)
            handler.postDelayed(this, 100)
        }
    }

    fun setVoiceChangedListener(listener: (Float) -> Unit) {
        voiceChangedListener = listener
    }

    fun prepareAudio() {
        val dir = File(FileUtil.getAppRootPath() + "media/")
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.amr")
        currentFilePath = file.absolutePath
        try {
            val r = MediaRecorder()
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(currentFilePath)
            r.prepare()
            r.start()
            recorder = r
            recordStartTime = System.currentTimeMillis()
            handler.post(level)
        } catch (e: Exception) {
            release()
        }
    }

    /** stops recording and keeps the file */
    fun release() {
        handler.removeCallbacks(level)
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stopped before any sound was taken
        }
        recorder?.release()
        recorder = null
    }

    /** stops recording and deletes the file */
    fun cancel() {
        release()
        File(currentFilePath).delete()
    }
}
