package com.zenlatix.ds.xmlfw.xml;

/**
 * XMLの構文チェックオプションの設定を表す構成情報を持つクラスです
 * 各構文の詳細に関しては以下の仕様書にて定義されています。
 * <ul>
 * <li>XML 1.0(third edition) : http://www.w3.org/TR/2004/REC-xml-20040204/</li>
 * <li>XML Namespaces 1.0: http://www.w3.org/TR/xml-names/</li>
 * </ul>
 * <p>デフォルトの設定値はすべて構文チェックをしますので、その設定から
 * 構文チェックをしない項目を設定してください。</p>
 * @see ValidatingXmlBuilder
 */
public final class XmlBuilderConfiguration {
    /**
     * Every check defaults to true, so a new configuration validates everything. Callers switch
     * off the checks they do not want.
     */
    private boolean validateElementName = true;
    private boolean validateElementContent = true;
    private boolean validateAttributeName = true;
    private boolean validateAttributeValue = true;
    /**
     * In ValidatingXmlBuilder this covers a second root, end tags with no start, mismatched start
     * and end names, a missing root, and text before the first root.
     */
    private boolean validateStructure = true;

    /**
     * 指定した真偽値に応じながら、要素の名前の構文チェックの有無を設定することが出来ます。
     * @param b 要素の名前をチェックする場合はtrue
     */
    public void setValidateElementName(boolean b) {
        // ValidatingXmlBuilder copies these flags in its constructor, so changing a configuration
        // afterwards has no effect on builders already created.
        this.validateElementName = b;
    }

    /**
     * 要素の名前の構文チェックの有無を得ることが出来ます。
     * @return 構文チェックをする場合はtrue
     */
    public boolean isValidateElementName() {
        return this.validateElementName;
    }

    /**
     * 指定した真偽値に応じながら、要素の内容の構文チェックの有無を設定することが出来ます。
     * @param b 要素の内容をチェックする場合はtrue
     */
    public void setValidateElementContent(boolean b) {
        this.validateElementContent = b;
    }

    /**
     * 要素の内容構文チェックの有無を得ることが出来ます。
     * @return 構文チェックをする場合はtrue
     */
    public boolean isValidateElementContent() {
        return this.validateElementContent;
    }

    /**
     * 指定した真偽値に応じながら、属性の名前の構文チェックの有無を設定することが出来ます。
     * @param b 属性の名前をチェックする場合はtrue
     */
    public void setValidateAttributeName(boolean b) {
        this.validateAttributeName = b;
    }

    /**
     * 属性の名前の構文チェックの有無を得ることが出来ます。
     * @return 構文チェックをする場合はtrue
     */
    public boolean isValidateAttributeName() {
        return this.validateAttributeName;
    }

    /**
     * 指定した真偽値に応じながら、属性の値の構文チェックの有無を設定することが出来ます。
     * @param b 属性の値をチェックする場合はtrue
     */
    public void setValidateAttributeValue(boolean b) {
        this.validateAttributeValue = b;
    }

    /**
     * 属性の値の構文チェックの有無を得ることが出来ます。
     * @return 構文チェックをする場合はtrue
     */
    public boolean isValidateAttributeValue() {
        return this.validateAttributeValue;
    }

    /**
     * XMLの構造のチェック有無を設定することが出来ます。
     * @param b 構造をチェックする場合はtrue
     */
    public void setValidateStructure(boolean b) {
        this.validateStructure = b;
    }

    /**
     * ２重ルート要素の定義有無、要素の開きと閉じの対、閉じ要素の反復
     * 開き要素と閉じ要素の不正な順などXMLのレイアウトおよび構造のチェック有無を得ることが出来ます。
     *
     * @return 構文チェックをする場合はtrue
     */
    public boolean isValidateStructure() {
        return this.validateStructure;
    }
}
