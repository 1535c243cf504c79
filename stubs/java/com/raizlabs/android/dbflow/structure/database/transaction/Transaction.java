// Replacement for DBFlow 4 (com.raizlabs.android.dbflow), written from its callers: runs its ITransaction on the database's background thread, then reports success or the error on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Transaction {
    private static final Handler TRANSACTION_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One static executor thread serves every DatabaseDefinition here; DBFlow gives each database
     * its own transaction queue.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success successCallback;
    private final Error errorCallback;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
    }

    /**
     * Queues the transaction.
     */
    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    private void executeSync() {
        try {
            // The work runs straight on the wrapper, with no begin or commit around it; DBFlow by
            // default runs it inside a database transaction, rolled back on failure.
            transaction.execute(databaseDefinition.getWritableDatabase());
            if (successCallback != null) {
                TRANSACTION_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onSuccess(Transaction.this);
                    }
                });
            }
        } catch (final Throwable throwable) {
            if (errorCallback != null) {
                TRANSACTION_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        errorCallback.onError(Transaction.this, throwable);
                    }
                });
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }
        }
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success successCallback;
        Error errorCallback;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
