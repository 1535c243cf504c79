/*
 * Uploads the app's log files. A tap on the upload button first checks that the network is
 * connected, then shows a non-cancelable horizontal progress dialog and asks LogZipper to prepare
 * the logs. The xs log is posted through UserPresenter with a progress listener and the dialog.
 * The agora log is posted with neither. The listener converts byte counts into a 0 to 100 value
 * and applies it on the UI thread. onDestroy dismisses the dialog and detaches the presenter that
 * initView created.
 */
package cn.torvalor.module.part3.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cl.base.LogUtil;
import cl.app.utils.LogZipper;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;

import com.rallera.xindong.R;

import java.io.File;

public class UploadLogActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadLogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean useChild) {
        // The base call always receives false, whatever useChild is.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected int layoutResId() {
        return R.layout.layout_upload_log;
    }

    private UserPresenter userPresenter;

    @Override
    public void initView() {
        // The activity creates and owns its own presenter instead of the shared one, so it must
        // detach it in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("上传日志");

        findViewById(com.ixvafen.qianshou.R.id.tv_uploadLog_up).setOnClickListener(this);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == com.ixvafen.qianshou.R.id.tv_uploadLog_up) {
            // The offline check returns before the dialog is created or any zipping starts.
            if (!DeviceUtils.isNetworkConnected(this)) {
                ToastUtil.show("当前网络不可用");
                return;
            }
            updateLogProgress();
        }
    }

    private void updateLogProgress() {
        // The dialog is built once and reused on later taps. Its maximum of 100 lets progress be
        // set as a percentage.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条风格，风格为长形
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setTitle("上传中...");
        }
        mProgressDialog.show();
        LogZipper.zipLogFile(new LogZipper.UpdateLogListener() {
            @Override
            public void onUpdateLog(String xsLog, String agoraLog) {
                // Only the xs log gets a listener and the dialog, with true as the last argument.
                // The agora log on the next call gets null for both, with false.
                userPresenter.postLog(xsLog,
                        (bytesWritten, contentLength, done) -> {
                            // Each update is posted to the UI thread. The null check skips updates
                            // that arrive after onDestroy has cleared the dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog == null) {
                                        return;
                                    }
                                    if (done) {
                                        mProgressDialog.setProgress(100);
                                    } else {
                                        // The value is bytesWritten * 100 / contentLength, so
                                        // 250000 of 1000000 bytes gives 25; the done flag forces
                                        // 100.
                                        int progress = (int) (bytesWritten * 100 / contentLength);
                                        mProgressDialog.setProgress(progress);
                                    }
                                }
                            });
                        }, mProgressDialog, true);
                userPresenter.postLog(agoraLog, null, null, false);
            }
        });
    }

    @Override
    public void success(int requestCode, Object result) {

    }

    @Override
    public void failed(String msg) {
        // Null or empty failure messages produce no toast.
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    private ProgressDialog mProgressDialog;

    @Override
    protected void onDestroy() {
        // The reference is cleared only when the dialog was still showing, and this happens before
        // super.onDestroy.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        super.onDestroy();
        if (userPresenter != null) {
            userPresenter.detachView();
        }
    }

    /**
     * Uploads the given paths directly, without LogZipper. The agora file is posted first, and
     * only if it exists; otherwise an error is logged. The xs path then shows the dialog and posts
     * with a listener that sets progress directly, without runOnUiThread. Any exception is printed
     * and stops the remaining steps.
     */
    private void progressUpload(String xsLogPath, String agoraPath) {
        try {
            if (StringUtils.isNotEmpty(agoraPath)) {
                File file = new File(agoraPath);
                if (file.exists()) {
                    userPresenter.postLog(agoraPath,
                            (bytesWritten, contentLength, done) -> {
                            }, null, false);
                } else {
                    LogUtil.e("GR", "agora file is not exists!");
                }
            }
            if (StringUtils.isNotEmpty(xsLogPath)) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(UploadLogActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条风格，风格为长形
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setTitle("上传中...");
                }
                mProgressDialog.show();
                userPresenter.postLog(xsLogPath,
                        (bytesWritten, contentLength, done) -> {
                            // This uses the same percentage rule as the listener in
                            // updateLogProgress, with done forcing 100.
                            if (done) {
                                mProgressDialog.setProgress(100);
                            } else {
                                int progress = (int) (bytesWritten * 100 / contentLength);
                                mProgressDialog.setProgress(progress);
                            }
                        }, mProgressDialog, true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
