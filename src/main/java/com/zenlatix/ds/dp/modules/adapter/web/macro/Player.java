/*
 * Replays one macro rule through an HttpClient. play copies the rule's credentials, optional
 * Referer, parameters, data source and cookies onto the client, runs it, then writes the client's
 * cookies back into the rule. The state lives in the rule, so successive plays carry cookies
 * forward.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.Assert;

/**
 * マクロを再生するクラス: sends the request a macro rule describes and keeps the cookies it
 * returns.
 * 
 */
public class Player {

	private final MacroRule rule;

	private final HttpClient client;

	Player(MacroRule rule, HttpClient client) {
		Assert.notNull(rule, "MacroRule");
		this.rule = rule;
		this.client = client;
	}

	public HttpState getState() {
		return this.rule.getState();
	}

	public void setState(HttpState state) {
		this.rule.setState(state);
	}

	/**
	 * マクロを再生する
	 * 
	 * @return 受信したデータ
	 * @throws Exception
	 *             全般的な例外
	 */
	public DataSource play() throws Exception {
		this.client.setAuthScheme(this.rule.getAuthScheme());
		// A null or empty referer sends no Referer header.
		if (this.rule.getReferer() != null && this.rule.getReferer().length() > 0) {
			this.client.setHeader("Referer", this.rule.getReferer());
		}
		this.client.setParameters(this.rule.getParameters(), this.rule.getParameterEncoding());
		this.client.setDataSource(this.rule.getDataSource());
		this.client.setHttpState(this.rule.getState());
		DataSource ds = this.client.execute();
		// Saving the state here lets the next play send the cookies this response returned.
		this.rule.setState(this.client.getHttpState());
		return ds;
	}
}
