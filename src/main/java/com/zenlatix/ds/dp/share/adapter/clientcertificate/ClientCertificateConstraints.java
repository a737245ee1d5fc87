/*
 * Builds a client-certificate settings group inside a Configurator and reads those settings back.
 * The group holds a checkbox that turns the feature on, a local keystore path, a password, a store
 * type, and a button that shows the certificates held in the store. An observer on the checkbox
 * calls updateConstraints, so the dependent fields are enabled only while the box is ticked.
 * getClientCertificateStoreFile turns the saved values into a ClientCertificateStoreFile, and
 * loadKeyStore opens the store from it; the display button uses both. All parameters must be added
 * before updateConstraints first runs, because it looks each one up by key and casts it.
 */
package com.zenlatix.ds.dp.share.adapter.clientcertificate;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;
import java.util.Optional;

public final class ClientCertificateConstraints {

	private static final String GROUP_KEY_CLIENTCERT = "CLIENTCERT";

	private static final String KEY_USE_CLIENTCERT = "USE_CLIENTCERT";

	private static final String KEY_STORE_FILE_PATH = "STORE_FILE_PATH";

	private static final String KEY_STORE_FILE_PASSOWRD = "STORE_FILE_PASSWORD";

	private static final String KEY_STORE_FILE_TYPE = "STORE_FILE_TYPE";

	private static final String KEY_DISPLAY_CERTIFICATE = "DISPLAY_CERTIFICATE";

	/**
	 * Each item's value reaches KeyStore.getInstance through getStoreType, so these values must be
	 * keystore type names the JDK accepts.
	 */
	private static final Item[] STORE_TYPES = new Item[] { new Item("pkcs12", "PKCS #12"),
			new Item("jks", "JKS") };

	private ClientCertificateConstraints() {
		// nop
	}

	/**
	 * The observer and the action handler both capture conf, so they read the Configuration passed
	 * here and never the config argument their lambdas receive.
	 */
	public static void addClientCertificateParameter(Configurator configurator, Configuration conf) {
		configurator.addGroup(
				new ParameterGroup(GROUP_KEY_CLIENTCERT, Messages.getString("ClientCertificateConstraints.group.clientcert.label")));

		CheckBox constraint1 = new CheckBox();
		constraint1.setLabel(Messages.getString("ClientCertificateConstraints.use.clientcert.label"));
		constraint1.setShortcut("u");
		constraint1.setDescription(Messages.getString("ClientCertificateConstraints.use.clientcert.desc"));

		configurator.addSimpleParameter(GROUP_KEY_CLIENTCERT, new SimpleParameter(KEY_USE_CLIENTCERT, constraint1));

		FileInputFillin constraint2 = new FileInputFillin();
		constraint2.setLabel(Messages.getString("ClientCertificateConstraints.store.filepath.label"));
		constraint2.setShortcut("c");
		constraint2.setIndentDepth(1);
		constraint2.setDescription(Messages.getString("ClientCertificateConstraints.store.filepath.desc"));
		constraint2.setLocalFile(true);

		configurator.addSimpleParameter(GROUP_KEY_CLIENTCERT, new SimpleParameter(KEY_STORE_FILE_PATH, constraint2));

		PasswordFillin constraint3 = new PasswordFillin();
		constraint3.setLabel(Messages.getString("ClientCertificateConstraints.store.password.label"));
		constraint3.setShortcut("p");
		constraint3.setIndentDepth(1);
		constraint3.setDescription(Messages.getString("ClientCertificateConstraints.store.password.desc"));

		configurator.addSimpleParameter(GROUP_KEY_CLIENTCERT,
				new SimpleParameter(KEY_STORE_FILE_PASSOWRD, constraint3));

		Multi constraint4 = new Multi();
		constraint4.setLabel(Messages.getString("ClientCertificateConstraints.store.type.label"));
		constraint4.setShortcut("s");
		constraint4.setIndentDepth(1);
		constraint4.setItems(STORE_TYPES);
		// The form starts with the first item, "pkcs12", selected.
		constraint4.setInitialValue(STORE_TYPES[0].getValue());
		constraint4.setDescription(Messages.getString("ClientCertificateConstraints.store.type.desc"));

		configurator.addSimpleParameter(GROUP_KEY_CLIENTCERT, new SimpleParameter(KEY_STORE_FILE_TYPE, constraint4));

		ActionConstraint constraint5 = new ActionConstraint();
		constraint5.setLabel(Messages.getString("ClientCertificateConstraints.display.cert.label"));
		constraint5.setShortcut("d");
		constraint5.setButtonType(1);

		configurator.addActionParameter(GROUP_KEY_CLIENTCERT, new ActionParameter(KEY_DISPLAY_CERTIFICATE, constraint5));

		// Each change of the checkbox re-applies the enabled and required flags; the returned keys
		// name the four parameters whose constraints may have changed.
		configurator.setObserver(KEY_USE_CLIENTCERT, (parameter, config) -> {

			updateConstraints(config, conf);

			return new String[] { KEY_STORE_FILE_PATH, KEY_STORE_FILE_PASSOWRD, KEY_STORE_FILE_TYPE,
					KEY_DISPLAY_CERTIFICATE };
		});

		// Loads the store from the current settings and lists the certificate of every alias in
		// one dialog message; any failure, including a disabled feature or a missing file, goes to
		// the failure dialog instead.
		configurator.setActionHandler(KEY_DISPLAY_CERTIFICATE, (arg, parameter, config) -> {

			DialogResponse actionResponse = null;
			try {
				KeyStore keyStore = loadKeyStore(ClientCertificateConstraints.getClientCertificateStoreFile(conf));

				StringBuilder messageBuilder = new StringBuilder();
				// Consumer cannot throw checked exceptions, so a KeyStoreException is wrapped in
				// an AssertionException; the outer catch of Exception then turns it into the
				// failure dialog.
				Collections.list(keyStore.aliases()).forEach(alias -> {
					try {
						// Certificates are appended back to back with no separator, using each
						// certificate's toString form.
						messageBuilder.append(keyStore.getCertificate(alias));
					} catch (KeyStoreException e) {
						throw new AssertionException(e);
					}
				});

				DialogResponse res = new DialogResponse(0);
				res.setTitle(Messages.getString("ClientCertificateConstraints.display.cert.dialog.title"));
				res.setMessage(messageBuilder.toString());
				actionResponse = res;

			} catch (Exception e) {
				final DialogResponse res = new DialogResponse(1);
				res.setTitle(Messages.getString("ClientCertificateConstraints.display.cert.dialog.title"));
				res.setMessage(Messages.getString("ClientCertificateConstraints.display.cert.dialog.failure.message",
						e.getMessage() != null ? e.getMessage() : ""));
				res.setThrowable(e);
				actionResponse = res;
			}

			ParameterActionResponse response = new ParameterActionResponse();
			response.setActionResponse(actionResponse);

			return response;
		});

		// Applies the flags once for the stored settings, so the fields start disabled whenever
		// the box is unticked.
		updateConstraints(configurator, conf);
	}

	/**
	 * Only the path becomes required when the box is ticked; the password, type and button are
	 * merely enabled or disabled.
	 */
	private static void updateConstraints(Configurator configurator, Configuration conf) {

		boolean useClientCertificate = conf.getValue(KEY_USE_CLIENTCERT).toBoolean();

		SimpleParameter storeFileParam = (SimpleParameter) configurator.getParameter(KEY_STORE_FILE_PATH);
		SimpleParameter storePassParam = (SimpleParameter) configurator.getParameter(KEY_STORE_FILE_PASSOWRD);
		SimpleParameter storeTypeParam = (SimpleParameter) configurator.getParameter(KEY_STORE_FILE_TYPE);
		ActionParameter displayCertParam = (ActionParameter) configurator.getParameter(KEY_DISPLAY_CERTIFICATE);

		storeFileParam.getConstraint().setRequired(useClientCertificate);
		storeFileParam.getConstraint().setEnabled(useClientCertificate);

		storePassParam.getConstraint().setEnabled(useClientCertificate);

		storeTypeParam.getConstraint().setEnabled(useClientCertificate);

		displayCertParam.getConstraint().setEnabled(useClientCertificate);
	}

	/**
	 * The checks run in a fixed order: the Optional must be present, then the path must be
	 * non-empty, then the file must exist, and only then is the store built and loaded. For
	 * example, an empty path ends with the "not specified" message before any File is touched.
	 */
	public static KeyStore loadKeyStore(Optional<ClientCertificateStoreFile> clientCertificateStoreFile)
			throws Exception {
		Assert.isTrue(clientCertificateStoreFile.isPresent(), "ClientCertificateStoreFile");

		String filePath = clientCertificateStoreFile.get().getFilePath();

		if (filePath.isEmpty()) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ClientCertificateConstraints.msg.storefile.not.specified"));
		}

		final File keyStoreFile = new File(filePath);

		if (!keyStoreFile.exists()) {
			throw new FileNotFoundException(
					Messages.getString("ClientCertificateConstraints.msg.storefile.not.found", filePath));
		}

		// This throws KeyStoreException if no provider supports the configured type.
		KeyStore keyStore = KeyStore.getInstance(clientCertificateStoreFile.get().getStoreType());

		// try-with-resources closes the stream even when load fails, for example on a wrong
		// password.
		try (InputStream in = new BufferedInputStream(new FileInputStream(keyStoreFile))) {
			keyStore.load(in, clientCertificateStoreFile.get().getPassword());
		}

		return keyStore;
	}

	/**
	 * Returns empty whenever the checkbox is off, which makes loadKeyStore's precondition fail.
	 * Otherwise it copies the path, password and type as they stand; an empty path is caught later
	 * by loadKeyStore.
	 */
	public static Optional<ClientCertificateStoreFile> getClientCertificateStoreFile(Configuration conf) {

		if (conf.getValue(KEY_USE_CLIENTCERT).toBoolean()) {

			String storeFilePath = conf.getValue(KEY_STORE_FILE_PATH).toString();

			Configuration.Value storeFilePasswordValue = conf.getValue(KEY_STORE_FILE_PASSOWRD);
			// A password stored in encrypted form is decrypted here, so ClientCertificateStoreFile
			// always holds plain text.
			String storeFilePassword = storeFilePasswordValue.isEncrypted() ? storeFilePasswordValue.decryptPassword()
					: storeFilePasswordValue.toString();

			String storeType = conf.getValue(KEY_STORE_FILE_TYPE).toString();

			return Optional.of(new ClientCertificateStoreFile(storeFilePath, storeFilePassword, storeType));
		}
		return Optional.empty();
	}
}
