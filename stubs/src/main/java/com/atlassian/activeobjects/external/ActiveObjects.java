// Stand-in for the ActiveObjects plugin's ActiveObjects (host API): hands each call to a real
// ActiveObjects 0.8.2 EntityManager over an in-memory HSQLDB, with Atlassian's upper-case
// underscore column names.
package com.atlassian.activeobjects.external;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.db.HSQLDatabaseProvider;
import net.java.ao.schema.UnderscoreFieldNameConverter;

public class ActiveObjects {
    // Held here: ActiveObjects keeps no reference to its logger, which logs every statement after a GC.
    private static final Logger AO_LOGGER = Logger.getLogger("net.java.ao");
    private final EntityManager entityManager;

    @SafeVarargs
    public ActiveObjects(String databaseName, Class<? extends RawEntity<?>>... entities) {
        AO_LOGGER.setLevel(Level.OFF);
        entityManager = new EntityManager(new HSQLDatabaseProvider("jdbc:hsqldb:mem:" + databaseName, "sa", ""));
        entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
        try {
            entityManager.migrate(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the in-memory database. */
    public void close() {
        entityManager.getProvider().dispose();
    }
}
