package com.caldazo.sm.profile;

/**
 * Default implementation of the UserProfileValue interface.
 * 
 */
public class UserProfileValueImpl implements UserProfileValue {
    /**
     * Always returns null, so callers cannot tell users of this implementation apart by name.
     */
    public String getUserName() {
        return null;
    }
}
