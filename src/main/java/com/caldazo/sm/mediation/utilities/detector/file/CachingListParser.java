package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.RawData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Operates by storing the record data so that a comparison of the last directory listing can be made
 * against that previous which enables the data detector to notify the listener of only newly available
 * data. It also provides access to the total collection of useable data via getCachedData().
 */
public class CachingListParser extends GenericListParser {

  private Map cache = new HashMap();

  public synchronized Set parse(Object list) {
    String s = preParse(list);
    if (s == null)
      return Collections.EMPTY_SET;
    List dataList = new ArrayList();
    List lines = new ArrayList();
    // The cast is safe only because preParse accepted a String, but the raw list is trimmed again
    // rather than reusing s; the returned count covers every listed line, including ones the
    // filter later rejects.
    int rawSize = getListUpdates(((String) list).trim(), lines, dataList);
    // Append only what has not been added
    String line = null;
    RawData rawData = null;
    Iterator i = lines.iterator();
    while (i.hasNext()) {
      line = (String) i.next();
      rawData = filter.getRawData(line);
      if (rawData == null) {
        // A rejected line is removed from lines so that lines.size() ends up counting only newly
        // created records for the debug figures below.
        rawSize--; // Not used as it does not contain any valid data
        i.remove();
        continue;
      }
      // Holding in order through the list as we still work on the absolute # records.
      dataList.add(rawData);
      // A new line must never already be cached; a duplicate line within one listing would trip
      // this, because the first copy was put into the cache moments earlier.
      if (cache.put(line, rawData) != null) throw new IllegalStateException();
    }

    // Every listed line is either reused from the cache or newly filtered, so after rejections are
    // subtracted both counts must match; for example 5 lines, 3 cached, 1 rejected, 1 new gives 4
    // and 4.
    if (rawSize != dataList.size())
      throw new IllegalStateException(rawSize + " != " + dataList.size());
    if (rawSize != cache.size()) throw new IllegalStateException(rawSize + " != " + cache.size());

    if ((rawSize > 0) && category.isDebug2On()) {
      int newObjects = lines.size();
      // For example, rawSize 4 with 1 new line gives 3 reused records.
      int reusedObjects = rawSize - newObjects;
      category.debug2("CachingListParser: parse: new objects [" + newObjects + "], reused objects ["
          + reusedObjects + "]");
    }
    return toSet(dataList);
  }

  /**
   * Synchronized to ensure concurrent parse does not mess with the cache.
   * 
   * @return Set
   */
  public synchronized Set getCachedData() {
    // Returns every record still held, so the result is a snapshot of the most recent listing.
    return toSet(new ArrayList(cache.values()));
  }

  /**
   * Compares the new listing with the cache, so that the last listing can be
   * maintained (i.e. to stop too many of the records being re-downloaded).
   * 
   * @param newListing the new remote listing String
   * @param newLines List to be updated with the listing lines not yet in the cache
   * @param dataList List to be updated with the cached records still in the listing
   * @return int the number of lines in the new listing
   */
  protected int getListUpdates(String newListing, List newLines, List dataList) {
    List temp = ft.parse(newListing);

    // keep hold of the objects already in the cache and collect the lines
    // of new records
    if (cache.isEmpty()) {
      // With an empty cache every line is new, including empty lines, which the filter then sees.
      newLines.addAll(temp);

    } else {
      String next = null;
      Iterator i = temp.iterator();
      while (i.hasNext()) {
        next = (String) i.next();
        if (next.length() > 0) {
          // Interning makes equal lines share one String instance across successive listings, so
          // cache keys are not duplicated in memory.
          next = next.intern();
          Object cachedRecord = cache.get(next);
          if (cachedRecord == null) {
            newLines.add(next);
          } else {
            dataList.add((RawData) cachedRecord);
          }
        } else {
          // An empty line holds no record: it is dropped, so it is neither filtered nor counted.
          i.remove();
        }
      }

      // Purge the cache of objects no longer existing on the server
      Collections.sort(temp); // for the binary search
      Iterator it = cache.keySet().iterator();
      while (it.hasNext()) {
        next = (String) it.next();
        if (Collections.binarySearch(temp, next) < 0) {
          // The line is no longer listed, so drop it from the cache.
          it.remove();
        }
      }
    }
    // This counts the tokenized lines, less any empty ones dropped above when the cache held
    // records, which is what the size checks in parse compare against.
    return temp.size();
  }

}
