/*
 * Extensions over paged gift lists. One totals item counts across pages, counting a null page as
 * empty. The other subtracts a sent amount from the first gift with a matching id and reports that
 * gift's index within its own page.
 */
@file:JvmName("PackageBagKt")

package cn.torvalor.utils

import cn.torvalor.bean.GiftSelectItem

/**所有分页的条目总数*/
fun List<List<GiftSelectItem>?>.getCurTotalSize(): Int {
	return asSequence().map { it?.size ?: 0 }.sum()
}

/**更新背包数量*/
fun List<List<GiftSelectItem>?>.updatePackageBagNum(packageItem: GiftSelectItem?,
		block: ((position:Int,removeFlag:Boolean) -> Unit)? = null) {
	//更新背包&页面
	asSequence().forEach {sub->
		sub?.forEachIndexed { index, item ->
			if (packageItem != null && item.giftId == packageItem.giftId) {
				item.totalAmount = item.totalAmount - packageItem.sendTotalAmount
				if (item.totalAmount > 0) {
					block?.invoke(index,false)
				}else{
					// For example, a stock of 5 minus 5 sent leaves 0, so removeFlag is true.
					block?.invoke(index,true)
				}
				// This return leaves the whole function, so only the first match across all pages
				// is changed.
				return//结束遍历
			}
		}
	}
}
