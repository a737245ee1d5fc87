package com.zenlatix.ds.trigger.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ファイル一覧を示すモデルクラス。
 * <p>
 * 監視対象ディレクトリに含まれるファイル一覧、もしくは更新・作成・削除時以前のファイル一覧をこのデータ構造にセットする。
 * ただし、ファイルの一覧は名前をキーにファイルパスと最終更新日時をセットするだけのシンプルなものである。
 * </p>
 */
public class FileList {

	/**
	 * Each value list holds the path at index 0 and the timestamp at index 1. add fills them in
	 * this order because inserting at 1 into an empty list would throw.
	 */
	private static final int PATH_INDEX = 0;
	private static final int MODIFIED_INDEX = 1;
	
	/**
	 * ファイル情報をファイル名をキーとして保管するためのMap
	 */
	private final Map<String, List> fileMap;

	/**
	 * コンストラクター
	 */
	FileList() {
		super();
		this.fileMap = new HashMap<String, List>();
	}

	/**
	 * 名前(キー)をキーとして、ファイルパスと最終更新日時をセットする。
	 * <p>
	 * 最終更新日時とファイルパスだけを格納する。
	 * </p>
	 * @param name ファイル名
	 * @param path ファイルパス
	 * @param modified 最終更新日時
	 * @return セットしたキーに対してすでに値がセット済みの場合、その値（保持値は置き換えられる）
	 */
	synchronized List add(final String name, final String path, final Long modified) {
		// Entries are keyed by name alone, so when two paths share a name only the one added last
		// is kept. The replaced list is returned.
		List list = new ArrayList();
		list.add(PATH_INDEX, path);
		list.add(MODIFIED_INDEX, modified);
		return this.fileMap.put(name, list);
	}

	/**
	 * キー要素を削除する。
	 * @param name ファイル名
	 * @return セットされていた値
	 */
	synchronized List remove(final String name) {
		return this.fileMap.remove(name);
	}

	/**
	 * ファイル名をキーとして保管しているMapのキーのイテレータを返却する。
	 * @return ファイル名一覧のイテレータ
	 */
	Iterator<String> nameIterator() {
		return this.fileMap.keySet().iterator();
	}
	
	/**
	 * ファイルパス取得
	 * @param key ファイル名
	 * @return ファイルパス。セットされていない場合はnull
	 */
	String getPath(final String key) {
		List list = this.fileMap.get(key);
		if (list == null) {
			return null;
		}
		return (String) list.get(PATH_INDEX);
	}

	/**
	 * 最終更新日時取得
	 * @param key ファイル名
	 * @return 最終更新日時。セットされていない場合はnull
	 */
	Long getModified(final String key) {
		List list = this.fileMap.get(key);
		if (list == null) {
			return null;
		}
		return (Long) list.get(MODIFIED_INDEX);
	}

	/**
	 * リストの保持件数を返却する。
	 * @return 件数
	 */
	int size() {
		return this.fileMap.size();
	}

}
