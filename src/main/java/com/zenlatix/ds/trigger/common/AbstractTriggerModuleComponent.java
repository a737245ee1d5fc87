/*
 * Base class for trigger module components, holding the module context that every other helper
 * reads for the module name, proxies and module directory, so setModuleContext must be called
 * before any of them. It builds basic metadata with icons read from the module directory, looks up
 * the current session's user, and converts between argument rows and name/value maps laid out by a
 * script's input or output variables. invoke calls a public method of the concrete subclass by
 * reflection.
 */
package com.zenlatix.ds.trigger.common;

import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.system.MetaDataUtil;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TriggerModuleComponent;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>ClassName: AbstractTriggerModuleComponent</p>
 * <p>Comments: 단위업무스케줄(트리거) 컴포넌트 추상 클래스(TriggerModuleComponent의 추상 구현체)</p>
 */
public abstract class AbstractTriggerModuleComponent implements TriggerModuleComponent {

    private TriggerModuleContext context;

    public final void setModuleContext(TriggerModuleContext context) throws Exception {
        this.context = context;
    }

    public final TriggerModuleContext getModuleContext() {
        return context;
    }

    /**
     * getMethod finds only public methods, inherited ones included, so protected or private
     * helpers cannot be reached this way; exceptions thrown inside the target arrive wrapped in
     * InvocationTargetException.
     */
    public final Object invoke(String methodName, Class[] parameterTypes, Object[] args) throws Exception {
        Method method = getClass().getMethod(methodName, parameterTypes);
        return method.invoke(this, args);
    }

    /**
     * The default does nothing, so subclasses that have no suspend step need not override it.
     */
    public void suspendTask(Task task) throws Exception {
    }
    
    public TriggerModuleMetaDataImpl createBasicMetaData() throws Exception {
        TriggerModuleInfo info = new TriggerModuleInfo(context.getModuleName());
        TriggerModuleMetaDataImpl metaData = new TriggerModuleMetaDataImpl(info);
        
        // Each icon stays null when its file cannot be read, because loadOperationIcon returns
        // null on any failure.
        info.setIcon(loadOperationIcon("module.icon"));
        info.setSmallIcon(loadOperationIcon("module.small.icon"));
        
        return metaData;
    }
    
    /**
     * Connection test.
     *
     * @param task Task
     * @return null (기본 구현)
     */
    public DialogResponse connectTest(Task task) throws Exception {
        return null;
    }

    protected String getModuleName() {
        return getModuleContext().getModuleName();
    }
    
    protected DSUser getSessionUser() throws Exception {
        DataSpiderSessionManager sessionManager = getModuleContext()
                .getProxy(DataSpiderSessionManager.class);
        Session session = sessionManager.getSession();
        // When there is no active session the result is null rather than an exception, so callers
        // must check for null.
        if ( session == null ) {
            return null;
        }
        return session.getDSUser();
    }
    
    /**
     * Each row holds a name at index 0 and a value at index 2; rows of any other length map to "".
     * For example {"a","x","1"} gives a=1 and {"b"} gives b="". LinkedHashMap keeps row order, and
     * a repeated name keeps the last row's value.
     */
    protected static Map<String, String> toArgMap(String[][] argData) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for ( String[] rowData : argData ) {
            String value = "";
            if ( rowData.length == 3 ) {
                value = rowData[2];
            }
            map.put(rowData[0], value);
        }
        return map;
    }
    
    protected String[][] toInputTableValues(Map<String, String> valueMap, String service, String script) throws Exception {
        ScriptRunnerContainer srContainer = getModuleContext()
                .getProxy(ScriptRunnerContainer.class);
        Variable[] inputvariables = ScriptRunnerContainerUtil.getScriptInputVariables(srContainer, service, script);
        return toTableValues(inputvariables, valueMap);
    }
    
    
    protected String[][] toOutputTableValues(Map<String, String> valueMap, String service, String script) throws Exception {
        ScriptRunnerContainer srContainer = getModuleContext()
                .getProxy(ScriptRunnerContainer.class);
        Variable[] variables = ScriptRunnerContainerUtil.getScriptOutputVariables(srContainer, service, script);
        return toTableValues(variables, valueMap);
    }
    
    /**
     * Builds one three-column row per variable, in the variable order, in the same layout toArgMap
     * reads; column 1 stays null. A name not in the map gets "", while a name mapped to null keeps
     * null.
     */
    private String[][] toTableValues(Variable[] variables, Map<String, String> valueMap) {
        String[][] values = new String[variables.length][3];
        for ( int i = 0, length = variables.length; i < length; i++ ) {
            String key = variables[i].getName();
            values[i][0] = key;
            values[i][2] = valueMap.containsKey(key) ? valueMap.get(key) : "";
        }
        return values;
    }
    
    /**
     * Returns the file's bytes, or null after printing the stack trace when opening or reading
     * fails; the stream is closed in every case, and errors while closing are ignored.
     */
    private byte[] loadOperationIcon(String path) {
        InputStream in = null;
        try {
            in = MetaDataUtil.getMetaFileInputStream(context.getModuleDir(), path);
            return StreamUtil.toByteArray(in);
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException ignore ) {
                }
            }
        }
        return null;
    }

}
