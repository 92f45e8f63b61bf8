/*
 * Turns a stream of provisioning XML start and end events into an SLA or SLA template object held
 * in `construct`, and queues one service task per request, running them in batches. Each start
 * handler builds a working object in a field and the matching end handler attaches it to its
 * parent, so calls must follow document nesting: schedules, schedule, schedule element, day and
 * time patterns; threshold variables; clauses, clause, clause element, resource; rules, rule,
 * condition. Most handlers return at once unless the processor is in context and not reading
 * search results. Bad input is recorded with addServiceError instead of being thrown, and the
 * invalidClause and invalidRule flags make the children of a rejected clause or rule be skipped.
 * The constructor loads name-to-id maps of adaptive aggregation functions and temporal windows,
 * and conditionStart checks adaptive primary conditions against them.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.search.SearchHandlerFactory;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.service.schedule.service.spi.util.InclusionStatus;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.slm.sla.common.SlaProvisioningException;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceResponseGenerator;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceTask;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.ConditionType;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdType;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.slm.sla.common.spi.util.clause.server.BackEndRollupDetails;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

//------------------------------------------------------------------------------
public abstract class SlaBaseServiceProcessor
extends AbstractServiceProcessor
implements SlaBaseBroker
{

    /**
     * Batch size for the task queue. Once getServiceTasks() holds this many tasks (500 unless
     * changed), executeValidate, executeUpdate, executeDelete and activateService run the queued
     * tasks at once instead of waiting for a service change or requestsEnd.
     */
    protected static int TASK_LIMIT = 500;

    /** Logger */
    private static final CTLogger LOGGER = LoggingManager.getLogger(SlaBaseServiceProcessor.class);

    /** The currently constructed SLA/T instance */
    protected SlaBase construct = null;
    
 
    /**
     * Not assigned in this class, so it must be set before executeSearch is called. executeSearch
     * binds it to the current service, takes a handler from it and clears it again in a finally
     * block.
     */
    protected SearchHandlerFactory searchFactory;
    
    /**
     * Created in clauseStart only after the clause passes all checks, and set back to null in
     * clauseEnd. The clause element and resource handlers call it only while invalidClause is
     * false, which keeps them from reaching a null or stale handler.
     */
    protected ClauseHandler clauseHandler = null;
    /**
     * Built between schedulesStart and schedulesEnd and then handed to the construct. ruleStart
     * checks each rule's schedule name against the construct's schedule list.
     */
    protected ScheduleList scheduleList = null;
    /**
     * Schedule being built. scheduleEnd adds it to scheduleList even when scheduleStart rejected
     * its name, but the recorded error stops the task from being queued.
     */
    protected Schedule schedule = null;
    /**
     * Current schedule element. scheduleElementStart replaces it for every element, and the day
     * pattern, time pattern and schedule end handlers read it.
     */
    protected ScheduleElement scheduleElement = null;
    /**
     * The current element's day pattern, also passed to the ScheduleElement constructor.
     * dayPatternElementStart adds entries to it.
     */
    protected DayPattern dayPattern = null;
    /**
     * The current element's time pattern. timeIntervalStart adds intervals to it, and
     * timePatternEnd sets it on the element.
     */
    protected TimePattern timePattern = null;
    /**
     * Clauses collected between clausesStart and clausesEnd. clausesEnd either adds them to the
     * construct or parks them in newClauses, depending on isCreate.
     */
    protected List<Clause> clauses;
    /**
     * Clause lists kept per construct when isCreate is false. They are keyed by the SlaBase object
     * itself, so whatever reads them must use the same instance.
     */
    protected Map<SlaBase, List<Clause>> newClauses;
    /**
     * Clause under construction. ClauseHandler adds top-level clause elements to it, and ruleStart
     * and rulesEnd read its rules.
     */
    protected Clause clause = null;
    /**
     * Rule under construction. ruleStart replaces it and conditionStart attaches the condition to
     * it.
     */
    protected Rule rule = null;
    
    /**
     * Set when a clause or one of its clause elements fails. Clause element, resource, rule and
     * condition handlers then do nothing, and clauseEnd drops the clause and resets the flag.
     */
    protected boolean invalidClause = false;
    /**
     * Set when ruleStart or ruleEnd fails. conditionStart then skips the rule's condition and
     * ruleEnd does not add the rule. Each ruleStart resets it.
     */
    protected boolean invalidRule = false;

    /**
     * Aggregation function name to id, filled in the constructor. If the lookup failed it stays
     * empty, and every adaptive primary condition is then rejected as having an invalid
     * aggregation function.
     */
    protected Map<String, Integer> aggFunctionMap = new HashMap<String, Integer>();
    /**
     * Temporal window name to id, filled in the constructor the same way. A name missing from it
     * makes an adaptive primary condition fail.
     */
    protected Map<String, Integer> temporalWindowMap = new HashMap<String, Integer>();

    /**
     * Threshold variables of the current thresholdVars block, keyed by name. A second variable
     * with the same name replaces the first. thresholdVarsEnd sets it to null, so
     * thresholdVarStart only works inside a thresholdVars block.
     */
    protected Map<String, ThresholdValue> thresholdVars;
    /**
     * Threshold variable maps kept per construct when the service ordinal is 2 or 1438.
     * conditionStart looks variables up here in that case, and mergeThresholdVariables later
     * applies them to the construct and removes the entry.
     */
    protected Map<SlaBase, Map<String, ThresholdValue>> newThresholdVars;

    /**
     * Never assigned in this class. clausesEnd reads it to decide whether clauses go straight onto
     * the construct (true) or into newClauses (false).
     */
    protected boolean isCreate;

    //--------------------------------------------------------------------------
    public SlaBaseServiceProcessor(ProvisioningRequest request){
        // The superclass is set up first. The lookup below only fills the two maps, so a failed
        // lookup leaves a working processor with empty or partly filled maps.
        super(request);

        // Load valid parameters for additional conditions
        try {

            // The KQI aggregation session is fetched from the registrar under the names shown. A
            // KQIAggregationException or OMException is only logged, but an unchecked exception,
            // such as a failed cast, leaves the constructor.
            SessionLocator locator = SessionRegistrar.getSessionRegistrar();
            KQIAggregationLocal session =
                (KQIAggregationLocal)locator.lookupSession("KQIAGG", "default");

            // Each window module is stored by name with its id. If two modules share a name, the
            // later id wins.
            Module[] modules = session.getWindowTypeModules();
            for (int i = 0; i < modules.length; i++){
               temporalWindowMap.put(modules[i].getName(), modules[i].getId());
            }

            // The same array variable is reused for the aggregation function modules, which go
            // into aggFunctionMap.
            modules = session.getAggregationFunctionModules();
            for (int i = 0; i < modules.length; i++){
               aggFunctionMap.put(modules[i].getName(), modules[i].getId());
            }

        }
        catch (KQIAggregationException kaex){
           // Logging instead of rethrowing lets the processor still handle requests that need no
           // adaptive conditions.
           LOGGER.error(kaex);
        }
        catch (OMException omex){
           LOGGER.error(omex);
        }

       return;
    }

    /**
     * The execute methods add to the returned list and then check its size again. It must
     * therefore be the live queue that executeServiceTasks drains, not a fresh copy.
     */
    protected abstract  List<SlaBaseServiceTask> getServiceTasks();

    /**
     * Builds the task for the current construct. Each successful executeValidate, executeUpdate or
     * executeDelete calls it once.
     */
    protected abstract  SlaBaseServiceTask getServiceTask();
    
    //--------------------------------------------------------------------------
    @Override
    protected void load(){

        // The superclass handlers are loaded first, and this class then registers handler objects
        // for the schedule, threshold variable, clause, resource, rule and condition elements.
        super.load();
 
        // Create service objects
        super.elements.add(new XMLThresholdVars());
        super.elements.add(new XMLThresholdVar());
        super.elements.add(new XMLSchedules());
        super.elements.add(new XMLSchedule());
        super.elements.add(new XMLScheduleElement());
        super.elements.add(new XMLDayPattern());
        super.elements.add(new XMLDayPatternElements());
        super.elements.add(new XMLDayPatternElement());
        super.elements.add(new XMLTimePattern());
        super.elements.add(new XMLTimeIntervals());
        super.elements.add(new XMLTimeInterval());
        super.elements.add(new XMLClauses());
        super.elements.add(new XMLClause());
        super.elements.add(new XMLClauseElement());
        super.elements.add(new XMLResource());
        super.elements.add(new XMLResourceGroup());
        super.elements.add(new XMLRules());
        super.elements.add(new XMLRule());
        super.elements.add(new XMLCondition());

        return;
    }
    
    //--------------------------------------------------------------------------
    protected ServiceResponseGenerator makeServiceResponseGenerator(SearchResponseManager searchManager){
        // Search results are written with the SLA-specific generator instead of the default one.
        return new SlaBaseServiceResponseGenerator(searchManager);
    }
    
    //--------------------------------------------------------------------------
    protected void setCommonCreateProperties(Attributes attributes, SlaBase slaBase)
    throws Exception{

        // Order of checks: description (optional), then force, then service name (required, 1 to
        // 128 characters), then package name (optional, but 1 to 32 characters when present). The
        // first failure throws, so later attributes are not looked at.
        setCommonProperties(attributes, slaBase);
        String value = attributes.getValue("force");
        if ((value != null) && (value.trim().length() != 0)){
            // force changes only when the attribute is present and not blank. Boolean.parseBoolean
            // returns true only for "true" in any case, so a value such as "yes" sets it to false.
            super.force = Boolean.parseBoolean(value);
        }

        String serviceName = attributes.getValue("serviceName");
        // Unlike the update path, the length here is measured without trimming. A 129-character
        // name is rejected and a 128-character one is accepted.
        if ((serviceName == null) || (serviceName.length() == 0) || (serviceName.length() > 128)){
            throw new Exception("The SLA/T service name must be specified and must " +
                    "greater than 0 and less than 129 characters long.");
        }
        slaBase.setServiceName(serviceName);

        String packageName = attributes.getValue("package");
        // A missing package attribute passes and null is stored. An empty attribute, or one of 33
        // or more characters, is rejected.
        if ((packageName != null) && ((packageName.length() == 0) || (packageName.length() > 32))) {
            throw new Exception("The SLA/T package name must be greater than 0 and less than 33 "
                    + "characters long.");
        }       
        slaBase.setPackageName(packageName);

        return;
    }

    //--------------------------------------------------------------------------
    protected void setCommonProperties(final Attributes attributes, final SlaBase slaBase)
    throws Exception
    {
        // Optional. The value is trimmed before the length check, so a description of spaces alone
        // becomes empty and is rejected. The trimmed text is what gets stored.
        String description = attributes.getValue("description");
        if (description != null){
            description = description.trim();
            if ((description.length() == 0) || (description.length() > 1024)){
                throw new Exception("The SLA/T description must be greater than 0 and less than " +
                        "1025 characters long.");
            }
            slaBase.setDescription(description);
        }

        return;
    }

    //--------------------------------------------------------------------------
    protected void setCommonUpdateProperties(final Attributes attributes, final SlaBase slaBase)
    throws Exception
    {
        // On update the service name is optional. It is trimmed and checked only when present, and
        // otherwise the existing name is left unchanged.
        String serviceName = attributes.getValue("serviceName");
        if (serviceName != null) {
            serviceName = serviceName.trim();
            if ((serviceName.length() == 0) || (serviceName.length() > 128)){
                throw new Exception("The SLA/T service name must be specified and must " +
                "greater than 0 and less than 129 characters long.");
            }
            slaBase.setServiceName(serviceName);
        }
        
        // Trimmed and checked only when present, but setModifyReason is always called below, so a
        // missing attribute stores null as the modify reason.
        String modifyReason = attributes.getValue("modifyReason");
        if (modifyReason != null){
            modifyReason = modifyReason.trim();
            if ((modifyReason.length() == 0) || (modifyReason.length() > 1024)) {
                throw new Exception("The modify reason must be greater than 0 and less than " +
                        "1024 characters long.");
            }
        }
        slaBase.setModifyReason(modifyReason);
        // The modifier is always the user of the current request, whatever the XML says.
        slaBase.setModifier(super.request.getUserName());

        return;
    }
    
    protected SlaBase makeUpdateObject(final Attributes attributes)
    {
    	// The base version returns null. Subclasses that need an update object must override it.
    	return null;
    }
    
    //------------------------------------------------------------------------------
    @Override
    public void activateService(final ProvisioningService aService, final Attributes attributes){

        // Execute the pending tasks when the service changes or the task limit is reached.
        if ((super.service.getOrdinal() != aService.getOrdinal()) || 
        		getServiceTasks().size() >= TASK_LIMIT){
        	// Tasks queued for the previous service are run before the processor switches, so one
        	// batch never mixes services. A full queue is also flushed here, even when the service
        	// does not change.
        	executeServiceTasks();
     }
        super.activateService(aService, attributes);

        return;
    }

    /**
     * Queues the SlaService Validate task.
     */
    public void executeValidate(){

        // Errors collected while parsing this element are written against construct, cleared and
        // passed to the termination policy, and no task is queued. One bad element therefore
        // produces no task.
        if (super.hasServiceErrors()){
            writeServiceErrors(construct);
            return;
        }

    	// The task is only queued. It runs when the queue reaches TASK_LIMIT, when activateService
    	// sees another service, or at requestsEnd.
    	getServiceTasks().add(getServiceTask());
    	
    	if(getServiceTasks().size() >= TASK_LIMIT){
    		executeServiceTasks();
        } 
  
        return;
    }

    //--------------------------------------------------------------------------
    public void executeSearch(){

        if (super.hasServiceErrors()){
            writeServiceErrors();
            return;
        }

        // Unlike validate, update and delete, a search runs at once. Any exception from binding
        // the factory, finding the handler or running it is written as a search failure.
        try {
            //initialization for current search
            searchFactory.setSearchService((SearchService)super.service);

            //Lookup the search handler
            ServiceSearchHandler handler = searchFactory.getSearchHandler();

            //Execute
            handler.execute(super.searchId);
        }
        catch (Exception exception){

            // The failure is reported for the current service and search id, and then the
            // termination policy decides whether processing stops. The finally block still clears
            // the factory on this path.
            super.generator.writeSearchFailure(super.service,searchId,
                    "Search Execution Error", exception);

            super.terminateOnPolicy();
            return;
        }
        finally{

            //clean up after called search handler
            searchFactory.clear();
        }

        return;
    }
    
//------------------------------------------------------------------------------

    /**
     * Queues the SlaService Update task.
     */
    public void executeUpdate(){

        // Same guard as executeValidate. Errors from this element stop its update task from being
        // queued.
        if (super.hasServiceErrors()){
            writeServiceErrors(construct);
            return;
        }

    	// The update task comes from getServiceTask for the current construct and is batched under
    	// the same limit.
    	getServiceTasks().add(getServiceTask());
    	
    	if(getServiceTasks().size() >= TASK_LIMIT){
    		executeServiceTasks();
        } 
        
        return;
    }
    
    //------------------------------------------------------------------------------
    /**
     * Queues the SlaService Delete task.
     */
    public void executeDelete(){

        if (super.hasServiceErrors()){
            writeServiceErrors(construct);
            return;
        }

        // Delete tasks share the queue with validate and update tasks and are flushed under the
        // same limit.
        getServiceTasks().add(getServiceTask());
    	
    	if(getServiceTasks().size() >= TASK_LIMIT){
    		executeServiceTasks();
        } 

        return;
    }

    //------------------------------------------------------------------------------
    @Override
    protected void writeServiceErrors(Provisionable object){
        
        // The errors are written first and then cleared. Without the clear, hasServiceErrors would
        // stay true and block the tasks of every later element.
        super.writeServiceErrors(object);
        super.clearServiceErrors();
        super.terminateOnPolicy();

        return;
    }
    
    //------------------------------------------------------------------------------    
     @Override
     public void requestsEnd(){
         // Runs whatever is still queued below TASK_LIMIT before the superclass finishes the
         // request stream. Otherwise those tasks would never execute.
         executeServiceTasks();
         super.requestsEnd();
         return;
     }

//------------------------------------------------------------------------------
    // === Methods to process XML inputs for SlaTemplate Objects ===
    //------------------------------------------------------------------------------
    /**
     * Should be called when the Schedules object is encountered.
     */
    public void schedulesStart(final Attributes attributes){

        // The same two guards open most handlers below: nothing is built when out of context or
        // while search results are being read.
        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        // A new list replaces any earlier one, so each schedules block starts empty.
        scheduleList = new ScheduleList();
        return;
    }
    
    //------------------------------------------------------------------------------
    /**
     * Should be called when end tag for schedules object is encountered.
     */
    public void schedulesEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        // The finished list goes onto the construct. ruleStart later checks schedule names against
        // the construct's list.
        construct.setSchedule(scheduleList);
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when a Schedule object is encountered.
     */
    public void scheduleStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        try{
            // Only the names peak, offpeak and busy are accepted, in any case. They are stored as
            // written, so "PEAK" stays upper case. Any other name, or none, records an error.
            schedule = new Schedule();
            String name = attributes.getValue("name");

            if( name != null && (name.equalsIgnoreCase("peak") ||
                    name.equalsIgnoreCase("offpeak") ||
                    name.equalsIgnoreCase("busy"))){
                schedule.setName(name);
            } else {
                throw new Exception("Schedule name is invalid.");
            } 
            // additionalInfo is optional and may be stored as null.
            schedule.setAddInfo(attributes.getValue("additionalInfo"));
        }
        catch (Exception e){
            super.addServiceError("Schedule Instantiation Error ", e);
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when end tag for schedule object is encountered.
     */
    public void scheduleEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        // Adds whatever scheduleStart left in the schedule field, including a schedule whose name
        // was rejected.
        scheduleList.addSchedule(schedule);
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when the ScheduleElements object is encountered.
     */
    public void scheduleElementsStart(final Attributes attributes){
        // Container tags that need no object of their own. The elements are handled one by one by
        // scheduleElementStart.
        return;
    }

    public void scheduleElementsEnd(){
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when ScheduleElement object is encountered.
     */
    public void scheduleElementStart(final Attributes attributes){

        if (!inContext) {
            return;
        }
        if (super.isReadingSearchResults()){
            return;
        }
        // A new day pattern and time pattern are made for every element and passed to the
        // ScheduleElement constructor. Later day pattern elements and time intervals are added to
        // these same objects.
        dayPattern = new DayPattern();
        timePattern = new TimePattern();
        scheduleElement = new ScheduleElement(dayPattern, timePattern);
        return;
    }   
    
    //------------------------------------------------------------------------------
    /**
     * Should be called when end tag for scheduleElement object is encountered.
     */
    public void scheduleElementEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        // Needs a schedule opened by scheduleStart. The element is added to the most recent
        // schedule.
        schedule.addScheduleElement(scheduleElement);
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when a DayPattern object is encountered.
     */
    public void dayPatternStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        String attr = null;
        try{
          // bankHolidays is optional. If it is missing or empty the method returns and leaves the
          // day pattern's default.
          attr = attributes.getValue("bankHolidays");
          if (attr == null || attr.length() == 0){
              return;
          }
          // The text is mapped to an InclusionStatus. An unknown value gives null and is reported,
          // and a known one is stored by its ordinal.
          InclusionStatus inclusionStatus = InclusionStatus.getInclusionStatus(attr);

          if (inclusionStatus == null) {
            throw new Exception("The inclusion status for bank holidays is set incorrectly for a day pattern");
          }
          dayPattern.setBankHolidayInclusion(inclusionStatus.getOrdinal());

        }
        catch (Exception e){
            super.addServiceError("DayPattern Instantiation Error", e);
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when end tag for dayPattern object is encountered.
     */
    public void dayPatternEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        // Sets the same DayPattern object that scheduleElementStart already passed to the
        // constructor.
        scheduleElement.setDayPattern(dayPattern);
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when the DayPatternElements object is encountered.
     */
    public void dayPatternElementsStart(final Attributes attributes){
        return;
    }

    public void dayPatternElementsEnd(){
        return;
    }   
    
    //------------------------------------------------------------------------------
    /**
     * Should be called when the DayPatternElement object is encountered.
     */
    public void dayPatternElementStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        try{
            // Only included is required and must be "true" or "false" in any case. Day of week,
            // month, year and day of month are optional, and -1 in each means the attribute was
            // absent.
            DayPatternElement dayPatternElement = new DayPatternElement();

            //get included attribute.
            String includedStr = attributes.getValue("included");
            if (includedStr == null || includedStr.trim().length() == 0
                    || (!includedStr.equalsIgnoreCase("true")
                            && !includedStr.equalsIgnoreCase("false"))){

                throw new Exception("Invalid value for included.");
            }
            // Safe to parse directly, because the check above allows only the two boolean words.
            boolean included = Boolean.valueOf(includedStr);

            //get the day of week attribute.
            int dayOfWeek = -1;
            String dayOfWeekStr = attributes.getValue("dayOfWeek");
            if (dayOfWeekStr != null){
                // The mapper turns the text into a number. null means the text is not recognised
                // and is reported as an error.
                Integer dayOfWeekInt = AttributeMapper.getInstance().getDayOfWeek(dayOfWeekStr);
                if (dayOfWeekInt == null){
                    throw new Exception("Invalid day of week value specified.");
                }
                dayOfWeek = dayOfWeekInt.intValue();
            }

            //get month attribute.
            int month = -1;
            String monthStr = attributes.getValue("month");
            if (monthStr != null){
                Integer monthInt = AttributeMapper.getInstance().getMonth(monthStr);
                if (monthInt == null){
                    throw new Exception("Invalid month specified.");
                }
                month = monthInt.intValue();
            }

            //get year attribute.
            int year = -1;
            String yearStr = attributes.getValue("year");
            if (yearStr != null){
                // Any integer is accepted as the year. Text that is not a number throws
                // NumberFormatException, which the outer catch records as an error.
                year = (new Integer(yearStr)).intValue();
            }

            //get day of month (if required)
            int dayOfMonth = -1;
            String dayOfMonthStr = attributes.getValue("dayOfMonth");
            if (dayOfMonthStr != null){
                // First a range check of 1 to 31. Non-numeric text fails here with
                // NumberFormatException.
                dayOfMonth = (new Integer(dayOfMonthStr)).intValue();
                if (dayOfMonth < 1 || dayOfMonth > 31){
                    throw new Exception("Invalid dayOfMonth specified. " +
                           "The dayOfMonth value must be  between 1 and 31");
                }
//              check that the date is actually a valid day of the month, when a month (not All) and a year are given
                if (month != -1 && year != -1){
                try{
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                    // With lenient parsing turned off, day 30 of month 2 fails instead of rolling
                    // over into the next month. The check needs both month and year, and it parses
                    // the raw attribute strings.
                    format.setLenient(false);
                    format.parse(monthStr+"/"+dayOfMonthStr+"/"+yearStr);
                }
                catch(Exception e){
                   throw new Exception(
                      "Invalid date specified. Please check that "
                       + "the dayOfMonth '" + dayOfMonthStr
                       + "' is correct for the month '" + monthStr
                       + "' and year '" + yearStr + "'.");
               }
                }

            }

            
            // Start and end dates are optional, default to 0 and are parsed by DateFormatter.
            // Their order is not checked here.
            long startDate = 0;
            String startDateStr = attributes.getValue("startDate");
            if(startDateStr != null){
                startDate = DateFormatter.parseDate(startDateStr);                
            }

            long endDate = 0;
            String endDateStr = attributes.getValue("endDate");
            if(endDateStr != null){
                endDate = DateFormatter.parseDate(endDateStr);                
            }
            // Replaces the placeholder made at the top with the parsed values. The extra 0
            // argument is passed as given.
            dayPatternElement  = new DayPatternElement(included,dayOfWeek,dayOfMonth,
                    month,year,0,startDate,endDate);
            // Reached only when every check passed, so a rejected element is never added to the
            // pattern.
            dayPattern.addPatternElement(dayPatternElement);
        }
        catch (Exception e){
            super.addServiceError("DayPatternElement Instantiation Error", e);
        }
        return;
    }     
  
    //------------------------------------------------------------------------------
    /**
     * Should be called when the TimePattern object is encountered.
     */
    public void timePatternStart(final Attributes attributes){
        // No-op. The time pattern object already exists from scheduleElementStart, and
        // timePatternEnd attaches it.
        return;
    }
    
    public void timePatternEnd(){
        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        // Attaches the time pattern that timeIntervalStart has been filling.
        scheduleElement.setTimePattern(timePattern);
        return;
    }    
    
    //------------------------------------------------------------------------------
    /**
     * Should be called when the TimeIntervals object is encountered.
     */
    public void timeIntervalsStart(final Attributes attributes)
    {
        return;
    }

    public void timeIntervalsEnd(){
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when the TimeInterval object is encountered.
     */
    public void timeIntervalStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        
        //process one time interval at a time. To add more time intervals add multiple time interval tags.

        try{
            // Both bounds are required and are parsed by DateFormatter.parseTimeInterval.
            String startDateStr = attributes.getValue("startDate");
            if (startDateStr == null || startDateStr.trim().length() == 0){
                throw new Exception("Invalid start of time interval.");
            }
            long startDate =  DateFormatter.parseTimeInterval(startDateStr);

            String endDateStr = attributes.getValue("endDate");
            if (endDateStr == null || endDateStr.trim().length() == 0){
                throw new Exception("Invalid end of time interval.");
            }
            long endDate =  DateFormatter.parseTimeInterval(endDateStr);

            //now create the time interval object to be added to the time patttern object
            TimeInterval timeInterval = new TimeInterval(startDate, endDate);
            // A start equal to the end passes. Only a start after the end is rejected, and the
            // interval is then not added.
            if (startDate > endDate){
                throw new Exception("Start of time interval occurs after end of interval.");
            }
            // Each TimeInterval tag adds one interval, so a pattern with two intervals needs two
            // tags.
            timePattern.addTimeInterval(timeInterval);

        }
        catch (Exception e){
            super.addServiceError("TimeInterval Instantiation Error", e);
        }

        return;
    }   

    
  //------------------------------------------------------------------------------
    // === Methods to process XML Inputs for SLA Objects ===
    //------------------------------------------------------------------------------
    /**
     * Should be called when the ThresholdVars object is encountered.
     */
    public void thresholdVarsStart(final Attributes attributes){
        // A fresh map for every thresholdVars block. This handler has no context or search-result
        // guard.
        thresholdVars = new HashMap<String, ThresholdValue>();
        return;
    }
    
    //------------------------------------------------------------------------------
    /** 
     * Should be called when end tag for thesholdVars is encountered
     *
     */
    public void thresholdVarsEnd(){
        
        try{

            // For service ordinals 2 and 1438 the variables are kept per construct, for
            // conditionStart and mergeThresholdVariables. For any other service each variable is
            // added to the construct at once.
            if (super.service.getOrdinal() == 2 ||
                    super.service.getOrdinal() == 1438){

                if (newThresholdVars == null){
                    newThresholdVars  = new HashMap<SlaBase, Map<String, ThresholdValue>>();
                }
                newThresholdVars.put(construct, thresholdVars);
            }
            else{
                Iterator it = thresholdVars.values().iterator();
                while (it.hasNext()){
                    construct.addThresholdVar((ThresholdValue)it.next());
                }
            }
            // Set to null after every block, so a thresholdVar outside a block fails on the null
            // map inside thresholdVarStart's try block and is reported as an error.
            thresholdVars = null;
        }
        catch (Exception e){
            super.addServiceError("Threshold Variable Instantiation Error", e);
        }    
        return;
    }

    //------------------------------------------------------------------------------
    /** 
     * Should be called when a ThresholdVar object is encountered
     *
     */
    public void thresholdVarStart(final Attributes attributes) {

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }   
        try{

            // description, name, value, unit
            String description = attributes.getValue("description");
            // Name and value are required. The value must parse as a double, so "12.5" becomes
            // 12.5 and "abc" is reported through the NumberFormatException.
            String name = attributes.getValue("name");
            if (name == null || name.length() == 0){ 
                throw new Exception("Invalid threshold variable name specified."); 
            }
            String valueStr = attributes.getValue("value");
            if (valueStr == null || valueStr.length() == 0){
                throw new Exception("Invalid threshold variable value specified.");
            }
            double value = (new Double(valueStr)).doubleValue();
             
            String unitStr = attributes.getValue("unit");
            // The unit text is mapped by AttributeMapper. An unknown or missing unit gives null
            // and is rejected.
            KqiUnitTypes unit = AttributeMapper.getInstance().getUnit(unitStr);
            if (unit == null){ 
                throw new Exception("Invalid unit specified");
            }

            ThresholdValue thresholdVariable = 
                new ThresholdValue(value, name, unit, true);
            // The description is optional and may be set to null.
            thresholdVariable.setDescription(description);
            
            // Keyed by name, so a later variable with the same name replaces an earlier one in the
            // same block.
            thresholdVars.put(name, thresholdVariable);
        }
        catch (Exception e){
            super.addServiceError("Threshold Variable Instantiation Error", e);
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when the Clauses object is encountered.
     */
    public void clausesStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }   

        // Starts a new list for this clauses block. clausesEnd hands it on and sets the field back
        // to null.
        clauses = new ArrayList<Clause>();
        return;
    }
    
    //------------------------------------------------------------------------------
    /** 
     * Should be called when end tag for clauses is encountered
     *
     */
    public void clausesEnd(){
        
        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        try{

            // When isCreate is true, clauses go straight onto the construct. Otherwise the whole
            // list is stored under this construct in newClauses for handling outside this class.
            if (isCreate){
                Iterator it = clauses.iterator();
                while (it.hasNext()){
                    construct.addClause((Clause)it.next());
                }
            }
            else{

                if (newClauses == null){
                    newClauses = new HashMap<SlaBase, List<Clause>>();
                }
                newClauses.put(construct, clauses);
            }
            clauses = null;
        }
        catch (Exception e){
            super.addServiceError("Clause Creation Error", e);                
        }
        return;
    }

    //------------------------------------------------------------------------------
    /** 
     * Should be called when a Clause object is encountered
     *
     */
    public void clauseStart(final Attributes attributes) {

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        try{

            // name, description, kqimodel, source, resourceType
           invalidClause = false;
           clause = construct.makeClause();
            
            String name = attributes.getValue("name");
            if (name == null || name.length() == 0) {
                throw new Exception("A valid clause name must be specified.");
            }
            clause.setName(name);

            clause.setDescription(attributes.getValue("description"));

            // A KQI model name is required, and it must exist in KqiModelCache. An unknown name
            // throws SlaProvisioningException, which is reported like the other checks.
            String kqiModelName = attributes.getValue("kqiModel");
            if (kqiModelName == null || kqiModelName.length() == 0) {
                throw new Exception("A valid KQI Model name must be specified.");
            }

            //Get the kqi model value
            KqiModelValue kqiModel =
                    KqiModelCache.getInstance().getKqiModel(kqiModelName);
            if (kqiModel == null) {
                throw new SlaProvisioningException("The KQI Model '" 
                        + kqiModelName + "' does not exist.");
            }
                
            // source is optional and stored as given. The model's own unit is copied onto the
            // clause.
            String source = attributes.getValue("source");                
            clause.setKqiModelName(kqiModelName);
            clause.setKqiModelUnit(kqiModel.extractUnit());
            clause.setSource(source);     
                
            // The rollup details come from the model. They give the clause its resource type name
            // and configure the helper that ClauseHandler uses for elements and resources.
            RollupDetails rollupDetails = new BackEndRollupDetails(kqiModel);
                        
            clause.setResourceType(rollupDetails.getResourceType().getName());

            // Created last, so a clause that fails any check above never gets a handler.
            // invalidClause then keeps the child handlers from using the field.
            clauseHandler = new ClauseHandler(rollupDetails);

        }
        catch (Exception e)
        {
            super.addServiceError("Clause Instantiation Error", e);
            invalidClause = true;
        }
        return;
    }
    
    //------------------------------------------------------------------------------
    /** 
     * Should be called when an ending <clause> is encountered
     *
     */
    public void clauseEnd() {

        if (!inContext) {
            return;
        }

        if (super.isReadingSearchResults()) {
            return;
        } 
      
        // Only valid clauses are kept. The flag and handler are then reset so the next clause
        // starts clean.
        if(!invalidClause){
            clauses.add(clause);
        }
        invalidClause = false;
        clauseHandler = null;
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when a ClauseElement object is encountered.
     */
    public void clauseElementStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        // Elements of a rejected clause are skipped. Without this guard, clauseHandler could be
        // null here.
        if (invalidClause){
            return;
        }

        clauseHandler.clauseElementStart(attributes);
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when the end tag for a clauseElement object is encountered.
     */
    public void clauseElementEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        if (invalidClause){
            return;
        }

        try{
            // A clause element that fails to provision marks the whole clause invalid. Its
            // remaining children are skipped and clauseEnd drops it.
            clauseHandler.clauseElementEnd();
        }
        catch (SlaProvisioningException e){
            addServiceError("ClauseElement Instantiation Error", e);
            invalidClause = true;
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when a Resource object is encountered.
     */
    public void resourceStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        if (invalidClause){
            return;
        }

        try{
            // Unlike a clause element failure, a bad resource records an error but leaves the
            // clause valid.
            clauseHandler.resourceStart(attributes);
        }
        catch (SlaProvisioningException e){
            super.addServiceError("Failed to add resource.", e);
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when a ResourceGroup object is encountered.
     */
    public void resourceGroupStart(final Attributes attributes){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        if (invalidClause){
            return;
        }

        try{
            // Catches any Exception here, whereas resourceStart catches only
            // SlaProvisioningException.
            clauseHandler.resourceGroupStart(attributes);
        }
        catch (Exception e){
            super.addServiceError("Failed to add resource group.", e);
        }
        return;
    }
    
    /**
     * Handler class for generalization of transformations relative to clause,
     * clause element and resource element processing.
     */
    protected class ClauseHandler{
        
        
        /**
         * Built from the clause's rollup details. It supplies empty element contexts and builds
         * clause resources.
         */
        private final ClauseProvisioningHelper clauseHelper;
        /**
         * Holds the contexts of outer clause elements while a nested element is being read,
         * innermost at the top.
         */
        private final Stack<ClauseProvisioningHelper.ClauseElementContext> stack =
            new Stack<ClauseProvisioningHelper.ClauseElementContext>();
        
        /**
         * Context of the clause element being read, or null between elements.
         */
        private ClauseProvisioningHelper.ClauseElementContext clauseElementContext = null;
        /**
         * Next resource slot in the current context. It goes up by one per resource and goes back
         * to 0 after each element ends.
         */
        private int clauseResourceIndex = 0;
        
        public ClauseHandler(RollupDetails rollupDetails){
            this.clauseHelper = new ClauseProvisioningHelper(rollupDetails);
        }
        
        /**
         * Should be called when a ClauseElement object is encountered.
         */
        public void clauseElementStart(Attributes attributes) {
                  
            //If we're working on a clause element already, e.g., as a result of OneFromN/Joint Rule
            if (clauseElementContext != null){
                 // Nesting example: outer start makes context A; inner start pushes A and makes B;
                 // inner end provisions B, pops A and adds B's element to A; outer end provisions
                 // A and, with the stack empty, adds it to the clause.
                 stack.push(clauseElementContext);
                 clauseElementContext = null;
            }
  
            clauseElementContext = clauseHelper.getEmptyContext();
        }
        
       
        /**
         * Should be called when the end tag for a clauseElement object is encountered
         */
        public void clauseElementEnd() {

            ClauseElement element = null;
             // Provisioning builds the ClauseElement from the context, including resources placed
             // by addResource. An SlaProvisioningException from here is handled in the outer
             // clauseElementEnd.
             element = clauseElementContext.provision();
            clauseElementContext = null;
            // Reset after every end, including a nested one. Resources that follow a nested
            // element inside its parent therefore fill slots from 0 again.
            clauseResourceIndex = 0;
            
            // Only add top level clause element to clause directly, and then only provisioned clause element objects 
            if (stack.isEmpty()){
               // The stack tells the cases apart. If it is empty this was a top-level element;
               // otherwise the parent context comes back and receives the new element.
               clause.addElement(element);
            }
            else{
                clauseElementContext  = stack.pop();
                clauseElementContext.getClauseElement().add(element);
            }
         }
        
        /**
         * Should be called when a Resource object is encountered.
         * Adds the resource as SlaResource.Type.RESOURCE.
         */
        public void resourceStart(Attributes attributes) {
            // Both tag types share addResource and differ only in the SlaResource type they pass.
            addResource(attributes, SlaResource.Type.RESOURCE);   
        }
        
        /**
         * Should be called when a ResourceGroup object is encountered.
         * Adds the resource as SlaResource.Type.GROUPASRESOURCE.
         */
        public void resourceGroupStart(Attributes attributes) {
            addResource(attributes, SlaResource.Type.GROUPASRESOURCE);   
        }
        
        /**
         * Add a resource to the clause element context corresponding to the primitive clause element flow in 
         * order of resource encountered.
         * @param attributes contains name, rollupLevel as well as type attributes 
         */
        private void addResource(Attributes attributes, SlaResource.Type type){
            // The context's element has a fixed number of resource slots. Example: with 2 slots, a
            // third resource has index 2 and is rejected with a logged message that reports
            // position 3 and the limit 2.
            int length = clauseElementContext.getClauseElement().getResources().length;
            if (clauseResourceIndex >= length){              
                throw new 
                   SlaProvisioningException(LOGGER.error(200,
                           new Object[] {clause.getName(), clauseResourceIndex + 1,
                               clause.getResourceType(), length}));
                    
            }
            
            String resourceName = attributes.getValue("name");
            // A name is required and is stored trimmed. rollupLevel is optional, and a blank value
            // is treated as absent (null).
            if (resourceName == null || resourceName.trim().length() == 0 ){ 
                throw new SlaProvisioningException("Invalid resource name specified."); 
            }
            resourceName= resourceName.trim();
            
            String rollupName = attributes.getValue("rollupLevel");
            if (rollupName == null || ((rollupName = rollupName.trim()).length()) == 0){ 
                rollupName = null;
            }

            // The helper builds the resource for this slot position. The trailing true is passed
            // as given.
            SlaResource r = clauseHelper.makeClauseResource(type,
                    resourceName, clauseResourceIndex, rollupName, true);

            clauseElementContext.setResourceAt(clauseResourceIndex, r);

            // Moves to the next slot only after the resource is stored, so a rejected resource
            // does not use up a slot.
            clauseResourceIndex++;
        }
    }
        
   /**
    * Applies the variables parked in newThresholdVars for this construct. A name the construct
    * already has is updated in place and a new name is created. Whatever stays in the copied list
    * of existing variables is deleted, and the merge throws if a clause rule still uses it. Rule
    * references are then rebuilt in every case.
    */
   protected SlaBase mergeThresholdVariables(SlaBase constructed) 
           throws Exception{

       if (newThresholdVars != null){ 
           // modify existing threshold variables to reflect 
           // changes in update/create of SlaTemplate
           ArrayList<ThresholdValue> existingVars 
               = new ArrayList<ThresholdValue>(constructed.getThresholdVariables());

           // Looked up by the construct object itself. If nothing was parked for it, the merge
           // step is skipped and only the rule references are rebuilt.
           Map<String, ThresholdValue> newVars = newThresholdVars.get(constructed);
           if (newVars != null){
               Iterator it = newVars.values().iterator();
               while (it.hasNext()){
                  ThresholdValue tv = (ThresholdValue)it.next();

                  ThresholdValue existing =
                      constructed.getThreshVarValue(tv.getName());

                  if (existing != null){ // modify properties of existing variable
                      // Removing it from the working copy, by ThresholdValue equality, marks the
                      // variable as kept. The existing object is then updated field by field, so
                      // rules that already point to it stay valid.
                      existingVars.remove(tv);

                      existing.setDescription(tv.getDescription());
                      existing.setUnit(tv.getUnit());
                      existing.setValue(tv.getValue());

                  }
                  else{ // add new variable to list
                      constructed.createThresholdVar(tv);
                  }
               }

               // Deletions happen one by one. If a variable is still used by a rule, the exception
               // stops the merge after earlier updates, creations and deletions in this call have
               // already been applied.
               if (existingVars.size() > 0){ // delete these vars !!!
                   List<ThresholdValue> deletedThresholdVars = new ArrayList<ThresholdValue>(existingVars);
                   for (int i = 0; i < deletedThresholdVars.size(); i++){

                       String name = deletedThresholdVars.get(i).getName();
                       List conflictingRules =
                           constructed.deleteThresholdVar(name);
                       if (conflictingRules != null && !conflictingRules.isEmpty()){
                           throw new Exception("Unable to delete threshold variable " +
                                   name + ".  It is in use by one or more Clause rules.");
                       }
                   }
               }
               // The entry is removed after processing, so the same construct is not merged twice.
               newThresholdVars.remove(constructed);
           }
       }

       // Set all rules to reference the correct ThresholdVariable
       for (Clause clause : constructed.getClauses()){
           // Only non-adaptive rules whose condition uses a threshold variable are looked at.
           // conditionStart may have taken the variable from the parked map, so the condition is
           // pointed at the object the construct now holds under the same name.
           for (Rule rule : clause.getRules()){
               if (!rule.isAdaptive()){
                   ThresholdValue value = rule.getCondition().getThreshold();
                   if (value.isVariable()){
                       ThresholdValue var = constructed.getThreshVarValue(value.getName());
                       // check if Threshold Var changed name
                       if (value != var ){
                           rule.getCondition().setThresholdVariable(var);
                       }
                   }
               }
           }
       }

       return constructed;
   }
   
   //------------------------------------------------------------------------------
    /** 
     * Should be called when a Rules object is encountered
     *
     */
    public void rulesStart(final Attributes attributes)
    {
        return;
    }
    
 //------------------------------------------------------------------------------
    /** 
     * Should be called when end tag for rules is encountered
     *
     */
    public void rulesEnd(){
        
        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }

        
        // Per schedule, the adaptive rule with the highest state wins, and on a tie a primary rule
        // replaces a non-primary one. Example: for peak, a primary rule at state 2 and an
        // additional rule at state 3 give a winner that is not primary, so an error is recorded.
        try{
            // Check that the all rules marked as primary are more severe then any other rules
            Map<String, Rule> m = new HashMap<String, Rule>();
            List<Rule> rules = clause.getRules();
            Iterator rit = rules.iterator();
            while (rit.hasNext()){
                Rule r = (Rule) rit.next();
                // Only need to check adaptive rules
                if (!r.isAdaptive()){
                    // Fixed rules are left out, so they never need a primary condition.
                    continue;
                }
                
                String schedule = r.getScheduleQualifier();
                Rule currentPrimaryCandidate =  m.get(schedule);
                if (currentPrimaryCandidate == null || 
                       r.getStateChange() > currentPrimaryCandidate.getStateChange()){
                    m.put(schedule, r);
                }
                else if (r.getStateChange() == currentPrimaryCandidate.getStateChange()){
                    if (r.getCondition().isPrimary()){
                        m.put(schedule, r);
                    }
                } 
            }
            
            /*
             *  Only the highest severity rules (primary and any additional rules
             *  of the same severity) are stored in the map.  Now ensure these
             *  are all marked as primary.
             */
            Collection<Rule> highestRules = m.values();
            Iterator hrit = highestRules.iterator();
            while (hrit.hasNext()){
                Rule r = (Rule) hrit.next();
                // Every schedule's winner must be primary. The first one that is not records a
                // single error for the whole rules block.
                if (!r.getCondition().isPrimary()){
                     throw new Exception("The primary condition must "
                             + "be the condition with the highest state level");
                }
            }
        }
        catch (Exception e){
            super.addServiceError("Rules Instantiation Error", e);
        }
        
        return;
    }
    
    //------------------------------------------------------------------------------
    /** 
     * Should be called when a Rule object is encountered
     *
     */
    public void ruleStart(final Attributes attributes) {

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        
        if (invalidClause){
            return;
        }
        
        // schedule, state, thresholdType
        try{
           // The flag is reset and the rule is made from the current clause before any checks. A
           // failure later in this method still leaves the new rule in the field.
           invalidRule = false;
           rule = clause.makeRule();
            
            String scheduleQualifier = attributes.getValue("schedule");
            if (scheduleQualifier == null || scheduleQualifier.length() == 0){ 
                throw new Exception("Invalid schedule specified."); 
            }
            // The schedule must be non-empty and must name a schedule already in the construct's
            // list, so schedules must come before the rules that use them.
            if(!construct.getScheduleList().containsSchedule(scheduleQualifier)){
                throw new Exception("Invalid schedule specified."); 
            } 
            rule.setScheduleQualifier(scheduleQualifier);
            
            String stateStr = attributes.getValue("state");
            // The state text is mapped to a number by AttributeMapper. Unknown text gives null and
            // is rejected.
            Integer state = AttributeMapper.getInstance().getConditionalLevel(stateStr);
            if (state == null){         
                throw new Exception("Invalid state specified");
            }
            rule.setStateChange(state.intValue());
            
            String thresholdTypeStr = attributes.getValue("thresholdType");
            // A missing or blank threshold type counts as fixed. static is a synonym for fixed and
            // dynamic for adaptive, in any case, and any other word is rejected.
            if (thresholdTypeStr == null || thresholdTypeStr.trim().length() == 0){
                thresholdTypeStr = "fixed";
            }
        
        	
        	if(thresholdTypeStr.equalsIgnoreCase("fixed")){
            	thresholdTypeStr = ThresholdType.FIXED.toString();
            }
            else if(thresholdTypeStr.equalsIgnoreCase("adaptive")){
            	thresholdTypeStr=ThresholdType.ADAPTIVE.toString();
            }
            else if(thresholdTypeStr.equalsIgnoreCase("static")){
            	thresholdTypeStr = ThresholdType.FIXED.toString();
            }
            else if(thresholdTypeStr.equalsIgnoreCase("dynamic")){
            	thresholdTypeStr=ThresholdType.ADAPTIVE.toString();
            }
            else{
                throw new Exception("Invalid threshold type specified. Must be fixed or adaptive.");
            }
        	
            // The normalised name is mapped back to the enum, and FIXED is used if the mapper
            // returns null. Only ADAPTIVE sets the rule's adaptive flag.
            ThresholdType tt = AttributeMapper.getInstance().getThresholdType(thresholdTypeStr);
            if (tt == null){
                tt = ThresholdType.FIXED;
            }
	    
	    if (tt.equals(ThresholdType.ADAPTIVE)){
              rule.setAdaptive(true);
            }

        } catch(Exception e){
            super.addServiceError("Rule Instantiation Error", e);
            invalidRule = true;
        }
        return;
    }

    //------------------------------------------------------------------------------
    /**
     * Should be called when end tag for rule is encountered
     *
     */
    public void ruleEnd(){

        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }    

        try{
            // A rule is added only when neither it nor its clause is flagged. addRule is given the
            // clause name, and a failure there flags the rule.
            if (!invalidRule && !invalidClause){
                clause.addRule(rule, clause.getName());
                invalidRule = false;
            }                        
        }
        catch (Exception e){
             super.addServiceError("Rule Instantiation Error", e);
             invalidRule = true;
        }        
        return;
    }
    
    //------------------------------------------------------------------------------
    /**
     * Called when a condition is encountered inside rules.
     */
    public void conditionStart(final Attributes attributes)
    {
        if (!inContext){
            return;
        }

        if (super.isReadingSearchResults()){
            return;
        }
        
        if (invalidClause){
            return;
        }
        
        // Conditions of a rejected rule or clause are skipped, so ruleEnd and conditionStart work
        // on the same flags.
        if (invalidRule) {
            return;
        }
        
        // operator, thresholdVar, thresholdValue operand is constant
        try{
            // The operand is always the KQI value, whatever the attributes hold.
            Condition condition = new Condition();
            condition.setOperand((Operand.KQI_VALUE));
               
            String operatorStr = attributes.getValue("operator");
            Operator operator = AttributeMapper.getInstance().getOperator(operatorStr);
            if (operator == null){
              // An unmapped operator is recorded as an error without leaving the method. Later
              // checks still run and the condition is still attached.
              super.addServiceError("Condition instantiation error",
                      new Exception("Invalid operator specified: "+ operatorStr));
            }   
            condition.setOperator(operator);

            //
            // If this is an additional adaptive condition, then ensure the correct 
            // attributes are set on the condition.
            // 
            if (!rule.isAdaptive()){
                // Get Threshold Variable and Threshold Value for only non-adaptive rules

                // threshold variable
                String thresholdVariable = attributes.getValue("thresholdVar");
                // A threshold variable is optional, but an empty one is rejected. For service
                // ordinals 2 and 1438 it is looked up in this construct's parked map, so the
                // thresholdVars block must come before the rules; otherwise it is looked up on the
                // construct.
                if (thresholdVariable != null){
                    if (thresholdVariable.length() == 0){
                        throw new Exception("Invalid threshold variable specified");
                    }
                    ThresholdValue tv = null;
                    if(super.service.getOrdinal() == 2 ||
                            super.service.getOrdinal() == 1438){
                        tv = newThresholdVars.get(construct).get(thresholdVariable);
                    }
                    else{
                        tv = construct.getThreshVarValue(thresholdVariable);
                    }

                    if (tv == null){
                        throw new Exception("No such threshold variable " +  thresholdVariable);
                    }
                    condition.setThresholdVariable(tv);
                }

                // threshold value
                String thresholdValueStr = attributes.getValue("thresholdValue");
                // A literal threshold is optional and parsed as a double. Either it or a variable
                // must be given, and both may be.
                if (thresholdValueStr  != null){
                    if (thresholdValueStr.length() == 0){
                          throw new Exception("Invalid threshold value specified.");
                    }
                    condition.setThreshold(new Double(thresholdValueStr));
                }

                if (thresholdVariable == null && thresholdValueStr  == null){
                    throw new Exception("A threshold value or a threshold variable must be specified.");
                }

             } //==== END if(!adaptive).....

             else{
                 // Condition type ("primary"|"additional")
                 String conditionTypeStr = attributes.getValue("type");
                 // Adaptive conditions must say whether they are primary or additional. A missing
                 // or unknown type is rejected.
                 ConditionType cType = AttributeMapper.getInstance().getConditionType(conditionTypeStr);
                 if (cType == null){ 
                  throw new Exception("Condition type needs to be explicit for adaptive rule conditions");
                 }

                 String deviationStr =  attributes.getValue("deviation");

                 if (cType.equals(ConditionType.PRIMARY)){

                     condition.setPrimary(true); //Explicitly set primary
                      
                  // adaptive aggregation function -- mandatory.....
                  String aggregationTypeStr =  attributes.getValue("aggregationType");
                  // A primary condition needs an aggregation type. Its name must be a key of
                  // aggFunctionMap, and the mapped id is stored.
                  if (aggregationTypeStr == null){
                    throw new  Exception("No adaptive aggregation function specified");
                  }
                  Integer aggFnId = aggFunctionMap.get(aggregationTypeStr);
                  if (aggFnId == null){
                    throw new  Exception("Invalid adaptive aggregation function");
                  }
            
                  condition.setAggregationType(new Integer(aggFnId.intValue()));
                  
            // temporal window -- mandatory for primary condition
            String temporalWindowStr =  attributes.getValue("temporalWindow");
            // A temporal window is required and must be a key of temporalWindowMap, or an error is
            // recorded with the message below.
            if (temporalWindowStr == null){
              throw new  Exception("No adaptive temporal window specified");
            }
            Integer windowId = temporalWindowMap.get(temporalWindowStr);
            if (windowId == null){
              throw new  Exception("Data retention period of the temporal window: "+
            		  temporalWindowStr + " exceeds set value");
            }
            condition.setTemporalWindow(new Integer(windowId.intValue()));

            // upper bound -- optional
            String upperBoundStr =  attributes.getValue("upperBound");
            // Upper bound, lower bound and deviation are optional for a primary condition. Each
            // must parse as a double, and a NumberFormatException is rethrown with a message
            // naming the field.
            if (upperBoundStr != null){
              Double upperBound = null;
              try{
                upperBound = new Double(Double.parseDouble(upperBoundStr));
                condition.setUpperBound(upperBound);
              } catch (Exception ex){
            	throw new  Exception("Invalid upper bound specified");
              }
            }

            // lower bound -- optional           
            String lowerBoundStr =  attributes.getValue("lowerBound");
            if (lowerBoundStr != null){
              Double lowerBound = null;
              try{
                lowerBound= new Double(Double.parseDouble(lowerBoundStr));
                condition.setLowerBound(lowerBound);
              } catch (Exception ex){
                throw new  Exception("Invalid lower bound specified");
              }           
            }

            // deviation -- optional     
            if (deviationStr != null){
              Double deviation = null;
              try{
                deviation = new Double(Double.parseDouble(deviationStr));
                condition.setDeviation(deviation);
              } 
              catch (Exception ex){
                throw new  Exception("Invalid primary condition deviation specified");
              }              
            }
                } //==== END adaptive primary ===
                else{ // adaptive additional 
             // An additional adaptive condition may not carry an aggregation type, temporal window
             // or bounds. It must carry a deviation.
             condition.setPrimary(false);

                    String aggregationTypeStr =  attributes.getValue("aggregationType");
                    if (aggregationTypeStr != null){
                      throw new  Exception(
                   		  "Adaptive aggregation function should not be specified for additional rules");
                    }

                    String temporalWindowStr =  attributes.getValue("temporalWindow");
                    if (temporalWindowStr != null){
                      throw new  Exception(
                           "Adaptive temporal window should not be specified for additional rules");
                    }

                    // upper bound -- not allowed
                    String upperBoundStr =  attributes.getValue("upperBound");
                    if (upperBoundStr != null){
                	throw new  Exception(
                                "Adaptive upper bound should not be specified for additional rules");
                    }


                    // lower bound -- not allowed
                    String lowerBoundStr =  attributes.getValue("lowerBound");
                    if (lowerBoundStr != null){
                	throw new  Exception(
                            "Adaptive lower bound should not be specified for additional rules");
                    }
                    
                    // Deviation is required here, unlike for a primary condition, and must parse
                    // as a double.
                    if (deviationStr == null){ 
                      throw new  Exception("No additional condition deviation specified");
                    }
                    
                    Double deviation = null;
                    try{
                      deviation = new Double(Double.parseDouble(deviationStr));
                      condition.setDeviation(deviation);
                    }
                    catch (Exception ex){
                    	throw new  Exception("Invalid additional condition deviation specified");
                    }
	        }
            } //==== END if (adaptive) ...........

            // Reached only when every check passed. The condition's adaptive flag is copied from
            // the rule, so it follows the threshold type chosen in ruleStart.
            rule.setCondition(condition);
            condition.setAdaptive(rule.isAdaptive());
        }
        catch (Exception e){
            super.addServiceError("Condition Instantiation Error", e);
        }
        return;   
    }  

}
