/*
 * Records microphone audio as 16-bit mono PCM into WAV files, one file per segment, and can join
 * the segments into one file. The expected order is create, setOutputPath, prepare, start2, then
 * stop; reset returns the recorder to INITIALIZING so a new output path and segment can follow.
 * prepare writes a 44-byte header with zero sizes, each periodic AudioRecord notification starts a
 * thread that appends one buffer of samples, and stop writes the real sizes back into the header.
 * segmentPaths keeps every started segment, and mergeSegments concatenates them and then replaces
 * the list with the merged file's path.
 */
package com.dorlenia.xilove.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorlenia.xilove.util.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * PCM音頻錄製
 */
@SuppressLint("NewApi")
public class WavRecorder {

    /**
     * start2, prepare and stop move the recorder to ERROR when called in the wrong state, and
     * reset leaves ERROR as it is.
     */
    public enum RecordState {
        INITIALIZING,
        READY,
        RECORDING,
        ERROR,
        STOPPED
    }

    // 可选的采样率
    private static final int[] sampleRates = { 44100, 22050, 11025, 8000 };

    private List<String> segmentPaths = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and holds whatever the latest create call passed;
     * mergeSegments needs it to build the merged file's path.
     */
    private static Context appContext;

    public static WavRecorder create(Context context) {
        appContext = context;
        // sampleRates[3] is 8000 Hz; after construction the state is INITIALIZING, or ERROR if the
        // AudioRecord could not be set up.
        return new WavRecorder(MediaRecorder.AudioSource.MIC, sampleRates[3], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    // 開始錄製

    public void start2() {
        // The byte counter is cleared here because one recorder instance writes several segment
        // files in turn.
        if (state == RecordState.READY) {
            bytesWritten = 0;
            recorder.startRecording();
            // This first read fills the buffer but its data is not written to the file; writing
            // happens in readBuffer on the periodic notifications.
            recorder.read(buffer, 0, buffer.length);
            state = RecordState.RECORDING;
            segmentPaths.add(outputPath);
        } else {
            state = RecordState.ERROR;
        }
    }

    // 刪除片段
    public void deleteSegments() {
        // Deletes the files on disk but keeps their paths in the list; clearSegments does the
        // reverse.
        for (String path : segmentPaths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    // 清空片段
    public void clearSegments() {
        if (segmentPaths == null || segmentPaths.size() == 0) {
            return;
        }
        segmentPaths.clear();
    }

    /**
     * Looks only at the direct children of a directory, not subfolders, and deletes each entry
     * whose name lacks the .mp3 ending; a plain file argument is left alone.
     */
    public void deleteNonMp3Files(File path) {
        if (path == null || !path.exists()) {
            return;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getName().endsWith(".mp3")) {
                    files[i].delete();
                }
            }
        }
    }

    // 合併片段
    public File mergeSegments() {
        String mergePath = FileUtils2.getDirectoryPath(appContext, "audioRecorderEx", MERGE_NAME + System.currentTimeMillis() + AUDIO_RECORDER_FILE_EXT_MP3);
        File mergeFile = new File(mergePath);
        // With no segments the returned File may not exist on disk.
        if (segmentPaths.size() == 0) {
            return mergeFile;
        }

        // When a file already sits at the merge path, every segment, the first included, is
        // appended after its existing bytes.
        if (mergeFile.exists()) {
            RandomAccessFile mergeOutput = null;
            try {
                mergeOutput = new RandomAccessFile(mergePath, "rw");
                for (String path : segmentPaths) {
                    int size = 5120;
                    mergeOutput .seek(mergeFile.length());
                    RandomAccessFile input = new RandomAccessFile(path, "rw");
                    // Skipping HEADER_LENGTH bytes copies only sample data, so the result keeps a
                    // single header at its start.
                    input.seek(HEADER_LENGTH);
                    byte[] buffer = new byte[size];
                    int len = -1;
                    while ((len = input.read(buffer)) != -1) {
                        mergeOutput .write(buffer, 0, len);
                    }
                    // 更新文件头信息
                    mergeOutput.seek(4);
                    // Offsets 4 and 40 hold the RIFF size and data size in little-endian order.
                    // For a 5804-byte file the RIFF size is 5804 + 36 - 44 = 5796, and the data
                    // size is 5804 - 44 = 5760; both are rewritten after each appended segment.
                    mergeOutput.writeInt(Integer.reverseBytes((int) mergeOutput.length() + 36 - HEADER_LENGTH));
                    mergeOutput.seek(40);
                    mergeOutput.writeInt(Integer.reverseBytes((int) mergeOutput.length() - HEADER_LENGTH));
                    input.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    mergeOutput.close();
                } catch (Exception e) {

                }
            }
        } else {
            try {
                // Otherwise the first segment file is moved to the merge path, keeping its header,
                // and later segments are appended to it; if it is missing or the rename fails, the
                // method returns early with segmentPaths unchanged.
                File temp = new File(segmentPaths.get(0));
                if (!temp.exists()) {
                    return mergeFile;
                }
                if (!temp.renameTo(mergeFile)) {
                    return mergeFile;
                }
                RandomAccessFile output = new RandomAccessFile(mergePath, "rw");
                for (int i = 1; i < segmentPaths.size(); i++) {
                    int size = 5120;
                    output.seek(output.length());
                    RandomAccessFile input = new RandomAccessFile(segmentPaths.get(i), "rw");
                    input.seek(HEADER_LENGTH);
                    byte[] buffer = new byte[size];
                    int len = -1;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    // 更新文件头信息
                    output.seek(4);
                    output.writeInt(Integer.reverseBytes((int) output.length() + 36 - HEADER_LENGTH));
                    output.seek(40);
                    output.writeInt(Integer.reverseBytes((int) output.length() - HEADER_LENGTH));
                    input.close();
                }
                output.close();
                if (temp.exists()) {
                    temp.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return mergeFile;
            }
        }
        // The merged file's path then becomes the only entry, so it is the first segment of any
        // later merge.
        deleteSegments();
        segmentPaths.clear();
        mergeFile.exists();
        segmentPaths.add(mergeFile.getAbsolutePath());
        return mergeFile;
    }

    // 当前状态
    public RecordState state;

    // 录制器
    private AudioRecord recorder = null;

    // 音频流写进的文件
    private RandomAccessFile wavFile;

    // 文件头的长度（44）
    private static final int HEADER_LENGTH = 44;

    private static final String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp3";

    private static final String MERGE_NAME = "merge";

    // 每次采样的位数，8 或 16
    private short bitsPerSample;

    // 通道数
    private short channelCount;

    // 采样率
    private int sampleRate;

    // 每次音频数据回调的最小字节数目
    private int bufferSize;

    // 音频数据回调的采样频率
    private int periodFrames;

    // 缓存，用来存放录制的音频数据
    private byte[] buffer;

    // 記錄單個位文件寫入的位元組數
    private int bytesWritten;

    /**
     * Largest positive sample seen since the last reset; it starts at 0, so negative samples never
     * raise it.
     */
    private int peakLevel = 0;

    private String outputPath;

    /**
     * Each periodic notification starts a new thread for readBuffer; readBuffer and stop are both
     * synchronized on this recorder, so buffer writes do not interleave with each other or with
     * the header update in stop.
     */
    private AudioRecord.OnRecordPositionUpdateListener positionListener = new AudioRecord.OnRecordPositionUpdateListener() {
        public void onMarkerReached(AudioRecord recorder) {
        }

        public void onPeriodicNotification(AudioRecord recorder) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readBuffer();
                }
            }).start();
        }
    };

    public WavRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        try {
            // Any format other than 16-bit PCM is counted as 8 bits, and any channel setting other
            // than mono as two channels.
            this.bitsPerSample = (short) (audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8);
            this.channelCount = (short) (channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
            this.sampleRate = sampleRate;
            // With create's settings, periodFrames = 8000 * 120 / 1000 = 960 frames and bufferSize
            // = 960 * 2 * 16 * 1 / 8 = 3840 bytes, room for two periods.
            this.periodFrames = sampleRate * 120 / 1000;// 120ms回调一次write
            this.bufferSize = periodFrames * 2 * bitsPerSample * channelCount / 8;
            // When the platform minimum is larger, it becomes the buffer size and the period is
            // recomputed as half of it in frames; for 16-bit mono the divisor is 2 * 16 * 1 / 8 =
            // 4.
            if (bufferSize < AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)) {
                // 重新计算 回调频率
                bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                // Update periodFrames
                periodFrames = bufferSize / (2 * bitsPerSample * channelCount / 8);
            }
            recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new Exception("AudioRecord initialization failed");
            }
            recorder.setRecordPositionUpdateListener(positionListener);
            recorder.setPositionNotificationPeriod(this.periodFrames);
            this.peakLevel = 0;
            this.outputPath = null;
            this.state = RecordState.INITIALIZING;
        } catch (Exception e) {
            // Any failure here leaves the recorder in ERROR, so prepare and start2 will then
            // refuse to run.
            e.getMessage();
            state = RecordState.ERROR;
        }
    }

    // 两个字节按小端序组合成一个 16 位采样
    private short toShort(byte arg1, byte arg2) {
        // The low byte is masked to stay unsigned while the high byte keeps its sign, so bytes
        // 0x10 and 0xFF give 0xFF10, which is -240.
        return (short) ((arg1 & 0xFF) | arg2 << 8);
    }

    private synchronized void readBuffer() {
        // A notification thread that runs after stop returns here without touching the closed
        // file.
        if(state==RecordState.STOPPED)
            return;
        recorder.read(buffer,0,buffer.length);
        try {
            wavFile.write(buffer);
            // bytesWritten is the data size that stop writes into the header.
            bytesWritten += buffer.length;
            if (this.bitsPerSample == 16) {
                for (int i = 0; i < (buffer.length / 2); ++i) {
                    short curSample = toShort(buffer[i * 2], buffer[i * 2 + 1]);
                    if (curSample > peakLevel) {
                        peakLevel = curSample;
                    }
                }
            } else {
                // In 8-bit mode each byte is compared as a signed Java byte.
                for (int i = 0; i < buffer.length; ++i) {
                    if (buffer[i] > peakLevel) {
                        peakLevel = buffer[i];
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOutputPath(String argPath) {
        try {
            // The path can be set only before prepare; in other states the call is ignored.
            if (state == RecordState.INITIALIZING) {
                this.outputPath = argPath;
            }
        } catch (Exception e) {
            e.getMessage();
            state = RecordState.ERROR;
        }
    }

    /**
     * Keeps the same AudioRecord, so the next segment reuses it.
     */
    public void reset() {
        try {
            if (state != RecordState.ERROR) {
                this.outputPath = null;
                this.peakLevel = 0;
                this.state = RecordState.INITIALIZING;
            }
        } catch (Exception e) {
            state = RecordState.ERROR;
        }
    }
    public void prepare() {
        try {
            if (state == RecordState.INITIALIZING) {
                if ((recorder.getState() == AudioRecord.STATE_INITIALIZED) && (outputPath != null)) {
                    wavFile = new RandomAccessFile(outputPath, "rw");
                    wavFile.setLength(0); // Set file length to 0, to prevent unexpected behavior in case the file already existed.
                    // RandomAccessFile writes big-endian, so every numeric field is passed through
                    // reverseBytes to get the little-endian order WAV uses.
                    wavFile.writeBytes("RIFF");
                    wavFile.writeInt(0); // Final file size not known yet, write 0.
                    wavFile.writeBytes("WAVE");
                    wavFile.writeBytes("fmt ");
                    wavFile.writeInt(Integer.reverseBytes(16)); // Sub-chunk size, 16 for PCM.
                    wavFile.writeShort(Short.reverseBytes((short) 1)); // AudioFormat, 1 for PCM.
                    wavFile.writeShort(Short.reverseBytes(channelCount)); // Number of channels, 1 for mono, 2 for stereo.
                    wavFile.writeInt(Integer.reverseBytes(sampleRate)); // Sample rate.
                    // With create's settings this gives 16000 bytes per second and a block align
                    // of 2.
                    wavFile.writeInt(Integer.reverseBytes(sampleRate * bitsPerSample * channelCount / 8)); // Byte rate, SampleRate * NumberOfChannels * BitsPerSample / 8.
                    wavFile.writeShort(Short.reverseBytes((short) (channelCount * bitsPerSample / 8))); // Block align, NumberOfChannels * BitsPerSample / 8.
                    wavFile.writeShort(Short.reverseBytes(bitsPerSample)); // Bits per sample.
                    wavFile.writeBytes("data");
                    wavFile.writeInt(0); // Data chunk size not known yet, write 0.
                    // With create's settings this is 960 * 16 / 8 * 1 = 1920 bytes, half of
                    // bufferSize.
                    buffer = new byte[(((periodFrames * bitsPerSample) / 8) * channelCount)]; // One notification period of samples for all channels.
                    state = RecordState.READY;
                } else {
                    state = RecordState.ERROR;
                }
            } else {
                // Calling prepare in any other state releases the AudioRecord, so this instance
                // cannot record again.
                release();
                state = RecordState.ERROR;
            }
        } catch (Exception e) {
            e.getMessage();
            state = RecordState.ERROR;
        }
    }

    /**
     * A recording in progress is stopped and its header finished; a prepared but unstarted file
     * holds only the header and is closed and deleted; the AudioRecord is released afterwards.
     */
    public void release() {
        if (state == RecordState.RECORDING) {
            this.stop();
        } else {
            if ((state == RecordState.READY)) {
                try {
                    wavFile.close(); // Remove prepared audio file.
                } catch (IOException e) {
                }
                new File(outputPath).delete();
            }
        }
        if (recorder != null) {
            recorder.release();
        }
    }

    public synchronized void stop() {
        if (state == RecordState.RECORDING) {
            recorder.stop();
            try {
                // Write file header.
                wavFile.seek(4); // Write size to RIFF header.
                // The RIFF size adds the 36 header bytes after this field: three 1920-byte buffers
                // give 5760 data bytes and a RIFF size of 5796.
                wavFile.writeInt(Integer.reverseBytes(36 + bytesWritten));
                wavFile.seek(40); // Write size to Subchunk2Size field.
                wavFile.writeInt(Integer.reverseBytes(bytesWritten));
                wavFile.close();
            } catch (IOException e) {

                state = RecordState.ERROR;
            }
            state = RecordState.STOPPED;
        } else {
            // Calling stop when not recording puts the recorder in ERROR.
            state = RecordState.ERROR;
        }
    }
}
