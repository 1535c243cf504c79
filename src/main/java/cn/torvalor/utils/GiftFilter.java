package cn.torvalor.utils;

/**
 * Decides which items to leave out of a list: filter returns true for an item to exclude.
 */
public interface GiftFilter<T> {
    boolean filter(T item);
}
