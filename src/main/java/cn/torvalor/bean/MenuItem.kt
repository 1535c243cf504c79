/*
 * Immutable menu entry made of name, value, an integer icon and a description.
 */
package cn.torvalor.bean

data class MenuItem(val name: String?, val value: String?, val icon: Int, val desc: String?)
