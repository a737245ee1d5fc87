package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.psp.PSPTableDataBuilder;
import com.zenlatix.ds.xmlfw.table.FileTableDataBuilder;
import com.zenlatix.ds.xmlfw.table.MemoryTableDataBuilder;
import com.zenlatix.ds.xmlfw.xml.FileXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.ValidatingXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.XmlBuilderConfiguration;

import java.lang.reflect.Constructor;

/**
 * DataBuilder Factory.
 * 
 */
public final class DataBuilderFactory {

    /**
     * The conf-only memory and file XML overloads pass this value explicitly. The filePath-only
     * overload uses a ValidatingXmlBuilder constructor without the flag.
     */
    public static final boolean DEFAULT_IGNORE_INVALID_CHARACTERS = false;

    /**
     * Filterが有効か否かです
     */
    private static final boolean CUSTOM_FILTER_ENABLED;

    /**
     * フィルタのコンストラクタです
     */
    private static final Constructor CUSTOM_FILTER_CONSTRUCTOR;

    /**
     * PSPTableDataBuilderのキャッシュサイズです
     */
    private static final int PSP_CACHE_SIZE = 1000;

    static {
        // The custom filter is resolved once, when this class loads. Changing the
        // xmlfw.builder.customfilter system property afterwards has no effect. A null, empty or
        // whitespace-only value leaves the filter disabled.
        boolean customFilterEnabled = false;
        Constructor customFilterConstructor = null;
        String customFilter = System
                .getProperty("xmlfw.builder.customfilter");
        if (customFilter != null && !customFilter.trim().equals("")) {
            try {
                // The class is loaded with initialize=false, so its static initializer runs only
                // when the constructor is first invoked, not at factory load time.
                Class customFilterClass = Class.forName(customFilter, false,
                        DataBuilderFactory.class.getClassLoader());
                // The class must declare a public constructor taking (int[], TableDataBuilder) in
                // that order, because getConstructor finds only public constructors.
                // wrapTableDataBuilder passes its arguments in the same order.
                customFilterConstructor = customFilterClass
                        .getConstructor(getConstructorClasses());
                // The filter is enabled only after both the class load and the constructor lookup
                // succeed, so the flag is never true while the constructor is null.
                customFilterEnabled = true;
            } catch (Throwable t) {
                // Any Throwable, including linkage errors, is logged here instead of failing class
                // initialization. Builders are then returned unwrapped.
                Res.xmlfw()
                        .error(
                                "Failed to load custom filter.: customFilter="
                                        + customFilter);
            }
        }
        // The finals are assigned once, after the try block, so they are definitely assigned on
        // every path.
        CUSTOM_FILTER_ENABLED = customFilterEnabled;
        CUSTOM_FILTER_CONSTRUCTOR = customFilterConstructor;
    }

    /**
     * コンストラクタのClass配列を返します。
     * 
     * @return Class[]
     */
    private static Class[] getConstructorClasses() {
        // This builds int[].class as the first constructor parameter type.
        int[] ints = new int[0];
        Class i = ints.getClass();
        return new Class[] { i, TableDataBuilder.class };
    }

    /**
     * 大量データ処理かを判定します。
     * 
     * @param data
     *            大量データ処理か否かを判定するデータ
     * @return 大量データ処理の場合はtrue。
     */
    public static boolean isLargeData(Object data) {
        // Anything that is not StructuredData, including null, counts as not large.
        if (data instanceof StructuredData) {
            return ((StructuredData) data).isLargeData();
        } else {
            return false;
        }
    }

    /**
     * 表形式の構造化データのためのデータビルダを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newTableDataBuilder(int[] columnTypes)
            throws Exception {
        return newTableDataBuilder(columnTypes, false);
    }

    /**
     * 表形式の構造化データのためのデータビルダを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @param largeData
     *            大量データ処理を行う場合は true
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newTableDataBuilder(int[] columnTypes,
            boolean largeData) throws Exception {
        // true selects the file-backed builder and false the memory builder.
        if (largeData) {
            return newFileTableDataBuilder(columnTypes);
        } else {
            return newMemoryTableDataBuilder(columnTypes);
        }
    }

    /**
     * 表形式の構造化データのためのデータビルダを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @param conf
     *            コンポーネント設定
     * @param context
     *            スクリプト設定
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newTableDataBuilder(int[] columnTypes,
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        String result = conf.getValue("XMLFW_LARGEDATA").toString();
        boolean ignoreInvalidCharacters = XmlFrameworkConstraints
                .isIgnoreInvalidCharSelected(conf, context);

        // The file or memory choice comes only from isLargeDataSelected, which combines the
        // component setting with the script option.
        if (XmlFrameworkConstraints.isLargeDataSelected(conf, context)) {
            return newFileTableDataBuilder(columnTypes);
        } else {
            return newMemoryTableDataBuilder(columnTypes);
        }

    }

    /**
     * メモリを使用して表形式の構造化データを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newMemoryTableDataBuilder(int[] columnTypes)
            throws Exception {
        // Every table builder from this factory goes through wrapTableDataBuilder. A configured
        // filter therefore wraps the memory, file and PSP builders alike.
        return wrapTableDataBuilder(new MemoryTableDataBuilder(columnTypes),
                columnTypes);
    }

    /**
     * ファイルを使用して表形式の構造化データを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newFileTableDataBuilder(int[] columnTypes)
            throws Exception {
        return wrapTableDataBuilder(new FileTableDataBuilder(columnTypes),
                columnTypes);
    }

    /**
     * メモリを使用して表形式の構造化データを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */

    public static TableDataBuilder newPSPTableDataBuilder(int[] columnTypes)
            throws Exception {
        // This overload always uses memory mode for the PSP builder.
        return newPSPTableDataBuilder(columnTypes, false);
    }

    /**
     * 表形式の構造化データを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @param conf
     *            コンポーネント設定
     * @param context
     *            スクリプト設定
     * 
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newPSPTableDataBuilder(int[] columnTypes,
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        boolean isLargeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
                context);
        return newPSPTableDataBuilder(columnTypes, isLargeData);
    }

    /**
     * 表形式の構造化データを生成します。
     * 
     * @param columnTypes
     *            列の構成
     * @param isLargeData
     *            非メモリ処理を行う場合は true
     * @throws Exception
     *             例外発生時
     * @return 表形式の構造化データ
     */
    public static TableDataBuilder newPSPTableDataBuilder(int[] columnTypes,
            boolean isLargeData) throws Exception {
        // Every PSP builder gets the fixed cache size of 1000. isLargeData is passed through to
        // PSPTableDataBuilder and does not switch to a different builder class.
        return wrapTableDataBuilder(new PSPTableDataBuilder(columnTypes,
                PSP_CACHE_SIZE, isLargeData), columnTypes);
    }

    /**
     * TableDataBuilderをカスタムフィルタでラップします。
     * 
     * @param tableDataBuilder
     *            ラップするTableDataBuilder
     * @param columnTypes
     *            列構造
     * @return ラップされたTableDataBuilder
     * @throws Exception
     *             例外発生時
     */
    private static TableDataBuilder wrapTableDataBuilder(
            TableDataBuilder tableDataBuilder, int[] columnTypes)
            throws Exception {
        // The arguments must stay in the order given by getConstructorClasses: columnTypes first,
        // then the builder to wrap. Exceptions from the filter's constructor reach the caller
        // wrapped by reflection.
        if (CUSTOM_FILTER_ENABLED) {
            return (TableDataBuilder) (CUSTOM_FILTER_CONSTRUCTOR.newInstance(
                    new Object[] { columnTypes, tableDataBuilder }));
        } else {
            return tableDataBuilder;
        }
    }

    /**
     * XML 構造化データのためのデータビルダを生成します。
     * 
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newXmlBuilder() throws Exception {
        // This overload uses the memory builder.
        return newXmlBuilder(false);
    }

    /**
     * largeData selects the file builder, and the ignore flag is forwarded either way.
     */
    public static XmlBuilder newXmlBuilder(boolean largeData,
            boolean ignoreInvalidCharacters) throws Exception {
        if (largeData) {
            return newFileXmlBuilder(ignoreInvalidCharacters);
        } else {
            return newMemoryXmlBuilder(ignoreInvalidCharacters);
        }
    }

    /**
     * XML 構造化データのためのデータビルダを生成します。
     * 
     * @param largeData
     *            大量データ処理を行う場合は true
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newXmlBuilder(boolean largeData) throws Exception {
        if (largeData) {
            return newFileXmlBuilder();
        } else {
            return newMemoryXmlBuilder();
        }
    }

    /**
     * メモリを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newMemoryXmlBuilder() throws Exception {
        return newMemoryXmlBuilder(new XmlBuilderConfiguration());
    }

    /**
     * メモリを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @param ignoreInvalidCharacters
     *            不正な文字を無視する場合、trueを指定する
     * 
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newMemoryXmlBuilder(boolean ignoreInvalidCharacters)
            throws Exception {
        return newMemoryXmlBuilder(new XmlBuilderConfiguration(),
                ignoreInvalidCharacters);
    }

    /**
     * メモリを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @param conf
     *            XmlBuilder定義
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newMemoryXmlBuilder(XmlBuilderConfiguration conf)
            throws Exception {
        // conf is checked here and again in the two-argument overload it delegates to.
        Assert.notNull(conf, "XmlBuilderConfiguration");
        return newMemoryXmlBuilder(conf, DEFAULT_IGNORE_INVALID_CHARACTERS);
    }

    /**
     * メモリを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @param conf
     *            XmlBuilder定義
     * @param ignoreInvalidCharacters
     *            不正文字を無視する場合trueを指定する
     * 
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newMemoryXmlBuilder(XmlBuilderConfiguration conf,
            boolean ignoreInvalidCharacters) throws Exception {
        Assert.notNull(conf, "XmlBuilderConfiguration");
        // Both the memory and file XML builders are wrapped in a ValidatingXmlBuilder that holds
        // the configuration and the ignore flag.
        return new ValidatingXmlBuilder(new MemoryXmlBuilder(), conf,
                ignoreInvalidCharacters);
    }

    /**
     * ファイルを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newFileXmlBuilder() throws Exception {
        // Each call gets a new default XmlBuilderConfiguration.
        return newFileXmlBuilder(new XmlBuilderConfiguration());
    }

    public static XmlBuilder newFileXmlBuilder(boolean ignoreInvalidCharacters)
            throws Exception {
        return newFileXmlBuilder(new XmlBuilderConfiguration(),
                ignoreInvalidCharacters);
    }

    /**
     * ファイルを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @param conf
     *            XmlBuilder定義
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newFileXmlBuilder(XmlBuilderConfiguration conf)
            throws Exception {
        Assert.notNull(conf, "XmlBuilderConfiguration");
        return newFileXmlBuilder(conf, DEFAULT_IGNORE_INVALID_CHARACTERS);
    }

    /**
     * ファイルを使用してXML構造化データのためのデータビルダを生成します。
     * 
     * @param conf
     *            XmlBuilder定義
     * @param ignoreInvalidCharacters
     *            不正文字を無視する場合trueを指定する
     * @throws Exception
     *             例外発生時
     * @return XML 構造化データのためのデータビルダ
     */
    public static XmlBuilder newFileXmlBuilder(XmlBuilderConfiguration conf,
            boolean ignoreInvalidCharacters) throws Exception {
        Assert.notNull(conf, "XmlBuilderConfiguration");
        return new ValidatingXmlBuilder(new FileXmlBuilder(), conf,
                ignoreInvalidCharacters);
    }

    /**
     * XML 構造化データのためのデータビルダを生成します。 XmlBuilderの出力先を指定したい ・ファイル
     * の場合に使用されます。
     * 
     * @param filePath
     *            ファイルパス
     * @return XML 構造化データのためのデータビルダ
     * @throws Exception
     *             例外発生時
     */
    public static XmlBuilder newFileXmlBuilder(String filePath)
            throws Exception {
        // A null or blank path is rejected before any file builder is created. This path takes no
        // XmlBuilderConfiguration.
        Assert.notNullNorBlank(filePath, "FilePath");
        return new ValidatingXmlBuilder(new FileXmlBuilder(filePath));
    }

    /**
     * XML 構造化データのためのデータビルダを生成します。 XmlBuilderの出力先を指定したい ・ファイル
     * の場合に使用されます。
     * 
     * @param filePath
     *            ファイルパス
     * @param ignoreInvalidCharacters
     *            不正文字を無視する場合trueを指定する
     * 
     * @return XML 構造化データのためのデータビルダ
     * @throws Exception
     *             例外発生時
     */
    public static XmlBuilder newFileXmlBuilder(String filePath,
            boolean ignoreInvalidCharacters) throws Exception {
        Assert.notNullNorBlank(filePath, "FilePath");
        return new ValidatingXmlBuilder(new FileXmlBuilder(filePath),
                ignoreInvalidCharacters);
    }

}
