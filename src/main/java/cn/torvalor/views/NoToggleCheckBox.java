/*
 * A CheckBox whose toggle does nothing, so user clicks leave its checked state unchanged.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class NoToggleCheckBox extends CheckBox {
    public NoToggleCheckBox(Context context) {
        super(context);
    }

    public NoToggleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoToggleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setChecked still works, so only code decides the state.
     */
    @Override
    public void toggle() {
    }
}
