/*
 * Builds, through the KqiFactory constructor, a factory from a template and binds it to one KQI
 * model. The model's name becomes its template name, and isSimple records whether the model is a
 * SimpleKQIModelData. The private constructor leaves getKqiFactory as the only way to get an
 * instance.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util;

import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.data.SimpleKQIModelData;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;

/**
 * A copy of a template factory bound to a single KQI model.
 */

class KqiFactoryFactory extends KqiFactory
{
    private boolean isSimple = false;
    
    
    private KqiFactoryFactory(KqiFactory template)
    {
        super(template);

    }

    public boolean isSimple()
    {
        return isSimple;
    }

   
    private void setSimple(boolean b)
    {
        isSimple = b;
    }


    public static KqiFactoryFactory getKqiFactory(KqiFactory template,KQIModelData model)
    {
        KqiFactoryFactory factory = new KqiFactoryFactory(template);
        
        factory.setTemplateName(model.getModelName());
        // The flag comes from the model's runtime type, not from anything in the template.
        factory.setSimple(model instanceof SimpleKQIModelData);
        return factory;
    }
}
