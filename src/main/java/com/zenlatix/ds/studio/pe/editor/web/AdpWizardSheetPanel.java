/*
 * Builds and runs a tabbed wizard dialog in which each tab is a wizard sheet panel. Each panel is
 * also kept in a map keyed by its sheet index, so the pane and the map must always be changed
 * together. The constructor seeds a root context from the property's constraint (target URL, input
 * HTML encoding, rule file location), builds a document load manager on it and adds the first
 * sheet. On show, a rule file location triggers a confirmation and a background rule-file load;
 * otherwise a target URL is opened in the first sheet, or the dialog opens with one empty sheet.
 * On submit, the root sheet's values are copied into the root context and forwarded to the
 * property value holder, and each route through show finishes in clearComponents.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.CreateWebRuleFileWizardConstraint;
import com.zenlatix.ds.dp.web.common.html.HTMLReadFailException;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.rules.RuleFile;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.DOMException;

/**
 * <p>
 * ウィザード機能のメイン・フレームとなる、個々のウィンドウ毎に生成されるインターナル・フレームを
 * 生成するクラスです。
 * </p>
 *
 */
public class AdpWizardSheetPanel extends XInputDialog {

    public static final int WIZARD_WIDTH = 800;

    public static final int WIZARD_HEIGHT = 600;

    private final static String WIZARD_PROPERTY_LABEL = Res
            .getString(Res.WIZARD_PROPERTY_LABEL);

    /**
     * Used as the product-name part when setUpTitle builds the title bar text.
     */
    private final static String WIZARD_TITLE = Res.getString(Res.WIZARD_TITLE);

    /**
     * Supplies the shell from which the FileManager proxy is fetched; package code reaches it
     * through getStudioService.
     */
    private final StudioService service;
    
    /**
     * ファイル操作を行うために使用する{@link FileManager}のインスタンス
     */
    private final FileManager fm;

    /**
     * 表示するプロパティ値
     *
     */
    private final PropertyValueHolder field;

    /**
     * シート毎のウィザード・パネルを格納したマップ
     */
    private Map sheetMap = Collections.synchronizedMap(new HashMap());

    /**
     * タブを格納するコンポーネント
     */
    private JTabbedPane tabbedPane;

    /**
     *
     * ルール作成に際し、URL先を取得し順次パースするクラスです。
     *
     */
    private DocumentLoadManager documentLoadManager;

    /**
     *
     * ルート・シートから取得された情報を変換・保持するコンテキストです。
     *
     */
    private CompatWebContext rootCtx;

    /**
     * 主フレームとなる{@link DataSpiderInternalFrame}を指定し、初期化を行います。
     *
     * @param parent
     *            親コンポーネントとなるフレーム
     * @param field 表示するプロパティ値
     * @throws Exception
     *             何らかの例外が発生した場合
     */
    public AdpWizardSheetPanel(final StudioService service, DataSpiderInternalFrame parent,
    		final PropertyValueHolder field) throws Exception {

        // The title starts empty; setUpTitle sets the real one just before the dialog becomes
        // visible.
        super(parent, "");
        
        this.service = service;
        
        this.field = field;
        
        // Must be fetched before createCompatWebContext, which hands fm to the context factory.
        fm = service.getShell().getProxy(FileManager.class);

        // The pane must exist before addWizardSheet, because a new sheet takes its number from the
        // current tab count.
        tabbedPane = new JTabbedPane();

        rootCtx = createCompatWebContext();

        // The load manager is bound to the root context, so the context has to be built first.
        documentLoadManager = new DocumentLoadManager(rootCtx);

        // Adds sheet 0, the root sheet later read by getRootSheetCompatWebContext and
        // setUpFirstWizardPanel; with no tabs yet its number is 0 and its label ends in 1.
        addWizardSheet();

        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        c.add(tabbedPane, BorderLayout.CENTER);

        // TabbedPaneの選択が切り替わった時の処理
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // Each tab switch redraws all link lines through TreeOperator.
                adjustLinkLineByTab();
            }
        });

        setTitle("");

        // WizardPaneの位置を親フレームと合わせる
        setLocation(parent.getX(), parent.getY());

        // Sizes the dialog to the preferred size of the tabbed pane holding the first sheet.
        pack();

    }

    /**
     * Replaces the plain show with initializeWizardPanel, which chooses how to load. Each checked
     * failure type gets its own error text in an error dialog, after which clearComponents tears
     * the dialog down.
     */
    @Override
    public void show() {

        try {
            initializeWizardPanel();
        } catch (HTMLReadFailException htmle) {

            // HTML read failures show the exception's own message.
            ErrorDialog errorDialog = new ErrorDialog(this, Res
                    .getString(Res.SWING_DIALOG_ERR), htmle.getMessage(), htmle,
                    true);
            errorDialog.show();
            clearComponents();
        } catch (IOException ioe) {

            // IO failures name the rule file location in the read-failure message.
            ErrorDialog errorDialog = new ErrorDialog(this, Res
                    .getString(Res.SWING_DIALOG_ERR), Res.getString(
                    Res.SWING_RULE_FILE_READ_FAIL, new String[] { rootCtx
                            .getRuleFileLocation() }), ioe, true);
            errorDialog.show();
            clearComponents();
        } catch (XMLException xmle) {

            ErrorDialog errorDialog = new ErrorDialog(this, Res
                    .getString(Res.SWING_DIALOG_ERR), xmle
                    .getMessage(), xmle, true);
            errorDialog.show();
            clearComponents();
        } catch (DOMException dome) {

            // DOM errors are reported as an invalid XML rule file, naming its location.
            ErrorDialog errorDialog = new ErrorDialog(this, Res
                    .getString(Res.SWING_DIALOG_ERR), Res.getString(
                    Res.SWING_RULE_FILE_XML_INVALID, new String[] { rootCtx
                            .getRuleFileLocation() }), dome, true);
            errorDialog.show();
            clearComponents();
        } catch (Exception e) {
            // Any other Exception gets the default read-failure text with the rule file location.
            ErrorDialog errorDialog = new ErrorDialog(this, Res
                    .getString(Res.SWING_DIALOG_ERR), Res.getString(Res.SWING_RULE_FILE_READ_FAIL_DEFAULT,
                    new String[] {rootCtx.getRuleFileLocation()}), e, true);
            errorDialog.show();
            clearComponents();
        } catch (Throwable t) {
            // A Throwable that is not an Exception is only printed; clearComponents is not called
            // on this route.
            t.printStackTrace();
        }

    }

    /*
     * (非 Javadoc)
     * @see
     * com.zenlatix.ds.gui.comp.dialog.XInputDialog#handleUserInput()
     */
    protected Object handleUserInput() {

        // Values entered on the root sheet overwrite the root context's three fields, so the
        // returned rootCtx is what postSubmit later forwards.
        CompatWebContext ctx = getRootSheetCompatWebContext();
        rootCtx.setTargetUrl(ctx.getTargetUrl());
        rootCtx.setRuleFileLocation(ctx.getRuleFileLocation());
        rootCtx.setInputHtmlEncoding(ctx.getInputHtmlEncoding());
        return rootCtx;
    }

    protected void postSubmit() {
        if (rootCtx != null) {
            try {
                // Array order is target URL, input encoding, then rule file location; a failure
                // here is logged, not thrown.
                field.actionPerformed(new String[] {
                        rootCtx.getTargetUrl(),
                        rootCtx.getInputHtmlEncoding(),
                        rootCtx.getRuleFileLocation() });
            } catch (Exception e) {
                Res.studio().error(Messages.getString("AdpWizardSheetPanel.message.error.post.submit"), e);
            }
        }
    }
    
    PropertyValueHolder getPropertyValueHolder() {
    	return field;
    }
    
    StudioService getStudioService() {
    	return service;
    }
    
    FileManager getFileManager() {
    	return fm;
    }

    String getRootEncoding() {
        // Reflects the constraint's encoding until handleUserInput copies the root sheet's value
        // over it.
        return rootCtx.getInputHtmlEncoding();
    }

    int getSelectedSheetNumber() {
        return tabbedPane.getSelectedIndex();
    }

    void selectWizardSheet(int num) {
        tabbedPane.setSelectedIndex(num);
    }

    /**
     * Clears both the tabs and the map, then re-adds a fresh sheet 0, so one sheet always remains.
     */
    void removeAllSheets() throws Exception {

        tabbedPane.removeAll();

        sheetMap.clear();

        addWizardSheet();
    }

    void removeLastAddedSheet() {

        // The root sheet is kept: with one sheet nothing happens. With 3 sheets, index 2 is
        // removed from both the pane and the map.
        int count = getSheetCount();
        if (count == 1) {
            return;
        }

        tabbedPane.remove(count - 1);
        // The boxed key equals the autoboxed int key stored by addWizardSheet, so the matching
        // entry is removed.
        sheetMap.remove(new Integer(count - 1));
    }

    void initializeSheets() {
        // 履歴を初期化（loadURLやloadHTMLを行う前に行う必要がある）
        documentLoadManager.clear();

        // 最後のタブから順番にタブを削除する（TabRemovedイベントを発生させるためには削除順が重要）
        int tabCount = tabbedPane.getTabCount();

        // Removes tabs from the end down to index 1 and leaves the root sheet; with 4 tabs,
        // indices 3, 2 and 1 go in that order, each dropped from the map as well.
        while (tabCount > 1) {
            tabCount--;
            sheetMap.remove(new Integer(tabCount));
            tabbedPane.remove(tabCount);
        }
    }

    void addWizardSheet() throws Exception {

        // The sheet number equals the tab count before insertion. Numbers therefore match tab
        // indices and map keys as long as sheets are removed only from the end.
        AdpWizardPanel awp = new AdpWizardPanel(this);
        int count = getSheetCount();
        awp.setSheetNo(count);
        sheetMap.put(count, awp);

        // Labels are one-based: sheet number 0 gets suffix 1, sheet number 2 gets suffix 3.
        tabbedPane.add(awp, Res
                .getString(Res.SWING_SHEET_LABEL)
                + (count + 1));
    }

    /**
     * シート数を返します。
     *
     * @return シート数
     */
    int getSheetCount() {
        return tabbedPane.getTabCount();
    }

    /**
     * 指定した番号のシートを返します。<br>
     * ※番号は0から始まります。
     *
     * @param index
     *            シート番号
     * @return 指定したシート番号の {@link AdpWizardPanel}
     */
    AdpWizardPanel getWizardPanelAt(int index) {
        // Yields null for an index with no map entry.
        return (AdpWizardPanel) sheetMap.get(new Integer(index));
    }
    
    /**
     * {@link DocumentLoadManager} を取得します
     *
     * @return {@link DocumentLoadManager}
     */
    DocumentLoadManager getDocumentLoadManager() {
        return documentLoadManager;
    }

    /**
     * ルート・シート（1ページ目）から {@link CompatWebContext} を構築します。
     *
     * @return {@link CompatWebContext}
     */
    CompatWebContext getRootSheetCompatWebContext() {
        // Relies on sheet 0 existing, which the constructor and removeAllSheets guarantee; the
        // context is looked up from the sheet's mediator by class.
        AdpWizardPanel wizard = getWizardPanelAt(0);
        AdpWizardMediator rootMediator = wizard.getWizardMediator();
        return (CompatWebContext) rootMediator
                .getWizardClass(CompatWebContext.class);
    }

    /**
     * ルールファイル名をコンテキストから算出し、タイトル・バーにセットします。
     *
     */
    void setUpTitle() {

        // A non-empty rule file location makes the title builder get mode 2, otherwise mode 1; the
        // same location is also passed as the file name.
        String ruleFileLoc = rootCtx.getRuleFileLocation();

        String title = "";
        String productName = WIZARD_TITLE;

        try {
            String fileName = rootCtx.getRuleFileLocation();

            if (ruleFileLoc != null && !ruleFileLoc.equals("")) {
                title = GUIApplicationUtil.createTitleString(productName, fileName,
                        2);
            } else {
                title = GUIApplicationUtil.createTitleString(productName, fileName,
                        1);
            }
        } catch (Exception e) {
            // If the builder throws, title is still empty, so the result is just the " - [...]"
            // suffix with the server-null text.
            title += " - [" + Res.getString(Res.SWING_SERVER_NULL) + "]";
        }
        setTitle(title);

    }

    /**
     * {@link CompatWebContext} を生成する。<br>
     *
     * @return 生成した {@link CompatWebContext}
     * @throws Exception
     *             各所で何らかの例外が発生した場合
     */
    private CompatWebContext createCompatWebContext() throws Exception {

        // Seeds the context from the editor's constraint; the cast requires the holder's
        // constraint to be a CreateWebRuleFileWizardConstraint.
        CompatWebContext ctx = CompatWebContext.newInstance(fm);

        CreateWebRuleFileWizardConstraint constraint = (CreateWebRuleFileWizardConstraint) field.getConstraint();

        String targetUrl = constraint.getTargetUrl();
        String inputHtmlEncoding = constraint.getInputHtmlEncoding();
        String ruleFileLocation = constraint.getRuleFileLocation();

        ctx.setInputHtmlEncoding(inputHtmlEncoding);
        ctx.setTargetUrl(targetUrl);
        ctx.setRuleFileLocation(ruleFileLocation);

        return ctx;

    }

    private void adjustLinkLineByTab() {

        // 全リンクの線を表示
        TreeOperator.refreshTree(this);
    }

    /**
     * プロパティ・シート・パネルが保持する子コンポーネントを破棄し、プロパティ・エディタに近いダイアログとして
     * 非表示状態とします。
     *
     */
    private void clearComponents() {

        // Detaches the load manager from every sheet and drops it, then empties the dialog and
        // releases its window resources.
        clearDocumentLoadManager();

        removeAll();

        dispose();
    }

    /**
     * {@link DocumentLoadManager}・{@link AdpWizardMediator}が保持するインスタンスを明示的に nullを与えて
     * 破棄します。
     *
     */
    private void clearDocumentLoadManager() {

        // Every index from 0 up to the tab count minus one needs a map entry, or the mediator
        // lookup fails.
        int count = getSheetCount();
        for (int i = 0; i < count; i++) {

            AdpWizardPanel wizard = getWizardPanelAt(i);
            AdpWizardMediator mediator = wizard.getWizardMediator();
            mediator.setDocumentLoadManager(null);
        }

        // The null check lets this run again after an earlier call has already dropped the
        // manager.
        if (documentLoadManager != null) {
            documentLoadManager.clear();
        }

        documentLoadManager = null;

    }

    /**
     * 読み込みに時間がかかる旨の確認ダイアログを表示します。
     *
     * @return はい→0 / いいえ→1
     */
    private int showConfirmDialog() {
        // Swing returns YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1) if the prompt is
        // closed; a null parent centres it on a default frame.
        return JOptionPane.showConfirmDialog(null, Res
                .getString(Res.SWING_DIALOG_LOADING_TAKES_TIME), Res
                .getString(Res.SWING_CONFIRMATION_TITLE),
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * ルールファイルからウィザードを構築する
     *
     * @throws Exception
     *             何らかの例外が発生した場合
     */
    private void initializeWizardPanel() throws Exception {

        // A non-empty rule file location takes precedence; the target URL is used only when no
        // rule file is set.
        String targetURL = rootCtx.getTargetUrl();
        String ruleFileLocation = rootCtx.getRuleFileLocation();

        if (ruleFileLocation != null && !"".equals(ruleFileLocation)) {

            int ans = showConfirmDialog();

            // Only YES (0) continues. NO or closing the prompt calls clearComponents() and returns
            // without showing the wizard.
            if (ans != JOptionPane.YES_OPTION) {
                clearComponents();
                return;
            }

            // The rule file is read and sheets are created on this worker thread; every UI change
            // is sent back to the event thread through invokeLater.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    final WizardProgressDialog progressDialog = new WizardProgressDialog(
                            AdpWizardSheetPanel.this);

                    final DocumentLoadManager loadManager = documentLoadManager;
                    // The clear lock stays set while sheets are built and is released in the
                    // finally on every route, including the early return after a failure.
                    loadManager.setClearLock(true);

                    Exception exception = null;

                    try {
                        // Rules are parsed from the rule file named in the root context, and the
                        // controller turns them into sheets on this panel.
                        RuleFile ruleFile = RuleFile
                                .newInstance(rootCtx);
                        Rule[] rules = ruleFile.getRules();
                        AdpWizardSheetPanelController controller = new AdpWizardSheetPanelController(
                                AdpWizardSheetPanel.this, rules);
                        // The progress dialog is queued on the event thread while createSheets
                        // keeps running on the worker thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                progressDialog.showProgressDialog();
                            }
                        });
                        controller.createSheets();
                    } catch (final Exception eCopy) {
                        
                    	// On failure the progress dialog is ended and the error is shown;
                    	// clearComponents runs even if showing the error throws.
                    	SwingUtilities.invokeLater(new Runnable() {
                	        public void run() {
                	            try {
                	            progressDialog.terminate();
                	            // エラーダイアログを表示
                	            ErrorDialog errorDialog = new ErrorDialog(
            	            			AdpWizardSheetPanel.this, 
            	            			Res.getString(Res.SWING_DIALOG_ERR),
            	            			Messages.getString("AdpWizardSheetPanel.message.error.retrieve.rulefile", 
        	            						new String[] {rootCtx.getRuleFileLocation()}), eCopy,
	            						true);
                	            
                	            errorDialog.show();
                	            } finally {
                	                clearComponents();
                	            }
                	        }
                    	});
                	        
                    	// Skips the success branch; the surrounding finally still releases the
                    	// clear lock.
                    	return;
                    } finally {
                    	
                        loadManager.setClearLock(false);
                    }

                    if (exception == null) {

                        // Success route: end the progress dialog, set the title, then call the
                        // inherited show so this class's loading logic is not run again, and
                        // finally clean up.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {

                                try {

                                    // プログレス・ダイアログを破棄
                                    progressDialog.terminate();

                                    // タイトルを表示を更新
                                    setUpTitle();

                                    // ウィザード・エディタを、表示状態に
                                    // （※何ら設定変更をせず継続する為、初期化処理は行わない）
                                    AdpWizardSheetPanel.super.show();

                                } finally {
                                    // プロパティ・エディタをダイアログとして非表示にし、必要な処理のみ行う。
                                    clearComponents();
                                }

                            }
                        });
                    }
                }
            });

            t.start();

        } else if (targetURL != null && !"".equals(targetURL)) {

            // Opens the target URL in the root sheet's viewer before the dialog is shown.
            try {

                // ターゲットのURLをRootとなるWizardPanelに設定する
                setUpFirstWizardPanel(rootCtx);

                setUpTitle();

                // ウィザード・パネルを表示状態に
                super.show();

            } finally {
                // プロパティ・エディタをダイアログとして非表示にし、必要な処理のみ行う。
                clearComponents();
            }

        } else {

            try {

                // With neither a rule file nor a URL, the dialog opens with only the empty root
                // sheet.
                setUpTitle();

                super.show();

            } finally {
                // プロパティ・エディタをダイアログとして非表示にし、必要な処理のみ行う。
                clearComponents();
            }

        }
    }

    /**
     * プロパティ・エディタから受け取ったURLを、一番最初のWizardPanelに設定する
     * @param ctx {@link CompatWebContext}
     */
    private void setUpFirstWizardPanel(CompatWebContext ctx) {

        AdpWizardPanel wizard = getWizardPanelAt(0);
        AdpWizardMediator mediator = wizard.getWizardMediator();
        // The viewer is found through the root sheet's mediator by class, so sheet 0 must already
        // exist.
        AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) mediator
                .getWizardClass(AdpWizardViewerPanel.class);
        viewer.jumpToNewURL(ctx.getTargetUrl(), true);

    }

}
