package com.caldazo.slm.sla.common.ui.control.schedule.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * Entidad de Horario
 */
public class ScheduleDomainEntity extends CTDomainEntityAdapter {

    /**
     * Constructor de la clase
     * @param obj valor del objeto que contiene la entidad
     */
    public ScheduleDomainEntity(Object obj) {
        super(obj);
        DetailViewBundle hlbundle = DetailViewBundle.getUILocalResource();
        // Name and description come from the shared detail-view bundle, not from ScheduleDVBundle.
        setName(hlbundle.loadString("slac.attributes.label.entity.schedule"));
        setDescription(hlbundle.loadString("slac.attributes.description.entity.schedule"));
        
        // Icon key must exist in CTIcon's resources.
        setIcon(CTIcon.getIcon("icon.schedule"));
        
    }
}
