package com.zenlatix.ds.trigger.spi;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.trigger.Task;

import java.util.EventObject;

/**
 * 한개의 Task 실행관련 이벤트정보를 담는 이벤트 객체.<br>
 * TaskEventListener에서 발생하는 시작, 종료이벤트에 모두 사용되며 {@link #getSourceTask()}를 통해 해당
 * 이벤트가 어떤 Task에 관한것인지 알 수 있다.<br>
 * 
 */
public class TaskEvent extends EventObject {

    /**
     * EventObject keeps its source transient, so after deserialization getSourceTask returns null.
     */
    private static final long serialVersionUID = 3441251620113900037L;

    /**
     * This stays null when the single-argument constructor is used.
     */
    private ScriptRunnerParam param;

    public TaskEvent(Task task) {
        // EventObject rejects a null task with IllegalArgumentException.
        super(task);
    }

    public TaskEvent(Task task, ScriptRunnerParam param) {
        super(task);
        this.param = param;
    }
    
    /**
     * 이벤트가 발생한 소스 Task객체를 구한다.
     * 
     * @return {@link Task}
     */
    public Task getSourceTask() {
        // Both constructors pass a Task as the source, so this cast holds.
        return ((Task) getSource());
    }
    
    /**
     * 실행에 사용된 {@link ScriptRunnerParam} 객체를 구한다.
     * 
     * @return {@link ScriptRunnerParam}
     */
    public ScriptRunnerParam getScriptRunnerParam() {
        return param;
    }
    
}
