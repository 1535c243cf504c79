/*
 * Displays one image in a fragment: the "path" string is read from the argument Bundle when
 * arguments are set, and onCreateView inflates the layout, finds its ImageView and passes the path
 * to ImageUtils.showImg to load into it.
 */
package cn.torvalor.module.part2.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class ImageFragment extends Fragment {
    private static final String TAG = "BJV";
    private String path;

    public static ImageFragment newInstance(Bundle params) {
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reading the path here means it is already set before onCreateView runs.
        path = args.getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's XML layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.layout_r1esjq, null);
        ImageView imageView = view.findViewById(com.push.R.id.image);
        Log.d(TAG, "onCreateView: " + path);
        ImageUtils.showImg(getContext(), path, imageView);
        return view;
    }

}
