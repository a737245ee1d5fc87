/*
 * Describes and builds the XSLT conversion operation. It names the operation, supplies its label
 * and base name, declares one XML input, one XML output and an error output, and creates
 * ConvertOperation instances. Its configurator offers a choice of XSLT type (file or inline text),
 * a file path field, a multi-line text field, table-data options and, when the migration kit is
 * installed, compatibility options. The visible and required flags of the two source fields are
 * set from the saved type when the configurator is built. An observer flips them whenever the type
 * value changes.
 */
package com.zenlatix.ds.dp.modules.adapter.xslt;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.modules.adapter.xslt.compat.XSLTCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * 
 * {@link OperationFactory} implementation.
 *
 */
public class ConvertOperationFactory 
  implements OperationFactory, ConvertOperationConstraints {
    
    /** "put_data" */
    static final String OPERATION_NAME = "put_data"; //$NON-NLS-1$


    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName() {
        // The name comes from the package-visible OPERATION_NAME constant, not from the class
        // name.
        return OPERATION_NAME;
    }
    
    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
      
        // The metadata keeps this factory and the context. Its label is a localized message and
        // its base name is the fixed string "xslt".
        OperationMetaData metaData = 
          new OperationMetaData(this, context);
        metaData.setLabel(Messages.getString("ConvertOperationFactory.1")); //$NON-NLS-1$
        metaData.setBaseName("xslt");
        return metaData;
    }
    
    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(OperationConfiguration, OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(
                                    OperationConfiguration conf, 
                                    OperationContext context) throws Exception {
        
        
        // Parameters are added in this order: type selector, file path, inline text, then the
        // table data options from XmlFrameworkConstraints.
        OperationConfigurator configurator = 
          new OperationConfigurator(conf, context);
                
        /**** XSLT_TYPE  ****/
        configurator.addSimpleParameter(createXSLTTypeConstraint());

        /**** XSLT_FILE  ****/
        configurator.addSimpleParameter(createXSLTFilePathConstraint(conf));
        
        /**** Text Data  ****/
        configurator.addSimpleParameter(createXSLTTextConstraint(conf));
        
        /**** Table Data ****/
        XmlFrameworkConstraints.addTableDataParameter(configurator);
                
        // The observer is attached after the file and text parameters exist, because it fetches
        // both by key from the configurator when the type changes.
        configurator.setObserver(
          KEY_XSLT_TYPE, 
          new XSLTTypeParameterObserver());        

        // Compatibility constraints are added only when the migration manager reports the kit as
        // installed.
        MigrationManager migrationManager = 
                        context.getProxy(MigrationManager.class);
                        if (migrationManager.isMigrationKitInstalled()) {
            XSLTCompatPropertyConstraintUtil.addConvertCompatConstraints(configurator);
        }        


        
        
        return configurator;
    }
    
    /**
     * <br> Create <code>XSLT_TYPE</code> parameter.
     * <br> - Selectable Value : File or Text Data .
     * @return parameter
     */
    private SimpleParameter createXSLTTypeConstraint() {
        
        // Each item pairs a stored value with a localized caption. The stored value, not the
        // caption, is what ConvertOperation and the observer compare.
        Item[] items = new Item[] {
                 new Item(
                     VALUE_XSLT_FILE, 
                     Messages.getString("ConvertOperationFactory.XSLT_TYPE_VALUE_FILE")), //$NON-NLS-1$
                 new Item(
                     VALUE_XSLT_TEXT, 
                     Messages.getString("ConvertOperationFactory.XSLT_TYPE_VALUE_TEXT"))}; //$NON-NLS-1$
        
        Multi constraint = new Multi();
        constraint.setRequired(true);
        constraint.setStyle(1);
        constraint.setLabel(Messages.getString("ConvertOperationFactory.3")); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("ConvertOperationFactory.4")); //$NON-NLS-1$
        constraint.setItems(items);
        // Starting in file mode matches ConvertOperation, which also falls back to file mode when
        // the type is unset.
        constraint.setInitialValue(VALUE_XSLT_FILE);
        constraint.setShortcutForItem(VALUE_XSLT_FILE, "l");
        constraint.setShortcutForItem(VALUE_XSLT_TEXT, "t");
        
        return new SimpleParameter(KEY_XSLT_TYPE, constraint);
    }
    
    /**
     * Create <code>XSLT_FILE</code> parameter.
     * @param conf
     * @return parameter
     */
    private SimpleParameter createXSLTFilePathConstraint(
                                OperationConfiguration conf) {
        
        // The initial visible and required state depends on the saved XSLT type, and the observer
        // adjusts it later.
        FileInputFillin constraint = new FileInputFillin();
        initFilePathConstraintVisible(conf, constraint);
        constraint.setLabel(Messages.getString("ConvertOperationFactory.5")); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("ConvertOperationFactory.6")); //$NON-NLS-1$
        constraint.setShortcut("p");
        
        return new SimpleParameter(KEY_XSLT_FILE, constraint);
    }
    
    /**
     * Create <code>XSLT_TEXT</code> parameter.
     * @param conf
     * @return parameter
     */
    private SimpleParameter createXSLTTextConstraint(
                                OperationConfiguration conf) {
        
        // This field is hidden and optional unless the saved type is text, the reverse of the file
        // path field.
        MultipleLineFillin constraint = new MultipleLineFillin();
        initTextDataConstraintVisible(conf, constraint);
        constraint.setLabel(Messages.getString("ConvertOperationFactory.7")); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("ConvertOperationFactory.8")); //$NON-NLS-1$
        constraint.setShortcut("x");
        
        return new SimpleParameter(KEY_XSLT_TEXT, constraint);
    }
    
    
    /**
     * Shows and requires the file path in file mode and for any other or unset type, and hides it
     * only in text mode. For example, a saved type of VALUE_XSLT_TEXT gives visible=false and
     * required=false, while an empty value gives true and true.
     */
    private void initFilePathConstraintVisible(
                                      OperationConfiguration conf,
                                      PropertyConstraint file) {

        String xsltType = conf.getValue(KEY_XSLT_TYPE).toString();
        
        if (VALUE_XSLT_FILE.equals(xsltType)) {
            file.setVisible(true);
            file.setRequired(true);
        } else if (VALUE_XSLT_TEXT.equals(xsltType)) {
            file.setVisible(false);
            file.setRequired(false);
        } else {
            file.setVisible(true);
            file.setRequired(true);
        }
    }


    /**
     * Mirror of initFilePathConstraintVisible: the text field is shown and required only in text
     * mode. For every saved type value, exactly one of the two source fields is active.
     */
    private void initTextDataConstraintVisible(
                                      OperationConfiguration conf,
                                      PropertyConstraint text) {

        String xsltType = conf.getValue(KEY_XSLT_TYPE).toString();
        
        if (VALUE_XSLT_FILE.equals(xsltType)) {
            text.setVisible(false);
            text.setRequired(false);
        } else if (VALUE_XSLT_TEXT.equals(xsltType)) {
            text.setVisible(true);
            text.setRequired(true);
        } else {
            text.setVisible(false);
            text.setRequired(false);
        }
    }
    
    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(OperationConfiguration, OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        
        // The input and output are both XML constraints from IOConstraint, and addErrorConstraint
        // adds the error path alongside them.
        OperationIO io = new OperationIO();
        io.addInput(getInput(conf));
        io.addOutput(getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }
    
    /**
     * Builds a fresh one-element array on each call, holding IOConstraint's XML input constraint.
     */
    private static InputValueConstraint[] getInput(OperationConfiguration conf) {
      
      return
        new InputValueConstraint[] {IOConstraint.createXmlInputConstraint()};
      
    }
    

    /**
     * One XML output constraint, built the same way as the input.
     */
    private static OutputValueConstraint[] getOutput() {
      
       return new OutputValueConstraint[] {
         IOConstraint.createXmlOutputConstraint()
       };
       
    }

    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(OperationConfiguration, OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        
        // Each call returns a new operation bound to the given configuration and context, and that
        // constructor rejects null for either one.
        return new ConvertOperation(conf, context);
    }
    
    
    /**
     * Keeps the two source fields in step with the XSLT type parameter, the only key it is
     * registered for.
     */
    private class XSLTTypeParameterObserver implements ParameterObserver {
        /**
         * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(ParameterObject, Configurator)
         */
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            
            SimpleParameter xsltTypeParam = (SimpleParameter)parameter;
            SimpleParameter xsltFilePath = (SimpleParameter)configurator.getParameter(KEY_XSLT_FILE);
            SimpleParameter xsltTextData = (SimpleParameter)configurator.getParameter(KEY_XSLT_TEXT);
            // The value is read from the changed parameter itself, not from OperationConfiguration
            // as the init methods do.
            String currentXsltType = xsltTypeParam.getCurrentValue();
            
            // Unlike the init methods, a value that is neither file nor text leaves both fields'
            // flags as they were.
            if (VALUE_XSLT_FILE.equals(currentXsltType)) {
                xsltFilePath.getConstraint().setVisible(true);
                xsltFilePath.getConstraint().setRequired(true);
                xsltTextData.getConstraint().setVisible(false);
                xsltTextData.getConstraint().setRequired(false);
            } else if (VALUE_XSLT_TEXT.equals(currentXsltType)) {
                xsltFilePath.getConstraint().setVisible(false);
                xsltFilePath.getConstraint().setRequired(false);
                xsltTextData.getConstraint().setVisible(true);
                xsltTextData.getConstraint().setRequired(true);
            }
            
            // The returned keys name the parameters whose constraints this call may have changed.
            // Both are listed even when the type matched neither value.
            return new String[] {KEY_XSLT_FILE, KEY_XSLT_TEXT};
            
        }
    }

}
