package cl.base;

import java.util.ArrayList;
import cn.torvalor.bean.BaseResponse;

/**
 * The single-love activity rank (activity/singleLoveRank). mainPage is the profile the rank was
 * asked from, attached by the presenter.
 */
public class SingleLoveRankBean extends BaseResponse {

    private ArrayList<UserInfo> list;
    private UserInfo mainPage;

    public ArrayList<UserInfo> getList() {
        return list;
    }

    public void setList(ArrayList<UserInfo> list) {
        this.list = list;
    }

    public UserInfo getMainPage() {
        return mainPage;
    }

    public void setMainPage(UserInfo mainPage) {
        this.mainPage = mainPage;
    }
}
