/*
 * Carries the target URL, input encoding and rule file location to and from the rule file creation
 * wizard as an ActionConstraint. Unlike CompatWebContext, its setters store values exactly as
 * given, with no URL adjustment, file name checks or encoding lookup.
 */
package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * ルールファイル作成を行うためのウィザードとの通信で使用する制約オブジェクトです。
 */
public class CreateWebRuleFileWizardConstraint extends ActionConstraint
{
	/**
	 * Fixed so that serialized instances stay compatible while the field layout stays the same.
	 */
	private static final long serialVersionUID = 8228675617205644350L;

	/** 接続対象のURL */
    private String targetUrl;
    /** 取り込むファイルのエンコーディング */
    private String inputHtmlEncoding;
    
    /** 作成するルールファイルの保存場所 */
    private String ruleFileLocation;

    public String getTargetUrl()
    {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public String getInputHtmlEncoding()
    {
        return inputHtmlEncoding;
    }

    public void setInputHtmlEncoding(String inputHtmlEncoding)
    {
        this.inputHtmlEncoding = inputHtmlEncoding;
    }

    public String getRuleFileLocation()
    {
        return ruleFileLocation;
    }

    public void setRuleFileLocation(String ruleFileLocation)
    {
        this.ruleFileLocation = ruleFileLocation;
    }
    
}
