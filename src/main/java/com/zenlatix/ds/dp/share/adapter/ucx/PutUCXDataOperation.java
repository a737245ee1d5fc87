/*
 * Runs one print request: execute takes the value stored under main_data in the input map and
 * hands it to a logic object that the connection resource creates from the operation's properties
 * and the context's log.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 帳票ライブラリEとプリントサーバxを連携して、データファイルを印刷します。
 */
class PutUCXDataOperation implements Operation {

    /**
     * The factory registers this single XML input in createOperationIO.
     */
    static InputValueConstraint[] getInput() {
        return new InputValueConstraint[]{IOConstraint.createXmlInputConstraint()};
    }

    /**
     * No outputs are declared, and execute always returns an empty map.
     */
    static OutputValueConstraint[] getOutput() {
        return new OutputValueConstraint[]{};
    }

    private final UCXResource resource;
    private final Properties props;
    private final OperationContext context;

    PutUCXDataOperation(UCXResource resource, Properties props, OperationContext context) {
        super();
        this.resource = resource;
        this.props = props;
        this.context = context;
    }

    @Override
    public Map execute(Map inputMap) throws Exception {
        Map<String, Object> m = new HashMap<String, Object>();

        Assert.notNull(inputMap, "inputData");

        Object data = inputMap.get("main_data");

        // A fresh logic object is built on every execute call, so nothing carries over between
        // runs; a missing main_data entry reaches doPutData as null.
        UCXAdapterPutDataLogic l =
                resource.createUCXAdapterPutDataLogic(props, context.log());
        l.doPutData(data);

        return m;
    }

    @Override
    public void destroy() {
    }

}
