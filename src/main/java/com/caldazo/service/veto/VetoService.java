package com.caldazo.service.veto;

import java.util.List;

/**
 * A veto service: it asks other services whether an operation on one of its instances may go on,
 * and answers the same question for the instances of other services. The operation is 0 for a
 * create, 1 for an update and 2 for a delete. A list of reasons is a veto; null lets it go on.
 */
public abstract class VetoService {

    /**
     * The resource naming the veto messages of the service.
     */
    protected final String resource;

    /**
     * Subclasses pass the resource naming their veto messages. It is stored as given, without any
     * check, including for null.
     */
    protected VetoService(String resource) {
        this.resource = resource;
    }

    /**
     * Asks the other services about an operation on an instance of this service.
     */
    public abstract List makeExternalVetoCheck(String instanceName, Integer operation) throws Exception;

    /**
     * Answers whether this service vetoes an operation on an instance of another service.
     */
    public abstract List handleExternalVetoCheck(String vetoClass, String instanceName, Integer operation) throws Exception;
}
