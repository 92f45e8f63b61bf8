/*
 * Client-side RMI proxy for a remote ValueObjectIterator. Each interface method forwards through
 * the inherited RemoteRef with a reflected Method and a fixed method hash, then casts or discards
 * the reply. RuntimeException, RemoteException and the interface's declared checked exceptions are
 * rethrown unchanged; any other checked exception is wrapped in UnexpectedException. The two
 * Method objects are looked up once, in the static initializer, when the class loads.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class KQIIterator_Stub extends RemoteStub implements ValueObjectIterator, Remote {

	private static final long serialVersionUID = 2L;

    // Constructors
	public KQIIterator_Stub(RemoteRef ref) {
		super(ref);
	
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, because the static
	 * initializer that calls this cannot throw checked exceptions.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

    // Implemented interface methods    
	public ValueObject[] getNext(int batchSize)
		throws OMIllegalArgumentException, 
			OMIllegalStateException,
			RemoteException {		

			try {
				 // batchSize is boxed because invoke takes an Object array. The long argument is
				 // the method hash that RemoteRef.invoke sends to identify getNext on the server.
				 java.lang.Object obj = ref.invoke(this, $method_getNext_0, new java.lang.Object[]{new Integer(batchSize)}, 6776475070854542133L);
				 // A reply of any other type causes a ClassCastException, which the
				 // RuntimeException clause lets through unchanged.
				 return (ValueObject[]) obj;
			
	
			} catch(RuntimeException e) {
				   throw e;
	
			} catch(RemoteException e) {
				   throw e;

			} catch(OMIllegalArgumentException e1) {
				   throw e1;
	
			   } catch(OMIllegalStateException en) {
				   throw en;

			   } catch(Exception e) {
				   // Reached only for checked exceptions that getNext does not declare.
				   throw new UnexpectedException("undeclared checked exception", e);
			   }
	}
    


      
   
public void release() throws  RemoteException {

	try {
		 // release has no parameters, so null is passed as the argument array and the reply is
		 // ignored.
		 ref.invoke(this, $method_release_1, null, 8576058822482212403L);
		

	} catch(RuntimeException e) {
		   throw e;		
	} catch(RemoteException e) {
		   throw e;	
	   } catch(Exception e) {
		   throw new UnexpectedException("undeclared checked exception", e);
	   }

 }
    
	
	private static Method $method_getNext_0;
	private static Method $method_release_1;
	static {
		// Both methods are resolved on the ValueObjectIterator interface by name and parameter
		// types, not on this class.
		try {
			 $method_getNext_0 = loadClass("com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator").getMethod("getNext", new Class[]{int.class});
			 $method_release_1 = loadClass("com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator").getMethod("release", new Class[]{});
		} catch(NoSuchMethodException e) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
}
