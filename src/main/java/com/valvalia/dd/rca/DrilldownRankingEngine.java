package com.valvalia.dd.rca;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.FastTokenizer;
import com.valvalia.dd.rca.criteria.AbstractCriteriaBuilder;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.rca.spi.criteria.Criteria;
import com.valvalia.rca.spi.criteria.CriteriaBuilder;
import com.valvalia.rca.spi.criteria.FormulaException;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.Rankable;
import com.valvalia.rca.spi.rank.RankingEngine;
import com.valvalia.rca.spi.rank.RankingFormula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Aggregation ranking engine for diagnosis.
 * Can be reset() - generates empty sortedRanks ready for new data
 * then rank() for each neworkelement
 * 
 * rank() applies every criteria in criteriaMap to the rankable and aggregates the results
 */
public class DrilldownRankingEngine implements RankingEngine {

	/**
	 * A singleton engine: criteria, formula and top-N limit come from configuration, and rank
	 * results accumulate in sortedRanks between reset() calls.
	 */
	private static final CTLogger logger = LoggingManager.getLogger(DrilldownRankingEngine.class);
	private static DrilldownRankingEngine instance = null;

	/*  resource bundle holding the diagnose settings */
	private static final String CONFIGURATION = "resources/sm/drilldown/diagnose/setting";
	/*  key to max ranking top count */
	private static final String MAX_RANKING_TOP_COUNT = "ranking.engine.max.topcount";


	private static final String CONFIGURATION_TYPE = "service";
	private static final String CONFIGURATION_NAME = "dom/drilldown";
	private static final String CRITERIA_ITEM     = "dd.rca.ranking.engine.criteria";
	private static final String FORMULA_ITEM      = "dd.rca.ranking.engine.formula";
	private static final String TOP_N_ITEM        = "dd.rca.ranking.engine.topcount";
	private static final String BUILDER_ITEM_PREFIX = "dd.rca.ranking.criteria";
	private static final String BUILDER_ITEM_SUFFIX = "builder";
	private static final String CRITERIA_DELIM    = ",";
	
	// Map of Criteria objects. Key is criteria name.
	private Map criteriaMap = null;
	private int maxCount = 0;
	private RankingFormula aggregationFormula = null;
	// TreeSet of sorted Rankable elements.
	private TreeSet sortedRanks = null;
	private CriteriaDescriptor currentCriteria;
	private CriteriaDescriptor defaultCriteria;

	/**
	 * private constructor
	 */
	private DrilldownRankingEngine() throws Exception {
		initialize();
	}

	/**
	 * Initializes criteria and aggregation formula from configuration
	 */
	private void initialize() throws Exception {
		currentCriteria = getDefaultDiagnoseConfig();
		defaultCriteria = currentCriteria;
		initialize(currentCriteria);
	}

	/**
	 * Set up the default criteria configuration 
	 * from the service configuration and the diagnose settings bundle
	 * @throws Exception
	 */
	private CriteriaDescriptor getDefaultDiagnoseConfig() throws Exception {
		CriteriaDescriptor cd = null;

		// First get these props from the 'service' config
		URLPropertiesConfiguration configuration = getConfiguration();
		if(configuration != null){
			cd = new CriteriaDescriptor(configuration);
		}else{
			// Not accessible URL .. use default CriteriaDescirptor values
			cd = new CriteriaDescriptor(null);
			if(logger.isDebug4On())
				logger.debug4("Default RCA Configuration properties not accessible from service/dom/drilldown.properties. Using CriteriaDescriptor Class Defaults instead. (not recommended)");
		}

		// Second get max top N count from the diagnose settings bundle
		try {	
			ResourceBundle setting = ResourceBundle.getBundle(CONFIGURATION);

			String maxTopCountString = setting.getString(MAX_RANKING_TOP_COUNT);
			// The bundle value sets the upper bound that any requested top-N count is later
			// clipped to.
			cd.validateMaxTopN(maxTopCountString);

			if(logger.isDebug4On())
				logger.debug4("Default Ranking top count set correctly to value "+cd.getMaxTopCountString());		

		} catch (MissingResourceException e) {
			// If the bundle is missing, the hard limit falls back to 10.
			cd.setMaxTopCountString("10");
			cd.validateMaxTopN("10");
			if(logger.isDebug4On()){
				logger.debug4("Diagnose resource bundle not accessible from resources/sm/drilldown/diagnose/setting.properties. Using CriteriaDescriptor Class Default value instead: 10");
			}
			logger.error(e);

		}
		return cd;
	}

	/**
	 * initialize a criteria for the given descriptor
	 * @param criteriaDescriptor the criteriadescriptor object to initialise this engine with
	 * set up class global maxCont, aggregationFormula and criteriaMap 
	 * @throws Exception
	 */
	private void initialize(CriteriaDescriptor criteriaDescriptor) throws Exception {

		criteriaMap = new HashMap();

		URLPropertiesConfiguration configuration = getConfiguration();

		if(logger.isDebug4On()){
			logger.debug4("DrilldownRankingEngine initialisation .. ");
			logger.debug4(criteriaDescriptor.toString());
		}



		//Now setup number of rankings.. use smallest of user criteria or default desc
		criteriaDescriptor.validateMaxTopN(defaultCriteria.getMaxTopCountString());
		// An unparsable top-N gives 0, which makes getCurrentDiagnosisResult return an empty
		// array.
		maxCount = getIntValue(criteriaDescriptor.getTopN());

		// limit maxCount to the default max top count if requested is bigger
		int maxTopCount = getIntValue(defaultCriteria.getMaxTopCountString());
		// For example, a request of 25 with a maximum of 10 gives maxCount 10, and the descriptor
		// is rewritten to report 10.
		if (maxCount > maxTopCount){
			maxCount = maxTopCount;
			criteriaDescriptor.setTopN(defaultCriteria.getMaxTopCountString());
			if(logger.isDebug4On()){
				logger.debug4("Ranking top count cannot be greater than "+ maxTopCount);
			}
		}

		if(logger.isDebug4On())
			logger.debug4("Number of Rankings required is "+maxCount);

		//Now  generate user criteria e.g. Health,Traffic,Events 
		criteriaDescriptor.generateConfiguredCriteria();

		// Get the formula for this descriptor
		if( criteriaDescriptor.getFormula() == null ) {
			throw new Exception("Ranking formula parameter; " + FORMULA_ITEM + " not set");
		}

		// Try to instantiate the class
		try {
			aggregationFormula = (RankingFormula) Class.forName(criteriaDescriptor.getFormula()).newInstance();
		}
		catch (Exception e) {
			throw new Exception("Failed to instantiate aggregation formula " + criteriaDescriptor.getFormula());
		}

		// Check for configured criteria
		if(null == criteriaDescriptor.getConfiguredCriteria()){
			throw new Exception("No Ranking Criteria have been defined under " + CRITERIA_ITEM);		
		}

		// Cycle through each criteria listed to build the criteria object
		FastTokenizer tokenizer = new FastTokenizer(CRITERIA_DELIM);
		List list = tokenizer.parse(criteriaDescriptor.getConfiguredCriteria());
		for(int i=0; i < list.size(); i++) {
			String name = (String)list.get(i);

			// Look for property with class name e.g. "dd.rca.ranking.criteria.traffic.builder"
			String builderClass = configuration.getProperty(BUILDER_ITEM_PREFIX + "." + name + "." + BUILDER_ITEM_SUFFIX);
			if( builderClass == null ) {
				throw new Exception("No CriteriaBuilder defined under param " + BUILDER_ITEM_PREFIX + "." + name + "." + BUILDER_ITEM_SUFFIX);
			}

			CriteriaBuilder critBuilder = null;
			// Try to instantiate an object of this class
			try {
				critBuilder = (CriteriaBuilder) Class.forName(builderClass).newInstance();
			}
			catch (Exception e) {
				throw new Exception("Failed to instantiate class " + builderClass);
			}

			((AbstractCriteriaBuilder)critBuilder).initialize(name, criteriaDescriptor);

			// Map key is the builder's criteria name; two builders returning the same name leave
			// only the last criteria.
			criteriaMap.put(critBuilder.getCriteriaName(), critBuilder.buildCriteria());
		}

	}


	/**
	 * Resets the engine
	 */
	public synchronized void reset(){

		// Reset the ranked items
		sortedRanks = new TreeSet();
	}

	/**
	 * Aggregate the ranks for the given rankable.
	 * 
	 */
	public synchronized void rank( Rankable rankable ) throws FormulaException {		

		// Iteration order of the HashMap is unspecified, so the formula must not depend on the
		// position of each rank in the array.
		Iterator itr = criteriaMap.values().iterator();
		// Array contains each individual rank
		Rank[] ranks = new Rank[criteriaMap.values().size()];
		int count = 0;
		// Visit each criteria and prepare for generating rank
		while(itr.hasNext()) {
			Criteria crit = (Criteria) itr.next();
			// Tell it about the rankable item
			crit.visit(rankable);
			// Generate the rank, passing in whether this formula is weighted 
			ranks[count] = crit.calculateRank(aggregationFormula.isWeighted());
			if(logger.isDebug4On())
				logger.debug4("Criteria "+crit+" produced rank "+ranks[count].getValue()+" for rankable "+rankable);
			count++;
		}
		// Get the composite rank using the specified formula
		Rank aggregatedRank = aggregationFormula.calculateAggreate(ranks);
		// Update the rankable item
		rankable.setRank(aggregatedRank);
		// Add to the sorted list
		sortedRanks.add(rankable);
	}

	/**
	 * Returns the current ranked items
	 */
	public synchronized Rankable[] getCurrentDiagnosisResult(){
		int returnCount = 0;
		// Get the top n items
		if( sortedRanks.size() < maxCount ) {
			returnCount = sortedRanks.size();
		}
		else {
			returnCount = maxCount;
		}

		Rankable[] returns = new Rankable[returnCount];
		// Ranks are sorted lowest to highest so we need to go
		// from the back of the list to get the top items.
		Object[] objs = sortedRanks.toArray();
		for( int i=0; i < returnCount; i++ ) {
			// With 5 ranked items and maxCount 3, j takes the values 4, 3 and 2, so the result is
			// ordered highest rank first.
			int j = objs.length-(i+1);
			returns[i] = (Rankable)objs[j];
		}
		return returns;
	}


	/**
	 * Reinitializing replaces criteriaMap and the formula but keeps sortedRanks, so existing
	 * results were ranked with the previous criteria.
	 */
	public void setCriteriaDescriptor(CriteriaDescriptor criteriaDescriptor) throws Exception {
		this.currentCriteria = criteriaDescriptor;
		initialize(this.currentCriteria);		
	}

	public CriteriaDescriptor getCriteriaDescriptor() {
		return this.currentCriteria;		
	}
	public CriteriaDescriptor getDefaultCriteriaDescriptor() {
		return this.defaultCriteria;		
	}

	public static DrilldownRankingEngine getInstance() throws Exception {
		// The check is unsynchronized, so concurrent first calls can each build an instance.
		if(instance == null)
			instance = new DrilldownRankingEngine();
		return instance;
	}

	public int getMaxCount() {

		return maxCount;

	}

	private int getIntValue(String s){
		int intVal = 0;
		try{
			intVal = Integer.parseInt(s);
		}catch(NumberFormatException e){
			logger.error(e);
    	}
		return intVal;
    }

	private URLPropertiesConfiguration getConfiguration() throws Exception {

		return (URLPropertiesConfiguration)ConfigurationManagerFactory.getInstance().lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
	}

}
