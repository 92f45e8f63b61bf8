/*
 * Builds services on demand from SLAs. Each query reads the service model configuration and walks
 * the SLA manager's configured SLAs, keeping the monitored ones whose service name has an elements
 * key there and that match an optional model name and SLAT. Each one kept becomes a ServiceImpl
 * with a model parsed from the configuration, and its status is updated from the SLA's clauses.
 * The name, model and template queries all go through the private getServices; status queries
 * return one service's status or aggregate a list. Nothing is cached, so every call rereads the
 * configuration and rebuilds every service.
 */
package com.valvalia.sqm.svc.service.server;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.Configuration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter.Formula;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.service.transfer.ServiceElementFilterValue;
import com.valvalia.sqm.svc.model.service.transfer.ServiceElementValue;
import com.valvalia.sqm.svc.model.service.transfer.ServiceModelValue;
import com.valvalia.sqm.svc.model.service.transfer.ServiceRelationValue;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceElement;
import com.valvalia.sqm.svc.service.spi.ServiceManager;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.transfer.ServiceImpl;
import com.valvalia.sqm.svc.service.transfer.ServiceStatusImpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The service manager of the session "sla.service": a service for each monitored SLA version of
 * the SLA manager in this process whose service name names a service model, built at each call
 * from the SLA's clauses (their status as evaluated). The service models are read from config
 * service/dom "svcmodel" (the monitor reads their colour, image and description there too).
 */
public class ServiceManagerImpl implements ServiceManager {

    private static final CTLogger LOGGER = LoggingManager.getLogger(ServiceManagerImpl.class);
    /**
     * Created eagerly; the class has no instance fields, so one object serves all callers.
     */
    private static final ServiceManagerImpl instance = new ServiceManagerImpl();

    public static ServiceManagerImpl getInstance() {
        return instance;
    }

    public Service getServiceByName(String serviceName) throws ServiceManagementException {
        // Builds all services and returns the first whose name matches, or null when none does.
        for (Object service : getServices()) {
            if (((Service) service).getName().equals(serviceName)) {
                return (Service) service;
            }
        }
        return null;
    }

    /**
     * Keeps the services whose names appear in serviceNames, in the order getServices yields them;
     * a name repeated in the list does not repeat a service.
     */
    public List getServiceByNames(List serviceNames) throws ServiceManagementException {
        List services = new ArrayList();
        for (Object service : getServices()) {
            if (serviceNames.contains(((Service) service).getName())) {
                services.add(service);
            }
        }
        return services;
    }

    public List getServices() throws ServiceManagementException {
        return getServices(null, null);
    }

    public List getServicesByModelName(String modelName) throws ServiceManagementException {
        return getServices(modelName, null);
    }

    public List getServicesByTemplateName(String templateName) throws ServiceManagementException {
        try {
            SLATManagementLocal slats = (SLATManagementLocal) SessionRegistrar.getSessionRegistrar()
                .lookupSession(SLATManagementLocal.SESSION_URN, SLATManagementLocal.SESSION_DN);
            // The SLAT is found through its local session and turned into an entity key, which
            // getServices compares with each SLA's source entity.
            return getServices(null, slats.getSLAT(templateName, SlaView.VIEW_MONITOR).getEntityKey());
        }
        catch (Exception e) {
            // Any lookup failure, including an unknown template name, is rethrown with the
            // template name.
            throw new ServiceManagementException("SLAT " + templateName + " not found", e);
        }
    }

    public ServiceStatus getServiceStatusByModelName(String modelName) throws ServiceManagementException {
        // An unknown model gives an empty list, which is still passed on to be aggregated.
        return aggregate(getServicesByModelName(modelName));
    }

    public ServiceStatus getServiceStatusByName(String serviceName) throws ServiceManagementException {
        Service service = getServiceByName(serviceName);
        // Unlike getServiceByName, a missing service is an error here.
        if (service == null) {
            throw new ServiceManagementException("no service " + serviceName);
        }
        return service.getServiceStatus();
    }

    public ServiceStatus getServiceStatusByTemplateName(String templateName) throws ServiceManagementException {
        return aggregate(getServicesByTemplateName(templateName));
    }

    public ServiceStatus getServiceStatusByElementName(String serviceName, String elementName) throws ServiceManagementException {
        Service service = getServiceByName(serviceName);
        if (service != null) {
            for (Object element : service.getServiceElements()) {
                if (((ServiceElement) element).getName().equals(elementName)) {
                    return ((ServiceElement) element).getStatus();
                }
            }
        }
        // Reached both when the service is missing and when it has no element of that name.
        throw new ServiceManagementException("no element " + elementName + " in service " + serviceName);
    }

    /**
     * Collects each service's own status, in list order, for ServiceStatusImpl to combine.
     */
    private ServiceStatus aggregate(List services) {
        List statuses = new ArrayList();
        for (Object service : services) {
            statuses.add(((Service) service).getServiceStatus());
        }
        return ServiceStatusImpl.aggregateStatuces(statuses);
    }

    // The services of the monitored SLA versions, of that model and SLAT when given
    private List getServices(String modelName, EntityKey slat) throws ServiceManagementException {
        Configuration models;
        try {
            // Read on every call, so configuration changes show up in the next query.
            models = ConfigurationManagerFactory.getInstance().lookup("service/dom", "svcmodel");
        }
        catch (Exception e) {
            throw new ServiceManagementException(e);
        }
        List services = new ArrayList();
        for (Object o : SlaManager.getInstance().getConfiguredSla()) {
            Sla sla = (Sla) o;
            String name = sla.getServiceName();
            // Both MONITORED and TMONITORED count. An SLA whose service name has no .elements key
            // is not made into a service, even if that name has colour or url keys.
            if ((Lifecycle.MONITORED.equals(sla.getLifecycle()) || Lifecycle.TMONITORED.equals(sla.getLifecycle()))
                    && name != null && models.getProperty(name + ".elements") != null
                    && (modelName == null || modelName.equals(name))
                    && (slat == null || slat.equals(sla.getSourceEntity()))) {
                // The model is parsed again for each SLA, even when several SLAs share a service
                // name.
                Service service = new ServiceImpl(sla, getServiceModel(models, name));
                // The status comes from the SLA's clauses as they stand at this call.
                service.updateStatus(sla.getClauses());
                services.add(service);
            }
        }
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("ServiceManagerImpl: " + services.size() + " services");
        }
        return services;
    }

    // Model NAME: NAME.elements, NAME.<element>.filters (type:pattern:formula),
    // NAME.<element>.description and .url, NAME.relations (name:source:target:direction)
    private ServiceModel getServiceModel(Configuration models, String name) {
        ServiceModelValue model = new ServiceModelValue(name);
        // A missing colour defaults to white and a missing description to an empty string; e.g.
        // 0xFFFFFF gives getRGB -1, which is opaque white.
        model.setColor(Color.decode(models.getProperty(name + ".color", "0xFFFFFF")).getRGB());
        model.setUrl(models.getProperty(name + ".url"));
        model.setDescription(models.getProperty(name + ".description", ""));
        // Element names are comma separated and trimmed; an elements value of "a, b" gives
        // elements a and b, configured under NAME.a and NAME.b.
        for (String elementName : models.getProperty(name + ".elements").split(",")) {
            String key = name + "." + elementName.trim();
            ServiceElementValue element = new ServiceElementValue(elementName.trim());
            element.setDescription(models.getProperty(key + ".description", ""));
            element.setUrl(models.getProperty(key + ".url"));
            // Each filter is type:pattern:formula; e.g. "1:CPU.*:X" gives type 1, pattern CPU.*
            // and Formula.valueOf("X"). Entries with any other number of parts are skipped,
            // including the single empty entry from a missing key and a pattern that itself
            // contains a colon. A non-numeric type or an unknown formula name throws out of this
            // method.
            for (String filter : models.getProperty(key + ".filters", "").split(",")) {
                String[] f = filter.trim().split(":");
                if (f.length == 3) {
                    element.getServiceElementFilters().add(new ServiceElementFilterValue(
                        Integer.parseInt(f[0]), f[1], Formula.valueOf(f[2])));
                }
            }
            model.getServiceElements().add(element);
        }
        // Each relation is name:source:target:direction with a numeric direction; entries without
        // exactly four parts are skipped, so a missing key adds no relations.
        for (String relation : models.getProperty(name + ".relations", "").split(",")) {
            String[] r = relation.trim().split(":");
            if (r.length == 4) {
                model.getServiceRelations().add(new ServiceRelationValue(r[0], r[1], r[2], Integer.parseInt(r[3])));
            }
        }
        return model;
    }
}
