// Stand-in for LiteOrm (com.litesuits.orm, a jar from its GitHub repo, not served by Maven
// Central): only the members this app calls. It keeps entities in memory, one table per class,
// keyed by the entity's "id" field (or by the object itself when it has none); there is no SQLite
// database behind it.
package com.litesuits.orm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiteOrm {
    private static final LiteOrm INSTANCE = new LiteOrm();
    private final Map<Class<?>, Map<Object, Object>> tables = new HashMap<>();

    private LiteOrm() {
    }

    public static LiteOrm getInstance() {
        return INSTANCE;
    }

    /** Stores the entity's current state under its key; returns the number of rows written. */
    public synchronized int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        Map<Object, Object> table = tables.get(entity.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(entity.getClass(), table);
        }
        table.put(keyOf(entity), entity);
        return 1;
    }

    private static Object keyOf(Object entity) {
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                Object id = field.get(entity);
                if (id != null) {
                    return id;
                }
                break;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                break;
            }
        }
        return entity;
    }
}
