/*
 * Records microphone audio with AudioRecord and delivers it in chunks of mBufferSize bytes.
 * startRecording() creates the recorder and starts one of two threads. One thread appends chunks
 * to a synchronized list that readPCM() drains; the other hands each chunk to a callback. Each
 * thread holds its own session's recorder and loops until that recorder stops recording or a new
 * session replaces it. stopRecording() sets finalRead, so a reader gets the remaining chunks and
 * then an end marker. setFormat() takes effect at the next startRecording().
 */
package com.pelledor.commonutilslibrary.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.util.Collections
import com.pelledor.commonutilslibrary.logger

class AudioRecorder {
    var sampleRateInHz = 16000
        private set
    var channelConfig = AudioFormat.CHANNEL_IN_MONO
        private set
    var encoding = AudioFormat.ENCODING_PCM_16BIT
        private set

    fun setFormat(sampleRateInHz: Int, channelConfig: Int, encoding: Int) {
        this.sampleRateInHz = sampleRateInHz
        this.channelConfig = channelConfig
        this.encoding = encoding
        // Chunks are twice the platform minimum: if getMinBufferSize returned 1280, each read
        // would fill 2560 bytes.
        mBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, encoding) * 2
    }
    
    /**
     * Relies on the three format properties being declared and initialized above it.
     */
    private var mBufferSize = AudioRecord.getMinBufferSize(this.sampleRateInHz, this.channelConfig, this.encoding) * 2

    private var mRecorder: AudioRecord? = null
    // Filled by the record thread while readPCM() drains it on the caller's thread.
    private var mRecordedPCM: MutableList<ByteArray> = Collections.synchronizedList(ArrayList<ByteArray>())

    @Volatile var isRecording = false
        private set

    /**
     * Index of the first chunk readPCM() has not yet returned.
     */
    private var lastReadPosition = 0
    /**
     * Set by stopRecording(), cleared by startRecording() and when readPCM() returns the end
     * marker.
     */
    @Volatile private var finalRead = false

    // Waits for new recorded chunks; once recording has stopped and every chunk has been read, it
    // returns a single zero byte.
    @Throws(Throwable::class)
    fun readPCM(): ByteArray {
        var bufferSize = 0
        var count = 0
        var destinationPosition = 0
        // Polls every 20 ms and throws after 500 empty polls, about 10 seconds of sleeping; the
        // end-of-recording check runs before the timeout check.
        while (bufferSize == 0) {
            count ++
            if (finalRead && lastReadPosition >= mRecordedPCM.size) {
                finalRead = false
                return byteArrayOf(0)
            }
            if (count > 500) {
                throw IllegalStateException("No available PCM data")
            }
            Thread.sleep(20)
            // Taking the size once means chunks added during the copy wait for the next call.
            destinationPosition = mRecordedPCM.size
            bufferSize = 0
            for (i in lastReadPosition until destinationPosition) {
                bufferSize += mRecordedPCM[i].size
            }
        }
        var destinationPos = 0
        val result = ByteArray(bufferSize)
        for (i in lastReadPosition until destinationPosition) {
            val buff = mRecordedPCM[i]
            System.arraycopy(buff, 0, result, destinationPos, buff.size)
            destinationPos += buff.size
        }
        lastReadPosition = destinationPosition
        return result
    }

    /**
     * A running session is stopped first; the read index returns to 0 and RecordThread clears the
     * list, so earlier chunks are discarded.
     */
    fun startRecording(recordListener: ((ByteArray) -> Unit)? = null) {
        if (isRecording)
            stopRecording()
        finalRead = false
        mRecorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRateInHz,
            channelConfig,
            encoding,
            mBufferSize
        )
        mRecorder!!.startRecording()
        isRecording = true
        lastReadPosition = 0
        if (recordListener == null) {
            RecordThread().start()
        } else {
            ListenerRecordThread(recordListener).start()
        }
    }

    fun stopRecording() {
        isRecording = false
        // finalRead lets readPCM() drain what is left before it returns the end marker.
        finalRead = true
        if (mRecorder != null) {
            mRecorder!!.stop()
            mRecorder!!.release()
            mRecorder = null
        }
    }

    private inner class RecordThread : Thread() {
        // This session's recorder: the thread ends once stopRecording() or a new startRecording()
        // replaces it, and leaves a newer session's recorder and isRecording alone.
        private val recorder = mRecorder

        override fun run() {
            logger.i("Record Thread started")
            // The clear runs on the new thread, after startRecording() has already reset
            // lastReadPosition.
            mRecordedPCM.clear()
            while (recorder === mRecorder && recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                val byteArray = ByteArray(mBufferSize)
                try {
                    recorder.read(byteArray, 0, byteArray.size)
                } catch (ignored: NullPointerException) {}
                // A chunk read after stopRecording() has set isRecording to false is dropped.
                if (isRecording) {
                    mRecordedPCM.add(byteArray)
                }
            }
            // Only the thread whose recorder is still current clears isRecording.
            if (recorder === mRecorder) isRecording = false
            logger.i("Record Thread exited")
        }
    }

    private inner class ListenerRecordThread(val listener: (ByteArray) -> Unit): Thread() {
        // This session's recorder, as in RecordThread.
        private val recorder = mRecorder

        override fun run() {
            logger.i("Record Thread started")
            while (recorder === mRecorder && recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                val byteArray = ByteArray(mBufferSize)
                try {
                    recorder.read(byteArray, 0, byteArray.size)
                } catch (ignored: NullPointerException) {

                }
                // As in RecordThread, chunks read after stopRecording() never reach the listener.
                if (isRecording) {
                    listener.invoke(byteArray)
                }
            }
            if (recorder === mRecorder) isRecording = false
            logger.i("Record Thread exited")
        }
    }
}
