/*
 * An ordered list of name elements giving a node's location in the tree. Level is the element
 * count minus one: a one-element path is level 0 and an empty path gives -1, the value of
 * INVALID_LEVEL.
 */
package com.caldazo.sm.provisioning.regn.top;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Path {

    protected CTLogger trace;

    protected final List path;

    private final static char DEFAULT_DELIMITER = '/';

    public static final int INVALID_LEVEL = -1;

    public Path() {
        trace = LoggingManager.getLogger(this.getClass());
        path = new ArrayList();
    }

    /**
     * Copies the other path's elements into a new list, so the two paths do not share storage.
     */
    public Path(Path path) {
        this();
        this.path.addAll(Arrays.asList(path.getElements()));
    }

    protected void addElement(String name) {
        if (name == null || name.length() == 0) {
            throw new Error("Element 'name' is null");
        }
        path.add(name);
    }

    /**
     * Truncates the path to its first index elements, removing from the end backwards. For
     * example, [a,b,c] with clear(1) leaves [a]; an index past the end removes nothing.
     */
    protected void clear(int index) {
        final int last = path.size() - 1;
        if (last >= index) {
            for (int i = last; i >= index; i--) {
                path.remove(i);
            }
        }
    }

    public String[] getElements() {
        return (String[]) path.toArray(new String[0]);
    }

    public int getLevel() {
        return path.size() - 1;
    }

    /**
     * The delimiter goes only between elements: [a,b] gives "a/b" by default, and an empty path
     * gives "".
     */
    public String toString(char delimiter) {
        String[] arr = getElements();
        StringBuffer buffer = new StringBuffer();
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            buffer.append(arr[i]);
            if (i < length - 1) {
                buffer.append(delimiter);
            }
        }
        return buffer.toString();
    }

    public String toString() {
        return toString(DEFAULT_DELIMITER);
    }

}
