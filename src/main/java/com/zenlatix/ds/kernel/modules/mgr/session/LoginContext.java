/*
 * Extends the JAAS LoginContext so that a user name and password can be handed straight to its
 * callback handler, which defaults to SimpleCallbackHandler. login(id, pw) works only with that
 * handler, while the no-argument login() refuses it and retries interactively, exiting the JVM on
 * final failure. getSubject refuses to answer before a successful login, and doAction runs actions
 * as the logged-in Subject.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * Java 標準クラス javax.security.auth.login.LoginContext の syntactically sugar
 * 
 * 
 */
class LoginContext extends javax.security.auth.login.LoginContext{

	/**
	 * コンストラクタ
	 * CallbackHandler には SimpleCallbackHandler が使われる。システムプロパティ "java.security.auth.login.config" 
	 * に指定された JAAS 構成設定を読み込んで name で指定された LoginModule で login 処理を行う。
	 * @param name
	 * @throws LoginException
	 */
	LoginContext(String name) throws LoginException {
		this(name, new SimpleCallbackHandler());
	}

	/**
	 * コンストラクタ
	 * 指定された CallbackHandler はこの LoginContext で保持される。
	 * @param name
	 * @param ch CallbackHandler
	 * @throws LoginException
	 */
	LoginContext(String name, CallbackHandler ch) throws LoginException {
		super(name, ch);
		// The handler is kept so login can tell which handler was supplied and pass credentials to
		// a SimpleCallbackHandler.
		this.ch = ch;
	}
	
	private final CallbackHandler ch;
	
	/**
	 * 指定されたユーザ名とパスワードで login を試みる
	 */
	public void login(String id, char[] pw) throws LoginException{
		// Stores the ID and password in the handler before super.login, which asks the handler for
		// them through callbacks.
		if(ch instanceof SimpleCallbackHandler == false)
			throw new UnsupportedOperationException("logn(String,String) can be called only for " +
					"SimpleCallbackHandler, but was "+ch.getClass().getName());
		((SimpleCallbackHandler)ch).setID(id);
		((SimpleCallbackHandler)ch).setPW(pw);
		super.login();
	}

	/**
	 * Java標準クラスのオーバーライドメソッド
	 * コンソール版を使った場合に login 処理を行うためのメソッド
	 * 
	 */
	public void login() throws LoginException{
		// Makes at most three attempts. After a FailedLoginException it waits one second and tries
		// again. Expired accounts or credentials, any other exception, and a third failure all
		// terminate the JVM with status -1.
		if(ch instanceof SimpleCallbackHandler){
			throw new IllegalStateException("logn() can be called for " +
					"ConsoleCallbackHandler, but was "+ch.getClass().getName());
		}
		for (int i = 0; i < 3; i++) {
			try{
				super.login();
				return;
			}catch(AccountExpiredException aee){
				System.out.println("Your account has expired. "
						+ "Please notify your administrator.");
				System.exit(-1);
			}catch(CredentialExpiredException cee){
				System.out.println("Your credentials have expired.");
				System.exit(-1);
			}catch(FailedLoginException fle){
				System.out.println("Authentication Failed");
				System.out.println(fle.getMessage());
				// 再試行の前に待機する
				try{
					Thread.sleep(1000);
				}catch(Exception e){
				}
			}catch(Exception e){
				System.out.println("Unexpected Exception - unable to continue");
				e.printStackTrace();
				System.exit(-1);
			}
		}
		System.out.println("Login Failed.");
		System.exit(-1);
		
	}
	@Override
	public Subject getSubject(){
		// The standard getSubject returns null until login succeeds; this version throws instead.
		if(this.isLoggedIn() == false) throw new IllegalStateException("Cannot call getSubject before login.");
		return super.getSubject();
	}
	
	public boolean isLoggedIn(){
		return super.getSubject() != null;
	}
    
    /**
     * Unwraps PrivilegedActionException, so callers receive the action's own checked exception.
     */
    public Object doAction(PrivilegedExceptionAction action) throws Exception {
        try{
            return Subject.doAs(this.getSubject(), action);
        }catch(PrivilegedActionException e){
            throw e.getException();
        }
        
    }
    
    public Object doAction(PrivilegedAction action){
        return Subject.doAs(this.getSubject(), action);
    }
    
}
