/*
 * Builds the configuration parameters for a data-processing choice and resolves the chosen
 * settings at run time. The add methods register a group keyed GROUP_KEY_LARGE_DATA that holds a
 * three-way memory/file/script-default selector and two help panels. The isLargeDataSelected
 * overloads later read the selector value back, from Properties or from an OperationConfiguration,
 * along with the script option DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF, and pass both to one
 * private resolver. A separate checkbox parameter for ignoring invalid characters is built by
 * createIgnoreInvalidCharParameter and read by isIgnoreInvalidCharSelected.
 */
package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.script.variable.ProcessorContext;

import java.util.Properties;

/**
 * スクリプト制約生成。
 * 
 */
public class XmlFrameworkConstraints {

    /**
     * ParameterGroupの名前です。
     */
    public static final String GROUP_KEY_LARGE_DATA = "XMLFW";

    /**
     * データ処理方法の制約名です。
     */
    public static final String KEY_LARGE_DATA = "XMLFW_LARGEDATA";

    /**
     * どのようなデータ処理かの説明エリアの名前です。
     */
    public static final String KEY_LARGE_DATA_HELP_1 = "XMLFW_LARGEDATA_HELP_1";

    /**
     * データ処理方法のスクリプト指定なし時の説明エリアの名前です。
     */
    public static final String KEY_LARGE_DATA_HELP_2 = "XMLFW_LARGEDATA_HELP_2";

    /**
     * データ処理方法のスクリプト指定なし時の有効値です。
     */
    public static final String VALUE_USER_SCRIPT_DEFAULT = "USE_SCRIPT_DEFAULT";

    /**
     * メモリ処理を指定する有効値です。
     */
    public static final String VALUE_MEMORY = "MEMORY";

    /**
     * ファイル処理を指定する有効値です。
     */
    public static final String VALUE_FILE = "FILE";

    /**
     * 不正文字を無視するパラメータの名前です。
     */
    public static final String KEY_IGNORE_INVALID_CHAR = "IGNORE_INVALID_CHAR";

    /**
     * メモリ・ファイル処理を選択する制約を追加します。
     * 
     * @param configurator
     *            OperationConfigurator
     */
    public static void addTableDataParameter(OperationConfigurator configurator) {
        // The group label is looked up from the message bundle on each call rather than held in a
        // constant.
        final String GROUP_LABEL_LARGE_DATA = Messages
                .getString("XmlFrameworkConstraints.Group.DataProcessing");
        // The group is added first, and each following parameter is filed under the same
        // GROUP_KEY_LARGE_DATA key, so the selector and both help panels sit together in it.
        configurator.addGroup(new ParameterGroup(GROUP_KEY_LARGE_DATA,
                GROUP_LABEL_LARGE_DATA));
        // Each call builds a fresh LargeDataConstraint, so registrations on different
        // configurators share no constraint instance.
        configurator.addSimpleParameter(GROUP_KEY_LARGE_DATA,
                createLargeDataParameter());
        // Help1 and help2 follow the selector in that order; the ignore-invalid-char checkbox is
        // not added here and must be registered separately.
        configurator.addInformationParameter(GROUP_KEY_LARGE_DATA,
                createHelp1Parameter());
        configurator.addInformationParameter(GROUP_KEY_LARGE_DATA,
                createHelp2Parameter());
    }

    /**
     * メモリ・ファイル処理を選択する制約を追加します。
     * 
     * @param configurator
     *            OperationConfigurator
     */
    public static void addXmlDataParameter(OperationConfigurator configurator) {
        // Performs the same registration as addTableDataParameter: same group key, label, selector
        // and two help panels.
        final String GROUP_LABEL_LARGE_DATA = Messages
                .getString("XmlFrameworkConstraints.Group.DataProcessing");
        configurator.addGroup(new ParameterGroup(GROUP_KEY_LARGE_DATA,
                GROUP_LABEL_LARGE_DATA));
        configurator.addSimpleParameter(GROUP_KEY_LARGE_DATA,
                createLargeDataParameter());
        configurator.addInformationParameter(GROUP_KEY_LARGE_DATA,
                createHelp1Parameter());
        configurator.addInformationParameter(GROUP_KEY_LARGE_DATA,
                createHelp2Parameter());
    }

    /**
     * 大量データ処理が選択されたかを取得します。
     * 
     * @param props
     *            導き出す項目の値を保持したプロパティ
     * @param context
     *            スクリプト設定
     * @return 大量データ処理の場合true
     */
    public static boolean isLargeDataSelected(Properties props,
            ProcessorContext context) {

        // Both arguments are checked up front, but the Properties may still lack KEY_LARGE_DATA,
        // which the resolver handles.
        Assert.notNull(props, "Properties");
        Assert.notNull(context, "Context");

        // The script default is read under the same option name as in the OperationContext
        // overload, so both entry points resolve identically.
        String scriptDefault = context
                .getScriptOption("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF");
        // getProperty returns null when the key is absent, and the resolver treats null like
        // USE_SCRIPT_DEFAULT.
        String componentSetting = props.getProperty(KEY_LARGE_DATA);
        return isLargeDataSelected(scriptDefault, componentSetting);
    }

    /**
     * 大量データ処理が選択されたかを取得します。
     * 
     * @param conf
     *            コンポーネント設定
     * @param context
     *            スクリプト設定
     * @return 大量データ処理の場合true
     * @throws Exception
     *             例外発生時
     */
    public static boolean isLargeDataSelected(OperationConfiguration conf,
            OperationContext context) throws Exception {

        String scriptDefault = context
                .getOption("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF");
        // Unlike the Properties overload, the stored value is converted with toString before it
        // reaches the resolver.
        String componentSetting = conf.getValue(KEY_LARGE_DATA).toString();
        return isLargeDataSelected(scriptDefault, componentSetting);
    }

    /**
     * 大量データ処理が選択されたかを取得します。
     * 
     * @param scriptDefault
     *            USE_SCRIPT_DEFAULTの時に利用されるスクリプトオプション設定値
     * @param componentSetting
     *            コンポーネントの設定値
     * @return 大量データ処理の場合true
     */
    private static boolean isLargeDataSelected(String scriptDefault,
            String componentSetting) {
        // Starts as false, so a component value other than the three known ones, such as "OTHER",
        // falls through both branches and yields false.
        boolean largeData = false;
        // Null, empty and USE_SCRIPT_DEFAULT all defer to the script option. Boolean.parseBoolean
        // is true only for "true" in any letter case, so a null or "yes" option gives false. For
        // example, componentSetting "" with scriptDefault "TRUE" gives true.
        if (componentSetting == null || componentSetting.equals("")
                || VALUE_USER_SCRIPT_DEFAULT.equals(componentSetting)) {
            // ユーザがスクリプトのデフォルト値を使用するという選択をした場合
            largeData = Boolean.parseBoolean(scriptDefault);
        } else {
            // 上記以外の場合
            if (VALUE_FILE.equals(componentSetting)) {
                // 大量データの場合
                largeData = true;
            } else if (VALUE_MEMORY.equals(componentSetting)) {
                // 大量データではない場合
                largeData = false;
            }
        }
        // FILE or MEMORY overrides the script option: componentSetting "FILE" with scriptDefault
        // "false" returns true, and "MEMORY" with "true" returns false.
        return largeData;
    }

    /**
     * コンポーネント設定から、不正文字を無視するかを取得します。
     * 
     * @param conf
     *            コンポーネント設定
     * @param context
     *            スクリプト設定
     * 
     * @return 不正文字を無視する場合true
     * @throws Exception
     *             例外発生時
     */
    public static boolean isIgnoreInvalidCharSelected(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        // Reads the checkbox value stored under KEY_IGNORE_INVALID_CHAR and converts it with
        // toBoolean, passing false.
        return conf.getValue(KEY_IGNORE_INVALID_CHAR).toBoolean(false);
    }

    /**
     * 不正文字の無視・無視しないの設定のチェックボックスを設定します。
     * 
     * @return SimpleParameter
     */
    public static SimpleParameter createIgnoreInvalidCharParameter() {
        // Nothing in this class registers this parameter, so callers add it to a group of their
        // choice.
        return new SimpleParameter(KEY_IGNORE_INVALID_CHAR,
                new IgnoreInvalidCharConstraint());
    }

    /**
     * メモリを使うか、ファイルを使うかの選択パラメータを生成します。
     * 
     * @return SimpleParameter
     */
    private static SimpleParameter createLargeDataParameter() {
        // KEY_LARGE_DATA is the same key that both isLargeDataSelected overloads read back.
        return new SimpleParameter(KEY_LARGE_DATA,
                new LargeDataConstraint());
    }

    /**
     * メモリ処理・ファイル処理のどちらを使うのかを選択する制約クラスです。
     * 
     */
    private static class LargeDataConstraint extends Multi {

        /**
         * コンストラクタ。最低限必要な項目を設定しています。
         */
        LargeDataConstraint() {
            // Not required, so the selector may be left empty; the resolver then falls back to the
            // script option.
            setRequired(false);
            setLabel(Messages
                    .getString("XmlFrameworkConstraints.DataProcessing"));
            setShortcut(Messages
                    .getString("XmlFrameworkConstraints.DataProcessing.Shortcut"));
            setDescription(Messages
                    .getString("XmlFrameworkConstraints.DataProcessing.Description"));
            // Item values must stay equal to the strings the private resolver compares. A value it
            // does not recognise resolves to false instead of to file or memory processing.
            Item dependsOnScript = new Item(VALUE_USER_SCRIPT_DEFAULT,
                    Messages
                            .getString("XmlFrameworkConstraints.DataProcessing.Value.UseScriptDefaultValue"));
            Item memory = new Item(
                    VALUE_MEMORY,
                    Messages
                            .getString("XmlFrameworkConstraints.DataProcessing.Value.Normal"));
            Item file = new Item(
                    VALUE_FILE,
                    Messages
                            .getString("XmlFrameworkConstraints.DataProcessing.Value.LargeDataProcessing"));
            setItems(new Item[] { dependsOnScript, memory, file });
        }

        /**
         * SerialVersion.
         */
        private static final long serialVersionUID = 5593771917946525988L;
    }

    /**
     * HELP1の説明文を生成するためのパラメータを生成します。
     * 
     * @return InformationParameter
     */
    public static InformationParameter createHelp1Parameter() {
        final String HELP_TITLE_LARGE_DATA = Messages
                .getString("XmlFrameworkConstraints.Help.WhatIsLargeDataProcessing.Title");
        final String HELP_CONTENT_LARGE_DATA = Messages
                .getString("XmlFrameworkConstraints.Help.WhatIsLargeDataProcessing.Message");
        InformationConstraint constraint = new InformationConstraint(
                HELP_TITLE_LARGE_DATA, HELP_CONTENT_LARGE_DATA);
        // Registered under KEY_LARGE_DATA_HELP_1. This method is public while createHelp2Parameter
        // is private, so only this help panel can be built from outside the class.
        return new InformationParameter(KEY_LARGE_DATA_HELP_1, constraint);
    }

    /**
     * HELP2の説明文を生成するためのパラメータを生成します。
     * 
     * @return InformationParameter
     */
    private static InformationParameter createHelp2Parameter() {
        final String HELP_TITLE_LARGE_DATA_SCRIPT = Messages
                .getString("XmlFrameworkConstraints.Help.ScriptDefaultValue.Title");
        final String HELP_CONTENT_LARGE_DATA_SCRIPT = Messages
                .getString("XmlFrameworkConstraints.Help.ScriptDefaultValue.Message");
        InformationConstraint constraint = new InformationConstraint(
                HELP_TITLE_LARGE_DATA_SCRIPT, HELP_CONTENT_LARGE_DATA_SCRIPT);
        // Uses the ScriptDefaultValue message keys and is stored under KEY_LARGE_DATA_HELP_2, a
        // key distinct from help1's so both panels can sit in one group.
        return new InformationParameter(KEY_LARGE_DATA_HELP_2, constraint);
    }

    /**
     * All members are static, and the private constructor keeps the class from being instantiated.
     */
    private XmlFrameworkConstraints() {
    }

    /**
     * 不正文字列を無視するかを選択する制約クラスです。
     * 
     */
    private static class IgnoreInvalidCharConstraint extends CheckBox {

        /**
         * コンストラクタ。最低限必要なパラメータを設定しています。
         */
        IgnoreInvalidCharConstraint() {
            setRequired(false);
            // Unchecked by default, matching the false passed to toBoolean in
            // isIgnoreInvalidCharSelected.
            setChecked(false);

            setLabel(Messages
                    .getString("XmlFrameworkConstraints.IgnoreInvalidChar"));
            setShortcut(Messages
                    .getString("XmlFrameworkConstraints.IgnoreInvalidChar.Shortcut"));
            setDescription(Messages
                    .getString("XmlFrameworkConstraints.IgnoreInvalidChar.Description"));

        }

        /**
         * SerialVersion.
         */
        private static final long serialVersionUID = -2494678445118245682L;
    }
}
