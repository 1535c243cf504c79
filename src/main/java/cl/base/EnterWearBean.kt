/*
 * Wraps one nullable WearInfo named enter, which is null by default.
 */
package cl.base

data class EnterWearBean(
    var enter: WearInfo? = null,
) {

}
