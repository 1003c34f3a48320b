/*
 * Records microphone audio to an MPEG-4/AAC file, doing the recorder setup on a single background
 * thread and returning the recorded length on stop. startRecording stores the output path and
 * queues the setup task. stopRecording first waits for queued work, then stops the recorder if
 * setup set isRecording and returns the elapsed milliseconds. release stops and frees the recorder
 * and shuts down the executor, after which the executor rejects new tasks.
 */
package com.dorlenia.xilove.media;

import android.media.MediaRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {

    private MediaRecorder recorder;

    private ExecutorService executor;

    private String outputPath;

    /**
     * volatile because the worker thread writes it and the thread calling stopRecording reads it.
     */
    private volatile boolean isRecording;

    private long startTime;

    public AudioRecorder() {
        recorder = new MediaRecorder();
        executor = Executors.newSingleThreadExecutor();
    }


    public long stopRecording() {
        // Pending setup on the worker is awaited before the flag is checked.
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRecording) {
            isRecording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long stopTime = System.currentTimeMillis();
            // Wall-clock time since start succeeded; for example, a start at 10,000 ms and a stop
            // at 13,500 ms return 3,500. When setup failed or nothing was recording, the result is
            // 0.
            return stopTime - startTime;
        }

        return 0;
    }


    public void startRecording(String outputPath) {
        this.outputPath = outputPath;
        executor.submit(startTask);
    }


    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            isRecording = false;
            try {
                // startTime is positive only after an earlier successful start, so the recorder is
                // reset before reconfiguring only when it has been used.
                if (startTime > 0) {
                    recorder.reset();
                }
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 设置采样率为44100，音频采样率，单位是hz
                recorder.setAudioSamplingRate(44100);
                // 设置编码频率为192000，频率越高，音质越好，当然文件也越大
                recorder.setAudioEncodingBitRate(192000);
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                recorder.start();
                startTime = System.currentTimeMillis();
                isRecording = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the recorder is reset and isRecording stays false, so a later
                // stopRecording returns 0.
                recorder.reset();
            }
        }
    };


    public void release() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // stop throws if the recorder is not recording; release still runs afterwards.
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
