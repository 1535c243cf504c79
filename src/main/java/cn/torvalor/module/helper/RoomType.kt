/*
 * Marker annotation kept only in source, invisible at runtime and to reflection.
 */
package cn.torvalor.module.helper

@Retention(AnnotationRetention.SOURCE)
annotation class RoomType
