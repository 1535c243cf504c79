/*
 * Shows one image in a zoomable PhotoView and closes the host activity when the photo is tapped.
 * The setArguments override copies "path" and "isLocalFile" from the bundle that newInstance sets.
 * onCreateView then picks the image source: web URLs with a thumbnail size suffix swapped for full
 * size, local files as given, and any other path appended to AppConfig.CND_AVATAR_BIG.
 */
package cn.torvalor.module.part3.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixvafen.qianshou.R;

public class PhotoViewFragment extends Fragment {
    private String path;
    private boolean isLocalFile;
    private Context activity;

    public PhotoViewFragment() {
        // Required empty public constructor
    }

    public static PhotoViewFragment newInstance(Bundle bundle) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            path = args.getString("path");
            isLocalFile = args.getBoolean("isLocalFile", false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached context is kept both for loading the image and for finishing the host on
        // tap.
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sph5tv, container, false);
        PhotoView photoView = view.findViewById(R.id.photoView);
        // The "http" prefix also matches https URLs; everything else is treated as a local file or
        // an avatar key.
        if (path.startsWith("http")) {
            // swap thumbnail size suffixes for the full-size image
            if (path.endsWith("/132")) {
                path = path.substring(0, path.length() - "/132".length()) + "/0";
            }
            // Only the final size segment of the URL is swapped. For example, a path ending
            // in /avatar/132 becomes /avatar/0.
            if (path.endsWith("/64")) {
                path = path.substring(0, path.length() - "/64".length()) + "/0";
            }
            ImageUtils.showImg(activity, path, photoView);
        } else {
            if (isLocalFile) {
                ImageUtils.showImg(activity, path, photoView);
            } else {
                ImageUtils.showImg(activity, AppConfig.CND_AVATAR_BIG + path, photoView);
            }
        }
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Only an Activity host can be finished; with any other context the tap does
                // nothing.
                if (activity instanceof Activity){
                    ((Activity)activity).finish();
                }
            }
        });
        return view;
    }
}
