/*
 * Shows a dialog that lists users in a RecyclerView, and tapping refuse or agree on an entry posts
 * a friend-request event on the default EventBus. setDataAndEvent builds everything: it shows the
 * dialog, inflates the layout, creates the adapter and keeps it in a field, wires the close image
 * to dismiss(), stretches the window and then sets the content view. setData only reaches the
 * adapter after that call has created it.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.FriendListAdapter;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ApplyListDialog extends AlertDialog {
    private Context mContext;
    private ArrayList<UserBean2> mList;
    private static final int MARGIN_DEFAULT = 55;

    private FriendListAdapter adapter;

    public ApplyListDialog(Context context) {
        super(context);
        init(context);
    }

    public ApplyListDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

    }

    /**
     * Before setDataAndEvent has built the adapter, this only stores the list, and setDataAndEvent
     * then overwrites it with its own argument. Afterwards both the field and the adapter get the
     * new list.
     */
    public void setData(ArrayList<UserBean2> list){
        this.mList=list;
        if(adapter!=null){
            adapter.setData(list);
        }

    }

    /**
     * The dialog is shown before its content view and window size are set. Outside touches and
     * back presses cannot cancel it, so in this code only the close image's dismiss() closes it.
     */
    public void setDataAndEvent(ArrayList<UserBean2> list) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pwpt1d, null);
        contentView.setOnClickListener(null);
        mList = list;
        contentView.findViewById(R.id.layout_content);


        ImageView closeView=contentView.findViewById(R.id.item_cancel);
        ImageUtils.showImg(mContext, R.mipmap.res_0j2c2p2j,closeView,false);
        // The RecyclerView id comes from the com.push R class, not the app's own R.
        RecyclerView recyclerView = contentView.findViewById(com.push.R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter is kept in the field so setData can later swap its list in place. Of the
        // five listeners, the first handles refuse and the second handles agree.
        recyclerView.setAdapter(adapter = new FriendListAdapter(mContext, mList,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Refuse posts only the uid, while agree posts the whole UserBean2. Both
                        // fire only for entries whose isApply() is true.
                        UserBean2 user = mList.get(position);
                        if (user.isApply()) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_FRIEND_APPLY_REFUSE, user.getUid()));
                        }
                    }
                }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions past the end of mList are ignored; for example, position 3 on a 3-item
                // list posts nothing.
                if (position < mList.size()) {
                    UserBean2 user = mList.get(position);
                    if (user.isApply())
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_FRIEND_APPLY_AGREE, user));
                }
            }
        }, new ItemClickListener() {
            // This callback and the two after it take no action.
            @Override
            public void onItemClick(int position) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });


        setMargin();

        setContentView(contentView);
    }

    /**
     * Sets the dialog window to the display's full pixel width and height. If the window manager,
     * display, window or its attributes are unavailable, it returns and the window keeps its
     * default size.
     */
    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }

    public interface OnClickEvent {
        void onConfirm(int value);
    }
}
