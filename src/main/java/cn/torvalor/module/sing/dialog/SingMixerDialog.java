/*
 * Shows a bottom-anchored, full-width sheet for tuning karaoke audio. Each control changes one
 * field of a MixerConfigBean, sends the matching setting to the shared RTC engine from RtcManager
 * or to the Agora music player passed in through setMediaPlayer, and then calls
 * updateMixerConfigBean to redraw every control from that bean. The bean is read as JSON from
 * SpUtils when the view is created, or built from defaults if nothing is stored. It is written
 * back under the same key in onDestroyView, so settings carry over to the next opening. Player
 * calls are skipped while no player is set, but the bean still changes and is saved.
 */
package cn.torvalor.module.sing.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RtcManager;
import cl.base.UserPrefs;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ScreenUtils;

import cn.torvalor.adapter.MixerTypeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import io.agora.musiccontentcenter.IAgoraMusicPlayer;

import java.util.ArrayList;

/**
 * Lifecycle order matters here: onCreate picks the style, onViewCreated loads the bean and wires
 * the views, onStart sizes the window, and onDestroyView saves the bean.
 */
public class SingMixerDialog extends DialogFragment {

    private static final String TAG = "BLU";

    /**
     * Stays null until setMediaPlayer is called, and every use below checks for null first.
     */
    private IAgoraMusicPlayer mMusicPlayer;
    private TextView tv_reduction;
    private ImageView iv_close;
    private TextView tv_original_status;
    private ConstraintLayout cl_original;
    private ConstraintLayout cl_ear_back;
    private TextView tv_ear_back_status;
    private TextView tv_ear_back;
    private TextView tv_original;
    private TextView tv_up_down_tone_status;
    private TextView tv_down_tone;
    private TextView tv_tone;
    private TextView tv_up_tone;
    private TextView tv_vocal_status;
    private SeekBar vocal_progress;
    private TextView tv_accompaniment_status;
    private SeekBar accompaniment_progress;
    private RecyclerView rv_type;

    /**
     * Holds the whole mixer state: handlers change it, updateMixerConfigBean draws from it and
     * onDestroyView saves it. Loading and reset replace the object, so handlers read this field
     * each time rather than keeping a copy.
     */
    private MixerConfigBean mixerConfigBean = new MixerConfigBean();
    private MixerTypeAdapter singMixerTypeAdapter;
    /**
     * Six mixer types in display order; an index here is both the adapter position in the click
     * handler and the stored type_index.
     */
    private ArrayList<MixerTypeBean> mixerTypeBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sxpkte, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it sits in onCreate; onStart then
        // changes the window's size and gravity.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window can only be adjusted once a dialog and context exist; without them the
        // default dialog layout stays.
        if (getDialog() == null || getContext() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width, height fitted to content, pinned to the bottom edge of the screen.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        // These flags let the dialog's layout extend behind the system bars.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same key that onDestroyView writes, so this restores the settings from the last time the
        // dialog closed.
        String json = SpUtils.getString(getContext(), "key_mixer_config_bean");
        if (TextUtils.isEmpty(json)) {
            // getDefaultMixerConfigBean uses none of the instance's state and returns a new
            // object: tone 0, vocal and accompaniment 60, first type, ear monitoring and original
            // track off.
            mixerConfigBean = mixerConfigBean.getDefaultMixerConfigBean();

        } else {
            mixerConfigBean = GsonUtils.fromJson(json, MixerConfigBean.class);
        }


        tv_reduction = view.findViewById(R.id.tv_reduction);
        iv_close = view.findViewById(com.push.R.id.iv_close);
        tv_original_status = view.findViewById(R.id.tv_original_status);
        cl_original = view.findViewById(R.id.cl_original);
        cl_ear_back = view.findViewById(R.id.cl_ear_back);
        tv_ear_back_status = view.findViewById(R.id.tv_ear_back_status);
        tv_ear_back = view.findViewById(R.id.tv_ear_back);
        tv_original = view.findViewById(com.push.R.id.tv_original);
        tv_up_down_tone_status = view.findViewById(R.id.tv_up_down_tone_status);
        tv_down_tone = view.findViewById(R.id.tv_down_tone);
        tv_tone = view.findViewById(R.id.tv_tone);
        tv_up_tone = view.findViewById(R.id.tv_up_tone);
        tv_vocal_status = view.findViewById(R.id.tv_vocal_status);
        vocal_progress = view.findViewById(R.id.vocal_progress);
        tv_accompaniment_status = view.findViewById(R.id.tv_accompaniment_status);
        accompaniment_progress = view.findViewById(R.id.accompaniment_progress);
        rv_type = view.findViewById(R.id.rv_type);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixerConfigBean = mixerConfigBean.getDefaultMixerConfigBean();

                //设置人声效果和背景声的伴唱
                float vocal = (float) mixerConfigBean.vocal / 100 * 400;
                // The stored value is multiplied by 4 before it is sent: the default 60 gives 60 /
                // 100 * 400 = 240, and the int cast drops any fraction.
                RtcManager.INSTANCE.rtcEngine().adjustRecordingSignalVolume((int) vocal);

                // Ear monitoring follows the reset flag, which the defaults turn off.
                RtcManager.INSTANCE.rtcEngine().enableInEarMonitoring(mixerConfigBean.isEarBack, 2);
                // These calls match the position 0 branch of the type click handler, so the reset
                // sound matches the type index 0 that the defaults select.
                RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(0);
                if (UserPrefs.getGender() == 2) {
                    RtcManager.INSTANCE.rtcEngine().setVoiceBeautifierParameters(16908544, 2, 1);
                } else {
                    RtcManager.INSTANCE.rtcEngine().setVoiceBeautifierPreset(16908544);
                }
                if (null != mMusicPlayer) {
                    // Local playout gets the raw value and the published signal gets it times 4:
                    // the default 60 plays out at 60 and is published at 240.
                    mMusicPlayer.adjustPlayoutVolume(mixerConfigBean.accompaniment);
                    float accompaniment = (float) mixerConfigBean.accompaniment / 100 * 400;
                    mMusicPlayer.adjustPublishSignalVolume((int) accompaniment);
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                    // Mode 1 with track 1 is the pair the original toggle uses when isOriginal is
                    // false, which matches the default.
                    mMusicPlayer.setAudioDualMonoMode(1);
                    mMusicPlayer.selectAudioTrack(1);

                }

                mixerTypeBeans.get(0).isSelected = true;
                // The loop clears every flag, and updateMixerConfigBean then marks the type_index
                // entry, which the defaults set to 0.
                for (MixerTypeBean t : mixerTypeBeans) {
                    t.isSelected = false;
                }
                // The redraw calls setProgress on both bars, and each bar whose value changes
                // fires its listener, which sends that volume again.
                updateMixerConfigBean();

            }
        });
        vocal_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also for setProgress calls from updateMixerConfigBean.
                // The nested update finds the bar already at this value, so the re-entry stops
                // after one pass.
                mixerConfigBean.vocal = progress;
                // For example, progress 25 becomes 25 / 100 * 400 = 100 on the recording signal.
                float v = (float) progress / 100 * 400;
                RtcManager.INSTANCE.rtcEngine().adjustRecordingSignalVolume((int) v);
                updateMixerConfigBean();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        accompaniment_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bean is updated even without a player, so the value is still shown and
                // saved.
                mixerConfigBean.accompaniment = progress;

                if (null != mMusicPlayer) {
                    mMusicPlayer.adjustPlayoutVolume(mixerConfigBean.accompaniment);
                    // Same scaling as the reset branch: progress 50 plays out at 50 and is
                    // published at 200.
                    float f = (float) mixerConfigBean.accompaniment / 100 * 400;
                    mMusicPlayer.adjustPublishSignalVolume((int) f);
                }
                updateMixerConfigBean();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cl_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, and the player calls below follow its new value.
                mixerConfigBean.isOriginal = !mixerConfigBean.isOriginal;
                if (null != mMusicPlayer) {
                    // true selects mode 2 and track 0, false selects mode 1 and track 1.
                    if (mixerConfigBean.isOriginal) {
                        mMusicPlayer.setAudioDualMonoMode(2);
                        mMusicPlayer.selectAudioTrack(0);
                    } else {
                        mMusicPlayer.setAudioDualMonoMode(1);
                        mMusicPlayer.selectAudioTrack(1);

                    }
                }

                updateMixerConfigBean();
            }
        });

        cl_ear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixerConfigBean.isEarBack = !mixerConfigBean.isEarBack;

                // The engine is told the new flag straight away; the second argument is the same
                // as in the reset branch.
                RtcManager.INSTANCE.rtcEngine().enableInEarMonitoring(mixerConfigBean.isEarBack, 2);
                updateMixerConfigBean();
            }
        });
        tv_down_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tone moves one step per tap and stops at -12; at the limit a toast is shown and
                // neither the bean nor the player changes.
                if (mixerConfigBean.tone <= -12) {
                    ToastUtil.show("最低声调为-12");
                    return;
                }
                mixerConfigBean.tone = mixerConfigBean.tone - 1;

                if (null != mMusicPlayer) {
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                }
                updateMixerConfigBean();
            }
        });
        tv_up_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper limit is +12, checked the same way as the lower one, so taps keep tone
                // within -12..12.
                if (mixerConfigBean.tone >= 12) {
                    ToastUtil.show("最高声调为+12");
                    return;
                }

                mixerConfigBean.tone = mixerConfigBean.tone + 1;

                if (null != mMusicPlayer) {
                    mMusicPlayer.setAudioPitch(mixerConfigBean.tone);
                }

                updateMixerConfigBean();
            }
        });


        // Items are laid out in one horizontal row.
        singMixerTypeAdapter = new MixerTypeAdapter();
        rv_type.setAdapter(singMixerTypeAdapter);
        rv_type.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_type.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 12dp left gap, and only the last one also gets a 12dp right
                // gap, so the row has equal padding at both ends.
                outRect.left = ScreenUtils.dp2px(getContext(), 12.0F);
                if (state.getItemCount() - 1 == parent.getChildLayoutPosition(view)) {
                    outRect.right = ScreenUtils.dp2px(getContext(), 12.0F);
                }
            }
        });
        // The order of these six entries decides which preset each position gets in the click
        // handler below.
        MixerTypeBean t1 = new MixerTypeBean();
        t1.content = "原声";
        t1.resId = R.mipmap.res_v7k74mra;
        MixerTypeBean t2 = new MixerTypeBean();
        t2.content = "KTV";
        t2.resId = R.mipmap.res_2ucuphqg;
        MixerTypeBean t3 = new MixerTypeBean();
        t3.content = "空灵";
        t3.resId = R.mipmap.res_3u49qkkh;
        MixerTypeBean t4 = new MixerTypeBean();
        t4.content = "流行";
        t4.resId = R.mipmap.res_of0iwisk;
        MixerTypeBean t5 = new MixerTypeBean();
        t5.content = "演唱会";
        t5.resId = R.mipmap.res_7wugr4g6;
        MixerTypeBean t6 = new MixerTypeBean();
        t6.content = "立体";
        t6.resId = R.mipmap.res_3rx5imxu;

        // Clearing first keeps the list at exactly six entries if the view is created again on the
        // same fragment instance.
        mixerTypeBeans.clear();
        mixerTypeBeans.add(t1);
        mixerTypeBeans.add(t2);
        mixerTypeBeans.add(t3);
        mixerTypeBeans.add(t4);
        mixerTypeBeans.add(t5);
        mixerTypeBeans.add(t6);
        singMixerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Agora audio effect / voice beautifier preset values per mixer type
                if (position == 0) {
                    // Position 0 runs the same engine calls as reset: the effect preset is set to
                    // 0, then the beautifier is applied through setVoiceBeautifierParameters when
                    // UserPrefs.getGender() returns 2 and through setVoiceBeautifierPreset
                    // otherwise.
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(0);
                    if (UserPrefs.getGender() == 2) {
                        RtcManager.INSTANCE.rtcEngine().setVoiceBeautifierParameters(16908544, 2, 1);

                    } else {
                        RtcManager.INSTANCE.rtcEngine().setVoiceBeautifierPreset(16908544);
                    }
                } else if (position == 1) {
                    // Positions 1 to 5 each set only an effect preset; a position outside 0..5
                    // makes no engine call but is still recorded below.
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(33620224);
                } else if (position == 2) {
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(33621760);
                } else if (position == 3) {
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(33751552);
                } else if (position == 4) {
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(33620480);
                } else if (position == 5) {
                    RtcManager.INSTANCE.rtcEngine().setAudioEffectPreset(33621248);
                }
                // updateMixerConfigBean only sets a flag and never clears one, so all flags are
                // reset here before the tapped entry is marked.
                for (MixerTypeBean t : mixerTypeBeans) {
                    t.isSelected = false;
                }
                mixerTypeBeans.get(position).isSelected = true;
                // Stored so that the selection is restored and redrawn the next time the dialog
                // opens.
                mixerConfigBean.type_index = position;
                updateMixerConfigBean();
            }
        });
        // First draw after loading. The seekbar listeners are already attached, so a stored volume
        // that differs from a bar's starting progress is also sent to the engine and player here.
        updateMixerConfigBean();
    }


    /**
     * Redraws every control from mixerConfigBean: highlight backgrounds and on/off labels for the
     * two toggles, the sign label and number for tone, both volumes as text and bar positions, and
     * the selected type. It uses the views and the type list set up in onViewCreated, so it can
     * only run after them, and type_index must be a valid index into the six-entry list.
     */
    private void updateMixerConfigBean() {
        if (mixerConfigBean.isOriginal) {
            cl_original.setBackgroundResource(R.drawable.res_9maqxzec);
            tv_original.setTextColor(getResources().getColor(R.color.color_white_80));
            tv_original_status.setTextColor(getResources().getColor(R.color.color_white));
            tv_original_status.setText("开");
        } else {
            cl_original.setBackgroundResource(R.drawable.res_larhkeg2);
            tv_original.setTextColor(getResources().getColor(R.color.color_86909c));

            tv_original_status.setTextColor(getResources().getColor(R.color.color_1a1b1c));
            tv_original_status.setText("关");

        }
        if (mixerConfigBean.isEarBack) {
            cl_ear_back.setBackgroundResource(R.drawable.res_9maqxzec);
            tv_ear_back.setTextColor(getResources().getColor(R.color.color_white_80));

            tv_ear_back_status.setTextColor(getResources().getColor(R.color.color_white));
            tv_ear_back_status.setText("开");
        } else {
            cl_ear_back.setBackgroundResource(R.drawable.res_larhkeg2);
            tv_ear_back.setTextColor(getResources().getColor(R.color.color_86909c));

            tv_ear_back_status.setTextColor(getResources().getColor(R.color.color_1a1b1c));
            tv_ear_back_status.setText("关");

        }
        // The label shows only the direction of the tone; the signed number itself goes to tv_tone
        // below.
        if (mixerConfigBean.tone > 0) {
            tv_up_down_tone_status.setText("升");

        } else if (mixerConfigBean.tone < 0) {
            tv_up_down_tone_status.setText("降");

        } else {
            tv_up_down_tone_status.setText("平");

        }
        // Concatenating with an empty string turns the int into text, so a tone of -3 shows as
        // "-3" and a positive tone has no plus sign.
        tv_tone.setText(mixerConfigBean.tone + "");
        tv_vocal_status.setText(mixerConfigBean.vocal + "");
        tv_accompaniment_status.setText(mixerConfigBean.accompaniment + "");
        // Setting progress here can fire the bar listeners, which send volumes again and call this
        // method once more.
        vocal_progress.setProgress(mixerConfigBean.vocal);
        accompaniment_progress.setProgress(mixerConfigBean.accompaniment);
        // Marks only the stored type; clearing the other flags is left to the callers.
        mixerTypeBeans.get(mixerConfigBean.type_index).isSelected = true;
        singMixerTypeAdapter.setNewData(mixerTypeBeans);
    }


    /**
     * Plain state holder with public fields; the dialog turns it into JSON and back through
     * GsonUtils and changes the fields in place.
     */
    public static class MixerConfigBean {
        /**
         * Returns a new object each time, so the dialog replaces its field with the result rather
         * than resetting the current one.
         */
        public MixerConfigBean getDefaultMixerConfigBean() {
            MixerConfigBean mixerConfigBean = new MixerConfigBean();
            mixerConfigBean.isEarBack = false;
            mixerConfigBean.isOriginal = false;
            mixerConfigBean.tone = 0;
            mixerConfigBean.vocal = 60;
            mixerConfigBean.accompaniment = 60;
            mixerConfigBean.type_index = 0;
            return mixerConfigBean;
        }

        //是否耳返
        public boolean isEarBack;
        //是否原唱
        public boolean isOriginal;
        //声调
        public int tone;
        //人声音量
        public int vocal;
        //伴唱音量
        public int accompaniment;
        //混音类型
        public int type_index;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving in onDestroyView stores whatever state the controls reached, including player
        // changes that were skipped because no player was set.
        String json = GsonUtils.toJson(mixerConfigBean);

        SpUtils.saveString(getContext(), "key_mixer_config_bean", json);
    }

    /**
     * Should be called before the user works the controls; changes made while no player is set
     * update only the bean and the engine, and they are not sent to the player later.
     */
    public void setMediaPlayer(IAgoraMusicPlayer mMusicPlayer) {
        this.mMusicPlayer = mMusicPlayer;
    }

    /**
     * One entry in the type row: an icon resource, a label and the flag that updateMixerConfigBean
     * and the click handler set.
     */
    public static class MixerTypeBean {
        public int resId;
        public String content;
        public boolean isSelected;
    }
}
