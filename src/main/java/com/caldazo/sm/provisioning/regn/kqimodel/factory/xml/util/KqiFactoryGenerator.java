/*
 * This command-line helper reads KQI model templates and a factory spec, then writes an XML
 * factory document with one kqi entry for each model. Every entry is based on the first factory in
 * the spec. start wraps each model in a KqiFactoryFactory and sorts the wrappers. It then
 * serialises them through overloaded toXml methods that work per factory, per level's rule
 * collection and per rule, recursing into a pattern's rule. The constructor loads templateMgr,
 * factoryMgr and the output before start can use them. All markup goes through one XmlFormatter
 * into a StringBuffer.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util;

import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.KqiModelRegionalizer;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Parameter;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Parameters;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Pattern;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.util.xml.XmlFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Factory generator.
 *
 * A helper class to generate a default KQI model factory based on the list of KQI models in <code>templates</code> matched against the <code>template</code>.
 * 
 */

public class KqiFactoryGenerator extends KqiModelRegionalizer
{
    /**
     * Printed by main when fewer than two arguments are given.
     */
    private static final String USAGE =
    "Usage:\n" +
    "   <templates.xml> <factory-spec.xml> [<output.xml>]\n\n" +
    "     templates.xml:    KQI model definitions (in the format supported by xmlprov)\n" +
    "     factory-spec.xml: a template factory definition\n\n" +
    "   This regnprov helper outputs a factory.xml file with a default entry \n" +
    "   for each KQI model in templates based on the factory defined in factory-spec.xml.\n" +
    "   This can be used as an input to the regnprov tool."; 
    
    /**
     * Every generated kqi entry starts from this factory.
     */
    private final KqiFactory template;
    
    /**
     * Protected so that the subclass writes through the same formatter.
     */
    protected final XmlFormatter formatter = new XmlFormatter();
     
    /**
     * The three inputs load in this order, and the spec's first factory then becomes the template.
     * If the spec holds no factory, array[0] throws ArrayIndexOutOfBoundsException.
     */
    public KqiFactoryGenerator(String templates, String factory, String output) throws RegionalizationException
    {
        initTemplates(templates);
        initFactory(factory);
        initOutput(output);

        KqiFactory[] array = factoryMgr.getAll();
        
        // Extra factories are only logged and are otherwise ignored.
        if (array.length > 1)
        {
            trace.debug1("More than one factory in: "+factory);
        }

        this.template = array[0];
     
    }
     
    public void start() throws RegionalizationException
    {
        KQIModelData[] models = templateMgr.getAll();
        List list = new ArrayList();
                   
        for (int i=0; i<models.length; i++)
        {
            list.add(KqiFactoryFactory.getKqiFactory(template,models[i]));
        }

        StringBuffer buffer = new StringBuffer();
    
        formatter.open(buffer);
        formatter.openTag(buffer,"factory");

        // The array is sorted in place inside toXml, so entries follow the natural ordering of the
        // factories rather than the order of the templates.
        toXml(buffer,(KqiFactoryFactory[]) list.toArray(new KqiFactoryFactory[list.size()]));

        formatter.close(buffer);
	
        write(buffer.toString());
    
    }
   
    /**
     * Emits one rule element per rule, labelled with the given level name. Formula and thresholds
     * are added only when present. The Rule overload adds the shared attributes and children
     * before the tag closes.
     */
    private void toXml(StringBuffer buffer, Collection rules, String level)
    {
        for (Iterator i=rules.iterator(); i.hasNext(); )
        {
            Rule rule = (Rule) i.next();
            
            formatter.openTag(buffer,"rule");
            formatter.addAttribute(buffer,"level",level);
            
            String formula = rule.getFormula();
            
            if (formula!=null)
            {
                formatter.addAttribute(buffer,"formula",formula);
            }
            
            if (rule.hasViolationThreshold())
            {
                formatter.addAttribute(buffer,"violationThreshold",rule.getViolationThreshold().toString());
            }
            
            if (rule.hasWarningLevel())
            {
                formatter.addAttribute(buffer,"warningLevel",rule.getWarningLevel().toString());
            }
            
            // The attributes written here stay on the rule element that is still open, ahead of
            // any child element the overload opens.
            toXml(buffer,rule);
            
            formatter.closeTag(buffer);
        }
    }
     
    /**
     * Writes a rule's attributes and children into whichever tag is open. For a pattern's rule,
     * that tag is the pattern element.
     */
    private void toXml(StringBuffer buffer, Rule rule)
    {
        String breakdownType = rule.getBreakdownType();
        
        // With no explicit breakdown type, the rule's level name from NrmaPath is used instead.
        if (breakdownType == null)
        {
            breakdownType = NrmaPath.levelToString(rule.getLevel());
        }
        
        formatter.addAttribute(buffer,"breakdownType",breakdownType); 
         // Instant rules get only isInstant and timeout. Non-instant rules get window attributes
         // and a timeout only when their periodic rule is not the default; otherwise no window or
         // timeout attribute is written.
         if (rule.isInstant())
        {
            formatter.addAttribute(buffer,"isInstant","true");
            formatter.addAttribute(buffer,"timeout",Integer.toString(rule.getTimeout()));
        }
         else if (!rule.getCombinerRule().getPeriodicRule().isDefault())
        {
            int wType = rule.getWindowType();
            WindowType windowType = WindowType.getWindowType(wType);
            
            formatter.addAttribute(buffer,"windowType",windowType.getKey());
            
            // To-date windows omit periodicity, its unit and window size, and keep only windowType
            // and timeout.
            if (!windowType.isToDate())
            {
                formatter.addAttribute(buffer,"periodicity",rule.getPeriodicity().toString());
                formatter.addAttribute(buffer,"periodicityUnit",rule.getPeriodicityUnit().toString());
                formatter.addAttribute(buffer,"windowSize",Integer.toString(rule.getWindowSize()));
            }

            formatter.addAttribute(buffer,"timeout",Integer.toString(rule.getTimeout()));
        }

        String reportCategories = rule.getReportCategories();
                
        // Both null and empty category strings are skipped.
        if (reportCategories != null && reportCategories.length()>0)
        {
            formatter.addAttribute(buffer,"reportCategories",reportCategories);
        }

        // These three flags are always written, as "true" or "false".
        formatter.addAttribute(buffer,"contractable", new Boolean(rule.isContractable()).toString());
        formatter.addAttribute(buffer,"combinable",   new Boolean(rule.isCombinable()).toString());
        formatter.addAttribute(buffer,"isAggregate",  new Boolean(rule.isAggregate()).toString());

        Parameters params =rule.getCombinerRule().getParameters(); 
        
        // A null or empty parameter set produces no parameters element.
        if (params!=null && params.size()>0)
        {
            formatter.openTag(buffer,"parameters");
            
            for (Iterator i=params.iterator(); i.hasNext(); )
            {
                Parameter param = (Parameter) i.next();
                formatter.openTag(buffer,"parameter");
                formatter.addAttribute(buffer,"model",param.getModelName());
                formatter.closeTag(buffer);
            }
            
            formatter.closeTag(buffer);
            
        }
         
        if (rule.hasPattern())
        {
            Pattern pattern = rule.getPattern();
            
            formatter.openTag(buffer,"pattern");
            formatter.addAttribute(buffer,"name",pattern.getName());
        
            Rule r = pattern.getRule();
            
            if (r!=null)
            {
                // The recursion puts the inner rule's attributes on the pattern element itself,
                // and any nested pattern goes inside it.
                toXml(buffer,r);
            }

            formatter.closeTag(buffer);
        }
        
    }
    /**
     * Writes one kqi element: template and topology, the rules grouped by level, then the optional
     * aggregation and context-append children.
     */
    private void toXml(StringBuffer buffer, KqiFactoryFactory factory)
    {
        formatter.openTag(buffer,"kqi");
        formatter.addAttribute(buffer,"template", factory.getTemplateName());
        formatter.addAttribute(buffer,"topology", factory.getTopologyName());
        
        // if topology is defined to a non-lowest level (default)
        if (factory.getTopologyLevel()!=NrmaPath.getLowestLevel())
        {
            formatter.addAttribute(buffer,"depth",NrmaPath.levelToString(factory.getTopologyLevel()));
        }
               
        // The loop covers every level from 0 up to and including the lowest. For example, if the
        // lowest level is 2, rule groups are emitted for levels 0, 1 and 2 in that order.
        for (int level =0; level<=NrmaPath.getLowestLevel(); level++)
        {
        	toXml(buffer,factory.getRules().getRules(level),NrmaPath.levelToString(level));
        }

        String resourceAgg = factory.getResourceAgg();
        
        if (resourceAgg!=null)
        {

            formatter.openTag(buffer,"resource-agg");
            formatter.addAttribute(buffer,"name",resourceAgg);
            formatter.closeTag(buffer);
        }
        
        String temporalAgg = factory.getTemporalAgg();
        
        if (temporalAgg!=null)
        {
            formatter.openTag(buffer,"temporal-agg");
            formatter.addAttribute(buffer,"name",temporalAgg);
            formatter.closeTag(buffer);
        }
        
        String contextAppend = factory.getContextAppend();
        
        if (contextAppend!=null)
        {
            // Unlike the aggregations, context-append is written as a tag with text content rather
            // than a name attribute.
            formatter.addTag(buffer,"context-append",contextAppend);
        }

        formatter.closeTag(buffer);
    }
    
    protected void toXml(StringBuffer buffer, KqiFactoryFactory[] factories)
    {
        // Sorting changes the caller's array as well as the output order.
        Arrays.sort(factories);
        
        for (int i=0; i< factories.length; i++)
        {
            toXml(buffer, factories[i]);
        }
    }
    
 
    /**
     * Arguments are templates, spec and optional output. Output is read only when exactly three
     * arguments are given; any other count leaves it null for initOutput.
     */
    public static void main(String[] args)
    {
        if (args.length<2)
        {
            System.err.println(USAGE);
            System.exit(1);
        }

        String output = null;
        
        if (args.length==3)
        {
            output = args[2];
        }
        
        try 
        {
        		new KqiFactoryGenerator(args[0],args[1],output).start();        
        } 
        catch (RegionalizationException e)
        {
           // Any loading or writing failure prints the trace and exits with status 1.
           e.printStackTrace();
           System.exit(1);
        }
    }
  
}
