package com.ibm.flex.ui.data.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class for deserializing and serializing objects between client and server part.
 */
public class SerializationHelper {
	
	/**
	 * Default constructor: disabled
	 */
	private SerializationHelper() {
		super();
	}


	/**
	 * Deserialize the given object (get object from byte array).
	 */
	public static Object deserialize(byte[] objectData) throws Exception {
		// Byte array --> object
		ByteArrayInputStream inputStream = new ByteArrayInputStream(objectData);
		// Stays null until the constructor succeeds, so the finally block closes only a stream
		// that was opened.
		ObjectInputStream objectStream = null;
		try {
			// The constructor reads the stream header, so an array that is not serialized data
			// fails here as an IOException.
			objectStream = new ObjectInputStream(inputStream);
			Object object = objectStream.readObject();
			return object;
		} catch (ClassNotFoundException e) {
			// Both failure kinds become a plain Exception that keeps only the text of the cause.
			throw new Exception(e.toString());
		} catch (IOException e) {
			throw new Exception(e.toString());
		} finally {
			try {
				if (objectStream != null) {
					objectStream.close();
				}
			} catch (IOException e) { // Nothing todo
			}
		}
	}


	/**
	 * Serialize the given object (get byte array from object).
	 */
	public static byte[] serialize(Serializable obj) throws Exception {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream objectStream = null;
		try {
			objectStream = new ObjectOutputStream(byteStream);
			objectStream.writeObject(obj);
			objectStream.flush();
		} catch (IOException ex) {
			throw new Exception(ex.toString());
		} finally {
			try {
				if (objectStream != null) {
					objectStream.close();
				}
			} catch (IOException ex) { // Nothing todo
			}
		}
		// The array is read after close, once every buffered byte has reached byteStream.
		return byteStream.toByteArray();
	}
}
