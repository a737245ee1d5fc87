/*
 * Registers the File-to-PropertySource factory, adapts a selected object to PropertySource through
 * AdapterManager and prints its name and display name. The factory must be registered before
 * getAdapter is called.
 */
package sample.extensionobject;

import com.zenlatix.ds.client.common.AdapterManager;

public class Main {

	private static Object getSelectedItem() {
		// メニューを選択したタイミングで File が取得できると仮定
		return new File("testName");
	}

	public static void main(String[] args) throws Exception {
		AdapterManager.register(new PropertySourceAdapterFactory());

		Object o = getSelectedItem();
		// The result is cast straight to PropertySource; for the File returned above it is a
		// FilePropertySourceAdapter.
		PropertySource source = (PropertySource) AdapterManager.getAdapter(o, PropertySource.class);

		// プロパティを表示する
		if (o != null) {
			System.out.println("#### object property ####");//$NON-NLS-1$
			// For the File "testName" this prints "testName", then "TESTNAME" on the next line.
			System.out.println(" - name: " + source.getName());//$NON-NLS-1$
			System.out.println(" - displayName: " + source.getDisplayName());//$NON-NLS-1$
		}
	}
}
