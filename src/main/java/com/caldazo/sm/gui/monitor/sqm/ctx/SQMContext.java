/*
 * Serializable holder for a list of entities that starts empty; setEntities stores the given
 * reference, so passing null makes getEntities return null.
 */
package com.caldazo.sm.gui.monitor.sqm.ctx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SQMContext implements Serializable {
	private static final long serialVersionUID = 3761969350143324980L;
	private List entities = new ArrayList();

    public void setEntities(List lst) {
        this.entities = lst;
    }
    
    public List getEntities() {
        return this.entities;
    }
    


}
