/*
 * Builds a JDBC connection URL for SQL Server from the HOST, PORT and DB_NAME configuration
 * values, then appends driver options read from db_sqlserver.properties on the context class
 * loader. Empty configuration values are left out of the URL. The properties stream is opened,
 * loaded once, and closed in the finally block whether or not loading failed.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>
 * DBCP 프로퍼티 정보에 따라 DB 접속을 위한 정보를 생성하는 Action
 * </p>
 */
public class SQLServerToConnectionURLAction implements Actions.ToConnectionURL {

    private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
    private static final String KEY_SELECT_METHOD = "selectMethod";
    /**
     * Used when the properties file is absent or has no selectMethod key, so selectMethod is
     * appended even without the file.
     */
    private static final String DEFAULT_SELECT_METHOD = "cursor";

    @Override
    public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        StringBuffer sb = new StringBuffer("jdbc:microsoft:sqlserver://");

        String host = conf.getValue("HOST").toString();
        if (!host.equals("")) {
            sb.append(host);
        }

        String port = conf.getValue("PORT").toString();
        if (!port.equals("")) {
            sb.append(":").append(port);
        }

        String dbName = conf.getValue("DB_NAME").toString();
        if (!dbName.equals("")) {
            sb.append(";DatabaseName=").append(dbName);
        }

        InputStream in = null;
        try {
            in = context.getClassLoader().getResourceAsStream("db_sqlserver.properties");
            // the stream can be read only once, so load it before both lookups
            Properties props = new Properties();
            // A missing resource gives a null stream; the empty Properties object then still
            // produces the default selectMethod.
            if (in != null) {
                props.load(in);
            }
            appendSelectMethod(sb, props);
            appendSendStringParametersAsUnicode(sb, props);
        } catch (Exception e) {
            context.log().error("Could not load db_sqlserver.properties.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    context.log().error("Could not close InputStream.", e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Appended only when the key exists, with no default, and always after selectMethod.
     */
    private void appendSendStringParametersAsUnicode(StringBuffer sb, Properties props) {
        String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);
        if (sendStringParametersAsUnicode != null) {
            sb.append(";sendStringParametersAsUnicode=").append(sendStringParametersAsUnicode);
        }
    }

    private void appendSelectMethod(StringBuffer sb, Properties props) {
        String selectMethod = props.getProperty(KEY_SELECT_METHOD, DEFAULT_SELECT_METHOD);
        sb.append(";selectMethod=").append(selectMethod);
    }

}
