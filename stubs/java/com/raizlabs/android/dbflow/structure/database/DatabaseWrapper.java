// Replacement for DBFlow 4 (com.raizlabs.android.dbflow), written from its callers: the database handed to a transaction.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
}
