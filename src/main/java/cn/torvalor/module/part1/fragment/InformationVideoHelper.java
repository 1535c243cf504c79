/*
 * Places an information-flow ad into a feed row while the list scrolls. onScrollPlayVideo takes
 * the middle visible position and keeps a random gap from the last ad position. If that row's
 * ll_information container is empty, it asks AdsManager to render the ad there. Ad action
 * callbacks are reported through OaidUploader, and reset empties a container.
 */
package cn.torvalor.module.part1.fragment;

import ads.util.AdsListener;
import ads.util.AdsManager;
import ads.util.AdsHelper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cl.app.utils.StringUtils;

import cn.torvalor.adapter.TrendAdapter3;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.utils.AppConfigStore;

import com.socks.library.KLog;

import java.util.Random;

public class InformationVideoHelper {
    private Activity activity;

    private String informationId;

    public InformationVideoHelper(Activity activity) {
        this.activity = activity;

        // The id is the configured ad id of type 5; if it is empty, onScrollPlayVideo does
        // nothing.
        informationId = AdsHelper.getAdsIdByType(AppConfigStore.getInstance().getAdsBean(), 5);
    }

    private int lastPos;
    private Random random = new Random();

    private void autoPlayVideo(LinearLayout ll_information) {

        if(activity == null) return ;

        if(ll_information == null) return;

        AdsManager.getInstance().showInformation(activity, ll_information, informationId, customOSETListener);
    }

    private AdsListener customOSETListener = new AdsListener() {
        @Override
        public void onActionType(int type, boolean click) {
            super.onActionType(type, click);

            OaidUploader.getInstance().uploadAdsDot(type, click);
        }
    };

    public void onScrollPlayVideo(TrendAdapter3 trendAdapter, LinearLayoutManager linearLayoutManager, int first, int last) {

        if(StringUtils.isEmpty(this.informationId)) return;

        if(trendAdapter.getData().size() < 3) return;

        if(first > last) return;

        // Example: first 4 and last 10 give pos 7.
        int pos = (first + last) / 2;

        KLog.e("onScrollPlayVideo---onScrollPlayVideo  pos = "+pos+"  lastPos = "+lastPos);

        // 两次展示之间随机间隔 5~10 个位置
        int ranN = random.nextInt(6) + 5;
        // The gap is redrawn in 5 to 10 on each call; with lastPos 7, pos 11 (difference 4) is
        // always skipped. lastPos 0 means no ad has been shown yet.
        if(lastPos>0 && Math.abs(pos - lastPos) < ranN) return;

        // Positions 0 to 2 never get an ad.
        if (pos <= 2) return;

        View itemView = linearLayoutManager.findViewByPosition(pos);
        if (itemView != null) {

            if(itemView.getTag() == null) return;

            LinearLayout ll_information = ((TrendAdapter3.MyHolder)itemView.getTag()).ll_information;

            if(ll_information != null){
                // Only an empty container is filled, so ads are not stacked in one row.
                if(ll_information.getChildCount() == 0){
                    KLog.e("onScrollPlayVideo---onScrollPlayVideo");

                    autoPlayVideo(ll_information);
                    lastPos = pos;
                }
            }
        }

    }

    public void reset(LinearLayout ll_information){

        if(ll_information.getChildCount() > 0){
            ll_information.removeAllViews();
        }
    }
}
