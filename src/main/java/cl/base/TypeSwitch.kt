/*
 * Pairs a type name with an isEnable flag kept as a String, which defaults to "-1".
 */
package cl.base

data class TypeSwitch(var type: String = "", var isEnable: String = "-1")
