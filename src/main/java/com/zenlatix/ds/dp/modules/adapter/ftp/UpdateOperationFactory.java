/*
 * Declares the settings screen for the "modify_data" FTP operation and creates the operation from
 * a saved configuration. The screen has a required group holding the server resource and the path
 * table, and a modify group holding the directory, date, append, force and force-condition
 * options. The modify group also gets a timeout field when the adapter property allows it. An
 * observer on FORCE enables FORCE_CONDITION only while FORCE reads "true". createOperation
 * converts the configuration first, then passes it with a new schema configuration to
 * UpdateOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * ファイル更新オペレーションのファクトリクラスです。<br/>
 */
public class UpdateOperationFactory extends PutFTPDataOperationFactory {

  /** オペレーション名を定義します。 */
  public static final String OPERATION_NAME = "modify_data";

  public String getOperationName() {
    return OPERATION_NAME;
  }

  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    // The configuration is converted in place before UpdateOperation is built, so the operation
    // only receives the converted values.
    ConfigrationConverterForI18N.convertPutOperationConfiguration(conf);
    FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
    return new UpdateOperation(context, conf, schemaConfiguration);
  }

  /**
   * 操作画面のGroupを追加します。<br/>
   */
  protected final void addGroup(OperationConfigurator configurator) {
    // 先頭グループのラベルを【必須】にする
    configurator.getGroups()[0].setLabel(Messages.getString("required.tab.label"));
    // 【更新】を追加
    configurator.addGroup(new ParameterGroup("MODIFY_LABEL", Messages.getString("modify.tab.label")));
  }

  /**
   * 必須項目を生成します。<br/>
   */
  protected final void createRequiredConstraintTab(OperationConfigurator cfg, OperationConfiguration conf) {
    cfg.addResourceParameter("SERVER", FTPAdapterResourceFactory.createResourceParameter());
    cfg.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(false));
  }

  /**
   * オプション項目を生成します。<br/>
   */
  protected final void createOptionalConstraintTab(OperationConfigurator cfg, OperationConfiguration conf) {
    // The directory option defaults to DirectoryOption.IGNORE and shows the description text
    // specific to modify.
    cfg
        .addSimpleParameter("MODIFY_LABEL", new SimpleParameter("DIR_OPTION",
            FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(true, false, true, DirectoryOption.IGNORE,
                PropertyConstants.DESC_DIR_OPTION_MODIFY_SUPPLIER.get())));
    cfg.addSimpleParameter("MODIFY_LABEL", new SimpleParameter("DATE_OPTION", FTPAdapterOperationFactoryUtil
        .createDateOptionConstraint()));
    cfg.addSimpleParameter("MODIFY_LABEL", createAppendParameter());
    cfg.addSimpleParameter("MODIFY_LABEL", createForceParameter());
    // The observer below reacts only to later changes, so the initial enabled state of
    // FORCE_CONDITION has to come from the saved FORCE value read in
    // createForceConditionParameter.
    cfg.addSimpleParameter("MODIFY_LABEL", createForceConditionParameter(conf));
    // 上書き指定に応じて上書き時条件の有効/無効を切り替える
    cfg.setObserver("FORCE", new ParameterObserver() {
      public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
        // The value is compared as a string, so any value other than "true" (for example "false")
        // disables the condition.
        String value = parameter.getConfiguration().getValue("FORCE").toString();
        SimpleParameter sparam = (SimpleParameter) configurator.getParameter("FORCE_CONDITION");
        if ("true".equals(value)) {
          sparam.getConstraint().setEnabled(true);
        } else {
          sparam.getConstraint().setEnabled(false);
        }
        // The returned array names the single parameter whose constraint this observer changed.
        return new String[] {"FORCE_CONDITION"};
      }
    });
    // TIME_OUT is offered on this screen only when isDisableTimeoutByResource() returns true.
    if (FTPAdapterProperties.isDisableTimeoutByResource()) {
      cfg.addSimpleParameter("MODIFY_LABEL", new SimpleParameter("TIME_OUT", FTPAdapterOperationFactoryUtil
          .createTimeOutConstraint()));
    }
  }

  /**
   * 上書きプロパティ。<br/>
   * @return パラメータ
   */
  private SimpleParameter createForceParameter() {
    return new SimpleParameter("FORCE", new ForceProperty());
  }

  /**
   * 上書き時条件プロパティの作成。<br/>
   * @param conf 操作設定
   * @return パラメータ
   */
  private SimpleParameter createForceConditionParameter(OperationConfiguration conf) {
    // isForce sets whether the condition constraint starts enabled, matching what the FORCE
    // observer does on later changes.
    boolean isForce = conf.getValue("FORCE").toBoolean(true);
    return new SimpleParameter("FORCE_CONDITION", new ForceConditionConstraint(isForce));
  }

  /**
   * アペンドプロパティ。<br/>
   * @return パラメータ
   */
  private SimpleParameter createAppendParameter() {
    CheckBox appendChkBox = new CheckBox();
    appendChkBox.setLabel(Messages.getString("UpdateOperationFactory.append.checkbox.label"));
    appendChkBox.setDescription(Messages.getString("UpdateOperationFactory.append.checkbox.description"));
    appendChkBox.setShortcut("A");
    return new SimpleParameter("APPEND", appendChkBox);
  }

  protected String getBaseName() {
    return "ftp_update";
  }

  protected String getLabel() {
    return Messages.getString("modify.label");
  }

}
