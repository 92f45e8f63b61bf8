/*
 * Wraps one StringBuilder and passes every call on to it, so each append returns this for
 * chaining, and the CharSequence methods read the same content. clear and setLength shorten the
 * content without replacing the builder, which lets one instance be reused. Nothing is locked, so
 * an instance shared between threads needs outside synchronization.
 */
package com.caldazo.lang;

/**
 * An unsynchronized string buffer that can be cleared and reused.
 */
public final class CTStringBuffer implements CharSequence {

    /**
     * The only state; it is never replaced, so capacity grown by earlier appends is still there
     * after clear.
     */
    private final StringBuilder buffer;

    public CTStringBuffer() {
        buffer = new StringBuilder();
    }

    public CTStringBuffer(int capacity) {
        buffer = new StringBuilder(capacity);
    }

    public CTStringBuffer append(Object o) {
        buffer.append(o);
        return this;
    }

    public CTStringBuffer append(String s) {
        buffer.append(s);
        return this;
    }

    public CTStringBuffer append(CharSequence s) {
        buffer.append(s);
        return this;
    }

    /**
     * StringBuilder.append(char[]) throws NullPointerException on a null array, while
     * append(Object) and append(String) write "null".
     */
    public CTStringBuffer append(char[] s) {
        buffer.append(s);
        return this;
    }

    public CTStringBuffer append(boolean b) {
        buffer.append(b);
        return this;
    }

    public CTStringBuffer append(char c) {
        buffer.append(c);
        return this;
    }

    public CTStringBuffer append(int i) {
        buffer.append(i);
        return this;
    }

    public CTStringBuffer append(long l) {
        buffer.append(l);
        return this;
    }

    public CTStringBuffer append(float f) {
        buffer.append(f);
        return this;
    }

    public CTStringBuffer append(double d) {
        buffer.append(d);
        return this;
    }

    /**
     * Empty the buffer, keeping its capacity.
     */
    public void clear() {
        buffer.setLength(0);
    }

    public void setLength(int length) {
        buffer.setLength(length);
    }

    public int length() {
        return buffer.length();
    }

    public char charAt(int index) {
        return buffer.charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
        return buffer.subSequence(start, end);
    }

    public String toString() {
        return buffer.toString();
    }
}
