/*
 * Holds static helpers for an Amazon Redshift connection resource: numeric checks, validation of
 * the resource's fields, and building the driver Properties. propertyCheck checks every field and
 * gathers all of the failure messages into one report. createConnectProperties turns the
 * configured values into driver keys and fills in defaults for blank timeouts. The two helpers
 * treat blank timeouts the same way. Validation accepts a blank timeout, and building then
 * replaces it with 60.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.util.Properties;

public class ResourceUtil {

    /**
     * Returns true when the text parses as a Java int, for example "30" or "-5". Returns false for
     * "abc" or for "99999999999", which overflows int.
     */
    public static boolean isIntegerType(String str) {
        boolean result = true;
        // Null and empty text skip parsing and count as valid, so an optional field left blank
        // passes.
        if (str != null && !str.isEmpty()) {
            try {
                Integer.parseInt(str);
            } catch (NumberFormatException e) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isOfRangeNumeric(int value, int min, int max) {
        // Both bounds are inclusive; with min 0, a value of 0 passes and -1 fails.
        return min <= value && value <= max;
    }

    public static Properties createConnectProperties(ResourceConfiguration conf) {

        Properties props = new Properties();
        // Encrypted passwords are decrypted below, so the driver always receives the plain
        // password text.
        props.setProperty("user", conf.getValue("USER_NAME").toString());

        Configuration.Value passwordValue = conf.getValue("PASSWORD");
        String passwordStr;

        if (passwordValue.isEncrypted()) {
            passwordStr = passwordValue.decryptPassword();
        } else {
            passwordStr = passwordValue.toString();
        }

        props.setProperty("password", passwordStr);

        String socketTimeout = conf.getValue("SOCKET_TIMEOUT").toString();
        if (socketTimeout.isEmpty()) {
            // A blank timeout falls back to 60; a non-blank one is passed through unchanged as
            // text.
            socketTimeout = String.valueOf(60);
        }
        props.setProperty("socketTimeout", socketTimeout);

        String connectTimeout = conf.getValue("CONNECT_TIMEOUT").toString();
        if (connectTimeout.isEmpty()) {
            connectTimeout = String.valueOf(60);
        }
        // CONNECT_TIMEOUT is passed to the driver under the key loginTimeout.
        props.setProperty("loginTimeout", connectTimeout);

        boolean connectSsl = conf.getValue("CONNECT_SSL").toBoolean();
        // The ssl key is set only when the box is checked; otherwise it is left out instead of
        // being set to false.
        if (connectSsl) {
            props.setProperty("ssl", String.valueOf(connectSsl));
        }
        return props;
    }

    public static String propertyCheck(ResourceConfiguration conf) {

        boolean hasExistError = false;
        StringBuilder sbErrorMessage = new StringBuilder();
        // The header line is always written but only returned when at least one check fails. With
        // no errors the method returns an empty string, so callers can test for emptiness.
        sbErrorMessage.append(Messages.getString("AmazonRedshiftConnectionResourceFactory.Property.Value.Is.Invalid"));
        sbErrorMessage.append(Constant.NEW_LINE);

        Configuration.Value url = conf.getValue("URL");

        // Each check runs independently and adds its own line, so a single call reports every
        // invalid field at once.
        if (url.toString().isEmpty()) {
            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Required.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.Url")));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        }

        Configuration.Value userName = conf.getValue("USER_NAME");

        if (userName.toString().isEmpty()) {

            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Required.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.UserName")));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        }

        Configuration.Value password = conf.getValue("PASSWORD");
        String passwordStr = null;

        if (password.isEncrypted()) {
            passwordStr = password.decryptPassword();
        } else {
            passwordStr = password.toString();
        }

        // The check runs on the decrypted text, so an encrypted value that decrypts to nothing
        // still counts as missing.
        if (passwordStr.isEmpty()) {

            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Required.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.Password")));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        }

        Configuration.Value socketTimeout = conf.getValue("SOCKET_TIMEOUT");

        // Non-numeric text gets the numeric message, and only parseable non-blank values are
        // range-checked. For example, "-5" and "3000000" get the range message, while "" passes
        // both checks.
        if (!ResourceUtil.isIntegerType(socketTimeout.toString())) {

            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Numeric.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.SocketTimeout")));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        } else if (!socketTimeout.toString().isEmpty()
                && !ResourceUtil.isOfRangeNumeric(socketTimeout.toInt(),
                        0,
                        2147483)) {

            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Range.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.SocketTimeout"),
                    String.valueOf(
                            0),
                    String.valueOf(2147483)));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        }

        Configuration.Value connectTimeout = conf.getValue("CONNECT_TIMEOUT");

        // This uses the same two-step rule as the socket timeout, with the same inclusive bounds
        // of 0 to 2147483.
        if (!ResourceUtil.isIntegerType(connectTimeout.toString())) {

            sbErrorMessage.append(Messages.getString("Error.Common.Numeric.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectTimeout")));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        } else if (!connectTimeout.toString().isEmpty()
                && !ResourceUtil.isOfRangeNumeric(connectTimeout.toInt(),
                        0,
                        2147483)) {
            sbErrorMessage.append(Messages.getString(
                    "Error.Common.Range.Value.Message",
                    Messages.getString("AmazonRedshiftConnectionResourceFactory.ConnectTimeout"),
                    String.valueOf(0),
                    String.valueOf(2147483)));
            sbErrorMessage.append(Constant.NEW_LINE);
            hasExistError = true;
        }

        if (hasExistError) {
            return sbErrorMessage.toString();
        } else {
            return "";
        }

    }

}
