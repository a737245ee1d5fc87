/*
 * Builds the per-operation connection settings screen: a checkbox choosing whether to use the
 * shared resource, plus a connection group with host, database and a connect-test button.
 * configureOperationConnection adds the checkbox, registers an observer on it and then adds the
 * group, whose fields start shown or hidden according to the stored checkbox value. When the
 * checkbox changes, the observer repeats that visibility logic, enables or disables the "NOTES"
 * resource parameter and empties the item lists of the caller's keys. When the operation runs,
 * useGlobalResource picks which connection applies, and createLotusNotesServer builds one from the
 * stored host and database.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.DefaultCheckConnAvailabilityAction;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OperationConnectionUtil {
    /**
     * These keys both register the parameters and read their values back from the configuration,
     * so each one must match everywhere it is used below.
     */
    private static final String KEY_RESOURCE_ENABLED = "RESOURCE_ENABLED";
    private static final String KEY_GROUP_CONNECTION = "GROUP_CONNECTION";
    private static final String KEY_OP_HOST = "OP_HOST";
    private static final String KEY_OP_DATABASE = "OP_DATABASE";
    private static final String KEY_OP_CONNECT_TEST = "OP_CONNECT_TEST";

    /**
     * Registers the checkbox, its observer and the connection group. itemsClearKeys names other
     * parameters whose item lists are emptied and reported as updated on each checkbox change; it
     * may be empty, but each key must resolve to a SimpleParameter or the observer's cast fails.
     */
    static void configureOperationConnection(OperationConfigurator configurator, String... itemsClearKeys) {
        configurator.addSimpleParameter(createResourceEnabledParameter());
        configurator.setObserver(KEY_RESOURCE_ENABLED, new ResourceEnabledObserver(itemsClearKeys));
        setupConnectionGroup(configurator);
    }

    /**
     * Returns true whenever per-operation settings are switched off; otherwise it follows the
     * stored checkbox, reading true when no value is set. Example: operationConnEnabled true and
     * checkbox stored false gives false, so the operation's own host and database are used.
     */
    static boolean useGlobalResource(boolean operationConnEnabled, OperationConfiguration conf) {
        if (operationConnEnabled == false) {
            // オペレーションごとの接続設定が無効の時
            return true;
        }
        return conf.getValue(KEY_RESOURCE_ENABLED).toBoolean(true);
    }

    /**
     * The stored host is passed as it is, even when blank, unlike the connect-test handler, which
     * uses the constructor without a host in that case.
     */
    static LotusNotesServer createLotusNotesServer(OperationConfiguration conf, OperationContext context)
            throws InvalidPropertyConfigurationException {
        String host = conf.getValue(KEY_OP_HOST).toString();
        String databaseName = conf.getValue(KEY_OP_DATABASE).toString();
        return new LotusNotesServer(host, databaseName, context.log());
    }

    /**
     * The checkbox starts checked, matching the true default used wherever its value is read.
     */
    private static SimpleParameter createResourceEnabledParameter() {
        CheckBox checkBox = new CheckBox();
        checkBox.setLabel(Messages.getString("OperationConnectionUtil.UseGlobalResource.Label"));
        checkBox.setChecked(true);
        checkBox.setShortcut("G");
        checkBox.setDescription(Messages.getString("OperationConnectionUtil.UseGlobalResource.Desc"));
        return new SimpleParameter(KEY_RESOURCE_ENABLED, checkBox);
    }

    /**
     * Initial state mirrors the observer: with the shared resource on, host, database and test
     * button are hidden and the database is not required; with it off they show and the database
     * becomes required. The host is never marked required.
     */
    private static void setupConnectionGroup(OperationConfigurator configurator) {
        OperationConfiguration conf = configurator.getConfiguration();
        configurator.addGroup(new ParameterGroup(KEY_GROUP_CONNECTION, Messages.getString("OperationConnectionUtil.OperationConnection.Tab.Label")));
        boolean resourceEnabled = conf.getValue(KEY_RESOURCE_ENABLED).toBoolean(true);
        SimpleParameter hostParam = createHostParameter();
        SimpleParameter databaseParam = createDatabaseParameter();
        ActionParameter connectionTestParam = createConnectTestActionParameter();
        hostParam.getConstraint().setVisible(!resourceEnabled);
        databaseParam.getConstraint().setVisible(!resourceEnabled);
        connectionTestParam.getConstraint().setVisible(!resourceEnabled);
        databaseParam.getConstraint().setRequired(!resourceEnabled);
        configurator.addSimpleParameter(KEY_GROUP_CONNECTION, hostParam);
        configurator.addSimpleParameter(KEY_GROUP_CONNECTION, databaseParam);
        configurator.addActionParameter(KEY_GROUP_CONNECTION, connectionTestParam);
        // The handler is registered under the same key as the action parameter, which links the
        // test button to it.
        configurator.setActionHandler(KEY_OP_CONNECT_TEST, new ConnectTestActionHandler());
    }

    private static SimpleParameter createHostParameter() {
        Fillin host = new Fillin();
        host.setLabel(Messages.getString("OperationConnectionUtil.HostName.Label"));
        host.setShortcut("S");
        host.setDescription(Messages.getString("OperationConnectionUtil.HostName.Desc"));
        return new SimpleParameter(KEY_OP_HOST, host);
    }

    private static SimpleParameter createDatabaseParameter() {
        Fillin database = new Fillin();
        database.setLabel(Messages.getString("OperationConnectionUtil.DataSource.Label"));
        database.setShortcut("D");
        database.setDescription(Messages.getString("OperationConnectionUtil.DataSource.Desc"));
        return new SimpleParameter(KEY_OP_DATABASE, database);
    }

    private static ActionParameter createConnectTestActionParameter() {
        ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(KEY_OP_CONNECT_TEST, constraint);
    }

    /**
     * Runs on each checkbox change and returns every key whose parameter state it altered, so
     * those parameters can be refreshed.
     */
    private static class ResourceEnabledObserver implements ParameterObserver {
        private final String[] itemsClearKeys;

        private ResourceEnabledObserver(String[] itemsClearKeys) {
            this.itemsClearKeys = itemsClearKeys;
        }

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter currentParam = (SimpleParameter) parameter;
            String currentValue = currentParam.getCurrentValue();
            // With no current value there is nothing to apply, so no keys are reported as changed.
            if (currentValue == null) {
                return (new String[]{});
            }

            //OP_HOST, OP_DATABASE のパラメータを取得
            SimpleParameter hostParam = (SimpleParameter) configurator.getParameter(KEY_OP_HOST);
            SimpleParameter databaseParam = (SimpleParameter) configurator.getParameter(KEY_OP_DATABASE);
            //接続確認の ActionParameter を取得
            ActionParameter connectionTestParam = (ActionParameter) configurator.getParameter(KEY_OP_CONNECT_TEST);
            //リソースのパラメータを取得
            ResourceParameter resourceParam = (ResourceParameter) configurator.getParameter("NOTES");

            // OP_HOST, OP_DATABASE の表示/非表示を操作
            boolean resourceEnabled = Boolean.parseBoolean(currentParam.getCurrentValue());
            // parseBoolean reads any value other than "true" (ignoring case) as false, which shows
            // the connection fields.
            hostParam.getConstraint().setVisible(!resourceEnabled);
            databaseParam.getConstraint().setVisible(!resourceEnabled);
            connectionTestParam.getConstraint().setVisible(!resourceEnabled);
            databaseParam.getConstraint().setRequired(!resourceEnabled);
            // The resource selector works the opposite way from the other fields: it is enabled
            // only while the shared resource is in use.
            resourceParam.getConstraint().setEnabled(resourceEnabled);

            // Every listed parameter loses its items on each change, whichever way the checkbox
            // moved.
            for (String itemsClearKey : itemsClearKeys) {
                SimpleParameter itemsClearParam = (SimpleParameter) configurator.getParameter(itemsClearKey);
                itemsClearParam.getConstraint().setItems(new Item[]{});
            }

            // 変更されたパラメータのキー一覧を取得
            List<String> updateKeys = new ArrayList<String>();
            // The returned keys cover everything touched above, the caller's keys included.
            updateKeys.add("NOTES");
            updateKeys.add(KEY_OP_HOST);
            updateKeys.add(KEY_OP_DATABASE);
            updateKeys.add(KEY_OP_CONNECT_TEST);
            updateKeys.addAll(Arrays.asList(itemsClearKeys));
            return updateKeys.toArray(new String[updateKeys.size()]);
        }

    }

    /**
     * Tests a connection with the values currently entered and always reports the outcome as a
     * dialog; exceptions are caught rather than passed on.
     */
    private static class ConnectTestActionHandler implements ParameterActionHandler {
        @Override
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();
            LotusNotesServer server = null;
            try {
                // 画面上の入力情報を元に接続テストを行う
                OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
                OperationContext context = ((OperationConfigurator) configurator).getContext();
                String host = conf.getValue(KEY_OP_HOST).toString("");
                String database = conf.getValue(KEY_OP_DATABASE).toString("");
                // Missing values read as empty strings. A blank or whitespace-only host, for
                // example "  ", trims to empty and selects the constructor that takes only the
                // database.
                if (host.trim().isEmpty()) {
                    server = new LotusNotesServer(database, context.log());
                } else {
                    server = new LotusNotesServer(host, database, context.log());
                }

                // 接続確認実施
                Actions.CheckConnAvailability checkConnAvailability = new DefaultCheckConnAvailabilityAction();
                checkConnAvailability.run(server);

                // 接続確認の成功通知
                DialogResponse dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("OperationConnectionUtil.ConnectTest.Success.Title"));
                dialogResponse.setMessage(Messages.getString("OperationConnectionUtil.ConnectTest.Success.Message"));
                response.setActionResponse(dialogResponse);
            } catch (Exception e) {
                // 接続確認の失敗通知
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("OperationConnectionUtil.ConnectTest.Failure.Title"));
                // The failure dialog shows the exception's own message and carries the exception
                // itself.
                dialogResponse.setMessage(e.getMessage());
                dialogResponse.setThrowable(e);
                response.setActionResponse(dialogResponse);
            } finally {
                // Cleanup runs on both paths. server is still null if construction failed, and
                // terminateServer is called only when a connection was made.
                if (server != null) {
                    if (server.isConnected()) {
                        server.terminateServer();
                    }
                    server = null;
                }
            }
            return response;
        }
    }

    // コンストラクタ
    private OperationConnectionUtil() {
    }
}
