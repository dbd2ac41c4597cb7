/*
 * Plays raw PCM audio chunks in the order they arrive: setAudioData queues byte arrays and raises
 * the playing flag, and an RxJava ticker polls every 10 ms on its own thread, writing the head
 * chunk to a streaming AudioTrack. When the queue runs dry while playing, the ticker clears the
 * flag and reports completion with the last path given. Pause and resume gate the ticker through
 * isPause. clearData empties the queue but keeps the player usable, while stop releases the track
 * and ends the ticker for good.
 */
package com.soltetec.diskpanda.utils.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {
    private static String TAG = "AudioPlayer";
    private final int SAMPLE_RATE = 16000;
    private AudioTrack audioTrack;
    private boolean playing = false;
    private Disposable disposable;
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    private int iMinBufSize;
    private byte[] tempData;

    private Thread ttsPlayerThread;
    private onReadCompleteListener listener;

    private boolean isOneWordsComplete;
    private boolean isPause;

    private String currPlayPath;

    public interface onReadCompleteListener {
        void onReadComplete();

        void onReadComplete(String filePath);
    }


    public AudioPlayer(final onReadCompleteListener listener) {
        Log.i(TAG, "init");

        // The track expects 16 kHz mono 16-bit PCM, so queued data must match that format; the
        // buffer is ten times the platform minimum.
        iMinBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, iMinBufSize * 10, AudioTrack.MODE_STREAM);
        isOneWordsComplete = false;
        this.listener = listener;

        // The ticker keeps running between clips and ends only when it is disposed in stop or
        // after an interrupted sleep.
        Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (playing && !isPause) {
                            // Peek rather than poll, so the chunk stays queued until it has been
                            // written; tempData keeps the last chunk seen, for resumeReading.
                            tempData = audioQueue.peek();
                            if (tempData == null) {
                                playing = false;
                                // currPlayPath is the path from the latest setAudioData call, not
                                // necessarily the path of each chunk.
                                listener.onReadComplete(currPlayPath);
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    disposable.dispose();
                                }

                            } else {
                                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                    audioTrack.play();
                                }
                                // Checked again because pauseReading may run on another thread
                                // after the outer check.
                                if (!isPause) {
                                    Log.d(TAG, "audioTrack.write");
                                    // In stream mode this write blocks until the chunk is in the
                                    // track buffer, so how long a tick takes depends on chunk
                                    // size.
                                    audioTrack.write(tempData, 0, tempData.length);
                                    audioQueue.remove(tempData);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public void  setReadOneWordsComplete(boolean status){
        this.isOneWordsComplete = status;
    }

    public void pauseReading() {
        Log.d(TAG, "pause");
        isPause = true;
        audioTrack.pause();
    }

    public void resumeReading() {
        Log.d(TAG, "resume");
        // A chunk skipped by a pause stays at the head of the queue, so nothing is queued again here.
        if (tempData != null) {
            audioTrack.play();
        }
        isPause = false;

    }

    /**
     * A null array still sets the path and the flag, so with an empty queue the next tick at once
     * reports completion for that path.
     */
    public void setAudioData(byte[] audioData, String path) {
        Log.d(TAG, "data enqueue");
        if (audioData != null) {
            audioQueue.offer(audioData);
        }
        this.currPlayPath = path;
        playing = true;

    }

    /**
     * Unlike stop, this leaves the track and the ticker alive, so new data can be queued and
     * played.
     */
    public void clearData() {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
        }
        playing = false;
        audioQueue.clear();
    }

    /**
     * After this the instance cannot play again; any exception from the track calls is ignored.
     */
    public void stop() {
        try {
            playing = false;
            audioQueue.clear();
            audioTrack.flush();
            audioTrack.pause();
            audioTrack.stop();
            audioTrack.release();
            if (disposable != null) {
                disposable.dispose();
            }
            Log.d(TAG, "stopped");
        } catch (Exception e) {

        }

    }


}
