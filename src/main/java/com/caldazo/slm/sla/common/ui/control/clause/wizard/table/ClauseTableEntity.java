/*
 * Wraps one clause as a table row, giving its name for column 0 and its description for column 1.
 * Two rows are equal when their clauses are equal.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard.table;

import com.caldazo.gui.control.table.entity.CTTableEntity;
import com.caldazo.slm.sla.common.spi.transfer.Clause;

public class ClauseTableEntity implements CTTableEntity {
    private final Clause clause;
    
    public ClauseTableEntity(Clause c) {
        clause = c;
    }


    public Object getValueAt(int column){
        switch(column) {
            case 0 : return clause.getName();
            case 1 : return clause.getDescription();
            // Any column index other than 0 or 1 yields an empty string instead of throwing.
            default : return "";
        }
    }

    public Clause getClause(){
        return clause;
    }
    
    public boolean equals(Object object) {
        if (object == null || !(object instanceof ClauseTableEntity)) return false;
        if (object == this) return true;
        Clause other = ((ClauseTableEntity)object).getClause();
        return clause.equals(other);
    }
}
