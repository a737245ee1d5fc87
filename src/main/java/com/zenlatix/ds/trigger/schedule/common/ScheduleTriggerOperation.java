package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.sql.SQLException;

/**
 * Extends TriggerOperation with a custom test action hook and a start/end pair for interval
 * triggers that run without waiting. Both halves of the pair take the same task and
 * IntervalScheduleTrigger. A false result from the start call means the task could not be started.
 */
public interface ScheduleTriggerOperation extends TriggerOperation {

    /**
     * カスタムテストアクションをセットする。
     * @param customTestAction
     *                  カスタムテストアクションのセットクラス
     * @see {@link CustomTestAction}
     */
    public void setCustomTestAction(CustomTestAction customTestAction);

    /**
     * 待機せずに実行するインターバルトリガーか。
     * @param trigger 対象のトリガー
     * @return true: 待機しないインターバルトリガー。false: 待機するインターバルトリガー。
     */
    public boolean isNoWaitModeIntervalTrigger(ScheduleTrigger trigger) ;

    /**
     * 待機せずに実行するインターバルトリガーを開始する。
     * @param task 実行するタスク
     * @param trigger 自身のトリガー
     * @return 処理成功ならばtrue, できない場合はfalse
     */
    public boolean taskStartForNoWaitModeIntervalTrigger(Task task, IntervalScheduleTrigger trigger);

    /**
     * 待機せずに実行するインターバルトリガーを終了する。
     * @param task タスク
     * @param trigger トリガー
     * @param scriptRunnerResult ScriptRunnerのResult
     * @param triggerId トリガID
     * @throws SQLException sqlの例外
     */
    public void taskEndedForNoWaitModeIntervalTrigger(Task task, IntervalScheduleTrigger trigger, ScriptRunnerResult scriptRunnerResult, String triggerId) throws SQLException;

}
