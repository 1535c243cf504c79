/*
 * Lays out a list of image URLs either as one fixed 160dp image or as a grid of equal cells, with
 * rows of up to maxPerRowCount, or two per row when there are 2 or 4 images. Cell sizes depend on
 * the view's width, which is unknown until measuring. So setList stores the list and clears
 * children while MAX_WIDTH is 0, and onMeasure calls setList again once a width is found. setList
 * computes sizes, initImageLayoutParams builds shared LayoutParams from them, and initView creates
 * row LinearLayouts filled by createImageView. Taps report the image's index through
 * OnItemClickListener unless setClick(false) makes the view swallow touches.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.util.List;

public class MultiImageView extends LinearLayout {

    private OnItemClickListener mOnItemClickListener;

    private static final int MAX_PER_ROW_COUNT = 3;//每行显示最大数
    public int MAX_WIDTH = 0;//最大宽度
    private int maxPerRowCount = MAX_PER_ROW_COUNT;//每行显示最大数
    /**
     * Keeps the configured per-row count, because maxPerRowCount is overwritten with 2 for 2 or 4
     * images.
     */
    private int tempPerRowCount = maxPerRowCount;//每行显示最大数
    /**
     * Measured width before the 111dp reduction applied for 2 and 4 images.
     */
    private int tempWidth;//控件原始宽度
    private LinearLayout.LayoutParams morePara;//多张图片布局
    private LinearLayout.LayoutParams rowPara;//行布局参数
    private LinearLayout.LayoutParams onePicPara;//只有一张图片的参数


    /**
     * Params for the first cell of each row, with no left margin; the other cells use morePara,
     * which adds pxImagePadding on the left.
     */
    private LayoutParams moreParaColumnFirst;
    private int pxMoreWandH = 0;//多张图的宽高
    private int pxOneMaxWandH;//一张图的最大宽高
    private float pxImagePadding;//图片间的间距像素
    private int iconHolder;
    private List<String> imagesList;

    private float factor = 1.0f;//每项item高度的系数

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }


    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiImageView);
        // Attributes are read by index: 0 is the placeholder resource, 1 the height factor, 2 the
        // per-row count and 3 the padding, which defaults to 5dp.
        factor = ta.getFloat(1, 1.f);
        pxImagePadding = ta.getDimension(3, StringUtils.dip2Pixel(5));
        iconHolder = ta.getResourceId(0, -1);
        maxPerRowCount = ta.getInteger(2, MAX_PER_ROW_COUNT);
        // At least 1, so the per-row divisions in setList and initView never divide by zero.
        maxPerRowCount = Math.max(maxPerRowCount, 1);
        tempPerRowCount = maxPerRowCount;
        ta.recycle();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * 根据imageList中图片的个数计算每行列数和图片尺寸，并重新生成图片布局：
     * 1.只有一张图片时，固定大小显示
     * 2.两张或四张图片时每行显示两张，否则按每行最大数显示
     */
    public void setList(List<String> imagesList) throws IllegalArgumentException {
        if (imagesList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        this.imagesList = imagesList;
        // Until a width is known, only the list is stored and the children are cleared; onMeasure
        // calls back in later.
        if (MAX_WIDTH > 0) {
            int imageCount = imagesList.size();
            // Two and four images use a 2-column grid over a width 111dp narrower than the
            // measured one.
            if (imageCount == 4 || imageCount == 2) {
                maxPerRowCount = 2;
                MAX_WIDTH = tempWidth - StringUtils.dip2Pixel(111);
            } else {
                MAX_WIDTH = tempWidth;
                maxPerRowCount = tempPerRowCount;

            }
            // Cell side is (width minus the gaps) divided by columns. For example, width 1000px,
            // padding 10px and 3 columns give (1000 - 20) / 3 = 326px, and pxOneMaxWandH becomes
            // 1000 * 2 / 3 = 666px.
            pxMoreWandH = (int) ((MAX_WIDTH - pxImagePadding * (maxPerRowCount - 1)) / maxPerRowCount);
            pxOneMaxWandH = MAX_WIDTH * (maxPerRowCount - 1) / maxPerRowCount;
            initImageLayoutParams();
            initView();
        } else {
            removeAllViews();
        }
        KLog.e("setList--->" + imagesList.size() + " ---||--- pxMoreWandH --->" + pxMoreWandH + " ----||---pxOneMaxWandH--> " + pxOneMaxWandH + "  ---||---maxPerRowCount -->" + maxPerRowCount + " ----||--MAX_WIDTH->" + MAX_WIDTH);


    }

    private boolean clickable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while clicks are disabled takes every touch away from the child
        // ImageViews, so their listeners never fire.
        return !clickable;
    }

    public void setClick(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Runs only while no width is known. getWidth() is 0 before the first layout, so the width
        // is then taken from the measure spec.
        if (MAX_WIDTH == 0) {
            int width = getWidth();
            if (width == 0) {
                width = measureWidth(widthMeasureSpec);
            }
            if (width > 0) {
                MAX_WIDTH = width;
                tempWidth = width;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tracks later size changes but does not rebuild; the new width takes effect on the next
        // setList.
        MAX_WIDTH = w;
        tempWidth = w;
    }

    /**
     * Returns the spec size only for EXACTLY; in other modes result stays 0, so onMeasure waits
     * for a later pass or for onSizeChanged.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;

    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * 初始化布局参数
     */
    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        onePicPara = new LayoutParams(wrap, wrap);

        // Cell height is the cell width times factor, e.g. 326px at factor 1.5 gives 489px.
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, (int) (pxMoreWandH * factor));
        morePara = new LayoutParams(pxMoreWandH, (int) (pxMoreWandH * factor));
        morePara.setMargins((int) pxImagePadding, 0, 0, 0);
        rowPara = new LayoutParams(match, wrap);
    }


    /**
     * 初始化view显示
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        // With no width yet, an empty placeholder View is added instead of images.
        if (MAX_WIDTH == 0) {
            addView(new View(getContext()));
            return;
        }
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }


        if (imagesList.size() == 1) {
            addView(createImageView(0, false));
        } else {
            int allCount = imagesList.size();
            // Repeats the column choice from setList so the rows match the computed cell size.
            if (allCount == 4 || allCount == 2) {
                maxPerRowCount = 2;
            } else {
                maxPerRowCount = tempPerRowCount;
            }
            // Ceiling division: 5 images at 3 per row give 1 + 1 = 2 rows, and the last row holds
            // 5 % 3 = 2 images.
            int rowCount = allCount / maxPerRowCount + (allCount % maxPerRowCount > 0 ? 1 : 0);//行数
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                if (rowCursor != 0) {//从第二行开始设置向上的边距
                    rowLayout.setPadding(0, (int) pxImagePadding, 0, 0);
                }
                int columnCount = maxPerRowCount;

                //最后一行的列数
                int tempRowCount = allCount % columnCount == 0 ? columnCount : allCount % columnCount;
                // Index in imagesList of the row's first image, e.g. row 1 with 3 columns starts
                // at position 3.
                int rowOffset = rowCursor * columnCount;//行偏移

                int columnCursor = rowCursor == rowCount - 1 ? tempRowCount : columnCount;
                addView(rowLayout);
                for (int columnCurcor = 0; columnCurcor < columnCursor; columnCurcor++) {
                    int position = columnCurcor + rowOffset;

                    ImageView iv = createImageView(position, true);
                    rowLayout.addView(iv);
                }
            }
        }
    }

    /**
     * 创建ImageView
     */
    private ImageView createImageView(int pos, boolean isMultiImage) {
        String url = imagesList.get(pos);
        // URLs not starting with http are treated as relative and prefixed with
        // AppConfig.CND_TREND; empty URLs are left as they are.
        if (StringUtils.isNotEmpty(url) && !url.startsWith("http")) {
            url = AppConfig.CND_TREND + url;
        }


        ImageView iv = new ImageView(getContext());
        if (isMultiImage) {
            iv.setScaleType(mScaleType);
            // A position divisible by the column count starts a row and gets the margin-free
            // params, e.g. position 3 with 3 columns.
            iv.setLayoutParams(pos % maxPerRowCount == 0 ? moreParaColumnFirst : morePara);


        } else {
            iv.setScaleType(mScaleType);
            int width = StringUtils.dip2Pixel(160);
            int height = StringUtils.dip2Pixel(160);
            // A single image always gets 160dp by 160dp. onePicPara is one shared instance,
            // rebuilt by each setList.
            onePicPara.width = width;
            onePicPara.height = height;
            iv.setLayoutParams(onePicPara);
        }

        if (!TextUtils.isEmpty(url)) {
            // Because the id comes from the URL's hash, the same URL at two positions gives both
            // views the same id.
            iv.setId(url.hashCode());//以地址的hash值作为id
        }
        iv.setOnClickListener(new ImageOnClickListener(pos));
        ImageUtils.showImg(getContext(), url, iv, StringUtils.dip2Pixel(8));
        Log.d("position   ->", "----" + pos);
        return iv;
    }

    /**
     * Holds the index into imagesList so the listener can report which image was tapped.
     */
    private class ImageOnClickListener implements View.OnClickListener {
        private int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
