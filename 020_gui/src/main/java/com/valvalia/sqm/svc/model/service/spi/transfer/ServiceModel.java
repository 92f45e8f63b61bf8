package com.valvalia.sqm.svc.model.service.spi.transfer;

/**
 * A service model as the monitor shows it: name, description, background colour (RGB) and image.
 */
public interface ServiceModel {

    String getName();

    String getDescription();

    int getColor();

    String getUrl();
}
