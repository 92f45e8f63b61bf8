package com.caldazo.db.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;

import java.sql.Array;

/**
 * What the DBOs need from the persistence writing them: new ids and SQL arrays.
 */
public interface Persister extends KeyGenerator {

    /**
     * Declared without checked exceptions.
     */
    Array makeArray(String type, Object[] elements);
}
