package cn.torvalor.utils

// 用于标注消息类型的注解
@Retention(AnnotationRetention.SOURCE)
annotation class MsgType
