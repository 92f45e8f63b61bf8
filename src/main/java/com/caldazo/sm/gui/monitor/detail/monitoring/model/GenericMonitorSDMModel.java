package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.slam.ui.service.ServiceEntityService;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.valvalia.sqm.svc.model.ui.editor.data.Status;
import com.valvalia.sqm.svc.model.ui.editor.model.AbstractCanvasSDMModel;
import com.valvalia.sqm.svc.model.ui.editor.util.ColorUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The <b>GenericMonitorSDMModel</b> is an abstract SDM Model to provide some common methods for Monitoring Detail.
 * 
 *
 */
public abstract class GenericMonitorSDMModel extends AbstractCanvasSDMModel {

    /**
     * Shared by all instances and created lazily on first use.
     */
    private static ServiceEntityService service = null;

    public abstract void refreshStatus();

    /**
     * Returns the background color of the first status (violation, warning, clear, indeterminate) with a positive
     * value, or light gray if there is none.
     * 
     * @return Returns the background color for Severity Rendering.
     */
    public Color getStatusBGColor(Status[] statusArray) {
        Color statusColor = Color.LIGHT_GRAY;
        // Exactly four statuses are expected, in the order violation, warning, clear,
        // indeterminate; any other length gives light gray.
        if (statusArray.length != 4) {
            return statusColor;
        }

        Color[] bgColors = new Color[] {getColor("ViolationColor"),
                getColor("WarningColor"),
                getColor("ClearColor"),
                getColor("IndeterminateColor")};

        for (int i = 0; i < statusArray.length; i++) {
            // A null entry stops the scan at once with light gray, even when a later status is
            // positive.
            if (statusArray[i] == null) {
                return statusColor;
            } else if (statusArray[i].getValue() > 0) {
                // Earlier entries win, so violation outranks warning when both are positive.
                return bgColors[i];
            }
        }
        return statusColor;
    }

    public Color getColor(String type) {
        Color color = TablePreference.get().getColor(type);
        // 255 = opaque
        // 0 = transparent
        // So 170 is about 67% opaque
        color = ColorUtil.getAlphaColor(color, 170);
        return color;
    }

    /*
     * Convert an array to a list.
     */
    public static List toList(Object[] array) {
        // A null array yields null rather than an empty list.
        if (array == null)
            return null;
        List arrayList = new ArrayList(array.length);
        for (int i = 0; i < array.length; i++) {
            arrayList.add(array[i]);
        }
        return arrayList;
    }

  

    /**
     * Synchronized on the instance while the cached field is static, so separate instances do not
     * exclude each other during the lookup.
     */
    protected synchronized ServiceEntityService getServiceEntityService() {
        if (service == null) {
            ServiceManager manager = ServiceManager.getServiceManager();
            service = (ServiceEntityService)manager.lookupService(ServiceEntityService.class);
        }
        return service;
    }

}
