/*
 * Keeps contents in an ArrayList in the order add is called; get takes zero-based indices and
 * throws IndexOutOfBoundsException outside 0 to size()-1.
 */
package com.caldazo.persist.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List backed contents.
 */
public class PersistentContents implements Contents, Serializable {

    private static final long serialVersionUID = 2655101520271467703L;

    protected List contents = new ArrayList();

    public void add(Content content) {
        this.contents.add(content);
    }

    public Content get(int index) {
        return (Content) this.contents.get(index);
    }

    public int size() {
        return this.contents.size();
    }
}
