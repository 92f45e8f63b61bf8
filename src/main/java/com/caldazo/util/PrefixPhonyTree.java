package com.caldazo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A prefix tree, such as a table of phone number prefixes: values are stored under prefixes
 * and {@link #find(String)} gives the value of the longest stored prefix of a key.
 *
 * @param <T> the type of the values
 */
public class PrefixPhonyTree<T> {

	private static final class Node<T> {
		private final Map<Character, Node<T>> children = new HashMap<Character, Node<T>>();
		private T value;
	}

	private Node<T> root = new Node<T>();

	private int size = 0;

	/**
	 * Store a value under a prefix, replacing the value stored under the same prefix.
	 *
	 * @param prefix the prefix
	 * @param value the value
	 */
	public synchronized void add(String prefix, T value) {
		Node<T> node = root;
		// prefix must not be null. find, by contrast, returns null for a null key.
		for (int i = 0; i < prefix.length(); i++) {
			Character c = Character.valueOf(prefix.charAt(i));
			Node<T> child = node.children.get(c);
			if (child == null) {
				child = new Node<T>();
				node.children.put(c, child);
			}
			node = child;
		}
		// size grows only when no value was stored here, so replacing a value leaves the count
		// unchanged.
		if (node.value == null)
			size++;
		node.value = value;
	}

	/**
	 * @param key the key
	 * @return the value of the longest stored prefix of the key, null if none
	 */
	public synchronized T find(String key) {
		if (key == null)
			return null;
		Node<T> node = root;
		// The empty prefix lives on the root, so a value added under "" is the fallback for every
		// key.
		T found = root.value;
		for (int i = 0; i < key.length(); i++) {
			node = node.children.get(Character.valueOf(key.charAt(i)));
			// The walk stops at the first missing character, and the last value seen is the
			// longest stored prefix. With "44" and "441" stored, key "4412" gives the value of
			// "441".
			if (node == null)
				break;
			if (node.value != null)
				found = node.value;
		}
		return found;
	}

	/**
	 * Remove every prefix.
	 */
	public synchronized void clean() {
		root = new Node<T>();
		size = 0;
	}

	/**
	 * @return the number of prefixes stored
	 */
	public synchronized int size() {
		return size;
	}
}
