/*
 * GUI service that, once activated, looks up the service model configuration. For a named model it
 * builds a ServiceModelValue from that model's color, url and description keys. activate must run
 * first; until it succeeds, getServiceModel returns null.
 */
package com.valvalia.sqm.svc.model.ui.service;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.service.GenericService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.service.transfer.ServiceModelValue;

import java.awt.Color;

/**
 * The service models, from config service/dom "svcmodel": for a model NAME the keys
 * NAME.color (an RGB number, e.g. 0xE0F0FF), NAME.url (its image) and NAME.description.
 */
public class SVCModelService extends GenericService {

    private final CTLogger log = LoggingManager.getLogger(SVCModelService.class);
    /**
     * Null until activate succeeds, and isActive reports exactly that.
     */
    private URLPropertiesConfiguration models = null;

    public SVCModelService() {
        super("Service models", "Service model descriptions");
    }

    public synchronized boolean activate() {
        try {
            models = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance().lookup("service/dom", "svcmodel");
            return true;
        }
        catch (Exception e) {
            log.warn("service models not read: " + e);
            return false;
        }
    }

    public synchronized boolean isActive() {
        return models != null;
    }

    /** The model of that name, or null if none is described. */
    public ServiceModel getServiceModel(String name) {
        // A model counts as described only if it has a colour key.
        if (models == null || name == null || models.getProperty(name + ".color") == null)
            return null;
        ServiceModelValue model = new ServiceModelValue(name);
        // Color.decode accepts decimal, 0x, # or leading-0 octal forms; e.g. 0xE0F0FF is opaque,
        // so getRGB gives 0xFFE0F0FF, a negative int. A value it cannot parse throws
        // NumberFormatException out of this method.
        model.setColor(Color.decode(models.getProperty(name + ".color")).getRGB());
        model.setUrl(models.getProperty(name + ".url"));
        String description = models.getProperty(name + ".description");
        // A missing description becomes an empty string, not null.
        model.setDescription(description == null ? "" : description);
        return model;
    }
}
