package com.valvalia.sqm.svc.model.ui.service;

import java.net.URL;

/**
 * An icon of the service models: its name and where its image is.
 */
public class SVCModelIconDescriptor {

    private final String name;
    private final URL url;

    /**
     * The name is kept as it was asked for, not in its resolved form.
     */
    public SVCModelIconDescriptor(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public URL getURL() {
        return url;
    }
}
