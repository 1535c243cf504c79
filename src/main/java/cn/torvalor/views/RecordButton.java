/*
 * Turns press, drag and release gestures into recording callbacks. A press calls onRecordStart and
 * shows the release-to-end text and background. Drags toggle a cancel state whenever the finger
 * crosses the button bounds, and each change is reported through onRecordDelete. Release or cancel
 * restores the hold-to-speak look, clears the cancel state, and reports onRecordCancel or
 * onRecordSuccess according to the final finger position. The touch listener consumes every event,
 * so the button's own click handling never runs.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.ixvafen.qianshou.R;

/**
 * @ClassName RecordButton
 * @Description 录音按钮（录音控制视图）
 */
public class RecordButton extends AppCompatButton {

    // 取消录音的标识
    // true ： 取消录音   false ：未取消录音
    private boolean cancelled = false;

    // 标识录音按钮是否被点击了
    private boolean touched = false;

    // 录音监听
    public RecordStateCallback recordStateCallback;

    // 放开结束资源
    private int resId = R.drawable.res_6kv178ql;

    // 按住说话资源
    private int holderRes = R.drawable.res_848ayayn;

    // 记录录音按钮text
    public int holdSpeakTxt = R.string.str_peaxxd1g;

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs exactly once.
     */
    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Without a callback a press changes nothing visible, because releaseToEnd runs
                // only inside the null check.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                    // 按下开始说话功能
                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordStart();
                        // 抬手结束
                        releaseToEnd();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    touched = false;
                    // The cancel decision uses where the finger is at release, not the state left
                    // by the last move.
                    onEndAudioRecord(isCancelled(view, event), event);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    // Each move recomputes the cancel state, but cancelAudioRecord acts only when
                    // that state changes.
                    cancelAudioRecord(isCancelled(view, event));
                }
                return true;
            }
        });
    }

    private void releaseToEnd(){
        setText(R.string.str_8n1hkw36);
        setBackgroundResource(resId);
    }

    /**
     * The new resource is used from the next press on; the current background is not changed.
     */
    public void setReleaseResId(int res){
        this.resId = res;
    }

    public void setHolderRes(int res){
        this.holderRes = res;
    }

    private void holderToSpeak(){
        setText(holdSpeakTxt);
        setBackgroundResource(holderRes);
    }

    /**
     * 取消录音
     *
     * @param isCancelled
     */
    private void cancelAudioRecord(boolean isCancelled) {

        // Returning when nothing changed limits text updates and onRecordDelete calls to boundary
        // crossings.
        if (this.cancelled == isCancelled) {
            return;
        }

        // This flag is reset when a gesture ends, so each press starts out not cancelled.
        this.cancelled = isCancelled;

        if (this.cancelled) {
            setText("松开 取消");
        } else {
            setText(R.string.str_toix4a76);
        }

        if (this.recordStateCallback != null) {
            this.recordStateCallback.onRecordDelete(this.cancelled);
        }
    }

    /**
     * 结束录音
     *
     * @param isCancelled
     * @param event
     */
    private void onEndAudioRecord(boolean isCancelled, MotionEvent event) {

        if (isCancelled) {
            // 传递取消指令
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        // The look is restored before the callback runs, so the callback sees the button already
        // back in its idle state.
        holderToSpeak();
        this.cancelled = false;
        if (this.recordStateCallback != null) {
            if (isCancelled) {
                this.recordStateCallback.onRecordCancel();
            } else {
                this.recordStateCallback.onRecordSuccess();
            }
        }
    }

    /**
     * The gesture counts as cancelled when the finger is left or right of the button, or more than
     * 40 px above its top; the bottom edge is not checked. With the view at (100, 500) and 200 px
     * wide, rawX 50 is cancelled, (150, 470) is not, and (150, 450) is.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    public interface RecordStateCallback {

        /**
         * 开始录音
         */
        boolean onRecordStart();

        /**
         * 抬手取消录音
         */
        void onRecordCancel();

        /**
         * 抬手结束录音
         */
        void onRecordSuccess();

        /**
         * 手指进入或离开取消区域
         *
         * @param isDelete true 手指在取消区域
         */
        void onRecordDelete(boolean isDelete);
    }

}
