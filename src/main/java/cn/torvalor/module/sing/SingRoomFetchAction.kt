/*
 * Sealed fetch actions: a singleton speaker request, or a trace carrying a string-keyed map.
 */
package cn.torvalor.module.sing

sealed class SingRoomFetchAction{
    object OnSpeaker : SingRoomFetchAction()
    class TraceAll(var map:Map<String,Any>): SingRoomFetchAction()
}
