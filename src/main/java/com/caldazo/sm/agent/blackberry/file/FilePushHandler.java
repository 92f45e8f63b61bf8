/*
 * A worker thread drains a FIFO queue of push requests. Other threads add requests under the
 * queue's lock. run takes requests one at a time, lists each one's matching CSV files and passes
 * their full paths to the Pusher. When the queue is empty it waits up to two seconds. setFinished
 * wakes it and ends the loop after the current push.
 */
package com.caldazo.sm.agent.blackberry.file;

import com.caldazo.sm.agent.blackberry.TablenameFilter;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.transfer.Pusher;

import java.io.File;
import java.util.LinkedList;

public class FilePushHandler extends Thread {
	private Pusher pusher = null;
	private LinkedList pushList = null;
	private boolean finished = false;

	public FilePushHandler(Pusher pusher) {
		this.pusher = pusher;
		pushList = new LinkedList();
	}
	
	public void addPushRequest(FilePushRequest request) {
		synchronized(pushList) {	
			pushList.add(request);
		}
	}
	
	public void setFinished() {
		synchronized(this) {
			finished = true;
			notify();
		}
	}
	
	public void run() {
		FilePushRequest fpr;
		while (finished == false) {
			while ( (pushList.isEmpty() == false) && (finished == false) ) {
				fpr = getRequest();
				if (fpr != null) {
					pushFiles(fpr);
				}
			}
			if (finished == false) {
				try {
					synchronized(this) {
						// addPushRequest never calls notify, so a new request can wait up to this
						// two-second timeout.
						wait(2000);
					}
				} catch (InterruptedException ie) {}
			}
		}
		BESLogger.debug("FilePushHandler exiting");
	}

	private FilePushRequest getRequest() {
		synchronized(pushList) {
			if (pushList.isEmpty() == false) {
				return ((FilePushRequest)pushList.removeFirst());
			} else {
				return (null);
			}
		}
	}
	
	private void pushFiles(FilePushRequest request) {
		// With no Pusher, requests are taken off the queue and dropped.
		if (pusher != null) {
			try {	
				pusher.push(chooseFiles(request));
			} catch (Exception e) {
				BESLogger.error("Exception pushing files: " + e);
			}
		}
	}
	
	private String[] chooseFiles(FilePushRequest request) {
		String[] csvFiles;
		String srcDir = request.getPushSourceDir();
		File csvDir = new File(srcDir);
		TablenameFilter filter = new TablenameFilter(request.getPushName());
		// File.list returns null for a missing directory. The resulting NullPointerException is
		// caught and logged by pushFiles.
		csvFiles = csvDir.list(filter);
		for (int i = 0; i < csvFiles.length; i++) {
			csvFiles[i] = srcDir + java.io.File.separator + csvFiles[i];
		}
		return(csvFiles);
	}
	
}
