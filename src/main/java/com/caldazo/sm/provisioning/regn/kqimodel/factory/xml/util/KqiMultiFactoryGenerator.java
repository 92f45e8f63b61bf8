/*
 * Extends the generator to work with several template factories. A mappings file lists, for each
 * factory name, the KQI model names it serves. start pairs each mapping with the spec factories of
 * the same name and builds one entry for each listed model found in the templates. The collected
 * entries are sorted and written as in the parent. The constructor runs the parent's loading
 * first, then fetches the mappings manager, which must exist before initFactoryMappings loads the
 * file into it.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util;

import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryMapping;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryMappingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KqiMultiFactoryGenerator extends KqiFactoryGenerator
{
    private static final String USAGE =
    "Usage:\n" +
    "   <templates.xml> <factory-mappings.xml> <factory-spec.xml> [<output.xml>]\n\n" +
    "     templates.xml:    KQI model definitions (in the format supported by xmlprov)\n"+
    "     factory-mappings.xml: A set of KQI model name to factory template mappings\n" +
    "     factory-spec.xml: a set of template factory definitions\n\n" +
    "   This regnprov helper outputs a factory.xml file with a default entry \n" +
    "   for each KQI model in templates based on the factory defined in factory-spec.xml.\n" +
    "   This can be used as an input to the regnprov tool."; 

    private String factoryMappingsFile;
    private KqiFactoryMappingsManager factoryMappingsMgr = null;

    
	public KqiMultiFactoryGenerator(String templates, String mappings, String factory, 
			String output) throws RegionalizationException 
    {
		super(templates, factory, output);
		
		factoryMappingsMgr = KqiFactoryMappingsManager.getKqiFactoryMappingsManager();
		initFactoryMappings(mappings) ;
	}
	
	  /* (non-Javadoc)
     * @see com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util.KqiFactoryGenerator#start()
     */
    @Override
	public void start() throws RegionalizationException
    {
        KQIModelData[] models = templateMgr.getAll();
        List list = new ArrayList();
        KqiFactory factory = null;
        boolean foundFactory = false;
        
        // get all factories and factory mappings
        KqiFactory[] kqiFactories = factoryMgr.getAll();
        KqiFactoryMapping[] factoryMappings = factoryMappingsMgr.getAll();
        // An empty mapping set aborts the run instead of producing an empty document.
        if (factoryMappings.length == 0)
        {
            //if no elements in array, throw exception
            throw new RegionalizationException("No factory mappings found");
        }    
        
        // Entries are not de-duplicated. A model listed under two mappings, or a factory name
        // repeated in the spec, yields more than one entry for that model.
        for (int k=0;k<factoryMappings.length;k++) {
            //if there are mappings, get the list of kqi models associated
            //with this factory
            factory = null;
            KqiFactoryMapping mapping = factoryMappings[k];
            foundFactory = false;

            if(trace.isDebug4On()) {
                trace.debug4("Processing mappings for" + mapping.getFactoryName());
            }
            
            for (int j=0; j<kqiFactories.length; j++) {
                
                if (mapping.getFactoryName().equals(kqiFactories[j].getFactoryName())) {
                    foundFactory = true;
                    factory = kqiFactories[j];
                    
                    List kqis = mapping.getKqis();
                    
                    for (int i=0; i<models.length; i++) {
                        // Matching uses List.contains, so model names must equal the listed names
                        // exactly.
                        if (kqis.contains(models[i].getModelName())) {
                            list.add(KqiFactoryFactory.getKqiFactory(factory,models[i]));
                            if (trace.isDebug4On()){
                                trace.debug4("Added" + models[i].getModelName());
                            }
                        }
                    }
                }
            }
            // An unmatched mapping is only logged, and its models get no entry. Models named in no
            // mapping are also left out.
            if (!foundFactory) {
                trace.debug1("No factory template found for mapping:"+mapping.getFactoryName());
            }
        }
        
        
        
        StringBuffer buffer = new StringBuffer();
    
        formatter.open(buffer);
        formatter.openTag(buffer,"factory");

        toXml(buffer,(KqiFactoryFactory[]) list.toArray(new KqiFactoryFactory[list.size()]));

        formatter.close(buffer);
	
        write(buffer.toString());
    }
    
    protected void initFactoryMappings(String file) throws RegionalizationException
    {
        File f = new File(file);
        // The file must exist and be readable before its path is handed to the manager.
        boolean param = f.exists() && f.canRead();

        if (param == false)
        {
            throw new RegionalizationException("Can't open file: "+f);
        }
        
        factoryMappingsFile = file;
        trace.debug2("KqiModelRegionaliser: using factory: "+factoryMappingsFile);
        factoryMappingsMgr.init(factoryMappingsFile);
    }
    
    public static void main(String[] args) 
    {
		
        // Three inputs are required. Output is taken only when exactly four arguments are given;
        // otherwise it stays null.
        if (args.length<3)
        {
            System.err.println(USAGE);
            System.exit(1);
        }

        String output = null;
        
        if (args.length==4)
        {
            output = args[3];
        }

        try 
        {
        	new KqiMultiFactoryGenerator(args[0],args[1],args[2], output).start();        
        } 
        catch (RegionalizationException e)
        {
           // A failure prints the trace and exits with status 1, as in the parent's main.
           e.printStackTrace();
           System.exit(1);
        }
	}

}
