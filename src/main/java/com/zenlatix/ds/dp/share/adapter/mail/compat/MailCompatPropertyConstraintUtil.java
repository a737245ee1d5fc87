/*
 * Sets up compatibility options for mail get and put operations on an OperationConfigurator. Both
 * public methods add the compatibility group and the shared compatibility parameter under
 * KEY_GROUP_COMPATIBILITY, then attach a CompatibilityObserver to KEY_COMPATIBILITY. They differ
 * in one extra option each: get adds the XML framework's ignore-invalid-character parameter, and
 * put adds a strict/loose choice for the MIME parameter value type. In each method the group is
 * added before any parameter is placed under it.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat;

import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class MailCompatPropertyConstraintUtil implements MailCompatConstants {
    
    public static void addGetCompatConstraints (OperationConfigurator configurator) throws Exception {
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
	    configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, 
	    								CompatibilityUtil.createCompatibilityParameter());
	    
	    // add xmlfw property
	    configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());        
	    // The observer is set after the parameters are added, as in the put variant.
	    configurator.setObserver(KEY_COMPATIBILITY, new MailCompatPropertyConstraintUtil.CompatibilityObserver());
    }
    
    public static void addPutCompatConstraints (OperationConfigurator configurator) throws Exception {
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
	    configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, 
	    								CompatibilityUtil.createCompatibilityParameter());
	    // This choice is offered only for put, not for get.
	    configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, 
									    createMimeParameterValueTypeParameter()); 
        configurator.setObserver(KEY_COMPATIBILITY, new MailCompatPropertyConstraintUtil.CompatibilityObserver());
    }
    
    private static SimpleParameter createMimeParameterValueTypeParameter(){
        Multi constraint = new Multi();
        constraint.setLabel(KEY_MIME_PARAMETER_VALUE_TYPE);
        constraint.setShortcut("M");        
        // Strict and loose are the only two items the constraint offers.
        constraint.setItems(new Item[] {
        										new Item(VALUE_MIME_PARAMETER_VALUE_TYPE_STRICT), 
                								new Item(VALUE_MIME_PARAMETER_VALUE_TYPE_LOOSE) });        
        // Loose is the starting value when nothing else is chosen.
        constraint.setInitialValue(VALUE_MIME_PARAMETER_VALUE_TYPE_LOOSE);
        
        return new SimpleParameter(KEY_MIME_PARAMETER_VALUE_TYPE, constraint);
    }
    
    /**
     * Both setup methods attach an instance of this class to KEY_COMPATIBILITY; valueChanged
     * returns null whatever parameter or configurator it receives.
     */
    private static class CompatibilityObserver implements ParameterObserver{
        public String[] valueChanged(ParameterObject parameter, 
                                     Configurator configurator) throws Exception {
            return null;
        }
    }

}
