/*
 * Contract for releasing an object's resources on removal; dispose may throw.
 */
package com.zenlatix.ds.client.common;

public interface Disposable {

	/*
	 * このオブジェクトが消去されました。 解放処理などはこのメソッドで実装してください。
	 */
	void dispose() throws Exception;
}
