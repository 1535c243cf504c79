/*
 * Mutable holder that links a sender id to the ranking's top sponsor.
 */
package cn.torvalor.bean

data class RankSponsorInfo(var topSponsor: RankUser? = null, var senderId: String?, var topSponsorId: String?)
