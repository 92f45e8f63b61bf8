/*
 * Value holder for a technology category's name, description and parent; only the name has a
 * setter. Equality compares all three fields, with null equal only to null, while the hash uses
 * the name alone, which stays consistent because equal objects share a name.
 */
package com.caldazo.sm.rm.dom.technology.provision.data;

/**
 * A class that stores the Technology Category attributes.
 *
 */
public class TechnologyCategoryData
{
    /**
     * Attribute <code>categoryName</code>
     */
    private String categoryName = null;

    /**
     * Attribute <code>description</code>
     */
    private String description = null;

    /**
     * Attribute <code>parentCategory</code>
     */
    private String parentCategory = null;

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getParentCategory()
    {
        return parentCategory;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TechnologyCategoryData))
        {
            return false;
        }
        TechnologyCategoryData other = (TechnologyCategoryData) o;
        // For example, two instances with every field null are equal.
        return same(categoryName, other.categoryName)
            && same(description, other.description)
            && same(parentCategory, other.parentCategory);
    }

    public int hashCode()
    {
        // A null name hashes to 0.
        return categoryName == null ? 0 : categoryName.hashCode();
    }

    private static boolean same(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
