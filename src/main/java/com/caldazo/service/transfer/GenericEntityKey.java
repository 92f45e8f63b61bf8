/*
 * Keys an entity. Equality and the hash use the primary key, session URN and entity type, and null
 * fields are allowed, while the server DN appears only in toString.
 */
package com.caldazo.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;

/**
 * The plain entity key: session URN, server DN, entity type and primary key. Two keys are equal
 * when their session URN, entity type and primary key are (the server DN only says where the
 * entity is served).
 */
public class GenericEntityKey implements EntityKey {

    private static final long serialVersionUID = -6812563451905870451L;

    private Object primaryKey = null;

    private String sessionURN = null;

    private String serverDN = null;

    private String entityType = null;

    public GenericEntityKey() {
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Object primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSessionURN() {
        return sessionURN;
    }

    public void setSessionURN(String sessionURN) {
        this.sessionURN = sessionURN;
    }

    public void setServerDN(String serverDN) {
        this.serverDN = serverDN;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GenericEntityKey)) {
            return false;
        }
        GenericEntityKey that = (GenericEntityKey) o;
        // Example: two keys with the same URN, type and primary key but server DNs "a" and "b" are
        // equal, and hashCode gives them the same value because it reads the same three fields.
        return same(primaryKey, that.primaryKey) && same(sessionURN, that.sessionURN)
            && same(entityType, that.entityType);
    }

    public int hashCode() {
        // Combines the fields with the factor 31, counting a null field as 0, so a key whose
        // fields are all null hashes to 0.
        int h = primaryKey == null ? 0 : primaryKey.hashCode();
        h = 31 * h + (sessionURN == null ? 0 : sessionURN.hashCode());
        h = 31 * h + (entityType == null ? 0 : entityType.hashCode());
        return h;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public String toString() {
        // Null fields print as "null", for example "null/null/null/null" for a fresh key.
        return sessionURN + "/" + serverDN + "/" + entityType + "/" + primaryKey;
    }
}
