/*
 * Maps number filter expressions onto resource groups by storing them in a ten-way digit tree, so
 * a phone number can later be matched digit by digit. addResource and removeResource both go
 * through updateTree, which parses the expression and hands each affected node to a ResourceOp.
 * SetResource creates missing nodes and attaches entries, while ClearResource only follows
 * existing nodes, detaches entries and prunes empty branches. Ranges are split by Range.update
 * into whole decimal blocks stored as prefixes, plus single numbers at the edges. match walks the
 * tree along the digits of a number and collects the groups whose length rule fits.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Maps number filter expressions onto resource groups using a digit tree.
 */
final class ServiceResourceFilter {

  /**
   * Maximum digits handled per number; matched numbers must have fewer than LENGTH digits.
   */
  static final int LENGTH = 24;

  /**
   * Lets updateTree and Range.update run one traversal for both adding and removing. doTree
   * returns the node for the digits key[start, end), or null when it is absent. processResource
   * applies the change to that node.
   */
  interface ResourceOp {
    void processResource(PhoneTree t, ResourceData res);

    PhoneTree doTree(PhoneTree t, String key, int start, int end) throws
        AdapterException;
  }

  /**
   * A resource attached to a tree node, with the number of digits that must
   * follow the node (only checked when exact).
   */
  class ResourceData {
    final Resource group;
    final Resource resource;
    boolean exact;
    int len;
    ResourceData(Resource g, Resource r, boolean e, int l) {
      group = g;
      resource = r;
      exact = e;
      len = l;
    }
    /**
     * Copy used by updateTree and Range so exact and len can be set per node without altering the
     * caller's entry.
     */
    ResourceData(ResourceData rd) {
      group = rd.group;
      resource = rd.resource;
      exact = rd.exact;
      len = rd.len;
    }

    /**
     * Equal when resource, exact and len agree and, if the other entry has a group, the groups
     * agree too. setResource uses this to skip duplicates and clearResource to find the entry to
     * remove.
     */
    public final boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (! (obj instanceof ResourceData)) {
        return false;
      }

      ResourceData rd = (ResourceData) obj;

      if ( (rd.group != null) && ! (group.equals(rd.group))) {
        return false;
      }

      return (resource.equals(rd.resource) && exact == rd.exact && len == rd.len);
    }

    public final int hashCode() {
      return group != null ? group.hashCode() : 11;
    }
  }

  /**
   * Node of the digit tree; each child stands for one decimal digit.
   */
  class PhoneTree {
    /**
     * down holds one child per digit 0 to 9, null when absent; up is the parent, null only for the
     * root.
     */
    public PhoneTree[] down;
    public PhoneTree up;
    /**
     * Digit this node stands for in its parent's down array; the root uses -1, which stops the
     * pruning loop in clearResource.
     */
    int ndx;
    /**
     * Entries attached at this node, created lazily by setResource; null and empty both mean none.
     */
    LinkedList resources;

    public PhoneTree(PhoneTree up, int ndx) {
      this.down = new PhoneTree[10];
      this.up = up;
      this.ndx = ndx;
      resources = null;
    }

    /**
     * Deep-copies the subtree below tree, giving each new child this node as parent. The lists are
     * copied with LinkedList.clone, which is shallow, so the ResourceData objects are shared with
     * the source.
     */
    final void clone(PhoneTree tree) {
      if (tree.resources != null) {
        resources = (LinkedList) tree.resources.clone();
      }
      for (int i = 0; i < 10; i++) {
        if (tree.down[i] != null) {
          down[i] = new PhoneTree(this, i);
          down[i].clone(tree.down[i]);
        }
      }
    }

    /**
     * Walks along the digits filter[start, end), creating missing children, and returns the last
     * node; an empty span returns this node. A non-digit throws, and nodes created before it stay
     * in the tree.
     */
    final PhoneTree add(String filter, int start, int end) throws
        AdapterException {
      PhoneTree last = this;
      for (int i = start; i < end; i++) {
        int ndx = Character.digit(filter.charAt(i), 10);
        if (ndx < 0) {
          throw new AdapterException("Invalid filter expression: " + filter);
        }
        if (last.down[ndx] == null) {
          last.down[ndx] = new PhoneTree(last, ndx);
        }
        last = last.down[ndx];
      }
      return last;
    }

     /**
      * Same walk as add but read-only: it returns null at the first digit without a child, so
      * ClearResource never creates nodes.
      */
     final PhoneTree find(String filter, int start, int end) throws
         AdapterException {
       PhoneTree last = this;
       for (int i = start; i < end; i++) {
         int ndx = Character.digit(filter.charAt(i), 10);
         if (ndx < 0) {
           throw new AdapterException("Invalid filter expression: " + filter);
         }
         if (last.down[ndx] == null) {
           return null;
         }
         last = last.down[ndx];
       }
       return last;
     }

    /**
     * Appends res unless an equal entry is already present, so adding the same mapping twice keeps
     * one entry.
     */
    final void setResource(ResourceData res) {
      if (resources == null) {
        resources = new LinkedList();
        resources.add(res);
        return;
      }
      ListIterator i = resources.listIterator();
      while (i.hasNext()) {
        ResourceData current = (ResourceData) i.next();
        if (res.equals(current)) {
          return;
        }
      }
      resources.add(res);
    }

    /**
     * Removes at most the first equal entry, then climbs toward the root detaching each node left
     * with no entries and no children. It stops at the first node still in use and never detaches
     * the root.
     */
    final void clearResource(ResourceData res) {
      if (resources == null) {
        return;
      }

      ListIterator i = resources.listIterator();
      while (i.hasNext()) {
        ResourceData current = (ResourceData) i.next();
        if (res.equals(current)) {
          i.remove();
          break;
        }
      }
      // prune nodes that no longer carry resources or children
      PhoneTree t = this;
      while (t.ndx >= 0) {
        if (t.resources != null && t.resources.size() > 0) {
          return;
        }
        for (int j = 0; j < 10; j++) {
          if (t.down[j] != null) {
            return;
          }
        }
        t.up.down[t.ndx] = null;
        t = t.up;
      }
    }

    /**
     * Logs this subtree at debug4, indented by level spaces. Each node shows its digit, then
     * entries as group:resource with ' :' for exact or '*:' for prefix entries and len. Children
     * follow in parentheses separated by '#', two spaces deeper.
     */
    final void print(int level, CTLogger logger) {
      StringBuffer l = new StringBuffer(level);
      for (int i = 0; i < level; i++) {
        l.append(' ');
      }
      if (resources == null) {
        logger.debug4(l + (new Integer(ndx)).toString() + ": []");
      }
      else {
        logger.debug4(l + (new Integer(ndx)).toString() + ": [");
        ListIterator i = resources.listIterator();
        while (i.hasNext()) {
          ResourceData res = (ResourceData) i.next();
          String group = res.group.getName();
          String resource = res.resource.getName();
          logger.debug4(l + "     " + group + ":" + resource + " >" +
                        (res.exact ? " :" : "*:") + (new Integer(res.len)).toString());
        }
        logger.debug4(l + "    ]");
      }
      boolean f = true;
      for (int i = 0; i < 10; i++) {
        if (down[i] == null) {
          continue;
        }
        logger.debug4(l + (f ? " (" : " #"));
        f = false;
        down[i].print(level + 2, logger);
      }
      if (! f) {
        logger.debug4(l + " )");
      }
    }
  }

  final class SetResource
      implements ResourceOp {
    public void processResource(PhoneTree t, ResourceData res) {
      t.setResource(res);
    }

    public PhoneTree doTree(PhoneTree t, String key, int start, int end) throws
        AdapterException {
      return t.add(key, start, end);
    }
  }

  /**
   * Used by removeResource; a path that was never built yields null, which updateTree reports and
   * Range.update skips.
   */
  final class ClearResource
      implements ResourceOp {
    public void processResource(PhoneTree t, ResourceData res) {
      t.clearResource(res);
    }

    public PhoneTree doTree(PhoneTree t, String key, int start, int end) throws
        AdapterException {
      return t.find(key, start, end);
    }
  }

  /**
   * Inclusive range from..till of resourceData.len digits to write with op; from and till stay
   * mutable so border copies can be narrowed.
   */
  final class Range {
    Range(ResourceData resourceData, String filterExpression, long from,
          long till, ResourceOp op) {
      this.filterExpression = filterExpression;
      this.from = from;
      this.till = till;
      this.op = op;
      this.resourceData = resourceData;
    }

    /**
     * Left-pads with zeros to restore leading zeros lost by Long.parseLong: digits(7, 3) gives
     * 007. A longer value, or a width of zero or less, is returned unpadded.
     */
    private String digits(long value, int width) {
      StringBuffer s = new StringBuffer(Long.toString(value));
      while (s.length() < width) {
        s.insert(0, '0');
      }
      return s.toString();
    }

    Range(Range r) {
      filterExpression = r.filterExpression;
      from = r.from;
      till = r.till;
      resourceData = r.resourceData;
      op = r.op;
    }

    final String filterExpression;
    long from;
    long till;
    final ResourceData resourceData;
    final ResourceOp op;

    /**
     * Applies the operation to the range, covering whole blocks of the given
     * size by their prefix and handling the borders with smaller blocks.
     */
    void update(PhoneTree tree, long round, int roundLen) throws
        AdapterException {
      long roundFrom;
      long roundTill;
      // round always equals 10 to the power roundLen, so a block of round numbers shares all but
      // its last roundLen digits. Sizes are tried from largest to smallest, and the first size
      // that fits a whole block is used.
      while (round >= 10) {
        // from rounded up and till rounded down to multiples of round; whole blocks start in
        // [roundFrom, roundTill). For 100:199 with round 10 this gives 100 and 190.
        roundFrom = (from + round - 1) / round * round;
        roundTill = till / round * round;
        if (roundFrom < roundTill) {
          Range border = new Range(this);
          border.till = roundFrom - 1;
          // A left border of a single number (from == till) is also handed to the smaller pass.
          if (border.from <= border.till) {
            border.update(tree, round / 10, roundLen - 1);
          }
          // The right border starts at roundTill, so for 100:199 the numbers 190 to 199 go to the
          // pass with round 1 and are stored one by one.
          border.from = roundTill;
          border.till = till;
          if (border.from <= border.till) {
            border.update(tree, round / 10, roundLen - 1);
          }
          // Block bounds become prefixes: 100 and 190 give 10 and 19, so prefixes 10 to 18 are
          // written.
          roundFrom = roundFrom / round;
          roundTill = roundTill / round;
          ResourceData rd = new ResourceData(resourceData);
          // In an exact range a block entry needs exactly roundLen more digits after its prefix,
          // here 1. Otherwise it gets len 0, non-exact, accepting any continuation.
          rd.len = resourceData.exact ? roundLen : 0;
          while (roundFrom < roundTill) {
            try {
              // Prefix width is the total length minus the digits the block covers, 3 - 1 = 2
              // here, so prefix 5 would be written as 05.
              String key = digits(roundFrom, resourceData.len - roundLen);
              PhoneTree newTree = op.doTree(tree, key, 0, key.length());
              if (newTree != null) {
                op.processResource(newTree, rd);
              }
              ++roundFrom;
            }
            catch (Exception e) {
              throw new AdapterException("Invalid filter expression: " +
                                         filterExpression);
            }
          }
          return; // Done
        }
        round = round / 10;
        roundLen--;
      }
      // Reached when no block size down to 10 fits. Each number is written as a full-length key
      // with len 0, so an exact entry matches only a number that ends at that node.
      ResourceData rd = new ResourceData(resourceData);
      rd.len = 0;
      while (from <= till) {
        String key = digits(from, resourceData.len);
        PhoneTree newTree = op.doTree(tree, key, 0, key.length());
        if (newTree != null) {
          op.processResource(newTree, rd);
        }
        ++from;
      }
    }
  }

  /**
   * Created on the first addResource with ndx -1; while null, match returns null and
   * removeResource throws.
   */
  PhoneTree root;

  public ServiceResourceFilter() {
    root = null;
  }

  /**
   * Copies the node structure and lists, so later adds and removes on either filter leave the
   * other's tree unchanged.
   */
  public ServiceResourceFilter(ServiceResourceFilter filter) {
    if (filter.root == null) {
      root = null;
    }
    else {
      root = new PhoneTree(null, -1);
      root.clone(filter.root);
    }
  }

  public final void addResource(String msisdnFilter, Resource resource,
                                Resource group) throws
      AdapterException {
    if (root == null) {
      root = new PhoneTree(null, -1);
    }
    ResourceOp op = new SetResource();
    updateTree(msisdnFilter, op, resource, group);
  }

  public final void removeResource(String msisdnFilter, Resource resource,
                                   Resource group) throws
      AdapterException {
    if (root == null) {
      throw new AdapterException("ResourceFilter is empty: cant remove: " +
                                 msisdnFilter);
    }
    ResourceOp op = new ClearResource();
    updateTree(msisdnFilter, op, resource, group);
  }

  /**
   * Parses a filter expression of the form "CC-NC-number", "CC-NC-prefix*"
   * or "CC-NC-from:till" (ends optionally followed by '*') and applies the
   * operation to the matching tree nodes.
   * @param msisdnFilter the filter expression.
   * @param op the operation to apply to the nodes.
   * @param resource the resource to be mapped.
   * @param group the group the resource belongs to.
   */
  final void updateTree(String msisdnFilter, ResourceOp op, Resource resource,
                        Resource group) throws AdapterException {
    // Starts exact with len 0, so a plain number such as 31-6-123 matches only a number ending at
    // its node.
    ResourceData resourceData = new ResourceData(group, resource, true, 0);
    PhoneTree tree;
    int cci = msisdnFilter.indexOf('-');
    if (cci < 0) {
      throw new AdapterException("Filter " + msisdnFilter +
                                 " : Invalid country code");
    }
    // Network code digits continue from the country code node without a separator, so 31-6-123 and
    // 316-1-23 reach the same node.
    tree = op.doTree(root, msisdnFilter, 0, cci);
    if (tree == null) {
      throw new AdapterException("Filter expression CC not found: " +
                                 msisdnFilter);
    }
    int nci = msisdnFilter.indexOf('-', cci + 1);
    if (nci < 0) {
      throw new AdapterException("Filter " + msisdnFilter +
                                 " : invalid network code");
    }
    tree = op.doTree(tree, msisdnFilter, cci + 1, nci);
    if (tree == null) {
      throw new AdapterException("Filter expression NC not found: " +
                                 msisdnFilter);
    }
    int mi = msisdnFilter.indexOf(':', nci + 1);
    if (mi < 0) {
      int end = msisdnFilter.length();
      // A trailing '*' drops the length rule: 31-6-12* matches 316120 as well as 31612345.
      if (msisdnFilter.charAt(end - 1) == '*') {
        resourceData.exact = false;
        --end;
      }
      tree = op.doTree(tree, msisdnFilter, nci + 1, end);
      if (tree == null) {
        throw new AdapterException("Filter expression data not found: " +
                                   msisdnFilter);
      }
      op.processResource(tree, resourceData);
      return;
    }
    try {
      int from0 = nci + 1;
      int from1 = mi;
      boolean flag = false;
      // A '*' before ':' marks from as a prefix; it is cut before parsing, so flen counts only
      // digits.
      if (msisdnFilter.charAt(from1 - 1) == '*') {
        flag = true;
        --from1;
      }
      long from = Long.parseLong(msisdnFilter.substring(from0, from1));
      int flen = from1 - from0;

      int till0 = mi + 1;
      int till1 = msisdnFilter.length();
      boolean flag2 = false;
      if (msisdnFilter.charAt(till1 - 1) == '*') {
        flag2 = true;
        --till1;
      }
      long till = Long.parseLong(msisdnFilter.substring(till0, till1));
      int tlen = till1 - till0;

      // A starred end is attached at its prefix node as non-exact, so every number starting with
      // that prefix matches at any length.
      ResourceData rd = new ResourceData(resourceData);
      rd.exact = false;
      rd.len = 0;
      if (flag) {
        PhoneTree t = op.doTree(tree, msisdnFilter, from0, from1);
        if (t == null) {
          throw new AdapterException("Filter expression not found: " +
                                     msisdnFilter);
        }
        op.processResource(t, rd);
        // Pads a starred lower end with zeros to the upper end's length: for 1*:1999, from becomes
        // 1000 with flen 4.
        while (flen < tlen) {
          ++flen;
          from *= 10;
        }
      }
      if (flag2) {
        PhoneTree t = op.doTree(tree, msisdnFilter, till0, till1);
        if (t == null) {
          throw new AdapterException("Filter expression not found: " +
                                     msisdnFilter);
        }
        op.processResource(t, rd);
        // Pads a starred upper end with nines: for 1000:2*, till becomes 2999.
        while (tlen < flen) {
          ++tlen;
          till = till * 10 + 9;
        }
      }
      // After padding both ends need equal digit counts and from below till; 5*:1234 fails because
      // from becomes 5000.
      if (flen != tlen || from >= till) {
        throw new AdapterException("Invalid filter range: " + msisdnFilter);
      }
      resourceData.len = flen;
      // Range entries stay exact unless both ends are starred.
      resourceData.exact = ! (flag & flag2);

      Range range = new Range(resourceData, msisdnFilter, from, till, op);
      // Starting at 10^9 with roundLen 9 means no block covers more than nine trailing digits.
      range.update(tree, 1000000000, 9);
    }
    catch (NumberFormatException e) {
      throw new AdapterException("Filter " + msisdnFilter + " : parse error");
    }
  }

  /**
   * Non-digit characters are skipped, so +31 6-123 is read as 316123.
   */
  public final List match(String msisdn, ResourceType resourceType) throws
      AdapterException {
    if (root == null)
      return null;
    ArrayList resourceTypes = new ArrayList();
    int[] number = new int[LENGTH];
    int n = 0;
    for (int i = 0; i < msisdn.length(); i++) {
      char ch = msisdn.charAt(i);
      switch (ch) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          number[n++] = Character.digit(ch, 10);
          // Throws once the digit count reaches LENGTH, before the array could overflow.
          if (n >= number.length) {
            throw new AdapterException("Resource string is too long: " + msisdn);
          }
          break;
        default:
          break;
      }
    }

    PhoneTree t = root;
    for (int i = 0; i < n; i++) {
      t = t.down[number[i]];
      if (t == null) {
        break;
      }
      if (t.resources != null) {
        // Digits still after this node; for 316123 it is 0 at the node of the last digit.
        int len = n - i - 1;
        ListIterator r = t.resources.listIterator();
        while (r.hasNext()) {
          ResourceData rd = (ResourceData) r.next();
          // Skips exact entries whose len differs from the remaining count; non-exact entries
          // always pass.
          if (! (! rd.exact || (len == rd.len))) {
            continue;
          }
          if (resourceType != null) {
            if (! (rd.resource.getResourceType().equals(resourceType))) {
              continue;
            }
          }
          resourceTypes.add(rd.group);
        }
      }
    }
    // Groups come from shortest to longest prefix and nothing removes repeats, so a group can
    // appear more than once; an empty list means no match.
    return resourceTypes;
  }

  /**
   * A null logger is replaced by one for this class, and nothing is logged unless debug4 is on.
   */
  public final void print(CTLogger logger) {

    if (logger == null)
      logger = LoggingManager.getLogger(getClass());

    if (! logger.isDebug4On())
      return;

    if (root == null) {
      logger.debug4("Empty tree");
      return;
    }
    logger.debug4("(");
    root.print(0, logger);
    logger.debug4(")");
  }
}
