/*
 * Extends the general trigger manager contract with one boolean acceptance query, isAccept, which
 * implementations must define.
 */
package com.zenlatix.ds.trigger.ftptrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * ftp 트리거 매니저 인터페이스 
 */
public interface IFtpTriggerManager extends ITriggerManager {

    public abstract boolean isAccept();

}
