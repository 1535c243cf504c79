// Replacement for PanelSwitchHelper (com.effective.android.panel), written from its callers: switches an activity between nothing, the soft keyboard (an EditText takes focus) and a panel (its trigger view is clicked), telling the listeners; the app's own views show the panel content.
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.PanelHeightMeasurer;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.IPanelView;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchHelper {
    private static final String TAG = "PanelSwitchHelper";
    private static final int STATE_NONE = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_PANEL = 2;

    private final Activity activity;
    private final List<OnViewClickListener> viewClickListeners;
    private final List<PanelHeightMeasurer> panelHeightMeasurers;
    private final List<OnPanelChangeListener> panelChangeListeners;
    /** Kept, not applied: the panels are the app's own overlay views, so the content never moves. */
    private final List<ContentScrollMeasurer> contentScrollMeasurers;
    private final boolean logTrack;
    private final List<TriggerPanel> panels = new ArrayList<>();

    private int state = STATE_NONE;
    private TriggerPanel currentPanel;

    private PanelSwitchHelper(Builder builder) {
        this.activity = builder.activity;
        this.viewClickListeners = builder.viewClickListeners;
        this.panelHeightMeasurers = builder.panelHeightMeasurers;
        this.panelChangeListeners = builder.panelChangeListeners;
        this.contentScrollMeasurers = builder.contentScrollMeasurers;
        this.logTrack = builder.logTrack;
    }

    private void attach(boolean showKeyboard) {
        for (PanelHeightMeasurer measurer : panelHeightMeasurers) {
            final TriggerPanel panel = new TriggerPanel(measurer);
            panels.add(panel);
            View trigger = activity.findViewById(measurer.getPanelTriggerId());
            if (trigger != null) {
                trigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (OnViewClickListener listener : viewClickListeners) {
                            listener.onClickBefore(v);
                        }
                        if (state == STATE_PANEL && currentPanel == panel) {
                            showKeyboard();
                        } else {
                            showPanel(panel);
                        }
                    }
                });
            }
        }
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus instanceof EditText && state != STATE_KEYBOARD) {
                    changeState(STATE_KEYBOARD, null);
                }
            }
        });
        if (showKeyboard) {
            showKeyboard();
        }
    }

    /**
     * Hides the keyboard and any panel.
     */
    public void resetState() {
        hideKeyboard();
        changeState(STATE_NONE, null);
    }

    private void showPanel(TriggerPanel panel) {
        hideKeyboard();
        changeState(STATE_PANEL, panel);
    }

    private void showKeyboard() {
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText)) {
            focus = findEditText(activity.getWindow().getDecorView());
        }
        if (focus != null) {
            focus.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        changeState(STATE_KEYBOARD, null);
    }

    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void changeState(int newState, TriggerPanel panel) {
        if (state == newState && currentPanel == panel) {
            return;
        }
        TriggerPanel oldPanel = currentPanel;
        state = newState;
        currentPanel = panel;
        if (logTrack) {
            Log.d(TAG, "state -> " + (newState == STATE_NONE ? "none" : newState == STATE_KEYBOARD ? "keyboard" : "panel " + panel.getBindingTriggerViewId()));
        }
        if (oldPanel != null) {
            oldPanel.showing = false;
        }
        switch (newState) {
            case STATE_KEYBOARD:
                for (OnPanelChangeListener listener : panelChangeListeners) {
                    listener.onKeyboard();
                }
                break;
            case STATE_PANEL:
                panel.showing = true;
                boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                int width = activity.getWindow().getDecorView().getWidth();
                // This stub always takes the height from getTargetPanelDefaultHeight() and never
                // calls synchronizeKeyboardHeight(), unlike the library, where a measurer
                // returning true lets the panel follow the keyboard's measured height.
                int height = panel.measurer.getTargetPanelDefaultHeight();
                for (OnPanelChangeListener listener : panelChangeListeners) {
                    listener.onPanel(panel);
                }
                if (panel.width != width || panel.height != height) {
                    for (OnPanelChangeListener listener : panelChangeListeners) {
                        listener.onPanelSizeChange(panel, portrait, panel.width, panel.height, width, height);
                    }
                    panel.width = width;
                    panel.height = height;
                }
                break;
            default:
                for (OnPanelChangeListener listener : panelChangeListeners) {
                    listener.onNone();
                }
                break;
        }
    }

    /**
     * The panel opened by one trigger view.
     */
    private static final class TriggerPanel implements IPanelView {
        final PanelHeightMeasurer measurer;
        boolean showing;
        int width;
        int height;

        TriggerPanel(PanelHeightMeasurer measurer) {
            this.measurer = measurer;
        }

        @Override
        public int getBindingTriggerViewId() {
            return measurer.getPanelTriggerId();
        }

        @Override
        public boolean isShowing() {
            return showing;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<OnViewClickListener> viewClickListeners = new ArrayList<>();
        private final List<PanelHeightMeasurer> panelHeightMeasurers = new ArrayList<>();
        private final List<OnPanelChangeListener> panelChangeListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> contentScrollMeasurers = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            viewClickListeners.add(listener);
            return this;
        }

        public Builder addPanelHeightMeasurer(PanelHeightMeasurer measurer) {
            panelHeightMeasurers.add(measurer);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelChangeListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            contentScrollMeasurers.add(measurer);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        /**
         * @param showKeyboard true to open the keyboard at once
         */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            helper.attach(showKeyboard);
            return helper;
        }
    }
}
