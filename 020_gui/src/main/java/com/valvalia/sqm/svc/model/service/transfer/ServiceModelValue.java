package com.valvalia.sqm.svc.model.service.transfer;

import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;

import java.awt.Color;
import java.io.Serializable;

/**
 * A service model value; a new one is white with no image.
 */
public class ServiceModelValue implements ServiceModel, Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String description = "";
    private int color = Color.white.getRGB();
    private String url = null;

    public ServiceModelValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
