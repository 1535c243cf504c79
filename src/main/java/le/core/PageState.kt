package le.core

/**
 * Result of a repository call: the data on success, or a message saying what failed.
 */
sealed class PageState<out T> {
    data class Success<T>(val data: T) : PageState<T>()
    data class Error(val message: String) : PageState<Nothing>()
}
