@file:JvmName("SpanExt")

package cl.app.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Replaces each occurrence of [oldValue] by what [replacement] gives for it: text replaces the
 * match, a span (or an array / list of spans) is laid over the matched text, null leaves it as it
 * is. A SpannableStringBuilder receiver is changed in place and returned; any other text is copied
 * first.
 */
fun CharSequence.replaceSpan(
    oldValue: String,
    ignoreCase: Boolean = false,
    replacement: (MatchResult) -> Any?
): CharSequence {
    if (oldValue.isEmpty()) return this
    val options = if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()
    val matches = Regex(Regex.escape(oldValue), options).findAll(this).toList()
    if (matches.isEmpty()) return this
    val builder = this as? SpannableStringBuilder ?: SpannableStringBuilder(this)
    // From the last match back, so replacing text never moves a match still to come.
    for (match in matches.asReversed()) {
        val start = match.range.first
        val end = match.range.last + 1
        when (val value = replacement(match)) {
            null -> Unit
            is CharSequence -> builder.replace(start, end, value)
            is Array<*> -> value.filterNotNull().forEach { builder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            is Iterable<*> -> value.filterNotNull().forEach { builder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            else -> builder.setSpan(value, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}
