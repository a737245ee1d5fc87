/*
 * Creates delete operations and describes their configuration form. createOperation normalizes
 * localized option labels in the configuration. It then builds a schema configuration with the
 * date, local path and type attributes switched off, and passes both to a new DeleteOperation. The
 * form methods set up two groups. The renamed first group holds the server resource and the path
 * table. A DELETE_LABEL group holds the directory option and, in one property mode, a timeout.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * 削除操作ファクトリー
 *
 */
public class DeleteOperationFactory
    extends PutFTPDataOperationFactory {

    /** 操作名 */
    public static final String OPERATION_NAME = "delete_data";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public Operation createOperation( final OperationConfiguration conf,
            final OperationContext context ) throws Exception {

        // Runs before the operation is built, so keys such as DIR_OPTION hold internal values like
        // IGNORE rather than display labels.
        ConfigrationConverterForI18N.convertPutOperationConfiguration( conf );

        final FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
        schemaConfiguration.setDateAttributeEnabled( false );
        schemaConfiguration.setLocalPathAttributeEnabled( false );
        schemaConfiguration.setTypeAttributeEnabled( false );
        return new DeleteOperation( context, conf, schemaConfiguration );
    }

    /** {@inheritDoc} */
    @Override
    protected final void addGroup( final OperationConfigurator configurator ) {

        configurator.getGroups()[ 0 ].setLabel( Messages.getString( "required.tab.label" ) );

        // The group id DELETE_LABEL must match the id that createOptionalConstraintTab adds its
        // parameters to.
        configurator.addGroup( new ParameterGroup(
                "DELETE_LABEL",
                Messages.getString( "delete.tab.label" ) ) );
    }

    /** {@inheritDoc} */
    @Override
    protected final void createRequiredConstraintTab( final OperationConfigurator configurator,
            final OperationConfiguration conf ) {

        configurator.addResourceParameter(
                "SERVER",
                FTPAdapterResourceFactory.createResourceParameter() );

        configurator.addTableParameter(
                FTPAdapterOperationFactoryUtil.createPathConfigTableParameter( true ) );
    }

    /** {@inheritDoc} */
    @Override
    protected final void createOptionalConstraintTab(
            final OperationConfigurator configurator,
            final OperationConfiguration conf ) {

        // The three flags enable IGNORE and RECURSIVE but not SPECIFIED_ONLY, with IGNORE as the
        // default.
        configurator.addSimpleParameter(
                "DELETE_LABEL",
                new SimpleParameter(
                        "DIR_OPTION",
                        FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(
                                true,
                                false,
                                true,
                                DirectoryOption.IGNORE,
                                PropertyConstants.DESC_DIR_OPTION_DELETE_SUPPLIER.get() ) ) );

        // TIME_OUT is offered only in this mode. This is also the only mode in which
        // FTPAdapterOperation reads TIME_OUT to create a client with its own timeout.
        if(FTPAdapterProperties.isDisableTimeoutByResource()){

            configurator.addSimpleParameter(
                    "DELETE_LABEL",
                    new SimpleParameter(
                            "TIME_OUT",
                            FTPAdapterOperationFactoryUtil.createTimeOutConstraint() ) );
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final String getBaseName() {
        return "ftp_delete"; //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    protected final String getLabel() {
        return Messages.getString( "delete.label" );
    }
}
