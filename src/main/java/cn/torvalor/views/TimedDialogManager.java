/*
 * Shows at most one auction result dialog at a time on the given activity and dismisses each one
 * automatically after five seconds. The type passed to bindData picks the dialog class. Type 0
 * also labels the relation with a duration string built by getTime from the duration last passed
 * to setCurTime, so setCurTime should come first.
 */
package cn.torvalor.views;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cl.base.BaseDialogFragment;
import cl.base.GiftInfo2;

import cn.torvalor.AuctionSuccessDialog;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.AuctionSuccessDialog2;
import cn.torvalor.bean.AuctionDuration;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.utils.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimedDialogManager {
    private AppCompatActivity appCompatActivity;

    private BaseDialogFragment currentDialogFragment = null;
    private AuctionDuration mCurTime;


    public TimedDialogManager(AppCompatActivity activity) {
        appCompatActivity = activity;
    }

    /**
     * Formats the duration in whole units, rounding down. Under 3600 it uses minutes (duration /
     * 60), under 86400 hours, and otherwise days. Examples: 3599 gives "59分", 5400 gives "1小时",
     * 90000 gives "1天". It returns an empty string while no duration is set.
     */
    public String getTime() {
        String mTime = "";
        if (mCurTime != null) {
            if (mCurTime.getDuration() < 3600) {
                mTime = String.format("%d分", mCurTime.getDuration() / 60);

            } else if (mCurTime.getDuration() < 86400) {
                mTime = String.format("%d小时", mCurTime.getDuration() / 3600);
            } else {
                mTime = String.format("%d天", mCurTime.getDuration() / 86400);
            }
        }
        return mTime;
    }

    public void setCurTime(AuctionDuration duration) {
        this.mCurTime = duration;
    }

    /**
     * Does nothing while the last shown dialog still reports that it is showing, so new results
     * are dropped rather than queued. Types other than 0, -1 and -2, or type 0 with a null bean,
     * also show nothing.
     */
    public void bindData(int type, SpeakerInfo anchor, SpeakerInfo hash, RelationInfo bean, GiftInfo2 giftInfo2) {
        if (currentDialogFragment != null && currentDialogFragment.isShow()) {
            return;
        }
        DialogFragment dialogFrag = null;
        BaseDialogFragment dialog = null;

        if (type == 0) {
            if (bean != null) {
                bean.setRelationTime(getTime());
                dialog = AuctionSuccessDialog.newInstance(anchor, hash, bean, giftInfo2);
                dialogFrag = dialog;
            }
        } else if (type == -1) {
            dialog = AuctionSuccessDialog2.newInstance(type, anchor);
            dialogFrag = dialog;
        } else if (type == -2) {
            dialog = AuctionSuccessDialog2.newInstance(type, anchor);
            dialogFrag = dialog;
        }
        if (dialog == null) {
            return;
        }
        // dialogFrag is assigned more than once, so it is not effectively final. This copy lets
        // the anonymous Consumer capture it.
        DialogFragment finalDialogFragment = dialogFrag;
        DialogUtils.showDialogFrag(appCompatActivity, dialog);
        currentDialogFragment = dialog;
        // The timer runs on the io scheduler, and the dismissal is moved back to the main thread.
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws after the
        // activity's state has been saved.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (finalDialogFragment != null) {
                            finalDialogFragment.dismissAllowingStateLoss();
                        }
                    }
                });
    }
}
