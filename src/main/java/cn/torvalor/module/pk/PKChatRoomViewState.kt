/*
 * Immutable PK chat room view state whose fetch status starts as NotFetched.
 */
package cn.torvalor.module.pk

import le.core.FetchStatus

data class PKChatRoomViewState(
    val fetchStatus: FetchStatus = FetchStatus.NotFetched
)
