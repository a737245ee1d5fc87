package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumGetMethod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 다운로드 파일(CSV, EXCEL, PDF 등) 출력을 위한 유틸리티
 */
public class OutputFilePrinter {

  private final DrsumGetMethod getmethod;
  private final OutputStream outputstream;

  /**
   * Both arguments must be non-null. output() closes the given stream through its writer, so each
   * instance is good for one call.
   */
  public OutputFilePrinter(final DrsumGetMethod getmethod, final OutputStream outputstream) {
    Assert.notNull(getmethod, "getmethod");
    Assert.notNull(outputstream, "outputstream");

    this.getmethod = getmethod;
    this.outputstream = outputstream;
  }

  /**
   * 파일을 하나 다운로드하는 과정에 대한 출력을 한다.
   */
  void output() throws Exception {
    InputStream inStream = null;
    Reader reader = null;
    
    try {
      inStream = getmethod.getResponseBodyAsStream();
      // The request charset both decodes the response and encodes the output, so the bytes are
      // re-encoded in the same charset.
      final String charset = getmethod.getRequestCharSet();
      reader = new BufferedReader(new InputStreamReader(inStream, charset));

      Writer writer = null;
      try {
        writer = new BufferedWriter(new OutputStreamWriter(outputstream, charset));

        boolean resultChk = false;

        // read buffer
        final char[] buf = new char[1024];
        int readChars = reader.read(buf);
        while (readChars != -1) {
          // 첫 번째 블록에 "<!" 가 있으면 파일 대신 오류 페이지가 반환된 것으로 본다.
          if (!resultChk) {
            // Only the first block read is scanned, and a "<!" pair must lie wholly inside it. The
            // check runs before that block is written, so on failure nothing reaches the output.
            for (int i = 1; i < readChars; i++) {
              if (buf[i - 1] == '<' && buf[i] == '!') {
                throw new DrsumException(Messages.getString("msg.error.csv.download.fail")); //$NON-NLS-1$
              }
            }
            resultChk = true;
          }
          writer.write(buf, 0, readChars);
          readChars = reader.read(buf);
        }
      } finally {
        if (writer != null) {
          // Closing the BufferedWriter also closes the caller's outputstream.
          writer.close();
        }
      }
    }
    finally {
      if (reader != null) {
        // Closing the reader also closes the response stream. If the reader was not built, the
        // response stream, when obtained, is closed directly.
        reader.close();
      } else if (inStream != null) {
        inStream.close();
      }
    }
  }
}
