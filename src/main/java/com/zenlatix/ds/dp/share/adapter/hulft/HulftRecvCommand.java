/*
 * Collects validated options for the utlrecv command and turns them into an argument array. Every
 * setter except setSync checks its value with HulftCommandOptionValidator before storing it.
 * toCommand requires that setFileid and setSync have been called and emits the arguments in a
 * fixed order: utlrecv, -f id, then -sync with optional -w, -h, -msgN and -msglN. Setters can be
 * called in any order before toCommand.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * HULFTコマンド(utlrecv)の引数を管理する単位。<br>
 * オペレーションでのパラメータごとに引数を保持し、<br>
 * コマンド呼び出し時に<br>
 * [{コマンド文字列}　{オプション1}　{値1}　{オプション2}　{値2}……]といった文字列の配列にして返す。
 * <p>
 * 同期設定、遅延時間など設定するパラメータが、他の設定値に依存している場合の処理をここで実装している。<br>
 */
public class HulftRecvCommand {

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
     * utlrecvのコマンド文字列
     */
    private final String utlrecvCommand = "utlrecv";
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
     * The validator is stored without a null check; every setter except setSync calls it.
     */
    public HulftRecvCommand(HulftCommandOptionValidator validator) {
        this.validator = validator;
    }

    /**
     * ファイル転送IDを設定する
     * @param fileid
     */
    public void setFileid(String fileid) throws Exception {
        // Null is rejected before validation; an empty string is left to checkFileID to judge.
        Assert.notNull(fileid, "fileid");
        validator.checkFileID(fileid);
        this.fileid = fileid;
    }

    /**
     * 同期するか設定する
     * @param sync
     */
    public void setSync(boolean sync) {
        // Stored in a Boolean field, so toCommand can tell "never set" (null) apart from false.
        this.sync = sync;
    }

    /**
     * 遅延時間を設定する。<br>
     * 同期を「する」設定の場合のみ使用される。<br>
     * @param time
     */
    public void setTime(String time) throws Exception {
        // If checkTime accepts text that Integer.valueOf cannot parse, NumberFormatException is
        // thrown and the previous time is kept.
        validator.checkTime(time);
        this.time = Integer.valueOf(time);
    }

    /**
     * ホスト名の設定をする。
     * @param hostname
     */
    public void setHostname(String hostname) throws Exception {
        // There is no null assert here, so null handling is left to checkHostname.
        validator.checkHostname(hostname);
        this.hostname = hostname;
    }

    /**
     * メッセージの設定をする。
     * @param msg
     * @param num 0-5
     */
    public void setMsg(String msg, int num) throws Exception {
        Assert.notNull(msg, "msg");
        validator.checkMessage(msg);
        // num indexes msgs directly. A value outside 0–5 throws ArrayIndexOutOfBoundsException
        // after validation, and setting the same index twice keeps the last message.
        this.msgs[num] = msg;
    }

    /**
     * ロングメッセージを設定
     * @param msg
     * @param num
     * @throws Exception
     */
    public void setLongMsg(String msg, int num) throws Exception {
        Assert.notNull(msg, "long_msg");
        validator.checkLongMessage(msg);
        // Same indexing rule as setMsg, but with the range 0–1.
        this.long_msgs[num] = msg;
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
        commandList.add(utlrecvCommand);

        // Example: fileid "F1", sync true, time 30, hostname "H" and msgs[2]="a" give [utlrecv,
        // -f, F1, -sync, -w, 30, -h, H, -msg2, a].
        if (fileid != null) {
            commandList.add("-f");
            commandList.add(fileid);

            if (sync != null) {

                if (sync == true) {
                    commandList.add("-sync");
                    // -w is emitted only together with -sync, so a time set while sync is false is
                    // dropped.
                    if (time != null) {
                        commandList.add("-w");
                        commandList.add(time.toString());
                    }
                }

                if (hostname != null) {
                    commandList.add("-h");
                    commandList.add(hostname);
                }

                // Unset slots are skipped but keep their numbers, so gaps are possible, for
                // example -msg0 followed by -msg3.
                for (int num = 0; num < HulftRecvCommand.MAX_MESSAGE_COUNT; num++) {
                    if (msgs[num] != null) {
                        commandList.add("-msg" + Integer.toString(num));
                        commandList.add(msgs[num]);
                    }
                }

                for (int num = 0; num < HulftRecvCommand.MAX_LONG_MESSAGE_COUNT; num++) {
                    if (long_msgs[num] != null) {
                        commandList.add("-msgl" + Integer.toString(num));
                        commandList.add(long_msgs[num]);
                    }
                }

                return commandList.toArray(new String[commandList.size()]);
            } else {
                // Thrown when setSync was never called. When fileid is also missing, the outer
                // fileid branch throws first.
                throw new IllegalStateException("perameter(sync)");
            }
        } else {
            throw new IllegalStateException("perameter(fileid)");
        }
    }
}
