/*
 * Base class for FTP adapter operations that gives subclasses the shared context, configuration,
 * FTP client and a result count. The constructor stores the context and both configurations, then
 * calls init. init looks up the FTP resource named by the SERVER setting and fails if it is
 * absent. A property then decides whether the client is created with this operation's own timeout
 * or taken from the resource. destroy logs out only in the first case.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

abstract class FTPAdapterOperation implements Operation {

    /** オペレーションコンテキスト（対応） */
    private final OperationContext context;
    /** オペレーションコンフィグレーション（対応） */
    private final OperationConfiguration conf;
    /** スキーマコンフィグレーション（対応） */
    private final FTPSchemaConfiguration schemaConfiguration;
    /** FTPクライアント（対応） */
    private FTPClient client;
    /** FTPアダプタリソース（対応） */
    private FTPAdapterResource resource;
    /** 操作の結果数（対応） */
    private FTPSchema.ResultCount resultCount;

    /**
     * コンストラクタ
     *
     * @param context
     * @param conf
     * @param schemaConfiguration
     * @throws Exception
     */
    protected FTPAdapterOperation( final OperationContext context,
            final OperationConfiguration conf, final FTPSchemaConfiguration schemaConfiguration )
            throws Exception {

        this.context = context;
        this.conf = conf;
        this.schemaConfiguration = schemaConfiguration;

        // init must run after the three fields are assigned, because it reads conf and context.
        // Any exception it throws, such as a missing resource or a bad timeout, makes construction
        // fail.
        init();
    }

    /**
     * 操作の結果数を取得する。
     *
     * @return 操作の結果数
     */
    protected final FTPSchema.ResultCount getResultCount() {
        return resultCount;
    }

    /**
     * 操作の結果数を設定する。
     *
     * @param resultCount
     *            操作の結果数
     */
    protected final void setResultCount( final FTPSchema.ResultCount resultCount ) {
        this.resultCount = resultCount;
    }

    /**
     * パスコンフィグレーションテーブルの行数を取得する。
     *
     * @return 行数
     */
    protected final int getRowIndex() {
        // Returns the number of rows in the PATH_CONFIG table, not an index; for example, three
        // configured paths give 3.
        return conf.getTable( "PATH_CONFIG" ).getRowCount();
    }
    /**
     * オペレーションコンテキストを取得する。
     *
     * @return オペレーションコンテキスト
     */
    protected final OperationContext getContext() {
        return context;
    }

    /**
     * オペレーションコンフィグレーションを取得する。
     *
     * @return オペレーションコンフィグレーション
     */
    protected final OperationConfiguration getConfiguration() {
        return conf;
    }

    /**
     * スキーマコンフィグレーションを取得する。
     *
     * @return スキーマコンフィグレーション
     */
    protected final FTPSchemaConfiguration getSchemaConfiguration() {
        return schemaConfiguration;
    }

    /**
     * FTPクライアントを取得する。
     *
     * @return FTPクライアント
     */
    FTPClient getClient() {
        return client;
    }

    /**
     * アダプタ操作を初期化する。
     *
     * @throws Exception
     */
    private void init() throws Exception {

        LoggingContext log = getContext().log();
        if ( log.isDevEnabled() ) {
            log.dev( "***** init *****" );
        }
        if ( log.isDebugEnabled() ) {
            log.debug( "1.4.0 compatibility function is " + FTPAdapterProperties.isCompat150() );
        }

        // リソースを取得
        String referenceName = conf.getValue( "SERVER" ).toString();
        // The SERVER value is the reference name used to look up the resource in the context. The
        // cast requires the resource to be an FTPAdapterResource.
        resource = (FTPAdapterResource) context.getResource( referenceName );

        if ( resource == null ) {
            throw new ResourceNotFoundException( referenceName );
        }

        // Stores on the resource the reference name it was found under.
        resource.setReferenceName( referenceName );

        // When this property is set, a new client is built with the TIME_OUT setting; otherwise
        // the client returned by the resource is used.
        if(FTPAdapterProperties.isDisableTimeoutByResource()){
            client = resource.createFTPClient( getTimeout() );
        }else{
            client = resource.getFTPClient();
        }
    }

    /**
     * リモートホスト名を取得する。
     *
     * @return リモートホスト名
     */
    String getRemoteHost() {
        return client.getRemoteHost();
    }

    /**
     * ユーザ名を取得する。
     *
     * @return ユーザ名
     */
    String getUserName () {
        return client.getUserName();
    }

    /**
     * ポート番号を文字列で取得する。
     *
     * @return ポート番号
     */
    String getPortNumber(){
        return String.valueOf(client.getPortNumber());
    }

    /**
     * コネクションタイムアウトを取得する。
     *
     * @return タイムアウト
     */
    String getConnectionTimeOut(){
        return conf.getValue( "TIME_OUT" ).toString();
    }

    /**
     * 強制実行フラグ の値を取得する。
     *
     * @return 強制実行が true なら <code>true</code>、そうでないなら <code>false</code>
     */
    boolean getForce() {
        // Only the exact lowercase string "true" counts, so "TRUE" or "yes" give false.
        return "true".equals( conf.getValue( "FORCE" ).toString() ); //$NON-NLS-1$
    }

    /**
     * タイムアウトを取得する。
     *
     * @return タイムアウト時間[ms]
     */
    private int getTimeout(){

        final String timeoutValue = getConnectionTimeOut();

        // For example, TIME_OUT "30000" gives 30000 ms and an empty string gives DEFAULT_TIMEOUT.
        // Non-numeric text makes parseInt throw NumberFormatException, which passes out of init
        // and the constructor.
        return timeoutValue != null && !timeoutValue.equals( "" )?
                Integer.parseInt( timeoutValue ):
                FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT;
    }

    /**
     * オペレーションを破棄する。リソース側のタイムアウトが無効な場合はログアウトする。
     */
    public void destroy() throws Exception {

        // This pairs with the createFTPClient branch in init: only a client created for this
        // operation is logged out here. A client obtained through getFTPClient is left as is.
        if(FTPAdapterProperties.isDisableTimeoutByResource()){
            client.logout();
            context.log().finest( "Opration destroy:Logout." );
        }
    }

}
