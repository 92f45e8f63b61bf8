/*
 * Loads GIF icons by name from the context class loader under resources/snmp/tools/ui/ and keeps
 * each in a map on the single shared instance, so later requests reuse it.
 */
package com.caldazo.snmp.tools.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

final class IconCache {


    Map map = new HashMap();

    static IconCache singleton = new IconCache();


    private IconCache()
    {
    }


    public static IconCache getCache()
    {
        return singleton;
    }


    public ImageIcon getIcon(String icon)
    {
        icon = icon.trim().toLowerCase();
        ImageIcon result = (ImageIcon) map.get(icon);
        if (result == null) {
            URL url = Thread.currentThread().getContextClassLoader().getResource("resources/snmp/tools/ui/" + icon + ".gif");
            // Missing icons return null and are not cached, so each call looks them up again.
            if (url == null) {
                return null;
            }
            result = new ImageIcon(url);
            map.put(icon, result);
        }
        return result;
    }

}
