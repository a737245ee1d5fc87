/*
 * Declares the message keys for login-module and password-lookup failures as interface constants,
 * so an implementing class can use them unqualified.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
    ResourceKey LOGIN_MODULE_NOT_INITIALIZED =  new ResourceKey("login.module.not.initialized");
    ResourceKey PASSWORD_INCORRECT =  new ResourceKey("password.incorrect");
    /**
     * Its message text expects the user name as argument {0}.
     */
    ResourceKey USER_NOT_FOUND =  new ResourceKey("user.not.found");
    ResourceKey SQL_EXCEPTION =  new ResourceKey("sql.exception");
    ResourceKey INVALID_LOGIN_MODULE_CONFIGURATION =  new ResourceKey("invalid.login.module.configuration");
    
}
