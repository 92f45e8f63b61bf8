package com.caldazo.service.category.session;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.category.spi.session.CategoryManagementLocal;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.session.GenericSessionLocal;

/**
 * The client side of the category session.
 */
public class CategoryManagerLocal extends GenericSessionLocal implements CategoryManagementLocal {

    private static final long serialVersionUID = -1727346962526317452L;

    /**
     * Built by CategoryManagerRemote.makeProxy with that session's URN. If the base class rejects
     * the arguments, makeProxy logs it and returns null.
     */
    public CategoryManagerLocal(String sessionURN, CategoryManagementRemote session) throws OMIllegalArgumentException {
        super(sessionURN, session);
    }
}
