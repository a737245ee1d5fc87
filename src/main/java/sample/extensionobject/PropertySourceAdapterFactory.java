/*
 * Tells AdapterManager that File objects can be adapted to PropertySource, and builds the adapter
 * on request.
 */
package sample.extensionobject;

import com.zenlatix.ds.client.common.AdapterFactory;

/**
 * File を PropertySource に変換するファクトリークラス。
 */
public class PropertySourceAdapterFactory extends AdapterFactory {

	public PropertySourceAdapterFactory() {
		super(File.class, new Class[]{ PropertySource.class });
	}

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Only the PropertySource type is served; any other requested type yields null.
		if (adapterType == PropertySource.class) {
			// The cast relies on the adaptable type being File, as declared in the constructor.
			return new FilePropertySourceAdapter((File) adaptableObject);
		}
		return null;
	}

}
