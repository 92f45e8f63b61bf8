/*
 * Type descriptor for cursor results: a fetched cursor is handed back as the ResultSet or
 * statement object itself rather than converted, and cursors cannot be formatted into SQL text.
 */
package com.caldazo.db.oracle.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CursorDescriptor extends TypeDescriptor {
	
    @Override
    public Object getTypeDefault( String name ) {
        return typeDefault;
    }
    
    @Override
    public Object getTypedResult( String name, ResultSet result ) 
    throws SQLException {
        return result;
    }

    @Override
    public String formatForSQLStatement( Object value ) {
        throw new UnsupportedOperationException( "Cursor Types do not support dynamic formatting!" );
    }
    
    @Override
    public Object getStatementValue( CallableStatement statement, int index )
    throws SQLException {
        // Returns the raw object from the callable statement, which for a cursor out parameter is
        // what the driver supplies for that type.
        return statement.getObject(index);
    }
    /**
     * Binds nothing and reports true, so a cursor parameter is never set on the statement here.
     */
    @Override
    public boolean setStatementValue( PreparedStatement statement, int index, Object value )
    throws SQLException {
        return true;
    }
}
