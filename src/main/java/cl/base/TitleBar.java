/*
 * A title bar laid out below the status bar: it inflates its own layout holding a back icon, left
 * text, title, right text, right icon and bottom line, then fills them from the TitleBar XML
 * attributes. Every constructor funnels into init, which also pads the top by the status bar
 * height; onMeasure then forces the total height to that height plus 48dp. Most setters show a
 * view when given content and hide it when given an empty or non-positive value, and getters
 * expose the child views for further styling. The context must be an Activity, since both init and
 * onMeasure cast it.
 */
package cl.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.commonlibrary.R;

public class TitleBar extends ConstraintLayout {

    private static int EXT_PADDING_TOP = 0;

    private TextView tvLeftName;
    private TextView mTitle;
    private ImageView mIcon;
    private ImageView mRightIv;
    private TextView tvRightName;
    private View titleLine;

    public TitleBar(Context context) {
        super(context);
        // With no attributes, init hides the back icon.
        init(null, 0, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public void setStyleBold() {
        // Fake bold thickens the title glyphs through its paint without changing the typeface.
        TextPaint tp = mTitle.getPaint();
        tp.setFakeBoldText(true);
    }

    private void init(AttributeSet attrs, int defStyle, int lineBarRes) {
        final Context context = getContext();

        // attachToRoot true adds the inflated children directly to this bar, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_fhpjdo, this, true);

        tvLeftName = findViewById(R.id.tv_left_name);
        mTitle = findViewById(R.id.tv_titleName);
        mIcon = findViewById(R.id.iv_back);
        mRightIv = findViewById(R.id.iv_right);
        tvRightName = findViewById(R.id.tv_rightName);
        titleLine = findViewById(R.id.titleLine);

        String title;
        Drawable icon, rightIcon;
        String rightName;
        int titleColor;

        // lineBarRes is passed as the default style resource; every constructor passes 0.
        if (attrs != null) {

            // 设置元素
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.TitleBar, defStyle, lineBarRes);


            title = a.getString(
                    R.styleable.TitleBar_aTitle);

            icon = a.getDrawable(
                    R.styleable.TitleBar_aIcon);

            rightIcon = a.getDrawable(
                    R.styleable.TitleBar_aRightIcon);

            rightName = a.getString(R.styleable.TitleBar_aRightName);

            // The title color falls back to opaque #0D1424 when the attribute is unset.
            titleColor = a.getColor(R.styleable.TitleBar_titleColor, Color.parseColor("#0D1424"));

            // All attribute values must be read before recycle releases the array.
            a.recycle();

            mTitle.setTextColor(titleColor);
            mTitle.setText(title);

            // A missing aIcon falls back to the black back arrow, so an XML-declared bar always
            // shows a back icon.
            if (icon == null) {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_back_black_left);
            }
            mIcon.setImageDrawable(icon);
            // Without aRightIcon the right image keeps whatever visibility the layout gives it.
            if (rightIcon != null) {
                mRightIv.setImageDrawable(rightIcon);
                mRightIv.setVisibility(View.VISIBLE);
            }
            // A null or empty aRightName hides the right text.
            setRightName(rightName);

        } else {
            // Bars created in code start without a back icon; call setIcon to show one.
            mIcon.setVisibility(View.GONE);
        }
        // Top padding equals the status bar height so the content sits below it. The other three
        // sides keep their declared padding.
        setPadding(getPaddingLeft(), ImmersionBar.getStatusBarHeight((Activity) getContext()), getPaddingRight(), getPaddingBottom());
    }

    public void setTitle(CharSequence cs) {
        // Null or empty titles are ignored and the previous title stays; setTitleEmpty is the way
        // to clear it.
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        mTitle.setText(cs);
    }

    public void setTitleEmpty () {
        mTitle.setText("");
    }

    public void setIcon(int ico) {
        // Zero or negative ids hide the icon, since real resource ids are positive.
        if (ico <= 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setImageResource(ico);
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIcon(int ico) {
        // Same rule as setIcon: a non-positive id hides the right icon.
        if (ico <= 0) {
            mRightIv.setVisibility(View.GONE);
        } else {
            mRightIv.setImageResource(ico);
            mRightIv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIcon(Drawable icon) {
        if (icon == null) {
            mRightIv.setVisibility(View.GONE);
        } else {
            mRightIv.setImageDrawable(icon);
            mRightIv.setVisibility(View.VISIBLE);
        }
    }


    public void setLeftName(CharSequence cs) {
        if (TextUtils.isEmpty(cs)) {
            tvLeftName.setVisibility(GONE);
            return;
        }
        tvLeftName.setText(cs);
        tvLeftName.setVisibility(VISIBLE);
    }

    public void setRightName(CharSequence cs) {
        if (TextUtils.isEmpty(cs)) {
            tvRightName.setVisibility(GONE);
            return;
        }
        tvRightName.setText(cs);
        tvRightName.setVisibility(VISIBLE);
    }

    /**
     * Picked for String arguments, such as the value read in init; it behaves the same as the
     * CharSequence overload.
     */
    public void setRightName(String cs) {
        if (TextUtils.isEmpty(cs)) {
            tvRightName.setVisibility(GONE);
            return;
        }
        tvRightName.setText(cs);
        tvRightName.setVisibility(VISIBLE);
    }

    public TextView getLeftTextView() {
        return tvLeftName;
    }

    /**
     * Returns the same view as getTitleRightView.
     */
    public TextView getRightTextView() {
        return tvRightName;
    }

    public void setLeftNameClickListener(OnClickListener listener) {
        tvLeftName.setOnClickListener(listener);
    }

    public void setRightNameClickListener(OnClickListener listener) {
        tvRightName.setOnClickListener(listener);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        mRightIv.setOnClickListener(listener);
    }

    public void setIconOnClickListener(OnClickListener listener) {
        mIcon.setOnClickListener(listener);
    }

    public View getTitleBarBottomLine(){
        return titleLine;
    }

    public ImageView getTitleLeftIconView(){
        return mIcon;
    }

    public TextView getTitleNameView(){
        return mTitle;
    }

    public TextView getTitleRightView(){
        return tvRightName;
    }

    public ImageView getTitleRightIconView(){
        return mRightIv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to status bar plus 48dp whatever the parent offers; e.g. at density 3
        // with a 72px status bar it measures 72 + 144 = 216px. The (int) cast drops any fractional
        // pixel.
        heightMeasureSpec = ImmersionBar.getStatusBarHeight((Activity) getContext())
                + (int) (getResources().getDisplayMetrics().density * 48);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }
}
