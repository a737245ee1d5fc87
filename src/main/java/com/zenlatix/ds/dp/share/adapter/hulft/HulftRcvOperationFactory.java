/*
 * Builds everything the operation framework needs for the receive operation: metadata, a
 * configurator for its parameters, the IO definition and the runtime operation. The configurator
 * puts parameters in required, optional and message groups. It then attaches observers so that
 * changes to resource, sync and chooseTime re-evaluate the parameters that depend on them. When
 * the stored configuration already names a resource the context can resolve, the file-id list,
 * host list and long-message visibility are filled in at once, the same work the resource observer
 * does on later changes.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * HULFT Adapterの受信オペレーションを作成する。<br>
 * 
 */
public class HulftRcvOperationFactory implements OperationFactory, Constants {

    /**
     * メタデータ情報を返す。
     *
     * @param context コンテキスト
     */
    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("op.recv.label"));
        meta.setBaseName(Messages.getString("op.recv.basename"));
        meta.setEditSchemaSupported(false);
        return meta;
    }

    /**
     * 受信を表すオペレーション名を返す。
     *
     * @return オペレーション名。
     */
    @Override
    public String getOperationName() {
        return Messages.getString("op.recv.opname");
    }

    /**
     * Configuratorを作成する。<br>
     * 必須パラメータ、オプションパラメータ、メッセージ、遅延チェック用のロ
     * ジックを作成する。
     *
     * @param conf　オペレーション設定
     * @param context コンテキスト
     *
     * @return OperationConfigurator オペレーションコンフィギュレータ
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        // Radio button values in conf are converted before the configurator reads them;
        // createOperation runs the same conversion before it builds the operation.
        RadioButtonValueConvertUtils.convert(conf);

        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        /* required parameters */
        configurator.addGroup(new ParameterGroup("requred", Messages.getString("required.group.label")));
        configurator.addResourceParameter("requred", HulftAdapterUtil.createResourceParameter());
        configurator.addSimpleParameter("requred", HulftAdapterUtil.createFileidParameter());
        configurator.addSimpleParameter("requred", HulftAdapterUtil.createSyncParameter());
        // The enabled state of chooseTime and of time is computed right after each is added, from
        // the values already in conf. SyncObserver and ChooseTimeObserver repeat these same
        // toggles when the user changes sync or chooseTime.
        configurator.addSimpleParameter("requred", HulftAdapterUtil.createChooseTimeParameter());
        HulftAdapterUtil.toggleChooseTimeEnabled(configurator);
        configurator.addSimpleParameter("requred", HulftAdapterUtil.createTimeParameter());
        HulftAdapterUtil.toggleTimeEnabled(configurator);

        /* optional parameters */
        configurator.addGroup(new ParameterGroup("optional", Messages.getString("optional.group.label")));
        configurator.addSimpleParameter("optional", HulftAdapterUtil.createHostnameRcvParameter());

        /* messages */
        configurator.addGroup(new ParameterGroup("messages", Messages.getString("message.group.label")));
        // Adds one short-message parameter for each index from 0 to MAX_MESSAGE_COUNT-1, then one
        // long-message parameter for each index from 0 to MAX_LONG_MESSAGE_COUNT-1, all in the
        // messages group.
        for (int i = 0; i < HulftRecvCommand.MAX_MESSAGE_COUNT; i++) {
            configurator.addSimpleParameter("messages", HulftAdapterUtil.createMessageParameter(i));
        }
        for (int i = 0; i < HulftRecvCommand.MAX_LONG_MESSAGE_COUNT; i++) {
            configurator.addSimpleParameter("messages", HulftAdapterUtil.createLongMessageParameter(i));
        }

        // The observers form a chain: a resource change refreshes fileid, hostname and the msgl
        // parameters; sync re-evaluates chooseTime and time; chooseTime re-evaluates only time.
        configurator.setObserver("resource", new ResourceObserver());
        configurator.setObserver("sync", new SyncObserver());
        configurator.setObserver("chooseTime", new ChooseTimeObserver());

        // A saved configuration gets its lists filled here, so they appear without the user
        // picking the resource again. Nothing happens if the value is missing, null or empty, or
        // names a resource the context cannot resolve.
        Configuration.Value resourceNameValue = conf.getValue("resource");
        if (resourceNameValue != null && !resourceNameValue.isNull()) {
            String resourceName = resourceNameValue.toString();
            if (resourceName != null && resourceName.length() != 0) { // not null not empty
                if (context.getResource(resourceName) != null) { // the resource exists
                    // If setRcvIdlist throws, setHstIdlist is skipped; any failure is only logged
                    // as a warning, so the configurator is still returned. The msgl visibility
                    // toggle runs whether or not the lists loaded.
                    try {
                        HulftAdapterUtil.setRcvIdlist(resourceName, configurator);
                        HulftAdapterUtil.setHstIdlist(resourceName, configurator);
                    } catch (Exception e) {
                        Res.boot().warn("Failed to execute hulft command. resourceName=" + resourceName);
                    }

                    HulftAdapterUtil.toggleRcvMsglVisible(resourceName, configurator);
                }
            }
        }

        return configurator;
    }

    /**
     * OperationIOの作成<br>
     * 入力パラメータ・出力パラメータの設定を行う。<br>
     * exit_statusを出力パラメータとして追加する。<br>
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        // The only declared output is the integer exit_status, the same key the send operation's
        // result map uses for the command's exit code; IOConstraint adds the error constraint.
        OperationIO io = new OperationIO();
        io.addOutput(new IntegerOutput("exit_status"));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * オペレーションを作成し、返す。
     *
     * @param conf オペレーション設定
     * @param context コンテキスト
     *
     * @return 受信オペレーション
     */
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // ラジオボタン値のコンバート
        RadioButtonValueConvertUtils.convert(conf);
        return new HulftRcvOperation(conf, context);
    }

    /**
     * 「リソース」パラメータ値変更のObserver
     */
    private class ResourceObserver implements ParameterObserver {
        /**
         * Returns the keys of the parameters it updated: fileid, hostname and msgl0 up to
         * msgl(MAX_LONG_MESSAGE_COUNT-1). A null or empty resource name returns an empty array and
         * changes nothing. Unlike the initial setup in createOperationConfigurator, exceptions
         * from the list loaders propagate to the caller here.
         */
        @Override
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {

            List<String> parameterKeys = new ArrayList<String>();

            String resourceName = ((ResourceParameter) parameter).getCurrentValue();
            if (resourceName != null && resourceName.length() != 0) {

                // fileid
                HulftAdapterUtil.setRcvIdlist(resourceName, configurator);
                // hostname
                HulftAdapterUtil.setHstIdlist(resourceName, configurator);

                parameterKeys.add("fileid");
                parameterKeys.add("hostname");

                // msgl
                HulftAdapterUtil.toggleRcvMsglVisible(resourceName, configurator);
                for (int i = 0; i < HulftRecvCommand.MAX_LONG_MESSAGE_COUNT; i++) {
                    parameterKeys.add("msgl" + i);
                }
            }

            return parameterKeys.toArray(new String[parameterKeys.size()]);
        }
    }

    /**
     * 「同期・非同期」値変更のObserver
     */
    private class SyncObserver implements ParameterObserver {
        /**
         * A sync change can change whether chooseTime applies, and time depends on both, so both
         * toggles run in the same order as in createOperationConfigurator and both keys are
         * returned.
         */
        @Override
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {

            HulftAdapterUtil.toggleChooseTimeEnabled(configurator);
            HulftAdapterUtil.toggleTimeEnabled(configurator);

            return (new String[]{"chooseTime", "time"});
        }
    }

    /**
     * 「時間設定モード」値変更のObserver
     */
    private class ChooseTimeObserver implements ParameterObserver {
        /**
         * Only time depends on chooseTime, so only its state is recomputed and only its key is
         * returned.
         */
        @Override
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {

            HulftAdapterUtil.toggleTimeEnabled(configurator);

            return (new String[]{"time"});
        }
    }
}
