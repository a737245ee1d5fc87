/*
 * Turns a URI into one relative to a base URI by splitting both strings on slashes, for links
 * written into generated help pages.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import java.net.URI;

/**
 * URI相対パスユーティリティ
 */
class URIRelativizeUtil {
	/**
	 * 相対URIを取得します.
	 * <p>
	 * ベースURIと共通するパス部分を、ベース側の残りの階層数分の "../" に置き換えます。
	 * @param base ベースURIインスタンス
	 * @param child URIが相対化されるインスタンス
	 * @return URIの文字列
	 */
	static String relativeURI(URI base, URI child) {

		/** 不透明URIの場合は相対化せずにそのまま文字列を返す */
		if (child.isOpaque() || base.isOpaque()) {
			return child.toString();
		}

		String[] baseURIs = base.toString().split("/");
		String[] childURIs = child.toString().split("/");

		StringBuilder samePath = new StringBuilder();
		StringBuilder relativePath = new StringBuilder();
		int length = baseURIs.length;
		int childLength = childURIs.length;
		for (int i = 0; i < length; i++) {
			// With base file:/d/a/x.html and child file:/d/b/y.html, the shared prefix is
			// file:/d/, and a differs from b before the base's last segment, giving one ../ and
			// the result ../b/y.html.
			if (i < childLength && relativePath.length() == 0 && baseURIs[i].equals(childURIs[i])) {
				samePath.append(childURIs[i] + "/");
			} else if ((i < length - (base.toString().endsWith("/") ? 0 : 1))) {
				relativePath.append("../");
			}
		}

		if (samePath.length() == 0) {
			return child.toString();
		}
		return child.toString().replace(samePath.toString(), relativePath.toString());
	}
}
