/*
 * Runs one file send: it builds a command from the operation configuration, launches it against
 * the configured connection resource and reports the exit code. execute reads fileid, resource,
 * sync, chooseTime, time, filename, receiver choice, priority and message parameters into a send
 * command that the resource's local configuration creates. It logs the joined command line and
 * runs the command through a launcher. A configured file path is mapped to a local path through
 * the deepest matching mount point. Every failure, a non-zero exit code included, leaves as an
 * OperationException that carries the result map.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * HULFTの送信オペレーション
 * 
 */
public class HulftSndOperation implements Operation, Constants {

    /**
     * オペレーション設定
     */
    private final OperationConfiguration conf;

    /**
     * コンテキスト
     */
    private final OperationContext context;

    /**
     * コンストラクタ
     * 
     * @param conf オペレーション設定
     * @param context コンテキスト
     */
    public HulftSndOperation(OperationConfiguration conf,
            OperationContext context) {
        // Only conf and context are kept; execute builds its result map, command and launcher
        // fresh on each call, so no state carries over between calls.
        this.conf = conf;
        this.context = context;
    }

    /**
     * 指定されたパラメータに基づいたコマンドを実行する。
     * 
     * @param inputData オペレーション引数
     * @return コマンド実行結果
     * @throws Exception 実行に失敗した場合
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        // exit_status is put in this map once the launcher returns. The outer catch passes the map
        // to IOConstraint.setErrorResult and into the OperationException, so a failed run still
        // reports its exit code.
        Map<String, Object> resultMap = new HashMap<String, Object>();

        try {
            LoggingContext log = context.log();
            String fileid = this.conf.getValue("fileid").toString("");
            log.finest(Messages.getString("send.exec.start", fileid));

            // リソースを獲得する
            if (log.isDebugEnabled()) {
                log.debug("getting resource...");
            }
            String resourceName = this.conf.getValue("resource")
                    .toString();
            HulftConnectionResource resource = (HulftConnectionResource) this.context
                    .getResource(resourceName);
            // An unknown resource name ends the run before any command is built; the exception
            // goes through the outer catch like any other failure.
            if (resource == null) {
                throw new HulftResourceNotFoundException(resourceName);
            }

            // コマンドオプションを作成する
            HulftSendCommand sendCommand = resource
                    .getAdapterLocalConfiguration().createSendCommand();

            // ファイル転送ID
            if (log.isDebugEnabled()) {
                log.debug("setting keys...");
            }
            sendCommand.setFileid(fileid);

            // 送信完了を確認する場合
            String sync = this.conf.getValue("sync").toString();
            // Only the exact value TRANSFER_SYNC waits for completion; any other value sends
            // asynchronously and ignores chooseTime and time. Within sync mode, time is passed on
            // only when chooseTime is TIME_MANUAL.
            if (sync.equals("TRANSFER_SYNC")) {
                // 送信完了を待つ
                sendCommand.setSync(true);

                // 遅延時間の設定をする場合
                String chooseTime = this.conf.getValue("chooseTime")
                        .toString();
                if (chooseTime.equals("TIME_MANUAL")) {
                    String timeValue = this.conf.getValue("time")
                            .toString();
                    sendCommand.setTime(timeValue);
                }
            }
            // 送信完了を待たない場合
            else {
                sendCommand.setSync(false);
            }

            // 送信ファイル
            String filename = this.conf.getValue("filename").toString(
                    "");
            // An empty filename leaves the file unset on the command; otherwise the configured
            // path is translated into a local path before it goes to the external command.
            if (filename.length() > 0) {
                FileManager fileManager = this.context
                        .getProxy(FileManager.class);
                String localFilePath = toLocalFilePath(fileManager, filename);
                sendCommand.setFilename(localFilePath);
            }

            // 送信先を設定する場合
            String chooseReciever = this.conf.getValue(
                    "chooseReciever").toString();
            // 送信先をグループで設定する場合
            if (chooseReciever.equals("RECEIVER_TGRP")) {
                String tgrp = this.conf.getValue("tgrp").toString("");
                if (tgrp.length() > 0) {
                    sendCommand.setTgrp(tgrp);
                }
            }
            // 送信先をホストで設定する場合
            if (chooseReciever.equals("RECEIVER_HOST")) {
                String hostname = this.conf.getValue("hostname")
                        .toString("");
                if (hostname.length() > 0) {
                    sendCommand.setHostname(hostname);
                }
            }

            // 送信の優先順位を設定する場合
            String choosePriority = this.conf.getValue(
                    "choosePriority").toString();
            // Priority is passed through as text, and only when choosePriority is PRIORITY_MANUAL.
            if (choosePriority.equals("PRIORITY_MANUAL")) {
                String priority = this.conf.getValue("priority")
                        .toString();
                sendCommand.setPriority(priority);
            }

            // 通信メッセージ用情報
            for (int num = 0; num < HulftSendCommand.MAX_MESSAGE_COUNT; num++) {
                String msg = this.conf.getValue(
                        "msg" + Integer.toString(num))
                        .toString("");
                if (msg.length() > 0) {
                    sendCommand.setMsg(msg, num);
                }
            }
            for (int num = 0; num < HulftSendCommand.MAX_LONG_MESSAGE_COUNT; num++) {
                String msg = this.conf
                        .getValue(
                                "msgl"
                                        + Integer.toString(num)).toString("");
                if (msg.length() > 0) {
                    sendCommand.setLongMsg(msg, num);
                }
            }

            // コマンド作成
            String[] sendCommands = sendCommand.toCommand();
            // The joined string is used only for logging; the launcher receives the array itself.
            String command = getCommandString(sendCommands);
            log.finfo(Messages.getString("op.exec.command.message", command));
            if (log.isDebugEnabled()) {
                log.debug("CMD|" + command);
            }

            // コマンドを実行
            HulftLauncher hulftLauncher = new HulftLauncher(this.context,
                    resourceName, sendCommands, LogLevel.DEBUG.toString());

            HulftLaunchResult result = null;
            // An IOException is logged as a library-not-found warning and any other exception as a
            // launch failure; both are rethrown to the outer catch.
            try {
                result = hulftLauncher.execute();
            } catch (IOException e) {
                String errorMsg = e.getMessage();
                log.warn(Messages.getString("library.not.found", errorMsg));
                throw e;
            } catch (Exception e) {
                String errorMsg = e.getMessage();
                log.warn(Messages.getString("launch.failed", errorMsg));
                throw e;
            }

            // 結果を出力
            if (log.isDebugEnabled()) {
                log.debug("STDOUT|" + result.getStandardOutput());
            }
            if (log.isDebugEnabled()) {
                log.debug("STDERR|" + result.getStandardError());
            }

            // 結果を登録
            resultMap.put("exit_status",
                    Integer.valueOf(result.getExitCode()));

            // The exit code is recorded before this check. For exit code 8, exit_status is 8, two
            // warnings are logged, and the HulftRuntimeExecutionException is wrapped in an
            // OperationException by the outer catch.
            if (result.getExitCode() != 0) {
                log.fwarn(Messages.getString("op.error.message",
                        Integer.valueOf(result.getExitCode())));
                log.warn(Messages.getString("send.exec.faild", fileid));
                throw new HulftRuntimeExecutionException("exit code "
                        + result.getExitCode());
            }
            log.info(Messages.getString("send.exec.succeeded", fileid));

            return resultMap;
        } catch (Throwable t) {
            // Because Throwable is caught, errors and checked exceptions alike leave as
            // OperationException, with the error result written into resultMap.
            IOConstraint.setErrorResult(t, resultMap);
            throw new OperationException(t, resultMap);
        }
    }

    /**
     * Nothing to release: everything execute uses is created and dropped within the call.
     */
    @Override
    public void destroy() {
    }

    /**
     * コマンドとその引数を文字列にまとめたものを返す。
     * 
     * @param sendCommands コマンド文字列の配列
     * @return コマンドとその引数
     */
    private String getCommandString(String[] sendCommands) {
        // A null or empty array gives ""; otherwise each element is followed by a space, so
        // ["cmd","-f","ID1"] becomes "cmd -f ID1 " with a trailing space.
        if (sendCommands == null || sendCommands.length == 0) {
            return "";
        }

        // 1行文字列にします
        StringBuilder buf = new StringBuilder();
        for (String str : sendCommands) {
            buf.append(str).append(" ");
        }
        return buf.toString();
    }

    /**
     * DataSpider上のファイルパスを、最も深いマウントポイントのデバイスを基にローカルのファイルパスへ変換する。
     */
    private String toLocalFilePath(FileManager fileManager, String dsFilePath)
            throws Exception {
        // The file is resolved to its absolute path first, so it is compared in the same absolute
        // form as the mount points.
        String dsFileAbsolutePath = fileManager.getFileFor(dsFilePath)
                .getAbsolutePath();

        String deepestMountPoint = "";
        String deepestMountPointDevice = "";
        for (MountInfo mountInfo : fileManager.getMountInfo()) {
            String mountPoint = mountInfo.getMountPoint().getAbsolutePath();
            String device = mountInfo.getDevice();

            // A mount point matches only on a separator boundary. With mounts "/mnt" and
            // "/mnt/sub", "/mnt/sub/a.txt" picks "/mnt/sub", while "/mnt/subx/a.txt" picks "/mnt"
            // because the character after "/mnt/sub" is 'x'. The strict greater-than keeps the
            // first of equally long matches.
            if (dsFileAbsolutePath.startsWith(mountPoint)
                    && (dsFileAbsolutePath.length() == mountPoint.length()
                            || mountPoint.endsWith("/") || mountPoint.endsWith("\\")
                            || dsFileAbsolutePath.charAt(mountPoint.length()) == '/'
                            || dsFileAbsolutePath.charAt(mountPoint.length()) == '\\')
                    && mountPoint.length() > deepestMountPoint.length()) {
                deepestMountPoint = mountPoint;
                deepestMountPointDevice = device;
            }
        }

        // When the deepest matching mount has a null device, the home directory plus the mount
        // point path is used instead. When no mount matches, both values stay empty and the
        // absolute path is returned unchanged apart from the Windows separator conversion.
        if (deepestMountPointDevice == null) {
            deepestMountPointDevice = com.zenlatix.ds.common.fw.LocalSystem
                    .getDataSpiderHomeDir() + deepestMountPoint;
        }
        // Windowsの場合
        if (LocalSystem.isWindows()) {
            // 先頭が「/」であれば削除する。←1文字目のみ確認
            if (deepestMountPointDevice.startsWith("/")) {
                // Only one leading slash is removed, so a device "/C:/work" becomes "C:/work"
                // before the remainder is appended.
                deepestMountPointDevice = deepestMountPointDevice.substring(1);
            }
        }

        // The part of the path below the mount point is appended to the device. For example,
        // device "/srv/sub", mount "/mnt/sub" and file "/mnt/sub/a.txt" give "/srv/sub/a.txt". On
        // Windows, separators are then turned into backslashes.
        String localFilePath = deepestMountPointDevice
                + dsFileAbsolutePath.substring(deepestMountPoint.length());

        // Windowsの場合
        if (LocalSystem.isWindows()) {
            // 「/」を「\」に変換する。
            localFilePath = localFilePath.replace("/", "\\");
        }

        return localFilePath;
    }
}
