/*
 * Single callback that reports which list position was clicked.
 */
package cn.torvalor;

public interface ItemClickListener {
    void onItemClick(int position);
}
