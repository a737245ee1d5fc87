/*
 * Declares the contract for global custom logic definitions and groups, addressed by path under a
 * CustomLogicRootNode. Definitions are created, updated, copied, moved and removed. Each
 * definition holds a content string and expressions keyed by ExpressionType. Referrer searches
 * list the projects and service scripts that use a definition path. Shared constants give the
 * storage directory and the entries file name, and InputHandlerFormat builds numbered input
 * markers.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

public interface GlobalCustomLogicManager {

	String GCL = "gcl"; //$NON-NLS-1$
	/**
	 * With the separator written as S, this is /etc + S + gcl + S, so it ends in a separator and a
	 * file name such as ENTRIES_FILE_NAME can be appended directly.
	 */
	String GCL_DIRECTORY_PATH = "/etc" //$NON-NLS-1$
			+ DataSpiderSystem.SEPARATOR + GCL + DataSpiderSystem.SEPARATOR;

	String ENTRIES_FILE_NAME = "entries.xml"; //$NON-NLS-1$

	CustomLogicRootNode getRootNode();
	CustomLogicDefinitionNode createDefinition(String path, String name) throws IOException, PlugInException, GeneralSecurityException;
	void updateDefinition(String path, String name, String description) throws IOException, PlugInException, GeneralSecurityException;
	CustomLogicDefinitionNode copyDefinition(String path, String newPath) throws IOException, PlugInException, GeneralSecurityException;
	void moveDefinition(String path, String newPath) throws IOException, PlugInException, GeneralSecurityException;
	void removeDefinition(String path) throws IOException, PlugInException, GeneralSecurityException;

	void createGroup(String path, String name) throws IOException, PlugInException, GeneralSecurityException;
	void updateGroup(String path, String name, String description) throws IOException, PlugInException, GeneralSecurityException;
	void removeGroup(String path) throws IOException, PlugInException, GeneralSecurityException;

	boolean hasDefinition(String path) throws IOException, PlugInException;
	boolean hasDefinitionContent(String path) throws IOException, PlugInException;
	void updateDefinitionContent(String pathDefinition, String data) throws IOException, PlugInException, GeneralSecurityException;
	String getDefinitionContent(String path) throws IOException, PlugInException;
	String getOwnerById(String id) throws IOException, PlugInException;

	public enum ExpressionType {
		VARIABLES, TABLE2TABLE, XML2XML;
		/**
		 * Lower-cases the constant name, so TABLE2TABLE prints as table2table; fromString turns it
		 * back.
		 */
		public String toString(){
			return name().toLowerCase();
		}

		public static ExpressionType fromString(String value){
			// Upper-cases before valueOf, so "xml2xml" and "Xml2Xml" both give XML2XML. An unknown
			// name throws IllegalArgumentException, and a null value throws NullPointerException
			// from toUpperCase.
			return valueOf(value.toUpperCase());
		}
	}

	final String INVALID_GCL_SIDE_EXPRESSION = ""; //$NON-NLS-1$

	/**
	 * Takes a map keyed by ExpressionType, so several kinds are written in one call;
	 * getDefinitionExpression reads back a single kind.
	 */
	void updateDefinitionExpressions(String pathDefinition, Map<ExpressionType, String> expressionsByType) throws IOException, PlugInException, GeneralSecurityException;
	String getDefinitionExpression(String pathDefinition, ExpressionType type) throws IOException, PlugInException;

	/**
	 * Builds numbered input markers: create(2) gives "<input2>" and createEscaped(2) gives
	 * "&lt;input2&gt;", the same marker written with XML entities.
	 */
	class InputHandlerFormat {
		/**
		 * PRE and POST are public so other code can match markers made by create; the escaped
		 * forms stay private and are reached only through createEscaped.
		 */
		public static final String PRE = "<input";
		public static final String POST = ">";
		private static final String PRE_ESCAPED = "&lt;input";
		private static final String POST_ESCAPED = "&gt;";

		/**
		 * Any int is accepted and is written in decimal, so create(-1) gives "<input-1>".
		 */
		public static String create(int count){
			return PRE + count + POST;
		}

		public static String createEscaped(int count) {
			return PRE_ESCAPED + count + POST_ESCAPED;
		}
	}

	/**
	 * 指定されたパスを持つGCL定義を参照している、project.dspをリストアップする.
	 */
	GlobalCustomLogicReferrers findReferrersInProjects(String path) throws Exception;

	/**
	 * 指定されたパスを持つGCL定義を参照している、サービスのスクリプトをリストアップする
	 */
	GlobalCustomLogicReferrers findReferrersInServices(String path) throws Exception;

	/**
	 * セッションベースのアクセス制御の為に、サービスが読み込み可能かを返す
	 */
	boolean canReadServiceWithSession(String name) throws Exception;

	public void reload() throws Exception;
	
}
