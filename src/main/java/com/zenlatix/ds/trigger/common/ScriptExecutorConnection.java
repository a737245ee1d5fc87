package com.zenlatix.ds.trigger.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>ClassName: ScriptExecutorConnection</p>
 * <p>Comments: 스크립트 실행 Connection (스크립트를 실행시킬 스크립트 실행기 Connection Pool 개념)</p>
 */
public final class ScriptExecutorConnection {

    private final ScriptRunnerSessionFactory sessionFactory;

    private final List<TaskEventListener> listenerList;

    private ScriptRunnerSession srSession;
    
    private final EnvironmentManager envManager;
    private final Pattern splitPattern;
    private final Pattern envPattern;

    // 인스턴스가 회수될 때 열려 있는 세션을 닫는다.
    private final Object finalizerGuardian = new Object() {
        // Runs once this connection is unreachable. After close() the session field is null, so a
        // session that was closed explicitly is not closed again.
        @Override
        public void finalize() throws Throwable {
            try {
                if (srSession != null) {
                    srSession.close();
                }
            } finally {
                super.finalize();
            }
        }
    };

    public ScriptExecutorConnection(TriggerModuleContext context) throws Exception {
        Assert.notNull(context, "context");
        sessionFactory = context.getProxy(ScriptRunnerSessionFactory.class);
        listenerList = new ArrayList<TaskEventListener>();
        envManager = context.getProxy(EnvironmentManager.class);
        // A value is split on '%', and each piece starting with {name} yields one variable name.
        // Example: "a%{DIR}/x%{ID}" splits into "a", "{DIR}/x" and "{ID}", giving DIR and ID. The
        // match is greedy, so the name runs to the last '}' of the piece.
        splitPattern = Pattern.compile("\\%");
        envPattern = Pattern.compile("^\\{(.+)\\}");
    }

    /**
     * 작업완료 이벤트 Listener 등록.<br/>
     * 
     * @param l 등록할 Listener
     * @return
     */
    public synchronized boolean addTaskEventListener(TaskEventListener l) {
        return listenerList.add(l);
    }

    /**
     * 작업완료 이벤트 Listener 등록해제.<br/>
     * 
     * @param l 등록해제할 Listener
     * @return
     */
    public synchronized boolean removeTaskEventListener(TaskEventListener l) {
        return listenerList.remove(l);
    }

    /**
     * 스크립트 Connection.<br/>
     * 
     * @param user Connection Thread 소유 User
     * @param password User Connection Password
     * @throws Exception 생성오류
     */
    public synchronized void connect(String user, char[] password) throws Exception {
        connect(user, password, "");
    }

    /**
     * 스크립트 Connection.<br/>
     * 
     * @param user Connection Thread 소유 User
     * @param password User Connection Password
     * @param description Execution Thread Description
     * @throws Exception 생성오류
     */
    public synchronized void connect(String user, char[] password, String description) throws Exception {
        // One session per connection; close() must come before connecting again.
        if (srSession != null) {
            throw new ScriptRunnerException("already connected.");
        }
        srSession = sessionFactory.newSession(user, password, description);
    }

    /**
     * Enqueue ScriptRunner (백그라운드수행).<br/>
     * 
     * @param task Task
     * @return transaction id
     * @throws Exception 실행오류
     */
    public String enqueue(Task task) throws Exception {
        return enqueue(task, task.getTrigger().getArgs());
    }

    /**
     * Enqueue ScriptRunner (백그라운드수행).<br/>
     * 
     * @param task Task
     * @param description Execution Thread Description
     * @return transaction id
     * @throws Exception 실행오류
     */
    public String enqueue(Task task, String description) throws Exception {
        return enqueue(task, task.getTrigger().getArgs(), description);
    }

    /**
     * Enqueue ScriptRunner (백그라운드수행) 인자로 Map을 받는다.
     * 
     * @param task Task
     * @param args ScriptRunner Parameter args
     * @return transaction id
     * @throws Exception 실행오류
     */
    public String enqueue(Task task, Map args) throws Exception {
        return enqueue(task, args, task.getTrigger().getDisplayName());
    }

    /**
     * Enqueue ScriptRunner (백그라운드수행) 인자로 Map을 받는다.
     * 
     * @param task Task
     * @param args ScriptRunner Parameter args
     * @param description Execution Thread Description
     * @return transaction id
     * @throws Exception 실행오류
     */
    public String enqueue(Task task, Map args, String description) throws Exception {
        // The transaction id is whatever the session's enqueue returns.
        return (String) _execute(task, args, description, false);
    }

    /**
     * Execute ScriptRunner (동기수행).<br/>
     * 
     * @param task Task
     * @return 실행 결과
     * @throws Exception 실행오류
     */
    public ScriptRunnerResult execute(Task task) throws Exception {
        return execute(task, task.getTrigger().getArgs());
    }

    /**
     * Execute ScriptRunner (동기수행).<br/>
     * 
     * @param task Task
     * @param description Execution Thread Description
     * @return 실행 결과
     * @throws Exception 실행오류
     */
    public ScriptRunnerResult execute(Task task, String description) throws Exception {
        return execute(task, task.getTrigger().getArgs(), description);
    }

    /**
     * Execute ScriptRunner (동기수행) 인자로 Map을 받는다.
     * 
     * @param task Task
     * @param args ScriptRunner Parameter args
     * @return
     * @throws Exception 실행오류
     */
    public ScriptRunnerResult execute(Task task, Map args) throws Exception {
        return execute(task, args, task.getTrigger().getDisplayName());
    }

    /**
     * Execute ScriptRunner (동기수행) 인자로 Map을 받는다.
     * 
     * @param task Task
     * @param args ScriptRunner Parameter args
     * @param description Execution Thread Description
     * @return
     * @throws Exception 실행오류
     */
    public ScriptRunnerResult execute(Task task, Map args, String description) throws Exception {
        return (ScriptRunnerResult) _execute(task, args, description, true);
    }

    /**
     * 스크립트 Connection Close.<br/>
     * 
     * @throws Exception 종료오류
     */
    public synchronized void close() throws Exception {
        // Closing twice throws, as does closing without connecting.
        if (srSession == null) {
            throw new ScriptRunnerException("already closed.");
        }
        srSession.close();
        srSession = null;
    }

    /**
     * 스크립트 Connection 초기화 여부.<br/>
     * 
     * @return
     */
    public synchronized boolean isConnected() {
        return srSession != null;
    }

    /**
     * Listeners run in registration order while this connection's lock is held. An exception from
     * one listener stops the rest and reaches the caller.
     */
    public synchronized void fireTaskStart(TaskEvent e) {
        for (TaskEventListener l : listenerList) {
            l.taskStart(e);
        }
    }

    public synchronized void fireTaskEnded(TaskEvent e) {
        for (TaskEventListener l : listenerList) {
            l.taskEnded(e);
        }
    }

    /**
     * Synchronized, so one run at a time per connection; a synchronous run holds the lock until
     * the script finishes. A null description falls back to the trigger's display name.
     */
    private synchronized Object _execute(Task task, Map args, String description, boolean synchronous) throws Exception {
        Assert.notNull(task, "Task");
        Assert.notNull(args, "args");

        if (srSession == null) {
            throw new ScriptRunnerException("Not connected.");
        }
        Trigger trigger = task.getTrigger();

        ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
        option.setType(task.getType());
        option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
        option.setLogLevel(task.getLogLevel());
        option.setEnableXMLLog(task.isXMLLogEnabled());
        option.setString("taskId", task.getTaskId());
        if (description == null) {
            option.setDescription(trigger.getDisplayName());
        } else {
            option.setDescription(description);
        }
        ScriptPK pk = new ScriptPK(task.getServiceName(), task.getScriptName());

        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setScriptPK(pk);
        param.setOption(option);
        // Substituted values are written back into the passed args map itself.
        param.setInput(resolveEnv(args));

        fireTaskStart(new TaskEvent(task, param));
        // Cleared so listeners and callers never see the previous run's result.
        task.setResult(null);

        Object result = null;

        if (synchronous) {
            try {
                result = srSession.execute(param);
            } finally {
                if (result != null) {
                    ScriptRunnerResult r = (ScriptRunnerResult) result;
                    task.setResult(r);
                }
                fireTaskEnded(new TaskEvent(task, param));
            }
        } else {
            // The observer is registered before enqueueing, so completion reports the end for this
            // task and these parameters.
            srSession.setObserver(new ScriptRunnerObserver(task, param));
            result = srSession.enqueue(param);
        }
        return result;
    }
    
    /**
     * %{...} 형태의 환경변수에 대한 값을 치환한다.
     * 만약 환경변수에서 이름을 찾을 수 없으면 ""로 치환한다.
     * 
     * @param args
     * @return
     * @throws Exception
     */
    private Map resolveEnv(Map args) throws Exception {
        Iterator iterator = args.keySet().iterator();
        while ( iterator.hasNext() ) {
            Object key = iterator.next();
            Object value = args.get(key);
            if ( value == null ) {
                continue;
            }
            if ( !(value instanceof String) ) {
                continue;
            }
            if ( value.equals("") ) {
                continue;
            }
            String valueString = (String) value;
            String[] splits = splitPattern.split(valueString);
            if ( splits.length > 0 ) {
                Map<String, String> envMap = new HashMap<String, String>();
                for ( String var : splits ) {
                    Matcher matcher = envPattern.matcher(var);
                    if ( matcher.find() ) {
                        String envName = matcher.group(1);
                        String envValue = null;
                        try {
                            envValue = envManager.getVariable(envName).getValue();
                        } catch (Exception e) {
                            envValue = "";
                        }
                        // Keyed by name, so a variable used several times is replaced everywhere
                        // in one pass.
                        envMap.put(envName, envValue);
                    }
                }
                Iterator<String> i = envMap.keySet().iterator();
                while ( i.hasNext() ) {
                    String replaceKey = i.next();
                    String replaceValue = envMap.get(replaceKey);
                    // Name and value are quoted, so regex characters in the name and '$' or '\' in
                    // the value are taken literally.
                    valueString = valueString.replaceAll("\\%\\{" + Pattern.quote(replaceKey) + "\\}",
                            Matcher.quoteReplacement(replaceValue));
                }
                args.put(key, valueString);
            }
                    
        }
        
        return args;
    }

    private class ScriptRunnerObserver implements ScriptRunnerSessionObserver {
        private final Task task;
        private final ScriptRunnerParam param;

        ScriptRunnerObserver(Task task, ScriptRunnerParam param) {
            this.task = task;
            this.param = param;
        }

        /**
         * This is the completion path for enqueue. Firing the end event takes this connection's
         * lock.
         */
        public void executionEnd(ScriptRunnerResult result) {
            task.setResult(result);
            fireTaskEnded(new TaskEvent(task, param));
        }
    }

}
