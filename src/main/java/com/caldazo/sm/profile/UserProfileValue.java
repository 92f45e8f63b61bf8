package com.caldazo.sm.profile;

import java.io.Serializable;

/**
 * Holds information about Mure users.
 * */
public interface UserProfileValue extends Serializable {

    /**
     * Get the Mure user name
     */
    public String getUserName();
}
