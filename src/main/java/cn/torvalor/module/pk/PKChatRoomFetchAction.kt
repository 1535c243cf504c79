/*
 * Sealed root type for PK chat room fetch actions; it declares no members.
 */
package cn.torvalor.module.pk

sealed class PKChatRoomFetchAction
