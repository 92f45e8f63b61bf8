/*
 * Reads a provisioning request file and turns each object element in it into a SimpleKQIModelData,
 * returning them as a list. buildSimpleKQIModels looks up the KqiModel management session, wraps
 * the file in a ProvisioningRequest and runs an inner Processor over it. The Processor overrides
 * SimpleModelServiceProcessor callbacks: objectStart creates an object, keyStart adds keys to it,
 * historicalStart sets its formula and persistence data, and objectEnd stores the finished object.
 * Errors gathered while building or parsing are logged, and the first one is rethrown when
 * getModelList is called.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.helpers;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.ServiceError;
import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.SimpleModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.service.SimpleModelServices;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SimpleKQIModelBuilder {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static SimpleKQIModelBuilder instance = null;
    protected CTLogger trace = LoggingManager.getLogger(getClass());

    private SimpleKQIModelBuilder() {
    }

    public static final SimpleKQIModelBuilder getInstance() {
        if (instance == null) {
            instance = new SimpleKQIModelBuilder();
        }
        return instance;
    }

    /**
     * The returned raw list holds one SimpleKQIModelData per object element. It throws the first
     * recorded service error instead of returning a partial list.
     */
    public List buildSimpleKQIModels(String userName, String inputFile) throws Exception {
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        KqiModelMultiManagementSession servant = (KqiModelMultiManagementSession)locator.lookupSession(
                "KqiModel", "Management", "DEFAULT");
        File requestFile = new File(inputFile);
        ProvisioningRequest request = new ProvisioningRequest(userName, requestFile);
        // The response file is the same file as the input file.
        request.setResponseFile(requestFile);
        Processor processor = new Processor(request, servant);
        processor.process();
        return processor.getModelList();
    }

    class Processor extends SimpleModelServiceProcessor {
        /**
         * Filled in document order, one entry per objectEnd.
         */
        List simpleKQIModels = new ArrayList();
        KqiModelMultiManagementSession session = null;

        /**
         * The CreateService named Builder sets the ordinal that historicalStart switches on. A
         * cache initialisation failure is recorded rather than thrown, so it only surfaces later
         * from getModelList.
         */
        Processor(ProvisioningRequest request, KqiModelMultiManagementSession servant) throws ProvisionException {
            super(request, null);
            session = servant;
            super.service = new CreateService("Builder");
            try {
                super.initialiseCaches();
            } catch (Exception e) {
                super.serviceErrors.add(new ServiceError("Builder", e));
            }
        }

        /**
         * Resource type names are deliberately not applied to objects built here.
         */
        protected void setResourceTypeOnObject(KqiModelContent object, String resourceTypeName) throws Exception {
        }

        protected void setBreakdownResourceTypeOnObject(KqiModelContent object, String resourceTypeName)
                throws Exception {
        }

        /**
         * The datasource type is copied onto the object unchanged.
         */
        protected void setDatasourceTypeOnObject(SimpleKqiModelContent object, String datasourceType) throws Exception {
            object.setDataSourceType(datasourceType);
        }

        public void requestsStart(Attributes attributes) {
            // Don't need this.
        }

        /**
         * Setting inContext enables keyStart and historicalStart. Each object element replaces
         * construct with a fresh object built from its attributes.
         */
        public void objectStart(Attributes attributes) {
            super.inContext = true;
            construct = super.makeCreateObject(attributes);
        }

        /**
         * Keys that arrive outside an object context are ignored.
         */
        public void keyStart(Attributes attributes) {
            if (super.inContext) {
                super.appendKeyToObject(construct, attributes);
            }
        }

        public void objectEnd() {
            // The cast assumes construct is a SimpleKqiModelContent; any other type throws
            // ClassCastException here.
            simpleKQIModels.add(new SimpleKQIModelData((SimpleKqiModelContent)construct));
        }

        /**
         * The base load runs first, so the removals below can take out entries it registered.
         */
        protected void load() {
            // load objects
            super.load();

            // ensure these services are not registered
            super.elements.remove(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_RT_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWNNAME_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_FOR_ALL_SIMPLEMODEL_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.CREATE_SIMPLEMODEL_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.DELETE_SIMPLEMODEL_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.UPDATE_SIMPLEMODEL_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_UPDATE_SIMPLEMODEL_SERVICE.getRequest());
            super.elements.remove(SimpleModelServices.SEARCH_DELETE_SIMPLEMODEL_SERVICE.getRequest());
        }

        /**
         * Looks up a stored model by name through the session and returns the first match, or null
         * when nothing matches.
         */
        protected KqiModelContent findObjectByKey(String name) throws Exception {
            KMQueryValue query = new KMQueryValue();
            // Only load the model with this name
            query.setModelName(name);
            EntityValueIterator iterator = null;
            try {
                iterator = session.queryEntityValues(query, null);
                // Asks the iterator for at most one entry.
                EntityValue[] array = iterator.getNext(1);
                if (array == null || array.length == 0) {
                    return null;
                } else {
                    // Return the loaded one
                    return (KqiModelContent)array[0];
                }
            } finally {
                // The iterator is released on every path, including a successful return. Failures
                // during release are swallowed so they do not hide the result or the original
                // exception.
                try {
                    if (iterator != null) {
                        iterator.release();
                    }
                } catch (Exception e) {
                    // nop
                }
            }
        }

        public List getModelList() throws Exception {
            // When errors exist, every one is logged and then the first is thrown. For example,
            // with two recorded errors, both are traced and the first propagates.
            if (super.hasServiceErrors()) {
                Exception e = ((ServiceError)serviceErrors.get(0)).getException();
                for (int i = 0; i < serviceErrors.size(); i++) {
                    trace.error(((ServiceError)serviceErrors.get(i)).getException());
                }
                throw e;
            } else {
                return simpleKQIModels;
            }
        }

        public void historicalStart(String element, Attributes attributes) {
            // Historical data is only applied inside an object, and not while search results are
            // being read.
            if (super.inContext && !super.isReadingSearchResults()) {
                // Only service ordinals 0, 2 and 5 apply historical attributes; any other ordinal
                // leaves the object unchanged.
                switch (super.service.getOrdinal()) {
                case 0:
                case 2:
                case 5: {
                    try {
                        String input = attributes.getValue("input");
                        // A missing or non-numeric window or timeslice throws
                        // NumberFormatException before any setter runs. For example, window="abc"
                        // jumps to the catch, and construct keeps no historical values.
                        Integer window = new Integer(attributes.getValue("window"));
                        Integer timeslice = new Integer(attributes.getValue("timeslice"));
                        String formula = attributes.getValue("formula");
                        String hmdlType = attributes.getValue("persist");
                        PersistenceInfo theInfo = new PersistenceInfo();
                        // The table name is a single space, and the context name and column are
                        // left null.
                        theInfo.setTableName(" ");
                        theInfo.setContextName(null);
                        theInfo.setContextColumnName(null);
                        // persisted is a field inherited from the base processor, not one of this
                        // element's attributes.
                        theInfo.setIsPersisted(persisted);
                        theInfo.setHmdlType(hmdlType);
                        ((SimpleKqiModelContent)construct).storePersistenceInfo(theInfo);
                        ((SimpleKqiModelContent)construct).setFormulaName(formula);
                        ((SimpleKqiModelContent)construct).setResolvedAliases(null);
                        ((SimpleKqiModelContent)construct).setInputs(input);
                        ((SimpleKqiModelContent)construct).setTimeSliceOffSet(timeslice);
                        ((SimpleKqiModelContent)construct).setWindowSize(window);
                    } catch (Exception e) {
                        // The failure is recorded rather than thrown, so parsing continues and
                        // getModelList rethrows it at the end.
                        super.addServiceError("Object historical Instantiation Error", e);
                    }
                }
                }
            }
        }
    }
}
