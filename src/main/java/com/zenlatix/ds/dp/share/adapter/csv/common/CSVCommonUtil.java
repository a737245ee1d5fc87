package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.io.UnsupportedEncodingException;

public class CSVCommonUtil {
    /**
     * A delimiter may not be the double quote, CR or LF, which CSV already uses for quoting and
     * record breaks.
     */
    private static final char[] INVALID_DELIMITER_CHARACTERS = { '"', '\r', '\n' };

    /**
     * Choice an xml schema of a table by a column name.
     * @param columnNames the column name.
     * @return an xml schema.
     */
    public static String createXMLSchema(String[] columnNames) {
        // A null columnNames array gives a schema with no columns instead of throwing.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnNames != null) {
            for (int i = 0, length = columnNames.length; i < length; i++) {
                schemaGenerator.addStringColumn(columnNames[i]);
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Gets a format of the column name.
     * @param conf The OperationConfiguration.
     * @param keys The CSVOperationConfigurationKeys.
     * @return The formatted column names.
     */
    public static String[] getFormatColumnNames(OperationConfiguration conf,
            CSVOperationConfigurationKeys keys) {
        // The columns table holds one row per column, with the column name at column index 0.
        int columnCount = conf.getTable(keys.getColumnsKey()).getRowCount();
        String[] columnNames = new String[columnCount];
        for (int i = 0, length = columnNames.length; i < length; i++) {
            columnNames[i] = conf.getTable(keys.getColumnsKey())
                    .getValue(i, 0).toString();
        }
        return columnNames;
    }

    /**
     * Returns the 1-based line the data starts at; an unset or invalid value gives 1.
     */
    public static int getStartLineNumber(OperationConfiguration conf, CSVGetOperationConfigurationKeys keys) {
        return Math.max(1, conf.getValue(keys.getStartLineNumberKey()).toInt(1));
    }

    /**
     * Return a delimiter.
     * @param configuration OperationConfiguration.
     * @param keys CSVOperationConfigurationKeys
     * @param encode encode
     * @return a delimiter.
     * @throws Exception
     */
    public static char getDelimiter(OperationConfiguration configuration,
            CSVOperationConfigurationKeys keys, String encode) throws Exception {

        String delimiterString;
        // The delimiter mode decides which field supplies the delimiter. Any mode other than
        // direct or charset is treated as list.
        String delimiterMode = configuration.getValue(
                keys.getDelimiterModeKey()).toString();

        if (CSVDelimiterMode.isDirect(delimiterMode)) {

            // direct
            delimiterString = configuration.getValue(
                    keys.getDelimiterDirectKey()).toString();
            // An empty direct entry gets the "no delimiter" message here, before the length check
            // can give the "invalid" one.
            if (delimiterString == null || delimiterString.equals("")) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("msg.no.delimiter.character"));
            }

        } else if (CSVDelimiterMode.isCharset(delimiterMode)) {

            // input code
            String inputCharset = configuration.getValue(
                    keys.getDelimiterCharsetKey()).toString();
            if (inputCharset == null || inputCharset.equals("")) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("msg.no.delimiter.character"));
            }

            // The codes are decoded with the target encoding, so several bytes can form one
            // character.
            delimiterString = toStringFromInputCharacterCode(inputCharset,
                    encode);

        } else {
            // normal
            delimiterString = configuration.getValue(
                    keys.getDelimiterCharKey()).toString(
                    CSVDelimiter.COMMA.getValue());
        }

        // All three modes end in the same check for one character that is not a forbidden one.
        return getDelimiterChar(delimiterString);
    }

    /**
     * Converts from input data to string data.
     * @param inputCharacterCode input delimiter.
     * @param encode encode
     * @exception InvalidPropertyConfigurationException Thrown when a delimiter is invalid.
     */
    public static String toStringFromInputCharacterCode(
            String inputCharacterCode, String encode)
            throws InvalidPropertyConfigurationException {
        // Callers in charset mode check emptiness first. This check covers direct callers of this
        // public method.
        if (inputCharacterCode == null || inputCharacterCode.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("msg.no.delimiter.character"));
        }

        try {
            // Entries are comma separated and not trimmed. "44, 9" fails on " 9", and "44,,9"
            // fails on the empty entry. A trailing comma is dropped by split, so "44," gives one
            // byte.
            String[] byteString = inputCharacterCode.split(",");
            byte[] code = new byte[byteString.length];
            for (int i = 0; i < code.length; i++) {
                // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal.
                // byteValue keeps only the low 8 bits, so "300" becomes 44 and "-1" becomes 0xFF.
                code[i] = Integer.decode(byteString[i]).byteValue();
            }
            // The decoded string must still be exactly one char for getDelimiterChar. A two-byte
            // UTF-8 sequence decoding to one char passes. Two single-byte codes give two chars and
            // fail.
            return new String(code, encode);
        } catch (NumberFormatException e) {
            // A malformed number and an unknown encoding both surface as the same "invalid
            // delimiter" message.
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("msg.invalid.delimiter.character"));
        } catch (UnsupportedEncodingException e) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("msg.invalid.delimiter.character"));
        }
    }

    /**
     * Return whether each column is quoted.
     *
     * @param conf The OperationConfiguration.
     * @param keys The CSVPutOperationConfigurationKeys.
     * @return the quote flags of the columns.
     */
    public static boolean[] getFormatColumnQuote(
            OperationConfiguration conf, CSVPutOperationConfigurationKeys keys) {
        // Flags are indexed by table row, in the same order as the names from
        // getFormatColumnNames.
        Configuration.Table table = conf.getTable(keys.getColumnsKey());
        boolean[] quote = new boolean[table.getRowCount()];
        for (int i = 0, length = table.getRowCount(); i < length; i++) {
            quote[i] = table.getValue(i, keys.getColumnQuotedKey()).toBoolean();
        }
        return quote;
    }

    static char getDelimiterChar(String delimiterString)
            throws InvalidPropertyConfigurationException {

        // Exactly one UTF-16 char is accepted. "\t" passes, while "" and "ab" fail. A character
        // outside the BMP has length 2 and fails too.
        if (delimiterString.length() != 1) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("msg.invalid.delimiter.character"));
        }

        char delimiterChar = delimiterString.charAt(0);
        for (char invalidChar : INVALID_DELIMITER_CHARACTERS) {
            if (invalidChar == delimiterChar) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("msg.invalid.delimiter.character"));
            }
        }
        return delimiterChar;
    }

    /**
     * Checks an input value of a delimiter.
     *
     * @param configurator the wrapper of OperationConfiguration.
     * @param configuration the OperationConfiguration containing setting values.
     * @param keys the CSVOperationConfigurationKeys.
     * @return true: valid value  false: invalid value
     * @throws Exception
     */
    static boolean isValidDelimiterValue(OperationConfigurator configurator,
            OperationConfiguration configuration,
            CSVOperationConfigurationKeys keys) throws Exception {

        // List mode always counts as valid, because its choices come from a fixed set. Only the
        // free-entry modes are verified.
        String delimiterMode = configuration.getValue(
                keys.getDelimiterModeKey()).toString();

        if (CSVDelimiterMode.isDirect(delimiterMode)) {
            // The parameter is checked against the value stored in the configuration, not the
            // field's live value.
            SimpleParameter parameter = (SimpleParameter) configurator
                    .getParameter(keys.getDelimiterDirectKey());
            String currentValue = configuration.getValue(
                    keys.getDelimiterDirectKey()).toString();
            return verifyDelimiterInputValue(parameter, currentValue,
                    configurator);

        } else if (CSVDelimiterMode.isCharset(delimiterMode)) {

            SimpleParameter parameter = (SimpleParameter) configurator
                    .getParameter(keys.getDelimiterCharsetKey());
            String currentValue = configuration.getValue(
                    keys.getDelimiterCharsetKey()).toString();
            return verifyDelimiterInputValue(parameter, currentValue,
                    configurator);
        }

        return true;
    }

    /**
     * Updates visibility of a delimiter input field.
     *
     * @param configurator the wrapper of OperationConfiguration.
     * @param keys the CSVOperationConfigurationKeys.
     * @throws Exception
     */
    static void updateDelimiterInputFieldVisibility(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys) throws Exception {
        // isList is true for every mode that is neither direct nor charset, so exactly one of the
        // three fields is visible.
        String delimiterMode = configurator.getConfiguration().getValue(
                keys.getDelimiterModeKey()).toString();

        SimpleParameter delimiterCharParam = (SimpleParameter) configurator
                .getParameter(keys.getDelimiterCharKey());
        SimpleParameter delimiterDirectParam = (SimpleParameter) configurator
                .getParameter(keys.getDelimiterDirectKey());
        SimpleParameter delimiterCharsetParam = (SimpleParameter) configurator
                .getParameter(keys.getDelimiterCharsetKey());

        delimiterCharParam.getConstraint().setVisible(
                CSVDelimiterMode.isList(delimiterMode));
        delimiterDirectParam.getConstraint().setVisible(
                CSVDelimiterMode.isDirect(delimiterMode));
        delimiterCharsetParam.getConstraint().setVisible(
                CSVDelimiterMode.isCharset(delimiterMode));
    }

    /**
     * Update enabled state of 'reload' ActionParameter when the delimiter
     * is entered directly or as character codes.
     *
     * @param configurator the wrapper of OperationConfiguration.
     * @param keys the CSVOperationConfigurationKeys.
     * @throws Exception
     */
    static void updateActionParameterEnabled(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys) throws Exception {
        String delimiterMode = configurator.getConfiguration().getValue(
                keys.getDelimiterModeKey()).toString();

        String key = null;

        // In list mode the enabled state of the actions is left exactly as it was.
        if (CSVDelimiterMode.isDirect(delimiterMode)) {
            key = keys.getDelimiterDirectKey();
        } else if (CSVDelimiterMode.isCharset(delimiterMode)) {
            key = keys.getDelimiterCharsetKey();
        } else {
            return;
        }

        OperationConfiguration conf = configurator.getConfiguration();
        SimpleParameter parameter = (SimpleParameter) configurator
                .getParameter(key);
        String selectedDelimiter = conf.getValue(key).toString();

        updateActionParameterEnabled(configurator, keys, parameter,
                selectedDelimiter);
    }

    /**
     * Update enabled state of 'reload' ActionParameter
     *
     * @param configurator
     *            OperationConfigurator.
     * @param keys
     *            CSVOperationConfigurationKeys.
     * @throws Exception
     *             Exception.
     */
    static void updateActionParameterEnabled(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys, SimpleParameter parameter)
            throws Exception {
        // This overload takes the field's current value rather than the value stored in the
        // configuration.
        updateActionParameterEnabled(configurator, keys, parameter, parameter
                .getCurrentValue());
    }

    /**
     * Checks a file is valid or not.
     *
     * @param filePath
     *            the path to input file.
     * @param context
     *            the execution context.
     * @return whether the filepath is a regular file.
     * @throws Exception
     */
    static boolean isFile(String filePath, OperationContext context)
            throws Exception {
        // A null, empty or blank path is false before FileManager is asked anything. A directory
        // is false as well.
        FileManager fm = context
                .getProxy(FileManager.class);
        return filePath != null && !filePath.trim().equals("")
                && fm.exists(filePath) && !fm.isDirectory(filePath);
    }

    /**
     * Update enabled state of refresh schema button and both reload buttons.
     *
     * @param configurator
     *            OperationConfigurator.
     * @param keys
     *            CSVOperationConfigurationKeys.
     * @throws Exception
     *             Exception.
     */
    static void updateColumnsRefreshActionsEnabled(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys) throws Exception {
        // Enable refresh schema button if CSV file exists.
        updateRefreshSchemaEnabled(configurator, keys);

        // Enable both reload columns buttons.
        String[] paramKeys = new String[] {
                keys.getColumnNameReloaderKey(),
                keys.getColumnNumberReloaderKey()
        };
        setEnabled(configurator, paramKeys, true);

    }

    /**
     * Checks whether an entered delimiter character is valid or not.
     *
     * @param parameter
     *            the delimiter input parameter.
     * @param value
     *            value
     * @param configurator
     *            Configurator
     * @return if delimiter character is valid, return true, or false.
     * @throws Exception
     */
    private static boolean verifyDelimiterInputValue(
            SimpleParameter parameter, String value, Configurator configurator)
            throws Exception {
        // A value containing a variable is reported invalid without consulting the verifier. This
        // keeps the refresh and reload actions disabled until a literal delimiter is entered.
        if (VariableUtil.isVariableIncluded(value)) {
            return false;
        }
        try {
            // Any exception from the verifier, checked or unchecked, counts as invalid. No
            // exception escapes this method.
            parameter.getVerifier().verify(value, configurator);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Update enabled state of refresh schema button and both reload buttons.
     *
     * @param configurator
     *            OperationConfigurator.
     * @param keys
     *            CSVOperationConfigurationKeys.
     * @param parameter
     *            SimpleParameter. The delimiter input parameter.
     * @param currentValue
     *            Value of the delimiter input field.
     * @throws Exception
     *             Exception.
     */
    private static void updateActionParameterEnabled(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys, SimpleParameter parameter,
            String currentValue) throws Exception {

        // If the delimiter input is valid, enable refresh schema and reload
        // column buttons.
        if (verifyDelimiterInputValue(parameter, currentValue, configurator)) {
            updateColumnsRefreshActionsEnabled(configurator, keys);
        } else {
            // An invalid delimiter disables all three actions, whether or not the file exists.
            String[] paramKeys = new String[] {
                    keys.getRefreshSchemaKey(),
                    keys.getColumnNameReloaderKey(),
                    keys.getColumnNumberReloaderKey()
            };
            setEnabled(configurator, paramKeys, false);
        }
    }

    /**
     * Enables or disables specified Action Parameters.
     *
     * @param configurator
     *            OperationConfigurator.
     * @param paramKeys
     *            Action Parameter keys.
     * @param enabled
     *            If true, enable Action Parameter, or disable.
     */
    private static void setEnabled(OperationConfigurator configurator,
            String[] paramKeys, boolean enabled) {
        for (String paramKey : paramKeys) {
            // Every key passed in must name an ActionParameter, or this cast throws
            // ClassCastException.
            ActionParameter param = (ActionParameter) configurator
                    .getParameter(paramKey);
            ActionConstraint constraint = param.getConstraint();
            constraint.setEnabled(enabled);
        }
    }

    /**
     * Update enabled state of Refresh Schema button.
     *
     * @param configurator
     *            OperationConfigurator.
     * @param keys
     *            CSVOperationConfigurationKeys.
     * @throws Exception
     *             Exception.
     */
    private static void updateRefreshSchemaEnabled(
            OperationConfigurator configurator,
            CSVOperationConfigurationKeys keys) throws Exception {
        Configuration configuration = configurator.getConfiguration();
        String filePath = configuration.getValue(keys.getFilePathKey())
                .toString();
        ActionParameter refreshSchemaParam = (ActionParameter) configurator
                .getParameter(keys.getRefreshSchemaKey());
        ActionConstraint refreshSchemaConstraint = refreshSchemaParam
                .getConstraint();
        // If setting CSV file exists, enable refresh schema button.
        if (isFile(filePath, configurator.getContext())) {
            refreshSchemaConstraint.setEnabled(true);
        } else {
            refreshSchemaConstraint.setEnabled(false);
        }
    }
}
