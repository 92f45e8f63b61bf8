package com.valvalia.sqm.svc.model.ui.service;

import com.caldazo.gui.service.GenericService;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the images the service models and elements name: a URL, or a class-path resource.
 */
public class SVCModelIconCreationService extends GenericService {

    public SVCModelIconCreationService() {
        super("Service model icons", "Images of the service models");
    }

    public boolean activate() {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    /** The descriptor of the named image, or null if it cannot be found. */
    public SVCModelIconDescriptor getDescriptor(String name) {
        if (name == null || name.length() == 0)
            return null;
        URL url;
        try {
            // A name with a known protocol is used as given, and whether it exists is not checked.
            // Any other name throws here and is searched for on the class path.
            url = new URL(name);
        }
        catch (MalformedURLException e) {
            // The leading slash makes the lookup start at the class-path root, not at this class's
            // package: "img/a.png" becomes "/img/a.png".
            url = getClass().getResource(name.startsWith("/") ? name : "/" + name);
        }
        return url == null ? null : new SVCModelIconDescriptor(name, url);
    }
}
