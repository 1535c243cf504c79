/*
 * Requests activity rewards from the server and shows the result in a reward dialog. Each method
 * builds a JSON body, sends it through the application client to a hall handler route, and in the
 * response callback parses the body into UserRankInfo on the UI thread. Error 0 fills the dialog,
 * any other code shows its parsed message, and a null parse shows a fixed failure toast.
 * Exceptions while building or sending are printed and swallowed, so the caller gets no result.
 */
package cn.torvalor.module.helper;

import android.app.Activity;

import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.UserRankInfo;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.AwardReceiveDialog;

import com.google.gson.Gson;

import org.json.JSONObject;

public class WebPageRewardHelper {

    public static void getRewardForWebPage(Activity activity, int type, AwardReceiveDialog dialog) {
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", type);
            TorvalorApplication.getClient().request("hall.hallHandler.getActivityRankReward",
                    jsonObject.toString(), message -> activity.runOnUiThread(()->activity.runOnUiThread(()->{
                UserRankInfo rewardInfo = new Gson().fromJson(message.getBodyJson().toString(), UserRankInfo.class);
                if(rewardInfo == null) {
                    ToastUtil.show("领取失败");

                }
                else if(rewardInfo.getError()==0){
                    // type 1 opens the dialog in mode 2; any other type, such as 2, opens mode 3.
                    dialog.setDataAndEvent(type==1? 2 :3, rewardInfo);
                } else {
                    ToastUtil.show(ErrorParser.parseError(rewardInfo.getError()));
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getActiveForWebPage(Activity activity, int type,  int dialogType, ActivityRewardDialog dialog) {
        // Only type 1 sends a request, with an empty JSON body; any other type returns without
        // doing anything.
        if (type==1) {
            try {
                JSONObject jsonObject = new JSONObject();
                TorvalorApplication.getClient().request("hall.hallHandler.getChildrenDayReward",
                        jsonObject.toString(),
                        message -> activity.runOnUiThread(()->activity.runOnUiThread(() -> {
                    UserRankInfo rewardInfo = new Gson().fromJson(message.getBodyJson().toString(), UserRankInfo.class);
                    if(rewardInfo == null) {
                        ToastUtil.show("领取失败");
                    }
                    else if(rewardInfo.getError()==0){
                        // The third dialog argument is null for this reward, unlike the ranked
                        // variant, which passes its type.
                        dialog.setDataAndEvent(dialogType, rewardInfo, null);

                    } else {
                        ToastUtil.show(ErrorParser.parseError(rewardInfo.getError()));
                    }
                })));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getActiveForWebPage(Activity activity, int type, String activityName, String month, ActivityRewardDialog dialog){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("activityName", activityName);
            jsonObject.put("month", month);
            // Uses the same route as getRewardForWebPage but also sends activityName and month.
            TorvalorApplication.getClient().request("hall.hallHandler.getActivityRankReward",
                    jsonObject.toString(),
                    message -> activity.runOnUiThread(()-> activity.runOnUiThread(() -> {
                UserRankInfo rewardInfo = new Gson().fromJson(message.getBodyJson().toString(), UserRankInfo.class);
                if(rewardInfo == null) {
                    ToastUtil.show("领取失败");
                }
                else if(rewardInfo.getError()==0){
                    // The activity name picks the dialog mode: duanwu gives 3, partyDay 4 and qixi
                    // 5. Any other name, or null, leaves the dialog untouched even on success.
                    if("duanwu".equals(activityName)){
                        dialog.setDataAndEvent(3, rewardInfo, type);
                    }else if("partyDay".equals(activityName)){
                        dialog.setDataAndEvent(4, rewardInfo,type);
                    }else if("qixi".equals(activityName)){
                        dialog.setDataAndEvent(5, rewardInfo,type);
                    }
                } else {
                    ToastUtil.show(ErrorParser.parseError(rewardInfo.getError()));
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
