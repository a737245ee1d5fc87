/*
 * Manages login sessions. It authenticates a user through a LoginContext built from the configured
 * name, checks the caller's host and the licensed client count, and records each accepted session
 * in a map keyed by session ID. A stack of active sessions, whose top getSession returns, is
 * pushed and popped by start/end, doAsRoot and doWithSession so that code runs as a given session.
 * The fixed root and guest sessions are never put in the map; start recognises them by ID. Calls
 * must come in order: setModuleContext sets the context that init reads, and init obtains the
 * licenseManager that startService reads.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.IllegalClientException;
import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.auth.UserCapability;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * DataSpiderユーザのセッションを管理する。
 * ログイン済みのセッションを保持し、実行中のセッションを切り替える。
 * 
 */
public class DataSpiderSessionManagerImpl implements
		DataSpiderSessionManager, ClientLoginHandler, ModuleService {

	/**
	 * Standard JAAS system property; setModuleContext points it, JVM-wide, at META-INF/jaas.config
	 * under the module base directory.
	 */
	private static final String CONFIG_KEY = "java.security.auth.login.config";

	private FileManager fileManager;
	private LicenseManager licenseManager;

	/**
	 * Single map operations are locked by the wrapper, but iteration and the count-then-put in
	 * doLogin need an explicit synchronized(sessions) block, which getAvailableSessions and
	 * doLogin take.
	 */
	private final Map<String, DataSpiderSession.Impl> sessions = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Its top is the current session; every push here is paired with a pop in a finally block or
	 * through end().
	 */
	private final ActiveSessions activeSessions = new ActiveSessions();
	private String configurationName = "DataSpider";
	private final Session rootSession = new DataSpiderSession.Root();
	private final Session guestSession = new DataSpiderSession.Guest();
	/**
	 * -1 means unlimited, 0 refuses any license-consuming Studio login, and a positive value caps
	 * such sessions. Until startService assigns it, the field is 0.
	 */
	private int maxAccessibleClients;
	/**
	 * While empty, checkAccessHost accepts any non-null host.
	 */
	private List<String> allowHostsList = Collections.EMPTY_LIST;
	private ModuleContext context;

	/**
	 * JAAS 構成名を返します
	 * {@inheritDoc}
	 */
	public String getConfigurationName() {
		return configurationName;
		
	}
	/**
	 * JAAS 構成名を設定します。通常は "DataSpider" です。<br>
	 * {@inheritDoc}
	 */
	public void setConfigurationName(String ConfigurationName) {
		// Rejects null or blank names before they replace the current one.
		Assert.notNullNorBlank(ConfigurationName, "ConfigurationName");
		
		this.configurationName = ConfigurationName;
		
	}
	

	/**
	 * Passes only when a session is current and its user holds MANAGE_SESSION. With no current
	 * session it throws LoginIsRequiredException; otherwise it throws
	 * ProhibitedOperationException.
	 */
	private void checkSessionManagement() throws DataSpiderSecurityException{
		Session session = this.getSession();
		if(session == null) throw new LoginIsRequiredException("SessionManagement");
		if(session.getDSUser().hasCapability(UserCapability.MANAGE_SESSION)) return;
		
		throw new ProhibitedOperationException("SessionManagement");
		
	}
	
    /**
     * root セッションのセッションIDを返します。
     * これは、サーバ側での内部的な処理に使われることを想定しています。
     * 
     * @return sessionID
     * @throws Exception
     */
    public String loginAsRoot() throws Exception {
 		// Registers nothing; start accepts this ID because it checks it against rootSession.
 		return rootSession.getSessionID();
	}
    
    /**
     * ゲストセッションのセッションIDを返します。
     * @return SessionID
     * @throws Exception
     */
	public String loginAsGuest() throws Exception {
 		return guestSession.getSessionID();
	}
    
    /**
     * root ユーザとして新しいセッションを作成し、登録します。
     * 
     * @param description
     * @param clientID
     * @param remoteHost
     * @return SessionID
     * @throws LoginException 
     */
	public String loginAsRoot(String description, String clientID, String remoteHost) throws LoginException {
		
		// Creates a fresh root-user session that skips the host, license and capability checks
		// that login applies.
		DataSpiderSession.Impl session = new DataSpiderSession.Impl(rootSession.getDSUser(), Locale.getDefault(), description, clientID, remoteHost, SessionInfo.LoginStatus.AUTHENTICATED);
		// The session is made current only so that fileManager.cd() runs as it. Any cd failure is
		// swallowed so that the login still succeeds, and the pop in finally restores the previous
		// current session.
		activeSessions.push(session);
		
		try{
			fileManager.cd();
		}catch(Exception e){
		}finally{
			activeSessions.pop();
		}
		
		String sessionID = session.getSessionID();
		sessions.put(sessionID, session);
		
        return sessionID;
	}
 

	/**
     * 設定されている JAAS 構成の設定に従い login 処理を行います。
     * このメソッドは指定されたユーザ名とパスワードで login を試みた後、
     * 対応する Session の ID を返します。<br>
     * {@inheritDoc}
     */
    public String login(String userName, char[] rawPassword, String description, String clientID, String remoteHost) throws LoginException {
        return login( userName, rawPassword, Locale.getDefault(), description, clientID, remoteHost );
    }

    /**
     * JAAS 構成設定に従い login 処理を行います。
     * 指定された Locale を設定して操作を行います。<br>
     * {@inheritDoc}
     */
    public String login(String userName, char[] rawPassword, Locale locale, String description, String clientID, String remoteHost) throws LoginException {
	    // The caller's thread locale is saved and the requested one set for the whole login, so
	    // messages use it. The finally block restores the saved locale even when login throws.
	    Locale backup = ThreadLocaleManager.get();
	    try {
	        ThreadLocaleManager.set(locale);
	        LoginResult loginResult = doLogin(userName, rawPassword, locale, description, clientID, remoteHost);
	        return loginResult.session.getSessionID();
	    } finally {
	        ThreadLocaleManager.set(backup);
	    }
    }
	
	/**
	 * JAAS 構成設定に従い login 処理を行う。
	 * 指定された Locale を設定して操作を行う。
	 * 
	 * @param userName ユーザ名
	 * @param rawPassword パスワード
	 * @param locale ユーザ情報に付与するLocale
	 * @param description 接続情報（クライアント種別）
	 * @param clientID 接続情報（クライアントID）
	 * @param remoteHost 接続情報（接続元IP）
	 * @return ログイン結果
	 * @throws LoginException ログインできなかった場合の例外
	 */
	private LoginResult doLogin(String userName,
            char[] rawPassword, Locale locale, String description, String clientID, String remoteHost) throws LoginException {
	    
        // Only the password length is logged, never its characters.
        if (Res.login().isDebugEnabled()) {
            Res.login().debug("START|LOGIN|USER="+userName+"|PASSWORD_LENGTH="+rawPassword.length);
        }
        
	    try {
	        // A disallowed or null host ends the login here, before credentials are checked.
	        checkAccessHost(remoteHost);
	        
	        // A credential failure comes back as a LoginResult holding the exception instead of
	        // being thrown. This lets the license outcome below be reported ahead of it.
	        LoginResult loginResult = loginForNoLicenseCheckedClients(userName,rawPassword, locale, description, clientID, remoteHost);
	        
	        // Counting existing sessions and putting the new one happen under one lock. Without
	        // it, two concurrent Studio logins could both see the last free slot.
	        synchronized (sessions) {
    	        LicenseCheckResult licenseCheckResult;
    	        // Clients other than "Studio" and "Studio for Web", and users without
    	        // CONSUME_LICENSE, skip the count and are treated as within the limit.
    	        if (!isLicenseCheckRequiredClient(description) || !consumesLicense(userName)) {
    	            licenseCheckResult = new LicenseCheckResult();
    	        } else {
    	            licenseCheckResult = checkAccessibleClientCount();
    	        }
    	        
    	        if (loginResult.isLoggedIn()) {
    	            // ログイン処理に成功した場合の後処理
    	            DataSpiderSession.Impl session = loginResult.session;
    	            
    	            // This capability check comes before the license outcome, so a user lacking
    	            // CLI or WEB_CONSOLE is refused even when slots are free.
    	            if (!isCapableToUseClient(session.getDSUser(), description)) {
    	                throw new LoginException(Messages.getString("DataSpiderSessionManagerImpl.LogReader.NoPermission"));
                    }
    	            
    	            // クライアントライセンス超過ではない場合には、セッションを追加して正常終了する
    	            if( licenseCheckResult.isOK() ) {
                        String sessionID = session.getSessionID();
                        Res.login().finfo("SUCCEEDED|LOGIN|USER="+session.getUserName()+"|SESSION_ID="+sessionID);
                        
                        sessions.put(sessionID, session);
                        return loginResult;
    	            }
    	            
    	            // クライアントライセンス超過の場合
    	            // 最大クライアント数が 0 の場合には、未ログイン扱いで接続情報を破棄して終了する
    	            if( maxAccessibleClients == 0 ) {
    	                throw licenseCheckResult.exception;
    	            }
    	            
                    if (!loginResult.isSessionManager()) {
                        throw licenseCheckResult.exception;
                    }
    	            
    	            // クライアントライセンス超過の場合
    	            // セッション管理権限がある場合は、セッションを追加して正常終了する。
    	            // ただし、セッション管理しかできない状態（SESSION_FULL）とする。
    	            session.setStatus(SessionInfo.LoginStatus.SESSION_FULL);
                    sessions.put(session.getSessionID(), session); // 「アクセス不可のスタジオセッションが存在する」状態とする
                    return loginResult;
    	            

    	        }
    	        // ログインに失敗した場合
    	        // クライアントライセンス超過の場合
    	        else {
                    // When both fail, the license exception is reported in preference to the
                    // credential failure.
                    if (!licenseCheckResult.isOK()) {
                        throw licenseCheckResult.exception;
                    }
                    throw loginResult.exception;
    	        }
	        }
	    }
	    catch (javax.security.auth.login.LoginException ex) {
            Res.login().fwarn("FAILED|LOGIN|USER="+userName,ex);
	        throw new LoginException(ex.getMessage());
	    }
	    catch (LoginException ex) {
            Res.login().fwarn("FAILED|LOGIN|USER="+userName,ex);
	        throw ex;
	    }
	    catch (Throwable ex) {
            Res.login().warn("FAILED|LOGIN|USER="+userName,ex);
	        throw new LoginException(ex.toString());
	    }
	}
	
    /**
     * A null or unrecognised client description is allowed. "CLI" and "Server CLI" need the CLI
     * capability, and "WebConsole" needs WEB_CONSOLE.
     */
    private static boolean isCapableToUseClient(DSUser user, String clientDescription) {
        if (clientDescription == null) {
            return true;
        }
        switch (clientDescription) {
        case "CLI":
        case "Server CLI":
            return user.hasCapability(UserCapability.CLI);
        case "WebConsole":
            return user.hasCapability(UserCapability.WEB_CONSOLE);
        default:
            return true;
        }
    }

    /**
     * Only the JAAS LoginException is turned into a failed LoginResult. Unlike loginAsRoot, an
     * exception from fileManager.cd propagates and fails the login.
     */
    private LoginResult loginForNoLicenseCheckedClients(String userName,
                                                        char[] rawPassword, 
                                                        Locale locale,
                                                        String description,
                                                        String clientID, 
                                                        String remoteHost) throws Exception {
	    try {
            LoginContext lc = new LoginContext(this.configurationName);
            lc.login(userName, rawPassword);
            
            Subject subject = lc.getSubject();
            DataSpiderSession.Impl session = new DataSpiderSession.Impl(subject, locale, description, clientID, remoteHost, SessionInfo.LoginStatus.AUTHENTICATED);
            activeSessions.push(session);
            try{
                fileManager.cd();
            }finally{
                activeSessions.pop();
            }
            return new LoginResult(session);
            
	    }catch(javax.security.auth.login.LoginException e){
	        return new LoginResult(e);
	    }
	}
    
    /**
     * A null exception means the login fits within the client limit.
     */
    private static class LicenseCheckResult {
        private final LoginException exception;
        
        public LicenseCheckResult() {
            this.exception = null;
        }
        
        public LicenseCheckResult(final LoginException exception) {
            this.exception = exception;
        }
        
        public boolean isOK() {
            return this.exception == null;
        }
    }

    /**
     * Exactly one of session and exception is set. isSessionManager dereferences session, so it is
     * valid only after isLoggedIn returns true, which is how doLogin uses it.
     */
    private static class LoginResult {
        private final DataSpiderSession.Impl session;
        private final javax.security.auth.login.LoginException exception;
        
        private LoginResult(DataSpiderSession.Impl session) {
            this.session = session;
            this.exception = null;
        }

        private LoginResult(javax.security.auth.login.LoginException exception) {
            this.session = null;
            this.exception = exception;
        }
        
        public boolean isLoggedIn() {
            return this.session != null;
        }
        
        public boolean isSessionManager() {
            return this.session.getDSUser().hasCapability(UserCapability.MANAGE_SESSION);
        }
    }

    /**
	 * {@inheritDoc}
	 */
	public void logout(String sessionID) throws LoginIsRequiredException {
		
		// Only the current session may log itself out; ending another session goes through
		// invalidateSession. An ID that is no longer registered is removed silently, with no log
		// entry.
		Session current = this.getSession();
		if(current == null) throw new LoginIsRequiredException("logout");
		if(current.getSessionID().equals(sessionID) == false) 
			throw new IllegalArgumentException("sessionID is different.");
		
		Session session = sessions.remove(sessionID);
		if(session != null) {
            Res.login().finfo("LOGGED_OUT|SESSION_ID="+sessionID);
		}
	}

    /**
     * Requires MANAGE_SESSION and leaves out SESSION_FULL sessions. The result is a snapshot taken
     * under the map lock.
     */
    public SessionInfo[] getAvailableSessions() throws GeneralSecurityException {
        checkSessionManagement();

        List<SessionInfo> list = new ArrayList<>();
        synchronized (this.sessions) {
            for (DataSpiderSession.Impl session : this.sessions.values()) {
                if (session.getStatus() == SessionInfo.LoginStatus.SESSION_FULL) {
                    continue;
                }
                SessionInfo info = toSessionInfo(session);
                list.add(info);
            }
        }
        return list.toArray(new SessionInfo[0]);
    }
    
    /**
     * Lists only sessions that hold CONSUME_LICENSE, come from a Studio client and are not
     * SESSION_FULL, which is the set that the license count considers.
     */
    public SessionInfo[] getLicenseConsumingSessions() throws GeneralSecurityException {
        checkSessionManagement();

        List<SessionInfo> list = new ArrayList<>();
        synchronized (this.sessions) {
            for (DataSpiderSession.Impl session : this.sessions.values()) {
                if (!session.getDSUser().hasCapability(UserCapability.CONSUME_LICENSE)) {
                    continue;
                }
                if (!isLicenseCheckRequiredClient(session.getDescription())) {
                    continue;
                }
                if (session.getStatus() == SessionInfo.LoginStatus.SESSION_FULL) {
                    continue;
                }
                SessionInfo info = toSessionInfo(session);
                list.add(info);
            }
        }

        return list.toArray(new SessionInfo[0]);
    }

    /**
     * Copies the session's fields into a fresh SessionInfo so callers do not receive the live
     * session object.
     */
    private SessionInfo toSessionInfo(DataSpiderSession.Impl session) {
        SessionInfo info = new SessionInfo();
        info.setSessionID(session.getSessionID());
        info.setUserName(session.getUserName());
        info.setRoot(session.isRoot());
        info.setClientID(session.getClientID());
        info.setHost(session.getRemoteHost());
        info.setDescription(session.getDescription());
        info.setCreated(session.getCreated());
        info.setLastUsed(session.getLastUsed());
        info.setCapabilities(session.getDSUser().getCapabilities());
        info.setStatus(session.getStatus());
        return info;
    }
    
	/**
	 * {@inheritDoc}
	 */
	public boolean invalidateSession(String sessionID) throws GeneralSecurityException {
        // Requires MANAGE_SESSION. It returns false for unknown IDs, and also for the root and
        // guest IDs, because those are never in the map.
        checkSessionManagement();
        
		Session session = sessions.remove(sessionID);
		if(session != null){
            Res.login().finfo("INVALIDATED|SESSION_ID="+sessionID);
			return true;
		}
		return false;
	}
    
	
    /**
     * 現在のセッションで runnable を実行するスレッドを作成する。
     * @param runnable
     * @return thread
     */
    public Thread createThreadWithSession(final Runnable runnable){
        // The session ID is read on the creating thread, so the new thread later runs as that
        // session through doWithSession.
        String currentSid = this.getSession().getSessionID();
        Thread thread = new Thread(){
            public void run() {
                try{
                    doWithSession(currentSid, new Action(){ public Object run() throws Exception {
                        runnable.run();
                        return null;
                    } });
                }catch(Exception e){
                    // Runnable.run cannot throw checked exceptions, so any failure from
                    // doWithSession is wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        };
        return thread;
    }

    /**
     * {@inheritDoc}
     */
    public boolean start(String sessionID) {
        // Registered sessions are looked up first and have their last-used time updated. Root and
        // guest are matched by ID without that update. An unknown or null ID pushes nothing and
        // returns false, so callers must call end only after a true result.
        if(sessionID == null) return false;
        Session session = this.sessions.get(sessionID);
        if(session != null){
            session.setLastUsed(System.currentTimeMillis());
            this.activeSessions.push(session);
            return true;
        }
        if(sessionID.equals(this.rootSession.getSessionID())){
            this.activeSessions.push(this.rootSession);
            return true;
        }
        if(sessionID.equals(this.guestSession.getSessionID())){
            this.activeSessions.push(this.guestSession);
            return true;
        }
        return false;
    }

    public Session getSession(){
        return this.activeSessions.peek();
    }

    /**
     * 指定されたSessionIDの SessionInfo を返す。
     * 指定されたID のセッションが存在しない場合に null を返す。
     * @param sessionId
     */
    public SessionInfo getSessionInfo(String sessionId) {
        DataSpiderSession.Impl session = sessions.get(sessionId);
        return session != null ? toSessionInfo(session) : null;
    }

    public void end() {
        this.activeSessions.pop();
    }

    /**
     * 指定されたアクションをRootのセッションで実行する。
     * @param action 実行するアクション
     * @return 実行結果
     * @throws Exception
     */
    public <T>T doAsRoot(Action action) throws Exception {
        // The caller's locale is captured before root is pushed, so the action keeps that locale.
        // The finally block pops root and restores the locale, even if the action throws.
        Locale currentThreadLocale = ThreadLocaleManager.get();
        this.activeSessions.push(this.rootSession);
        try {
            // このスレッドのロケールをリセットする
            ThreadLocaleManager.set(currentThreadLocale);

            return (T) action.run();
        } finally {
            this.activeSessions.pop();
            ThreadLocaleManager.set(currentThreadLocale);
        }
    }

    /**
     * 指定されたアクションを実行する。
     * @param sessionID 指定されたセッションのユーザとして実行される。
     * @param action 実行するアクション
     * @throws Exception action の中でエラーが発生した場合。
     */
    public <T>T doWithSession(String sessionID, Action action) throws Exception{
        // The action runs even when start fails, using whatever session was already current. end
        // is called only if start pushed something, which keeps the stack balanced.
        boolean sessionStart = this.start(sessionID);
        try{
            return (T) action.run();
        }finally{
            if(sessionStart){
                this.end();
            }
        }
    }


    public void setModuleContext( ModuleContext context ) throws Exception
    {
        this.context = context;
        File configFile = new File( context.getBaseDir(), "META-INF/jaas.config" );
        // This sets a JVM-wide system property, affecting every JAAS login in the process, not
        // just this module.
        System.setProperty( CONFIG_KEY, configFile.getAbsolutePath() );
        File sessionProperties = new File( context.getBaseDir(), "META-INF/session.properties" );
        // Without a regular session.properties file, the allow list stays empty and every non-null
        // host is accepted.
        if ( sessionProperties.exists() && sessionProperties.isFile() )
        {
            loadAllowHosts( sessionProperties );
        } 
    }


    private void loadAllowHosts( File sessionProperties )
            throws IOException
    {
        try ( InputStream in = new FileInputStream( sessionProperties ) )
        {
            Properties prop = new Properties();
            prop.load( in );
            String allowHostsValue = prop.getProperty( "hosts.allow" );
            // A missing or empty hosts.allow property leaves the list unchanged.
            if ( allowHostsValue == null || allowHostsValue.isEmpty() ) {
                return;
            }
            allowHostsList = Arrays.asList( allowHostsValue.split( "," ) );
        }
    }


    public void init() throws Exception
    {
        // Reads the context, so setModuleContext must already have run.
        DataSpiderLoginModule.setUserManager( context.getModuleProxy( UserManager.class ) );
        fileManager = context.getModuleProxy( FileManager.class );
        licenseManager = ( LicenseManager ) context.getModuleProxy( LicenseManager.class );

    }

	public void startService() throws Exception{

		// Only the server component is used. Reseller-type components and a null or blank client
		// restriction both mean unlimited (-1); otherwise the restriction is parsed as the limit.
		// If no such component exists, the field keeps its prior value.
		for(Component component : licenseManager.getServerComponents()){
			
			if(LicenseManager.SERVER_COMPONENT_NAME.equals(component.getName()) == false) continue;
			
			if(licenseManager.isResellerComponentType(component)){
				this.maxAccessibleClients = -1;
			}else{
				Restriction restriction = component.getRestriction();
				String maxAccessibleStudioClientsValue = restriction.getClient();
				if(maxAccessibleStudioClientsValue != null && maxAccessibleStudioClientsValue.isEmpty() == false){
					this.maxAccessibleClients = Integer.parseInt(maxAccessibleStudioClientsValue);
				}else{
					this.maxAccessibleClients = -1;
				}
			}
		}
		
		// An unlimited server license stays unlimited whatever the web component says.
		if(this.maxAccessibleClients < 0) return;

		// Without the "Studio for Web" component, the server limit stands alone.
		Component webStudioComponent = licenseManager.getComponent("Studio for Web");
		
		if(webStudioComponent == null) return;
		
		Restriction restriction = webStudioComponent.getRestriction();
		
		String maxAccessibleWebStudioClientsValue = restriction.getClient();
		
		// A null or blank web client restriction, or a negative number, makes the whole limit
		// unlimited.
		if(maxAccessibleWebStudioClientsValue == null) {
			maxAccessibleClients = -1;
			return;
		}
		
		if(maxAccessibleWebStudioClientsValue.isEmpty() == false){
			int maxAccessibleWebStudioClients = Integer.parseInt(maxAccessibleWebStudioClientsValue);
			if(maxAccessibleWebStudioClients < 0){
				this.maxAccessibleClients = -1;
				return;
			}
			// Web slots are added to the server slots; for example, a server value of "5" plus a
			// web value of "3" gives 8.
			this.maxAccessibleClients += maxAccessibleWebStudioClients;
			
		}else{
			this.maxAccessibleClients = -1;
		}

	}


    public void stopService() throws Exception
    {}


    public void destroy() throws Exception
    {}
	
	private void checkAccessHost( String clientHost ) throws Exception {
		// A null host is refused even when the allow list is empty.
		if (clientHost == null) {
			throw new IllegalClientException(clientHost);
		}

		if (allowHostsList.isEmpty()) {
			return;
		}

		// Host names are resolved with InetAddress.getByName. A name that cannot be resolved
		// throws, which fails the login.
		InetAddress clientAddr = InetAddress.getByName(clientHost);
		for (String allowHost : allowHostsList) {
			InetAddress allowAddr = InetAddress.getByName(allowHost);
			// A loopback allow entry admits any client whose address belongs to a network
			// interface of this machine, not only 127.0.0.1. Other entries must match the client's
			// address exactly.
			if (allowAddr.isLoopbackAddress()) {
				if (NetworkInterface.getByInetAddress(clientAddr) != null) {
					return;
				}
			}

			if (clientAddr.equals(allowAddr)) {
				return;
			}
		}

		throw new IllegalClientException(clientHost);
	}

	private LicenseCheckResult checkAccessibleClientCount() throws Exception {
		// A negative limit means unlimited, so no sessions are counted.
		if (this.maxAccessibleClients < 0) {
			return new LicenseCheckResult();
		}

		if (this.maxAccessibleClients == 0) {
		    // With a limit of 0 the message reports an attempted count of 1 against 0, without
		    // scanning sessions.
		    LoginException exception = new LoginException(Messages.getString("DataSpiderSessionManagerImpl.MSG_EXCEED_CLIENT_LICENSE",
		            "1",
		            Integer.toString(this.maxAccessibleClients)));
		    return new LicenseCheckResult(exception);
		}

		// Runs as root because getAvailableSessions requires a current session holding
		// MANAGE_SESSION. This is reentrant with the caller's lock on sessions.
		return this.doAsRoot( () -> {
    		int targetClientCount = 0;
    		for (SessionInfo sessionInfo : getAvailableSessions()) {
    			String description = sessionInfo.getDescription();
    			if (!sessionInfo.hasCapability(UserCapability.CONSUME_LICENSE)) {
    				continue;
    			}
    			if (!this.isTargetClient(description, "Studio", "Studio for Web")) {
    				continue;
    			}
    			targetClientCount++;
    			// The loop stops once the count reaches the limit. For example, with a limit of 3,
    			// the third matching session makes the count 3, and the exception reports 4
    			// against 3, since the new login would be the fourth. With only 2 matching
    			// sessions the loop ends and the result is OK.
    			if (targetClientCount < this.maxAccessibleClients) {
    				continue;
    			}
    			
    			LoginException exception = new LoginException(Messages.getString("DataSpiderSessionManagerImpl.MSG_EXCEED_CLIENT_LICENSE",
                        Integer.toString(targetClientCount+1),
                        Integer.toString(this.maxAccessibleClients)));
                
                return new LicenseCheckResult(exception);
    		}
    
            return new LicenseCheckResult();
		});
	}

	/**
	 * Equality is tested on the target string, so a null description never matches.
	 */
	private boolean isTargetClient(String description, String... targetClientDescriptions) {
		for (String targetClientDescription : targetClientDescriptions) {
			if (targetClientDescription.equals(description)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * doLogin passes the login user name here. The user is looked up through UserManager, and
	 * CONSUME_LICENSE is read from it.
	 */
	private boolean consumesLicense(String clientId) throws Exception {
		UserManager userManager = this.context.getModuleProxy(UserManager.class);
		DSUser user = userManager.getUserFor(clientId);
        return user.hasCapability(UserCapability.CONSUME_LICENSE);
	}

	/**
	 * Only the exact descriptions "Studio" and "Studio for Web" are counted against the license;
	 * null gives false.
	 */
	private static boolean isLicenseCheckRequiredClient(String clientApplicationDescription) {
		return "Studio".equals(clientApplicationDescription)
            || "Studio for Web".equals(clientApplicationDescription);
	}
	
}
