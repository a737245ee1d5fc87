package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.Logger;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.TableauApi;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Locale;

/**
 * 全て Tableau Resource の基底クラスです.<br/>
 * <font color="red">本クラスはスレッドセーフではありません。</font>
 *
 */
public abstract class TableauResource implements Resource {

    /** 本リソースのコンフィグレーションです. */
    private final ResourceConfiguration conf;

    /** 本リソースのコンテキストです. */
    private final ResourceContext context;

    /** Tableau API オブジェクトです. */
    private TableauApi api;

    /** サインイン情報です. */
    private SignInContext signInContext;

    /**
     * コンストラクタです.
     * 
     * @param conf リソースコンフィグレーション
     * @param context リソースコンテキスト.
     */
    public TableauResource(ResourceConfiguration conf, ResourceContext context) {
        this.conf = conf;
        this.context = context;
    }

    /**
     * Tableau API オブジェクトを生成します.
     * 
     * @param url URL
     * @param conTimeout コネクションタイムアウト時間
     * @param soTimeout Socket タイムアウト時間
     * @param locale ロケール
     * @param logger ロガー
     * @return Tableau API
     */
    protected abstract TableauApi createApi(String url, int conTimeout, int soTimeout,
        Locale locale, Logger logger);

    /**
     * 本リソースに対して自動ログイン機能を有したオーケストレータを生成して返します。<br/>
     * 呼び出し可能タイミング:<br/>
     * インスタンスが setup() を終えてリソースセッション状態が安定している間。
     * 
     * @return Tableau API オーケストレータ
     */
    public AutoSignInTableauApiOrchestrator createApiOrchestrator() {
        // api and signInContext are passed as they stand. Both are null before setup() and after
        // destroy().
        return new AutoSignInTableauApiOrchestrator(api, signInContext);
    }

    /**
     * Tableau API オブジェクトを取得します.
     * 
     * @return Tableau API
     * @throws AssertionError API が null の場合(主にセットアップ前に使用した場合)
     */
    protected TableauApi getApi() {
        // Fails with AssertionError when called before setup() or after destroy().
        Assert.notNull(api, "api");
        return api;
    }

    /**
     * リソースセットアップ用のメソッドです.<br/>
     * リソースコンフィグレーションを基に API オブジェクトを生成し、サインイン処理を実行します。
     * 
     * @throws Exception リソースコンフィグレーションの値が意図しない場合、
     *          及びサインインに失敗した場合
     */
    @Override
    public void setup() throws Exception {
        String url = conf.getValue("URL").toString();
        // An empty URL fails an assertion, while a missing user name or password raises
        // InvalidPropertyConfigurationException.
        Assert.isFalse(url.isEmpty(), "url");
        String userName = getUserName(conf);
        String password = decryptOrGet(conf, "PASSWORD");
        if (password.isEmpty()) {
            throw new InvalidPropertyConfigurationException(
                Messages.getString("TableauResource.msg.password.not.specified"));
        }
        String siteId = conf.getValue("SITE_ID").toString();
        // toInt is given 0 as its default. The same applies to SO_TIMEOUT below.
        int connectionTimeout = conf.getValue("CONNECTION_TIMEOUT").toInt(0);
        int readTimeout = conf.getValue("SO_TIMEOUT").toInt(0);
        // The locale is taken from the calling thread at setup time and fixed into the API.
        api = createApi(url, connectionTimeout, readTimeout, ThreadLocaleManager.get(),
            createLogger(context.log()));
        // If signIn throws, api is already set but signInContext stays null. destroy() then still
        // calls signOut().
        api.signIn(userName, password, siteId);
        // Stored only after a successful sign-in, for later use by the orchestrator from
        // createApiOrchestrator().
        signInContext = new SignInContext(userName, password, siteId);
    }

    @Override
    public void cleanup() {
        // 基底クラスでは何もしない
    }

    /**
     * リソース終了用メソッドです.<br/>
     * サインアウトと各種情報のクリアを行います。
     * 
     * @throws Exception 予期しない例外を上位に伝播する
     */
    @Override
    public void destroy() throws Exception {
        // If setup() never created an API, there is nothing to sign out of. A second call after
        // destroy() also returns here.
        if (api == null) {
            return;
        }
        api.signOut();
        // Cleared so that getApi() asserts and a repeated destroy() does nothing.
        api = null;
        signInContext = null;
    }

    /**
     * リソースコンフィグレーションからユーザ名を取得して返します。<br/>
     * ユーザ名が未指定であればエラーとして扱います。
     * 
     * @param conf リソースコンフィグレーション
     * @return ユーザ名
     * @throws InvalidPropertyConfigurationException ユーザ名が未指定の場合
     */
    private String getUserName(Configuration conf) throws InvalidPropertyConfigurationException {
        String userName = conf.getValue("USER").toString();
        if (userName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(
                Messages.getString("TableauAdapterUtil.msg.user.not.specified"));
        }
        return userName;
    }

    /**
     * パスワードを取得します。
     * 
     * @param conf リソースコンフィグレーション
     * @param key 取得する値のキー
     * @return 対象項目の値、ただし暗号化されている場合は復号して返す
     */
    private String decryptOrGet(ResourceConfiguration conf, String key) {
        Configuration.Value value = conf.getValue(key);
        // Encrypted values are decrypted. Any other value is returned as its plain string.
        return value.isEncrypted() ? value.decryptPassword() : value.toString();
    }

    /**
     * Logger を生成して返します。
     * 
     * @param log ロガー
     * @return Tableau Logger
     */
    private static Logger createLogger(LoggingContext log) {
        // The debug flag is read on every call, so level changes on the logging context take
        // effect immediately.
        return new Logger() {

            @Override
            public boolean isDebugEnabled() {
                return log.isDebugEnabled();
            }

            @Override
            public void debug(String msg) {
                log.debug(msg);
            }
        };
    }

    /**
     * セッションコンテキストです.<br/>
     * <font color="red">本クラスはスレッドセーフではありません。</font>
     *
     */
    protected static class SignInContext {

        /** ユーザ名です. */
        private final String userName;

        /** パスワードです. */
        private final String password;

        /** サイト ID です. */
        private final String siteId;

        /**
         * コンストラクタです.
         * 
         * @param userName ユーザ名
         * @param password パスワード
         * @param siteId サイト ID
         */
        SignInContext(String userName, String password, String siteId) {
            // The password is held in plain form for as long as this context lives.
            this.userName = userName;
            this.password = password;
            this.siteId = siteId;
        }

        /**
         * ユーザ名を返します.
         * 
         * @return ユーザ名
         */
        protected String getUserName() {
            return userName;
        }

        /**
         * パスワードを返します.
         * 
         * @return パスワード
         */
        protected String getPassword() {
            return password;
        }

        /**
         * サイト ID を返します.
         * 
         * @return サイト ID
         */
        protected String getSiteId() {
            return siteId;
        }
    }
}
