// Replacement for room-rxjava2's androidx.room.EmptyResultSetException, written from the Room-generated
// DAOs in msg/db: thrown by a Single query that found no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
