package com.zenlatix.ds.dp.share.adapter.listcreator;

/**
 * Keys are matched by their string values, not by the field names, so renaming a field stays local
 * but changing a string changes the key itself. The label getters resolve their text through
 * Messages on every call, whereas a field in an interface is evaluated only once, when the
 * interface is initialized.
 */
public interface ListCreatorConstants {

    /**
     * Constraint Key : pdfファイルパス
     */
    public static final String CONSTRAINT_KEY_PDFFILEPATH = "pdfFilePath";

    /**
     * Constraint Key : excelファイルパス
     */
    public static final String CONSTRAINT_KEY_EXCELFILEPATH = "excelFilePath";

    /**
     * Constraint Key : OWFファイルパス
     */
    public static final String CONSTRAINT_KEY_OWFFILEPATH = "owfFilePath";

    /**
     * Constraint Key : 接続種別
     */
    public static final String KEY_CONNECT_TYPE = "KEY_CONNECT_TYPE";

    /**
     * Constraint Key : ホスト
     */
    public static final String KEY_HOST = "KEY_HOST";

    /**
     * Constraint Key : データエンコード
     * <p>
     * リモートからの接続の際は、エンコードを指定可能である。
     */
    public static final String KEY_DATA_ENCODE = "KEY_DATA_ENCODE";

    /**
     * Constraint Key : リソース
     * <p>
     * 接続先のListCreatorインストールフォルダを指定する
     */
    public static final String KEY_RESOURCE = "KEY_RESOURCE";

    /**
     * Constraint Key : フォームディレクトリ
     * <p>
     * ローカルフォームを指定する場合のディレクトリを指定する
     */
    public static final String KEY_FORM_DIRECTORY = "FORM_DIRECTORY";

    /**
     * Constraint Key : フォーム
     * <p>
     * フォーム名を選択する。
     * フォームの入出力項目を動的に生成する
     */
    public static final String KEY_FORM = "FORM";

    /**
     * Constraint Key : 入出力項目グループ
     * <p>
     * フォームの中身から動的に作成した場合に利用するGroup
     */
    public static final String KEY_ITEMS = "ITEMS";

    /**
     * Constraint Key : 入出力項目
     * <p>
     * フォームの中身から動的に作成した場合に利用する。
     * フォーム項目の数分、idを変えて出力される。
     */
    public static final String KEY_ITEM = "ITEM";

    /**
     * Constraint Key : 動的にフォーム情報を取得
     */
    public static final String KEY_REFRESH_FORM_INFO = "REFRESH_FORM_INFO";

    /**
     * Constraint Key : Field Type
     */
    public static final String KEY_FIELDTYPE = "FIELDTYPE";

    /**
     * Constraint Key : 変数フィールド区切り文字
     */
    public static final String KEY_DELIMITER_VARIABLE = "DELIMITER_VARIABLE";

    /**
     * Constraint Key : CSV区切り文字
     */
    public static final String KEY_DELIMITER_CSV = "DELIMITER_CSV";

    /**
     * Constraint Key : フォーム情報のグループ設定
     */
    public static final String KEY_GROUP_FORM_SETTING = "GROUP_FORM_SETTING";

    /**
     * Constraint Key : リモートフォーム利用
     */
    public static final String KEY_USE_REMOTE_FORM_DIRECTORY = "USE_REMOTE_FORM_DIRECTORY";

    /**
     * Constraint Key : リモートフォームパス
     */
    public static final String KEY_REMOTE_FORM_DIRECTORY = "REMOTE_FORM_DIRECTORY";

    /**
     * Constraint Key : 出力種別（デフォルト）
     */
    public static final String KEY_OUTPUT_TYPE_DEFAULT = "OUTPUT_TYPE_DEAULT";

    /**
     * Constraint Key : 出力情報
     */
    public static final String KEY_OUTPUT_INFO = "OUTPUT_INFO";

    /**
     * Constraint Key : PDF出力グループ
     */
    public static final String KEY_GROUP_OUTPUT_TYPE_PDF = "GROUP_OUTPUT_TYPE_PDF";

    /**
     * Constraint Key : PDF出力種別
     */
    public static final String KEY_OUTPUT_TYPE_PDF = "OUTPUT_TYPE_PDF";

    /**
     * Constraint Key : ファイルリダイレクト
     */
    public static final String KEY_OUTPUT_PDF_FILE_REDIRECT_TYPE = "OUTPUT_PDF_FILE_REDIRECT_TYPE";

    /**
     * Constraint Key : ローカルファイルの保存先
     */
    public static final String KEY_OUTPUT_PDF_FILE_PATH = "OUTPUT_PDF_FILEPATH";

    /**
     * Constraint Key : ファイル上書き
     */
    public static final String KEY_OUTPUT_PDF_FILE_OVERWRITE = "OUTPUT_PDF_FILE_OVERWRITE";

    /**
     * Constraint Key : リモートファイルの保存先
     */
    public static final String KEY_OUTPUT_PDF_REMOTE_FILE_PATH = "OUTPUT_PDF_REMOTE_FILEPATH";

    /**
     * Constraint Key : PDF出力情報
     */
    public static final String KEY_PDF_INFO = "PDF_INFO";

    /**
     * Constraint Key : Excel出力グループ
     */
    public static final String KEY_GROUP_OUTPUT_TYPE_EXCEL = "GROUP_OUTPUT_TYPE_EXCEL";

    /**
     * Constraint Key : EXCEL出力種別
     */
    public static final String KEY_OUTPUT_TYPE_EXCEL = "OUTPUT_TYPE_EXCEL";

    /**
     * Constraint Key : ファイルリダイレクト
     */
    public static final String KEY_OUTPUT_EXCEL_FILE_REDIRECT_TYPE = "OUTPUT_EXCEL_FILE_REDIRECT_TYPE";

    /**
     * Constraint Key : ローカルファイルの保存先
     */
    public static final String KEY_OUTPUT_EXCEL_FILE_PATH = "OUTPUT_EXCEL_FILEPATH";

    /**
     * Constraint Key : ファイル上書き
     */
    public static final String KEY_OUTPUT_EXCEL_FILE_OVERWRITE = "OUTPUT_EXCEL_FILE_OVERWRITE";

    /**
     * Constraint Key : リモートファイルの保存先
     */
    public static final String KEY_OUTPUT_EXCEL_REMOTE_FILE_PATH = "OUTPUT_EXCEL_REMOTE_FILEPATH";

    /**
     * Constraint Key : エクセルのシート名
     */
    public static final String KEY_OUTPUT_EXCEL_SHEET_NAME = "OUTPUT_EXCEL_SHEET_NAME";

    /**
     * Constraint Key : エクセルのシート追加基準
     */
    public static final String KEY_OUTPUT_EXCEL_SHEET_BREAK_TYPE = "OUTPUT_EXCEL_SHEET_BREAK_TYPE";

    /**
     * Constraint Key : EXCEL出力情報
     */
    public static final String KEY_EXCEL_INFO = "EXCEL_INFO";

    /**
     * Constraint Key : OWF出力グループ
     */
    public static final String KEY_GROUP_OUTPUT_TYPE_OWF = "GROUP_OUTPUT_TYPE_OWF";

    /**
     * Constraint Key : OWF出力種別
     */
    public static final String KEY_OUTPUT_TYPE_OWF = "OUTPUT_TYPE_OWF";

    /**
     * Constraint Key : ファイル出力形式
     */
    public static final String KEY_OUTPUT_OWF_FILE_REDIRECT_TYPE = "OUTPUT_OWF_FILE_REDIRECT_TYPE";

    /**
     * Constraint Key : ローカルファイルの保存先
     */
    public static final String KEY_OUTPUT_OWF_FILE_PATH = "OUTPUT_OWF_FILEPATH";

    /**
     * Constraint Key : ファイル上書き
     */
    public static final String KEY_OUTPUT_OWF_FILE_OVERWRITE = "OUTPUT_OWF_FILE_OVERWRITE";

    /**
     * Constraint Key : リモートファイルの保存先
     */
    public static final String KEY_OUTPUT_OWF_REMOTE_FILE_PATH = "OUTPUT_OWF_REMOTE_FILEPATH";

    /**
     * Constraint Key : 印刷出力グループ
     */
    public static final String KEY_GROUP_OUTPUT_TYPE_PRINT = "GROUP_OUTPUT_TYPE_PRINT";

    /**
     * Constraint Key : 印刷出力種別
     */
    public static final String KEY_OUTPUT_TYPE_PRINT = "OUTPUT_TYPE_PRINT";

    /**
     * Constraint Key : プリンター
     */
    public static final String KEY_PRINTER = "PRINTER";

    /**
     * Constraint Key : 給紙トレイ
     */
    public static final String KEY_PRINTBIN =  "PRINTBIN";

    /**
     * Constraint Key : 給紙トレイ名
     */
    public static final String KEY_PRINTBINNAME =  "PRINTBINNAME";

    /**
     * Constraint Key : 印刷部数
     */
    public static final String KEY_COPYNUMBER =  "COPYNUMBER";

    /**
     * 印刷部数最小値
     */
    public static final int COPY_NUMBER_MIN = 1;
    /**
     * 印刷部数最大値
     */
    public static final int COPY_NUMBER_MAX = 1000;

    /**
     * Constraint Key : 両面設定
     */
    public static final String KEY_PRINTSIDE =  "PRINTSIDE";

    /**
     * Constraint Key : 用紙サイズ
     */
    public static final String KEY_PAPERCODE =  "PAPERCODE";

    /**
     * Constraint Key : 印刷情報
     */
    public static final String KEY_PRINT_INFO =  "PRINTER_INFO";

    /**
     * Constraint Key : ログ出力グループ
     */
    public static final String KEY_GROUP_OUTPUT_TYPE_LOG = "GROUP_OUTPUT_TYPE_LOG";

    /**
     * Constraint Key : USER ID
     */
    public static final String KEY_USER_ID =  "USER_ID";

    /**
     * Constraint Key : USER ID INFO
     */
    public static final String KEY_USER_ID_INFO =  "USER_ID_INFO";

    /**
     * ラベル : フォームディレクトリ
     *
     * @return ラベル
     */
    public static String getLabelFormDirectory() {
        // Message keys are case-sensitive and must match the bundle entry exactly. This one labels
        // the local form directory setting.
        String LABEL_FORM_DIRECTORY =
            Messages.getString("ListCreatorConstants.label.formDirectory");
        return LABEL_FORM_DIRECTORY;
    }

    /**
     * ラベル : フォーム名
     *
     * @return ラベル
     */
    public static String getLabelForm() {
        // Label for the form selection, from which the input and output items are generated
        // dynamically.
        String LABEL_FORM =
            Messages.getString("ListCreatorConstants.label.formName");
        return LABEL_FORM;
    }

    /**
     * ラベル : フィールドタイプ
     *
     * @return ラベル
     */
    public static String getLabelFieldType() {
        // The upper-case names in these getters are plain locals, not constants, so each call
        // fetches the label again.
        String LABEL_FIELDTYPE =
            Messages.getString("ListCreatorConstants.label.fieldType");
        return LABEL_FIELDTYPE;
    }

    /**
     * ラベル : 変数の区切り文字
     *
     * @return ラベル
     */
    public static String getLabelDelimiterVariable() {
        // Label for the separator between variable fields. It uses a different message key from
        // the CSV delimiter label below.
        String LABEL_DELIMITER_VARIABLE =
            Messages.getString("ListCreatorConstants.label.variableDelimiter");
        return LABEL_DELIMITER_VARIABLE;
    }

    /**
     * ラベル : CSVの区切り文字
     *
     * @return ラベル
     */
    public static String getLabelDelimiterCSV() {
        // CSV delimiter label. It is kept apart from the variable delimiter label so the two texts
        // can differ.
        String LABEL_DELIMITER_CSV =
            Messages.getString("ListCreatorConstants.label.csvDelimiter");
        return LABEL_DELIMITER_CSV;
    }

    /**
     * ラベル : リモートフォーム利用
     *
     * @return ラベル
     */
    public static String getLabelUseRemoteFormDirectory() {
        // Label for the switch between a local and a remote form directory.
        String LABEL_USE_REMOTE_FORM_DIRECTORY =
            Messages.getString("ListCreatorConstants.label.useRemoteFormDirectory");
        return LABEL_USE_REMOTE_FORM_DIRECTORY;
    }

    /**
     * ラベル : リモートフォームパス
     *
     * @return ラベル
     */
    public static String getLabelRemoteFormDirectory() {
        // Label for the remote form path, shown alongside the local form directory label above.
        String LABEL_REMOTE_FORM_DIRECTORY =
            Messages.getString("ListCreatorConstants.label.remoteFormDirectory");
        return LABEL_REMOTE_FORM_DIRECTORY;
    }

    /**
     * ラベル : 出力種別（デフォルト）
     *
     * @return ラベル
     */
    public static String getLabelOutputTypeDefault() {
        // Label for the output type that applies by default.
        String LABEL_OUTPUT_TYPE_DEFAULT =
            Messages.getString("ListCreatorConstants.label.defaultOutput");
        return LABEL_OUTPUT_TYPE_DEFAULT;
    }

    /**
     * ラベル : PDF出力
     * @return ラベル
     */
    public static String getLabelOutputTypePDF() {
        // First label of the PDF group. The Excel and OWF groups follow the same pattern, each
        // with its own message keys.
        String LABEL_OUTPUT_TYPE_PDF =
            Messages.getString("ListCreatorConstants.label.pdfOutput");
        return LABEL_OUTPUT_TYPE_PDF;
    }

    /**
     * ラベル : ファイルリダイレクト
     * @return ラベル
     */
    public static String getLabelOutputPdfFileRedirectType() {
        // The redirect, local path, overwrite and remote path labels carry the same Japanese
        // description for every output type, but each reads its own key.
        String LABEL_OUTPUT_PDF_FILE_REDIRECT_TYPE =
            Messages.getString("ListCreatorConstants.label.pdfRedirectType");
        return LABEL_OUTPUT_PDF_FILE_REDIRECT_TYPE;
    }

    /**
     * ラベル : ローカルファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputPdfFilePath() {
        // Label for where a local PDF file is saved.
        String LABEL_OUTPUT_PDF_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.pdfFilepath");
        return LABEL_OUTPUT_PDF_FILE_PATH;
    }

    /**
     * ラベル : ファイルの上書き
     * @return ラベル
     */
    public static String getLabelOutputPdfFileOverwrite() {
        // Label for whether an existing PDF file is overwritten.
        String LABEL_OUTPUT_PDF_FILE_OVERWRITE =
            Messages.getString("ListCreatorConstants.label.pdfOverwrite");
        return LABEL_OUTPUT_PDF_FILE_OVERWRITE;
    }

    /**
     * ラベル : リモートファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputPdfRemoteFilePath() {
        // Label for where a remote PDF file is saved.
        String LABEL_OUTPUT_PDF_REMOTE_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.pdfRemoteFilepath");
        return LABEL_OUTPUT_PDF_REMOTE_FILE_PATH;
    }

    /**
     * ラベル : EXCEL出力
     * @return ラベル
     */
    public static String getLabelOutputTypeExcel() {
        // First label of the Excel output group.
        String LABEL_OUTPUT_TYPE_EXCEL =
            Messages.getString("ListCreatorConstants.label.excelOutput");
        return LABEL_OUTPUT_TYPE_EXCEL;
    }

    /**
     * ラベル : ファイルリダイレクト
     * @return ラベル
     */
    public static String getLabelOutputExcelFileRedirectType() {
        // Label for the Excel file redirect setting.
        String LABEL_OUTPUT_EXCEL_FILE_REDIRECT_TYPE =
            Messages.getString("ListCreatorConstants.label.excelRedirectType");
        return LABEL_OUTPUT_EXCEL_FILE_REDIRECT_TYPE;
    }

    /**
     * ラベル : ローカルファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputExcelFilePath() {
        // Label for where a local Excel file is saved.
        String LABEL_OUTPUT_EXCEL_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.excelFilepath");
        return LABEL_OUTPUT_EXCEL_FILE_PATH;
    }

    /**
     * ラベル : ファイルの上書き
     * @return ラベル
     */
    public static String getLabelOutputExcelFileOverwrite() {
        // Label for whether an existing Excel file is overwritten.
        String LABEL_OUTPUT_EXCEL_FILE_OVERWRITE =
            Messages.getString("ListCreatorConstants.label.excelOverwrite");
        return LABEL_OUTPUT_EXCEL_FILE_OVERWRITE;
    }

    /**
     * ラベル : リモートファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputExcelRemoteFilePath() {
        String LABEL_OUTPUT_EXCEL_REMOTE_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.excelRemoteFilepath");
        return LABEL_OUTPUT_EXCEL_REMOTE_FILE_PATH;
    }

    /**
     * ラベル : シート名
     *
     * @return ラベル
     */
    public static String getLabelOutputExcelSheetName() {
        // The key is spelled "ExcelSheetname" with a capital E, unlike the other Excel keys, and
        // the lookup needs that exact spelling.
        String LABEL_OUTPUT_EXCEL_SHEET_NAME =
            Messages.getString("ListCreatorConstants.label.ExcelSheetname");
        return LABEL_OUTPUT_EXCEL_SHEET_NAME;
    }

    /**
     * ラベル :  シートの区切り
     *
     * @return ラベル
     */
    public static String getLabelOutputExcelSheetBreakType() {
        // Label for the rule that decides when a new sheet is added.
        String LABEL_OUTPUT_EXCEL_SHEET_BREAK_TYPE =
            Messages.getString("ListCreatorConstants.label.excelSheetBreakType");
        return LABEL_OUTPUT_EXCEL_SHEET_BREAK_TYPE;
    }

    /**
     * ラベル : OWF出力
     * @return ラベル
     */
    public static String getLabelOutputTypeOWF() {
        // First label of the OWF output group.
        String LABEL_OUTPUT_TYPE_OWF =
            Messages.getString("ListCreatorConstants.label.owfOutput");
        return LABEL_OUTPUT_TYPE_OWF;
    }

    /**
     * ラベル : ファイルリダイレクト
     * @return ラベル
     */
    public static String getLabelOutputOWFFileRedirectType() {
        // Label for the OWF file output format setting.
        String LABEL_OUTPUT_OWF_FILE_REDIRECT_TYPE =
            Messages.getString("ListCreatorConstants.label.owfRedirectType");
        return LABEL_OUTPUT_OWF_FILE_REDIRECT_TYPE;
    }

    /**
     * ラベル : ローカルファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputOWFFilePath() {
        String LABEL_OUTPUT_OWF_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.owfFilepath");
        return LABEL_OUTPUT_OWF_FILE_PATH;
    }

    /**
     * ラベル : ファイルの上書き
     * @return ラベル
     */
    public static String getLabelOutputOWFFileOverWrite() {
        // The method name is written "OverWrite" here, unlike the PDF and Excel getters, and
        // callers must use this spelling.
        String LABEL_OUTPUT_OWF_FILE_OVERWRITE =
            Messages.getString("ListCreatorConstants.label.owfOverwrite");
        return LABEL_OUTPUT_OWF_FILE_OVERWRITE;
    }

    /**
     * ラベル : リモートファイルの保存先
     * @return ラベル
     */
    public static String getLabelOutputOWFRemoteFilePath() {
        String LABEL_OUTPUT_OWF_REMOTE_FILE_PATH =
            Messages.getString("ListCreatorConstants.label.owfRemoteFilepath");
        return LABEL_OUTPUT_OWF_REMOTE_FILE_PATH;
    }

    /**
     * ラベル : 印刷出力・プリンター出力
     * @return ラベル
     */
    public static String getLabelOutputTypePrint() {
        // Label for the print output group, covering the printer settings below.
        String LABEL_OUTPUT_TYPE_PRINT =
            Messages.getString("ListCreatorConstants.label.printOutput");
        return LABEL_OUTPUT_TYPE_PRINT;
    }

    /**
     * ラベル : プリンター
     * @return ラベル
     */
    public static String getLabelPrinter() {
        // Label for the printer selection.
        String LABEL_PRINTER =
            Messages.getString("ListCreatorConstants.label.printPrinter");
        return LABEL_PRINTER;
    }

    /**
     * ラベル : 用紙ソース
     * @return ラベル
     */
    public static String getLabelPrintbin() {
        // "Printbin" labels the paper source, or tray.
        String LABEL_PRINTBIN =
            Messages.getString("ListCreatorConstants.label.printPrintbin");
        return LABEL_PRINTBIN;
    }

    /**
     * ラベル : 用紙ソース名
     * @return ラベル
     */
    public static String getLabelPrintbinname() {
        // Label for the paper source name, which is separate from the paper source itself.
        String LABEL_PRINTBINNAME =
            Messages.getString("ListCreatorConstants.label.printPrintbinname");
        return LABEL_PRINTBINNAME;
    }

    /**
     * ラベル : 印刷部数
     * @return ラベル
     */
    public static String getLabelCopynumber() {
        // This only supplies the label. The allowed range, COPY_NUMBER_MIN to COPY_NUMBER_MAX (1
        // to 1000), is not checked here.
        String LABEL_COPYNUMBER =
            Messages.getString("ListCreatorConstants.label.printCopynumber");
        return LABEL_COPYNUMBER;
    }

    /**
     * ラベル : 片面・両面印刷
     * @return ラベル
     */
    public static String getLabelPrintside() {
        // Label for single-sided or double-sided printing.
        String LABEL_PRINTSIDE =
            Messages.getString("ListCreatorConstants.label.printPrintside");
        return LABEL_PRINTSIDE;
    }

    /**
     * ラベル : 用紙サイズ
     * @return ラベル
     */
    public static String getLabelPapercode() {
        // Label for the paper size setting.
        String LABEL_PAPERCODE =
            Messages.getString("ListCreatorConstants.label.printPapercode");
        return LABEL_PAPERCODE;
    }

    /**
     * ラベル : ユーザID
     *
     * @return ラベル
     */
    public static String getLabelUserId() {
        // Label for the user ID in the log output group.
        String LABEL_USER_ID =
            Messages.getString("ListCreatorConstants.label.logUserid");
        return LABEL_USER_ID;
    }

}
