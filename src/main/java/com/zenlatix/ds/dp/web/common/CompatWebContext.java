/*
 * Holds the settings for one web adapter operation: the target URL, the input HTML encoding and
 * the rule file location. It also passes file checks and stream requests to the FileManager it is
 * built with. The setters normalize values before storing them, and the encoding getter falls back
 * to a resource default when nothing is set. Instances come only from newInstance, because the
 * constructor is private.
 */
package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.web.common.net.URLUtil;
import com.zenlatix.ds.dp.web.common.rules.RuleFileUtil;
import com.zenlatix.ds.dp.web.common.util.DSFileSystemUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * WebAdapter に対する操作を行うのに必要となる一切の設計情報を格納するオブジェクトです。<P>
 * 
 * 単体では動作しないオブジェクトです。<BR>
 * 
 */
public class CompatWebContext implements WebAdapterConstants
{
      private static final String DEFAULT_ENCODING = "UTF-8";
      /**
       * Read from Res once, when the class loads, and used whenever no input encoding has been
       * set.
       */
      private static final String DEFAULT_INPUT_ENCODING =
                    Res.getString(Res.DEFAULT_INPUT_ENCODING);

        
    /**
     * Final and set only by the constructor; every file method below goes through it via
     * getFileManager.
     */
    private final FileManager fm;

    // 接続対象のURL
    private String targetUrl;

    // データのエンコーディング
    private String inputHtmlEncoding;

    private String ruleFileLocation;

    private CompatWebContext( FileManager fm )
    {
        this.fm = fm;
    }

    /**
     * 新しいインスタンスを生成します。
     * @param fm fm
     * @return インスタンス
     * @throws Exception Exception
     */
    public static CompatWebContext newInstance(
            FileManager fm )
            throws Exception
    {
        return new CompatWebContext( fm );
    }

    /**
     * 接続対象のURLを取得します。
     * @return 接続対象のURL
     */
    public String getTargetUrl()
    {
        return targetUrl;
    }

    /**
     * 接続対象のURLを設定します
     * @param targetUrl 接続対象のURL
     */
    public void setTargetUrl( String targetUrl )
    {
        // The URL is stored after URLUtil.getModifiedURL, so getTargetUrl returns the modified
        // form rather than the raw argument.
        this.targetUrl = URLUtil.getModifiedURL( targetUrl );
    }

    /**
     * データのエンコーディングを取得します
     * @return データのエンコーディング
     */
    public String getInputHtmlEncoding()
    {
        // Null and empty both count as unset; either way the name passes through
        // Encoding.getEncoding before being returned.
        if( inputHtmlEncoding == null || "".equals( inputHtmlEncoding ) )
        {
            return Encoding.getEncoding( DEFAULT_INPUT_ENCODING );
        }
        return Encoding.getEncoding( inputHtmlEncoding );
    }

    /**
     * データのエンコーディングを設定します
     * @param inputHtmlEncoding データのエンコーディング
     */
    public void setInputHtmlEncoding( String inputHtmlEncoding )
    {
        this.inputHtmlEncoding = inputHtmlEncoding;
    }

    /**
     * ルールファイルの保存場所を取得します。
     * @return ルールファイルの保存場所
     */
    public String getRuleFileLocation()
    {
        return ruleFileLocation;
    }

    /**
     * ルールファイルの保存場所を設定します
     * @param ruleFileLocation ルールファイルの保存場所
     */
    public void setRuleFileLocation( String ruleFileLocation )
    {
        // Null or empty is stored as given, with no path handling.
        if( ruleFileLocation == null || "".equals( ruleFileLocation ) )
        {
            this.ruleFileLocation = ruleFileLocation;
        }
        else
        {
            final String fileName =
                DSFileSystemUtil.getFileName( ruleFileLocation );
            // The parent is everything before the last occurrence of the file name; if getFileName
            // gives "x.rule" for "dir/x.rule", parentPath is "dir/".
            final String parentPath =
                ruleFileLocation.substring( 0, ruleFileLocation
                    .lastIndexOf( fileName ) );
            // Only the file-name part is replaced by RuleFileUtil.getValidFileName, and the
            // directory prefix is kept unchanged.
            this.ruleFileLocation =
                parentPath + RuleFileUtil.getValidFileName( fileName );
        }
    }

    /**
     * デフォルトのエンコーデイングを取得します
     * @return デフォルトのエンコーデイング
     */
    public String getDefaultOutputEncoding()
    {
        // Always UTF-8, whatever the input encoding is.
        return DEFAULT_ENCODING;
    }

    /**
     * Each of the file methods below delegates directly to the FileManager and passes on its
     * exceptions.
     */
    public boolean exists( String filePath )
        throws Exception
    {
        return getFileManager().exists( filePath );
    }


    public boolean isDirectory(String filePath)
    throws Exception
{
    return getFileManager().isDirectory( filePath );
}
    public boolean canRead( String filePath )
        throws Exception
    {
        return getFileManager().canRead( filePath );
    }


    public boolean canWrite( String filePath )
        throws Exception
    {
        return getFileManager().canWrite( filePath );
    }


    public InputStream getInputStream( String filePath )
        throws Exception
    {
        return getFileManager().getInputStream( filePath );
    }


    /**
     * 書き込み用のストリームを取得します。
     * @param filePath filePath
     * @param append 追記する場合は true
     * @return OutputStream OutputStream
     * @throws Exception Exception
     */
    public OutputStream getOutputStream(
            String filePath,
            boolean append )
            throws Exception
    {
        // The append flag is passed through, together with a fixed null third argument.
        return getFileManager().getOutputStream( filePath, append, null );
    }

    
    /*
     *  ファイルマネージャを返す。
     */
    public FileManager getFileManager()
    throws Exception
    {
        return fm;
    }

}
