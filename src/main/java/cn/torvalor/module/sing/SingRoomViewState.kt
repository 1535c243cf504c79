/*
 * Screen state for the sing room; it holds only a fetch status, which starts as NotFetched.
 */
package cn.torvalor.module.sing

import le.core.FetchStatus

data class SingRoomViewState(
    val fetchStatus: FetchStatus = FetchStatus.NotFetched
)
