package com.caldazo.sm.sqm.resource.mapping.custom;

import java.util.Properties;

/**
 * This is the interface ICustomResourceResolver. A custom resource resolver must implement this interface and the {@link CustomResourceResolver} interface.
 */
public interface ICustomResourceResolver extends CustomResourceResolver {

    /**
     * Initializes a resolver.
     *
     * @param properties the properties
     */
    void initialize(final Properties properties);
}
