/*
 * Lays out image URLs as a vertical stack of horizontal rows with up to three thumbnails each, and
 * opens a preview of one image when a thumbnail is tapped. setData throws away every row and
 * builds new ones, so it can be called again with a new list. The list it keeps is the one the
 * click handlers read from, using the list index stored in each thumbnail's tag.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cl.app.utils.StringUtils;

import cn.torvalor.module.common.ImagePreviewActivity;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ImageGridLayout extends LinearLayout {
    private static final String TAG = "CK";
    private Context mContext;
    /**
     * Holds the last list passed to setData. Click handlers index into it, so it has to stay the
     * list the current thumbnails were built from.
     */
    private ArrayList<String> urlList;

    public ImageGridLayout(Context context) {
        super(context);
        initView(context);
    }

    public ImageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(ArrayList<String> urlList) {
        this.urlList = urlList;
        removeAllViews();
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        // 每行三张图片
        int rowCount = urlList.size() / 3;
        // Rounds the row count up. For example, 7 URLs give 7 / 3 = 2 full rows plus one row for
        // the leftover image, so 3 rows, and the last row holds one thumbnail.
        if (urlList.size() % 3 != 0) {
            rowCount += 1;
        }
        for (int i = 0; i < rowCount; i++) {
            LinearLayout lin = new LinearLayout(mContext);
            lin.setOrientation(LinearLayout.HORIZONTAL);
            lin.setGravity(Gravity.LEFT);
            // Each row is full width and 115dp tall. Rows after the first get an 8dp gap above
            // them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.Dp2Px(mContext,115.0F));
            if (i != 0) {
                params.topMargin = StringUtils.Dp2Px(mContext,8.0F);
            }
            lin.setLayoutParams(params);

            int startIndex = i * 3;
            int endIndex = startIndex + 3;

            for (int j = startIndex; j < endIndex; j++) {
                // Guards the last, partly filled row, where startIndex + 3 can run past the end of
                // the list.
                if (j < urlList.size()) {
                    String url = urlList.get(j);

                    Log.d(TAG, "setData: "+url);
                    View item = LayoutInflater.from(mContext).inflate(R.layout.layout_tb563d, null);

                    ImageView iv = item.findViewById(R.id.item_icon);

                    // An empty URL still produces a clickable item, just with no image loaded.
                    // URLs that start with "http" are loaded as given; all others get
                    // AppConfig.CND_TREND put in front.
                    if (StringUtils.isNotEmpty(url)) {
                        if(url.startsWith("http")){
                            ImageUtils.showImg(mContext, url, iv,false);
                        }else {
                            ImageUtils.showImg(mContext, AppConfig.CND_TREND + url, iv,false);
                        }
                    }
                    // Stores the position in the list on the view, so the click handler can find
                    // out which URL was tapped.
                    item.setTag(j);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Applies the same prefix rule used for loading, and passes a
                            // one-element list, so the preview shows only the tapped image.
                            String url = ImageGridLayout.this.urlList.get(Integer.parseInt(view.getTag().toString()));
                            ArrayList<String> tempList = new ArrayList<>();
                            if(!url.startsWith("http")) {
                                url = AppConfig.CND_TREND + url;
                            }
                            tempList.add(url);
                            ImagePreviewActivity.startActivity(mContext, tempList, url);
                        }
                    });
                    lin.addView(item);
                }
            }
            this.addView(lin);
        }
    }

}
