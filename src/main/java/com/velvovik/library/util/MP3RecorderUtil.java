package com.velvovik.library.util;

/*
 * Recorder over android.media.AudioRecord. No MP3 (LAME) encoder exists here and Android offers
 * none, so the audio is written as what Android/Java can write without one: 16-bit mono PCM in a
 * WAV (RIFF) container. The file keeps the ".mp3" name the callers give it; players that sniff the
 * content (MediaPlayer does) play it.
 */

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 录音:start 开始新的录音文件, pause/resume 暂停与继续(写入同一个文件), stop 结束并写好文件头。
 * 录音文件放在 setFolderPath 指定目录下的临时子目录中(getRecordFolderPath)。
 */
public class MP3RecorderUtil {

    /**
     * One second is 16000 samples of 2 bytes, so 32000 bytes.
     */
    public static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final String RECORD_FOLDER = ".audio_record";
    /**
     * Samples start after the 44 header bytes, and write seeks past them.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private final AudioDataReceivedListener mListener;
    /**
     * Guards mOutput and mDataLength, which the record thread and the caller's thread both use.
     */
    private final Object mLock = new Object();

    private String mFolderPath;
    private String mOriginName;
    private File mRecordFile;
    /**
     * Every file started is added, and nothing here removes one.
     */
    private final ArrayList<File> mFileList = new ArrayList<>();

    private AudioRecord mAudioRecord;
    private RandomAccessFile mOutput;
    private Thread mRecordThread;
    /**
     * volatile, because the record thread polls it to know when to stop.
     */
    private volatile boolean isRecording;
    private long mDataLength;
    private int mBufferSize;

    public interface AudioDataReceivedListener {
        void onAudioDataReceived(short[] data);
    }

    public MP3RecorderUtil(AudioDataReceivedListener listener) {
        mListener = listener;
    }

    public void setFolderPath(String folderPath) {
        mFolderPath = folderPath;
    }

    /**
     * 录音临时目录,未设置目录时为null
     */
    public String getRecordFolderPath() {
        if (mFolderPath == null) {
            return null;
        }
        return new File(mFolderPath, RECORD_FOLDER).getAbsolutePath();
    }

    /**
     * 本次录音的默认名称(不含扩展名)
     */
    public String getOriginName() {
        return mOriginName;
    }

    public File getRecordFile() {
        return mRecordFile;
    }

    public ArrayList<File> getFileList() {
        return mFileList;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 开始一次新的录音
     */
    public void start() throws IOException {
        // Any recording under way is finished and its file closed first.
        stop();
        if (mFolderPath == null) {
            throw new IOException("folder path not set");
        }
        File folder = new File(getRecordFolderPath());
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can not create " + folder);
        }
        // Names have one-second resolution, so two starts in the same second open the same file,
        // and setLength(0) empties it.
        mOriginName = "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, mOriginName + ".mp3");
        synchronized (mLock) {
            mOutput = new RandomAccessFile(file, "rw");
            mOutput.setLength(0);
            mDataLength = 0;
            // A header with zero lengths is written first, so the file is a valid WAV before any
            // data arrives.
            writeHeader();
        }
        mRecordFile = file;
        mFileList.add(file);

        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        // At least 0.1 s of audio: 16000 / 10 * 2 = 3200 bytes.
        mBufferSize = Math.max(minSize, SAMPLE_RATE / 10 * 2);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, mBufferSize);
        // When it does not initialize, the file made above is closed with an empty header and
        // stays on disk and in mFileList.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            mAudioRecord = null;
            closeOutput();
            throw new IOException("AudioRecord not initialized");
        }
        startThread();
    }

    public void pause() {
        if (!isRecording) {
            return;
        }
        // Ends the thread but keeps mAudioRecord and the open file, so resume appends to the same
        // file.
        stopThread();
        synchronized (mLock) {
            try {
                // The header is rewritten, so the file holds correct lengths while paused.
                writeHeader();
            } catch (IOException e) {
                DebugFlag.logException("MP3RecorderUtil", "pause: " + e.getMessage());
            }
        }
    }

    public void resume() {
        // stop sets mAudioRecord to null, so resume does nothing after stop.
        if (isRecording || mAudioRecord == null) {
            return;
        }
        startThread();
    }

    /**
     * 结束录音,写好文件头并关闭文件
     */
    public void stop() {
        // The thread stops before the recorder is released and the file closes last, so the final
        // header counts all data.
        stopThread();
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
        closeOutput();
    }

    private void startThread() {
        // Recording starts before the flag and the thread, so the first read finds the recorder
        // running.
        mAudioRecord.startRecording();
        isRecording = true;
        // The thread keeps its own reference, because stop sets the field to null.
        final AudioRecord audioRecord = mAudioRecord;
        mRecordThread = new Thread("audio-record") {
            @Override
            public void run() {
                // mBufferSize is in bytes, and each 16-bit sample takes two.
                short[] buffer = new short[mBufferSize / 2];
                while (isRecording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // A read of 0 is tried again. A negative code ends the thread.
                    if (read <= 0) {
                        if (read < 0) {
                            DebugFlag.logException("MP3RecorderUtil", "read error: " + read);
                            break;
                        }
                        continue;
                    }
                    // Copied so the listener gets exactly the samples read and can keep the array
                    // while buffer is reused.
                    short[] data = new short[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    write(data);
                    if (mListener != null) {
                        // The listener is called on the record thread, after the data is written.
                        mListener.onAudioDataReceived(data);
                    }
                }
            }
        };
        mRecordThread.start();
    }

    private void stopThread() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
        if (mRecordThread != null) {
            try {
                // Waits at most 2 s. After that the thread is let go even if it still runs.
                mRecordThread.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
    }

    private void write(short[] data) {
        // Little-endian 16-bit, as WAV PCM stores it: sample 0x1234 becomes the bytes 0x34, 0x12.
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[i * 2] = (byte) (data[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
        }
        synchronized (mLock) {
            // mOutput is null after stop, so data from a thread that outlived the join is dropped.
            if (mOutput == null) {
                return;
            }
            try {
                // The seek is needed on every call because writeHeader leaves the file pointer at
                // byte 44.
                mOutput.seek(WAV_HEADER_SIZE + mDataLength);
                mOutput.write(bytes);
                // Counted only after a successful write. A failed chunk is logged and lost.
                mDataLength += bytes.length;
            } catch (IOException e) {
                DebugFlag.logException("MP3RecorderUtil", "write: " + e.getMessage());
            }
        }
    }

    private void closeOutput() {
        synchronized (mLock) {
            if (mOutput != null) {
                try {
                    // The last header before close records the full data length.
                    writeHeader();
                    mOutput.close();
                } catch (IOException e) {
                    DebugFlag.logException("MP3RecorderUtil", "close: " + e.getMessage());
                }
                // Cleared even when writing or closing fails, so later writes are dropped.
                mOutput = null;
            }
        }
    }

    /**
     * RIFF/WAVE 文件头,长度字段取当前已写入的数据量
     */
    private void writeHeader() throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[WAV_HEADER_SIZE];
        putAscii(header, 0, "RIFF");
        // The RIFF size is the file size minus 8. One second of audio gives 36 + 32000 = 32036.
        putInt(header, 4, (int) (36 + mDataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // The fmt chunk body of plain PCM is 16 bytes.
        putInt(header, 16, 16);
        putShort(header, 20, 1);            // PCM
        putShort(header, 22, 1);            // mono
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, 2);            // block align
        putShort(header, 34, 16);           // bits per sample
        putAscii(header, 36, "data");
        // Cast to int, so a length past 2^31 - 1 bytes, about 18.6 hours at 32000 bytes a second,
        // wraps.
        putInt(header, 40, (int) mDataLength);
        mOutput.seek(0);
        mOutput.write(header);
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // For ASCII tags only: each char is cut to its low byte.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte first.
     */
    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
