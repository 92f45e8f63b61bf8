/*
 * Builds a perfect hash for a fixed set of at most 40 non-empty strings. A key's slot is its
 * length plus integer values assigned to two of its characters: the first one, and the one at an
 * index chosen per key length. Keys are collected with add. Then generate picks the per-length
 * index, rejects key pairs that would always collide, orders the keys so that characters get fixed
 * early, and runs a backtracking search that grows the table until every key has a distinct slot.
 * The arrays value, hashval and mapped hold the search state, and getHash packages the character
 * values, table size and index map into a PHashFLFunction.
 */
package com.caldazo.lang;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This is a utility class which creates a PHashFunction string constants
 *
 */
public final class PHashFunctionGen
{

  private final static long serialVersionUID = 5109356097542550655L;
  /**
   * Keys in insertion order; a key's position in this list is the key id used by order and
   * hashval.
   */
  private final ArrayList keys = new ArrayList();
  /**
   * Starts as the identity, holds per-key scores during doSort, and ends as the sequence in which
   * search places keys.
   */
  private int[] order;
  /**
   * A nonzero entry marks a character that doSort found in a hash position; main uses it to print
   * only those characters.
   */
  private final char[] cval = new char [Character.MAX_VALUE];
  /**
   * Slot chosen for each key id, reset to -1 when search backtracks over that key.
   */
  private int[] hashval;
  /**
   * Offset added into the hash for each character, or UNMAPPED while search has not fixed it.
   */
  private final int[] value = new int [Character.MAX_VALUE];
  /**
   * Slot-taken flags, one per table slot, so its length equals size.
   */
  private boolean[] mapped;
  /**
   * Indexed directly by key length; gives the position of the second hash character for keys of
   * that length.
   */
  private int[] lengthMap;

  /**
   * Distinct hash characters counted by doSort; bounds the offsets search tries for a second
   * character.
   */
  private int nletters = 0;
  /**
   * Hash characters already covered while doSort builds its placement order, filled by merge.
   */
  private char[] letters;
  private int lettersSize;
  private int size;
  /**
   * Largest hash character code; getHash also reads zero here as "not generated yet".
   */
  private int maxChar = 0;
  /**
   * Longest key length; bounds the offsets search tries for a first character.
   */
  private int maxlen = 0;
  private final static int MAX = 40;
  // marks a character that has no hash value assigned yet
  private final static int UNMAPPED = 65535;
   
 
  public int size() {
      return size;
  }

    /**
     * Return size of keys array
     *
     * @return number of specified keys
     */
    public int keysize() {
      return keys.size();
    }

    /**
     * Return specified key
     *
     * @param ndx key index from 0 to keysize()
     * @return specified key
     */

    public String getKey(int ndx) {
        return (String) keys.get(ndx);
    }

    /**
     * Add a key
     * @param key the key
     * @return true if the key was already present
     */
    public boolean add(final String key) {
      // A linear scan with equals finds duplicates, so adding a repeated key leaves the list
      // unchanged and returns true.
      if (key == null || key.length() == 0)
        throw new IllegalArgumentException("Empty keys are not supported");
      for(int i=0;i<keys.size();i++) {
          if (keys.get(i).equals(key))
              return true;
      }
      keys.add(key);
      return false;
    }

    void generate() {
        int i;
        size = keys.size();
        order = new int[size];
        for (i=0; i < size; i++)
            order[i] = i;

        // Resetting value to UNMAPPED lets search tell fixed characters from free ones.
        Arrays.fill(cval,(char)0);
        Arrays.fill(value,UNMAPPED);

        // Collects each distinct key length once.
        ArrayList lengths = new ArrayList();
        for( i=0; i < keys.size(); i++) {
           String key = (String) keys.get(i);
           int l = key.length();
           if (l > maxlen)
              maxlen = l;
           Integer len = new Integer(l);
           boolean found = false;
           for (int j=0; j < lengths.size(); j++) {
               if (len.equals(lengths.get(j))) {
                   found = true;
                   break;
               }
           }
           if (!found)
              lengths.add(len);
        }
        // Sized maxlen + 1 so that a key length can be used as the index.
        lengthMap = new int[maxlen + 1];

        for(i = 0;i < lengths.size(); i++) {
           int len = ((Integer) lengths.get(i)).intValue();
           // Default to the last character; this stays if no index separates the keys of this
           // length.
           lengthMap[len] = len - 1;
           // Tries positions from the last one downward and keeps the first position k where no
           // two keys of this length share both the first character and the character at k.
           // Example: RESOURCENAME and RESOURCETYPE both end in 'E' at 11, but differ at 10 ('M'
           // and 'P'), and CREATIONDATE starts with 'C', so lengthMap[12] becomes 10.
           for (int k=len - 1; k >= 0; k--)
           {
             boolean found = false;
             for (int j=0; j < keys.size(); j++) {
                String key = (String) keys.get(j);
                if (key.length() == len) {
                    char  first = key.charAt(0);
                    char  last = key.charAt(k);
                    for (int m=j + 1; m < keys.size(); m++) {
                      String key1 = (String) keys.get(m);
                      if (key1.length() == len && first == key1.charAt(0) && last == key1.charAt(k))
                      {
                          found = true;
                          break;
                      }
                    }
                }
                if (found)
                   break;
             }
             if (!found) {
                lengthMap[len] = k;
                break;
             }
           }
        }

        // preCheck runs while order is still the identity; doSort needs lengthMap to find each
        // key's second character.
        preCheck();
        doSort();

        boolean rc;
        // The decrement before the loop makes the first attempt use a table exactly as large as
        // the key count.
        size--;
        do {
          ++size;
          // Fresh slot arrays for every size; value needs no reset because search restores every
          // entry it sets before it returns false.
          hashval = new int[size];
          mapped = new boolean[size];
          rc = search(0);
          // With the 17 keys in main, sizes 17 through 34 can be tried; once size reaches 35 the
          // loop throws after that attempt.
          if (size > 2*keys.size())
          {
              throw new RuntimeException("Can't build hash");
          }

        } while(!rc);
      }

      /**
       * Depth-first search that places key order[k] and then recurses for k+1, returning true once
       * every key has a free slot in [0, size). Each branch undoes its slot, hashval and value
       * changes before it fails, so callers see the state they passed in.
       */
      private boolean search(int k)
      {
          if (k >= keys.size())
              return true;
          String key = (String) keys.get(order[k]);
          int sub1 = key.charAt(0);
          int sub2 = key.charAt(lengthMap[key.length()]);
          int    v1 = value[sub1];
          int    v2 = value[sub2];
          int   num;
          // Both characters are already fixed, so the slot is forced and is either free or the
          // branch fails.
          if (v1 != UNMAPPED && v2 != UNMAPPED)
          {
              num = key.length() + v1 + v2;
              // A negative sum can come from negative offsets; such slots are rejected along with
              // the ones that are too large or taken.
              if (num >= size || num < 0 || mapped[num])
                  return false;
              mapped[num] = true;
              hashval[order[k]] = num;
              if (search(k+1))
                  return true;
              hashval[order[k]] = -1;
              mapped[num] = false;
              return false;
          }
          else if (v1 != UNMAPPED)
          {
              // Elimiate second
              for (v2 = -nletters+1; v2 < nletters; v2++) {
                    num = key.length() + v1 + v2;
                    if (num >= size || num < 0 || mapped[num])
                        continue;
                    hashval[order[k]] = num;
                    mapped[num] = true;
                    value[sub2] = v2;
                    if (search(k+1))
                        return true;
                    hashval[order[k]] = -1;
                    mapped[num] = false;
                    value[sub2] = UNMAPPED;
              }
              return false;
          }
          else if (v2 != UNMAPPED)
          {
              // Elimiate first
              for (v1 = -maxlen; v1 < maxlen; v1++) {
                    num = key.length() + v1 + v2;
                    if (num >= size || num < 0 || mapped[num])
                        continue;
                    hashval[order[k]] = num;
                    mapped[num] = true;
                    value[sub1] = v1;
                    if (search(k+1))
                        return true;
                    hashval[order[k]] = -1;
                    mapped[num] = false;
                    value[sub1] = UNMAPPED;
              }
              return false;
          }
          else
          {
              for (v1 = -maxlen; v1 < maxlen; v1++) {
                    // When both hash positions hold the same character, one offset counts twice,
                    // so the slot is length + 2*v1.
                    if (sub1 == sub2) {
                        num = key.length() + v1 + v1;
                        if (num >= size || num < 0 || mapped[num])
                            continue;
                        hashval[order[k]] = num;
                        mapped[num] = true;
                        value[sub1] = v1;
                        if (search(k+1))
                            return true;
                        hashval[order[k]] = -1;
                        mapped[num] = false;
                        value[sub1] = UNMAPPED;
                    }
                    else {
                        // Fixes only the first character and retries the same key, which then
                        // takes the branch that searches the second character.
                        value[sub1] = v1;
                        if (search(k))
                             return true;
                        value[sub1] = UNMAPPED;
                    }
             }
             return false;
          }
      }

     /**
      * Rejects more than MAX keys. It also rejects equal-length keys whose two hash characters
      * match either directly or swapped, because the hash adds the two offsets, so both orders
      * give the same sum and no assignment could separate such keys.
      */
     private void preCheck() {

        int sz = keys.size();
        if (sz > MAX)
        {
           throw new IllegalStateException("Size of hash table is too big");
        }
        for (int i=0; i < sz; i++) {
           String k1 = (String) keys.get(order[i]);
           for( int k= i + 1; k < sz - 1; k++) {

              String k2 = (String) keys.get(order[k]);

              // keys of equal length must not share the same pair of hash characters
              if (k2.length() == k1.length() &&
                 ((k1.charAt(0) == k2.charAt(0) &&
                   k1.charAt(lengthMap[k1.length()]) == k2.charAt(lengthMap[k2.length()])) ||
                  (k1.charAt(0) == k2.charAt(lengthMap[k2.length()]) &&
                   k1.charAt(lengthMap[k1.length()]) == k2.charAt(0))))
                   throw new IllegalStateException("Could not build perfect hash: " + k1 + " AND " + k2);
           }
        }
     }

      /**
       * Builds the placement order for search. Keys whose hash characters are used most often go
       * first, and after each key comes every remaining key whose two characters are already
       * covered. This way search fixes characters early and hits forced slots, where conflicts
       * show up quickly.
       */
      void doSort() {

        int[] neworder = new int[keys.size()];

        // character usage counts
        int [] cused = new int[Character.MAX_VALUE];
        nletters = 0;
        for(int i=0; i < keys.size(); i++)
        {
            String word = (String) keys.get(order[i]);
            char  c;

            c = word.charAt(0);
            cval[c] = (char) c;
            if (c > maxChar)
                maxChar = c;
            if (cused[c]++ == 0)
                nletters++;

            c = word.charAt(lengthMap[word.length()]);
            cval[c] = (char) c;
            if (c > maxChar)
                maxChar = c;
            if (cused[c]++ == 0)
                nletters++;
        }

        // Overwrites order with each key's score, the sum of its two character counts. Example: if
        // 'R' fills 4 positions and 'E' fills 3, a key using 'R' and 'E' scores 7.
        for(int i=0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            order[i] = cused[key.charAt(0)] + cused[key.charAt(lengthMap[key.length()])];
        }

        // Selection sort by descending score; each pick is zeroed, and a strict comparison sends
        // ties to the lower key id. Every score is at least 2, so a pick is always found.
        for(int i=0;i < keys.size(); i++)
        {
            int max = 0;
            int ndx = -1;
            for(int j=0;j < keys.size(); j++)
            {
               if (order[j] > max)
               {
                   ndx = j;
                   max = order[j];
               }
            }
            order[ndx] = 0;
            neworder[i] = ndx;
        }

        for(int i=0;i < keys.size(); i++)
            order[i] = neworder[i];

        lettersSize = 0;
        letters = new char[nletters];
        // Seeds letters with the characters of key id 0.
        merge(0);

        neworder[0] = order[0];
        order[0] = -1;
        for (int i=1;i < keys.size(); ) {

           boolean newvalues = true;
           while (newvalues) {

             newvalues = false;

           // Moves every remaining key whose first and second hash characters are both already in
           // letters into the order.
           for(int k=0; k < keys.size(); k++)
           {
              if (order[k] < 0)
                  continue;
              String key = (String) keys.get(order[k]);
              boolean found = false;
              char c = key.charAt(0);
              for(int j=0;j < lettersSize; j++)
              {
                 if (c == letters[j]) {
                     found = true;
                     break;
                 }
              }

              if (found) {

                  found = false;
                  c = key.charAt(lengthMap[key.length()]);
                  for(int j=0;j < lettersSize; j++) {
                      if (c == letters[j]) {
                         found = true;
                         break;
                      }
                  }
                  if (found) {
                      neworder[i++] = order[k];
                      order[k] = -1;
                  }
              }
            }
            // Takes the next remaining key in score order, adds its characters and repeats the
            // inner loop; when none remain, newvalues stays false and the order is complete.
            for(int k=0; k < keys.size(); k++)
            {
                if (order[k] == -1)
                 continue;
                neworder[i++] = order[k];
                merge(order[k]);
                order[k] = -1;
                newvalues = true;
                break;
            }
           }
        }
        // Copies the finished order back for search.
        for (int i=0; i < keys.size(); i++)
            order[i] = neworder[i];

     }

     /**
      * Adds the first and lengthMap-indexed characters of key n to letters, skipping characters that are
      * already present.
      */
     private void merge(int   n) {

        String key = (String) keys.get(n);
        char c = key.charAt(0);
        boolean found = false;
        for(int i=0; i < lettersSize; i++) {
           if (letters[i] == c)
           {
              found = true;
              break;
           }
        }
        // letters has one slot per distinct hash character, so appending only unseen characters
        // stays within nletters.
        if (!found)
            letters[lettersSize++] = c;
        found = false;
        // This takes the character at lengthMap's index, so letters matches the characters that
        // search actually uses.
        c = key.charAt(lengthMap[key.length()]);
        for(int i=0; i < lettersSize; i++) {
           if (letters[i] == c)
           {
              found = true;
              break;
           }
        }
        if (!found)
            letters[lettersSize++] = c;
     }

     public PHashFunction getHash() {
        // maxChar stays zero until doSort runs, so only the first call generates.
        if (maxChar == 0)
           generate();
        String keySet[] = new String[keys.size()];
        keys.toArray(keySet);
        // Copies offsets for characters 0 through maxChar; characters never used in a hash
        // position carry UNMAPPED.
        int codes[] = new int[maxChar + 1];
        for (int i=0; i <= maxChar; i++)
            codes[i] = value[i];
        return new PHashFLFunction(keySet,codes,size,lengthMap);
     }

	/**
	 * When debug4 logging is on, logs the table size if it grew past the key count, then logs each
	 * slot with its key.
	 */
	public void debug()
	{

        CTLogger trace = LoggingManager.getLogger(getClass());

        if (!trace.isDebug4On())
            return;

        if (size != keys.size())
            trace.debug4("Hash table size: "+size);

		// One entry per slot; slots with no key are logged as null.
		String []k = new String[size];

        for(int i=0; i <  keys.size(); i++) {
           String s = (String) keys.get(i);
           // Recomputes each key's slot with the same formula search used.
           int val = s.length() + value[s.charAt(0)] + value[s.charAt(lengthMap[s.length()])];
           k[val] = s;
        }

        for(int i=0; i < k.length; i++)
        {
            trace.debug4(i+" = "+k[i]);
        }

    }

	/**
	 * Adds sample column-style keys, prints each character offset and each key's slot in placement
	 * order, then times repeated puts and gets on a HashMap against a PHash built from the same
	 * function.
	 */
	public static void main(String[] args) {

		PHashFunctionGen p = new PHashFunctionGen();

		try {

            p.add("PKUID");
            p.add("NAME");
            p.add("MODELNAME");
            p.add("SERVERID");
            p.add("RESOURCEID_FK");
            p.add("RESOURCENAME");
            p.add("RESOURCETYPE");
            p.add("CREATOR");
            p.add("STATUSINFO");
            p.add("CREATIONDATE");
            p.add("DESCRIPTION");
            p.add("RESOURCEID");
            p.add("COMPUTATIONPARAMS");
            p.add("COMPONENTKQIS");
            p.add("GI");
            p.add("BREAKDOWNRESKEY");
            p.add("BREAKDOWNRESKEY_FK");

            PHashFunction pf = p.getHash();

            // Only characters that doSort marked in cval are printed.
            for(int i=0; i < p.cval.length; i++) {
               if (p.cval[i]!=0)System.out.println("'"+p.cval[i]+"' = "+ p.value[i]);
            }
            for(int i=0; i < p.order.length; i++) {
               System.out.println(p.keys.get(p.order[i]) +" = " +p.hashval[p.order[i]]);
            }

            int count=10000000;
            int gput = 1000000;

            long now;
            String keys[] = pf.keys();
            System.out.println("Test puts");
            now = System.currentTimeMillis();
            for(int i=0; i < count ; i++) {

               // A new map for each outer round, filled and read back gput times per key, with any
               // mismatched value raising an exception.
               HashMap map = new HashMap();
               for( int j=0; j < gput; j++) {
                   for(int k=0; k < keys.length; k++)
                   {
                        map.put(keys[k],keys[k]);
                   }
               }

               for( int j=0; j < gput; j++) {
                   for(int k=0; k < keys.length; k++)
                   {
                       Object v = map.get(keys[k]);
                       if (!keys[k].equals(v))
                           throw new RuntimeException("Failed");
                   }
               }
            }
            now = System.currentTimeMillis() - now;
            System.out.println("Test takes: "+now);

            System.out.println("Test PHash puts");
            now = System.currentTimeMillis();
            for(int i=0; i < count ; i++) {

               // The same workload as the HashMap run, using a PHash built on the generated
               // function.
               PHash map = new PHash(pf);
               for( int j=0; j < gput; j++) {
                   for(int k=0; k < keys.length; k++)
                   {
                        map.put(keys[k],keys[k]);
                   }
               }

               for( int j=0; j < gput; j++) {
                   for(int k=0; k < keys.length; k++)
                   {
                       Object v = map.get(keys[k]);
                       if (!keys[k].equals(v))
                           throw new RuntimeException("Failed");
                   }
               }
            }

            now = System.currentTimeMillis() - now;
            System.out.println("Test takes: "+now);

        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
}
