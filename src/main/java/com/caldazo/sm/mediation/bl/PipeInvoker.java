/*
 * Calls a reflected method on a BLCallable once per row, with the row as the first argument and
 * the values of the argument formulas as the rest. The lifecycle calls open, close, newData and
 * noMoreData go to the same object. The caller supplies the argument array, and it is reused for
 * every row.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a method of a BLCallable for each row; the first argument is the row,
 * the others are computed by the argument formulas.
 */
public final class PipeInvoker implements Pipe, RawDataListener {

	private final BLCallable object;
	private final Method method;
	private final Formula[] argList;
	private final ArrayVariableContext ctx;
	private final Object[] arg;
	private final AdapterLogger trace;

	public PipeInvoker(BLCallable object, Method method, Formula[] argList, Object[] arg, ArrayVariableContext ctx, AdapterLogger trace) {
		this.object = object;
		this.method = method;
		this.argList = argList;
		this.ctx = ctx;
		this.arg = arg;
		this.trace = trace;
	}

	public void open() {
		object.open();
	}

	public void process(Object[] dataRow) {

		// arg must be at least argList.length + 1 long. Where a formula is null, that slot keeps
		// whatever value the caller placed in it.
		arg[0] = dataRow;

		for (int i=0; i<argList.length; i++) {
			Formula f = argList[i];
			if (f != null) arg[i+1] = argList[i].calculate(ctx);
		}
		try {
			// On failure the error is logged and rethrown as a RuntimeException, which ends
			// processing of the current row. When the method itself threw, the message is taken
			// from the cause.
			method.invoke(object, arg);
		}
		catch (IllegalAccessException ex) {
			trace.error(ex);
			throw new RuntimeException("Invokation failed for " + object.getClass().getName() + " : " + ex.getMessage());
		}
		catch (InvocationTargetException ex) {
			trace.error(ex);
			throw new RuntimeException("Invokation failed for " + object.getClass().getName() + " : " + ex.getCause().getMessage());
		}
	}

	public void close() {
		object.close();
	}

	public void newData(RawData rawData) {
		object.newData(rawData);
	}

	public void noMoreData() {
		object.noMoreData();
	}
}
