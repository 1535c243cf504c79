/*
 * Builds styled chat-line text of the form "nickname:content" from a ChatMessage2, optionally
 * followed by a clickable action label. Both methods branch on the message type string and color
 * the nickname with its colon separately from the content. They use the activity URL, the display
 * role and whether this is the owner's room to decide whether a label is appended. setSpan also
 * rewrites the bean's nickname and content and wires label clicks to a web page, an EventBus event
 * or a Unity screen. setSpanUnity builds the same layout for one fewer activity type and never
 * writes to the bean. A type not listed in a method gives null.
 */
package cn.torvalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cl.app.utils.StringUtils;

import cn.torvalor.H5WebActivity;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.module.unity.UnitySharedClass;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatSpanFactory {
    /**
     * The web-page click handlers cast mContext to Activity, so a non-Activity context fails with
     * ClassCastException at click time. chatMsg is only handed to the Unity screen when a
     * fellingAllRoom label is clicked.
     */
    public static SpannableString setSpan(Context mContext, ChatMessage2 bean, boolean isOwnerRoom, List<ChatMessage2> chatMsg) {
        StringBuilder builder = new StringBuilder();
        // Writes the processed nickname and content back into the bean, so the caller's object
        // changes and a second call processes the already processed values again.
        bean.setNickName(AppConfigUtil.getFinalNameStr(bean.getNickName()));
        bean.setContent(AppConfigUtil.getFinalNameStr(bean.getContent()));
        // This is the index just after "nickname:", where the content color begins; "Ann" gives 4
        // in "Ann:hi". With an empty nickname it is 1, which skips the lone colon.
        int start = (StringUtils.isNotEmpty(bean.getNickName())) ? bean.getNickName().length() + 1 : 1;
        SpannableString s = null;
        // For these activity broadcast types a label is added only when activityUrl is non-empty
        // and the chosen label is more than whitespace.
        if ("2021NewYear".equals(bean.getType()) ||
                "goddess".equals(bean.getType()) ||
                "tomb".equals(bean.getType()) ||
                "activityUnify".equals(bean.getType())||
                "activityNewEgg".equals(bean.getType())||
                "activityInvite".equals(bean.getType())) {
            builder.append(bean.getNickName());
            builder.append(":");
            builder.append(bean.getContent());
            String st        = "";
            // Only the new-egg type chooses its label by display role; the other activity types
            // always get some label once a URL exists.
            boolean isEggAct = "activityNewEgg".equals(bean.getType());
            if (!TextUtils.isEmpty(bean.activityUrl)) {
                if (isEggAct) {
                    // With no display role every viewer gets the skip word. Otherwise, in an owner
                    // room only an owner-role message gets it, and in any other room only an
                    // other-role message does. Everything else gets a single space, which the trim
                    // check below treats as no label.
                    if (StringUtils.isNotEmpty(bean.getDisplayRole())) {
                        if (isOwnerRoom) {
                            if (RoomRoleUtils.isOwner(bean.getDisplayRole())) {
                                st = " " + bean.getActivitySkipWord();
                            } else {
                                st = " ";
                            }
                        } else {
                            if (RoomRoleUtils.isOther(bean.getDisplayRole())) {
                                st = " " + bean.getActivitySkipWord();
                            } else {
                                st = " ";
                            }
                        }
                    } else {
                        st = " " + bean.getActivitySkipWord();
                    }
                    if (StringUtils.isEmpty(st)) {
                        st = " ";
                    }
                } else {
                    // The other activity types use the bean's own skip word when it is present,
                    // and the fixed default label otherwise.
                    if (StringUtils.isNotEmpty(bean.getOriginSkipWorld())) st = " " + bean.getOriginSkipWorld();
                    else st = " 立即查看 >";
                }
                // A label that is only whitespace drops to the plain-text branch, so no link is
                // drawn.
                if (StringUtils.isNotEmpty(st.trim())) {
                    s = new SpannableString(builder.toString() + st);
                    // The nickname color covers the name plus the colon, and the content color
                    // runs from start to the end of the content, so the label keeps whatever color
                    // the link span gives it.
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bean.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Copied into an effectively final local because the anonymous span below
                    // captures it.
                    String finalSt = st;
                    // The clickable range starts one past the content, which skips the label's
                    // leading space. For "Ann:hi" (6 chars) plus " Go" it covers indexes 7 to 9,
                    // the word "Go".
                    s.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (isEggAct) {
                                // The egg activity passes its type on to the web page as an extra
                                // argument, and the other types open the same URL without it.
                                H5WebActivity.startActivity((Activity) mContext, bean.activityUrl, "5", bean.getType());
                            } else {
                                H5WebActivity.startActivity((Activity) mContext, bean.activityUrl, "5");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Draws the label in the link color with no underline and no shadow,
                            // whatever shadow the TextView applies to its other text.
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    }, builder.toString().length() + 1, builder.toString().length() + finalSt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s = new SpannableString(builder.toString());
                    // An empty or null nickname counts as length 0 here, so the nickname span ends
                    // at 1 and covers just the colon.
                    String nn = StringUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                s = new SpannableString(builder.toString());
                String nn = StringUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if ("xiaozhushou".equals(bean.getType())) {
            // Helper messages always carry the fixed default label, with no URL or role check.
            builder.append(bean.getNickName());
            builder.append(":");
            builder.append(bean.getContent());
            String st = " 立即查看 >";
            s = new SpannableString(builder.toString() + st);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bean.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A click posts a gift-data request with a fixed payload string on the default
                    // EventBus, and any subscriber to that event handles it.
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_GIFT_DATA, "messageContent"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ffd860"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, builder.toString().length() + 1, builder.toString().length() + st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("felling".equals(bean.getType()) || "fellingAllRoom".equals(bean.getType())) {
            // The plain felling type never gets a label because str stays empty; only
            // fellingAllRoom runs the role rules.
            builder.append(bean.getNickName());
            builder.append(":");
            builder.append(bean.getContent());
            String str = "";
            if ("fellingAllRoom".equals(bean.getType())) {
                // Follows the same role rules as the egg activity, except that a hidden label is
                // an empty string rather than a space.
                if (StringUtils.isNotEmpty(bean.getDisplayRole())) {
                    if (isOwnerRoom) {
                        if (RoomRoleUtils.isOwner(bean.getDisplayRole())) {
                            str = " " + bean.getActivitySkipWord();
                        } else {
                            str = "";
                        }
                    } else {
                        if (RoomRoleUtils.isOther(bean.getDisplayRole())) {
                            str = " " + bean.getActivitySkipWord();
                        } else {
                            str = "";
                        }
                    }
                } else {
                    str = " " + bean.getActivitySkipWord();
                }
            }
            if (StringUtils.isNotEmpty(str.trim())) {
                s = new SpannableString(builder.toString() + str);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bean.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                String finalStr = str;
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if ("fellingAllRoom".equals(bean.getType())) {
                            // The all-room variant opens the Unity screen and passes it the chat
                            // message list.
                            UnitySharedClass.showUnityActivity(mContext, chatMsg);
                        } else {
                            if (StringUtils.isNotEmpty(bean.activityUrl))
                                H5WebActivity.startActivity((Activity) mContext, bean.activityUrl, "5");
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffd860"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, builder.toString().length() + 1, builder.toString().length() + finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                s = new SpannableString(builder.toString());
                String nn = StringUtils.isEmpty(bean.getNickName()) ? "" : bean.getNickName();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Null when the type matched none of the branches above.
        return s;
    }

    /**
     * Follows setSpan's layout for the Unity side, but reads the bean without rewriting its
     * nickname or content and does not handle the invite activity type.
     */
    public static SpannableString setSpanUnity(Context context, ChatMessage2 bet, boolean isOwnerRoom) {
        StringBuilder builder = new StringBuilder();
        int start = StringUtils.isNotEmpty(bet.getNickName())?bet.getNickName().length()+1:1;
        SpannableString s = null;
        if ("2021NewYear".equals(bet.getType()) ||
                "goddess".equals(bet.getType()) ||
                "tomb".equals(bet.getType()) ||
                "activityUnify".equals(bet.getType())||
                "activityNewEgg".equals(bet.getType())) {
            builder.append(bet.getNickName());
            builder.append(":");
            builder.append(bet.getContent());
            // Non-egg activity types keep the fixed default label here; the bean's own skip word
            // is not consulted.
            String st = " 立即查看 >";
            if (!TextUtils.isEmpty(bet.activityUrl)) {
                if ("activityNewEgg".equals(bet.getType())) {
                    // Applies the same display-role rules as setSpan's egg branch, again using a
                    // single space for a hidden label.
                    if (StringUtils.isNotEmpty(bet.getDisplayRole())) {
                        if (isOwnerRoom) {
                            if (RoomRoleUtils.isOwner(bet.getDisplayRole())) {
                                st = " " + bet.getActivitySkipWord();
                            } else {
                                st = " ";
                            }
                        } else {
                            if (RoomRoleUtils.isOther(bet.getDisplayRole())) {
                                st = " " + bet.getActivitySkipWord();
                            } else {
                                st = " ";
                            }
                        }
                    } else {
                        st = " " + bet.getActivitySkipWord();
                    }
                    if (StringUtils.isEmpty(st)) {
                        st = " ";
                    }
                }
                // A label that is only whitespace falls back to plain text, as in setSpan.
                if (StringUtils.isNotEmpty(st.trim())) {
                    s = new SpannableString(builder.toString() + st);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bet.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    String finalSt = st;
                    // The range again starts one past the content to skip the label's leading
                    // space, and the span is drawn with the same link styling as setSpan.
                    s.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    }, builder.toString().length() + 1, builder.toString().length() + finalSt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s = new SpannableString(builder.toString());
                    String nn = StringUtils.isEmpty(bet.getNickName()) ? "" : bet.getNickName();
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                s = new SpannableString(builder.toString());
                String nn = StringUtils.isEmpty(bet.getNickName()) ? "" : bet.getNickName();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if ("xiaozhushou".equals(bet.getType())) {
            // Helper messages get the fixed default label and the same layout as in setSpan.
            builder.append(bet.getNickName());
            builder.append(":");
            builder.append(bet.getContent());
            String st = " 立即查看 >";
            s = new SpannableString(builder.toString() + st);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bet.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ffd860"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, builder.toString().length() + 1, builder.toString().length() + st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("felling".equals(bet.getType()) || "fellingAllRoom".equals(bet.getType())) {
            builder.append(bet.getNickName());
            builder.append(":");
            builder.append(bet.getContent());
            String str = "";
            // Only the all-room variant can get a label, chosen by the same role rules, with an
            // empty string when it is hidden.
            if ("fellingAllRoom".equals(bet.getType())) {
                if (StringUtils.isNotEmpty(bet.getDisplayRole())) {
                    if (isOwnerRoom) {
                        if (RoomRoleUtils.isOwner(bet.getDisplayRole())) {
                            str = " " + bet.getActivitySkipWord();
                        } else {
                            str = "";
                        }
                    } else {
                        if (RoomRoleUtils.isOther(bet.getDisplayRole())) {
                            str = " " + bet.getActivitySkipWord();
                        } else {
                            str = "";
                        }
                    }
                } else {
                    str = " " + bet.getActivitySkipWord();
                }
            }
            // Spans are colored and ranged exactly as in setSpan's felling branch.
            if (StringUtils.isNotEmpty(str.trim())) {
                s = new SpannableString(builder.toString() + str);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, bet.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                String finalStr = str;
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffd860"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, builder.toString().length() + 1, builder.toString().length() + finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                s = new SpannableString(builder.toString());
                String nn = StringUtils.isEmpty(bet.getNickName()) ? "" : bet.getNickName();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0, nn.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), start, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Null for any type not matched above.
        return s;
    }
}
