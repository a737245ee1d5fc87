/*
 * Builds the configuration screen, the I/O definition and the runtime operation for setting
 * permissions on a Tableau datasource. The configurator holds connection, project, datasource,
 * target, user, group and role parameters plus a permissions table, and observers keyed by
 * parameter name keep them in step. Changing TARGET swaps which of USER and GROUP is shown and
 * reloads its list from the connection. Choosing a ROLE overwrites the permissions table with that
 * role's preset rows, and editing the table maps it back to the matching role or to CUSTOM. Table
 * rows always follow the declaration order of Name, which the role presets and the debug log both
 * rely on.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Group;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.User;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * 「データソースのアクセス権を設定」オペレーションの OperationFactory です.
 */
public class SetPermissionsForDatasourceOperationFactory implements OperationFactory {

    /** 「データソースのアクセス権を設定」オペレーション名 */
    public static final String OPERATION_NAME = "set_permissions_datasource";

    /** 対象となるコネクションのリソース名（正規表現） */
    private final String connectionResourceNameRegex;

    /**
     * 「設定対象」定数
     *
     */
    enum Target {
        /** ユーザーを設定対象とする。 */
        USER("SetPermissionsForDatasourceOperationFactory.prop.target.user"),
        /** グループを設定対象とする。 */
        GROUP("SetPermissionsForDatasourceOperationFactory.prop.target.group");

        /**
         * Message key, resolved through Messages each time getDisplayName is called, so the label
         * follows the current message resources.
         */
        private final String displayNameKey;

        private Target(String displayNameKey) {
            this.displayNameKey = displayNameKey;
        }

        private String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }

        /**
         * Each item uses the constant name as its stored value and the localized text as its
         * label, in declaration order; the stored name is what updateUserAndGroup and
         * outputPropertiesLog compare against Target.USER.name().
         */
        static Item[] toItems() {
            return Arrays.stream(Target.values())
                .map(v -> new Item(v.name(), v.getDisplayName()))
                .toArray(Item[]::new);
        }
    }

    /**
     * 「ロール」定数
     *
     */
    enum Role {
        /** Connector ロールを定義する。 */
        CONNECTOR("SetPermissionsForDatasourceOperationFactory.prop.role.connector",
            Role.toTableValues(Mode.ALLOW, Mode.ALLOW, Mode.UNSPECIFY, Mode.UNSPECIFY, Mode.UNSPECIFY,
                Mode.UNSPECIFY)),

        /** Editor ロールを定義する。 */
        EDITOR("SetPermissionsForDatasourceOperationFactory.prop.role.editor",
            Role.toTableValues(Mode.ALLOW, Mode.ALLOW, Mode.ALLOW, Mode.ALLOW, Mode.ALLOW, Mode.ALLOW)),

        /** None ロールを定義する。 */
        NONE("SetPermissionsForDatasourceOperationFactory.prop.role.none",
            Role.toTableValues(Mode.UNSPECIFY, Mode.UNSPECIFY, Mode.UNSPECIFY, Mode.UNSPECIFY,
                Mode.UNSPECIFY, Mode.UNSPECIFY)),

        /** Deny ロールを定義する。 */
        DENY("SetPermissionsForDatasourceOperationFactory.prop.role.deny",
            Role.toTableValues(Mode.DENY, Mode.DENY, Mode.DENY, Mode.DENY, Mode.DENY, Mode.DENY)),

        /**
         * 権限テーブルのユーザーによる設定値からロールを特定できなかったことを示す。<br/>
         * 本値はテーブルで設定された権限の内容から特定できるロールが存在しないことを示す。
         */
        CUSTOM("SetPermissionsForDatasourceOperationFactory.prop.role.custom", new String[0][]);

        private final String displayNameKey;

        /**
         * Preset rows of the form {mode name, capability name}, one per Name constant in ordinal
         * order; CUSTOM has zero rows, so in PermissionsObserver it can only match an empty table.
         */
        private final String[][] tableValues;

        private Role(String displayNameKey, String[][] tableValues) {
            this.displayNameKey = displayNameKey;
            this.tableValues = tableValues;
        }

        /**
         * Returns the preset array itself, so changing its contents would alter the preset for
         * every later use of this role.
         */
        String[][] getTableValues() {
            return tableValues;
        }

        private String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }

        static Item[] toItems() {
            return Arrays.stream(Role.values())
                .map(v -> new Item(v.name(), v.getDisplayName()))
                .toArray(Item[]::new);
        }

        /**
         * The assert keeps every preset at exactly one mode per Name constant (six); row i pairs
         * modes[i] with the i-th Name, so CONNECTOR yields {ALLOW, VIEW}, {ALLOW, CONNECT}, then
         * UNSPECIFY for SAVE through SET_PERMISSIONS. Adding a Name constant therefore requires a
         * matching row here and an extra mode in every preset.
         */
        private static String[][] toTableValues(Mode... modes) {
            Assert.equals(Name.values().length, modes.length, "modes.length");
            return new String[][] {
                { modes[0].name(), Name.VIEW.name() },
                { modes[1].name(), Name.CONNECT.name() },
                { modes[2].name(), Name.SAVE.name() },
                { modes[3].name(), Name.DOWNLOAD.name() },
                { modes[4].name(), Name.DELETE.name() },
                { modes[5].name(), Name.SET_PERMISSIONS.name() }
            };
        }
    }

    /**
     * 「権限モード」定数
     *
     */
    enum Mode {
        /** 未設定を定義する。 */
        UNSPECIFY("SetPermissionsForDatasourceOperationFactory.prop.mode.unspecify"),
        /** 許可を定義する。 */
        ALLOW("SetPermissionsForDatasourceOperationFactory.prop.mode.allow"),
        /** 拒否を定義する。 */
        DENY("SetPermissionsForDatasourceOperationFactory.prop.mode.deny");

        private final String displayNameKey;

        private Mode(String displayNameKey) {
            this.displayNameKey = displayNameKey;
        }

        private String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }

        static Item[] toItems() {
            return Arrays.stream(Mode.values())
                .map(v -> new Item(v.name(), v.getDisplayName()))
                .toArray(Item[]::new);
        }
    }

    /**
     * 「権限名」定数
     *
     */
    enum Name {
        /** 閲覧権限を示す。 */
        VIEW("SetPermissionsForDatasourceOperationFactory.prop.name.view"),
        /** 接続権限を示す。 */
        CONNECT("SetPermissionsForDatasourceOperationFactory.prop.name.connect"),
        /** 保存権限を示す。 */
        SAVE("SetPermissionsForDatasourceOperationFactory.prop.name.save"),
        /** ダウンロード権限を示す。 */
        DOWNLOAD("SetPermissionsForDatasourceOperationFactory.prop.name.download"),
        /** 削除権限を示す。 */
        DELETE("SetPermissionsForDatasourceOperationFactory.prop.name.delete"),
        /** アクセス権設定権限を示す。 */
        SET_PERMISSIONS("SetPermissionsForDatasourceOperationFactory.prop.name.set.permissions");

        private final String displayNameKey;

        private Name(String displayNameKey) {
            this.displayNameKey = displayNameKey;
        }

        private String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }

        static Item[] toItems() {
            return Arrays.stream(Name.values())
                .map(v -> new Item(v.name(), v.getDisplayName()))
                .toArray(Item[]::new);
        }
    }

    /**
     * コンストラクタです.
     * 
     * @param connectionResourceNameRegex 対象となるコネクションのリソース名（正規表現）。
     */
    public SetPermissionsForDatasourceOperationFactory(String connectionResourceNameRegex) {
        // Passed to the resource parameter in createOperationConfigurator to limit which
        // connections can be chosen.
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    /**
     * {@inheritDoc}
     * 
     * @param conf オペレーションコンフィグレーション. 
     * @param context オペレーションコンテキスト.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
        OperationContext context) {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // Parameter names registered here ("TARGET", "USER", "GROUP", "ROLE" and those from
        // ParameterBuilder) are the keys used by setObserver and by every getValue and
        // getParameter call below, so they must stay identical.
        configurator.addResourceParameter(
            ParameterBuilder.createResourceParameter(this.connectionResourceNameRegex));
        configurator.addSimpleParameter(ParameterBuilder.createProjectParameter());
        configurator.addSimpleParameter(ParameterBuilder.createDatasourceParameter());
        configurator.addSimpleParameter(createTargetParameter());
        configurator.addSimpleParameter(createUserParameter());
        configurator.addSimpleParameter(createGroupParameter());
        configurator.addSimpleParameter(createRoleParameter());
        configurator.addTableParameter(ParameterBuilder.createPermissionsTableParameter());
        // false keeps the visibility and required flags unchanged; a connection change only
        // reloads the user and group choice lists for the current target.
        configurator.setObserver("CONNECTION",
            new ConnectionObserver(c -> updateUserAndGroup(c, false)));
        configurator.setObserver("PROJECT", new ProjectObserver());
        configurator.setObserver("TARGET", new TargetObserver());
        configurator.setObserver("ROLE", new RoleObserver());
        configurator.setObserver("PERMISSIONS", new PermissionsObserver());
        // Project and datasource lists are filled before the user and group lists, so all choices
        // reflect the stored connection when the screen opens.
        OperationFactoryUtil.updateProjectList(configurator);
        OperationFactoryUtil.updateDatasourceList(configurator);
        // true so the initial visibility matches a stored TARGET; for example, a saved GROUP
        // target hides USER and makes GROUP required.
        updateUserAndGroup(configurator, true);
        // 選択中のロールに対応する権限を事前に PERMISSIONS に設定しておく
        updatePermissions(configurator);
        return configurator;
    }

    /**
     * 「設定対象」定義インスタンスを新規生成して返します.
     * 
     * @return 「設定対象」定義インスタンス
     */
    private SimpleParameter createTargetParameter() {
        // TARGET has no required flag; an empty value makes updateUserAndGroup return without
        // touching USER or GROUP.
        Multi constraint = new Multi();
        constraint.setLabel(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.target.label"));
        constraint.setShortcut("T");
        constraint.setDescription(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.target.desc"));
        constraint.setItems(Target.toItems());
        constraint.setStyle(1);

        return new SimpleParameter("TARGET", constraint);
    }

    /**
     * 「ユーザー」定義インスタンスを新規生成して返します.
     * 
     * @return 「ユーザー」定義インスタンス
     */
    private SimpleParameter createUserParameter() {
        // USER starts visible and required while GROUP starts hidden and optional;
        // updateUserAndGroup later flips both according to TARGET.
        Multi constraint = new FillinMulti();
        constraint.setRequired(true);
        constraint.setLabel(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.user.label"));
        constraint.setShortcut("U");
        constraint.setDescription(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.user.desc"));
        constraint.setIndentDepth(1);

        return new SimpleParameter("USER", constraint);
    }

    /**
     * 「グループ」定義インスタンスを新規生成して返します.
     * 
     * @return 「グループ」定義インスタンス
     */
    private SimpleParameter createGroupParameter() {
        Multi constraint = new FillinMulti();
        constraint.setRequired(false);
        constraint.setLabel(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.group.label"));
        constraint.setShortcut("G");
        constraint.setDescription(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.group.desc"));
        constraint.setIndentDepth(1);
        // Hidden until TARGET becomes GROUP.
        constraint.setVisible(false);

        return new SimpleParameter("GROUP", constraint);
    }

    /**
     * 「ロール」定義インスタンスを新規生成して返します.
     * 
     * @return 「ロール」定義インスタンス
     */
    private SimpleParameter createRoleParameter() {
        Multi constraint = new Multi();
        constraint.setRequired(true);
        constraint.setLabel(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.role.label"));
        constraint.setShortcut("L");
        constraint.setDescription(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.role.desc"));
        constraint.setRequired(true);
        // Items come from every Role constant, including CUSTOM, so the value that
        // PermissionsObserver writes back is always a valid choice.
        constraint.setItems(Role.toItems());

        return new SimpleParameter("ROLE", constraint);
    }

    /**
     * {@inheritDoc}
     * 
     * @param conf オペレーションコンフィグレーション. 
     * @param context オペレーションコンテキスト.
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        // Only the error constraint is added to the I/O definition.
        OperationIO io = new OperationIO();
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * {@inheritDoc}
     * 
     * @param conf オペレーションコンフィグレーション. 
     * @param context オペレーションコンテキスト.
     */
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) {
        // The guard avoids reading all configuration values and formatting messages unless debug
        // logging is on.
        if (context.log().isDebugEnabled()) {
            outputPropertiesLog(context.log(), conf);
        }
        return new SetPermissionsForDatasourceOperation(conf, context);
    }

    /**
     * オペレーションコンフィグレーションのログを出力します.
     * 
     * @param log ロガー
     * @param conf オペレーションコンフィグレーション
     */
    private void outputPropertiesLog(LoggingContext log, OperationConfiguration conf) {
        log.debug(Messages.getString(
            "SetPermissionsForDatasourceOperationFactory.msg.connection",
            conf.getValue("CONNECTION")));
        log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.project",
            conf.getValue("PROJECT")));
        log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.datasource",
            conf.getValue("DATASOURCE")));
        // Any TARGET other than USER, including an empty one, logs the GROUP value.
        if (Target.USER.name().equals(conf.getValue("TARGET").toString())) {
            log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.user",
                conf.getValue("USER")));
        } else {
            log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.group",
                conf.getValue("GROUP")));
        }
        // Rows are read by Name ordinal from the CAPABILITY_MODE column, which relies on the table
        // rows following the same order as Role.toTableValues.
        Configuration.Table table = conf.getTable("PERMISSIONS");
        String view = table.getValue(Name.VIEW.ordinal(), "CAPABILITY_MODE").toString();
        String connect = table.getValue(Name.CONNECT.ordinal(), "CAPABILITY_MODE").toString();
        String save = table.getValue(Name.SAVE.ordinal(), "CAPABILITY_MODE").toString();
        String download = table.getValue(Name.DOWNLOAD.ordinal(), "CAPABILITY_MODE").toString();
        String delete = table.getValue(Name.DELETE.ordinal(), "CAPABILITY_MODE").toString();
        String setPermissions =
            table.getValue(Name.SET_PERMISSIONS.ordinal(), "CAPABILITY_MODE").toString();
        log.debug(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.view", view));
        log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.connect",
            connect));
        log.debug(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.save", save));
        log.debug(Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.download",
            download));
        log.debug(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.msg.delete", delete));
        log.debug(Messages.getString(
            "SetPermissionsForDatasourceOperationFactory.msg.set.permissions", setPermissions));
    }

    /**
     * {@inheritDoc}
     * 
     * @param context オペレーションコンテキスト.
     */
    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        OperationMetaData meta = new OperationMetaData(this, context);
        // Base name used for this operation's metadata; schema editing and PSP are both turned
        // off.
        meta.setBaseName("tableau_ds_set_permissions");
        meta.setLabel(
            Messages.getString("SetPermissionsForDatasourceOperationFactory.operation.label"));
        meta.setEditSchemaSupported(false);
        meta.setPSPSupported(false);
        return meta;
    }

    /**
     * {@inheritDoc}
     * 
     * @return 「データソースのアクセス権を設定」オペレーションを示す名称
     */
    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /**
     * 対象となるユーザもしくはグループを更新・有効化します.<br/>
     * 取得したユーザもしくはグループはそれぞれの項目に設定され、コンフィグレーターが保持するユーザ及びグループの項目を有効化します。
     * 
     * @param configurator コンフィグレーター
     * @param toChangeState ユーザ及びグループの項目の有効化を実施する場合は true
     * @return 更新されたパラメータ名
     */
    private static String[] updateUserAndGroup(OperationConfigurator configurator,
        boolean toChangeState) {
        // Returns the names of the parameters it changed, which the observers pass back to the
        // configurator; an empty array means nothing changed.
        OperationConfiguration configuration = configurator.getConfiguration();
        String target = configuration.getValue("TARGET").toString();
        // An empty TARGET exits before touching either parameter.
        if (target.isEmpty()) {
            return new String[0];
        }
        boolean userSelected = Target.USER.name().equals(target);
        SimpleParameter user = configurator.getParameter("USER");
        Multi userConstraint = (Multi) user.getConstraint();
        SimpleParameter group = configurator.getParameter("GROUP");
        Multi groupConstraint = (Multi) group.getConstraint();
        // Exactly one of USER and GROUP ends up visible and required; for TARGET=GROUP, USER
        // becomes hidden and optional.
        if (toChangeState) {
            // 設定対象（ユーザ／グループ）に従い、ユーザとグループのいずれかを有効化
            userConstraint.setVisible(userSelected);
            userConstraint.setRequired(userSelected);
            groupConstraint.setVisible(!userSelected);
            groupConstraint.setRequired(!userSelected);
        }
        try {
            String referenceName = configuration.getValue("CONNECTION").toString();
            TableauResource resource = (TableauResource) configurator.getContext().getResource(referenceName);
            if (resource == null) {
                // Without a resource the lists are left as they are, so USER and GROUP are
                // reported only when their visibility flags were just changed.
                return toChangeState ? new String[] { "USER", "GROUP" } : new String[0];
            }
            AutoSignInTableauApiOrchestrator orchestrator = resource.createApiOrchestrator();
            // Only the selected side is queried from the server; the other list is emptied so a
            // stale choice from the previous target is not offered.
            if (userSelected) {
                userConstraint.setItems(userToItems(orchestrator.queryUsers()));
                groupConstraint.setItems(new Item[0]);
            } else {
                userConstraint.setItems(new Item[0]);
                groupConstraint.setItems(groupToItems(orchestrator.queryGroups()));
            }
        } catch (Exception e) {
            // 本メソッドで発生した例外は処理を停止させず項目をクリアし静かに失敗する
            userConstraint.setItems(new Item[0]);
            groupConstraint.setItems(new Item[0]);
        }
        // Reached on both success and failure, because both paths reset the item lists.
        return new String[] { "USER", "GROUP" };
    }

    /**
     * ユーザ一覧をコンフィグレーター「ユーザ」に使用する項目一覧へ変換します.
     * 
     * @param users ユーザ一覧
     * @return 「ユーザ」に使用する項目一覧
     */
    private static Item[] userToItems(List<User> users) {
        // One item per user, named by the user's name, in list order; an empty list yields an
        // empty array.
        Item[] items = new Item[users.size()];
        int i = 0;
        for (User u : users) {
            items[i] = new Item(u.getName());
            i++;
        }
        return items;
    }

    /**
     * グループ一覧をコンフィグレーター「グループ」に使用する項目一覧へ変換します.
     * 
     * @param groups グループ一覧
     * @return 「グループ」に使用する項目一覧
     */
    private static Item[] groupToItems(List<Group> groups) {
        // Same conversion as userToItems, using group names.
        Item[] items = new Item[groups.size()];
        int i = 0;
        for (Group g : groups) {
            items[i] = new Item(g.getName());
            i++;
        }
        return items;
    }

    /**
     * 「ロール」に対応する「権限」の値をコンフィグレーター「権限」に設定します.
     * 
     * @param configurator コンフィグレーター
     * @return 更新されたパラメータ名
     */
    private static String[] updatePermissions(OperationConfigurator configurator) {
        // An empty ROLE leaves the table alone and reports no change.
        String roleValue = configurator.getConfiguration().getValue("ROLE").toString();
        if (roleValue.isEmpty()) {
            return new String[0];
        }
        // Role.valueOf throws IllegalArgumentException if the stored value is not a Role constant
        // name.
        Role role = Role.valueOf(roleValue);
        // CUSTOM has no preset, so the table the user edited is kept as it is.
        if (role == Role.CUSTOM) {
            return new String[0];
        }
        TableParameter table = configurator.getParameter("PERMISSIONS");
        // Replaces the whole table, e.g. EDITOR sets all six rows to ALLOW, and reports
        // PERMISSIONS as updated.
        table.setNewValues(role.getTableValues());
        return new String[] { "PERMISSIONS" };
    }

    /**
     * コンフィグレーター「設定対象」の変更により処理を実行するオブザーバー
     *
     */
    private static class TargetObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            // true because switching the target must also swap which of USER and GROUP is visible
            // and required.
            return updateUserAndGroup((OperationConfigurator) configurator, true);
        }
    }

    /**
     * コンフィグレーター「ロール」の変更により処理を実行するオブザーバーです.
     *
     */
    private static class RoleObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            // Loads the chosen role's preset into the permissions table.
            return updatePermissions((OperationConfigurator) configurator);
        }
    }

    /**
     * コンフィグレーター「権限」の変更により処理を実行するオブザーバーです.
     *
     */
    private static class PermissionsObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            // Compares the edited table with each role's preset in declaration order; the first
            // exact match wins.
            OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
            TableParameter table = configurator.getParameter("PERMISSIONS");
            String[][] currentValues = table.getCurrentValues();
            for (Role r : Role.values()) {
                // For example, changing SAVE in a CONNECTOR table to ALLOW gives ALLOW, ALLOW,
                // ALLOW, UNSPECIFY, UNSPECIFY, UNSPECIFY, which matches no preset, so ROLE becomes
                // CUSTOM.
                if (ArrayUtils.isEquals(currentValues, r.getTableValues())) {
                    if (operationConfigurator.getConfiguration()
                        .getValue("ROLE")
                        .toString()
                        .equals(r.name())) {
                        // The matching role is already selected, so nothing is reported as
                        // changed.
                        return new String[0];
                    }
                    return setNewRole(operationConfigurator, r);
                }
            }
            // When no preset matches, ROLE is set to CUSTOM and reported as changed even if it
            // already held CUSTOM, because this check comes before the comparison with the current
            // value.
            return setNewRole(operationConfigurator, Role.CUSTOM);
        }

        /**
         * Writes the role name as ROLE's new value and reports ROLE as the updated parameter.
         */
        private String[] setNewRole(OperationConfigurator configurator, Role role) {
            SimpleParameter parameter = configurator.getParameter("ROLE");
            parameter.setNewValue(role.name());
            return new String[] { "ROLE" };
        }
    }

}
