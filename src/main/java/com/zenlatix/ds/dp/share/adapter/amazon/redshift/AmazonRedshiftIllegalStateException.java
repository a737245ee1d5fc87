package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

/**
 * When Saving data to Amazon Redshift, if the error data exit,
 * if command success commit value is false, it will throw this exception.
 * Then transaction rollback.
 *
 */
public class AmazonRedshiftIllegalStateException extends IllegalStateException {

  /** SerialVersionUID */
  private static final long serialVersionUID = 1L;

  /**
   * Default Constructor
   *
   * @param message
   */
  public AmazonRedshiftIllegalStateException(String message) {
    // Thrown by ExecuteCopyCommandOperation when load errors exist and COMMAND_SUCCESS_COMMIT is
    // false.
    super(message);
  }

}
