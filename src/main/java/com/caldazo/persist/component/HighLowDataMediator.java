package com.caldazo.persist.component;

import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.persist.uid.HighLowDataSource;

/**
 * The high/low data source of the persistence framework: the hi/lo table the database
 * HiLoKeyGenerator keeps.
 */
public class HighLowDataMediator implements HighLowDataSource {

    private final HiLoKeyGenerator table = new HiLoKeyGenerator();

    /**
     * Delegates to the generator this mediator made when it was created; the array's meaning is
     * the generator's.
     */
    public int[] loadHiLoData(String client) {
        return this.table.loadHiLoData(client);
    }
}
