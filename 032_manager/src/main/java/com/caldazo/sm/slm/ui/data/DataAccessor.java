package com.caldazo.sm.slm.ui.data;

/**
 * The data behind an item of the user interface.
 */
public interface DataAccessor {
}
