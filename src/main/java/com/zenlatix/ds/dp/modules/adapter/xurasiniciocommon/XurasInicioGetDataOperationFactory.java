/*
 * Registers the "inicio_get" operation with the framework. It supplies the operation's labels and
 * builds its three parameters: search type, document ID and query string. An observer on
 * SEARCH_TYPE switches which of the ID and query parameters is visible whenever the search type
 * changes, and the initial visibility is set from the stored value. Declared IO combines the
 * outputs from XurasInicioGetDataOperation.getOutput with the shared error constraint. Each
 * createOperation call returns a new operation bound to the configuration and context it was
 * given.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * <p>
 * <code>XurasInicioGetDataOperationFactory</code> は Xura Inicio Adapter における Get Data Operation の作成・設定を行うクラスです。
 * </p>
 *
 */
public class XurasInicioGetDataOperationFactory extends XurasInicioAdapterOperationFactory {

    // ===============================================
    //  定数
    // ===============================================
    /** オペレーション名 */
    public static final String OPERATION_NAME = "inicio_get"; //$NON-NLS-1$

    // ===============================================
    //  初期化
    // ===============================================
    /**
     * <p>
     * コンストラクタです。
     * </p>
     *
     * @param connectionResourceNameRegex
     *            接続リソース名の正規表現
     */
    public XurasInicioGetDataOperationFactory(final String connectionResourceNameRegex) {
        // The connection resource name pattern is handed to the base factory unchanged.
        super(connectionResourceNameRegex);
    }

    // ===============================================
    //  実装メソッド
    // ===============================================

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon.XurasInicioAdapterOperationFactory#getBaseName()
     */
    @Override
    protected String getBaseName() {
        // The base name, description and label are all looked up from message keys, so their text
        // comes from the message resources.
        return Messages.getString("op.get.base"); //$NON-NLS-1$
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon.XurasInicioAdapterOperationFactory#getDescription()
     */
    @Override
    protected String getDescription() {
        return Messages.getString("op.get.desc"); //$NON-NLS-1$
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon.XurasInicioAdapterOperationFactory#getLabelName()
     */
    @Override
    protected String getLabelName() {
        return Messages.getString("op.get.label"); //$NON-NLS-1$
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon.XurasInicioAdapterOperationFactory#setupParameters(com.zenlatix.ds.dp.spi.OperationConfigurator, com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    protected void setupParameters(final OperationConfigurator configurator, final OperationConfiguration conf,
        final OperationContext context) throws Exception {
        // Runs before any parameter is added and before SEARCH_TYPE is read further down.
        ConfigrationConverterForI18N.convert(conf);

        // 1. Search Type
        // 2. Document ID
        // 3. Query String
        configurator.addSimpleParameter(XurasInicioAdapterUtil.createGetDataSearchTypeParameter());
        // Parameter for the document ID, which execute reads as DOCID_STRING when the search type
        // selects the single-document path.
        configurator.addSimpleParameter(XurasInicioAdapterUtil.createDocIDStringParameter());
        // Parameter for the query string, which execute reads as QUERY_STRING. After the three
        // parameters are added, the observer re-toggles visibility on each SEARCH_TYPE change, and
        // the call below sets the initial visibility from the stored value.
        configurator.addSimpleParameter(XurasInicioAdapterUtil.createQueryStringParameter());

        // オブザーバ登録
        configurator.setObserver("SEARCH_TYPE", new SearchTypeObserver()); //$NON-NLS-1$
        // SEARCH_TYPE の値に応じて表示切替
        XurasInicioAdapterUtil
            .toggleDocidOrQueryParameterVisible(conf.getValue("SEARCH_TYPE").toString(), //$NON-NLS-1$
                                                configurator);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName() {
        // The name under which this operation is identified, fixed by the public constant.
        return OPERATION_NAME;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context) throws Exception {
        // The outputs match the "main_data" and "count" entries that execute returns. The error
        // constraint covers the map built by IOConstraint.setErrorResult on failure.
        final OperationIO io = new OperationIO();
        io.addOutput(XurasInicioGetDataOperation.getOutput());
        // ERROR 処理
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(final OperationConfiguration conf, final OperationContext context) throws Exception {
        // Creates a new operation for each call, passing on the same configuration and context
        // objects.
        return new XurasInicioGetDataOperation(conf, context);
    }

    // ===============================================
    //  内部クラス
    // ===============================================
    /**
     * <p>
     * Search Type のオブザーバです。
     * </p>
     *
     */
    private class SearchTypeObserver implements ParameterObserver {
        // searchType ([DocID | Query])
        public String [] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
            // The parameter is cast to SimpleParameter to read its current value, so any other
            // ParameterObject type would throw ClassCastException. The array returned by the
            // toggle is passed back to the framework unchanged.
            return XurasInicioAdapterUtil.toggleDocidOrQueryParameterVisible(((SimpleParameter) parameter).getCurrentValue(),
                                                                             configurator);
        }
    }

}
