/*
 * Defines the factory for the "entry_user" operation, which registers a user: it reports the
 * operation's metadata, builds the parameter form, declares the outputs and creates the
 * EntryUserOperation that runs it. createOperationConfigurator starts from the superclass
 * configurator and adds six required fields with no group. It then adds five tab groups and
 * attaches observers, so that editing SN or GIVENNAME rewrites DISPLAYNAME and editing ACCOUNTNAME
 * copies its value into ACCOUNTNAME_W2000. Most verifiers ignore a null or empty value and
 * otherwise check the value's length against the USER attribute list, throwing
 * InvalidPropertyConfigurationException with a message looked up by key. The observers find fields
 * by the same string keys passed to the SimpleParameter constructors, so a renamed key must change
 * in both places.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.IntegerOutput;
import com.zenlatix.ds.common.dp.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.dp.constraint.PasswordFillin;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.dp.spi.Verifier;

import jp.synctrust.util.account.entry.Attribute;

/** ユーザ登録 オペレーションを作成する OperationFactory です。<br>
 * <br> 
 */
public class EntryUserOperationFactory extends AbstractOperationFactory {

    /**
     * Key under which this factory is published; getOperationName returns it unchanged, so
     * changing it changes how stored configurations refer to this operation.
     */
    public static final String OPERATION_NAME = "entry_user";
    
    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /**
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Metadata is built fresh on each call, tied to both this factory and the given context.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("EntryUserOperation.Label"));
        // The base name differs from OPERATION_NAME ("user_entry" versus "entry_user"); the two
        // are set independently and neither is derived from the other.
        meta.setBaseName("user_entry");
        
        // Schema editing is switched off for this operation, so its inputs are fixed by the
        // parameters built in createOperationConfigurator.
        meta.setEditSchemaSupported(false);
        return meta;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.activedirectory.AbstractOperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration,
     *           com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        // Parameters from the superclass configurator come first; everything below is appended
        // after them.
        OperationConfigurator configurator = super.createOperationConfigurator(conf, context);

        // 各 SimpleParameter を OperationConfigurator に加える
        configurator.addSimpleParameter(createSnParameter());                      // SEIMEI
        // The trailing comments name the field each helper builds; these six are added without a
        // group name, so they sit outside the tabs created below.
        configurator.addSimpleParameter(createGivenNameParameter());               // MEI
        configurator.addSimpleParameter(createDisplayNameParameter());             // HYOUJI_MEI
        // The password is added before the account names, so the order on the form is name,
        // display name, password, account name, then the shorter account name.
        configurator.addSimpleParameter(createPasswordParameter());
        configurator.addSimpleParameter(createAccountNameParameter());
        // ACCOUNTNAME_W2000 must exist before the ACCOUNTNAME observer is attached, because that
        // observer looks it up by key on every change.
        configurator.addSimpleParameter(createAccountNameWin2000Parameter());
        
        // Each group is registered with addGroup before any parameter is added under its id, and
        // every addSimpleParameter call below passes that same id string.
        configurator.addGroup(new ParameterGroup("TAB_ACCOUNT", Messages.getString("AccountSetting.Tabs.Label")));   // アカウント
        configurator.addSimpleParameter("TAB_ACCOUNT", createGroupIncludedMemberParameter());
        configurator.addSimpleParameter("TAB_ACCOUNT", createDescriptionParameter());
        configurator.addSimpleParameter("TAB_ACCOUNT", createOfficeNameParameter());
        configurator.addSimpleParameter("TAB_ACCOUNT", createTelNoParameter());
        configurator.addSimpleParameter("TAB_ACCOUNT", createMailParameter());
        configurator.addSimpleParameter("TAB_ACCOUNT", createWebPageParameter());
        // The same literal true is passed to all four check-box builders in this tab.
        configurator.addSimpleParameter("TAB_ACCOUNT", createPasswordNextChangeCheckBoxParameter(true));
        configurator.addSimpleParameter("TAB_ACCOUNT", createPasswordNoLimtCheckBoxParameter(true));
        configurator.addSimpleParameter("TAB_ACCOUNT", createPasswordBackCheckBoxParameter(true));
        configurator.addSimpleParameter("TAB_ACCOUNT", createAccountDisableCheckBoxParameter(true));
        // The expiry field closes the account tab; its verifier checks both byte length and date
        // format.
        configurator.addSimpleParameter("TAB_ACCOUNT", createAccountExpiresParameter());

        // Address tab: country, postal code, state, city, post office box and street, in that
        // order on the form.
        configurator.addGroup(new ParameterGroup("TAB_ADDRESS", Messages.getString("AddressSetting.Tabs.Label")));  // 住所
        configurator.addSimpleParameter("TAB_ADDRESS", createCountryNameParameter());
        configurator.addSimpleParameter("TAB_ADDRESS", createPostCodeParameter());
        configurator.addSimpleParameter("TAB_ADDRESS", createStateNameParameter());
        configurator.addSimpleParameter("TAB_ADDRESS", createCityNameParameter());
        configurator.addSimpleParameter("TAB_ADDRESS", createPostOfficeBoxParameter());
        configurator.addSimpleParameter("TAB_ADDRESS", createStreetAddressParameter());
        
        // Telephone tab; createMemoParameter is placed here alongside the phone numbers.
        configurator.addGroup(new ParameterGroup("TAB_TELEPHONE", Messages.getString("TelephoneSetting.Tabs.Label")));  // 電話
        configurator.addSimpleParameter("TAB_TELEPHONE", createHomePhoneParameter());
        configurator.addSimpleParameter("TAB_TELEPHONE", createPagerParameter());
        configurator.addSimpleParameter("TAB_TELEPHONE", createMobileParameter());
        configurator.addSimpleParameter("TAB_TELEPHONE", createFaxParameter());
        configurator.addSimpleParameter("TAB_TELEPHONE", createIpPhoneParameter());
        configurator.addSimpleParameter("TAB_TELEPHONE", createMemoParameter());
        
        // Organization tab holding company, department and title, each length-checked by its own
        // verifier.
        configurator.addGroup(new ParameterGroup("TAB_ORGANIZATION", Messages.getString("OrganizationSetting.Tabs.Label")));  // 組織
        configurator.addSimpleParameter("TAB_ORGANIZATION", createCompanyNameParameter());
        configurator.addSimpleParameter("TAB_ORGANIZATION", createDepartmentNameParameter());
        configurator.addSimpleParameter("TAB_ORGANIZATION", createTitleParameter());
        
        // Profile tab: profile path, logon script and home folder, none of which has a verifier.
        configurator.addGroup(new ParameterGroup("TAB_PROFILE", Messages.getString("ProfileSetting.Tabs.Label")));  // プロファイル
        configurator.addSimpleParameter("TAB_PROFILE", createProfilePathParameter());
        configurator.addSimpleParameter("TAB_PROFILE", createLogonScriptParameter());
        configurator.addSimpleParameter("TAB_PROFILE", createLocalPathParameter());

        // Observer をセットする
        configurator.setObserver("SN", new SnNameFillinObserver());
        // Both name observers share the same combining rule, so DISPLAYNAME ends up as SN, a
        // space, then GIVENNAME, whichever of the two was edited last.
        configurator.setObserver("GIVENNAME", new GivenNameFillinObserver());
        // Only this one direction is wired: editing ACCOUNTNAME overwrites ACCOUNTNAME_W2000,
        // while editing ACCOUNTNAME_W2000 does not touch ACCOUNTNAME.
        configurator.setObserver("ACCOUNTNAME", new AccountNameFillinObserver());
        
        return configurator;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.activedirectory.AbstractOperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration,
     *           com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        // A new OperationIO is built on each call; neither conf nor context is read.
        OperationIO io = new OperationIO();
        // 登録件数
        IntegerOutput register = new IntegerOutput("register_count");
        // The integer output "register_count" is declared as a one-element array.
        io.addOutput(new OutputValueConstraint[] { register });
        // エラー関連の Constraint を追加
        IOConstraint.addErrorConstraint(io);
        // Error-related outputs have already been appended by IOConstraint.addErrorConstraint, so
        // callers see register_count first, followed by them.
        return io;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.activedirectory.AbstractOperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration,
     *           com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // Each call returns a new operation built from the given configuration and context; the
        // factory itself keeps no state between calls.
        return new EntryUserOperation(conf, context);
    }

   
    /**
     * SN を生成する
     * @return SN
     */
    private SimpleParameter createSnParameter() {
        // Single-line text constraint; label and description come from message keys, so the form
        // text changes with the message resources and not here.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("SnNameConstraint.Label"));
        // Marked required, so the form must supply a surname; the verifier below only handles
        // length, and it skips an empty value.
        constraint.setRequired(true);
        // Shortcut letter for the form field; the letter chosen for each field is set
        // independently in each builder.
        constraint.setShortcut("L");
        constraint.setDescription(Messages.getString("SnNameConstraint.Desc"));
        // "SN" is the key that SnNameFillinObserver is attached to and that
        // GivenNameFillinObserver reads back.
        SimpleParameter parameter = new SimpleParameter("SN", constraint);
        // The verifier runs on the entered text; an empty or null value passes here and is left to
        // the required flag.
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    // Checks the value against the limit the USER attribute list holds for the sn
                    // attribute; a false result becomes the localized max-length error.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.sn.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * GIVENNAME を生成する
     *
     * @return GIVENNAME
     */
    private SimpleParameter createGivenNameParameter() {
        // Same shape as the SN builder, but the limit is looked up for givenName.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("GivenNameConstraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("G");
        constraint.setDescription(Messages.getString("GivenNameConstraint.Desc"));
        // "GIVENNAME" is the key GivenNameFillinObserver is attached to and that
        // SnNameFillinObserver reads back.
        SimpleParameter parameter = new SimpleParameter("GIVENNAME", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.givenName.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * DISPLAYNAME を生成する
     *
     * @return DISPLAYNAME
     */
    private SimpleParameter createDisplayNameParameter() {
        // Display name is required and also filled in automatically by the name observers, yet
        // remains editable as an ordinary text field.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("DisplayNameConstraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("S");
        constraint.setDescription(Messages.getString("DisplayNameConstraint.Desc"));
        // "DISPLAYNAME" is the key both name observers write to and return as changed.
        SimpleParameter parameter = new SimpleParameter("DISPLAYNAME", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.displayName.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * パスワード を生成する
     *
     * @return PASSWORD
     */
    private SimpleParameter createPasswordParameter() {
        // PasswordFillin is used in place of Fillin, so this field takes its input through a
        // password-type constraint.
        PasswordFillin constraint = new PasswordFillin();
        constraint.setLabel(Messages.getString("PasswordConstraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("P");
        constraint.setDescription(Messages.getString("PasswordConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("PASSWORD", constraint);
        // Unlike the other verifiers, this one first tries to decrypt the value so the length
        // limit is applied to the readable text.
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                // Starts as null so that, if neither branch assigns a usable value, the length
                // check below is skipped.
                String plainText = null;
                try {
                    // Crypto.decrypt is attempted on every value, including text that was typed in
                    // plain form.
                    plainText = Crypto.decrypt(value);
                } catch (Exception e) {
                    // Any exception from decryption falls back to the raw value, so plain input
                    // that cannot be decrypted is still length-checked as given.
                    plainText = value;
                }
                // Only a non-empty result is measured; an empty result skips the check and is left
                // to the required flag.
                if((plainText != null) && (!plainText.equals(""))) {
                    // Measured against the unicodePwd limit from the USER attribute list.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.unicodePwd.name(), plainText, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * アカウント 名を生成する
     *
     * @return ACCOUNTNAME
     */
    private SimpleParameter createAccountNameParameter() {
        // Required account name; its value is copied into ACCOUNTNAME_W2000 by
        // AccountNameFillinObserver.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("AccountNameConstraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("U");
        constraint.setDescription(Messages.getString("AccountNameConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("ACCOUNTNAME", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    // Length is checked against the userPrincipalName limit, unlike the copy in
                    // ACCOUNTNAME_W2000, which is checked against sAMAccountName.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.userPrincipalName.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * アカウント名 (Win2000 より前)を生成する
     *
     * @return ACCOUNTNAME_W2000
     */
    private SimpleParameter createAccountNameWin2000Parameter() {
        // Required; because the ACCOUNTNAME observer writes into this field, a value copied from
        // ACCOUNTNAME is still subject to this field's own verifier.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("AccountNameW2000Constraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("W");
        constraint.setDescription(Messages.getString("AccountNameW2000Constraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("ACCOUNTNAME_W2000", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    // Limit taken from sAMAccountName; a value that passed the ACCOUNTNAME check
                    // can still fail here if this limit is shorter.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.sAMAccountName.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 事務所 を生成する
     *
     * @return OFFICENAME
     */
    private SimpleParameter createOfficeNameParameter() {
        // Optional office field with no verifier, so any length is accepted at configuration time.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("OfficeNameConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("C");
        constraint.setDescription(Messages.getString("OfficeNameConstraint.Desc"));
        // "OFFICENAME" is added to the account tab by createOperationConfigurator.
        SimpleParameter parameter = new SimpleParameter("OFFICENAME", constraint);
        return parameter;
    }

    /**
     * 電話 を生成する
     *
     * @return TELNO
     */
    private SimpleParameter createTelNoParameter() {
        // Optional telephone field; an empty value skips the verifier entirely.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("TelephoneConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("T");
        constraint.setDescription(Messages.getString("TelephoneConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("TELNO", constraint);
        // Checked against the telephoneNumber limit.
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.telephoneNumber.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * ホームページ を生成する
     *
     * @return WEBPAGE
     */
    private SimpleParameter createWebPageParameter() {
        // Optional web page field; no verifier is attached.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("WebPageConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("W");
        constraint.setDescription(Messages.getString("WebPageConstraint.Desc"));
        // Returned directly because no verifier has to be set on it.
        return new SimpleParameter("WEBPAGE", constraint);
    }

    /**
     * アカウントの有効期限 を生成する
     *
     * @return ACCOUNT_EXPIRES
     */
    private SimpleParameter createAccountExpiresParameter() {
        // Optional expiry field validated in two steps: byte length first, then date format.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("AccountExpiresConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("E");
        constraint.setDescription(Messages.getString("AccountExpiresConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("ACCOUNT_EXPIRES", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                // Null and empty both mean no expiry value and skip both checks.
                if((value != null) && (!"".equals(value))) {
                    // Length here is counted in bytes of the platform default charset, not in
                    // characters, so non-ASCII text uses up the limit faster; in UTF-8 one kanji
                    // counts as 3 bytes.
                    byte[] bytes = value.getBytes();
                    // The limit comes from UserAttributeList.MAX_LENGTH_ACCOUNT_EXPIRES rather
                    // than the AttributeList lookup used by the other fields.
                    if(bytes.length > UserAttributeList.MAX_LENGTH_ACCOUNT_EXPIRES) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                    // The format check runs only after the length check passes, so an overlong
                    // value always reports the max-length message rather than the format message.
                    if (!ActiveDirectoryUtil.isAccountExpiresDateFormat(value)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidSetValueException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 国/地域 を生成する
     *
     * @return COUNTRY
     */
    private SimpleParameter createCountryNameParameter() {
        // Optional country field with two checks, length and then character class.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("CountryConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("O");
        constraint.setDescription(Messages.getString("CountryConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("COUNTRY", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!"".equals(value))) {
                    // Length is checked against the c attribute limit; a failure reports the
                    // invalid-length message with the limit prepended.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.c.name(), value, false)) {
                        // 最大長 2 をメッセージの先頭に付ける
                        throw new InvalidPropertyConfigurationException(2 + Messages.getString("InvalidLengthException"));
                    }
                    // Runs only after the length check passes, so a value that is both too long
                    // and not single-byte alphabetic reports only the length error.
                    if(!ActiveDirectoryUtil.isSingleByteCharAlpha(value)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidSingleByteCharAlphaException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 郵便番号 を生成する
     *
     * @return POSTCODE
     */
    private SimpleParameter createPostCodeParameter() {
        // Optional postal code field, checked only for length against the postalCode limit.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PostalCodeConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("Z");
        constraint.setDescription(Messages.getString("PostalCodeConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("POSTCODE", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.postalCode.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 都道府県 を生成する
     *
     * @return STATE
     */
    private SimpleParameter createStateNameParameter() {
        // Optional state field; no verifier is attached, so any length is accepted here.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("StateConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("V");
        constraint.setDescription(Messages.getString("StateConstraint.Desc"));
        // Built and returned in one step because no verifier is set.
        return new SimpleParameter("STATE", constraint);
    }

    /**
     * 市区町村 を生成する
     *
     * @return CITY
     */
    private SimpleParameter createCityNameParameter() {
        // Optional city field with no verifier.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("CityConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("C");
        constraint.setDescription(Messages.getString("CityConstraint.Desc"));
        return new SimpleParameter("CITY", constraint);
    }

    /**
     * 私書箱 を生成する
     *
     * @return POST_OFFICE_BOX
     */
    private SimpleParameter createPostOfficeBoxParameter() {
        // Optional post office box; its verifier checks length against the postOfficeBox limit.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PostOfficeBoxConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("B");
        constraint.setDescription(Messages.getString("PostOfficeBoxConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("POST_OFFICE_BOX", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    // A false result from the attribute list raises the shared max-length message.
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.postOfficeBox.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 番地 を生成する
     *
     * @return STREET
     */
    private SimpleParameter createStreetAddressParameter() {
        // MultipleLineFillin lets the street address span several lines; no verifier checks its
        // length.
        MultipleLineFillin constraint = new MultipleLineFillin();
        constraint.setLabel(Messages.getString("StreetConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("S");
        constraint.setDescription(Messages.getString("StreetConstraint.Desc"));
        return new SimpleParameter("STREET", constraint);
    }

    /**
     * 自宅 を生成する
     *
     * @return HOMEPHONE
     */
    private SimpleParameter createHomePhoneParameter() {
        // Optional home phone; its verifier checks length against the homePhone limit.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("HomePhoneConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("M");
        constraint.setDescription(Messages.getString("HomePhoneConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("HOMEPHONE", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.homePhone.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * ポケベル を生成する
     *
     * @return PAGER
     */
    private SimpleParameter createPagerParameter() {
        // Optional pager number, checked against the pager limit when non-empty.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PagerConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("P");
        constraint.setDescription(Messages.getString("PagerConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("PAGER", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.pager.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 携帯電話 を生成する
     *
     * @return MOBILE
     */
    private SimpleParameter createMobileParameter() {
        // Optional mobile number, checked against the mobile limit when non-empty.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("MobileConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("B");
        constraint.setDescription(Messages.getString("MobileConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("MOBILE", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.mobile.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * FAX を生成する
     *
     * @return FAX
     */
    private SimpleParameter createFaxParameter() {
        // Optional fax number; the limit is looked up under facsimileTelephoneNumber.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("FaxConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("X");
        constraint.setDescription(Messages.getString("FaxConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("FAX", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.facsimileTelephoneNumber.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * IP電話 を生成する
     *
     * @return IPPHONE
     */
    private SimpleParameter createIpPhoneParameter() {
        // Optional IP phone field with no verifier.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("IpPhoneConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("I");
        constraint.setDescription(Messages.getString("IpPhoneConstraint.Desc"));
        // Returned directly because no verifier is attached.
        return new SimpleParameter("IPPHONE", constraint);
    }

    /**
     * 会社 を生成する
     *
     * @return COMPANY
     */
    private SimpleParameter createCompanyNameParameter() {
        // Optional company field, checked against the company limit when non-empty.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("CompanyConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("C");
        constraint.setDescription(Messages.getString("CompanyConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("COMPANY", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.company.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * 部署 を生成する
     *
     * @return DEPARTMENT
     */
    private SimpleParameter createDepartmentNameParameter() {
        // Optional department field, checked against the department limit when non-empty.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("DepartmentConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("D");
        constraint.setDescription(Messages.getString("DepartmentConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("DEPARTMENT", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.department.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }
    
    /**
     * 役職 を生成する
     *
     * @return TITLE
     */
    private SimpleParameter createTitleParameter() {
        // Optional title field, checked against the title limit when non-empty.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("TitleConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("T");
        constraint.setDescription(Messages.getString("TitleConstraint.Desc"));
        SimpleParameter parameter = new SimpleParameter("TITLE", constraint);
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if((value != null) && (!value.equals(""))) {
                    if (!AttributeList.USER.validityMaxLengthItems(Attribute.title.name(), value, false)) {
                        throw new InvalidPropertyConfigurationException(Messages.getString("InvalidMaxLengthException"));
                    }
                }
            }
        });
        return parameter;
    }

    /**
     * プロファイル パス を生成する
     *
     * @return PROFILE_PATH
     */
    private SimpleParameter createProfilePathParameter() {
        // Optional profile path; no verifier checks it.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ProfilePathConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("P");
        constraint.setDescription(Messages.getString("ProfilePathConstraint.Desc"));
        return new SimpleParameter("PROFILE_PATH", constraint);
    }

    /**
     * ログイン時スクリプト を生成する
     *
     * @return SCRIPT_PATH
     */
    private SimpleParameter createLogonScriptParameter() {
        // Optional logon script path, stored under the key "SCRIPT_PATH"; no verifier is attached.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ScriptPathConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("S");
        constraint.setDescription(Messages.getString("ScriptPathConstraint.Desc"));
        return new SimpleParameter("SCRIPT_PATH", constraint);
    }

    /**
     * ホーム フォルダ を生成する
     *
     * @return HOME_DIRECTORY
     */
    private SimpleParameter createLocalPathParameter() {
        // Optional home folder field stored under "HOME_DIRECTORY"; no verifier is attached.
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("HomeDirectoryConstraint.Label"));
        constraint.setRequired(false);
        constraint.setShortcut("L");
        constraint.setDescription(Messages.getString("HomeDirectoryConstraint.Desc"));
        return new SimpleParameter("HOME_DIRECTORY", constraint);
    }

    /**
     * Inner class, so it can be created in createOperationConfigurator without extra wiring; it
     * keeps no fields and reads all state from the configurator on each change.
     */
    private class SnNameFillinObserver implements ParameterObserver {

        /**
         * Rebuilds DISPLAYNAME from the new surname and the current given name, and returns the
         * name of the field it changed.
         */
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

            SimpleParameter curParam = (SimpleParameter) parameter;
            // The changed parameter is cast to SimpleParameter; this observer is attached only to
            // "SN", which is built as a SimpleParameter.
            String curValue = curParam.getCurrentValue();
            // Looks up the sibling fields by key at call time, so they must have been added to
            // this configurator under exactly these names.
            SimpleParameter givenNameFillinParam = (SimpleParameter) configurator.getParameter("GIVENNAME");
            String givenValue = givenNameFillinParam.getCurrentValue();
            SimpleParameter dispNameFillinParam = (SimpleParameter) configurator.getParameter("DISPLAYNAME");
            // Worked cases: SN "Yamada" with given name "Taro" gives "Yamada Taro"; SN "Yamada"
            // with no given name gives "Yamada"; an empty SN copies the given name as it stands.
            if ((curValue != null) && (!curValue.equals(""))) {
                if ((givenValue != null) && (!givenValue.equals(""))) {
                    // Surname first, separated by a single space, matching the order used by
                    // GivenNameFillinObserver.
                    dispNameFillinParam.setNewValue(curValue + " " + givenValue);
                } else {
                    // With no given name, no trailing space is added.
                    dispNameFillinParam.setNewValue(curValue);
                }
            } else {
                // When the surname is cleared, the given name is copied as is, so an empty or null
                // given name is passed on unchanged.
                dispNameFillinParam.setNewValue(givenValue);
            }
             // Returns the key of the field it rewrote, not the key of the field that triggered
             // it.
             return new String[] { "DISPLAYNAME" };
        }
    }

    /**
     * Mirror of SnNameFillinObserver, attached to GIVENNAME; it reads the surname from the
     * configurator and writes the same combined value.
     */
    private class GivenNameFillinObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter curParam = (SimpleParameter) parameter;
            String curValue = curParam.getCurrentValue();
            // The surname is read by key each time, so the result always reflects the surname
            // currently entered.
            SimpleParameter snNameFillinParam = (SimpleParameter) configurator.getParameter("SN");
            String snValue = snNameFillinParam.getCurrentValue();
            SimpleParameter dispNameFillinParam = (SimpleParameter) configurator.getParameter("DISPLAYNAME");
            if ((curValue != null) && (!curValue.equals(""))) {
                if ((snValue != null) && (!snValue.equals(""))) {
                    dispNameFillinParam.setNewValue(snValue + " " + curValue);
                } else {
                    dispNameFillinParam.setNewValue(curValue);
                }
            } else {
                // When the given name is cleared, the surname alone becomes the display name,
                // including a null or empty surname.
                dispNameFillinParam.setNewValue(snValue);
            }
            // Same returned key as the surname observer, because both update the same field.
            return new String[] { "DISPLAYNAME" };
        }
    }

    /**
     * Keeps ACCOUNTNAME_W2000 in step with ACCOUNTNAME; it holds no state of its own.
     */
    private class AccountNameFillinObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter curParam = (SimpleParameter) parameter;
            String curValue = curParam.getCurrentValue();
            // The target field is found by key on every change and must exist in this
            // configurator.
            SimpleParameter accNameW2000FillinParam = (SimpleParameter) configurator.getParameter("ACCOUNTNAME_W2000");
            // Copies the value unchanged, with no trimming or length cut, so "tyamada" becomes
            // "tyamada" in both fields and an empty value clears the target.
            accNameW2000FillinParam.setNewValue(curValue);
            // Returns the key of the copied-to field, the only field this observer changes.
            return new String[] { "ACCOUNTNAME_W2000" };
        }
    }
}
