/*
 * Represents a batch made of a single chunk: one time slice, one RawData and one data source. The
 * same object serves as both the Batch and its own DataChunk. Its package-private fields are
 * filled in by code in the same package. The status field holds one of the int constants below,
 * and the counter is guarded by this object's monitor.
 */
package com.caldazo.sm.sqm.batch;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.batch.DataChunk;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// BatchData实现了Batch 与 DataChunk接口，所以能获得时间间隔、RawData类、DataChunk列表、批数据ID、时间
// 批数据处理状态、数据源、数据定位
public class BatchData
    implements Batch, DataChunk {
    TimeSlice ts;
    RawData ds;
    String batchId;
    DataSource dataSource;
    Date created;  // 批次创建时间
    Date started;  // 批次开始时间
    boolean cancelled = false;  // 批次是否被撤销
    int counter = 0;// 当前进行中的计算数

    public TimeInterval getTimeInterval() {
        return ts;
    }

    public boolean hasSingleRawData() {
        return true;
    }

    public RawData getRawData() {
        return ds;
    }

    // 返回自己本身
    public List getDataChunks() {
        ArrayList dataChunks = new ArrayList();
        dataChunks.add(this);
        return dataChunks;
    }

    public String getBatchId() {
        return batchId;
    }

    public TimeSlice getTimeSlice() {
        return ts;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public String getDataLocation() {
        return dataLocation;
    }

    /**
     * Returns 0 until started is set, otherwise the start time in epoch milliseconds.
     */
    public long getKickoffTime() {
        return (started != null) ? started.getTime() : 0;
    }

    public boolean isOutOfSequence() {
        return false;
    }

    int status;
    public static final int READY = 0;
    public static final int PROCESSING = 1;
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;
    public static final int EXPIRED = 4;
    public static final int CANCELLED = 5;
    public static final int NOTPROCESSED = 6;

    String completionStatus = null;

    public boolean isCancelled() {
        return (status == CANCELLED);
    }

    public synchronized void increment() {
        counter++;
    }

    /**
     * Going from 1 to 0, for example, calls notify, which wakes one thread waiting on this object.
     * The method is synchronized because notify requires holding the monitor.
     */
    public synchronized void decrement() {
        if (--counter <= 0) {
            notify();
        }
    }

    public int getStatus() {
        return status;
    }

    String dataLocation = null;
}
