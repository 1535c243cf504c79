/*
 * Shows a panel with a ranking list and a total count loaded from the chat server. initView
 * inflates the layout and attaches an AngelRankAdapter to a vertical RecyclerView. bindData shows
 * the panel and sends a "chat.chatHandler.receiveRank" request with an empty JSON body; on reply
 * it fills the count and the list on the UI thread. The close icon and the dismiss area both hide
 * the panel again.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.AngelRankAdapter;
import cn.torvalor.bean.AngelRankResponse;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import org.json.JSONObject;

public class AngelTotalView extends FrameLayout implements View.OnClickListener {

    private TextView mTvTotalNumber;
    private AngelRankAdapter mAngelTotalAdapter;

    public AngelTotalView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AngelTotalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AngelTotalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_t960r5, this);

        mTvTotalNumber = findViewById(R.id.tv_angelTotal_number);

        RecyclerView recyclerView = findViewById(R.id.rv_angelTotal);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAngelTotalAdapter = new AngelRankAdapter());

        findViewById(R.id.iv_angelTotal_close).setOnClickListener(this);
        findViewById(R.id.view_angelTotal_dismiss).setOnClickListener(this);
    }

    /**
     * A null activity returns early because the activity is needed to post the reply to the UI
     * thread; otherwise the panel becomes visible before any data has arrived.
     */
    public void bindData(final Activity activity) {
        if (activity == null){
            return;
        }
        setVisibility(View.VISIBLE);
        try {
            JSONObject object = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.receiveRank", object.toString(),new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    // Views are updated only on the main thread; an exception thrown in this
                    // lambda, for example from Gson parsing, occurs after the surrounding try has
                    // exited and is not caught by it.
                    activity.runOnUiThread(()->{
                        AngelRankResponse response=new Gson().fromJson(data.getBodyJson().toString(),AngelRankResponse.class);
                        // Error 0 is success; any other code is turned into a toast through
                        // ErrorParser and leaves the shown count and list as they were.
                        if(response.getError()==0) {
                            mTvTotalNumber.setText(String.valueOf(response.getTotals()));
                            mAngelTotalAdapter.setNewData(response.getReceiveRanks());
                        }else
                            ToastUtil.show(ErrorParser.parseError(response.getError()));
                    });
                }
            });
        }catch (Exception e){
            // Reached only by failures while building or sending the request; the panel then stays
            // open without new data.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_angelTotal_close:
            case R.id.view_angelTotal_dismiss:
                setVisibility(View.GONE);
                break;
        }
    }

}
