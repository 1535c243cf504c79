/*
 * Decides whether a room can be opened without paying. It passes data straight on in two cases:
 * gender 2 with the open-free flag set, or when UserPrefs allows a free room for that gender.
 * Otherwise it checks four stored timestamps. Only when all four are zero does it ask the server
 * for host stats and show a popup instead of continuing.
 */
package cn.torvalor.module.part2.createroom

import cl.base.UserPrefs
import cl.app.utils.SpUtils
import cl.app.utils.ToastUtil
import cn.torvalor.BaseInterceptor
import cn.torvalor.InterceptorChain
import cn.torvalor.bean.HostStats
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.net.NetObserver
import cn.torvalor.utils.ErrorParser

/**
 * 免费发房
 */
class FreeRoomInterceptor : BaseInterceptor() {
    override fun intercept(chain: InterceptorChain, data: Any?) {
        super.intercept(chain, data)
        val isOpenFree = SpUtils.getBoolean(chain.activity, "key_open_free")
        val gender = SpUtils.getInt(chain.activity, "userGender")
        if (isOpenFree && gender == 2) {
            chain.process(data)
        } else {
            //女性免费开启直播间
            if (UserPrefs.isWomanFreeRoom(gender)) {
                chain.process(data)
                return
            }
            // This reset runs for every user who reaches this branch, before the timestamps are
            // checked.
            SpUtils.saveInt(chain.activity, "key_free_time", 0)
            //3日
            val threeTime = SpUtils.getLong(chain.activity, "key_three_time")
            //7日
            val weakTime = SpUtils.getLong(chain.activity, "key_seven_time")
            //竞拍
            val aucTime = SpUtils.getLong(chain.activity, "KEY_AUCTION_TIME")
            //ktv
            val ktvTime = SpUtils.getLong(chain.activity, "KEY_KTV_TIME")
            // Any non-zero timestamp skips the server call and continues with data.
            if (threeTime == 0L && weakTime == 0L && aucTime == 0L && ktvTime == 0L) {
                chain.userPresenter?.getFreeOpen(object : NetObserver<HostStats>() {
                    override fun onNext(typeBean: HostStats) {
                        if (typeBean.error == 0) {
                            // Both values must be below their targets. For example, hostCount 2 of
                            // 3 with hostTime 10 of 30 shows the free popup, while hostCount 3 of
                            // 3 shows the card-buy popup. Neither popup continues the chain.
                            if (typeBean.hostCount < typeBean.hostCountTg && typeBean.hostTime < typeBean.hostTimeTg
                            ) {
                                CommonPopupHelper.showFreeCreateRoomPopupView(chain.activity, typeBean)
                            } else {
                                CommonPopupHelper.showCardBuyCreateRoomPopupView(chain.activity)
                            }
                        } else {
                            // A non-zero error code is turned into a message by ErrorParser and
                            // shown as a toast.
                            ToastUtil.show(ErrorParser.parseError(typeBean.error))
                        }
                    }

                    override fun onFaile(e: Throwable?) {
                        super.onFaile(e)
                        ToastUtil.show(e?.message)
                    }
                })
            } else {
                chain.process(data)
            }
        }
    }
}
