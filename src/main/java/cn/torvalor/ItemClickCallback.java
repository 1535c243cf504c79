/*
 * Generic callback that receives the clicked item of type T.
 */
package cn.torvalor;

public interface ItemClickCallback<T> {
    void onItemClick(T o);
}
