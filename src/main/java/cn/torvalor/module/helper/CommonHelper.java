/*
 * Static helpers for an Android app, each working on its own: null-safe emptiness checks, two
 * withdrawal popups chained by a button, speaker-list membership, a random draw against a stored
 * percentage, field copying into a red packet bean, rendering a view to a bitmap, diamond-change
 * labels, masking of names, card numbers, phones and account strings, web page resolution,
 * report-type codes, asset reading and a video resolution lookup. The web-page methods share two
 * values read through SpUtils: "key_html_url" holds a base URL and "key_html_page" holds a JSON
 * object that maps keys to paths. A page URL is the base URL followed by the mapped path.
 */
package cn.torvalor.module.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.H5WebActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.MainUiSelector;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.WxShareHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;
import com.zyyoona7.popup.EasyPopup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonHelper {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Java picks the most specific overload, so List and Set arguments go to their own overloads
     * and this one serves other Iterables. It calls iterator() twice, taking a fresh iterator for
     * the hasNext check.
     */
    public static boolean isEmpty(Iterable<?> iterable) {
        return iterable == null || iterable.iterator() == null || !iterable.iterator().hasNext();
    }

    public static boolean isEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(LongSparseArray<?> longSparseArray) {
        return longSparseArray == null || longSparseArray.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Being generic, this overload takes only object arrays; primitive arrays such as int[] do not
     * match T[].
     */
    public static <T> boolean isEmpty(T[] values) {
        return values == null || values.length == 0;
    }


    public static void showException(final Activity activity) {
        // Returns without showing anything if the activity is already destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        // This inflated view is used only as the anchor for showAtLocation. The popup inflates its
        // own copy from the same layout id, so every button is looked up through
        // popup.findViewById, not through contentView.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_withdraw_exception_dialog, null);
        // Focus and outside touches are off, so the popup closes only through its own buttons; the
        // window behind is dimmed at 0.6.
        EasyPopup popup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_withdraw_exception_dialog)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();

        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        popup.findViewById(R.id.tv_withDrawDialog_confim).setOnClickListener(v -> {
            popup.dismiss();
        });

        TextView textView = popup.findViewById(R.id.tv_drawDialog_text);
        String text = "提现发生异常，请联系客服微信:<font color='#F83E46'>点击查看></font>";
        // The text has no format specifiers, so String.format returns it unchanged; Html.fromHtml
        // then draws the font-tagged part in red.
        textView.setText(Html.fromHtml(String.format(text)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看
                WxShareHelper.jumpToCustomer(activity, "chargeExchange");
            }
        });
        popup.findViewById(R.id.tv_withDrawDialog_jiejue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this popup before opening the solution sheet, so the two are never
                // shown together.
                popup.dismiss();
                showJjMethod(activity);
            }
        });
    }


    /**
     * 异常情况下，解决办法
     */
    public static void showJjMethod(final Activity activity) {
        if (activity.isDestroyed()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_withdraw_solution_dialog, null);
        // A bottom sheet as wide as the window, unlike the centered exception popup.
        EasyPopup popup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_withdraw_solution_dialog)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .setWidth(DeviceUtils.getWindowWidth(activity))
                .apply();

        popup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        LinearLayout linearLayout = popup.findViewById(R.id.ll_withDrawJj_container);

        // Only the two top corners are rounded, by 16dp converted to pixels, which suits a sheet
        // anchored at the bottom.
        Drawable drawable = DrawableBuilder.backGroundColor(Color.WHITE)
                .setLeftTopDp(StringUtils.Dp2Px(activity, 16f))
                .setRightTopDp(StringUtils.Dp2Px(activity, 16f))
                .build();
        linearLayout.setBackground(drawable);

        popup.findViewById(R.id.iv_withDrawJj_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.findViewById(R.id.tv_withDrawDialog_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        TextView textView = popup.findViewById(R.id.tv_withDrawDialog_jjBf);

        String str = "如果第一次出现异常，请30分钟后换一个和上次提现不同的额度尝试一下。千万不要异常后频繁点击相同额度的提现。" +
                "如果连续触发警告，那只能第二天提现【风险警报每天早上8点自动解除】";

        StringUtils.setSpanColor(textView, str, 70, Color.parseColor("#333333"));
    }

    /**
     * 判断当前登录用户是否在发言者列表中
     */
    public static boolean isSpeaker(Context context, ArrayList<SpeakerInfo> ownerList) {
        if ((ownerList == null) || (ownerList.size() == 0)) {
            return false;
        }
        // The logged-in user id comes from the stored "userId" value; an empty id means no match
        // is possible, so the method returns false.
        String userId = (String) SpUtils.getString(context, "userId");
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        // Linear scan comparing uids by equals; the first match returns true.
        for (int i = 0; i < ownerList.size(); i++) {
            String uid = ownerList.get(i).getUid();
            //在列表中找到，则为发言者
            if (userId.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定用户是否在发言者列表中
     */
    public static boolean isSpeakerByUid(String uid, ArrayList<SpeakerInfo> ownerList) {
        if ((ownerList == null) || (ownerList.size() == 0)) {
            return false;
        }

        for (int i = 0; i < ownerList.size(); i++) {
            String ownerUid = ownerList.get(i).getUid();
            //在列表中找到，则为发言者
            if (uid.equals(ownerUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户 拿钱几率
     */
    public static boolean isOneAll(Context context) {
        int tryLuckQianNum = SpUtils.getInt(context, "KEY_RED_PACKET_QIANG");
        // The stored value is treated as a percentage; anything outside 1 to 100, including a
        // missing value read as 0, gives false.
        if (tryLuckQianNum < 1 || tryLuckQianNum > 100) {
            return false;
        }
        Random random = new Random();
        int num = random.nextInt(100) + 1;
        // num is uniform over 1 to 100, so the result is true with probability (100 - p) / 100.
        // Example: p = 30 gives true for num 31 to 100, 70 of 100 outcomes; p = 100 never gives
        // true.
        boolean letMine = num > tryLuckQianNum;
        return letMine;
    }

    /**
     * 将广播消息转换为红包事件
     */
    public static RedPacketMessageBean convertToOnRedPacketEvent(BroadcastMessage message) {
        if (message == null) {
            // A null message yields an empty bean with no fields copied, not null.
            return new RedPacketMessageBean();
        }
        RedPacketMessageBean mes = new RedPacketMessageBean();
        mes.age = message.age;
        mes.avatar = message.avatar;
        mes.content = message.content;
        mes.diamond = message.diamond;
        mes.gender = message.gender;
        mes.nickName = message.nickName;
        mes.redPacketId = message.redPacketId;
        mes.rid = message.rid;
        mes.roomType = message.roomType;
        mes.snatchTime = message.snatchTime;
        mes.surplusTime = message.surplusTime;
        mes.time = message.time;
        // type is set to 1 whatever the message holds; every other field is copied as is.
        mes.type = 1;
        mes.uid = message.uid;
        return mes;
    }


    public static boolean isShowView(View view) {
        Rect rect = new Rect();
        // True when some part of the view is visible on screen, false when it is fully clipped or
        // off screen.
        return view.getLocalVisibleRect(rect);
    }

    public static Bitmap createBitmap(View view, int width, int height) {
        // Exact measure specs force the given size, and layout at the origin makes getWidth and
        // getHeight equal it. Both must be positive, as Bitmap.createBitmap rejects a zero or
        // negative size. ARGB_8888 takes 4 bytes per pixel, so 1080 by 1920 is about 8.3 MB.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills white first so transparent parts of the view come out white in the bitmap.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取当前主界面配置
     */
    public static ThemeConfig getUpdateMainUiData(String curTheme) {
        // A new MainUiSelector is built on each call; nothing is cached here.
        MainUiSelector mainUiSelector = new MainUiSelector();
        return mainUiSelector.getCurMainUiByIndexUi(curTheme);
    }

    /**
     * 根据类型获取钻石变动描述，优先使用配置中的描述
     * @param type 1 充值 2 代充，3 送礼，4 上麦
     */
    public static String getDiamondMsgByType(int type) {
        // A non-empty configured label wins. Otherwise the fixed table is used, and types without
        // a case, such as 21 to 25, get the default label.
        String direcStr = getDiamondStrByType(type);
        if (StringUtils.isNotEmpty(direcStr)) {
            return direcStr;
        }
        switch (type) {
            case 1:
                return "充值";
            case 2:
                return "代充";
            case 3:
                return "送礼";
            case 4:
                return "上麦";
            case 5:
                return "申请好友";
            case 6:
                return "专属";
            case 7:
                return "加群";
            case 8:
                return "活动";
            case 9:
                return "解除情侣";
            case 10:
                return "许愿祈福活动";
            case 11:
                return "邀请有礼活动";
            case 12:
                return "特效商城";
            case 13:
                return "转盘活动";
            case 14:
                return "植树活动";
            case 15:
                return "充值房卡赠送";
            case 16:
                return "抢红包";
            case 17:
                return "红包剩余退回";
            case 18:
                return "发红包";
            case 19:
                return "2021新年活动排行奖励";
            case 20:
                return "砸南瓜活动";
            case 26:
                return "抓娃娃";
            case 27:
                return "活动";
            case 28:
                return "追爱告白";
            case 29:
                return "充值奖励";
            case 30:
                return "礼炮活动";
            case 31:
                return "答题复活";
            case 32:
                return "红包雨活动";
            case 98:
                return "现金兑换玫瑰";
            case 33:
                return "元旦抽签";
            case 34:
                return "打年兽活动";
            default:
                return "系统发放";
        }
    }

    //从配置中获取钻石类型描述
    private static String getDiamondStrByType(int diamondType) {
        String diamondTypeStr = null;
        Map<String, String> mDiamondType = null;
        try {
            mDiamondType = AppConfigStore.getInstance().getDiamondType();
            if (mDiamondType != null) {
                // The config map is keyed by the decimal string of the type, so type 3 looks up
                // "3".
                String key = diamondType + "";
                boolean b = mDiamondType.containsKey(key);
                if (b) {
                    diamondTypeStr = mDiamondType.get(key);
                }
            }
        } catch (Exception e) {

        }
        return diamondTypeStr;
    }

    public static String changeName(String name) {
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            return name;
        }
        String xName = name.substring(1, 2);
        // Pattern.quote makes the second character match literally, so characters such as "." or
        // "*" are not read as regex syntax. Example: "张三丰" becomes "张*丰".
        return name.replaceFirst(Pattern.quote(xName), "*");
    }

    public static String changeCardNo(String cardNo) {
        if (StringUtils.isEmpty(cardNo)) {
            return "";
        }
        // Strings shorter than 9 characters come back unchanged. Longer ones keep the first and
        // last four characters with exactly eight asterisks between them, whatever the real
        // length: "6222021234567890" becomes "6222********7890".
        if (cardNo.length() >= 9) {
            String start = cardNo.substring(0, 4);
            int length = cardNo.length();
            String end = cardNo.substring(length - 4, length);
            cardNo = start + "********" + end;
        }
        return cardNo;
    }

    public static String changePhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return "";
        }
        // The phone must have at least 7 characters, or substring throws. "13812345678" becomes
        // "138****5678".
        String first = phone.substring(0, 3);
        String last = phone.substring(7);
        return first + "****" + last;
    }

    public static String changeAliPay(String pay) {
        if (StringUtils.isEmpty(pay)) {
            return "";
        }
        if (pay.length() <= 3) {
            return pay;
        }
        // For 4 to 7 characters the last character is kept: "abcdefg" becomes "abc****g". From 8
        // characters on, everything from index 7 is kept, as in changePhone.
        if (pay.length() < 8) {
            String first = pay.substring(0, 3);
            String last = pay.substring(pay.length() - 1);
            return first + "****" + last;
        }
        String first = pay.substring(0, 3);
        String last = pay.substring(7);
        return first + "****" + last;
    }

    public static String getPathUrl(Context context, String key) {
        String mapData = (String) SpUtils.getString(context, "key_html_page");
        if (!TextUtils.isEmpty(mapData)) {
            Gson gson = new Gson();
            // The stored JSON is parsed again on every call. The result is null when nothing is
            // stored or the key has no entry.
            Map<String, String> urlMap = gson.fromJson(mapData, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return urlMap.get(key);
        }
        return null;
    }

    public static String getHtmlUrl(Context context, String key, String path) {
        String baseUrl = (String) SpUtils.getString(context, "key_html_url");
        String mapData = (String) SpUtils.getString(context, "key_html_page");
        // Falls back to path when either stored value is empty or the key has no entry; otherwise
        // returns the base URL followed by the mapped path.
        if (!TextUtils.isEmpty(mapData) && !TextUtils.isEmpty(baseUrl)) {
            // Example: a base of "B" and an entry "k" mapped to "/p" give "B/p" for key "k".
            Gson gson = new Gson();
            Map<String, String> urlMap = gson.fromJson(mapData, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String pathUrl = urlMap.get(key);
            if (pathUrl == null) {
                return path;
            }
            return baseUrl + pathUrl;
        }
        return path;
    }

    public static void toHtmlUrl(Context ctx, String key) {
        Map<String, String> urlMap;
        String pathUrl;
        String baseUrl = (String) SpUtils.getString(ctx, "key_html_url");
        String mapData = (String) SpUtils.getString(ctx, "key_html_page");
        // Opens a page only when both stored values are present and the key is mapped; in every
        // other case it returns without doing anything.
        if (!TextUtils.isEmpty(mapData)) {
            if (!TextUtils.isEmpty(baseUrl)) {
                Gson gson = new Gson();
                urlMap = gson.fromJson(mapData, new TypeToken<HashMap<String, String>>() {
                }.getType());
                pathUrl = urlMap.get(key);
                if (pathUrl == null) {
                    return;
                }
                String toUrl = baseUrl + pathUrl;
                WebPageActivity.startActivity(ctx, toUrl);
            }
        }
    }

    public static void toNormalHtmlUrl(Context ctx, String key) {
        String baseUrl = (String) SpUtils.getString(ctx, "key_html_url");
        if (!TextUtils.isEmpty(baseUrl)) {
            // Here the key is appended to the base URL as the path itself, not looked up in the
            // stored page map.
            String toUrl = baseUrl + key;
            WebPageActivity.startActivity(ctx, toUrl);
        }
    }

    public static void toNormaFullHtmlUrl(Context ctx, String key) {
        String baseUrl = (String) SpUtils.getString(ctx, "key_html_url");
        if (!TextUtils.isEmpty(baseUrl)) {
            String toUrl = baseUrl + key;
            // Same URL building as toNormalHtmlUrl, but opened in H5WebActivity instead of
            // WebPageActivity.
            H5WebActivity.startActivity(ctx, toUrl, null, true);
        }
    }

    /**
     * 举报类型
     */
    public static int reportTypeByName(String name) {
        // Empty or unknown names give -1. Names shared with the older table map to the same codes,
        // for example "色情低俗" to 5 and "性别错误" to 8.
        if (StringUtils.isEmpty(name)) {
            return -1;
        }
        switch (name) {
            case "其他":
                return 9;
            case "垃圾广告":
                return 10;
            case "性别错误":
                return 8;
            case "欺诈骗钱":
                return 2;
            case "涉政涉恐":
                return 1;
            case "索要财物":
                return 11;
            case "色情低俗":
                return 5;
            case "骚扰谩骂":
                return 7;
        }
        return -1;
    }

    /**
     * 举报类型（旧版）
     */
    public static int reportTypeOldByName(String name) {
        // Older label set; codes 3, 4 and 6 appear only here, and unmatched names give -1.
        if (StringUtils.isEmpty(name)) {
            return -1;
        }
        switch (name) {
            case "色情低俗":
                return 5;
            case "诈骗":
                return 2;
            case "涉赌":
                return 3;
            case "涉政":
                return 1;
            case "挂时":
                return 4;
            case "其他违规":
                return 9;
            case "拉人":
                return 6;
            case "性别错误":
                return 8;
            case "侮辱谩骂":
                return 7;
        }
        return -1;
    }


    /**
     * 将 ArrayList 对象转换为指定类型的列表
     */
    public static <T> List<T> objToList(Object obj, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<>();
        // Only ArrayList instances are converted; any other object, including other List types and
        // null, gives an empty list. clazz.cast throws ClassCastException for an element of
        // another type, and null elements pass through as null.
        if (obj instanceof ArrayList<?>) {
            for (Object o : (List<?>) obj) {
                list.add(clazz.cast(o));
            }
            return list;
        }
        return list;

    }


    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            try {
                String line = null;
                // Lines are appended without separators, so line breaks are dropped; that is
                // harmless for JSON but merges plain-text lines.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                // The inner finally closes the reader even when a read fails. The outer catch then
                // logs the error and the method returns whatever was read so far, possibly an
                // empty string.
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * 获取视频的清晰度 int
     */
    public static int getVideoResolutionType(Context context, int videoId) {
        try {
            String mapData = (String) SpUtils.getString(context, "KEY_VIDEO_RESOLUTION");
            if (StringUtils.isEmpty(mapData)) {
                return 0;
            }
            Gson gson = new Gson();
            // Gson turns the JSON object keys, which are strings, into Integer keys through the
            // TypeToken, so a stored {"12":2} answers videoId 12 with 2.
            Map<Integer, Integer> map = gson.fromJson(mapData, new TypeToken<HashMap<Integer, Integer>>() {
            }.getType());
            if (isEmpty(map)) {
                return 0;
            }
            Integer type = map.get(videoId);
            if (type == null) {
                return 0;
            }
            return type;
        } catch (Exception e) {
            LogUtil.log("BHZ", "getVideoResolutionType-->" + e);
            return 0;
        }
    }
}
