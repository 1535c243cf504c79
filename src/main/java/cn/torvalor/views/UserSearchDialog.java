/*
 * Lets the user search for an anchor by ID and pick the result as the recipient of a card.
 * setDataAndEvent shows the dialog and wires the search box, buttons and result list. It must run
 * before setData, which uses the list, adapter and views it creates. Pressing Enter with a
 * non-empty query posts the query on the default EventBus instead of searching here, and results
 * are displayed by calling setData. Tapping a result hands the card ID and that user to onConfirm
 * and closes the dialog.
 */
package cn.torvalor.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.SearchUserAdapter;
import cn.torvalor.bean.SearchUserBean;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.module.part4.activity.RoomCardGiftActivity;
import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UserSearchDialog extends Dialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    /**
     * Result views toggled by setData: the list and its background show for a found user, and
     * layout_empty shows when there is none.
     */
    private View btn_back, recyclerViewBg;
    private EditText edit_search;
    private RecyclerView recyclerView;
    private ImageView layout_empty;

    private SearchUserAdapter adapter;
    /**
     * Backing list of the result adapter. setData clears it first, so it holds at most one entry.
     */
    private ArrayList<SearchUserBean> mList;


    public UserSearchDialog(Context context) {
        super(context);
        init(context);
    }


    public UserSearchDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Converts the found UserInfo into a SearchUserBean. Only the first avatar is kept, and a null
     * or empty avatar list leaves the bean's avatar unset. Calling this before setDataAndEvent
     * would hit null fields.
     */
    public void setData(UserInfo info) {
        mList.clear();
        if (info!=null){
            SearchUserBean bean = new SearchUserBean();
            if (info.getAvatar()!=null && info.getAvatar().size()>0){
                bean.setAvatar(info.getAvatar().get(0));
            }
            bean.setUid(info.getUid());
            bean.setNickName(info.getNickName());
            bean.setGender(info.getGender());
            bean.setLocation(info.getLocation());
            bean.setAge(info.getAge());
            bean.setHeight(info.getHeight());
            mList.add(bean);

            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewBg.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            recyclerViewBg.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }

        adapter.setData(mList);
    }

    /**
     * cardId is captured by the gift link and the result click handler, so it reaches
     * RoomCardGiftActivity or onConfirm unchanged.
     */
    public void setDataAndEvent(int cardId,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View adView = LayoutInflater.from(mContext).inflate(R.layout.layout_fx1few, null);
        adView.setOnClickListener(null);

        View cancel = adView.findViewById(R.id.item_cancel);//取消
        TextView item_title2 = adView.findViewById(R.id.item_title2);

        edit_search = adView.findViewById(R.id.edit_search);//搜索框
        View iv_clear = adView.findViewById(com.push.R.id.iv_clear);//清空
        btn_back = adView.findViewById(R.id.btn_back);//返回
        recyclerViewBg = adView.findViewById(R.id.recyclerViewBg);//背景
        recyclerView = adView.findViewById(com.push.R.id.recyclerView);//列表
        layout_empty = adView.findViewById(R.id.layout_empty);//空

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only the key-down Enter event, so the key-up of the same press does not
                // post a second search.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    String s = edit_search.getText().toString();
                    // An empty query shows a toast and returns false, leaving the key event
                    // unconsumed.
                    if (StringUtils.isEmpty(s)){
                        ToastUtil.show("请输入主播的ID");
                        return false;
                    }
                    // event code for searching an anchor by ID
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_ZS_DIALOG_SEARCH, s));
                    // The query text is the message payload. Returning true after hiding the
                    // keyboard consumes the Enter key.
                    SoftInputUtils.hideSoftInput(mContext,edit_search);
                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The second title link leaves the search and opens the gift screen for the same card.
        item_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转
                RoomCardGiftActivity.startActivity(mContext,cardId);
                dismiss();
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the query refocuses the field and reopens the keyboard so a new ID can
                // be typed at once. Shown results stay until the next setData.
                edit_search.setText("");
                edit_search.requestFocusFromTouch();
                SoftInputUtils.showSoftInput(mContext,edit_search);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mList = new ArrayList<>();
        adapter = new SearchUserAdapter(mContext, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bean is passed where onConfirm expects a UserBean2, so SearchUserBean must
                // be assignable to it. The dialog closes after reporting the choice.
                SearchUserBean bean = mList.get(position);
                onClickEvent.onConfirm(cardId,bean);
                dismiss();
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);


        // Window sizing happens after show() and before the content view is set.
        setMargin();
        setContentView(adView);
    }

    /**
     * Makes the window as large as the default display in pixels. The change is skipped when any
     * part of the lookup chain is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int id,UserBean2 bean);
    }

}
