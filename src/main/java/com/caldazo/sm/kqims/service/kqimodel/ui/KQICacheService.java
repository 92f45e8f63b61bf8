/*
 * Keeps a client-side cache of KQI models, keyed by lower-cased model name in a Hashtable and
 * grouped into upper-cased category sets. activate registers an EventCommand with KQIModelService
 * once, then, while that service is active, asks it for the compressed model set, which
 * CacheCommand unpacks into the cache. After that, EventCommand applies Create, Update and Delete
 * events one model at a time. Both callbacks replace an existing entry by removing, merging and
 * re-adding it, so the name map and the category sets stay in step.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.GenericService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

public final class KQICacheService extends GenericService
{
	protected CTLogger log = LoggingManager.getLogger( getClass() );
	/**
	 * The Hashtable is synchronized per call; categoryMap is guarded by the synchronized readers
	 * and the synchronized add and remove.
	 */
	private Hashtable cachedEntities = new Hashtable();
	/**
	 * Maps an upper-cased category name to a TreeSet of its models, ordered by model name ignoring
	 * case through CachedKQIModel.compareTo.
	 */
	private HashMap categoryMap = new HashMap();
	/**
	 * Set by init, so repeated activate calls register the event listener only once.
	 */
	private boolean isInitialized = false;
	/**
	 * 
	 * KQICacheService constructor 
	 */
	public KQICacheService()
	{
		// Only names and describes the service; listener registration and loading wait for
		// activate.
		super();
		
		long start = System.currentTimeMillis();
		if( log.isDebug2On() )
			log.debug2( "Building KQICacheService..." );
		
		setServiceName( "KQI Model cache" );
		setDescription( "KQI model cache service" );
		
		if( log.isDebug2On() )
		{
			long time = System.currentTimeMillis() - start;
			log.debug2( "KQICacheService built in " + time + " ms." );
		}
	}
	
	/**
	 * Lower-cases the name so lookups ignore case, e.g. "Latency" and "LATENCY" both give
	 * "latency"; a null name gives a null key.
	 */
	protected String getKey( String modelName )
	{
		String result = null;
		
		if( modelName != null )
		{
			result = modelName.toLowerCase();
		}
		
		return result;
	}
	
	private void init()
	{
		ServiceManager mgr = ServiceManager.getServiceManager();
		KQIModelService srv = (KQIModelService)mgr.lookupService( KQIModelService.class );
		
		srv.register( new EventCommand() );
		isInitialized = true;
	}

	/**
	 * Returns true only when KQIModelService is active and the load request has been made;
	 * otherwise nothing is loaded and false is returned.
	 */
	public boolean activate()
	{
		if( !isInitialized )
			init();
			
		ServiceManager mgr = ServiceManager.getServiceManager();			
		KQIModelService srv = (KQIModelService)mgr.lookupService( KQIModelService.class );
		
		if( log.isDebug4On() )
			log.debug4( "KQICacheService: is EDT:" + SwingUtilities.isEventDispatchThread() );
		
		if( srv.isActive() )
		{
			long start = System.currentTimeMillis();
			if( log.isDebug2On() )
				log.debug2( "Initializing KQICacheService..." );
			
			// The models arrive through CacheCommand.callback, which fills the cache; the time
			// logged below covers only this call.
			srv.getKQIModelsCompressed( new CacheCommand(), false );
			
			if( log.isDebug2On() )
			{
				long time = System.currentTimeMillis() - start;
				log.debug2( "KQICacheService initialized in " + time + " ms." );
			}

			return true;
		}

		if( log.isDebug2On() )
			log.debug2( "KQICacheService: KQIModelService not active." );
		
		return false;
	}

	/**
	 * Mirrors the state of KQIModelService; a missing service counts as inactive.
	 */
	public boolean isActive()
	{
		boolean result = false;
		
		ServiceManager mgr = ServiceManager.getServiceManager();			
		KQIModelService srv = (KQIModelService)mgr.lookupService( KQIModelService.class );
		
		if( srv != null )
			result = srv.isActive();
		
		if( log.isDebug4On() )
			log.debug4( "KQICacheService: Active:" + result );
			
		return result;
	}
	
	/**
	 * Both views are backed by the Hashtable, so later adds and removes show through them.
	 */
	public Enumeration getKQIModels()
	{
		return Collections.enumeration( cachedEntities.values() );
	}
	
	public Collection getKQIModelsAsCollection()
	{
		return cachedEntities.values();
	}
	

	public int getKQIModelCount()
	{
		return cachedEntities.size();		
	}

	public CachedKQIModel getCachedKQIModel( String modelName )
	{
		return (CachedKQIModel)cachedEntities.get( getKey( modelName ) );
	}
	
	/**
	 * Returns a sorted copy that callers may change freely; the category is upper-cased to match
	 * the stored keys, and an unknown one yields an empty set.
	 */
	public synchronized Set getCachedKQIModels( String category )
	{
		TreeSet set = new TreeSet();
		Set valSet = (Set)categoryMap.get( category.toUpperCase() );
		if( valSet != null )
			set.addAll( valSet );
		
		return set;
	}
	
	/**
	 * Sorted copy of the upper-cased category names; a category stays listed after its last model
	 * is removed, because removal leaves its empty set in place.
	 */
	public synchronized Set getCategories()
	{
		Set set = new TreeSet();
		set.addAll( categoryMap.keySet() );

		return set;
	}


	/**
	 * The model name and category must be non-null: a null category throws after the entry is
	 * already in cachedEntities.
	 */
	public synchronized void addCachedKQIModel( CachedKQIModel md )
	{
		String key = getKey( md.getModelName() );
		cachedEntities.put( key, md );
	
		String catName = md.getCategory().toUpperCase();
		TreeSet catContent = (TreeSet)categoryMap.get( catName );
		
	
		if( catContent == null )
		{
			catContent = new TreeSet();
			categoryMap.put( catName, catContent );
		}
	
		// The set compares by model name ignoring case, so a second model with the same name is
		// not added.
		if( !catContent.contains( md ) )
		{
			catContent.add( md );
		}
	}
	
    /**
     * Looks the entry up first so its category set can be found; an unknown name changes nothing.
     */
    public synchronized void removeCachedKQIModel( String modelName )
	{		
		String key = getKey( modelName );
		CachedKQIModel md = (CachedKQIModel)cachedEntities.get( key );
		if( md != null )
		{
			cachedEntities.remove( getKey(modelName) );

			// Uses the category the cached model holds now, which is why callers remove before
			// merge can change it.
			String catName = md.getCategory().toUpperCase();
			TreeSet catContent = (TreeSet)categoryMap.get( catName );
			if( catContent != null )
			    catContent.remove( md );
		}
	}

	public boolean isMonitored()
	{
		return true;
	}
	

	/**
	 * Listener registered with KQIModelService; acts only on events whose entity is a
	 * KqiModelValue with a model name, ignores other event types, and logs any exception instead
	 * of passing it on.
	 */
	private class EventCommand extends GenericCommand
	{
		protected EventCommand() {}

		public void callback( Object value ) 
		{
			if ( !(value instanceof Event) ) 
			{
				return;
			}
			
			Event event = (Event)value;

			try
			{
				String type = event.getEventType();
				
				Object entityValue = event.getEntityValue();
				
				if( log.isDebug4On() )
					log.debug4( "KQICacheService: event: " + type );
				
				if( !(entityValue instanceof KqiModelValue) || entityValue == null )
				{
					log.debug1( "Unknown KQI Entity value :" + ( entityValue == null ? "null" : entityValue.getClass().getName() ) );
				}
				else
				{				
					KqiModelValue val = (KqiModelValue)entityValue;
					String model = val.getModelName();
					
					if( model == null )
						return;
					
					if( type.equals( "Create" ) || type.equals( "Update" ) )
					{
						CachedKQIModel md = getCachedKQIModel( model );
						
						if( md != null )
						{
							// Removing first takes the model out of its old category set before
							// merge can change the category; re-adding then files it under the new
							// one, keeping the same object for anyone holding it.
							removeCachedKQIModel( model );
							md.merge( val );
							addCachedKQIModel( md );
						}
						else
						{
							md = new CachedKQIModel( val );
							addCachedKQIModel( md );
						}
					}
					else if( type.equals( "Delete" ) )
					{
						CachedKQIModel md = getCachedKQIModel( model );
						
						if( log.isDebug4On() )
							log.debug4( "deleting: " + model + " entity:" + md );
						
						if( md != null )
						{
							// The flag is set before removal so code still holding this object can
							// see it is gone.
							md.setDeleted( true );
							removeCachedKQIModel( getKey( model ) );
						}
					}
				}
			}
			catch( Exception e )
			{
				log.error( e );
			}
		} 
	}
	
	/**
	 * Receives the result of getKQIModelsCompressed, a CompressedModelSet whose getModels call
	 * yields the values; a null result is ignored.
	 */
	private class CacheCommand extends GenericCommand
	{
		public void callback( Object object ) 
		{		
			if( object != null )
			{
				try
				{
					CompressedModelSet models = (CompressedModelSet)object;
					if( log.isDebug4On() )
						log.debug4( "About to decompress Models" );
					
					KqiModelValue[] modelValues = models.getModels();
					
					if( log.isDebug4On() )
						log.debug4( "Models decompressed" );
					
					
					for( int i = 0; i < modelValues.length; i++ )
					{
						KqiModelValue kmv = modelValues[i];
						
						if( kmv != null )
						{					
							String model = kmv.getModelName();
							CachedKQIModel md = getCachedKQIModel( model );
							
							if( md != null )
							{
								// Same remove, merge and re-add order as for events, so a changed
								// category is refiled.
								removeCachedKQIModel( model );
								md.merge( kmv );
								addCachedKQIModel( md );
							}
							else
								addCachedKQIModel( new CachedKQIModel( kmv ) );
						}
					}
				}
				catch( Exception e )
				{
					// One exception ends the loop, so models after the failing one are not cached
					// in this pass.
					log.error( e );
				}
			}
		} 
	}
}
