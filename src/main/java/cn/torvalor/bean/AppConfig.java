/*
 * Holds an app configuration as plain fields with getters and setters: an error code, five lists
 * of BannerList entries, toast settings, page and URL strings for several destinations, a
 * daily-task value and a force flag. No method does more than read or write one field. Nothing
 * here checks that values agree, so callers decide what each value means and in what order to read
 * them.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class AppConfig {
    /**
     * Error code kept as an int; nothing here checks it, so callers must test it themselves before
     * relying on the other fields.
     */
    private int error;
    /**
     * All five banner lists share the BannerList element type and stay null until set. Getters
     * hand back the stored list itself, so edits made through a getter change this config.
     */
    private ArrayList<BannerList> bannerList;
    private ArrayList<BannerList> giftBannerList;
    private ArrayList<BannerList> memberBannerList;
    private ArrayList<BannerList> mineBannerList;
    private ArrayList<BannerList> walletBannerList;
    /**
     * Toast settings are three strings and a force flag, each read and written on its own with no
     * check that they fit together.
     */
    private String toastType;
    private String toastUrl;
    private String toastImg;
    private boolean toastForce;
    /**
     * Page and URL strings are stored as separate fields per destination; setting one never
     * touches its partner.
     */
    private String examListUrl;
    private String examListPage;
    private String collegeUrl;
    private String collegePage;
    private String problemPage;
    private String realNamePage;
    private String realNameUrl;
    private String contractPage;
    private String contractUrl;
    /**
     * An int, not a boolean, even though one of its two getters is named isDailyTaskShow.
     */
    private int dailyTaskShow;
    /**
     * The field is named isForce while its accessors are isForce and setForce, so bean tools that
     * derive property names from accessors see a property called force.
     */
    private boolean isForce;

    public ArrayList<BannerList> getGiftBannerList() {
        return giftBannerList;
    }

    public void setGiftBannerList(ArrayList<BannerList> giftBannerList) {
        this.giftBannerList = giftBannerList;
    }

    public ArrayList<BannerList> getMemberBannerList() {
        return memberBannerList;
    }

    public void setMemberBannerList(ArrayList<BannerList> memberBannerList) {
        this.memberBannerList = memberBannerList;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    /**
     * Returns the same field as isDailyTaskShow; the two getters are interchangeable.
     */
    public int getDailyTaskShow() {
        return dailyTaskShow;
    }

    public String getCollegePage() {
        return collegePage;
    }

    public void setCollegePage(String collegePage) {
        this.collegePage = collegePage;
    }

    public String getExamListPage() {
        return examListPage;
    }

    public void setExamListPage(String examListPage) {
        this.examListPage = examListPage;
    }

    public String getProblemPage() {
        return problemPage;
    }

    public void setProblemPage(String problemPage) {
        this.problemPage = problemPage;
    }

    public String getRealNamePage() {
        return realNamePage;
    }

    public void setRealNamePage(String realNamePage) {
        this.realNamePage = realNamePage;
    }

    public String getContractPage() {
        return contractPage;
    }

    public void setContractPage(String contractPage) {
        this.contractPage = contractPage;
    }

    /**
     * Same int as getDailyTaskShow despite the boolean-style name; callers compare the number
     * themselves.
     */
    public int isDailyTaskShow() {
        return dailyTaskShow;
    }

    public void setDailyTaskShow(int dailyTaskShow) {
        this.dailyTaskShow = dailyTaskShow;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public ArrayList<BannerList> getMineBannerList() {
        return mineBannerList;
    }

    public void setMineBannerList(ArrayList<BannerList> mineBannerList) {
        this.mineBannerList = mineBannerList;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }

    public boolean isToastForce() {
        return toastForce;
    }

    public void setToastForce(boolean toastForce) {
        this.toastForce = toastForce;
    }

    public String getExamListUrl() {
        return examListUrl;
    }

    public void setExamListUrl(String examListUrl) {
        this.examListUrl = examListUrl;
    }


    public String getCollegeUrl() {
        return collegeUrl;
    }

    public void setCollegeUrl(String collegeUrl) {
        this.collegeUrl = collegeUrl;
    }

    public ArrayList<BannerList> getWalletBannerList() {
        return walletBannerList;
    }

    public void setWalletBannerList(ArrayList<BannerList> walletBannerList) {
        this.walletBannerList = walletBannerList;
    }

    public String getToastType() {
        return toastType;
    }

    public void setToastType(String toastType) {
        this.toastType = toastType;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public void setToastUrl(String toastUrl) {
        this.toastUrl = toastUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<BannerList> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerList> bannerList) {
        this.bannerList = bannerList;
    }

    public String getToastImg() {
        return toastImg;
    }

    public void setToastImg(String toastImg) {
        this.toastImg = toastImg;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing AppConfig instance. Each
     * entry holds a title, content, id, image string, type and url, changed only through its
     * setters.
     */
    public class BannerList {
        private String title;
        private String content;
        private int id;
        private String img;
        private int type;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
