/*
 * Loads named, numbered modules from a resource bundle and indexes them by name and by id. The
 * resource constructor reads a whitespace-separated list of module keys, creates each configured
 * class reflectively, stamps it with its configured name and id, and stores it in both maps and in
 * the ordered array. The getters only read that state afterwards. Subclasses can fill the same
 * fields themselves through the no-argument constructor.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ModuleManager {

	static final CTLogger LOGGER = LoggingManager.getLogger(ModuleManager.class);

	Map<String, Module> modulesByName = new HashMap<String, Module>();
	Map<Integer, Module> modulesById = new HashMap<Integer, Module>();

	Module[] modules = null;
	
	public int defaultId;

	public ModuleManager()
	{
	} 

	public ModuleManager(String resource)
	{
		LocalResource local = new LocalResource();
		local.load(resource);
		if (local.getResourceBundle() == null)
			throw new Error("module definitions " + resource + " not found");

		// For example, a list value of "a b" makes the loop read a.classname, a.name and a.id,
		// then the same three keys for b.
		String names = local.loadString("list");
		defaultId = local.loadInt("default");

		StringTokenizer st = new StringTokenizer(names);
		List<Module> mdls = new ArrayList<Module>();
		while (st.hasMoreTokens())
		{
			String module = st.nextToken();

			String classname = module + ".classname";
			String name = module + ".name";
			String idStr = module + ".id";

			classname = local.loadString(classname);
			name = local.loadString(name);
			idStr = local.loadString(idStr);

			// A key with no classname is skipped silently, but a listed class that lacks a name or
			// an id is a configuration error.
			if (classname == null)
			{
				continue;
			}

			if (name == null || idStr == null)
			{
				throw new IllegalStateException("invalid config");
			}

			Object instance = null;
			try
			{
				// get the class
				Class clazz = Class.forName(classname);
				instance = clazz.newInstance();
			} catch (ClassNotFoundException cnfe)
			{
				LOGGER.error(cnfe);
			} catch (InstantiationException ie)
			{
				LOGGER.error(ie);
			} catch (IllegalAccessException iae)
			{
				LOGGER.error(iae);
			}
			
			Module md = (Module)instance;
			md.setName(name);
			int id = Integer.parseInt(idStr);
			md.setId(id);
			
			// A later module with the same name or id replaces the earlier one in the maps, yet
			// both stay in the array.
			modulesByName.put(md.getName(), md);
			modulesById.put(new Integer(md.getId()), md);
			mdls.add(md);
		}
		this.modules = mdls.toArray(new Module[mdls.size()]);

	}

	/**
	 * Returns null when no module was registered under the configured default id.
	 */
	public Module getDefault() {
		return (Module)modulesById.get(new Integer(defaultId));
	}

	public Module getByName(String mdName) {
		return (Module)modulesByName.get(mdName);
	}

	public Module getById(int mdId) {
		return (Module)modulesById.get(new Integer(mdId));
	}

	public Module resolveHandle(int mdId) {
		return getById(mdId);
	}

	public Module[] getModules() {
		return modules;
	}
}
