package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.modules.adapter.web.WebContext;

/**
 * Playerを生成するクラス
 * 
 */
public final class PlayerFactory {

	private PlayerFactory() {
	}

	/**
	 * Webコンテキストのマクロルールを再生するPlayerを生成する
	 * 
	 * @param ctx
	 *            Webコンテキスト
	 * @return Player
	 * @throws Exception
	 *             全般的な例外
	 */
	public static Player newInstance(WebContext ctx) throws Exception {
		return new Player(ctx.getMacroRule(), new ApacheCommonsHttpClient(ctx));
	}
}
