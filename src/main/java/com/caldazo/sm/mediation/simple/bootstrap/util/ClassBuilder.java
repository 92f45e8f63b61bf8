package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.lang.reflect.Constructor;

/**
 * Create an instance from a given class name and the class.
 * <p>
 * @param <ClassBase>
 *
 */
public class ClassBuilder<ClassBase>
{
	private String classType;
	private static CTLogger trace = LoggingManager.getLogger(ClassBuilder.class);

	public ClassBuilder(String classType)
	{
		this.classType = classType;
	}

	/**
	 * A class that cannot be cast to the expected type is reported with its own message; any other
	 * failure, such as a missing class or no public no-arg constructor, is wrapped with its cause.
	 */
	@SuppressWarnings("unchecked")
	public ClassBase newInstance(String className)
	{
		try {
			Class clazz = Class.forName(className);
			return (ClassBase)clazz.newInstance();
		} catch (ClassCastException ex) {
			throw new RuntimeException(trace.error(39, new Object[] {className, classType}));
		} catch (Exception ex) {
			throw new RuntimeException(trace.error(38, new Object[] {className, classType, ex.getMessage()}, ex));
		}
	}

	/**
	 * Create an instance of a given class and arguments list
	 * @param className
	 * @param args
	 * @return Object instance built or Exception
	 */
	@SuppressWarnings("unchecked")
	public ClassBase newInstance(String className, Object[] args) {
		try {
			Class clazz = Class.forName(className);
			Constructor[] constructor = clazz.getConstructors();
			// The first public constructor whose parameter count matches and whose parameter types
			// accept every non-null argument is used; null arguments match any parameter type.
			// Primitive parameter types never accept a boxed argument through cast.
			for(int i = 0; i < constructor.length; i++) {
				Class[] parameters = constructor[i].getParameterTypes();
				if(parameters.length == args.length) {
					boolean found = true;
					for(int j = 0; j < parameters.length; j++) {
						try {
							if(args[j] != null) {
								parameters[j].cast(args[j]);
							}
						} catch (ClassCastException ex) {
							found = false;
							break;
						}
					}
					if(found) {
						return (ClassBase) constructor[i].newInstance(args);
					}
				}
			}
			// the constructor having as parameter the arguments is not found
			for(int i = 0; i < constructor.length; i++) {
				if(constructor[i].getParameterTypes().length == 0) {
					return (ClassBase)constructor[i].newInstance();
				}
			}
		} catch (ClassCastException ex) {
			throw new RuntimeException(trace.error(39, new Object[] {className, classType}));
		} catch (Exception ex) {
			throw new RuntimeException(trace.error(38, new Object[] {className, classType, ex.getMessage()}, ex));
		}
		// Reached only when neither a matching constructor nor a no-arg constructor exists.
		throw new RuntimeException(trace.error(48, new Object[] {className, classType}));
	}

}
