/*
 * Builds a data source from a chain file chosen by the collector "chain" setting. The file lists
 * collector module classes, one per line, then a blank line, then the batch processor class as the
 * last line. Modules are created by reflection and linked in file order through setNext. Each
 * module gets the collector config, the data source config, the publisher access and references to
 * the other modules. The processor gets the same three settings if it is FWBootstrapped. The head
 * module, wrapped in a CollectorChain, is returned with the processor in a GenericDataSource.
 */
package com.caldazo.sm.mediation.simple.bootstrap;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.ext.Preprocessor;
import com.caldazo.sm.mediation.simple.bootstrap.util.ClassBuilder;
import com.caldazo.sm.mediation.simple.bootstrap.util.ResourceLoader;
import com.caldazo.sm.mediation.simple.spi.AdapterBootstrapCompat;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FWBootstrapped;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;
import com.caldazo.sm.mediation.spi.bootstrap.GenericDataSource;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Implementation of the AdapterBootstrapCompat interface.
 * The system property dataSourceType gives the data source type; the chain file
 * from which the data source is built is selected by the collector "chain" setting.
 *
 */
public class ChainAdapter
		implements AdapterBootstrapCompat
{
	private static final CTLogger trace = LoggingManager.getLogger(ChainAdapter.class);

	public ChainAdapter()
	{
		//nothing
	}

	@Override
	public String getContextInfo()
	{
		return null;
	}

	@Override
	public String getDataSourceType()
	{
		// Null when the system property is not set.
		return System.getProperty("dataSourceType");
	}

	@Override
	public DataSource buildDataSource(MediationComponents components)
	{
		// Only the two-argument overload builds a data source.
		throw new UnsupportedOperationException("ChainAdapter.buildDataSource(MediationComponents)");
	}

	@Override
	public DataSource buildDataSource(
			MediationComponents components,
			PublisherAccess publisherAccess)
	{
		BatchProcessor batchProcessor = null;

		ArrayList<CollectorModule> chain = new ArrayList<CollectorModule>();

		// save collector configuration item
		ConfigurationItem collectorConfig = components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig();

		// read chain file
		String collectorType = collectorConfig.getString("chain", "local");
		// With the default "local" this gives resources/sm/adapter/bootstrap/local.properties. The
		// loader drops lines starting with # and trims the rest, so a line of only spaces also
		// ends the module list.
		String fileName = "resources/sm/adapter/bootstrap/" + collectorType + ".properties";
		ResourceLoader loader = new ResourceLoader();
		ArrayList<String> resources = loader.load(fileName);

		ClassBuilder<CollectorModule> moduleBuilder = new ClassBuilder<CollectorModule>("CollectorModule");
		ClassBuilder<BatchProcessor> processorBuilder = new ClassBuilder<BatchProcessor>("BatchProcessor");

		// Each line before the blank line holds a class name, optionally followed by a module name
		// after whitespace.
		for (int index = 0; index < resources.size(); index++) {
			String line = resources.get(index);

			// blank line
			if (line.length() == 0) {
				// the last item on the chain file is the processor class name
				index++;

				if (index < resources.size()) {
					// This prefers a public constructor that accepts the components and falls back
					// to a no-argument constructor.
					batchProcessor = processorBuilder.newInstance(resources.get(index), new Object[] {components});

					index++;
					//check that the processor class name is the last line
					if (index != resources.size()) {
						// Any line after the processor line, even another blank line, makes the
						// file invalid.
						throw new RuntimeException(trace.error(47, new Object[] {fileName}));
					}
				}

				break;
			}

			StringTokenizer st = new StringTokenizer(line);
			String moduleClass = st.nextToken();
			String moduleName = (st.hasMoreTokens() ? st.nextToken() : null);
			// The line is trimmed and non-empty, so it always has at least one token.
			CollectorModule module = moduleBuilder.newInstance(moduleClass);

			if (moduleName != null) {
				module.setModuleName(moduleName);
			}

			chain.add(module);

			if (chain.size() > 1) {
				// This links the previous module to the new one. For lines A, B, C it sets
				// A.next=B and then B.next=C.
				chain.get(chain.size() - 2).setNext(chain.get(chain.size() - 1));
			}
		}

		if (batchProcessor == null) {
			// This is also reached when the file has no blank line, or when the blank line is the
			// last one.
			throw new RuntimeException(trace.error(36, new Object[] {fileName}));
		}

		if (chain.size() == 0) {
			// This is reached when the blank line is the first line.
			throw new RuntimeException(trace.error(37, new Object[] {fileName}));
		}

		// initialize modules
		for (int moduleIndex = 0; moduleIndex < chain.size(); moduleIndex++) {
			CollectorModule c = chain.get(moduleIndex);
			c.setCollectorConfig(collectorConfig);
			c.setDataSourceConfig(components.getConfigurationItems().getDataSourceConfiguration());
			c.setPublisherAccess(publisherAccess);
			if (c instanceof Preprocessor) {
				((Preprocessor) c).setComponents(components);
			}

			// A module is given every other module but never itself.
			for (int other = 0; other < chain.size(); other++) {
				if (other != moduleIndex) {
					c.updateModuleReferences(chain.get(other));
				}
			}
		}


		if (batchProcessor instanceof FWBootstrapped) {
			FWBootstrapped c = (FWBootstrapped)batchProcessor;
			c.setCollectorConfig(collectorConfig);
			c.setDataSourceConfig(components.getConfigurationItems().getDataSourceConfiguration());
			c.setPublisherAccess(publisherAccess);
		}

		// Only the head is wrapped, so listener, resume-time, start and stop calls reach the rest
		// only through the next links.
		CollectorChain collector = new CollectorChain(chain.get(0));

		return new GenericDataSource(components, collector, batchProcessor);
	}
}
