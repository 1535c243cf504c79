/*
 * Lists speakers a gift can be sent to, marks the selected ones and tags each by seat. mRoomType
 * is fixed at construction and decides which seat labels apply. The selection flag comes from each
 * SpeakerInfo, so the owner updates it and refreshes the adapter to redraw.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class GiftChooseAdapter extends BaseQuickAdapter<SpeakerInfo, BaseViewHolder> {

    /**
     * Room type passed in by the caller. Only the values 1, 2 and 5 change the seat labels of
     * indexes 1 to 6.
     */
    private int mRoomType;

    public GiftChooseAdapter(int roomType) {
        super(R.layout.layout_y1yhtv);
        this.mRoomType = roomType;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeakerInfo item) {

        // isSelect drives both the visibility of the right-side tag container and the row
        // background, which keeps the two in step.
        helper
                .setVisible(R.id.fl_adapterGiftChoose_rightTagContainer, item.isSelect())
                .setText(R.id.tv_adapterGiftChoose_name, item.getStreamName())
                .setBackgroundRes(R.id.cl_adapterGiftChoose_container, item.isSelect() ? R.drawable.res_57ffa503 : R.drawable.res_5ern10k9);

        ImageView iv_adapterGiftChoose_avatar = helper.getView(R.id.iv_adapterGiftChoose_avatar);

        ImageUtils.showCircleImage(mContext, iv_adapterGiftChoose_avatar, item.getStreamAvatar(), item.getGender());

        TextView tv_adapterGiftChoose_tag = helper.getView(R.id.tv_adapterGiftChoose_tag);

        // Seat index 0 is always labeled room owner (房主). Indexes 1 and 2 get male and female
        // guest labels in room types 1 and 2, and numbered mic labels in type 5. Indexes 3 to 6
        // are labeled only in type 5, so index 4 gives "4号麦". Any other index or room type leaves
        // the tag's text and background as they were.
        switch (item.getSpeakerIndex()) {

            case 0:
                tv_adapterGiftChoose_tag.setText("房主");
                tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_2u6j2vhb);
                break;

            case 1:
                if (mRoomType==1 || mRoomType==2) {
                    tv_adapterGiftChoose_tag.setText("男嘉宾");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_akd924e6);
                } else if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("1号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

            case 2:
                if (mRoomType == 1 || mRoomType == 2) {
                    tv_adapterGiftChoose_tag.setText("女嘉宾");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_n9xlum0c);
                } else if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("2号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

            case 3:
                if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("3号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

            case 4:
                if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("4号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

            case 5:
                if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("5号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

            case 6:
                if (mRoomType == 5) {
                    tv_adapterGiftChoose_tag.setText("6号麦");
                    tv_adapterGiftChoose_tag.setBackgroundResource(R.drawable.res_vnxpt82o);
                }
                break;

        }

    }
}
