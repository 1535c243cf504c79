// Replacement for DBFlow 4 (com.raizlabs.android.dbflow), written from its callers: a database; its transactions run one after another on one background thread.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class DatabaseDefinition {
    private final DatabaseWrapper wrapper = new DatabaseWrapper() {
    };

    DatabaseDefinition() {
    }

    public DatabaseWrapper getWritableDatabase() {
        return wrapper;
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
