/*
 * Base for identifiable transfer objects. Its full constructor passes the id on to
 * IdentifiableDBO, replaces it with a generated key when the operation code is 2, and throws if
 * the id is still unset. The constructor that takes only a type name does no such check.
 */
package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.transfer.IdentifiableDBO;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class BaseIdentifiableDBO extends IdentifiableDBO
{
    static final long ID_UNSET = -1;

    /**
     * @param typeName
     * @param id
     * @param operation
     * @param keyGenerator
     */
    public BaseIdentifiableDBO(String typeName, long id, short operation, KeyGenerator keyGenerator)
    {
        super(typeName, id, operation);

        // operation 2 gets a freshly generated key
        if (operation == 2)
        {
            setId(keyGenerator.generateKey());
        }

        // This runs after key generation, so a non-2 operation that passes ID_UNSET (-1) is logged
        // and rejected.
        if (getId() == ID_UNSET)
        {
            IllegalArgumentException e = new IllegalArgumentException("Invalid request, the id is unset. " 
                + this.getClass() + ": " + this);
            LOGGER.error(e);
            throw e;
        }
    }

    public BaseIdentifiableDBO(String typeName)
    {
        super(typeName);
    }

    private static final CTLogger LOGGER = LoggingManager.getLogger(BaseIdentifiableDBO.class);
}
