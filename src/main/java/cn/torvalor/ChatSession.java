package cn.torvalor;

/**
 * The chat a CheckHandler runs its check in; handlers receive it as context for the action they
 * check.
 */
public class ChatSession {
}
