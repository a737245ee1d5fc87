package com.zenlatix.ds.trigger.spi;

import java.util.EventListener;

/**
 * Trigger를 통한 Task 실행에 대한 시작/종료 이벤트를 감지하는 리스너.<br>
 * 
 */
public interface TaskEventListener extends EventListener {

    /**
     * 수행할 Task가 확정되어 시작하기 전에 호출되는 이벤트
     * 
     * @param event {@link TaskEvent}
     */
    void taskStart(TaskEvent event);

    /**
     * Task 실행이 종료되었을 때 호출되는 이벤트
     * 
     * @param event {@link TaskEvent}
     */
    void taskEnded(TaskEvent event);
  
}
