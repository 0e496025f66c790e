/*
 * Records mono 16-bit PCM from the microphone on a background thread, encodes it to MP3 through
 * the static native functions, and writes the bytes to the file path given at construction.
 * start() launches the worker, and stop() or stop(boolean) clears the volatile flag, so the loop
 * ends after its current read. The worker then flushes the encoder, closes the file, stops and
 * releases the recorder, and closes the native encoder. The flag mCanSend, set by the stop call,
 * decides together with the write status whether an IMRecordFileEvent carrying the path is posted
 * on the default EventBus.
 */
package com.lanralix.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SimpleLame {
    static {
        // A load failure is only printed, so the class still loads, but any later native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("mp3lame");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Volatile because the caller's thread writes it and the worker thread polls it in its read
     * loop.
     */
    private volatile boolean mIsRecording = false;
    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
    public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_REC_START = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 5;
    public static final int MSG_ERROR_AUDIO_ENCODE = 6;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;
    private String mFilePath;
    private int mSampleRate;
    /**
     * Read by the worker only after recording ends, so the stop call that ends the loop decides
     * whether the event is posted.
     */
    private volatile boolean mCanSend=false;

    public SimpleLame(String filePath, int sample) {
        mFilePath = filePath;
        mSampleRate = sample;
    }

    /**
     * Encodes the pcm audio to mp3 file
     *
     * @param samples  inSampleRate * channels * timeOfSamples
     * @result bytes of encoded
     */
    public static native int encode(short[] pcm, short[] mp3, int samples, byte[] mp3buffer);

    /**
     * Close and flush the output stream
     *
     * @result bytes of encoded
     */
    public static native int flush(byte[] mp3buf);

    /**
     * Closes the output stream and release resources
     */
    public static native void close();

    /**
     * Passes a fixed quality of 7 to the native init.
     */
    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
    }

    /**
     * Init a mp3 output stream
     */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Ends recording and asks for the finished-file event.
     */
    public void stop() {
        mIsRecording = false;
        mCanSend=true;
    }
    
    /**
     * Passing false ends recording without the event.
     */
    public void stop(boolean canSend) {
        mIsRecording = false;
        mCanSend=canSend;
    }
       
    public void start() {
        // Returns at once if a worker is already running, so one call does not start a second
        // worker while the flag is still set.
        if (mIsRecording) return;
        mIsRecording = true;
        new Thread() {
            @Override
            public void run() {
                //线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                AudioRecord audioRecord;
                int recordBufferSize;
				//最小缓冲区，单位byte
				recordBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// This return comes before native init and outside the try blocks, so nothing is
				// closed and no event is posted.
				if (recordBufferSize < 0) {
					mIsRecording = false;
					return;
				}
                //创建录音者 AudioRecord(int audioSource, int sampleRateInHz, int channelConfig,int audioFormat, int bufferSizeInBytes)
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2 * recordBufferSize);

                // Holds five seconds of samples at two shorts per sample; at 8000 Hz that is 8000
                // * 2 * 1 * 5 = 80,000 shorts.
                short[] leftBuffer = new short[mSampleRate * 2 * 1 * 5];
                // Output room grows with the input buffer; at 8000 Hz it is 7200 + 80,000 * 2 *
                // 1.25 = 207,200 bytes.
                byte[] mp3Buffer = new byte[(int) (7200 + leftBuffer.length * 2 * 1.25)];
                FileOutputStream os;
                //捕获文件流异常
                try {
                    // Opening the stream truncates an existing file. On failure the recorder is
                    // released and the worker returns before native init, without an event.
                    os = new FileOutputStream(new File(mFilePath));
                } catch (FileNotFoundException e) {
                    audioRecord.release();
                    mIsRecording = false;
                    return;
                }
                // Input and output rates are the same, with one channel and bitrate 32. This runs
                // before the try, so the outer finally's close() always pairs with it.
                init(mSampleRate, 1, mSampleRate, 32);
                boolean writeFailed = false;
                try {
                    try {
                        // startRecording throws IllegalStateException when the recorder did not
                        // initialise. That return skips the inner finally, so the recorder is
                        // released here, but the outer finally still closes the encoder and checks
                        // the event.
                        audioRecord.startRecording();
                    } catch (IllegalStateException e) {
                        audioRecord.release();
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    try {
                        while (mIsRecording) {
                            //读取音频数据
                            int bufferReadResult = audioRecord.read(leftBuffer, 0, recordBufferSize);
                            if (bufferReadResult >= 0) {
                                // Zero samples means the flag is checked again and the read is
                                // retried.
                                if (bufferReadResult == 0) continue;
                                int encodedBytes = encode(leftBuffer, leftBuffer /*重复写了*/, bufferReadResult, mp3Buffer);
                                // A negative encoder result or a failed read ends the loop without
                                // setting writeFailed, so the data gathered so far is still
                                // flushed and can be announced.
                                if (encodedBytes >= 0) {
                                    if (encodedBytes == 0) continue;
                                    try {
                                        os.write(mp3Buffer, 0, encodedBytes);
                                    } catch (IOException e) {
                                        // Only an I/O failure blocks the event. The loop stops,
                                        // but the flush below still runs.
                                        writeFailed = true;
                                        break;
                                    }
                                } else {
                                    //将pcm编码为mp3时出错
                                    break;
                                }
                            } else {
                                //从MIC录音失败
                                break;
                            }
                        }
                        // Runs after every loop exit, including a normal stop, and writes the
                        // encoder's remaining frames.
                        int flushResult = flush(mp3Buffer);
                        if (flushResult != 0) {
                            try {
                                os.write(mp3Buffer, 0, flushResult);
                            } catch (IOException e) {
                                writeFailed = true;
                            }
                        }
                        // A failure on close is ignored and does not set writeFailed.
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    } finally {
                        // Reached on every path after startRecording succeeds, so the microphone
                        // is freed even if encoding or writing throws.
                        audioRecord.stop();
                        audioRecord.release();
                    }
                } finally {
                    // Clearing the flag here makes isRecording() false and lets start() run a new
                    // worker.
                    close();
                    mIsRecording = false;
                    if(mCanSend && !writeFailed) {
                    	 IMRecordFileEvent rfe= new IMRecordFileEvent ();
                    	 rfe.setFilename(mFilePath);
                    	 EventBus.getDefault().post(rfe);
                    }
                }
            }

        }.start();
    }
}
