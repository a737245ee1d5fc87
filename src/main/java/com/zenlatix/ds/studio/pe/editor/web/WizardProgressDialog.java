/*
 * Shows a busy indicator: a small dialog, centred on the screen, whose progress bar fills from 0
 * to 1000 and then wraps around until it is told to stop. The object is itself a Thread.
 * showProgressDialog starts it, and run shows the dialog and then loops every 10 ms, queuing one
 * step of the bar onto the Swing event thread. terminate, or closing the window, clears
 * threadFlag, so the loop ends and the dialog is disposed. The dialog and bar are built once in
 * the constructor, and because Thread.start may be called only once, an instance can be shown only
 * once.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * 進行状況を表示するための、プログレスバーをもったダイアログ。
 */
class WizardProgressDialog extends Thread {
    /** プログレスバーをもったダイアログ */
    private JDialog dialog;

    /** スレッドのフラグ */
    private boolean threadFlag;

    /** progressbar */
    private JProgressBar progress;

    /** progressbar用カウンタ */
    private int count;

    /** このダイアログの親 */
    private Component owner;

    /** ダイアログ表示のとき、modalにするかどうかのフラグ */
    private boolean modal;

    /**
     * コンストラクタ
     * 
     * @param owner
     */
    WizardProgressDialog(Component owner) {
        // Set before run starts so that the loop in run is entered.
        threadFlag = true;
        this.owner = owner;

        // Runs after owner is assigned because getDialog picks the parent window from owner.
        init();
    }

    /**
     * 現在のカウントを返す。
     * 
     * @return count カウント
     */
    private int getCount() {
        return count;
    }

    /**
     * カウントを設定する。
     * 
     * @param value
     *            カウント
     */
    private void setCount(int value) {
        this.count = value;
    }

    /**
     * 初期処理を行う。
     */
    private void init() {
        // The dialog must exist before locateAtCenter and setCloseClick, which both work on it.
        dialog = getDialog();
        dialog.setTitle(Res.getString(Res.SWING_DIALOG_NOW_PROCESSING));
        // The size is set before centring because locateAtCenter reads it.
        dialog.setSize(200, 45);
        // modal is not assigned anywhere in this class, so it keeps its default false. show() in
        // run therefore returns at once and the loop can start.
        dialog.setModal(modal);

        // 画面の中央に表示させる
        locateAtCenter();

        // ダイアログが閉じられたらスレッドを終了させる
        setCloseClick();

        // progressbar用
        progress = new JProgressBar();
        progress.setMinimum(0);
        // This upper bound matches the wrap check in run, so the bar climbs from 0 to 999 and then
        // starts again.
        progress.setMaximum(1000);
        count = 0;

        Container c = dialog.getContentPane();
        c.add(progress, BorderLayout.CENTER);
    }

    /**
     * プログレスバーをもったダイアログを返す。
     * 
     * @return dialog プログレスバーをもったダイアログ
     */
    private JDialog getDialog() {
        // Uses owner directly when it is already a window, so the dialog is owned by that frame or
        // dialog.
        if (owner instanceof Frame) {
            return new JDialog((Frame) owner);
        }

        if (owner instanceof Dialog) {
            return new JDialog((Dialog) owner);
        }

        // 親コンポーネントをたどってFrameまたはDialogを探す
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
                owner);
        Dialog dialog = (Dialog) SwingUtilities.getAncestorOfClass(
                Dialog.class, owner);
        // A Frame ancestor is preferred over a Dialog ancestor, even when the Dialog is the nearer
        // one.
        if (frame != null) {
            return new JDialog(frame);
        } else if (dialog != null) {
            return new JDialog(dialog);
        }

        // Falls back to an unowned dialog when no enclosing window is found, for example when
        // owner sits in no window.
        return new JDialog();
    }

    /**
     * プログレスバーをもったダイアログを表示する。
     */
    void showProgressDialog() {
        // Resets the flag and the counter so the bar starts at 0.
        threadFlag = true;
        count = 0;

        // Thread.start runs run on a new thread; a second call on the same object is rejected by
        // Thread.
        start();
    }

    /**
     * プログレスバーをもったダイアログを返す。
     * 
     * @return プログレスバーをもったダイアログ
     */
    JDialog getProgressDialog() {
        return dialog;
    }

    /**
     * プログレスバーをもったダイアログを終了する。
     */
    void terminate() {
        // The loop in run sees this on its next pass, so the dialog is disposed within about one
        // 10 ms sleep.
        threadFlag = false;
    }

    /**
     * プログレスバーをもったダイアログを表示する。
     */
    @Override
    public void run() {
        // Called on this worker thread rather than the event thread; because the dialog is
        // non-modal, the call does not block.
        dialog.show();

        while (threadFlag) {
            try {
                // Sets the pace: about 100 steps a second, so one full sweep of 1000 takes roughly
                // 10 seconds.
                sleep(10);

                // Reads and advances count on the event thread when the runnable is executed, not
                // when it is queued.
                Runnable prun = new Runnable() {
                    public void run() {
                        // asyncExec型。
                        int num = getCount();
                        progress.setValue(num);
                        setCount(++num);
                    }
                };

                SwingUtilities.invokeLater(prun);

                // The wrap is done here on the worker thread. For example, once count reaches 1000
                // it drops to 0, and the next queued step sets the bar back to 0.
                if (count >= 1000) {
                    count = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only after terminate has cleared threadFlag.
        dialog.dispose();

    }

    /**
     * ダイアログが閉じられたとき、ダイアログを終了する。
     */
    private void setCloseClick() {
        // Ties the window close box to terminate, so closing the dialog also stops the loop and
        // leads to dispose.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                terminate();
            }
        });
    }

    /**
     * 画面の中央部分に表示させる。
     */
    private void locateAtCenter() {
        // Clamps the dialog size to the screen and then centres it. For example, a 200x45 dialog
        // on a 1920x1080 screen is placed at (860, 517), with integer division dropping the half
        // pixel.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = dialog.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        dialog.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
    }
}
