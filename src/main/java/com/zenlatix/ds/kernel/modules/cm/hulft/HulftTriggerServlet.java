/*
 * Serves HTTP GET and POST by looking up the task bound to the request URI through
 * HulftTriggerManager, logging in through a ScriptExecutorConnection with the trigger's own user
 * and password, and running the task's script with arguments built from the request. Trigger
 * arguments whose value is a placeholder such as ${trigger.FILEID} are replaced by request
 * parameters P0 to P17. ${trigger.DSFILENM} also maps the host file path in P3 onto a DataSpider
 * path using the FileManager's mount table. The outcome is sent back in the
 * X-HulftTriggerReturnCode header, with status 500 when the task is missing, the script fails or
 * an exception occurs. The connection is closed in a finally block whatever the result.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.share.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.hulft.common.HulftErrorCode;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HulftTriggerの通信を行うサーブレット
 * 
 */
class HulftTriggerServlet extends HttpServlet {

    /**
     * Charset that encode() uses to decode parameter bytes.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    private final ModuleContext context;

    /**
     * Finds the task for a URI and also receives the task events of each connection opened in
     * execute.
     */
    private final HulftTriggerManager manager;

    /**
     * Source of the mount table used to map host file paths onto DataSpider paths.
     */
    private final FileManager filemanager;
    
    private final LogAPI log;

    /**
     * Set only through the three-argument constructor; the two-argument constructor passes false.
     */
    private final boolean secure;

    /**
     * コンストラクタ
     * 
     * @param context
     *            ModuleContext
     * @param manager
     *            HulftTriggerManager
     * @throws Exception
     *             コンストラクタ内で例外が発生した場合
     */
    HulftTriggerServlet(ModuleContext context, HulftTriggerManager manager)
            throws Exception {
        this(context, manager, false);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     *            ModuleContext
     * @param manager
     *            HulftTriggerManager
     * @param secure
     *            セキュア通信フラグ
     * @throws Exception
     *             コンストラクタ内で例外が発生した場合
     */
    HulftTriggerServlet(ModuleContext context, HulftTriggerManager manager,
            boolean secure) throws Exception {

        // A null context or manager is rejected here, before any field is assigned.
        Assert.notNull(context, "ModuleContext");
        Assert.notNull(manager, "HulftTriggerManager");

        this.context = context;
        this.manager = manager;
        // The FileManager proxy is fetched once here and reused by every mount lookup this servlet
        // makes.
        this.filemanager = context
        		.getModuleProxy(FileManager.class);
        this.log = Res.log();
        this.secure = secure;
    }

    /**
     * GET 通信時の処理
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             サーブレット例外
     * @throws IOException
     *             {@link HttpServletRequest#getParameterMap()}で発生する可能性のある IO
     *             例外 (ファイルのアップロード時、バッファなどに STREAM する際に発生する可能性がある)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // GET and POST take the same path through execute.
        execute(request, response);
    }

    /**
     * POST 通信時の処理
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             サーブレット例外
     * @throws IOException
     *             {@link HttpServletRequest#getParameterMap()}で発生する可能性のある IO
     *             例外 (ファイルのアップロード時、バッファなどに STREAM する際に発生する可能性がある)
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        execute(request, response);
    }

    /**
     * サーブレットの実行
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             サーブレット例外
     * @throws IOException
     *             {@link HttpServletRequest#getParameterMap()}で発生する可能性のある IO
     *             例外 (ファイルのアップロード時、バッファなどに STREAM する際に発生する可能性がある)
     */
    private void execute(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
    	
        // request のヘッダ、パラメータを取り出す
        this.log.debug("Start to execute HulftTriggerServlet.");
        // Writes output only when debug logging is enabled.
        debugRequest(request);
        
        ScriptRunnerResult result = null;
        // Taskリストから URI と一致するものを探す
        String requestUri = request.getRequestURI();
        // getRequestURI includes the context path and excludes the query string, and that whole
        // path is the key used to look up the task.
        Task task = this.manager.searchTask(requestUri);
        if (task == null) {
        	// タスクが見つからない場合のエラー処理
        	StringBuilder strBld = new StringBuilder();
        	strBld
        			.append("存在しないリソースです。").append(
        					"(").append(request.getRequestURI()).append(")").append(
        					")");
        	this.log.debug(strBld.toString());
        	response.setHeader(
        			"X-HulftTriggerReturnCode", String.valueOf(HulftErrorCode.TRIGGER_NOT_FOUND));
            // A missing task is reported as TRIGGER_NOT_FOUND in the header with status 500, and
            // nothing is run.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        	return;
        }

        // A disabled task is only logged at debug level. The method then returns without setting
        // the return-code header or a status, so the container's default status is sent.
        if (task.getTaskStatus() == Task.STATUS_DISABLED) {
        	// 無効状態の場合の処理
        	StringBuilder strBld = new StringBuilder();
        	strBld
        			.append("トリガーが無効のため実行されません。").append(
        					"(トリガー名=").append(task.getTrigger().getTriggerName()).append(
        					", トリガーID=").append(task.getTrigger().getTriggerId()).append(
        					", プロジェクト名=").append(task.getServiceName()).append(
        					", スクリプト名=").append(task.getScriptName()).append(
        					")");
        	this.log.debug(strBld.toString());
            return;
        }

        // Task の Trigger を強引にキャスト
        HulftTrigger trigger = (HulftTrigger) task.getTrigger();
        ScriptExecutorConnection conn = null;
        try {
            String user = trigger.getUser();
            String password = trigger.getPassword();
            String displayName = task.getTrigger().getDisplayName() + " - "
                    + request.getRemoteAddr();

            conn = new ScriptExecutorConnection(this.context);
            // The manager is registered before connect and execute, so it is attached for the
            // whole run.
            conn.addTaskEventListener(this.manager);
            // toCharArray throws on a null password; like any failure in this block, that ends in
            // the catch below with the UNKNOWN code.
            conn.connect(user, password.toCharArray(), displayName);
            // args を作り直す (request の値を優先する)
            // request の値をセットされた args を取り出す
            Map args = createArguments(request, trigger.getArgs());
            // トリガーの driving
            result = conn.execute(task, args, displayName);
            if (result.isSucceeded()) {
            	// 成功の場合
            	StringBuilder strBld = new StringBuilder();
            	strBld
            			.append("トリガーの実行に成功しました。").append(
            					"(トリガー名=").append(task.getTrigger().getTriggerName()).append(
            					", トリガーID=").append(task.getTrigger().getTriggerId()).append(
            					", プロジェクト名=").append(task.getServiceName()).append(
            					", スクリプト名=").append(task.getScriptName()).append(
            					", スクリプト実行結果=成功").append(
            					")");
            	// Success is logged at info level with the trigger name, trigger id, project and
            	// script.
            	this.log.info(strBld.toString());
            	// On success, the script's own exit status is sent back unchanged and the response
            	// status is left as it is.
            	response.setHeader(
            			"X-HulftTriggerReturnCode", String.valueOf(result.getExitStatus()));
            } else {
	            // 失敗
            	StringBuilder strBld = new StringBuilder();
            	strBld
            			.append("トリガーの実行に成功しました。").append(
            					"(トリガー名=").append(task.getTrigger().getTriggerName()).append(
            					", トリガーID=").append(task.getTrigger().getTriggerId()).append(
            					", プロジェクト名=").append(task.getServiceName()).append(
            					", スクリプト名=").append(task.getScriptName()).append(
            					", スクリプト実行結果=失敗").append(
            					")");
            	this.log.info(strBld.toString());

            	// On failure, the exit status is translated to a HULFT trigger error code before
            	// it is sent, and status 500 is set.
            	int hulftErrorCode = HulftErrorCode.toHulftTriggerErrorCode(result.getExitStatus());
            	response.setHeader(
            			"X-HulftTriggerReturnCode", String.valueOf(hulftErrorCode));
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } catch (Throwable t) {
            // Any Throwable is logged and reported as UNKNOWN with status 500, including the
            // NullPointerException that encode raises for an absent request parameter. So once an
            // enabled task is found, the response always carries a return code.
            Res.log().error("Failed script.", t);
        	response.setHeader(
        			"X-HulftTriggerReturnCode", String.valueOf(HulftErrorCode.UNKNOWN));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // conn is still null if the ScriptExecutorConnection constructor threw, hence the
            // check. A close failure is only logged, so it cannot replace the response already
            // prepared.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                Res.log().error("failed when script closing", e);
            }
        }
    }

    /**
     * エンコードの実行
     * 
     * @param value
     *            エンコード前の値
     * @return エンコード後の値
     * @throws UnsupportedEncodingException
     *             サポートされていないエンコードを例外
     */
    private String encode(String value) throws UnsupportedEncodingException {
        // Reverses a Latin-1 decoding: each char becomes one byte, and the bytes are decoded again
        // as UTF-8. A parameter that arrived as UTF-8 but was read as ISO-8859-1 thus gets its
        // multibyte characters back. A null value throws NullPointerException.
        return new String(value.getBytes("iso8859_1"), DEFAULT_ENCODING);
    }

    /**
     * createArguments <br>
     * 
     * @param request
     *            HttpServletRequest
     * @param args
     *            TriggerDB に存在する内容
     * @return Map
     * @throws IOException
     *             例外発生時に例外
     * @throws SQLException
     * 			    SQL例外
     * @throws GeneralSecurityException
     * 			    一般セキュリティ例外
     */
    private Map createArguments(HttpServletRequest request, Map args)
            throws IOException, SQLException, GeneralSecurityException {
        // Returns a new map; the trigger's stored args map is only read, never changed.
        Assert.notNull(args, "args");

        Map<String, Object> execArgs = new HashMap<String, Object>();
        Object param = null;
        String key = null;
        String value = null;
        Iterator i = args.keySet().iterator();
        // request 2 execArgs

        while (i.hasNext()) {
            // Keys and values are cast to String. A null stored value throws at the first equals
            // call below.
            key = (String) i.next();
            value = (String) args.get(key);
            param = null;

            boolean settingFlag = false;
            // Only a value that is exactly a placeholder is replaced: "${trigger.HOST}" takes P0,
            // while "x${trigger.HOST}" falls through and is copied as stored.
            if (value.equals(varWrap("trigger.HOST"))) {
                // HOST
                param = encode(request.getParameter("P0"));
                // Each placeholder maps to one fixed parameter: HOST P0, FILEID P1, COUNT P2,
                // FILENM and DSFILENM P3, STATUS P4, DETAIL P5, SDATE P6, EDATE P7, STIME P8,
                // ETIME P9, SDATE2 P10, EDATE2 P11, and MSG0 to MSG5 P12 to P17.
                settingFlag = true;
                this.log.debug("## HOST = " + param);
            } else if (value.equals(varWrap("trigger.FILEID"))) {
                // FILEID
                param = encode(request.getParameter("P1"));
                settingFlag = true;
                this.log.debug("## FILEID = " + param);
            } else if (value.equals(varWrap("trigger.COUNT"))) {
                // COUNT
                param = encode(request.getParameter("P2"));
                settingFlag = true;
                this.log.debug("## COUNT = " + param);
            } else if (value.equals(varWrap("trigger.FILENM"))) {
                // FILENM
                param = encode(request.getParameter("P3"));
                settingFlag = true;
                this.log.debug("## FILENM = " + param);
            } else if (value.equals(varWrap("trigger.DSFILENM"))) {
                // DSFILENM
                param = encode(request.getParameter("P3"));
                // DSFILENM reads the same P3 parameter as FILENM but converts it with
                // toDataSpiderPath, which yields an empty string when no mount matches.
                String dataSpiderPath = toDataSpiderPath(param.toString());
                param = dataSpiderPath;
                settingFlag = true;
                this.log.debug("## DSFILENM = " + param);            	
            } else if (value.equals(varWrap("trigger.STATUS"))) {
                // STATUS
                param = encode(request.getParameter("P4"));
                settingFlag = true;
                this.log.debug("## STATUS = " + param);
            } else if (value.equals(varWrap("trigger.DETAIL"))) {
                // DETAIL
                param = encode(request.getParameter("P5"));
                settingFlag = true;
                this.log.debug("## DETAIL = " + param);
            } else if (value.equals(varWrap("trigger.SDATE"))) {
                // SDATE
                param = encode(request.getParameter("P6"));
                settingFlag = true;
                this.log.debug("## SDATE = " + param);
            } else if (value.equals(varWrap("trigger.EDATE"))) {
                // EDATE
                param = encode(request.getParameter("P7"));
                settingFlag = true;
                this.log.debug("## EDATE = " + param);
            } else if (value.equals(varWrap("trigger.STIME"))) {
                // STIME
                param = encode(request.getParameter("P8"));
                settingFlag = true;
                this.log.debug("## STIME = " + param);
            } else if (value.equals(varWrap("trigger.ETIME"))) {
                // ETIME
                param = encode(request.getParameter("P9"));
                settingFlag = true;
                this.log.debug("## ETIME = " + param);
            } else if (value.equals(varWrap("trigger.SDATE2"))) {
                // SDATE2
                param = encode(request.getParameter("P10"));
                settingFlag = true;
                this.log.debug("## SDATE2 = " + param);
            } else if (value.equals(varWrap("trigger.EDATE2"))) {
                // EDATE2
                param = encode(request.getParameter("P11"));
                settingFlag = true;
                this.log.debug("## EDATE2 = " + param);
            } else if (value.equals(varWrap("trigger.MSG0"))) {
                // MSG0
                param = encode(request.getParameter("P12"));
                settingFlag = true;
                this.log.debug("## MSG0 = " + param);
            } else if (value.equals(varWrap("trigger.MSG1"))) {
                // MSG1
                param = encode(request.getParameter("P13"));
                settingFlag = true;
                this.log.debug("## MSG1 = " + param);
            } else if (value.equals(varWrap("trigger.MSG2"))) {
                // MSG2
                param = encode(request.getParameter("P14"));
                settingFlag = true;
                this.log.debug("## MSG2 = " + param);
            } else if (value.equals(varWrap("trigger.MSG3"))) {
                // MSG3
                param = encode(request.getParameter("P15"));
                settingFlag = true;
                this.log.debug("## MSG3 = " + param);
            } else if (value.equals(varWrap("trigger.MSG4"))) {
                // MSG4
                param = encode(request.getParameter("P16"));
                settingFlag = true;
                this.log.debug("## MSG4 = " + param);
            } else if (value.equals(varWrap("trigger.MSG5"))) {
                // MSG5
                param = encode(request.getParameter("P17"));
                settingFlag = true;
                this.log.debug("## MSG5 = " + param);
            }

            // 他のタイプのときの設定
            if (!settingFlag) {
                // Trigger 引数をそのまま設定
                param = (String) args.get(key);
                this.log.debug("## " + key + " = " + param);
            }

            // Every key of args is put exactly once, so the result has the same keys as args. Each
            // value is either the request parameter or the stored value.
            execArgs.put(key, param);

        }

        return execArgs;
    }

    /**
     * toDataSpiderPath
     * 
     * @param filenm
     *            レスポンスから取得したファイルのパス
     *            
     * @return String
     * 
     * @throws IOException
     *             例外発生時に例外
     * @throws SQLException
     * 			    SQL例外
     * @throws GeneralSecurityException
     * 			    一般セキュリティ例外
     */
    private String toDataSpiderPath(String filenm) throws IOException,
    	SQLException, GeneralSecurityException {

		// Data Spiderのセパレータ
		final String dsSeparator = DataSpiderSystem.SEPARATOR;
		// システムのセパレータ
		final String separator = getSeparator();
		// ファイル名から抜き出したトークン ex. /interop/FileWatch1/DIR1 -> [interop][FileWatch1][DIR1]
		String[] arrayFileNm = getTokenFileNm(filenm,separator);
		// This copy of the tokens supplies the tail appended after the matched mount point.
		String[] arrayFileNm_forTail = new String[arrayFileNm.length];
		System.arraycopy(arrayFileNm, 0, arrayFileNm_forTail, 0, arrayFileNm.length);
		//DSSのパス
		String dataspiderPath = "";
		//末尾のパス（マウントパスより下）が取り出したい値
		StringBuilder tailPath = new StringBuilder();
		//比較ループ
		for(int i = (arrayFileNm.length-1); i >= 0; i--){
			// Prefixes are tried longest first, each made of the first i tokens joined with the
			// DataSpider separator even though the input was split on the OS separator. For
			// /interop/FileWatch1/DIR1, i=2 tries sep+interop+sep+FileWatch1, i=1 tries
			// sep+interop, and i=0 tries the empty string. The longest prefix tried leaves out the
			// last token, because i starts at length-1.
			StringBuilder tmpBld = new StringBuilder();
			for(int j = 0; j < i; j++){
				tmpBld.append(dsSeparator);
				tmpBld.append(arrayFileNm[j]);
			}
			// Pattern 1 compares the prefix with each mount's device and returns that mount's
			// mount point, or "" when none matches.
			dataspiderPath = isExistInMountInfo(1,tmpBld.toString());
			if( !dataspiderPath.equals("") ){
				//マウントパス以下を取得
				for(int k = i; k < arrayFileNm_forTail.length; k++){
					// The tail is tokens i to the end. If sep+interop matched a device mounted at
					// M, the tail is sep+FileWatch1+sep+DIR1, and the result is the checked mount
					// point followed by that tail.
					tailPath.append(dsSeparator);
					tailPath.append(arrayFileNm_forTail[k]);
				}

				//マウントしているDSSマウントパスに、さらに別のDSSがマウントされている可能性があるので再度検証
				dataspiderPath = checkOtherMountPath(dataspiderPath);
				
				//フルパスを生成
				StringBuilder finalPath = new StringBuilder(dataspiderPath);
				finalPath.append(tailPath);
				this.log.debug("マウントされているDSSのパス:"+finalPath.toString());
				return finalPath.toString();
				
			}
		}
		// When no prefix matches any device, the empty string is returned, and it becomes the
		// DSFILENM argument.
		return "";
	}

	/**
	 * checkOtherMountPath
	 * 
	 * @param orgPath
	 *            比較するパスの一部
	 *            
	 * @return String
	 * 
	 * @throws IOException
	 *             例外発生時に例外
	 * @throws SQLException
	 * 			    SQL例外
	 * @throws GeneralSecurityException
	 * 			    一般セキュリティ例外
	 */
	private String checkOtherMountPath(String orgPath) throws IOException,
	SQLException, GeneralSecurityException{

		final String dsSeparator = DataSpiderSystem.SEPARATOR;
		//マウントパス
		@SuppressWarnings("unused")
		StringBuilder chkPath = new StringBuilder("");
		String returnVal = "";
		// split treats the separator as a regular expression. When orgPath starts with the
		// separator, the first element is empty, which is why the inner loop starts at j=1.
		String[] arrayPath = orgPath.split(dsSeparator);
		//比較ループ
		for(int i = (arrayPath.length); i >= 0; i--){
			// Prefixes are rebuilt longest first from elements 1 to i-1. With i=arrayPath.length
			// the whole path is rebuilt, and i of 0 or 1 gives the empty string.
			StringBuilder tmpBld = new StringBuilder();
			for(int j = 1; j < i; j++){
				tmpBld.append(dsSeparator);
				tmpBld.append(arrayPath[j]);
			}
			// Pattern 2 looks the prefix up among the mount points and returns it only on an exact
			// string match.
			returnVal = isExistInMountInfo(2,tmpBld.toString());
			//同一のパスであればここは中断
			if( !returnVal.equals("") && !returnVal.equals(orgPath) ){
				   if(returnVal.startsWith(orgPath+dsSeparator)) {
					   return returnVal;			   			   
				   }
			}

		}		
		return orgPath;
	}
	
	/**
	 * isExistInMountInfo
	 * 
	 * @param pattern
	 *            1:DeviceInfoとの完全一致
	 *            2:MountInfoとの完全一致
	 *            @param chkPath
	 *            比較するパスの一部
	 *          
	 * @return String
	 * 
	 * @throws IOException
	 *             例外発生時に例外
	 * @throws SQLException
	 * 			    SQL例外
	 * @throws GeneralSecurityException
	 * 			    一般セキュリティ例外
	 */
	private String isExistInMountInfo(int pattern, String chkPath) throws IOException,
		SQLException, GeneralSecurityException{
		// The mount table is fetched anew on every call, so each prefix test in the calling loops
		// queries the FileManager again.
		MountInfo[] infos = this.filemanager.getMountInfo();
		
		// Any pattern other than 1 or 2 returns the empty string; case 2 has no break, but it is
		// the last case.
		switch(pattern){
		case 1:				
			// The first mount in table order whose device equals chkPath wins.
			for(MountInfo info : infos){
				if(chkPath.equals(info.getDevice())){
					return info.getMountPoint().toString();
				}
			}
			break;
		case 2:
			for(MountInfo info : infos){
				String mountpoint = info.getMountPoint().toString();
				if(chkPath.equals(mountpoint)){
					return mountpoint;
				}
			}
		}
		return "";
	}
					
	/**
	 * variableに"$"と"{}"で囲まれたStringを作成する。<br>
	 * 
	 * @param var
	 *            変数名
	 *            
	 * @return variablizeが施された{@link String}
	 */
	private String varRemoveWrap(String var) {
		// Wraps the name as ${name}, the same result varWrap gives.
		StringBuilder builder = new StringBuilder();
		builder.append("${").append(var).append("}");
		return builder.toString();
	}
	
	/**
	 * システムが使用しているセパレータを取得する。<br>
	 * 
	 * @return セパレータ
	 */
	private String getSeparator(){
		
		// The host path taken from P3 is split on the local OS separator: backslash on Windows,
		// slash elsewhere.
		if (LocalSystem.isWindows()) {
			return "\\";
		} else {
			return "/";
		}
		
	}
	
	/**
	 * ファイル名をセパレータで分割する。<br>
	 * 
	 * @return 分割されたトークン
	 */
	private String[] getTokenFileNm(String filenm,String separator){
		
		List<String> tmpList = new ArrayList<String>();
		// StringTokenizer skips empty tokens, so a leading, trailing or doubled separator adds
		// nothing: "/a//b/" gives [a][b].
		StringTokenizer token = new StringTokenizer(filenm, separator);
		while( token.hasMoreTokens() ){
			tmpList.add(token.nextToken());
		}
		return tmpList.toArray(new String[0]);
	}
  
	/**
	 * DEBUGモードの場合、HttpServletRequestを出力する。<br>
	 * 
	 * @param request
	 *            HttpServletRequest
	 */
	private synchronized void debugRequest(HttpServletRequest request) {
		// The dumps are built only when debug logging is enabled. The method is synchronized on
		// the servlet, so concurrent requests write their dumps one after another.
		if(this.log.isDebugEnabled()) {
			StringBuilder builder;
			String name;
			String value;
			
			this.log.debug("** HttpRequest Headers:");
			Enumeration enu = request.getHeaderNames();
			while(enu.hasMoreElements()) {
				builder = new StringBuilder();
				name = enu.nextElement().toString();
				value = request.getHeader(name);

				builder.append("name=").append(name);
				builder.append(" ");
				builder.append("value=").append(value);
				
				this.log.debug(builder.toString());
			}

			this.log.debug("** HttpRequest Parameters:");
			Map<String, String[]> requestParam = request.getParameterMap();
			Iterator<String> iterator = requestParam.keySet().iterator();
			while(iterator.hasNext()) {
				name = iterator.next();
				String[] values = requestParam.get(name);
				builder = new StringBuilder();

				builder.append("name=").append(name);
				builder.append(" ");
				builder.append("value=");
				// Several values for one parameter are joined with commas; for example, P1=a&P1=b
				// is logged as value=a,b.
				for(int i = 0; i < values.length; i++) {
					if(i != 0) {
						builder.append(",");
					}
					
					builder.append(values[i]);
				}
				
				this.log.debug(builder.toString());
			}
			
		}
	}
	
	/**
	 * variableに"$"と"{}"で囲まれたStringを作成する。<br>
	 * 
	 * @param var
	 *            変数名
	 *            
	 * @return variablizeが施された{@link String}
	 */
	private String varWrap(String var) {
		// Builds the placeholder form compared against stored argument values: "trigger.FILEID"
		// becomes "${trigger.FILEID}".
		StringBuilder builder = new StringBuilder();
		builder.append("${").append(var).append("}");
		return builder.toString();
	}

}
