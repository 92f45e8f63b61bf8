/*
 * Command-line tool that loads a file-cached historical data model for one indicator class and
 * prints its time-stamped values to standard output. main builds the cache folder from the
 * "historicaldata" adapter configuration plus the first argument, and builds a KPIClassImpl named
 * by the second argument. It hands both to the decoder, whose load delegates to
 * FileHistoricalDataModelPeer. Depending on the argument count, it then prints every resource
 * through decodeAll, one resource's full series, or a series selected by end date, count and step;
 * printIterator does the printing in each case.
 */
package com.caldazo.sm.sqm.persist.historical.peer.util;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.sm.shared.interfaces.indicator.HistoricalDataIterator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.model.KPIClassImpl;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalData;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.peer.FileHistoricalDataModelPeer;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalDataValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public final class FileHistoricalDataDecoder {
  
  //
  // Attributes
  //
  private final FileHistoricalDataModelPeer fileModelPeer;
  private final IndicatorClass indicatorClass;
  
  //
  // Construction
  //
  public FileHistoricalDataDecoder(String folderPath, final IndicatorClass indicatorClass) {
    fileModelPeer = new FileHistoricalDataModelPeer(folderPath);
    System.out.println("Trying to load cache file in "+folderPath +" for " +indicatorClass.getName()); 
    this.indicatorClass = indicatorClass;
  }
  
  //
  // Methods
  //
  
  /**
   * Load model of specified <code>indicatorClass</code> from file.
   * @return GenericHistoricalDataModel - returns the loaded model, or null if it cannot be loaded
   */
  protected GenericHistoricalDataModel load() {
    GenericHistoricalDataModel modelData = fileModelPeer.load(this.indicatorClass);
    return modelData;
  } // load
  
  /**
   * Decode all HistoricalData from model and print them.
   * 
   * @param model model whose historical data is printed
   */
  void decodeAll(GenericHistoricalDataModel model) {

    // This is a raw iterator and each key is cast to String, so the model must yield String
    // resource keys.
    Iterator keysIter = model.getHistoricalDataKeys();
    
    while (keysIter.hasNext()) {
      
      String resourceKey = (String) keysIter.next();
      GenericHistoricalData historicalData = model.getHistoricalData(resourceKey);
      
      HistoricalDataIterator it = historicalData.getIterator();
      
      System.out.println("\n\tResource: " +resourceKey);

      printIterator(it);

    } // while
    
    
  }

  /**
   * Print content of HistoricalData in a suitable way.
   * @param it HistoricalDataIterator
   */
  void printIterator(HistoricalDataIterator it) {

    // The do-while prints the current entry before any end check, so the iterator passed in must
    // be non-null and already on an entry; the loop stops when getNext returns null.
    do {

      Date date = new Date(it.getTime());
      HistoricalDataValue value = it.getValue();
      System.out.println(date +"\t" +value.toString());
      
    } while ( (it = it.getNext()) != null );
    
  }
  
  public static void main(String[] args) {
    
    
    // Fewer than two arguments exits with -1; the first two arguments are always the cache
    // subfolder and the indicator class name.
    if (args.length < 2) {
      System.out.println("HMDL file decoder: invalid number of arguments.");
      System.exit(-1);
    }
    
    // Switch the model into decoding mode
    GenericHistoricalDataModel.initialiseDecodingMode();

    
    // The path becomes the configured root, a separator, args[0] and a trailing separator; for
    // example, root /data/hist with args[0] cache1 gives /data/hist/cache1/.
    String path = null;
    try {
      
      // get root path to cache files from historicaldata Configuration
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration service = (URLPropertiesConfiguration) manager.lookup("adapter", "historicaldata");
      path = service.getProperty("com.caldazo.adapter.historical.path");
      String sep = System.getProperty("file.separator");
      path += sep;
      
      // set the complete path
      path += args[0];
      path += sep;
      
    } catch (ConfigurationException exception) {
      throw new IllegalStateException( exception.getMessage());
    } catch (Exception exception) {
      throw new IllegalStateException( exception.getMessage());
    } // catch
    
    
    KPIClassImpl indicatorClass;
    indicatorClass = new KPIClassImpl();
    indicatorClass.setName(args[1]);

    
    FileHistoricalDataDecoder decoder = new FileHistoricalDataDecoder(path, indicatorClass);
    
    // start timer
    long start = System.currentTimeMillis();
    
    
    System.out.println("Starting cache loading for " +args[1] +" at " +new Date(start));

    
    GenericHistoricalDataModel dataModel = decoder.load();

    // In case model file does not exist or cannot be loaded.
    if (dataModel == null) {

      System.out.println(args[1] +" Model historical data cannot be loaded. Check model name and configuration path.");
      System.exit(1);

    } // if
    
    long endGeneration = System.currentTimeMillis();
    System.out.println("Finished cache loading at " +new Date(endGeneration));

    long elapsedTimeInterval = endGeneration - start;
    
    System.out.println("Cache loading took " +(elapsedTimeInterval) +"ms to be done.");
    
    
    System.out.println(args[1] +" Model historical data is successfully loaded."); 
    
    
    
    // Each case ends with System.exit, which does not return, so no case falls through; 4 or 5
    // arguments reach default. Exit code 1 marks bad date or number input, while 0 is used even
    // when a key or iterator is missing.
    switch (args.length) {
      case 2:
        decoder.decodeAll(dataModel);
        System.exit(0);
      case 3:
        GenericHistoricalData historicalData = dataModel.getHistoricalData(args[2]);
        if (historicalData == null) {
          System.out.println("No historical data found for key " +args[2]);
          System.exit(0);
        }
        HistoricalDataIterator iterator = historicalData.getIterator();
        if (iterator == null) {
          System.out.println("No historical iterator returned.");
          System.exit(0);
        }
        decoder.printIterator(iterator);
        System.exit(0);
      // With six arguments, args[2] is the resource key, args[3] the end time as dd.MM.yyyy
      // HH:mm:ss, and args[4] and args[5] the count and step passed to getIterator(count, time,
      // step).
      case 6:
        historicalData = dataModel.getHistoricalData(args[2]);
        if (historicalData == null) {
          System.out.println("No historical data found for key " +args[2]);
          System.exit(0);
        }
        Date until = null;
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try {
          until = format.parse(args[3]);
        } catch (Exception ex) {
          System.out.println("Invalid date - should be dd.MM.yyyy HH:mm:ss");
          System.exit(1);
        }
        // These initial values of 1 only satisfy Java's definite-assignment rule, since the
        // compiler does not know that System.exit never returns; a parse failure exits before they
        // are used.
        int count = 1;
        int step = 1;
        try {
          count = Integer.parseInt(args[4]);
          step = Integer.parseInt(args[5]);
        } catch (Exception ex) {
          System.out.println("Invalid count/step arguments");
          System.exit(1);
        }
        iterator = historicalData.getIterator(count, until.getTime(), step);
        if (iterator == null) {
          System.out.println("No historical iterator returned.");
          System.exit(0);
        }
        decoder.printIterator(iterator);
        System.exit(0);
      default:
        System.out.println("Invalid number of arguments for cache query.");
        System.exit(0);
    }
  }
  
}
