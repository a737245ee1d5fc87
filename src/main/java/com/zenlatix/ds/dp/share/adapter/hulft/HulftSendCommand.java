/*
 * Collects validated options for the utlsend command and turns them into an argument array. It
 * works like the receive builder and adds a send file, a transfer group and a priority. Each
 * setter validates its value before storing it. toCommand requires fileid and sync and emits, in
 * order: utlsend, -f id, -p, -file, -sync with optional -w, -t, -h, -msgN and -msglN.
 * HulftSndOperation creates one instance per execution and fills it from the configuration.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * HULFTコマンド(utlsend)の引数を管理する単位。<br>
 * オペレーションでのパラメータごとに引数を保持し、<br>
 * コマンド呼び出し時に<br>
 * [{コマンド文字列}　{オプション1}　{値1}　{オプション2}　{値2}……]といった文字列の配列にして返す。
 * <p>
 * 同期設定、遅延時間など設定するパラメータが、他の設定値に依存している場合の処理をここで実装している。<br>
 */
public class HulftSendCommand {
    /**
     * 最大のメッセージ数
     */
    static final int MAX_MESSAGE_COUNT = 6;
    /**
     * 最大のロングメッセージ数
     */
    static final int MAX_LONG_MESSAGE_COUNT = 2;
    /**
     * コマンドオプションバリデータ
     */
    private final HulftCommandOptionValidator validator;
    /**
     * utlsendのコマンド文字列
     */
    private final String utlsendCommand = "utlsend";
    /**
     * オプションキー-f[ファイル転送ID]
     */
    private String fileid = null;
    /**
     * 同期の設定。同期を「する」設定の場合-syncを引数に加える。<br>
     * 同期を「しない」設定の場合、コマンドの引数はない。<br>
     * <br>
     * 遅延は同期の設定が同期を「する」場合のみ使用する。<br>
     * ここで、同期を「する」場合の遅延の項目を使用する場合、これにより-w[遅延時間]のオプションを引数に加える。<br>
     */
    private Boolean sync = null;
    /**
     * 遅延時間を設定するかどうかの切り替えと delay を持っとく。<br>
     * オプションキー-w[遅延時間]<br>
     */
    private Integer time = null;
    /**
     * オプションキー-file[送信ファイル]
     */
    private String filename = null;
    /**
     * オプションキー-t[グループ]
     */
    private String tgrp = null;
    /**
     * オプションキー-h[ホスト名]
     */
    private String hostname = null;
    /**
     * オプションキー-msg[0-5][文字]
     */
    private final String[] msgs = new String[MAX_MESSAGE_COUNT];
    /**
     * オプションキー-msgl[0-1][文字]
     */
    private final String[] long_msgs = new String[MAX_LONG_MESSAGE_COUNT];
    /**
     * オプションキー-p[送信優先順位]
     */
    private Integer priority = null;

    /**
     * The validator is not null-checked; every setter except setSync calls it.
     */
    public HulftSendCommand(HulftCommandOptionValidator validator) {
        this.validator = validator;
    }

    /**
     * ファイル転送IDを設定する
     * @param fileid
     * @throws Exception 
     */
    public void setFileid(String fileid) throws Exception {
        Assert.notNull(fileid, "fileid");
        validator.checkFileID(fileid);
        this.fileid = fileid;
    }

    /**
     * 同期するか設定する
     * @param sync
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * 遅延時間を設定する。<br>
     * 同期を「する」設定の場合のみ使用される。<br>
     * @param time
     * @throws Exception 
     */
    public void setTime(String time) throws Exception {
        validator.checkTime(time);
        this.time = Integer.valueOf(time);
    }

    /**
     * 送信ファイルを設定する
     * @param filename
     * @throws Exception 
     */
    public void setFilename(String filename) throws Exception {
        // Blank names are rejected. The stored value is the absolute form, resolved against the
        // process working directory, so "out.dat" run from /opt becomes /opt/out.dat.
        // HulftSndOperation already passes a converted local path.
        Assert.notNullNorBlank(filename, "filename");
        validator.checkFilename(filename);
        File file = new File(filename);
        this.filename = file.getAbsolutePath();
    }

    /**
     * ホスト名の設定をする。
     * @param hostname
     * @throws Exception 
     */
    public void setHostname(String hostname) throws Exception {
        validator.checkHostname(hostname);
        this.hostname = hostname;
    }

    /**
     * メッセージの設定をする。
     * @param msg
     * @param num 0～
     * @throws Exception 
     */
    public void setMsg(String msg, int num) throws Exception {
        Assert.notNull(msg, "msg");
        validator.checkMessage(msg);
        this.msgs[num] = msg;
    }

    /**
     * long_msgの設定をする。
     * @param msg
     * @param num 0～
     * @throws Exception 
     */
    public void setLongMsg(String msg, int num) throws Exception {
        Assert.notNull(msg, "long_msg");
        validator.checkLongMessage(msg);
        // num must be 0–1; any other index throws ArrayIndexOutOfBoundsException after validation.
        this.long_msgs[num] = msg;
    }

    /**
     * 送信の優先順位の設定をする。
     * @param priority
     * @throws Exception 
     */
    public void setPriority(String priority) throws Exception {
        // Validated first, then parsed; text the validator lets through but Integer.valueOf cannot
        // parse throws NumberFormatException.
        validator.checkPriority(priority);
        this.priority = Integer.valueOf(priority);
    }

    /**
     * 送信グループの設定をする。<br>
     * @param tgrp
     * @throws Exception 
     */
    public void setTgrp(String tgrp) throws Exception {
        // Unlike hostname, the transfer group is rejected here when null or blank.
        Assert.notNullNorBlank(tgrp, "tgrp");
        validator.checkTGRP(tgrp);
        this.tgrp = tgrp;
    }

    /**
     * コマンドの文字列の配列を返す。<br>
     * ファイル転送IDまたは同期設定がnullなら例外を投げる。<br>
     * 同期設定をsync=trueで設定する場合[-sync]を加え、
     * timeが設定されていれば[-w{時間}]も加える。<br>
     * @return コマンドの文字列の配列。
     */
    public String[] toCommand() {

        List<String> commandList = new ArrayList<String>();
        commandList.add(utlsendCommand);

        // Example: fileid "F1", priority 5, filename "/d/a.txt" and sync false give [utlsend, -f,
        // F1, -p, 5, -file, /d/a.txt].
        if (fileid != null) {
            commandList.add("-f");
            commandList.add(fileid);

            // -p and -file are added before sync is checked, but the method still throws if sync
            // was never set, so these never appear in a returned array without it.
            if (priority != null) {
                commandList.add("-p");
                commandList.add(priority.toString());
            }

            if (filename != null) {
                commandList.add("-file");
                commandList.add(filename);
            }

            if (sync != null) {
                if (sync == true) {
                    commandList.add("-sync");
                    if (time != null) {
                        commandList.add("-w");
                        commandList.add(time.toString());
                    }
                }

                // If both tgrp and hostname are set, both are emitted because nothing here makes
                // them exclusive; HulftSndOperation sets at most one of them according to
                // chooseReciever.
                if (tgrp != null) {
                    commandList.add("-t");
                    commandList.add(tgrp);
                }

                if (hostname != null) {
                    commandList.add("-h");
                    commandList.add(hostname);
                }

                // Unset slots are skipped and the others keep their index numbers, so -msg1 can
                // appear without -msg0.
                for (int num = 0; num < MAX_MESSAGE_COUNT; num++) {
                    if (msgs[num] != null) {
                        commandList.add("-msg" + Integer.toString(num));
                        commandList.add(msgs[num]);
                    }
                }

                for (int num = 0; num < MAX_LONG_MESSAGE_COUNT; num++) {
                    if (long_msgs[num] != null) {
                        commandList.add("-msgl" + Integer.toString(num));
                        commandList.add(long_msgs[num]);
                    }
                }

                return commandList.toArray(new String[commandList.size()]);
            } else {
                throw new IllegalStateException("perameter(sync)");
            }
        } else {
            // A missing fileid is reported before a missing sync.
            throw new IllegalStateException("perameter(fileid)");
        }
    }
}
