/*
 * Prepares the resource and KQI model caches, then fixes an ordered chain of validators that
 * validate runs over one SLAT. The same result object, labelled with the SLAT name, is handed to
 * every validator in turn, so their findings gather in one place.
 */
package com.caldazo.slm.slat.spec.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.common.spi.util.validation.KMOMValidator;
import com.caldazo.slm.sla.common.spi.util.validation.RTOMValidator;
import com.caldazo.slm.sla.common.spi.util.validation.RuleValidator;
import com.caldazo.slm.sla.common.spi.util.validation.ScheduleValidator;
import com.caldazo.slm.sla.common.spi.util.validation.ServiceRewoker;
import com.caldazo.slm.sla.common.spi.util.validation.SlaBaseLogicValidator;
import com.caldazo.slm.sla.common.spi.util.validation.TinyResourceValidator;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.sm.rm.cache.RTCache;

public class SlatValidation {

    private final ServiceRewoker rewoker = ServiceRewoker.init(false);
    private final Validator[] validators;
    private static final CTLogger LOGGER = LoggingManager.getLogger(SlatValidation.class);
    private final RTCache rtCache;
    private final KqiModelCache kmCache;

    public SlatValidation() {
	try {
	    RTCache.init();
	    this.rtCache = RTCache.getInstance();
	    KqiModelCache.init();
	    this.kmCache = KqiModelCache.getInstance();
	} catch (OMException e) {
	    // The constructor declares no checked exceptions, so a cache start-up failure surfaces as
	    // an unchecked exception and no instance is created.
	    throw new RuntimeException(e);
	}
	// Array order is run order; RTOMValidator comes from a shared getInstance, while the others
	// are new per SlatValidation.
	validators = new Validator[] { RTOMValidator.getInstance(), new KMOMValidator(), new TinyResourceValidator(),
		new RuleValidator(), new ScheduleValidator(), new SlaBaseLogicValidator() };
    }

    public SlaValidationResult validate(SLAT slat) {
	// Only the SLAT name is set; the first and third arguments stay null.
	SlaValidationResult result = new SlaValidationResult(null, slat.getName(), null);
	for (int i = 0; i < validators.length; ++i) {
	    // Every validator gets the same flag value, false.
	    validators[i].checkSla(result, slat, false);
	}
	return result;
    }
}
