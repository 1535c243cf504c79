/*
 * Shows a bottom sheet of online members, taken from the "onlineList" argument, and returns the
 * uid of the member the user taps. A tap passes that uid to the Callback2 set through setCallBack
 * and then closes the sheet. The host can swap the list later with setOnlineList, which also
 * updates the title count. This sheet sends no requests and does not use the EventBus.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.MemberListAdapter2;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.Callback2;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RoomOnlineUserPickerDialog extends DialogFragment {
    private static final String TAG = "RoomOnlineUserDialog";

    private MemberListAdapter2 allAdapter;
    private String rid;
    /**
     * Read from the arguments with an unchecked cast. The click handler looks rows up in it by
     * adapter position, so it has to match what the adapter shows.
     */
    private ArrayList<ChatMessage2> onlineList;
    private TextView item_tag1;

    /**
     * Set by the host; when it is null, a tap only closes the sheet.
     */
    private Callback2<String> callBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_2qyq4u, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: full width, 600dp tall, anchored to
        // the bottom, with layout flags that let the content extend under the system bars.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = AutoSizeUtils.dp2px(getContext(), 600);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            onlineList = (ArrayList<ChatMessage2>) getArguments().getSerializable("onlineList");
        }
        View item_close_online_all = view.findViewById(R.id.item_close_online_all);
        item_tag1 = view.findViewById(R.id.item_tag1);
        // The title count is set only when the arguments carried a list; with five members it
        // reads 在线人数(5).
        if (onlineList != null) item_tag1.setText("在线人数(" + onlineList.size() + ")");
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView allRecyclerView = view.findViewById(R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        allRecyclerView.setAdapter(allAdapter = new MemberListAdapter2(getContext(), onlineList,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions at or past the list size do nothing and leave the sheet open.
                        if (position < onlineList.size()) {
                            // The uid is delivered before the sheet is dismissed, so the host gets
                            // it while the sheet is still showing.
                            if (callBack != null)
                                callBack.onCall(onlineList.get(position).getUid());
                            dismissAllowingStateLoss();
                        }
                    }
                }));
    }

    public void setOnlineList(ArrayList<ChatMessage2> onlineList) {
        this.onlineList = onlineList;
        // The adapter is refreshed whenever it exists, so taps map to the list that is shown.
        if (allAdapter != null)
            allAdapter.setData(onlineList);
        // the title view exists only once the view has been created
        if (onlineList != null && item_tag1 != null) item_tag1.setText("在线人数(" + onlineList.size() + ")");
    }

    public void setCallBack(Callback2<String> callBack) {
        this.callBack = callBack;
    }
}
