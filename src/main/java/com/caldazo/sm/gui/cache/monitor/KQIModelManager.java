package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.util.Enumeration;

/**
 * Thin shared front over the KQI cache service found through ServiceManager. Each read method
 * first calls checkService, which looks the service up only while none has been found. When the
 * service is still missing, the read methods fall back to null or a message.
 */
public final class KQIModelManager {

    private static KQIModelManager instance = new KQIModelManager();
    private KQICacheService srv = null;

    private KQIModelManager() {}

    public static KQIModelManager getInstance(){
        return instance;
    }

    public Enumeration getModels() {
        checkService();
        if (srv != null) {
            return srv.getKQIModels();
        } else {
            return null;
        }
    }

    /**
     * A failed lookup leaves srv null, so the lookup runs again on the next call.
     */
    private void checkService() {
        if (srv == null) {
             ServiceManager mgr = ServiceManager.getServiceManager();
             srv = (KQICacheService)mgr.lookupService(KQICacheService.class);
        }
    }

    public CachedKQIModel getKQIModel(String modelName){
        checkService();
        CachedKQIModel md = null;
        if (srv != null) {
            md = srv.getCachedKQIModel(modelName);
        }
        return md;
    }

    /**
     * This method does not call checkService, so a model is stored only after some other method
     * has already found the service.
     */
    public void addKQIModel(CachedKQIModel model){
        if (srv != null) {
            srv.addCachedKQIModel(model);
        }
    }

    public String toStringDebug(){
        checkService();
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nKQI model cache:");
        if (srv != null) {
            Enumeration enumeration = srv.getKQIModels();
            while(enumeration.hasMoreElements()){
                buffer.append(((CachedKQIModel)enumeration.nextElement()).toString());
            }
        }
        return buffer.toString();
    }

    public String getStats(){
        checkService();
        if (srv != null) {
            return "NB KQI Model:" + srv.getKQIModelCount();
        }
        return "KQI Model service not available.";
    }
}
