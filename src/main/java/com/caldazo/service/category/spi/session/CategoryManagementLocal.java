package com.caldazo.service.category.spi.session;

import com.caldazo.service.spi.session.SessionLocal;

/**
 * The client side of the category session.
 */
public interface CategoryManagementLocal extends SessionLocal {
}
