package com.caldazo.sm.rm.cache.spi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.Arrays;

/**
 * this class is used to generate resource type mappings for loader and querying.
 * 
 */
public class CachedResourceTypeUtil {
   private static final CTLogger trace = LoggingManager.getLogger(CachedResourceTypeUtil.class);
   private int[] sourceIndex;
   private int[] targetIndex;
   private int[] sourceReferenceDimension;
   private RTAttribute[] sourceReference;
   
   /**
    * check whether the source type is a subtype of the target type,
    * i.e. every base type and/or role of the target can be mapped to the source type.
    * 
    * computes the required mapping.
    * 
    * @param source
    * @param target
    * @return
    */
   public boolean isSubtype(CachedResourceType source, CachedResourceType target) {
      // For a composite source, each target base type (or the target itself if atomic) is paired
      // greedily with the first unpaired equal source base type, honouring roles; sourceIndex[j]
      // and targetIndex[i] hold the paired partner index, -1 if unpaired.
      if (source.isComposite()) {
         sourceIndex = new int[source.getBaseTypes().length];

         // direct match of an atomic to a base resource ?
         CachedResourceType[] tbase = target.isComposite() ? target.getBaseTypes() : new CachedResourceType[]{target};
         targetIndex = new int[tbase.length];

         String[] sourceRoles = new String[sourceIndex.length];
         String[] targetRoles = new String[targetIndex.length];

         // Copying roles into arrays sized by base type count lets a missing or shorter role list
         // count as no role for the remaining positions.
         if (source.getRoles() != null) {
            for (int i = 0; i < source.getRoles().length; ++i)
               sourceRoles[i] = source.getRoles()[i];
         }
         if (target.getRoles() != null) {
            for (int i = 0; i < target.getRoles().length; ++i)
               targetRoles[i] = target.getRoles()[i];
         }
         Arrays.fill(sourceIndex, -1);
         Arrays.fill(targetIndex, -1);

         boolean mapped = true;
         // see if we can map all target base resources to 
         label: for (int i = 0; i < targetIndex.length; ++i) {
            // to a source resource that is not already mapped
            for (int j = 0; j < sourceIndex.length; ++j) {
               if (sourceIndex[j] < 0)
                  if (tbase[i].equals(source.getBaseTypes()[j])) {
                     if (targetRoles[i] == null) {
                        // no source role required - map to j
                        sourceIndex[j] = i;
                        targetIndex[i] = j;
                        continue label;
                     } else if (sourceRoles[j] != null){
                        // source and target role need to be equal
                        if (targetRoles[i].equals(sourceRoles[j])) {
                           sourceIndex[j] = i;
                           targetIndex[i] = j;
                           continue label;
                        }
                     } else {
                        // target role required, but source role missing - stop pairing for i
                        mapped = false;
                        continue label;
                     }
                  }
            }
            // no source found for i - go on with the remaining targets
            mapped = false;
         }
         return mapped;
      } else {
         if (source.equals(target)) {
            // Fresh int[1] arrays are zero-filled, so an identical atomic type is recorded as
            // mapping index 0 to index 0.
            sourceIndex = new int[1];
            targetIndex = new int[1];
            return true;
         } else if (!target.isComposite()) {
            sourceIndex = new int[]{-1};
            targetIndex = new int[]{-1};
            return false;
         } else {
            // target may have source as a basetype - so we need to create mapping
            sourceIndex = new int[] {-1};
            targetIndex = new int[target.getBaseTypes().length];
            Arrays.fill(targetIndex, -1);
            
            for (int i=0; i < target.getBaseTypes().length; ++i) {
               // An atomic source found among the target's base types records the mapping, yet
               // still returns false because the target has further bases the source cannot
               // supply.
               if (target.getBaseTypes()[i].equals(source)){
                  targetIndex[i]=0;
                  sourceIndex[0]=i;
                  return false;
               }
            }
            return false;
         }
      }
   }
   
   /**
    * determine whether we can project each measure of the target onto the source:
    * either directly at the correct level (via mapping), or using one of the
    * attributes defined on the base resources at the defined level.
    * 
    * @param source
    * @param sourceLevel
    * @param target
    * @param targetLevel
    * @return
    */
   public boolean canReach(CachedResourceType source, RollupLevel sourceLevel, CachedResourceType target, RollupLevel targetLevel) {
      // isSubtype() also fills targetIndex, which both isMatchingLevel() and the reference search
      // below read; it must run first.
      if (isSubtype(source, target)) {
         // if the rt are the same or subtypes, we can always reach if the levels match
         return isMatchingLevel(sourceLevel, targetLevel);
      } else if (!isMatchingLevel(sourceLevel, targetLevel, true, true)) {
         return false;
      } else {
         sourceReference = new RTAttribute[targetIndex.length];
         sourceReferenceDimension = new int[targetIndex.length];
         Arrays.fill(sourceReferenceDimension, -1);
         
         if (!source.isComposite()) {
            // can't use a total attribute
            if (sourceLevel.getLevel() == 100)
               return false;
            
            RTAttribute[] attr = source.getAttributes();
            if (attr == null || attr.length == 0)
               return false;
            
            label:
            for (int i=0; i < targetIndex.length; ++i) {
               if (targetIndex[i] < 0) {
                  for (int j=0; j < attr.length; ++j) {
                     // skip non-reference attributes, only consider legal levels (including 0 == ALL)
                     if (attr[j].getReflevel() == 0 ||
                           (attr[j].getLevel() != 0 && attr[j].getLevel() != sourceLevel.getId()))
                        continue;
                        if (target.isComposite()? attr[j].getReflevel() == targetLevel.getBaseLevels()[i].getId() :
                           attr[j].getReflevel() == targetLevel.getId()) {
                           // Dimension 0 marks target base i as reachable through a reference
                           // attribute rather than a direct mapping.
                           sourceReferenceDimension[i] = 0;
                           sourceReference[i] = attr[j];
                           continue label;
                        }
                  }
                  return false;
               }
            }
         } else {
            // composite

            for (int n=0; n < source.getBaseTypes().length; ++n) {
               CachedResourceType st = source.getBaseTypes()[n];
               RTAttribute[] attr = st.getAttributes();
               
               // skip base types that don't have attributes
               if (attr == null || attr.length == 0)
                  continue;
               
               // sourceLevel is expected to have one base level per source base type, in the same
               // order.
               RollupLevel sl = sourceLevel.getBaseLevels()[n];
               // cannot use total level
               if (sl.getLevel() == 100)
                  continue;

               // we can reach targets via base attributes
               // for all not covered by this type already

               for (int i=0; i < targetIndex.length; ++i) {
                  // already reached ?
                  if (targetIndex[i] >= 0 || sourceReferenceDimension[i] >= 0)
                     continue;
                  
                  for (int j=0; j < attr.length; ++j) {
                     // correct level or level independent (0), e.g. ID
                     if (!(attr[j].getLevel() == 0 || attr[j].getLevel() == sl.getId()))
                        continue;
                        if (target.isComposite()? attr[j].getReflevel() == targetLevel.getBaseLevels()[i].getId() :
                           attr[j].getReflevel() == targetLevel.getId()) {
                           sourceReferenceDimension[i] = 0;
                           sourceReference[i] = attr[j];
                           break;
                        }
                  }
               }
            }
            // Every target base must end up either directly mapped or reached by a reference; one
            // gap fails the whole check.
            for (int i=0; i < targetIndex.length; ++i) {
               if (targetIndex[i] >= 0 || sourceReferenceDimension[i] >= 0)
                  continue;
               else
                  return false;
            }
         }
         // we could reach all target rt
         return true;
      }
   }
   
   /**
    * determine if the source at the given level matches the target.
    * Non-mapped base types and total levels are not allowed.
    * 
    * @param source
    * @param target
    * @return
    */
   public boolean isMatchingLevel(RollupLevel source, RollupLevel target){
      return isMatchingLevel(source, target, false,false);
   }
   
   /**
    * determine if the source at the given level matches the target.
    * The "target" source resource type does not need to exist as a base or discrete 
    * resource type of the source.
    * Total can only match total if allowTotal is set (query only)
    * Attribute references can be used for target rollup in loader and query mode.
    * 
    * @param source
    * @param target
    * @param allowNonMapped
    * @param allowTotal
    * @return
    */
   public boolean isMatchingLevel(RollupLevel source, RollupLevel target, boolean allowNonMapped, boolean allowTotal) {
      // Reads targetIndex from the last isSubtype() call, so it must not be called before one.
      if (targetIndex.length == 1) {
         if (targetIndex[0] < 0) {
            // An unmapped single target matches only if the caller permits it: totals via
            // allowTotal, anything else via allowNonMapped.
            if (target.getLevel() == 100)
               return allowTotal;
            else
               return allowNonMapped;
         } else if (source.getBaseLevels() == null)
            return source.getId() == target.getId();
         else
            return (source.getBaseLevels()[targetIndex[0]].getId() == target.getId());
      } else {
         // source has multiple base resources
         // all need to match to get a valid measure
         for (int i=0; i < targetIndex.length; ++i) {
            if (targetIndex[i] < 0) {
               // missing base type
               // total can only be matched from source type - DB
               // and only at the total level
               if (target.getLevel() == 100 && !allowTotal)
                  return false;
               
               if (!allowNonMapped)
                  return false;
            } else if (source.getBaseLevels() == null){
               // A source without base levels is atomic, so its own level id must equal each
               // mapped target base level.
               if (source.getId() != target.getBaseLevels()[i].getId())
                  return false;
            } else if (target.getBaseLevels()[i].getId() !=
                  source.getBaseLevels()[targetIndex[i]].getId()) {
                  return false;
               }
            }
         return true;
      }
   }
   
   
   /**
    * @return the sourceIndex
    */
   public int[] getSourceIndex() {
      return sourceIndex;
   }
   /**
    * @return the targetIndex
    */
   public int[] getTargetIndex() {
      return targetIndex;
   }
   /**
    * @return the sourceReference
    */
   public RTAttribute[] getSourceReference() {
      return sourceReference;
   }
   /**
    * @return the sourceReferenceDimension
    */
   public int[] getSourceReferenceDimension() {
      return sourceReferenceDimension;
   }

}
