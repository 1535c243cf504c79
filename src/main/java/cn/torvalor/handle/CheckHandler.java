/*
 * Defines a pluggable check on a chat session and an action. Check returns one of three results.
 * Request takes the same inputs plus a callback whose onResult carries no value.
 */
package cn.torvalor.handle;

import cn.torvalor.ChatSession;

public abstract class CheckHandler {
    /**
     * IsResolve is true only for Resolve, and IsFinalReject only for FinalReject. Reject has both
     * flags false.
     */
    public enum CheckResult {
        Resolve(true, false),
        Reject(false, false),
        FinalReject(false, true);

        public final boolean IsResolve;
        public final boolean IsFinalReject;

        CheckResult(boolean isResolve, boolean isFinalReject) {
            IsResolve = isResolve;
            IsFinalReject = isFinalReject;
        }
    }

    public interface RequestCallback {
        void onResult();
    }

    public abstract CheckResult Check(ChatSession session, String action);
    public abstract void Request(ChatSession session, String action, RequestCallback callback);
}
