/*
 * onCreateView stacks a full-size SurfaceView under a FaceWindowView that draws the dimmed mask.
 * Two conditions must both hold before the preview starts: a camera opened in onResume and a
 * surface reported by surfaceCreated. mCamera and mSurfaceReady are the shared state, and
 * whichever of openCamera or surfaceCreated comes second calls startPreview. onPause releases the
 * camera, so the next onResume opens it again.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cl.base.LogUtil;

/**
 * 人脸识别取景: the front camera's preview, dimmed outside a round window the face is placed in.
 * The liveness screen declares it in its layout; the camera is held only while the fragment is
 * resumed.
 */
public class CameraOverlayFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "CameraOverlay";

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Set between surfaceCreated and surfaceDestroyed; only then is the holder given to
     * setPreviewDisplay.
     */
    private boolean mSurfaceReady;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSurfaceView = new SurfaceView(inflater.getContext());
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(new FaceWindowView(inflater.getContext()), new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Keeps a repeated openCamera call from opening a second camera while one is held.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(findFrontCamera());
            mCamera.setDisplayOrientation(90);
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // No camera, or the permission was refused: the window stays dark.
            LogUtil.log(TAG, "open camera failed: " + e.getMessage());
            mCamera = null;
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front camera this falls back to camera 0; with no camera at all Camera.open
        // throws and openCamera catches it.
        return 0;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtil.log(TAG, "start preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview stops before release, and mCamera is nulled so the next openCamera opens a
            // fresh camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // The camera stays open; only the preview stops because its display surface is gone,
            // and surfaceCreated restarts it on the same camera.
            mCamera.stopPreview();
        }
    }

    /**
     * Dims everything but a circle centred a little above the middle, with a ring around it.
     */
    private static class FaceWindowView extends View {
        private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        FaceWindowView(Context context) {
            super(context);
            mMaskPaint.setColor(Color.parseColor("#CCFFFFFF"));
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setColor(Color.parseColor("#FF4F8B"));
            // Four dp turned into pixels; e.g. density 3 gives a 12-pixel stroke.
            mRingPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // E.g. a 1080 by 1920 view gives radius 410.4 with the centre at (540, 768).
            float radius = Math.min(getWidth(), getHeight()) * 0.38f;
            float cx = getWidth() / 2f;
            float cy = getHeight() * 0.4f;
            mPath.reset();
            // EVEN_ODD leaves the area covered by both the rectangle and the circle unfilled, so
            // only the outside of the circle is dimmed.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawCircle(cx, cy, radius, mRingPaint);
        }
    }
}
