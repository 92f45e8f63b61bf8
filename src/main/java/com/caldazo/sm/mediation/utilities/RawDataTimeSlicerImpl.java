/*
 * Splits each incoming raw data into per-window CSV files and passes each file on as new raw data.
 * newData points the parser at an inner pipe that buckets copies of the rows by window start,
 * parses the whole input, then writes one file per window in ascending start order. A parser and a
 * date constructor must be set before data arrives. Start, stop and the resume time go to the
 * input generator.
 */
package com.caldazo.sm.mediation.utilities;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.parser.ParsingException;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataGenerator;
import com.caldazo.sm.mediation.spi.raw.RawDataTimeSlicer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cuts each raw data into one CSV file per collection window: the parser gives the rows, the date
 * constructor the time of each row, and the rows of one window go to a file of the collector's
 * download directory whose local time interval is that window.
 */
public class RawDataTimeSlicerImpl extends AbstractRawDataGenerator implements RawDataTimeSlicer {

	private static final CTLogger trace = LoggingManager.getLogger(RawDataTimeSlicerImpl.class);

	private final long windowSize;
	private final File downloadDir;
	private Parser parser;
	private DateConstructor dateConstructor;

	public RawDataTimeSlicerImpl(MediationComponents components) {
		this(components, null);
	}

	public RawDataTimeSlicerImpl(MediationComponents components, Parser parser) {
		this.parser = parser;
		// Window length in milliseconds, as compared with Date.getTime; it must be non-zero
		// because process divides by it.
		this.windowSize = components.getConfigurationItems().getDataSourceTypeConfiguration().getWindowSize();
		this.downloadDir = new File(components.getConfigurationItems().getCollectorConfigurationItems()
				.getCollectorConfig().getDownload());
		// Created up front so the per-window files written in newData have a directory.
		downloadDir.mkdirs();
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public void setDateConstructor(DateConstructor dateConstructor) {
		this.dateConstructor = dateConstructor;
	}

	public void setInputRawDataGenerator(RawDataGenerator rawDataGenerator) {
		setGenerator(rawDataGenerator);
		rawDataGenerator.setListener(this);
	}

	public String getId() {
		return null;
	}

	public void newData(final RawData data) {
		// window start -> rows
		final Map slices = new TreeMap();
		// The output is replaced on each call, so one parser can't serve two newData calls at
		// once; all rows stay in memory until parsing ends.
		parser.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				Date date = dateConstructor.getDate(row);
				if (date == null) {
					return;
				}
				// Floors the time to its window: with windowSize 900000 (15 min), a time of
				// 1000000 gives start 900000.
				Long start = new Long(date.getTime() - date.getTime() % windowSize);
				List rows = (List) slices.get(start);
				if (rows == null) {
					rows = new ArrayList();
					slices.put(start, rows);
				}
				// Stores a copy, so a row array the parser reuses or changes later can't alter the
				// kept rows.
				rows.add(row.clone());
			}

			public void close() {
			}
		});
		try {
			parser.parse(data);
		} catch (ParsingException e) {
			// On a parse failure nothing is written or passed on, even for windows already filled.
			trace.warn("Can't slice " + data.getId() + ": " + e.getMessage());
			return;
		} finally {
			// The input is cleaned up whether parsing succeeds or fails, and always before any
			// file is written.
			data.cleanup();
		}
		Iterator it = slices.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry slice = (Map.Entry) it.next();
			long start = ((Long) slice.getKey()).longValue();
			// The name is the input id plus the window start, e.g. a.csv.900000. A window that
			// fails to write is skipped, and the rest still go out.
			File file = new File(downloadDir, data.getId() + "." + start);
			try {
				write(file, (List) slice.getValue());
			} catch (IOException e) {
				trace.warn("Can't write " + file + ": " + e.getMessage());
				continue;
			}
			// Keeps the input's times and subsets, then replaces the id and sets the interval from
			// start to start + windowSize.
			LocalFileData out = new LocalFileData(data, file);
			out.setId(file.getName());
			out.setLocalTimeInterval(new TimeIntervalDetails(start, start + windowSize));
			listener.newData(out);
		}
	}

	/**
	 * Fields are joined by commas with no quoting or escaping, and null is written as empty text.
	 */
	private static void write(File file, List rows) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < row.length; j++) {
					if (j > 0) {
						line.append(',');
					}
					line.append(row[j] == null ? "" : row[j].toString());
				}
				out.println(line);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Passes the end of input straight on, since every file for each data was already handed on
	 * within newData.
	 */
	public void noMoreData() {
		listener.noMoreData();
	}
}
