/*
 * Registers and updates Active Directory user entries in a batch, one input entry at a time, as
 * the user-specific subclass of AbstractBatchEntryOperation. For each row of the attribute table,
 * addEntry and modifyEntry pick a per-attribute routine by the row's alias name. That routine
 * checks the input value for presence, maximum length and format, and when updating it replaces
 * the attribute on the searched entry. Each routine has a one-argument form for registration that
 * passes a null search entry, so a null searchEntry selects the register path in every routine.
 * userAccountControl is handled after the table loop. The entry is written to the directory before
 * group membership is changed.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import javax.naming.ldap.Rdn;

import jp.synctrust.util.account.context.ContextException;
import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValue;
import jp.synctrust.util.account.entry.Country;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.ObjectClass;

/**
 * ADのバッチエントリ(ユーザ)オペレーション<br>
 */
public class BatchEntryUserOperation extends AbstractBatchEntryOperation {

    /** 属性別名一覧(ユーザ) */
    private static final AttributeList USER_ATTRIBUTE = AttributeList.USER;

    /**
     * コンストラクタ
     * 
     * @param conf オペレーションコンフィグレーションインタフェース
     * @param context オペレーションコンテキストインタフェース
     */
    BatchEntryUserOperation(OperationConfiguration conf, OperationContext context) {
        // Hands the same USER list kept in USER_ATTRIBUTE to the base class, so the alias names,
        // display names and length limits used here come from one list.
        super(conf, context, USER_ATTRIBUTE);
    }

    /**
     * AD:新規ユーザ登録を行う<br>
     * 
     * @param entryWrapper エントリーラッパー
     * @param inputDomain ドメイン
     * @throws Exception 例外
     */
    @Override
    protected void addEntry(EntryWrapper entryWrapper, String inputDomain) throws Exception {
        // 登録データ(ユーザ)の取得
        Entry inputEntry = entryWrapper.getEntry();

        // Walks every configured attribute row in table order. Each row's alias name picks a
        // handler, and names not listed fall through to the generic addAttributeValue. In register
        // mode most handlers only validate, and the value already in inputEntry is what gets
        // written.
        int rowCount = getTablePropertyRowCount();
        for (int i = 0; i < rowCount; i++) {
            String alphaName = getTablePropertyAlphaNameValue(i);
            // cnはgivenName処理時にまとめて設定する
            if (alphaName.equals(Attribute.cn.name())) {
                // skip
            } else if (alphaName.equals(Attribute.sn.name())) {
                // sn is required here. An empty or missing value leads to the required-field
                // error, and a valid value is left as it is in inputEntry.
                addAttributeSnNameValue(inputEntry);
            } else if (alphaName.equals(Attribute.givenName.name())) {
                addAttributeGivenNameValue(inputEntry);
                // Runs right after givenName is validated. It reads sn, givenName and cn straight
                // from inputEntry, so the result does not depend on whether the sn row came
                // earlier. It adds a derived cn when none was entered, and always adds
                // distinguishedName.
                addAttributeKeyset(inputEntry);
            } else if (alphaName.equals(Attribute.displayName.name())) {
                addAttributeDisplayNameValue(inputEntry);
            } else if (alphaName.equals(Attribute.userPrincipalName.name())) {
                // Along with country, this is one of the two handlers here that rewrite inputEntry
                // in register mode: a bare account name gets "@" and inputDomain appended.
                addAttributeAccountNameValue(inputEntry, inputDomain);
            } else if (alphaName.equals(Attribute.sAMAccountName.name())) {
                // Besides presence and length, sAMAccountName is also checked for allowed
                // characters. In register mode a valid value stays in inputEntry unchanged.
                addAttributeAccountNameW2000Value(inputEntry);
            } else if (alphaName.equals(Attribute.unicodePwd.name())) {
                // When registering, an empty password is accepted. Only update mode treats a
                // missing password as a required-field error.
                addAttributePasswordValue(inputEntry);
            } else if (alphaName.equals(Attribute.userAccountControl.name())) {
                // skip
            } else if (alphaName.equals(Attribute.c.name())) {
                // Country is optional. A non-empty value is replaced in inputEntry by the result
                // of Country.getValidated.
                addAttributeCountryValue(inputEntry);
            } else if (alphaName.equals("groupNameIncludedMember") ){
                // skip
            } else if (alphaName.equals(Attribute.accountExpires.name())) {
                // When registering, a valid accountExpires only passes the checks and stays in
                // inputEntry. An empty value is simply left out.
                addAttributeAccountExpiresValue(inputEntry);
            } else {
                // Generic path for any alias not named above. In register mode it only checks
                // maximum length, and an empty value is allowed.
                addAttributeValue(inputEntry, alphaName);
            }
        }
        // userAccountControlは最後に処理する 
        addAttributeAccountOptionValue(inputEntry);

        // ADエントリ(ユーザ)の新規登録を行う
        execAddEntry(inputEntry);
        
        // ADエントリ(グループ)のメンバー一覧に新規登録したユーザを追加
        addGroupMember(entryWrapper.getGroupName(), inputEntry);
    }

    /**
     * AD:ユーザ情報更新を行う<br>
     * 
     * @param entryWrapper エントリーラッパー
     * @param searchEntry 検索結果(ユーザ)
     * @param inputDomain ドメイン
     * @throws Exception 例外
     */
    @Override
    protected void modifyEntry(EntryWrapper entryWrapper, Entry searchEntry, String inputDomain) throws Exception {
        // Returns without writing anything and without raising an error when the searched user
        // fails this check. Neither the entry nor its group membership is then modified by this
        // method.
        if (!ActiveDirectoryUtil.isSettingUserEssentialAttribute(searchEntry)) {
            // 必須項目の取り込み設定が解除されている場合
            return;
        }
        // 更新データ(ユーザ)を取得
        Entry inputEntry = entryWrapper.getEntry();

        int rowCount = getTablePropertyRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Rows whose update flag is not the string "true" are skipped entirely. The searched
            // entry keeps its stored value for those attributes even if the input carries a
            // different one.
            String isUpdate = getIsUpdateTablePropertyValue(i);
            if (isUpdate.equals(Boolean.TRUE.toString())) {
                // 更新対象の場合のみ設定
                String alphaName = getTablePropertyAlphaNameValue(i);
                if (alphaName.equals(Attribute.cn.name())) {
                    // cn cannot be edited. An update row marked for cn goes to the not-updatable
                    // error helper rather than renaming the entry.
                    addAttributeCnName();
                } else if (alphaName.equals(Attribute.sn.name())) {
                    // In update mode each name handler validates the input value and then replaces
                    // that attribute on searchEntry. The changes are written together by
                    // execModifyEntry after the loop.
                    addAttributeSnNameValue(inputEntry, searchEntry);
                } else if (alphaName.equals(Attribute.givenName.name())) {
                    addAttributeGivenNameValue(inputEntry, searchEntry);
                } else if (alphaName.equals(Attribute.displayName.name())) {
                    addAttributeDisplayNameValue(inputEntry, searchEntry);
                } else if (alphaName.equals(Attribute.userPrincipalName.name())) {
                    addAttributeAccountNameValue(inputEntry, searchEntry, inputDomain);
                } else if (alphaName.equals(Attribute.sAMAccountName.name())) {
                    addAttributeAccountNameW2000Value(inputEntry, searchEntry);
                } else if (alphaName.equals(Attribute.unicodePwd.name())) {
                    // A valid password is sent to the directory through execChangePassword at this
                    // point. That happens before the remaining rows are validated and before
                    // execModifyEntry runs.
                    addAttributePasswordValue(inputEntry, searchEntry);
                } else if (alphaName.equals(Attribute.userAccountControl.name())) {
                    // skip
                } else if (alphaName.equals(Attribute.c.name())) {
                    // When updating, an empty country removes c from the searched entry. A valid
                    // one replaces it with the value from Country.getValidated.
                    addAttributeCountryValue(inputEntry, searchEntry);
                } else if (alphaName.equals("groupNameIncludedMember") ){
                    // skip
                } else if (alphaName.equals(Attribute.accountExpires.name())) {
                    // When updating, an empty accountExpires removes the attribute from the
                    // searched entry rather than leaving the old date in place.
                    addAttributeAccountExpiresValue(inputEntry, searchEntry);
                } else {
                    // その他の属性に対する処理
                    searchEntry.remove(Attribute.getAttribute(alphaName));
                    // The attribute was already removed just above. addAttributeValue removes it
                    // again and re-adds it only when the input value is non-empty, so an empty
                    // input clears the attribute.
                    addAttributeValue(inputEntry, searchEntry, alphaName);
                }
            }
        }
        // userAccountControlは最後に処理する 
        addAttributeAccountOptionValue(inputEntry, searchEntry);

        // ADエントリ(ユーザ)の更新を行う
        execModifyEntry(searchEntry);
        
        // ADエントリ(グループ)のメンバー一覧にIncludedMember情報更新
        modifyGroupMember(entryWrapper.getGroupName(), searchEntry);
    }
    
    /**
     * ADバッチ処理のログ(実行結果)を出力
     * 
     * @param registerCount 登録件数
     * @param updateCount 更新件数
     * @param skipCount スキップ
     */
    @Override
    protected void printExecuteLog(int registerCount, int updateCount, int skipCount) {
        OperationContext context = getContext();
        // Logs three lines in fixed order: the registered, updated and skipped counts. Each count
        // is passed as the single argument of its message.
        context.log().info(Messages.getString("entry_user.log.end", new String[]{String.valueOf(registerCount)}));
        context.log().info(Messages.getString("update_user.log.end", new String[]{String.valueOf(updateCount)}));
        context.log().info(Messages.getString("skip.log.end", new String[]{String.valueOf(skipCount)}));
    }

    /**
     * 対象スキーマ要素を取得
     * 
     * @return 対象スキーマ要素
     */
    @Override
    protected String getTargetElement() {
        return "user";
    }
    
    /**
     * 対象オブジェクトクラスを取得
     * 
     * @return 対象オブジェクトクラス
     */
    @Override
    protected ObjectClass getTargetObjectClass() {
        return ObjectClass.User;
    }
    
    // -----------------------------------------------------------------
    // private
    // -----------------------------------------------------------------

    /**
     * ユーザ固有のキーセット項目を追加<br>
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeKeyset(Entry inputEntry) throws Exception {
        String alphaName = Attribute.cn.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);

        // cn may come from the input. When it is missing or empty, it is built as sn, a space,
        // then givenName: sn "Yamada" and givenName "Taro" give "Yamada Taro".
        String cnName = getCnName(inputEntry);

        if (cnName == null || cnName.equals("")) {
            // cnが未入力の場合は「sn givenName」を設定する
            cnName = getSnName(inputEntry) + " " + getGivenName(inputEntry);
            // put cn
            inputEntry.put(new AttributeValue(Attribute.cn, cnName));
        }
        // The length check runs on the final cn, including a derived one, and passes false as the
        // third argument because this is registration.
        if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, cnName, false)) {
            // all:maxlengthチェック
            throwInvalidMaxLengthException(multiName);
        }
        // put distinguishedName
        String dnName = "CN=" + Rdn.escapeValue(cnName) + "," + getBaseDnName();
        // Rdn.escapeValue escapes characters that are special in a DN. A cn of "Doe, John" becomes
        // CN=Doe\, John followed by the base DN, whereas unescaped the comma would split the name
        // into a second RDN.
        inputEntry.put(new AttributeValue(Attribute.distinguishedName, dnName));
    }

    /**
     * cn項目をセット<br>
     * 編集不可項目の為、エラー
     * 
     * @throws Exception 例外
     */
    private void addAttributeCnName() throws Exception {
        String alphaName = Attribute.cn.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        // Looks up the display name of cn and raises the not-updatable error with it. Nothing in
        // the entry is changed.
        throwInvalidUpdateItemException(multiName);
    }

    private String getCnName(Entry entry) throws Exception {
        // Reads through ActiveDirectoryUtil.getAttributeValue, as every routine here does. Callers
        // treat a null and an empty string alike as "not entered".
        return ActiveDirectoryUtil.getAttributeValue(entry, Attribute.cn.name());
    }

    private String getSnName(Entry entry) throws Exception {
        return ActiveDirectoryUtil.getAttributeValue(entry, Attribute.sn.name());
    }

    private String getGivenName(Entry entry) throws Exception {
        return ActiveDirectoryUtil.getAttributeValue(entry, Attribute.givenName.name());
    }

    /**
     * sn項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeSnNameValue(Entry inputEntry) throws Exception {
        addAttributeSnNameValue(inputEntry, null);
    }

    /**
     * sn項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeSnNameValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.sn.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Checks run in order: presence, then maximum length. The third argument of
        // validityMaxLengthItems is true only when updating. In register mode a valid value is
        // left in inputEntry, and in update mode it replaces sn on searchEntry.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);

            } else {
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    // put sn
                    searchEntry.remove(Attribute.sn);
                    // Replaces, rather than adds to, the stored sn so the entry carries the input
                    // value after the update.
                    searchEntry.put(new AttributeValue(Attribute.sn, value));
                }
            }
        } else {
            // 必須
            throwInvalidEssentialValueException(multiName);
        }
    }

    /**
     * givenName項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeGivenNameValue(Entry inputEntry) throws Exception {
        addAttributeGivenNameValue(inputEntry, null);
    }

    /**
     * givenName項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeGivenNameValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.givenName.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Same rules as sn: required in both modes, checked for maximum length, and written to
        // searchEntry only when updating.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);

            } else {
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    // put givenName
                    searchEntry.remove(Attribute.givenName);
                    searchEntry.put(new AttributeValue(Attribute.givenName, value));
                }
            }
        } else {
            // 必須
            throwInvalidEssentialValueException(multiName);
        }
    }

    /**
     * displayName項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeDisplayNameValue(Entry inputEntry) throws Exception {
        addAttributeDisplayNameValue(inputEntry, null);
    }

    /**
     * displayName項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeDisplayNameValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.displayName.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Same rules as sn: required in both modes, checked for maximum length, and written to
        // searchEntry only when updating.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);

            } else {
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    // put displayName
                    searchEntry.remove(Attribute.displayName);
                    searchEntry.put(new AttributeValue(Attribute.displayName, value));
                }
            }
        } else {
            // 必須
            throwInvalidEssentialValueException(multiName);
        }
    }

    /**
     * userPrincipalName項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @param inputDomain ドメイン
     * @throws Exception 例外
     */
    private void addAttributeAccountNameValue(Entry inputEntry, String inputDomain) throws Exception {
        addAttributeAccountNameValue(inputEntry, null, inputDomain);
    }

    /**
     * userPrincipalName項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @param inputDomain ドメイン
     * @throws Exception 例外
     */
    private void addAttributeAccountNameValue(Entry inputEntry, Entry searchEntry, String inputDomain) throws Exception {
        String alphaName = Attribute.userPrincipalName.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Required in both modes. The maximum-length check runs on the value as entered, before
        // any domain suffix is added.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);
            }

            // A value without "@" gets the domain appended: "taro" with domain "corp" becomes
            // "taro@corp". A value that already contains "@" is kept with whatever domain it
            // names.
            if (value.indexOf("@") < 0) {
                value = value + "@" + inputDomain;
            }
            // Unlike the other required names, both modes write the completed value: registration
            // replaces it in inputEntry, and an update replaces it in searchEntry.
            if (searchEntry == null) {
                // 登録時処理(編集可能のみ)
                inputEntry.remove(Attribute.userPrincipalName);
                inputEntry.put(new AttributeValue(Attribute.userPrincipalName, value));

            } else {
                // 更新時処理(編集可能or編集不可項目を同一処理)
                searchEntry.remove(Attribute.userPrincipalName);
                searchEntry.put(new AttributeValue(Attribute.userPrincipalName, value));
            }
        } else {
            // 必須
            throwInvalidEssentialValueException(multiName);
        }
    }

    /**
     * sAMAccountName項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeAccountNameW2000Value(Entry inputEntry) throws Exception {
        addAttributeAccountNameW2000Value(inputEntry, null);
    }

    /**
     * sAMAccountName項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeAccountNameW2000Value(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.sAMAccountName.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Checks run in order: presence, maximum length, then allowed characters via
        // isValidCharacterAccountNameW2000Value. The first check that fails decides which error is
        // raised.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);

            } else if (!ActiveDirectoryUtil.isValidCharacterAccountNameW2000Value(value)) {
                // 不正文字チェック
                throwInvalidSetValueException(multiName, value);

            } else {
                // all
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    // put sAMAccountName
                    searchEntry.remove(Attribute.sAMAccountName);
                    searchEntry.put(new AttributeValue(Attribute.sAMAccountName, value));
                }
            }
        } else {
            // 必須
            throwInvalidEssentialValueException(multiName);
        }
    }

    /**
     * unicodePwd項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributePasswordValue(Entry inputEntry) throws Exception {
        addAttributePasswordValue(inputEntry, null);
    }

    /**
     * unicodePwd項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributePasswordValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.unicodePwd.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // A non-empty password is checked for maximum length. In register mode it stays in
        // inputEntry, which execAddEntry receives, so no separate password call is made here.
        if (value != null && !value.equals("")) {
            // 必須
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);
            } else {
                // In update mode the new value replaces unicodePwd on searchEntry and is also sent
                // at once through execChangePassword.
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    // put unicodePwd
                    searchEntry.remove(Attribute.unicodePwd);
                    searchEntry.put(new AttributeValue(Attribute.unicodePwd, value));
                    // execute change password
                    execChangePassword(searchEntry);
                }
            }
        } else {
            // An empty input is an error only when updating. A new user can be registered without
            // a password by this routine.
            if (searchEntry != null) {
                // 更新時処理
                // 必須
                throwInvalidEssentialValueException(multiName);
            }
        }
    }

    /**
     * アカウントオプション項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeAccountOptionValue(Entry inputEntry) throws Exception {
        addAttributeAccountOptionValue(inputEntry, null);
    }

    /**
     * アカウントオプション項目を追加
     * 
     * @param inputEntry 更新データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeAccountOptionValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.userAccountControl.name();

        String inputStringValue = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);
        // Without an input value, registration gets 512, which the code's own comment calls a
        // normal account. An update then leaves the stored value unchanged.
        if ((inputStringValue != null) && !(inputStringValue.equals(""))) {
            // 入力値有
            int inputIntegerValue = Integer.parseInt(inputStringValue);
            String inputPwdLastSetValue = ActiveDirectoryUtil.getAttributeValue(inputEntry, Attribute.pwdLastSet.name());

            if (searchEntry == null) {
                // 登録時(pwdLastSetを0にする処理のみ)
                if (ActiveDirectoryUtil.isPasswordNextChange(inputIntegerValue, inputPwdLastSetValue)) {
                    // In register mode the flags themselves are not changed. pwdLastSet is set to
                    // "0" only when isPasswordNextChange accepts the input value together with the
                    // input pwdLastSet.
                    inputEntry.put(new AttributeValue(Attribute.pwdLastSet, "0"));
                }

            } else {
                // 編集時
                String searchStringValue = ActiveDirectoryUtil.getAttributeValue(searchEntry, alphaName);
                // The searched entry must carry a numeric userAccountControl. A missing value
                // makes parseInt(null) throw NumberFormatException.
                int searchIntegerValue = Integer.parseInt(searchStringValue);
                String searchPwdLastSetValue = ActiveDirectoryUtil.getAttributeValue(searchEntry,
                        Attribute.pwdLastSet.name());

                // Starts from the directory's current value and toggles only editable options.
                // Flags outside the editable list keep their stored state.
                int updateIntegerValue = getUpdatedAccountControlValue(searchIntegerValue,
                        searchPwdLastSetValue, inputIntegerValue, inputPwdLastSetValue);
                // 更新データセット
                searchEntry.remove(Attribute.userAccountControl);
                searchEntry.put(new AttributeValue(Attribute.userAccountControl,
                        String.valueOf(updateIntegerValue)));

                // Checked on the merged value, so pwdLastSet is reset to "0" whenever the
                // one-argument isPasswordNextChange accepts the result, not just the input.
                if (ActiveDirectoryUtil.isPasswordNextChange(updateIntegerValue)) {
                    // 「パスワード変更要求」の制御
                    searchEntry.remove(Attribute.pwdLastSet);
                    searchEntry.put(new AttributeValue(Attribute.pwdLastSet, "0"));
                }
            }
        } else {
            // 入力値無の場合
            if (searchEntry == null) {
                // 登録時のみ通常アカウント(512)を設定
                inputEntry.put(new AttributeValue(Attribute.userAccountControl, String
                        .valueOf(512)));
            }
        }
    }

    /**
     * 検索結果のアカウントオプションに対し、入力値と比較して、必要な操作を行う
     * 
     * @param updateValue 検索結果のアカウントオプション
     * @param updatePwdLastSetValue : 〃 のpwdLastSet
     * @param inputValue 入力値のアカウントオプション
     * @param inputPwdLastSetValue :〃 のpwdLastSet
     * @return 更新するアカウントオプション
     */
    private int getUpdatedAccountControlValue(int updateValue, String updatePwdLastSetValue,
            int inputValue, String inputPwdLastSetValue) {
        // Reconciles option by option. For each listed alias whose table row is marked for update,
        // it compares the stored state (isRegister) with the input state (isAppoint). It adds or
        // subtracts that option's amount only when the two differ. For the plain options this
        // means the result matches the input and an amount is never added to a value that already
        // has it.
        String[] accountControls = USER_ATTRIBUTE.getAccountControlAlphaNames();
        
        for (String alphaName : accountControls) {
            // The alias is mapped to its table row so that the same update flag that guards
            // attribute rows also guards each account option.
            int index = USER_ATTRIBUTE.getSchemaRowFromAlphaName(alphaName);
            String isUpdate = getIsUpdateTablePropertyValue(index);
            // 編集項目のみ
            if (isUpdate.equals(Boolean.TRUE.toString())) {
                // Unlike the other options, this one compares isPasswordNextChange of each value
                // together with its pwdLastSet. Before adding or removing 32, it also consults the
                // one-argument form on the running value.
                if (alphaName.equals("passwdNotreqd")) {
                    // ##################################################################################
                    // ## パスワード無し
                    // ##################################################################################
                    boolean isRegister = ActiveDirectoryUtil.isPasswordNextChange(updateValue,
                            updatePwdLastSetValue);
                    boolean isAppoint = ActiveDirectoryUtil.isPasswordNextChange(inputValue,
                            inputPwdLastSetValue);

                    if (isAppoint && !isRegister) {
                        // 登録時:オフ（1でない場合）,指定時:on（1の場合）
                        if (!ActiveDirectoryUtil.isPasswordNextChange(updateValue)) {
                            // パスワード変更要求がオンになっている場合、passwdNotreqdはオフになっているので不要
                            updateValue += 32;
                        }
                    } else if (!isAppoint && isRegister) {
                        // 登録時:オン（1の場合）,指定時:off（1でない場合）
                        if (ActiveDirectoryUtil.isPasswordNextChange(updateValue)) {
                            updateValue -= 32;
                        }
                    }

                } else if (alphaName.equals("dontExpirePassword")) {
                    // ##################################################################################
                    // ## 有効期限なし (絶対値)
                    // ##################################################################################
                    boolean isRegister = ActiveDirectoryUtil.isDontExpirePassword(updateValue);
                    // Worked example: if a stored 512 lacks this option and the input has it,
                    // 65536 is added, giving 66048. If a stored 66048 has it and the input does
                    // not, the value drops back to 512.
                    boolean isAppoint = ActiveDirectoryUtil.isDontExpirePassword(inputValue);

                    if (isAppoint && !isRegister) {
                        // 登録時:オフ（1でない場合）,指定時:on（1の場合）
                        updateValue += 65536;
                    } else if (!isAppoint && isRegister) {
                        // 登録時:オン（1の場合）,指定時:off（1でない場合）
                        updateValue -= 65536;
                    }

                } else if (alphaName.equals("encryptedTextPwdAllowed")) {
                    // ##################################################################################
                    // ## アカウントの暗号文パスワードのレプリケートを許可する
                    // ##################################################################################
                    boolean isRegister = ActiveDirectoryUtil.isEncryptedTextPwdAllowed(updateValue);
                    // Same pattern with an amount of 128. If a stored 512 lacks it and the input
                    // has it, the result is 640.
                    boolean isAppoint = ActiveDirectoryUtil.isEncryptedTextPwdAllowed(inputValue);

                    if (isAppoint && !isRegister) {
                        // 登録時:オフ（1でない場合）,指定時:on（1の場合）
                        updateValue += 128;
                    } else if (!isAppoint && isRegister) {
                        // 登録時:オン（1の場合）,指定時:off（1でない場合）
                        updateValue -= 128;
                    }

                } else if (alphaName.equals("accountDisable")) {
                    // ##################################################################################
                    // ## アカウント無効
                    // ##################################################################################
                    boolean isRegister = ActiveDirectoryUtil.isAccountDisable(updateValue);
                    // Worked example: if a stored 512 lacks this option and the input has it, the
                    // result is 514. The reverse case subtracts 2, so 514 becomes 512.
                    boolean isAppoint = ActiveDirectoryUtil.isAccountDisable(inputValue);

                    if (isAppoint && !isRegister) {
                        // 登録時:オフ（1でない場合）,指定時:on（1の場合）
                        updateValue += 2;
                    } else if (!isAppoint && isRegister) {
                        // 登録時:オン（1の場合）,指定時:off（1でない場合）
                        updateValue -= 2;
                    }
                }
            }
        }
        // Options whose rows are not marked for update keep their stored state. With no editable
        // options the stored value is returned unchanged.
        return updateValue;
    }

    /**
     * accountExpires項目を追加
     * 
     * @param entry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeAccountExpiresValue(Entry entry) throws Exception {
        addAttributeAccountExpiresValue(entry, null);
    }

    /**
     * accountExpires項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeAccountExpiresValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.accountExpires.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);
        
        // A non-empty value is checked for length against
        // UserAttributeList.MAX_LENGTH_ACCOUNT_EXPIRES and then for format with
        // isAccountExpiresDateFormat. The string is stored as entered, with no conversion here. An
        // empty value removes the attribute on update and is skipped on register.
        if ((value != null) && !value.equals("")) {
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidLengthException(UserAttributeList.MAX_LENGTH_ACCOUNT_EXPIRES, multiName);

            } else if (!ActiveDirectoryUtil.isAccountExpiresDateFormat(value)) {
                // 形式チェック
                throwInvalidSetValueException(multiName, value);

            } else {
                // all
                if (searchEntry != null) {
                    // 編集可能の場合のみ
                    searchEntry.remove(Attribute.accountExpires);
                    // Replaces the stored expiry with the input string on the searched entry.
                    searchEntry.put(new AttributeValue(Attribute.accountExpires, value));
                }
            }
        } else {
            // 更新時処理
            if (searchEntry != null) {
                // 空の場合は属性を削除する
                searchEntry.remove(Attribute.accountExpires);
            }
        }
    }

    /**
     * 国/地域項目を追加
     * 
     * @param entry 個別登録データ
     * @throws Exception 例外
     */
    private void addAttributeCountryValue(Entry entry) throws Exception {
        addAttributeCountryValue(entry, null);
    }

    /**
     * 国/地域項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @param searchEntry 検索結果データ
     * @throws Exception 例外
     */
    private void addAttributeCountryValue(Entry inputEntry, Entry searchEntry) throws Exception {
        String alphaName = Attribute.c.name();
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);

        // Optional field. A non-empty value is checked for maximum length against
        // UserAttributeList.MAX_LENGTH_COUNTRY, then for single-byte letters. An empty value
        // clears c on update and is skipped on register.
        if (value != null && !value.equals("")) {

            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidLengthException(UserAttributeList.MAX_LENGTH_COUNTRY, multiName);

            } else if (!ActiveDirectoryUtil.isSingleByteCharAlpha(value)) {
                // 半角文字列チェック
                throwInvalidSingleByteCharAlphaException(multiName);

            } else {
                // Both modes write the value returned by Country.getValidated: into inputEntry
                // when registering, into searchEntry when updating. If getValidated throws
                // ContextException, it is turned into an invalid-value error naming the input.
                try {
                    if (searchEntry == null) {
                        // 登録時
                        inputEntry.remove(Attribute.c);
                        inputEntry.put(new AttributeValue(Attribute.c, Country.getValidated(value)));
                    } else {
                        // 更新時
                        searchEntry.remove(Attribute.c);
                        searchEntry.put(new AttributeValue(Attribute.c, Country.getValidated(value)));
                    }
                } catch (ContextException e) {
                    // 無効値チェック
                    throwInvalidSetValueException(multiName, value);
                }
            }
        } else {
            if (searchEntry != null) {
                // 更新時処理
                // 空の場合は属性を削除する
                searchEntry.remove(Attribute.c);
            }
            // 登録時は何もしない
        }
    }

    /**
     * その他の項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @param alphaName 属性別名
     * @throws Exception 例外
     */
    private void addAttributeValue(Entry inputEntry, String alphaName) throws Exception {
        addAttributeValue(inputEntry, null, alphaName);
    }

    /**
     * その他の項目を追加
     * 
     * @param inputEntry 個別登録データ
     * @param searchEntry 検索結果データ
     * @param alphaName 属性別名
     * @throws Exception 例外
     */
    private void addAttributeValue(Entry inputEntry, Entry searchEntry, String alphaName) throws Exception {
        String multiName = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(alphaName);
        String value = ActiveDirectoryUtil.getAttributeValue(inputEntry, alphaName);
        // Attribute.getAttribute resolves the alias to the attribute key that both remove and put
        // use below.
        Attribute attribute = Attribute.getAttribute(alphaName);

        // オプション
        if (value != null && !value.equals("")) {
            // Only a non-empty value is length-checked. An empty value is allowed here in both
            // modes.
            if (!USER_ATTRIBUTE.validityMaxLengthItems(alphaName, value, (searchEntry != null))) {
                // all:maxlengthチェック
                throwInvalidMaxLengthException(multiName);
            }
        }

        // 更新時のみ
        if (searchEntry != null) {
            // In update mode the attribute is always removed first. An empty input therefore
            // deletes it, and a non-empty one replaces it.
            searchEntry.remove(attribute);
            if (value != null && !value.equals("")) {
                // 値がある場合のみ設定
                searchEntry.put(new AttributeValue(attribute, value));
            }
        }
    }
}
