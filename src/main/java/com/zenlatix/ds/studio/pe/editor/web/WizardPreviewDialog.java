/*
 * Shows text in a modal dialog that is 600 by 600 pixels and centered on the screen. The text sits
 * in a scrollable text area above a single close button, which disposes the dialog. Callers fill
 * it through setText or appendText after construction. The two-argument constructor centers the
 * dialog first and then moves it to the given point, so that point wins.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * XMLプレビュー用ダイアログ
 */
@SuppressWarnings("serial")
class WizardPreviewDialog extends JDialog {
    /** 画面終了ボタン表示用文字列 */
    private static final String PREVIEW_DIALOG_END = Res
            .getString(Res.SWING_DIALOG_CLOSE);

    /** このダイアログの幅を"600"pixelとする */
    private static final int WIDTH = 600;

    /** このダイアログの高さを"600"pixelとする */
    private static final int HIGHT = 600;

    /** 出力テキストエリア */
    private JTextArea previewArea;

    /** モーダルフラグ */
    private static final boolean isModal = true;

    /**
     * コンストラクタ
     * 
     * @param sheet
     *            SHEETオブジェクト
     */
    WizardPreviewDialog(AdpWizardSheetPanel sheet) {
        // The sheet panel goes to the JDialog constructor as owner. initialize then creates
        // previewArea, which setText and appendText depend on.
        super(sheet);
        initialize();
    }

    /**
     * コンストラクタ
     * 
     * @param sheet
     *            SHEETオブジェクト
     * @param initPoint
     *            このダイアログの初期表示位置
     */
    WizardPreviewDialog(AdpWizardSheetPanel sheet, Point initPoint) {
        this(sheet);
        // Runs after this(sheet) has already centered the dialog, so the given point replaces the
        // centered position.
        setLocation(initPoint);
    }

    /**
     * このダイアログを初期化する。
     */
    private void initialize() {
        // The size must be set before locateAtCenter, because that method reads getSize to compute
        // the offset.
        setSize(WIDTH, HIGHT);

        // modal設定
        setModal(isModal);

        // 中央表示
        locateAtCenter();

        JPanel panel = new JPanel(new BorderLayout());

        previewArea = new JTextArea();
        JScrollPane scroll = new JScrollPane(previewArea);
        panel.add(scroll, BorderLayout.CENTER);

        JButton endButton = new JButton(PREVIEW_DIALOG_END);
        endButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WizardPreviewDialog.this.dispose();
            }
        });

        JPanel btnPanel = new JPanel();
        btnPanel.add(endButton);

        panel.add(btnPanel, BorderLayout.SOUTH);

        getContentPane().add(panel);

    }

    /**
     * Replaces the whole preview text, while appendText adds to the end of what is already shown.
     */
    void setText(String text) {
        previewArea.setText(text);
    }

    void appendText(String text) {
        previewArea.append(text);
    }

    /**
     * 画面の中央に、このダイアログを配置します。
     */
    private void locateAtCenter() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Clamping the size to the screen keeps the offset non-negative. For example, a 1920x1080
        // screen and a 600x600 dialog give (660, 240).
        setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
    }
}
