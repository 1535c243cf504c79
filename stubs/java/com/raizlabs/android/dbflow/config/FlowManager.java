// Replacement for DBFlow 4 (com.raizlabs.android.dbflow), written from its callers: holds the app context and one DatabaseDefinition per database class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("You must provide a valid FlowConfig instance. We recommend calling init() in your application class.");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        getContext();
        DatabaseDefinition definition = databases.get(databaseClass);
        // Any class gets a definition here, made on first request; DBFlow instead throws for a
        // class that is not a registered database.
        if (definition == null) {
            definition = new DatabaseDefinition();
            databases.put(databaseClass, definition);
        }
        return definition;
    }
}
