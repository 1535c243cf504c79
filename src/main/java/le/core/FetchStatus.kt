package le.core

/**
 * Loading state of a screen's data, kept in its view state.
 */
sealed class FetchStatus {
    object NotFetched : FetchStatus()
    object Fetching : FetchStatus()
}
