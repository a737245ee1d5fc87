/*
 * Declares a name and a display name for implementors to supply.
 */
package sample.extensionobject;

/**
 * プロパティ表示のためのアダプタ型。
 */
public interface PropertySource {

	String getName();

	String getDisplayName();
}
