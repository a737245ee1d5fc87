package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * FTPのコントロールコネクションです。<br/>
 */
class ControlConnection {

  /**
   * Read timeout in milliseconds for the control socket: 300000 ms is 5 minutes.
   */
  static final int DEFAULT_TIMEOUT = 300000;

  /** ソケット。 */
  private Socket ctrlSock;

  /** ライター。 */
  private final Writer writer;

  /** リーダ。 */
  private final BufferedReader reader;

  /** リモートホスト。 */
  private String remoteHost;

  /** ポート番号。 */
  private int port;

  /** ユーザ名。 */
  private String user;

  /** パスワード。 */
  private String password;

  /**
   * FTPサーバに接続します。
   * @param remoteHost1 remoteHost サーバのホスト名
   * @param encoding 文字コード
   * @param log ロガー
   * @throws Exception 例外
   */
  ControlConnection(String remoteHost1, String encoding, LoggingContext log) throws Exception {
    // 21 is the standard FTP control port.
    this(remoteHost1, Integer.parseInt(Constants.DEFAULT_PORT_NUMBER), encoding, log);
  }

  /**
   * FTPサーバに接続します。
   * @param remoteHost1 remoteHost サーバのホスト名
   * @param port1 ポート番号
   * @param encoding 文字コード
   * @param log ロガー
   * @throws Exception 例外
   */
  ControlConnection(final String remoteHost1, final int port1, String encoding, LoggingContext log)
      throws Exception {
    Assert.notNull(remoteHost1, "remoteHost");

    // Only an unknown host is rethrown, with a localized message; the original exception is not
    // chained. Other connection errors propagate unchanged.
    try {
      this.remoteHost = remoteHost1;
      this.port = port1;
      this.ctrlSock = new Socket(remoteHost1, port1);
      this.ctrlSock.setSoTimeout(DEFAULT_TIMEOUT);
    } catch (UnknownHostException e) {
      throw new UnknownHostException(Messages.getString("unknown.host", this.remoteHost));
    }
    try {
      // Commands and replies are encoded and decoded with the caller's encoding.
      this.reader = new BufferedReader(new InputStreamReader(ctrlSock.getInputStream(), encoding));
      this.writer = new OutputStreamWriter(ctrlSock.getOutputStream(), encoding);
      // The server must greet with 220, otherwise an FTPException is thrown. If the stream ends
      // before any greeting, the null reply fails the assertion in getReplyCode.
      checkReplyCode(getReplyMessage(log), "220");
    } catch (Exception e) {
      this.ctrlSock.close();
      throw e;
    }
  }

  void setTimeout(int timeout) throws SocketException {
    this.ctrlSock.setSoTimeout(timeout);
  }

  int getTimeout() throws SocketException, IOException {
    return this.ctrlSock.getSoTimeout();
  }

  /**
   * サーバにコマンドを送信します。
   * @param ftpCmd FTPコマンド
   * @param args コマンドの引数
   * @param log ロガー
   * @throws Exception 例外
   */
  void write(FTPCommand ftpCmd, String[] args, LoggingContext log) throws Exception {
    // Flushing sends the command at once, before the caller waits for the reply.
    writer.write(ftpCmd.getCommand(args, log));
    // 送信。
    writer.flush();
  }

  /**
   * サーバに引数なしのコマンドを送信します。
   * @param ftpCmd FTPコマンド。
   * @param log ロガー
   * @throws Exception 例外
   */
  void write(FTPCommand ftpCmd, LoggingContext log) throws Exception {
    writer.write(ftpCmd.getCommand(log));
    writer.flush();
  }

  /**
   * データコネクションを作成します。
   * @param dcm DataConnectionMode
   * @param log ロガー
   * @return データコネクション
   * @throws Exception 例外
   */
  DataConnection createDataConnection(DataConnectionMode dcm, LoggingContext log) throws Exception {

    // In active mode the server is told the control socket's local address, so it connects back to
    // the same interface. Port 0 lets the OS pick a free port.
    if (dcm == DataConnectionMode.ACTIVE) {
      // サーバソケットを作成する。第一引数に0を設定した場合、空いているポートが採用される。
      ServerSocket sock = new ServerSocket(0);
      try {
        InetAddress localInetAddr = ctrlSock.getLocalAddress();
        // The cast to short turns ports above 32767 negative, but toByteArray still recovers both
        // bytes. For example, 50000 becomes -15536, which is sent as 195,80 (195*256+80 = 50000).
        port(localInetAddr, (short) sock.getLocalPort(), log);
      } catch (Exception e) {
        sock.close();
        throw e;
      }
      return new ActiveDataConnection(sock);
    } else if (dcm == DataConnectionMode.PASSIVE) {
      // パッシブ方式の場合。
      // PASVコマンドを送信する。
      write(FTPCommand.PASV, log);
      // 返信メッセージを取得する。
      String reply = this.getReplyMessage(log);
      // 227以外は不正。
      checkReplyCode(reply, "227");
      StringBuilder ip = new StringBuilder();
      int port = 0;
      // 括弧内の「h1,h2,h3,h4,p1,p2」をIPとポートに分ける。
      StringTokenizer st = new StringTokenizer(reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')), ",");
      int i = 0;
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if (i < 4) {
          ip.append(((i == 0) ? "" : ".") + token);
        } else if (i == 4) {
          port = Integer.parseInt(token);
          port = port << 8; // 上位バイトはビットシフトして
        } else if (i == 5) {
          port += Integer.parseInt(token);
        }
        i++;
      }
      // The data socket connects to the address the server announced, which need not be
      // remoteHost.
      return new PassiveDataConnection(new Socket(ip.toString(), port));
    }
    // Modes other than ACTIVE and PASSIVE return null.
    return null;
  }

  /**
   * 符号付きのbyte値を符号なしの値としてshortに変換します。<br/>
   * @param byte1 byte
   * @return short shortに変換したバイトデータ
   */
  private short toUnsignedShort(byte byte1) {
    // Adding 256 maps a negative byte to its unsigned value, so -1 becomes 255 and -128 becomes
    // 128.
    short ushort = 0;
    if (byte1 < 0) {
      ushort = (short) (byte1 + 256);
    } else {
      ushort = (short) byte1;
    }
    return ushort;
  }

  /**
   * Portを2バイトのバイト配列として取得します。<br/>
   * 
   * @param port
   *          ポート番号
   * @return byte[]
   */
  private byte[] toByteArray(short port) {
    // The high byte comes first, as PORT expects. For example, 50000 (0xC350) gives {0xC3, 0x50}.
    byte[] ret = new byte[2];
    ret[0] = (byte) (port >> 8); // 上位バイトはビットシフトして
    ret[1] = (byte) (port & 0XFF); // 下位バイトはマスクして取得
    return ret;
  }

  /**
   * DataConnectionのアドレスとポート番号をPORTコマンドで送信します。<br/>
   * InetAddressのアドレスバイト配列は符号付バイト型のため、各バイトを符号なしの値に変換して送信します。<br/>
   * 
   * @param host
   *          サーバのホスト名
   * @param port
   *          ポート番号
   * @param log
   *          ロガー
   * @throws Exception
   *           例外
   */
  void port(InetAddress host, short port, LoggingContext log) throws Exception {

    byte[] addrBytes = host.getAddress();
    byte[] portBytes = toByteArray(port);


    write(FTPCommand.PORT, new String[] {
        /* 1 */
        toUnsignedShort(addrBytes[0]) + "," + /* 2 */
        toUnsignedShort(addrBytes[1]) + "," + /* 3 */
        toUnsignedShort(addrBytes[2]) + "," + /* 4 */
        toUnsignedShort(addrBytes[3]) + "," + /* 5 */
        toUnsignedShort(portBytes[0]) + "," + /* 6 */
        toUnsignedShort(portBytes[1])
        }, log);
    // Any reply other than 200 to PORT throws an FTPException.
    checkReplyCode(getReplyMessage(log), "200");
  }

  /**
   * FTPサーバとの接続を切断します。
   * @param log ロガー
   * @throws Exception 例外
   */
  void close(LoggingContext log) throws Exception {
    writer.close();
    reader.close();
    ctrlSock.close();
    log.debug("connection has been closed.");
  }

  /**
   * サーバからの応答メッセージを取得します。
   * @param log ロガー
   * @return 応答メッセージ
   * @throws Exception 例外
   */
  String getReplyMessage(LoggingContext log) throws Exception {
    // End of stream returns null instead of throwing. Callers that pass the result to
    // checkReplyCode then fail the assertion in getReplyCode.
    Assert.notNull(reader, "reader");
    String buf;
    buf = reader.readLine();
    if (buf == null) {
      // 応答が無い場合はnullを返す。
      log.finest(Messages.getString("no.reply.message"));
      return null;
    }
    // 応答コードを取得する。
    String code = getReplyCode(buf);
    // 応答メッセージを取得する。
    StringBuilder msg = new StringBuilder(code + " " + getMessage(buf));

    // A multi-line reply starts with "ddd-". Middle lines are trimmed and appended with no
    // separator. The final line contributes only the text after its fourth character.
    if (isMultiLineReply(buf)) {
      // マルチライン形式の応答の場合。
      while ((buf = reader.readLine()) != null) {
        // 応答コードが最初の行と同じで、4文字目が半角スペースの行を
        // 最終行と判断する。
        if (isEndOfMultiLineReply(buf, code)) {
          // 正常終了。
          msg.append(buf.substring(4));
          // If the stream ends before the terminating line, the text collected so far is returned.
          break;
        } else {
          // 終了行までメッセージを解析する。
          // 終了行だけは取得方法が異なる。
          msg.append(buf.trim());
        }
      }
    }
    log.finest("FTP Server says, \"" + msg.toString() + "\"");
    return msg.toString();
  }

  /**
   * 応答コードをサーバからの応答メッセージから取得します。
   * @param line サーバからの応答メッセージ
   * @return 応答コード
   */
  static String getReplyCode(String line) {
    Assert.notNull(line, "line");
    // A line shorter than three characters fails this assertion.
    Assert.notLessThan(3, line.length(), "line length");
    return line.substring(0, 3);
  }

  /**
   * 応答メッセージを取得します。
   * @param line サーバからの応答メッセージ
   * @return 応答メッセージ
   * @throws Exception 例外
   */
  static String getMessage(String line) throws Exception {
    Assert.notNull(line, "line");
    // The line must have at least four characters. A bare "220" makes substring(4) throw.
    return line.substring(getReplyCode(line).length() + " ".length());
  }

  /**
   * マルチライン形式の応答か否か判定します。
   * @param line サーバからの応答メッセージ
   * @return trueマルチライン形式の応答の場合。falseその他の場合。
   * @throws Exception 例外
   */
  static boolean isMultiLineReply(String line) throws Exception {
    Assert.notNull(line, "line");
    // A '-' as the fourth character marks the first line of a multi-line reply.
    return (line.length() > 3 && line
        .charAt(3) == '-') ? true : false;
  }

  /**
   * マルチライン形式の応答の最終行か否か判定します。
   * @param line サーバからの応答メッセージ
   * @param code 前回の応答メッセージの応答コード
   * @return trueマルチライン形式の応答の最終行の場合。falseその他の場合。
   * @throws Exception 例外
   */
  static boolean isEndOfMultiLineReply(String line, String code) throws Exception {
    Assert.notNull(line, "line");
    Assert.notNull(code, "code");
    // The last line repeats the first line's code and has a space as its fourth character. Lines
    // with another code stay part of the body.
    return (line.length() > 3 && getReplyCode(line).equals(code) && line
        .charAt(3) == ' ') ? true : false;
  }

  /**
   * 応答コードを検査し、失敗の場合は例外をスローします。
   * @param repMsg サーバからの応答メッセージ
   * @param expected 応答コード
   * @throws Exception 例外
   */
  static void checkReplyCode(final String repMsg, final String[] expected) throws Exception {
    // Any one match passes. An empty expected array always throws.
    boolean isValid = false;
    String repCode = getReplyCode(repMsg);
    for (int i = 0; i < expected.length; i++) {
      if (expected[i].equals(repCode)) {
        isValid = true;
        break;
      }
    }
    if (!isValid) {
      throw new FTPException(repMsg);
    }
  }

  /**
   * 応答コードを検査し、失敗の場合は例外をスローします。
   * @param repMsg サーバからの応答メッセージ
   * @param expected 応答コード
   * @throws Exception 例外
   */
  static void checkReplyCode(final String repMsg, final String expected) throws Exception {
    // A null reply fails the assertion in getReplyCode rather than raising an FTPException.
    if (!expected.equals(getReplyCode(repMsg))) {
      throw new FTPException(repMsg);
    }
  }

  String getRemoteHost() {
    return remoteHost;
  }

  int getPortNumber() {
    return port;
  }

  String getUserName() {
    return user;
  }

  String getPassword() {
    return password;
  }
}
