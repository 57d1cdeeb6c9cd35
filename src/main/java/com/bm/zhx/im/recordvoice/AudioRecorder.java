package com.bm.zhx.im.recordvoice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音（AMR格式），由RecordButton控制开始、结束
 */
public class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    /**
     * 开始录音到指定文件
     */
    public void start(String filePath) throws IOException {
        release();
        this.filePath = filePath;
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 结束录音
     *
     * @return 录音时长（秒），录音失败返回0
     */
    public float stop() {
        if (recorder == null)
            return 0;
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时stop会失败，文件无效
            e.printStackTrace();
            seconds = 0;
        }
        release();
        return seconds;
    }

    /**
     * 取消录音并删除文件
     */
    public void cancel() {
        stop();
        if (filePath != null)
            new File(filePath).delete();
    }

    public String getFilePath() {
        return filePath;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
