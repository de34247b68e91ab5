package com.valvirel.watasiha.counter;

import com.valvirel.watasiha.counter.database.myDatabase;

import java.lang.reflect.Field;

/**
 * Test helper: myDatabase keeps one instance per process, while Robolectric gives each test a new
 * application. Dropping the instance makes each test start from a new database, as on a fresh
 * install.
 */
public final class FreshDatabase {
    private FreshDatabase() {
    }

    public static void reset() throws Exception {
        Field field = myDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        myDatabase db = (myDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }
}
