package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao.StlLoadErrorDataBuilder;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Operation for executing the COPY statement of amazon Redshift
 * <ul>
 *  <li> Get the number of inserted data.
 *  <li> Get the error data. </li>
 * </ul>
 *
 */
public class ExecuteCopyCommandOperation extends AbstractBaseOperation {

  /** error data for storing execution result */
  private Object errorData = null;

  /** Number of data to be inserted */
  private int copyCount = 0;

  /** Query Id of the executed copy */
  private String queryId = null;

  /** Number of errors saved in STL_LOAD_ERRORS */
  private int errorDataCount = 0;

  /** Command Message of execution result */
  private String commandMessage = null;

  /**
   * constructor
   *
   * @param configuration
   * @param context
   * @throws Exception
   */
  public ExecuteCopyCommandOperation(OperationConfiguration configuration,
      OperationContext context) throws Exception {
    super(configuration, context);
  }

  /**
   * Also logs the configured values. The command is always masked before logging so credentials
   * stay out of the debug log.
   */
  @Override
  protected void valueCheck() throws Exception {

    if (log.isFinfoEnabled()) {
      log.finfo(Messages.getString("Finfo.Start.Common.Operation",
          Messages.getString("ExecuteCopyCommandOperationFactory.ExecCopyCommand")));
    }

    String copyCommand =
        String.valueOf(conf.getValue(Constant.Operation.KEY_COPY_COMMAND));

    boolean commandSuccessCommit =
        conf.getValue(Constant.Operation.KEY_COMMAND_SUCCESS_COMMIT).toBoolean();

    if (log.isDebugEnabled()) {
      log.debug(Messages.getString("Debug.Constraint",
          Messages.getString("ExecuteCopyCommandOperationFactory.CopyCommand"),
          createMaskCredentialLog(copyCommand)));
      log.debug(Messages.getString("Debug.Constraint",
          Messages.getString("ExecuteCopyCommandOperationFactory.CommandSuccessCommit"),
          String.valueOf(commandSuccessCommit)));
    }

    if (copyCommand == null || copyCommand.isEmpty()) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("Error.Common.Required.Value.Message",
              Messages.getString("ExecuteCopyCommandOperationFactory.CopyCommand")));
    }

    int copyCommandStartWithLen = Constant.Operation.COPY_COMAND_STARTS_WITH.length();
    // The length test runs first so substring cannot throw on short input. Whitespace is trimmed
    // and case is ignored. "  copy t from ..." passes, while "CO" and "SELECT 1" fail.
    if (copyCommandStartWithLen > copyCommand.trim().length() ||
        !copyCommand.trim().substring(0, copyCommandStartWithLen)
            .equalsIgnoreCase(Constant.Operation.COPY_COMAND_STARTS_WITH)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("Error.ExecuteCopyCommandOperationFactory.NotStartWithCopy",
              createMaskCredentialLog(copyCommand)));
    }
  }

  /**
   * Records the last COPY id, runs the command, then compares ids to see whether a new COPY was
   * recorded before collecting counts and error rows.
   */
  @Override
  public void exec() throws Exception {

    // Get last copy query id before execution.
    String beforeQueryId = dao.selectLastCopyId();

    // Copy command execution
    try {
      commandMessage = dao.executeCommand(String.valueOf(
          conf.getValue(Constant.Operation.KEY_COPY_COMMAND)));
      if (log.isFinestEnabled()) {
        log.finest(Messages.getString("Finest.Command.Success.Message", commandMessage));
      }

    } catch (SQLException e) {
      log.warn(Messages.getString("Warn.Command.Failed.Message", e.getMessage()));
      // Rethrown unchanged after the warning. execute wraps it in OperationException.
      throw e;
    }

    // Get new copy query id and collect the results.
    copyCommandPostProcess(beforeQueryId);

    if (log.isFinfoEnabled()) {
      log.finfo(Messages.getString("Finfo.End.Common.Operation",
          Messages.getString("ExecuteCopyCommandOperationFactory.ExecCopyCommand")));
    }

    log.info(Messages.getString("Info.Success.Data.Load", String.valueOf(copyCount)));
  }

  @Override
  protected void putResultMap() throws Exception {
    resultMap.put(Constant.Operation.OUTPUT_KEY_COPY_COUNT, copyCount);
    resultMap.put(Constant.Operation.OUTPUT_KEY_COPY_QUERY_ID, queryId);
    // True only when at least one error row was found.
    resultMap.put(Constant.Operation.OUTPUT_KEY_HAS_ERROR_DATA, errorDataCount > 0 ? true : false);
    // Stored as a string, unlike copy_count, which is put as an int.
    resultMap.put(Constant.Operation.OUTPUT_KEY_ERROR_DATA_COUNT, String.valueOf(errorDataCount));
    resultMap.put(Constant.Operation.OUTPUT_KEY_COMMAND_MESSAGE, commandMessage);

    // Holds the error rows built from STL_LOAD_ERRORS. Stays null when no new COPY id was seen.
    resultMap.put("main_data", errorData);
  }

  /**
   * The process after copy command executed successfully
   *
   * @param beforeQueryId
   * @throws Exception
   */
  private void copyCommandPostProcess(String beforeQueryId) throws Exception {

    String afterQueryId = dao.selectLastCopyId();

    // The same id before and after means no new COPY was recorded. The outputs keep their
    // defaults: count 0, id null and no error data.
    if (beforeQueryId.equals(afterQueryId)) {
      return;
    }

    queryId = afterQueryId;
    if (log.isFinestEnabled()) {
      log.finest(Messages.getString("Finest.Get.Query.Id.Message", queryId));
    }

    copyCount = dao.selectLastCopyCount();

    // Whether using large data.
    boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
    // largeData selects how the builder holds the error rows.
    StlLoadErrorDataBuilder builder = dao.createStlLoadErrorDataBuilder(largeData);
    // Build error data.
    builder.buildErrorData(queryId);
    errorData = builder.getErrorData();
    errorDataCount = builder.getErrorDataCount();

    if (errorDataCount > 0) {
      commandSuccessCommitProcess();
    }
  }

  /**
   * The process of 'command success commit'.
   *
   * @throws Exception
   */
  private void commandSuccessCommitProcess() throws Exception {

    String errorMsg = Messages.getString("Warn.Has.Error.Data", String.valueOf(errorDataCount));

    // When COMMAND_SUCCESS_COMMIT is true, errors are only logged and the load is kept. Otherwise
    // copy_count is reported as 0 and the operation fails.
    if (conf.getValue(Constant.Operation.KEY_COMMAND_SUCCESS_COMMIT).toBoolean()) {
      log.warn(errorMsg);
    } else {
      copyCount = 0;
      // execute skips its own putResultMap when exec throws. The map is filled here so the
      // OperationException carries these results.
      putResultMap();
      throw new AmazonRedshiftIllegalStateException(errorMsg);
    }
  }

  /** Mask Asterisk Pattern */
  private static Pattern patternDotall = Pattern.compile(
      Constant.Operation.CREDENTIAL_MASK_REGEX, Pattern.DOTALL);

  /**
   * Mask Credential into Asterisk. 'xxxxx' will be '******'
   *
   * @param command command
   * @return masked command
   */
  private static String createMaskCredentialLog(String command) {
      // For example, "aws_secret_access_key=abc;" becomes "aws_secret_access_key=******;". A value
      // with no ';' or quote after it is left unmasked.
      Matcher m = patternDotall.matcher(command);
      return m.replaceAll(Constant.Operation.MASK_ASTERISK);
  }
}
