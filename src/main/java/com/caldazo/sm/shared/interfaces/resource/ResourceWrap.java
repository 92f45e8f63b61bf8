/*
 * Wraps a Resource array as a comparable value. Equality goes position by position, and two nulls
 * count as equal. hashCode skips nulls, and toString joins names with semicolons. Ordering is by
 * array length, then by entry names. The array is held by reference.
 */
package com.caldazo.sm.shared.interfaces.resource;

public final class ResourceWrap implements Comparable
{
    private final Resource[]     resource;

    public ResourceWrap(Resource[] resource)
    {
        this.resource = resource;
    }
    
    public Resource[] getResources() 
    {
        return resource;
    }

    public boolean isEquals( Resource[] r ) {
        if ( resource.length != r.length ) return false;
        for (int i = 0; i < r.length; i++) {
            if (r[i] != resource[i]) {
                // The entries differ by identity here, so a null on one side means a mismatch.
                if (r[i] == null) return false;
                if (!r[i].equals(resource[i])) return false; 
            }
        }
        return true;
    }
    
    public boolean equals( Object o )
    {
        if (!(o instanceof ResourceWrap)) return false;
        ResourceWrap cmp = (ResourceWrap)o;
        return isEquals( cmp.resource );
    }

    public int hashCode()
    {
        int res = 0;
        for (int i = 0; i < resource.length; i++)
            if (resource[i] != null) res = res*3 + resource[i].hashCode();
        return res;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if (resource[0] != null) sb.append(resource[0].getName());
        for (int i=1; i<resource.length; i++) {
            // The separator is written even for null entries, so [a,null] prints as "a;".
            sb.append(';');
            if (resource[i] != null) sb.append(resource[i].getName());
        }
        return sb.toString();
    }

    public int compareTo( Object o )
    {
        if (!(o instanceof ResourceWrap)) return -1;
        ResourceWrap cmp = (ResourceWrap)o;
        if (cmp.resource.length != resource.length) 
            return cmp.resource.length - resource.length;
        for (int i=0; i<cmp.resource.length; i++) {
            if (cmp.resource[i] != resource[i]) {
                // A null entry sorts before a non-null one.
                if (cmp.resource[i] == null) return 1;
                if (resource[i] == null) return -1;
                int n = resource[i].getName().compareTo(cmp.resource[i].getName());
                if (n != 0) return n;
            }
        }
        return 0;
    }
}
