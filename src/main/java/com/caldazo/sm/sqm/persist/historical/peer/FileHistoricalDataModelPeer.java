package com.caldazo.sm.sqm.persist.historical.peer;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Provides access to the persistent storage of <code>HistoricalDataModel</code>s.
 */
public class FileHistoricalDataModelPeer {
  
  /**
   * Extension of a serialized HistoricalDataModel file
   */
  public static final String HMDL_POSTFIX = ".hmdl";

  /**
   * folder storing HMDL files
   */
  private final String folderPath;
   
  /**
   * Logging utility.
   */
  private CTLogger category = null;

  /**
   * Constructor.
   */
  public FileHistoricalDataModelPeer(String folderName) {
    super();
    category = LoggingManager.getLogger(getClass());
    folderPath = folderName;

    // register with ComponentManager
    ComponentManager mgr = ComponentManager.getInstance();
    mgr.register(FileHistoricalDataModelPeer.class, this);
  }

  /**
   * Returns the file path for this HMDL file
   */
  private final String getFilePath(IndicatorClass indicatorClass) {
    // folderPath must end with a file separator, as the decoder's main builds it; for "/data/m/"
    // and class "cpu" the result is "/data/m/cpu.hmdl".
    StringBuilder buffer = new StringBuilder();
    buffer.append(folderPath);
    buffer.append(indicatorClass.getName());
    buffer.append(HMDL_POSTFIX);
    return buffer.toString();
  }

  /**
   * Saves a <code>HistoricalDataModel</code>in permanent storage.
   * @param historicalDataModel <code>HistoricalDataModel</code> to be saved.
   */
  public final boolean save(GenericHistoricalDataModel historicalDataModel) {
    if (historicalDataModel == null) throw new IllegalArgumentException(category.error(13));
    ObjectOutputStream objectStream = null;
    FileOutputStream fileStream = null;
    BufferedOutputStream bufferedStream= null;
    //generate file format temp file
    String filename = getFilePath(historicalDataModel.getIndicatorClass()); 
    // Writing to a ".tmp" file first keeps the previous ".hmdl" intact if serialization fails
    // partway.
    String tempFileName = filename + ".tmp";
    try {
      fileStream = new FileOutputStream(tempFileName);
      bufferedStream = new BufferedOutputStream(fileStream);
      objectStream = new ObjectOutputStream(bufferedStream);
      //write the class name
      objectStream.writeUTF(historicalDataModel.getClass().getName());
     
      //write the class version
      objectStream.writeUTF(historicalDataModel.getVersion());
      //write out the object
      historicalDataModel.writeExternal(objectStream);
      objectStream.flush();
    } catch (IOException exception) {
      category.error(exception);
      return false;
    } finally {
      // Closing the object stream closes the wrapped streams too; the extra closes cover a failure
      // before the object stream existed.
      close(objectStream);
      close(bufferedStream);
      close(fileStream);
    }

    //normal file behaviour
    deleteFile(filename);
    // save() reports false if the temp file could not replace the old one.
    if (!renameFile(tempFileName,filename)) {
      return false;
    }
    
    if (category.isDebug2On()){
      category.debug2("Saved hmdl file "+ filename);
    }
    return true;
  }

  /**
   * Returns the <code>GenericHistoricalDataModel</code> stored for the specified indicator class.
   * @param indicatorClass the indicator class whose model is loaded.
   * @return a <code>GenericHistoricalDataModel</code>, or <code>null</code> if no file exists.
   * @throws IllegalStateException if the file cannot be read or the model cannot be created.
   */
  public final GenericHistoricalDataModel load(IndicatorClass indicatorClass) {
    String fullPath = getFilePath(indicatorClass); 
    File file = new File(fullPath); 
    ObjectInputStream objectStream = null;
    BufferedInputStream bufferedStream = null;
    FileInputStream fileStream = null;
    GenericHistoricalDataModel model = null;
    try {
      // A missing file is reported through FileNotFoundException and turned into a null result,
      // not an error.
      fileStream = new FileInputStream(file);
      bufferedStream = new BufferedInputStream(fileStream);
      objectStream = new ObjectInputStream(bufferedStream);

      //Read the name and version of the historical model class
      String historicalModelClassName = objectStream.readUTF();
      String historicalModelClassNameVersion = objectStream.readUTF();
      
      if (category.isDebug1On()) {
        category.debug2("Trying to create historical model for class <" + historicalModelClassName + ">, version is <" + historicalModelClassNameVersion + ">");
      }
      if (historicalModelClassName != null && historicalModelClassName.length() > 0) {
        try {
          // The stored class needs an accessible no-argument constructor; a class that is not a
          // GenericHistoricalDataModel leaves model null and triggers the exception below.
          Object tmpModel = Class.forName(historicalModelClassName).newInstance();
          if (tmpModel instanceof GenericHistoricalDataModel) {
            model = (GenericHistoricalDataModel) tmpModel;
          }
          
        } catch (IllegalAccessException ex) {
          category.error(ex);
  
        } catch (InstantiationException ex) {
          category.error(ex);
        } 

      }
      
      if (model == null) {
        throw new IllegalStateException("Unable to load HMDL data for model "
            + indicatorClass.getName());
      }

      // Reads the rest of the stream positioned just after the two header strings written by
      // save().
      model.readExternal(objectStream);
      
    } catch (FileNotFoundException ex) {
      if (category.isDebug1On()){
        category.debug1("No HMDL file found: " + fullPath);
      }
      return null;

    } catch (IOException exception) {
      category.error(exception);
      throw new IllegalStateException(exception.getMessage());

    } catch (ClassNotFoundException exception) {
      throw new IllegalStateException(exception.getMessage());
    } finally {
      close(objectStream);
      close(bufferedStream);
      close(fileStream);
    }
    if (category.isDebug2On()){
      category.debug2("Loaded hmdl file "+ fullPath);
    }
    return model;
  }
  
  
  
  private final void deleteFile(String fullFilePath) {
    File file = new File(fullFilePath);
    // if the file already exists, delete it
    if (file.exists()) file.delete();    
  }

  private final boolean renameFile(String originalFileName, String newFileName) {
    File originalFile = new File(originalFileName);
    File newFile = new File(newFileName);
    // if the file already exists, rename it
    return originalFile.exists() && originalFile.renameTo(newFile);
  }
  
  private final void close(InputStream stream) {
    if (stream == null) return;
    try { stream.close(); } catch (Exception exception) { }
    // Nulling the parameter has no effect on the caller's variable.
    stream = null;
  }

  private final void close(OutputStream stream) {
    if (stream == null) return;
    try { stream.close(); } catch (Exception exception) { }
    stream = null;
  }

}
