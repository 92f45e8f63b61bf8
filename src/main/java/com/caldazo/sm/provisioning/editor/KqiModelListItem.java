package com.caldazo.sm.provisioning.editor;

/**
 * A container class for the kqi model in a custom shared list.
 * 
 *
 */
public final class KqiModelListItem implements Comparable {
    private final String name;
    private final String category;
    private final boolean isCombined;     
    
    
    /**
     * Constructs a KQI Model List Item.
     * @param name the name of the model.
     * @param category the category of this name.
     * @param isCombined whether the model is a combined KQI.
     */
    public KqiModelListItem(String name, String category, boolean isCombined) {
        this.name = name;
        this.category = category;
        this.isCombined = isCombined;
    }

    
    /**
     * Gets the name of the KQI model.
     * @return the name of the KQI model.
     */
    public final String getName() {
        return this.name;
    }
    
    
    /**
     * Gets the category of the kqi model.
     * @return the category of the kqi model.
     */
    public final String getCategory() {
        return this.category;
    }

    
    public String toString() {
        return this.name; 
    }

    
    /**
     * Names compare without case, so equality ignores category and the combined flag. hashCode is
     * not overridden, so hashed collections can treat two equal items as different.
     */
    public final boolean equals(Object o) {
        if (!(o instanceof KqiModelListItem)) {
            return false;
        }
            
        // A null name throws NullPointerException here.
        return this.name.compareToIgnoreCase(((KqiModelListItem)o).name) == 0;
    }
    

    /**
     * The order matches equals; a non-KqiModelListItem argument throws ClassCastException.
     */
    public final int compareTo(Object o) {
        return this.name.compareToIgnoreCase(((KqiModelListItem)o).name);
    }


    public final boolean isCombined() {
        return isCombined;
    }
}
