package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.sm.slm.service.ui.status.ConnectionTableEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceRecoveryEntity extends ConnectionTableEntity {
	/**
	 * Shared static formatter; SimpleDateFormat is not thread-safe, and several connection threads
	 * call updateTime, so it is used under its own lock.
	 */
	public static SimpleDateFormat formatter = CTDateFormat.getDateFormatter(ServiceRecoveryEntity.class);
	
	protected String time = null;
	
	public ServiceRecoveryEntity(String name, String status) {
		super(name, status);
		updateTime();
	}
	
	public void updateTime() {
		Date date = new Date(System.currentTimeMillis());
		synchronized (formatter) {
			time = formatter.format(date);
		}
	}
	
	@Override
	public Object getValueAt(int column) {
		switch (column) {
			case 0:
				return serviceName;
			case 1:
				return serviceStatus;
			case 2:
				return time;
		}
		
		return null;
	}
}
