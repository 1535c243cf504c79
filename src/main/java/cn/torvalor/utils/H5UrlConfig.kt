/*
 * Builds H5 page URLs by appending a page query, sometimes with a type, to
 * AppConfig.BASE_XIEYII_H5. JvmName makes them reachable from Java through the H5UrlConfig class.
 */
@file:JvmName("H5UrlConfig")

package cn.torvalor.utils


val downloadApp = AppConfig.BASE_XIEYII_H5+"page=bindDownload" //封装app下外部浏览器打开
val inviteUser = AppConfig.BASE_XIEYII_H5+"page=activitySignInUser"//邀请码查询
val agreement = AppConfig.BASE_XIEYII_H5+"page=regulation&type=agreement"//用户服务协议
val privacy = AppConfig.BASE_XIEYII_H5+"page=regulation&type=privacy"//隐私权政策
val levelExplain = AppConfig.BASE_XIEYII_H5+"page=levelExplain"//等级说明
val inviteActivityTodo = AppConfig.BASE_XIEYII_H5+"page=inviteActivityTodo"//邀请活动规则todo
val inviteActivityRule = AppConfig.BASE_XIEYII_H5+"page=inviteActivityRule"//邀请活动规则
val loginProblem = AppConfig.BASE_XIEYII_H5+"page=loginProblem"//登录遇到的问题
val withDrawProcolUrl = AppConfig.BASE_XIEYII_H5+"page=regulation&type=withdrawal" //提现协议
