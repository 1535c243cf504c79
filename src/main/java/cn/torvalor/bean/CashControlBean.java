/*
 * Holds the withdraw page's state as one mutable object, with error, code and status inherited
 * from BaseResponse. Some fields are public and read directly, the rest go through getters and
 * setters, and each of those accessors reads or writes one field with no check, so absent values
 * stay null, 0 or false. Two of the nested coupon types implement Parcelable: each writes its
 * fields into a Parcel in a fixed order and its Parcel constructor reads them back in that same
 * order. The other two nested types are plain field holders that cannot be written to a Parcel as
 * they are.
 */
package cn.torvalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw page's state: the channels shown and their bindings and signatures, the amounts
 * that can be withdrawn, and the fee coupons (task coupons, exclusive coupons and red packets).
 */
public class CashControlBean extends BaseResponse {
    /**
     * Public, with no accessor; a null list and an empty list are separate cases, and its Integer
     * elements can be null, which throws NullPointerException if unboxed to int.
     */
    public List<Integer> withdrawShow;
    private String notice;
    /**
     * Declared as an ArrayList of a Parcelable type, the form Bundle.putParcelableArrayList takes;
     * public, read directly and null until filled.
     */
    public ArrayList<ExclusiveInfosBean> exclusiveInfos;
    /**
     * Same shape as exclusiveInfos, holding WithTaskInfosBean entries; null until filled.
     */
    public ArrayList<WithTaskInfosBean> taskInfos;
    private String name;
    private String alipayAccount;
    private String cardNumber;
    /**
     * Public int with no accessor; 0 when never set, and no value is checked here.
     */
    public int couponState;
    /**
     * Boxed Integer amounts: a null element throws NullPointerException when unboxed, so code
     * reading them as int must handle null elements.
     */
    private List<Integer> withdrawAmounts;
    private String alipayText;
    /**
     * cardNo and cardNumber are two separate fields; setting one leaves the other unchanged.
     */
    private String cardNo;
    /**
     * A list of HTML strings kept as given; nothing here parses or escapes them.
     */
    private List<String> htmlRichText;
    private String hygAlipayText;
    /**
     * hygSignTime, mstSignTime, signTime and yzhSignTime are longs, each 0 until set; this class
     * gives no unit and compares none of them.
     */
    private long hygSignTime;
    private String hygWxText;
    private String idcard;
    private String mstAlipayText;
    private long mstSignTime;
    private String mstWxText;
    private long signTime;
    /**
     * videoPage, attentionPage, recordPage, bindBankPage and hygProtocol are Strings passed
     * through as given; nothing here checks them as links.
     */
    private String videoPage;
    private String wxText;
    private String yzhAlipayText;
    private String yzhBankText;
    private long yzhSignTime;
    private String yzhWxText;
    /**
     * bindWx and sign are plain flags that default to false, so an answer without them reads as
     * false for both.
     */
    private boolean bindWx;
    private boolean sign;
    /**
     * couponShare, couponList and couponRuleUrl are public fields without accessors, so readers go
     * to the fields directly.
     */
    public List<CouponShareBean> couponShare;
    private String attentionPage;
    private String hygProtocol;
    private String phone;
    private String recordPage;
    private String videoIcon;
    /**
     * withdrawCountLimit and withdrawCount are held side by side and never compared here; a caller
     * that compares them does so itself, and both read 0 when absent.
     */
    private int withdrawCountLimit;
    private String wxAvatar;
    private String wxNickname;
    /**
     * lock and white are independent flags, both false by default; nothing here makes one depend
     * on the other.
     */
    private boolean lock;
    private boolean white;
    /**
     * CouponListBean entries, which unlike the task and exclusive coupons cannot be written to a
     * Parcel.
     */
    public List<CouponListBean> couponList;
    public String couponRuleUrl;
    /**
     * availableMoney and firstAmount are ints; this class gives them no unit, and int caps them at
     * 2,147,483,647.
     */
    private int availableMoney;
    /**
     * bankPhone sits beside the bankPhoneMust flag; the bean holds both and enforces neither.
     */
    private String bankPhone;
    private String bindBankPage;
    private int firstAmount;
    private int withdrawCount;
    /**
     * From here each channel has its own boolean, some with a matching White flag (alipayAPI and
     * alipayAPIWhite, hygWx and hygWxWhite, and so on); all start false, so a channel flag the
     * answer leaves out stays false.
     */
    private boolean alipay;
    private boolean alipayAPI;
    private boolean alipayAPIWhite;
    private boolean alipayShow;
    private boolean bank;
    private boolean bankPhoneMust;
    private boolean bankWhite;
    private boolean firstWithdraw;
    private boolean hygAlipay;
    private boolean hygAlipayWhite;
    private boolean hygWx;
    private boolean hygWxWhite;
    private boolean mstAlipay;
    private boolean mstAlipayWhite;
    private boolean mstWx;
    private boolean mstWxWhite;
    /**
     * The field keeps its is prefix; its getter is also named isNew() and its setter setNew,
     * unlike the pattern of the other flags.
     */
    private boolean isNew;
    private boolean unionid;
    private boolean withdrawHttp;
    private boolean wxWhite;
    private boolean yzhAlipay;
    private boolean yzhBank;
    private boolean yzhWx;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Returns the stored list itself, not a copy; a caller that changes it changes this bean.
     */
    public List<Integer> getWithdrawAmounts() {
        return withdrawAmounts;
    }

    public void setWithdrawAmounts(List<Integer> withdrawAmounts) {
        this.withdrawAmounts = withdrawAmounts;
    }

    public String getAlipayText() {
        return alipayText;
    }

    public void setAlipayText(String alipayText) {
        this.alipayText = alipayText;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public List<String> getHtmlRichText() {
        return htmlRichText;
    }

    public void setHtmlRichText(List<String> htmlRichText) {
        this.htmlRichText = htmlRichText;
    }

    public String getHygAlipayText() {
        return hygAlipayText;
    }

    public void setHygAlipayText(String hygAlipayText) {
        this.hygAlipayText = hygAlipayText;
    }

    public long getHygSignTime() {
        return hygSignTime;
    }

    public void setHygSignTime(long hygSignTime) {
        this.hygSignTime = hygSignTime;
    }

    public String getHygWxText() {
        return hygWxText;
    }

    public void setHygWxText(String hygWxText) {
        this.hygWxText = hygWxText;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMstAlipayText() {
        return mstAlipayText;
    }

    public void setMstAlipayText(String mstAlipayText) {
        this.mstAlipayText = mstAlipayText;
    }

    public long getMstSignTime() {
        return mstSignTime;
    }

    public void setMstSignTime(long mstSignTime) {
        this.mstSignTime = mstSignTime;
    }

    public String getMstWxText() {
        return mstWxText;
    }

    public void setMstWxText(String mstWxText) {
        this.mstWxText = mstWxText;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getVideoPage() {
        return videoPage;
    }

    public void setVideoPage(String videoPage) {
        this.videoPage = videoPage;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getYzhAlipayText() {
        return yzhAlipayText;
    }

    public void setYzhAlipayText(String yzhAlipayText) {
        this.yzhAlipayText = yzhAlipayText;
    }

    public String getYzhBankText() {
        return yzhBankText;
    }

    public void setYzhBankText(String yzhBankText) {
        this.yzhBankText = yzhBankText;
    }

    public long getYzhSignTime() {
        return yzhSignTime;
    }

    public void setYzhSignTime(long yzhSignTime) {
        this.yzhSignTime = yzhSignTime;
    }

    public String getYzhWxText() {
        return yzhWxText;
    }

    public void setYzhWxText(String yzhWxText) {
        this.yzhWxText = yzhWxText;
    }

    public boolean isBindWx() {
        return bindWx;
    }

    public void setBindWx(boolean bindWx) {
        this.bindWx = bindWx;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getAttentionPage() {
        return attentionPage;
    }

    public void setAttentionPage(String attentionPage) {
        this.attentionPage = attentionPage;
    }

    public String getHygProtocol() {
        return hygProtocol;
    }

    public void setHygProtocol(String hygProtocol) {
        this.hygProtocol = hygProtocol;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecordPage() {
        return recordPage;
    }

    public void setRecordPage(String recordPage) {
        this.recordPage = recordPage;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public int getWithdrawCountLimit() {
        return withdrawCountLimit;
    }

    public void setWithdrawCountLimit(int withdrawCountLimit) {
        this.withdrawCountLimit = withdrawCountLimit;
    }

    public String getWxAvatar() {
        return wxAvatar;
    }

    public void setWxAvatar(String wxAvatar) {
        this.wxAvatar = wxAvatar;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public int getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(int availableMoney) {
        this.availableMoney = availableMoney;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public String getBindBankPage() {
        return bindBankPage;
    }

    public void setBindBankPage(String bindBankPage) {
        this.bindBankPage = bindBankPage;
    }

    public int getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public int getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(int withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public boolean isAlipay() {
        return alipay;
    }

    public void setAlipay(boolean alipay) {
        this.alipay = alipay;
    }

    public boolean isAlipayAPI() {
        return alipayAPI;
    }

    public void setAlipayAPI(boolean alipayAPI) {
        this.alipayAPI = alipayAPI;
    }

    public boolean isAlipayAPIWhite() {
        return alipayAPIWhite;
    }

    public void setAlipayAPIWhite(boolean alipayAPIWhite) {
        this.alipayAPIWhite = alipayAPIWhite;
    }

    public boolean isAlipayShow() {
        return alipayShow;
    }

    public void setAlipayShow(boolean alipayShow) {
        this.alipayShow = alipayShow;
    }

    public boolean isBank() {
        return bank;
    }

    public void setBank(boolean bank) {
        this.bank = bank;
    }

    public boolean isBankPhoneMust() {
        return bankPhoneMust;
    }

    public void setBankPhoneMust(boolean bankPhoneMust) {
        this.bankPhoneMust = bankPhoneMust;
    }

    public boolean isBankWhite() {
        return bankWhite;
    }

    public void setBankWhite(boolean bankWhite) {
        this.bankWhite = bankWhite;
    }

    public boolean isFirstWithdraw() {
        return firstWithdraw;
    }

    public void setFirstWithdraw(boolean firstWithdraw) {
        this.firstWithdraw = firstWithdraw;
    }

    public boolean isHygAlipay() {
        return hygAlipay;
    }

    public void setHygAlipay(boolean hygAlipay) {
        this.hygAlipay = hygAlipay;
    }

    public boolean isHygAlipayWhite() {
        return hygAlipayWhite;
    }

    public void setHygAlipayWhite(boolean hygAlipayWhite) {
        this.hygAlipayWhite = hygAlipayWhite;
    }

    public boolean isHygWx() {
        return hygWx;
    }

    public void setHygWx(boolean hygWx) {
        this.hygWx = hygWx;
    }

    public boolean isHygWxWhite() {
        return hygWxWhite;
    }

    public void setHygWxWhite(boolean hygWxWhite) {
        this.hygWxWhite = hygWxWhite;
    }

    public boolean isMstAlipay() {
        return mstAlipay;
    }

    public void setMstAlipay(boolean mstAlipay) {
        this.mstAlipay = mstAlipay;
    }

    public boolean isMstAlipayWhite() {
        return mstAlipayWhite;
    }

    public void setMstAlipayWhite(boolean mstAlipayWhite) {
        this.mstAlipayWhite = mstAlipayWhite;
    }

    public boolean isMstWx() {
        return mstWx;
    }

    public void setMstWx(boolean mstWx) {
        this.mstWx = mstWx;
    }

    public boolean isMstWxWhite() {
        return mstWxWhite;
    }

    public void setMstWxWhite(boolean mstWxWhite) {
        this.mstWxWhite = mstWxWhite;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isUnionid() {
        return unionid;
    }

    public void setUnionid(boolean unionid) {
        this.unionid = unionid;
    }

    public boolean isWithdrawHttp() {
        return withdrawHttp;
    }

    public void setWithdrawHttp(boolean withdrawHttp) {
        this.withdrawHttp = withdrawHttp;
    }

    public boolean isWxWhite() {
        return wxWhite;
    }

    public void setWxWhite(boolean wxWhite) {
        this.wxWhite = wxWhite;
    }

    public boolean isYzhAlipay() {
        return yzhAlipay;
    }

    public void setYzhAlipay(boolean yzhAlipay) {
        this.yzhAlipay = yzhAlipay;
    }

    public boolean isYzhBank() {
        return yzhBank;
    }

    public void setYzhBank(boolean yzhBank) {
        this.yzhBank = yzhBank;
    }

    public boolean isYzhWx() {
        return yzhWx;
    }

    public void setYzhWx(boolean yzhWx) {
        this.yzhWx = yzhWx;
    }

    /**
     * A task coupon: money values are Strings, deadTime a long and usable a flag; they go into a
     * Parcel in the order couponId, withdrawMoney, discountMoney, deadTime, usable.
     */
    public static class WithTaskInfosBean implements Parcelable {
        public String couponId;
        public String withdrawMoney;
        public String discountMoney;
        public long deadTime;
        public boolean usable;

        /**
         * Needed because the only other constructor is the protected Parcel one; without this, new
         * WithTaskInfosBean() would not compile.
         */
        public WithTaskInfosBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; reading deadTime before
         * discountMoney, for example, would put the bytes of one field into another.
         */
        protected WithTaskInfosBean(Parcel in) {
            couponId = in.readString();
            withdrawMoney = in.readString();
            discountMoney = in.readString();
            deadTime = in.readLong();
            // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
            usable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(couponId);
            dest.writeString(withdrawMoney);
            dest.writeString(discountMoney);
            dest.writeLong(deadTime);
            dest.writeByte((byte) (usable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are among the written contents.
            return 0;
        }

        /**
         * Parcel readers find this through a public static final field named CREATOR, so renaming
         * it breaks unparceling.
         */
        public static final Creator<WithTaskInfosBean> CREATOR = new Creator<WithTaskInfosBean>() {
            @Override
            public WithTaskInfosBean createFromParcel(Parcel in) {
                return new WithTaskInfosBean(in);
            }

            @Override
            public WithTaskInfosBean[] newArray(int size) {
                // Returns an array of size slots, each null until filled.
                return new WithTaskInfosBean[size];
            }
        };
    }

    /**
     * An exclusive coupon: adds shareId, total and avatarInfos to the task coupon's fields, with a
     * Parcel order of its own.
     */
    public static class ExclusiveInfosBean implements Parcelable {
        public String couponId;
        public String shareId;
        public String withdrawMoney;
        public String discountMoney;
        public long deadTime;
        public int total;
        public List<String> avatarInfos;
        public boolean usable;

        public ExclusiveInfosBean() {
        }

        /**
         * Mirrors writeToParcel field by field: four strings, a long, an int, a string list, then
         * the usable byte.
         */
        protected ExclusiveInfosBean(Parcel in) {
            couponId = in.readString();
            shareId = in.readString();
            withdrawMoney = in.readString();
            discountMoney = in.readString();
            deadTime = in.readLong();
            total = in.readInt();
            // createStringArrayList pairs with writeStringList; a null avatarInfos list comes back
            // null, not empty.
            avatarInfos = in.createStringArrayList();
            usable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(couponId);
            dest.writeString(shareId);
            dest.writeString(withdrawMoney);
            dest.writeString(discountMoney);
            dest.writeLong(deadTime);
            dest.writeInt(total);
            dest.writeStringList(avatarInfos);
            // usable is written last, as 1 or 0, and read last by the Parcel constructor.
            dest.writeByte((byte) (usable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same lookup rule by name as the task coupon's CREATOR.
         */
        public static final Creator<ExclusiveInfosBean> CREATOR = new Creator<ExclusiveInfosBean>() {
            @Override
            public ExclusiveInfosBean createFromParcel(Parcel in) {
                return new ExclusiveInfosBean(in);
            }

            @Override
            public ExclusiveInfosBean[] newArray(int size) {
                return new ExclusiveInfosBean[size];
            }
        };
    }

    /**
     * Holds a coupon's fields like the Parcelable coupons but does not implement Parcelable, so it
     * cannot be written to a Parcel as it is.
     */
    public static class CouponListBean {
        public String couponId;
        public String withdrawMoney;
        public String discountMoney;
        public long deadTime;
        public int total;
    }

    /**
     * A share entry: text content and an image string, both null until filled.
     */
    public static class CouponShareBean {
        public String content;
        public String img;
    }
}
