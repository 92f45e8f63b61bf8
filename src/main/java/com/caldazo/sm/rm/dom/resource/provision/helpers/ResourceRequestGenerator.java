/*
 * Writes one create, delete or update resource request from a ResourceData into a
 * ProvisionableElement. Each of the three public methods passes an operation code to process.
 * process checks that the user label and resource type name are present and not blank, opens the
 * request element, writes the attributes and the nested tag and alias elements, then closes it.
 * Delete writes only the name and type; create and update write the same content and differ only
 * in the element name.
 */
package com.caldazo.sm.rm.dom.resource.provision.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.provision.data.ResourceData;
import com.caldazo.sm.rm.dom.resource.provision.processor.ResourceXMLElements;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/** Class to generate XML requests based on the data.
 */
public class ResourceRequestGenerator
{
    static final Integer ZERO = 0;

    /**
     * Operation codes that process compares against to pick the request element; each public
     * method passes one of them.
     */
    private final int create = 0;

    private final int delete = 1;

    private final int update = 2;
    
    
    /**
     * Writes a createResource element; throws ProvisionException when the user label or the
     * resource type name is null or blank.
     */
    public void generateCreateRequest( final ResourceData rd,
                                       final ProvisionableElement xh )
            throws ProvisionException, SAXException
    {
        process( rd, create, xh );
    }

    /**
     * Writes a deleteResource element that carries only the name and resourceType attributes.
     */
    public void generateDeleteRequest( final ResourceData rd,
                                       final ProvisionableElement xh )
            throws ProvisionException, SAXException
    {
        process( rd, delete, xh );
    }

    /**
     * Writes an updateResource element with the same attributes and children a create request
     * would have.
     */
    public void generateUpdateRequest( final ResourceData rd,
                                       final ProvisionableElement xh )
            throws ProvisionException, SAXException
    {
        process( rd, update, xh );
    }


    /**
     * Fails before anything is written when a mandatory value is missing, so a rejected request
     * leaves no opened element behind. The label is checked first, so when both values are missing
     * the message is about the user label.
     */
    private void process( final ResourceData rd,
                          final int operation,
                          final ProvisionableElement xh )
            throws ProvisionException, SAXException
    {
        final String mandatoryErrorMessage = "No resource type name specified";
        // trim() makes a value of only spaces, such as "  ", count as missing.
        if( rd.getUserLabel() != null && !rd.getUserLabel().trim().isEmpty() )
        {
            if( rd.getResourceTypeName() != null && !rd.getResourceTypeName().trim().isEmpty() )
            {
                ProvisionableElement eh = null;
                if( operation == create )
                {
                    eh = xh.startElement( ResourceXMLElements.CREATE_RESOURCE_ELEMENT );
                }
                else if( operation == delete )
                {
                    eh = xh.startElement( ResourceXMLElements.DELETE_RESOURCE_ELEMENT );
                }
                else if( operation == update )
                {
                    eh = xh.startElement( ResourceXMLElements.UPDATE_RESOURCE_ELEMENT );
                }
                // These null checks always pass here, since both values were checked non-null
                // above.
                Object temp = rd.getUserLabel();
                if( temp != null )
                {
                    eh.attribute( ResourceXMLElements.NAME_ATTRIBUTE, temp.toString() );
                }
                temp = rd.getResourceTypeName();
                if( temp != null )
                {
                    eh.attribute( ResourceXMLElements.RESOURCE_TYPE_ATTRIBUTE, temp.toString() );
                }
                // A delete request carries only the name and type attributes, so its element is
                // closed here before returning.
                if( operation == delete )
                {
                    eh.endElement();
                    return;
                }
                temp = rd.getDescription();
                if( temp != null )
                {
                    eh.attribute( ResourceXMLElements.DESCRIPTION_ATTRIBUTE, temp.toString() );
                }
                // Each ResourceContent.GI_BO_SEPARATOR character is replaced by '/' before the
                // value is written; String.replace returns a new string, so the stored gi is left
                // unchanged.
                String giValue = rd.getGi();

                if( giValue != null )
                {
                	giValue = giValue.replace(ResourceContent.GI_BO_SEPARATOR, '/');
                    eh.attribute( ResourceXMLElements.GEOGRAPHICAL_INFO_ATTRIBUTE, 
                    		giValue );
                }
                // The timezone attribute takes the timezone name, not the numeric timezone.
                String timezoneValue = rd.getTimezoneName();
                if( timezoneValue != null )
                {
                    eh.attribute( ResourceXMLElements.TIMEZONE_ATTRIBUTE, 
                            timezoneValue );                    
                }
                List list = null;

                list = rd.getInstantiationTags();

                // A null or empty list writes no computationTags element at all, rather than an
                // empty one.
                if( list != null && list.size() > 0 )
                {
                    ProvisionableElement tagsEd = null;
                    tagsEd = eh.startElement( ResourceXMLElements.INSTANTIATION_TAGS_ELEMENT );
                    ProvisionableElement tagEh = null;
                    Iterator it = list.iterator();
                    for( ; it.hasNext(); )
                    {
                        tagEh = tagsEd.startElement( ResourceXMLElements.INSTANTIATION_TAG_ELEMENT );
                        // Each tag's name is its toString(); a null entry throws
                        // NullPointerException after the tag element has already been opened.
                        tagEh.attribute( ResourceXMLElements.NAME_ATTRIBUTE, it.next().toString() );
                        tagEh.endElement();
                    }
                    tagsEd.endElement();
                }
                list = rd.getAliases();
                if( list != null && list.size() > 0 )
                {
                    ProvisionableElement aliasesEh = null;
                    aliasesEh = eh.startElement( ResourceXMLElements.ALIASES_ELEMENT );
                    AliasContent aliasDetails;
                    ProvisionableElement aliasEh = null;
                    int size = list.size();
                    for( int i = 0; i < size; i++ )
                    {
                        // Each entry must be an AliasContent, otherwise the cast throws
                        // ClassCastException; every alias element gets a name and a dataSourceType
                        // attribute.
                        aliasDetails = ( AliasContent ) list.get( i );
                        aliasEh = aliasesEh.startElement( ResourceXMLElements.ALIAS_ELEMENT );
                        aliasEh.attribute( ResourceXMLElements.NAME_ATTRIBUTE,
                                aliasDetails.getResourceAlias() );
                        aliasEh.attribute( ResourceXMLElements.DATASOURCE_TYPE_ATTRIBUTE,
                                aliasDetails.getDataSource() );
                        aliasEh.endElement();
                    }
                    aliasesEh.endElement();
                }
                // The request element is closed after the optional child elements so that they are
                // nested inside it.
                eh.endElement();
            }
            else
            {
                // Nothing has been written at this point, because both checks come before
                // startElement.
                throw new ProvisionException( mandatoryErrorMessage );
            }
        }
        else
        {
            throw new ProvisionException( "No user label specified" );
        }
    }
}
