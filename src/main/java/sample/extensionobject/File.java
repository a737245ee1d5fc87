/*
 * Holds a single name, fixed at construction, and returns it.
 */
package sample.extensionobject;

/**
 * サンプルの選択対象。名前だけを持つファイル。
 */
public class File {

	private final String name;

	public File(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
