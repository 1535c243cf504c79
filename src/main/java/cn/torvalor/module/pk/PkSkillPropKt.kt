/*
 * Reads the skill, level and stage settings from the message config held by AppConfigStore, and
 * counts skill items in the cached package list. The type constants separate package items into
 * plain props, upgrade items counted as stars, and per-skill release items. updatePropBagData
 * merges new records into the cached list, saves it as JSON and posts a refresh event. getOwnStar
 * and getOwnPropSkillBagBySkillId read the amounts back from that same list.
 */
@file:JvmName("PkSkillPropKt")

package cn.torvalor.module.pk

import android.content.Context
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.base.GiftInfo
import cl.base.OwnSkillConfig
import cl.base.SkillLevelBean
import cl.base.SkillLevelIcon
import cn.torvalor.bean.PackageItem
import cn.torvalor.bean.PackageListBean
import cn.torvalor.helper.GiftPackageUtils
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventMessage
import org.greenrobot.eventbus.EventBus
import kotlin.math.ceil

// 技能礼物类型，1技能道具，2技能升级，3技能释放
const val PROP_GIFT_TYPE = 1
/**
 * These values are compared with PackageItem.type below: 2 counts as stars and 3 as skills that
 * can be used, matched by skillId.
 */
const val SKILL_UPGRADE_TYPE = 2
const val SKILL_RELEASE_TYPE = 3

/**
 * 获取发表世界言消耗的钻石数
 */
fun getSendWorldCost(): Int {
    val config = AppConfigStore.getInstance().getMsgConfig()
    // Returns 0 when no message config or diamond cost is present.
    return config?.worldMsgDiamond?.toInt() ?: 0
}

/**
 * 获取游戏类型为技能的礼物
 */
fun getSkillConfig(): List<GiftInfo>? {
    val msgConfig = AppConfigStore.getInstance().getMsgConfig()
    return msgConfig?.skillConfig
}

/**
 * 获取游戏类型为pk的技能，每个阶段等级数量
 */
fun skillStageEach(): Int {
    // Defaults to 1 so that the stage maths below have a divisor.
    return AppConfigStore.getInstance().getMsgConfig()?.skillStageEach ?: 1
}

/**
 * 获取等级在所处阶段内的序号
 */
fun skillStageEachLeft(level: Int): Int {
    val skillStageEach = skillStageEach()
    // Maps a level to its 1-based position in its stage: with 5 levels per stage, level 7 gives 2
    // and level 10 gives 5, not 0.
    return (level % skillStageEach()).takeIf { it != 0 } ?: skillStageEach
}

/**
 * 通过等级获取阶段对应的角标
 */
fun getSkillLevelIconBeanByLevel(level: Int): SkillLevelIcon? {
    // Level 7 with 5 per stage gives ceil(1.4) = stage 2, and levels 1 to 5 give stage 1.
    val stage = ceil(level / skillStageEach().toDouble()).toInt()
    return AppConfigStore.getInstance().getMsgConfig()?.skillLevelIconConfig?.find { it.stage == stage }
}

/**
 * 通过id获取技能道具配置
 */
fun getSkillConfigBeanById(id: Int?): GiftInfo? {
    return AppConfigStore.getInstance().getMsgConfig()?.skillConfig?.find {
        it.id == id
    }
}

/**
 * 通过id和等级，获取技能等级配置
 */
fun getSkillLevelBeanById(id: Int, level: Int?): SkillLevelBean? {
    return AppConfigStore.getInstance().getMsgConfig()?.skillLevelConfig?.find {
        // A null level matches no entry, so the result is null.
        it.id == id && level != null && it.level == level
    }
}

/**
 * 获取下一次等级配置
 */
fun getNextSkillLevelBeanByLevel(id: Int, level: Int): SkillLevelBean? {
    val skillConfigBean =
        AppConfigStore.getInstance().getMsgConfig()?.skillConfig?.find { it.id == id }
    return AppConfigStore.getInstance().getMsgConfig()?.skillLevelConfig?.find {
        if (skillConfigBean != null && skillConfigBean.id == id) {
            // At or above maxLevel the current level's entry is returned, so a max-level skill
            // shows itself as "next"; below it, the first entry in list order with a higher level
            // is returned.
            if (level >= skillConfigBean.maxLevel)
                it.id == id && it.level == level
            else
                it.id == id && it.level > level
        }else {
            // Without a config for this id there is no maximum, so only a higher level is searched
            // for.
            it.id == id && it.level > level
        }
    }
}

/**
 * 通过id获取技能最高等级
 */
private fun getSkillHigherSkillLevel(id: Int): Int {
    // Returns 0 when no config has this id, and -1 if the lookup throws.
    var highestLevel = 0
    try {
        var skillBeans: GiftInfo? =
            AppConfigStore.getInstance().getMsgConfig()?.skillConfig?.find { it.id == id }
        if (null != skillBeans) {
            highestLevel = skillBeans.maxLevel
        }
    } catch (e: Exception) {
        highestLevel = -1
    }
    return highestLevel
}

/**
 * 获取用户某个技能的数据
 */
fun getOwnSkillConfigById(id: Int): OwnSkillConfig? {
    val user = AppConfigStore.getInstance().getUser() ?: return null
    val skills = user.skills ?: return null
    // This gives the same result as skills[id], or null when the user has no entry for that id.
    return skills.filterKeys { it == id }[id]
}

/**
 * 获取用户技能数量
 */
fun getOwnPropSkillBagBySkillId(id: Int): Int {
    var amount = 0
    AppConfigStore.getInstance().getPackageListBean()?.list?.forEach { beans ->
        if (beans.type == SKILL_RELEASE_TYPE) {
            if (id == beans.skillId) {
                // Amounts from every release item with this skillId are summed, since one skill
                // can sit in several items.
                amount += beans.amount
            }
        }
    }
    return amount
}

/**
 * 更新用户技能数据
 */
fun updateOwnSkillData(id: Int, data: OwnSkillConfig?) {
    // A null data leaves the stored user unchanged.
    data?.let {
        AppConfigStore.getInstance().getUser().apply {
            this?.skills?.put(id, data)
            AppConfigStore.getInstance().setUser(this)
        }
    }
}


/**
 * 更新背包道具数据
 */
fun Context.updatePropBagData(records: List<PackageItem>) {
    var isRefreshStar = true

    // A new PackageListBean is used when nothing is cached yet.
    val packageListBean = AppConfigStore.getInstance().getPackageListBean() ?: PackageListBean()

    packageListBean.apply {
        // With an empty cache the records are taken as they are, and a refresh event is still
        // posted.
        if (null == list || list.isEmpty()) {
            list = ArrayList<PackageItem>()
            list.addAll(records)
        } else {
            val typePropData = ArrayList<PackageItem>()
            val typeStarData = ArrayList<PackageItem>()
            records.forEach {
                // Plain props are always added as new rows, while upgrade and release records are
                // merged into existing rows.
                when (it.type) {
                    SKILL_UPGRADE_TYPE -> {
                        typeStarData.add(it)
                    }
                    SKILL_RELEASE_TYPE -> {
                        typeStarData.add(it)
                    }
                    else -> {
                        typePropData.add(it)
                    }
                }
            }
            list?.addAll(typePropData)

            if (typeStarData.isNotEmpty()) {
                val differences = ArrayList<PackageItem>()
                // Sorting by endTime, with null as 0, makes the finds below add amounts to the row
                // that ends earliest.
                list?.sortWith { first, second -> (first?.endTime ?: 0L).compareTo(second?.endTime ?: 0L) }

                typeStarData.forEach {
                    // Every upgrade item shares one row whatever its skill; release items share a
                    // row only with the same skillId.
                    val matchedItem = if (it.type == SKILL_UPGRADE_TYPE) {
                        list?.find { propType -> propType.type == SKILL_UPGRADE_TYPE }
                    } else {
                        list?.find { star -> star.type == SKILL_RELEASE_TYPE && star.skillId == it.skillId }
                    }
                    if (matchedItem != null) {
                        matchedItem.amount += it.amount
                    } else {
                        // Records with no matching row are added after the loop, so they cannot
                        // match one another.
                        differences.add(it)
                    }
                }
                if (differences.isNotEmpty()) list?.addAll(differences)
            } else {
                // Without star records no refresh event is sent, though the list is still saved.
                isRefreshStar = false
            }
        }
    }

    // The merged list is saved before it replaces the cached copy.
    GiftPackageUtils.savePackageInfo(this, GsonUtils.toJson(packageListBean))
    AppConfigStore.getInstance().packageListBean = packageListBean

    if (isRefreshStar) {
        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_OWN_DIAMOND))
    }
}

/**
 * 获取用户钻石数
 */
fun Context.getOwnDiamond(): Int {
    // Reads the stored "diamond" integer from this Context's preferences.
    return SpUtils.getInt(this, "diamond")
}

/**
 * 获取用户星叶数
 */
fun getOwnStar(): Int {
    var amount = 0
    AppConfigStore.getInstance().getPackageListBean()?.list?.forEach { beans ->
        if (beans.type == SKILL_UPGRADE_TYPE) {
            // Stars are the sum of the amounts of all upgrade items.
            amount += beans.amount
        }
    }
    return amount
}
