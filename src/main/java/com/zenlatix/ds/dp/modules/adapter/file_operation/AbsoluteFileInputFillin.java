/*
 * Validates a file input parameter as an absolute path, adding a leading-slash rule on top of the
 * inherited check.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.VerificationException;

public class AbsoluteFileInputFillin extends FileInputFillin {

  @Override
  public void verify(String param) throws Exception {
    super.verify(param);
    // A value that includes a variable returns here, so it is accepted even without a leading
    // slash.
    if (VariableUtil.isVariableIncluded(param))
      return;
    if (!param.startsWith("/"))
      throw new VerificationException(Messages.getString("AbsoluteFileInputFillin.message.path.is.not.absolute"));
  }
}
