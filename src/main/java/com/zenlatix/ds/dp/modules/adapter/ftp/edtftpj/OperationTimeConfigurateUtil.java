/*
 * Static helpers let a scheduled job read and rewrite the connection-pool settings bound to a
 * reference name. A caller narrows a ResourceContext to an OperationContext, takes the
 * RuntimeContext from its "runtime_context" attribute, and reads the execution type and
 * type-switch flag from the runner options. getConfiguration then looks up the pool through the
 * DataProcessingConnectionManager proxy and copies its resource properties into a
 * PropertiesConfigurationImpl. After that copy is edited, updateConfiguration writes its
 * properties back to the pool found under the same reference name and execution type.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.PoolNotDefinedException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * jobスケジュール実行時に取得したコネクションの実行時パラメータを設定、
 * 取得するためのユーティリティクラス。
 *
 */
public class OperationTimeConfigurateUtil {

    /**
     * OperationContextを取得する。
     * @param context
     * @return OperationContext
     * @throws Exception
     */
    static OperationContext getOperationContext(final ResourceContext context) throws Exception {
        // Any other context type is logged as a warning and gives null, so callers must check for
        // null before going on.
        if (context instanceof OperationContext == false) {
            context.log().warn(() -> context.getClass() + " is not OperationContext.");
            return null;
        }
        return ((OperationContext) context);
    }
    
    /**
     * OperationContextからRuntimeContextを取得する。
     * @param context
     * @return
     * @throws Exception
     */
    static RuntimeContext getRuntimeContext(final OperationContext context) throws Exception {
        // The stored attribute is cast directly, so a value of another type under this key raises
        // ClassCastException.
        return (RuntimeContext) context.getAttribute("runtime_context");
    }

    /**
     * RuntimeContextからjob実行形態を取得する。
     * @param runtimeContext
     * @return
     */
    static String getExecutionType(RuntimeContext runtimeContext) {
        // A null RuntimeContext fails here through Assert, before the TYPE option is read.
        Assert.notNull(runtimeContext, "RuntimeContext");
        return ExecutionTypes.toType(runtimeContext.getScriptRunnerOption("TYPE"));
    }

    /**
     * RuntimeContextからコネクションタイプ切替モードの有効フラグ、無効フラグを取得する。
     * @param runtimeContext
     * @return コネクションタイプ切替モード有無
     */
    static boolean getEnableTypeSwitch(RuntimeContext runtimeContext) {
        return runtimeContext.getScriptRunnerOptionForBoolean("ENABLE_TYPE_SWITCH");
    }

    /**
     * Job実行時のreferenceNameに紐づくconfiguration取得.
     * Job実行時に取得したコネクションのConfigurationをそのまま返す。
     * @param operationContext
     * @param referenceName
     * @param executionType
     * @param enableTypeSwitch
     * @return Configuration
     * @throws Exception
     */
    static Configuration getConfiguration(final OperationContext operationContext, String referenceName, String executionType, Optional<Consumer<String>> enableTypeSwitch) throws Exception {
        DataProcessingConnectionManager cm = operationContext.getProxy(DataProcessingConnectionManager.class);
        // The returned configuration holds copied properties, so edits reach the pool only through
        // updateConfiguration.
        return toConfiguration(getPoolInfo(cm, referenceName, executionType, enableTypeSwitch).getConf());
    }

    /**
     * Without a listener, a missing pool for executionType throws PoolNotDefinedException. With a
     * listener, a missing or null pool is looked up again under "default" and the listener is told
     * "default". That second lookup is not caught, so its own PoolNotDefinedException reaches the
     * caller.
     */
    private static PoolInfo getPoolInfo(DataProcessingConnectionManager cm, String referenceName, String executionType, Optional<Consumer<String>> typeSwitchListener) throws Exception {
        PoolInfo poolInfo = null;
        try {
            poolInfo = cm.getPoolInfo(referenceName, executionType);
        } catch (PoolNotDefinedException e) {
            if (typeSwitchListener.isPresent() == false) {
                throw e;
            }
        }

        if (poolInfo == null && typeSwitchListener.isPresent()) {
            poolInfo = cm.getPoolInfo(referenceName, "default");
            typeSwitchListener.get().accept("default");
        }
        
        // Gives a null lookup an exception that names the requested reference name and execution
        // type.
        if (poolInfo == null) {
            throw new PoolNotDefinedException(referenceName, executionType);
        }
        
        return poolInfo;
    }

    private static Configuration toConfiguration(PoolConf poolConf) {
        // PoolConfのResourcePropertiesからPropertiesを作成。
        Map resourceProperties = poolConf.getResourceProperties();
        // Copies into a new HashMap so the configuration does not share the pool's own property
        // map.
        Map properties = new HashMap();
        properties.putAll(resourceProperties);
        PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
        configuration.setMap(properties);
        return configuration;
    }

    /**
     * 変更されたconfigurationで指定のプールを更新する。
     * @param operationContext
     * @param referenceName
     * @param executionType
     * @param conf 実行時パラメータ
     * @throws Exception
     */
    static void updateConfiguration(final OperationContext operationContext, String referenceName, String executionType, Configuration conf) throws Exception {
        DataProcessingConnectionManager cm = operationContext.getProxy(DataProcessingConnectionManager.class);
        // Looks up the pool under the given executionType with no default fallback. After
        // getConfiguration fell back to "default", passing the original type here targets that
        // type's pool, not the default one.
        PoolConf poolConf = cm.getPoolInfo(referenceName, executionType).getConf();
        if (conf instanceof PropertiesConfigurationImpl) {
            PropertiesConfigurationImpl propConf = (PropertiesConfigurationImpl)conf;
            // Replaces the pool's resource properties as a whole with the configuration's
            // properties, then stores the changed pool.
            poolConf.setResourceProperties((Map) propConf.toProperties());
            cm.updatePool(poolConf, executionType);
        } else {
            throw new UnsupportedOperationException("Configuration must be PropertiesConfigurationImpl");
        }
        return;
    }
}
