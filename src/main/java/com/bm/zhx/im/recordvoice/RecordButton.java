package com.bm.zhx.im.recordvoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话按钮：按下开始录音，松开结束并回调录音文件和时长，上滑松开取消
 */
public class RecordButton extends Button {
    // 最长录音时间（秒），到时自动结束
    private static final int MAX_SECONDS = 60;
    // 最短录音时间（秒）
    private static final float MIN_SECONDS = 1f;

    private AudioRecorder audioRecorder;
    private RecordListener recordListener;

    private boolean recording = false;
    // 手指上滑到取消区域
    private boolean canceling = false;
    private float downY;
    private long startTime;
    private String fileName;
    private CharSequence normalText;

    private Dialog recordDialog;
    private TextView tvTime, tvHint;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            if (seconds >= MAX_SECONDS) {
                finishRecord(false);
            } else {
                tvTime.setText(seconds + "''");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                setPressed(true);
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean cancel = downY - event.getY() > TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                    if (cancel != canceling) {
                        canceling = cancel;
                        tvHint.setText(canceling ? "松开手指，取消发送" : "手指上滑，取消发送");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (recording)
                    finishRecord(canceling);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (recording)
                    finishRecord(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        if (audioRecorder == null || recording)
            return;
        fileName = FileUtil.projectDir + "voice_" + System.currentTimeMillis() + ".amr";
        try {
            audioRecorder.start(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        canceling = false;
        startTime = SystemClock.elapsedRealtime();
        normalText = getText();
        setText("松开 结束");
        showDialog();
        handler.postDelayed(timeRunnable, 1000);
    }

    /**
     * @param cancel true：取消录音，不发送
     */
    private void finishRecord(boolean cancel) {
        recording = false;
        handler.removeCallbacks(timeRunnable);
        if (recordDialog != null)
            recordDialog.dismiss();
        setText(normalText);
        if (cancel) {
            audioRecorder.cancel();
            return;
        }
        float seconds = audioRecorder.stop();
        if (seconds < MIN_SECONDS) {
            new File(fileName).delete();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recordListener != null)
            recordListener.recordEnd(fileName, seconds);
    }

    private void showDialog() {
        if (recordDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.v_record_voice_dialog, null);
            tvTime = (TextView) view.findViewById(R.id.tv_record_voice_time);
            tvHint = (TextView) view.findViewById(R.id.tv_record_voice_hint);
            recordDialog = new Dialog(getContext(), R.style.loadingDialog);
            recordDialog.setContentView(view);
            // 只用来显示，触摸事件仍由按钮接收
            recordDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        tvTime.setText("0''");
        tvHint.setText("手指上滑，取消发送");
        recordDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recording)
            finishRecord(true);
        super.onDetachedFromWindow();
    }

    public interface RecordListener {
        /**
         * @param fileName 录音文件路径
         * @param seconds  录音时长（秒）
         */
        void recordEnd(String fileName, float seconds);
    }
}
