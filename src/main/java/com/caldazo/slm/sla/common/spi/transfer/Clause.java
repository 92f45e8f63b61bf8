package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.Externalizer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A named set of clause elements and rules; its compromised bits are also passed up to the owning
 * Compromisable.
 */
public abstract class Clause implements Compromisable, Provisionable
{
   /**
    * The maximum length for a resource type name.
    *
    * @see #setResourceType(String)
    */
   public static final int MAX_RESTYPE_LEN;
   public static final int MAX_KQIMODEL_NAME_LENGTH;
   public static final int MAX_NAME_LENGTH ;
   public static final int MAX_DESC_LENGTH ;

   static
   {
      MAX_DESC_LENGTH      = 1024;
      MAX_KQIMODEL_NAME_LENGTH=512;
      MAX_NAME_LENGTH      = 128;
      MAX_RESTYPE_LEN      = 128;
   }


   private String description;
   private final List<ClauseElement> elements;
   private String kqiModelName;
   private KqiUnitTypes kqiModelUnit;
   private ClauseActivation activation;
   private String name;
   private String resourceType;
   protected ScheduleList scheduleList;
   private final List<Rule> rules;
   private int compromised;
   private Compromisable compromisable;
   // the id, -1 if not set
   private long id;
   /**
    * The source of the clause.
    */
   private String source;

   /** the logger for this class */
   private static final CTLogger logger = LoggingManager.getLogger(Clause.class);

   public Clause()
   {
      kqiModelName = null;
      kqiModelUnit = KqiUnitTypes.INVALID;
      description = null;
      name = null;
      resourceType = null;
      scheduleList = null;
      activation = ClauseActivation.MANDATORY;

      elements = new ArrayList<ClauseElement>();
      rules = new ArrayList<Rule>();

      compromised = 0;
      compromisable = null;
      id = -1;

      source = null;
   }

   /**
    * Copies fields, elements and rules from the given clause; the schedule list, id and
    * compromised bits are not copied, so the copy has no id.
    */
   protected Clause(Clause copy, VariableResolver variables)
   {
      this();

      if (copy.getDescription() != null)
      {
         description = copy.getDescription();
      }
      kqiModelName = copy.getKqiModelName();
      kqiModelUnit = copy.kqiModelUnit;
      resourceType = copy.resourceType;
      name = copy.getName();
      activation = copy.getClauseActivation();

      source = copy.source;

      // New element copies go through addElement, so the new clause becomes their compromisable
      // owner.
      for (ClauseElement e : copy.getElements())
      {
         // The copy constructor does a deep copy
         addElement(new ClauseElement(e));
      }

      for (Rule r : copy.getRules())
      {
         // Each rule is rebuilt with the given variables, and addRule still rejects duplicates, so
         // a source holding equal rules throws here.
         addRule(new Rule(r, variables));
      }
   }

   /**
    * Get the rules of this clause sorted, with the adaptive rules after the other ones.
    */
   public Rule[] reorderRules()
   {
      Rule[] ruleArray = new Rule[rules.size()];

      rules.toArray(ruleArray);

      // Non-adaptive rules come first and are ordered by Rule.compare. Among adaptive rules the
      // primary ones come first, so a primary rule precedes the others of its schedule qualifier;
      // otherwise adaptive rules keep their order.
      Comparator<Rule> comparator = new Comparator<Rule>()
      {
         public int compare(Rule r1, Rule r2)
         {
            if (r1.isAdaptive() && r2.isAdaptive())
            {
               return Boolean.compare(r2.getCondition().isPrimary(), r1.getCondition().isPrimary());
            }
            else if (r1.isAdaptive() && !r2.isAdaptive())
            {
               return 1;
            }
            else if (!r1.isAdaptive() && r2.isAdaptive())
            {
               return -1;
            }

            return r1.compare(r2);
         }

      };

      Arrays.sort(ruleArray, comparator);
      return ruleArray;
   }

   /**
    * Rejects any rule equal under Rule.equals to one already held, so the list never holds two
    * equal rules.
    */
   public void addRule(Rule rule)
   {
      int index = rules.indexOf(rule);

      if (index >= 0)
      {
         throw new IllegalStateException(
               "The clause already contains an equivalent rule with the same state, schedule and thresholdType.");
      }

      rules.add(rule);
   }

   /**
    * Same as addRule(Rule), but the clause name is added to the error message.
    */
   public void addRule(Rule rule, String clause)
   {
      int index = rules.indexOf(rule);

      if (index >= 0)
      {
         throw new IllegalStateException("The clause '" + clause
               + "' already contains an equivalent rule with the same state, schedule and thresholdType.");
      }

      rules.add(rule);
   }

   public boolean contains(Rule rule)
   {
      return rules.contains(rule);
   }

   public boolean contains(ClauseElement element)
   {
      return elements.contains(element);
   }

   public Rule makeRule()
   {
      return new Rule();
   }

   /**
    * Are we equal?
    *
    * If both clauses have an id, they are equal only when the ids are equal. If only one of them has an id
    * they are not equal. Otherwise the names are compared.
    */
   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }

      if (!(o instanceof Clause))
      {
         return false;
      }

      final Clause that = (Clause) o;

      // if ident is valid on this and that compare the idents
      if ((id != -1) && (that.id != -1))
      {
         return id == that.id;
      }
      // if ident is valid on one and invalid on the other act not equal
      else if (((that.id != -1) && (id == -1)) || ((id != -1) && (that.id == -1)))
      {
         return false;
      }

      // use names

      if (name == null)
      {
         if (that.name != null)
         {
            return false;
         }
      }
      else
      {
         if (!name.equals(that.name))
         {
            return false;
         }
      }

      return true;
   }

   /**
    * A Clause's hash code is based on its id if set, otherwise on its name.
    * @see #id
    */
   @Override
   public int hashCode()
   {
      if (id != -1)
      {
         // Folds the 64-bit id into an int; id 0x100000001 gives 0.
         return (int) (id ^ (id >>> 32));
      }
      else
      {
         // When no id is set, equality is by name, so the hash code is too.
         return (name == null) ? 0 : name.hashCode();
      }
   }

   /**
    * @return Returns the id.
    */
   public long getId()
   {
      return id;
   }

   /**
    * @param id The id to set.
    */
   public void setId(long id)
   {
      this.id = id;
   }

   public String getSource()
   {
	      return source;
   }

   public void setSource(String source)
   {
		   this.source = source;
   }

   
   
   public final String getDescription()
   {
      return description;
   }

   public final String getKqiModelName()
   {
      return kqiModelName;
   }
   
   public final KqiUnitTypes getKqiModelUnit()
   {
      return kqiModelUnit;
   }


   public final String getName()
   {
      return name;
   }
   
   
   public String getResourceType()
   {
      return resourceType;
   }


   public List<Rule> getRules()
   {
      // Returns the live list, so changes made through it skip the duplicate check in addRule.
      return rules;
   }

   public boolean removeRule(Rule rule)
   {
      int index = rules.indexOf(rule);

      if (index >= 0)
      {
         rules.remove(index);

         return true;
      }

      return false;
   }
   

   public void setKqiModelName(String kqiModelName)
   {
      this.kqiModelName = kqiModelName;
   }
   
   public void setKqiModelUnit(KqiUnitTypes unit)
   {
      this.kqiModelUnit = unit;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Null and names over 128 characters are rejected; the copy constructor and readExternal set
    * the field directly and skip this check.
    */
   public void setResourceType(String resourceType)
   {
      if (resourceType == null)
      {
         throw new IllegalArgumentException("The resource type is null");
      }
      if (resourceType.length() > MAX_RESTYPE_LEN)
      {
         throw new IllegalArgumentException(
               "The resource type exceeds the maximum number of characters allowed ("
                     + MAX_RESTYPE_LEN + ") " + resourceType);
      }

      this.resourceType = resourceType;
   }

   /**
    * Get the string representation of the clause. The string representation consists of the name,
    * id, description, kqi model name and unit, resource type, the number of rules and elements
    * and the source of the clause.<p>
    * @return the string representation
    */
   @Override
   public String toString()
   {
      StringBuilder buffer = new StringBuilder();

      buffer.append("[name=");
      buffer.append(name);
      buffer.append(", id=");
      buffer.append(id);
      buffer.append(", description=");
      buffer.append(description);
      buffer.append(", kqiModelName=");
      buffer.append(kqiModelName);
      buffer.append(", kqiUnitType=");
      buffer.append(kqiModelUnit);
      buffer.append(", resourceType=");
      buffer.append(resourceType);
      buffer.append(", numRules=");
      buffer.append(getRules().size());
      buffer.append(", numElements=");
      buffer.append(getElements().size());
      buffer.append(", source=");
      buffer.append(getSource());
      buffer.append(']');

      return buffer.toString();
   }

   /**
    * The field order here must match readExternal exactly. Elements and rules each go out as a
    * count followed by their entries, and id and source come last.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      Externalizer.writeString(out, description);
      out.writeInt(compromised);
      Externalizer.writeString(out, kqiModelName);
      // The unit must not be null; the default is INVALID, not null.
      out.writeInt(kqiModelUnit.toInteger());
      Externalizer.writeString(out, resourceType);
      Externalizer.writeString(out, name);
      out.writeInt(activation.getOrdinal());

      // Write out the elements
      int size = elements.size();

      out.writeInt(size);

      for (ClauseElement element : elements)
      {
         element.writeExternal(out);
      }

      // Write out the rules
      size = rules.size();

      out.writeInt(size);

      for (Rule rule : rules)
      {
         rule.writeExternal(out);
      }

      out.writeLong(id);

      Externalizer.writeString(out, source);
   }

   /**
    * Reads in the order writeExternal wrote. The resource type is read before the elements because
    * each element uses it to work out its rollup level.
    */
   public void readExternal(ObjectInput in, VariableResolver variables) throws IOException, ClassNotFoundException
   {
      description = Externalizer.readString(in);
      compromised = in.readInt();

      kqiModelName = Externalizer.readString(in);
      kqiModelUnit = KqiUnitTypes.getUnitType(in.readInt());

      resourceType = Externalizer.readString(in);
      name = Externalizer.readString(in);
      activation = (ClauseActivation) ClauseActivation.getEnumeration(in.readInt());

      // Read in the elements
      int size = in.readInt();
      ClauseElement element = null;

      for (int i = 0; i < size; i++)
      {
         element = new ClauseElement();
         element.readExternal(in, variables, resourceType);
         // addElement makes this clause the element's owner for compromise notifications.
         addElement(element);
      }

      // Read in the rules
      size = in.readInt();

      Rule rule = null;

      for (int i = 0; i < size; i++)
      {
         rule = new Rule();
         rule.readExternal(in, variables);

         // A stream that holds equal rules makes this throw IllegalStateException partway through
         // the read.
         addRule(rule);
      }

      id = in.readLong();

      source = Externalizer.readString(in);
   }

   /**
    * Add the element to this clause.
    * @param element the element to add.
    * @throws NullPointerException if the element is null
    */
   public void addElement(ClauseElement element)
   {
      // The owner is set before the element is stored, so status changes on the element reach this
      // clause.
      element.setCompromisable(this);

      elements.add(element);
   }

   /**
    * @param element the element to remove
    */
   public void removeElement(ClauseElement element)
   {
      elements.remove(element);
   }

   /**
    * Adds an element on the resource or group the node names (at the first rollup level of its
    * type), in the given role.
    */
   public void addResources(ResourceManagementNode node, String role)
   {
      SlaResource.Type type = node.getType() == ResourceManagementNode.RESOURCE ? SlaResource.Type.RESOURCE
            : node.getType() == ResourceManagementNode.RESOURCEGROUP ? SlaResource.Type.GROUPASRESOURCE
            : SlaResource.Type.GROUPINSTANCES;
      addResources(SlaResource.makeClauseResource(type, node.getResourceName(), 0), node.getResourceType(), role);
   }

   /**
    * Adds an element on the SLA's resource variable of that name, in the given role.
    */
   public void addVariableResources(String name, String role)
   {
      SlaResource var = compromisable instanceof SlaBase ? ((SlaBase) compromisable).getResourceVariable(name) : null;
      addResources(var != null ? var : SlaResource.makeVariable(name, getResourceType(), 0), null, role);
   }

   private void addResources(SlaResource resource, String type, String role)
   {
      ClauseElement element = new ClauseElement();
      element.setResources(new SlaResource[] { resource });
      element.setResourceType(type);
      element.setRole(role);
      addElement(element);
   }

   /**
    * Removes the elements on the resource or group the node names.
    */
   public void removeResources(ResourceManagementNode node)
   {
      Iterator<ClauseElement> i = elements.iterator();
      while (i.hasNext())
      {
         ClauseElement e = i.next();
         if (node.getResourceName().equals(e.getResourceName()) && e.getElementType() != 2)
         {
            i.remove();
         }
      }
   }

   /**
    * Removes the elements on the resource variable of that name.
    */
   public void removeResourcesVar(String name)
   {
      Iterator<ClauseElement> i = elements.iterator();
      while (i.hasNext())
      {
         ClauseElement e = i.next();
         if (name.equals(e.getResourceName()) && e.getElementType() == 2)
         {
            i.remove();
         }
      }
   }

   public List<ClauseElement> getElements()
   {
      return elements;
   }

   /**
    * Get the clause activation behavior.
    * @return Clause activation behavior
    */
   public ClauseActivation getClauseActivation()
   {
      return activation;
   }

   /**
    * Set the clause activation behavior.
    * @param clauseInstRule the clause activation behavior
    */
   public void setClauseActivation(ClauseActivation clauseInstRule)
   {
      this.activation = clauseInstRule;

   }

   /**
    * Set the description.
    * @param description the description.
    */
   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * Get the schedule list for this clause.
    * If the schedule list is the null then the schedule list of the base service is returned.
    * @return the schedule list.
    * @see #scheduleList
    * @see SlaBase#getScheduleList()
    */
   public ScheduleList getScheduleList(SlaBase sla)
   {
      // A clause without its own schedule list falls back to the one given by the SLA.
      if (scheduleList != null)
      {
         return scheduleList;
      }
      else
      {
         return sla.getScheduleList();
      }
   }


   /* Status implementation */


   public void setCompromised(int entity)
   {
      // Sets the bits here and then always forwards them to the owner, which must already be set
      // or this throws NullPointerException.
      compromised |= entity;
      compromisable.setCompromised(entity);
   }

   public void clearCompromised(int entityBit)
   {
      // Clears the bits here and forwards to the owner, even when other bits here are still set.
      compromised &= ~entityBit;
      compromisable.clearCompromised(entityBit);
   }

   /**
    * Resets this clause and its top-level elements only; nothing is forwarded to the owner.
    */
   public void clearCompromised()
   {
      compromised = 0;

      // Clear all the element status too

      Iterator elementsIt = elements.iterator();
      while (elementsIt.hasNext())
      {
         ClauseElement element = (ClauseElement) elementsIt.next();
         element.clearCompromised();

      }

   }

   public boolean isCompromised()
   {
      return compromised != 0;
   }

   public boolean isCompromised(int entityBit)
   {
      // True only when every bit of the mask is set; a mask of 0 gives true.
      return (compromised & entityBit) == entityBit;
   }

   public int getCompromised()
   {
      return compromised;
   }

   public void setCompromisable(Compromisable compromisable)
   {
      this.compromisable = compromisable;
   }

   /**
    * With expand, only the leaf elements are returned, found by going down through sub-elements;
    * without it, the top-level list is returned.
    */
   public Iterator<ClauseElement> iterator(boolean expand)
   {
      if (expand)
      {
         return new ClauseElementIterator(getElements());
      }
      else
      {
         return elements.iterator();
      }
   }

   public ClauseElement findClauseElement(ClauseElement toFind)
   {
      // Only leaves are searched, matched with ClauseElement.equals, which needs both ids to be
      // set.
      if (toFind == null) return null;
      Iterator<ClauseElement> it = iterator(true);
      while (it.hasNext())
      {
         ClauseElement element = it.next();
         if (element.equals(toFind))
         {
            return element;
         }
      }
      return null;
   }

   public void appendXML(ProvisionableElement parent) throws SAXException {
	      ProvisionableElement thisElement = parent.startElement("clause");
	      thisElement.attribute("name", getName(),false);
	      thisElement.attribute("description", getDescription(), false);
	      // Name and description use the overload that takes false; the other attributes use the
	      // default form.
	      thisElement.attribute("kqiModel", getKqiModelName());
	      thisElement.attribute("unit", getKqiModelUnit().toString());
	      thisElement.attribute("source", getSource());
	      
	      for (ClauseElement e : elements) {
	    	  // Passes the clause's resource type so each resource gets named after its base type.
	    	  e.appendXML(thisElement, getResourceType());
	      }
	      
	      // The rules wrapper is written only when there is at least one rule.
	      if (! getRules().isEmpty()) {
		      ProvisionableElement clauseRulesElement = thisElement.startElement("rules");
			  for (Rule rule : getRules()) {
			      rule.appendXML(clauseRulesElement);
			  }
			  clauseRulesElement.endElement();
	      }
	      thisElement.endElement();
	   }
}
