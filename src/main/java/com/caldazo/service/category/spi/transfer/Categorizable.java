package com.caldazo.service.category.spi.transfer;

/**
 * Marks the values that are filed in a category.
 */
public interface Categorizable {
}
