/*
 * Maps a type tag, compared case-insensitively, to a new Extension; only the create_ext tag is
 * recognised, and the extension it returns has no extension string set yet.
 */
package com.caldazo.db.jdbc.relation.extension;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ExtensionFactory {
    
    protected CTLogger category = null;
    
    public ExtensionFactory () {
        category = LoggingManager.getLogger(this.getClass());
    }
    
    public Extension getExtension (String type) {
        if ((type ==null) || (type.length() == 0)) throw new IllegalArgumentException();

        if (type.equalsIgnoreCase(CreateExtension.CREATE_EXT))
            return new CreateExtension();
        
        Object [] args = { type } ;
        // Any other non-empty tag, such as "drop_ext", reaches this throw.
        throw new UnsupportedOperationException();
    }
}
