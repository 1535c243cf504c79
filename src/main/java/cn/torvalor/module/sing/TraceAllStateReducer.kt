/*
 * Stateless reducer that returns a copy of the sing room state with fetchStatus set to Fetching,
 * keeping every other field.
 */
package cn.torvalor.module.sing

import le.core.FetchStatus

object TraceAllStateReducer : (SingRoomViewState) -> SingRoomViewState {

    override fun invoke(state: SingRoomViewState): SingRoomViewState{
        return state.copy(fetchStatus = FetchStatus.Fetching)
    }
}
