package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.nio.charset.Charset;

/**
 * Utility class for Hulft.
 * 
 */
public class HulftAdapterUtil {
	/**
	 * Inclusive bounds of printable ASCII without the space, shared by the file ID, host group and
	 * host name checks.
	 */
	private static final int START_OF_LETTER_OR_DEGIT_OR_SYMBOLS = 0x21;
	private static final int END_OF_LETTER_OR_DEGIT_OR_SYMBOLS = 0x7e;

	/**
	 * One-letter keyboard shortcuts for the parameters. Message parameters use their number as
	 * shortcut instead.
	 */
	private static final String MNEMONIC_RESOURCE = "O";
	private static final String MNEMONIC_FILEID = "I";
	private static final String MNEMONIC_TGRP = "G";
	private static final String MNEMONIC_HOSTNAME = "H";
	private static final String MNEMONIC_SYNC = "S";
	private static final String MNEMONIC_WAIT_OR_NOT = "W";
	private static final String MNEMONIC_RECEIVER = "R";
	private static final String MNEMONIC_PRIORITY = "P";
	private static final String MNEMONIC_WAIT_TIME = "T";
	private static final String MNEMONIC_NUMBER_OF_PRIORITY = "N";
	private static final String MNEMONIC_FILE_NAME = "F";

	/**
	 * @return Hulft resource paramter
	 */
	public static ResourceParameter createResourceParameter() {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("resource.label"));
		constraint.setDescription(Messages.getString("resource.desc"));
		constraint.setShortcut(MNEMONIC_RESOURCE);
		// Only connection resources whose name matches this pattern can be selected, and a
		// resource is required.
		constraint.setResourceNameRegex("hulft.*_adapter:hulft_connection");
		return new ResourceParameter("resource", constraint);
	}

	/**
	 * Returns parameter for transfer file ID.
	 * 
	 * @return fileid parameter
	 */
	public static SimpleParameter createFileidParameter() {
		SimpleParameter fileid = createFillinMultiParameter("fileid", true, Messages.getString("parm.fileid.label"), Messages.getString("parm.fileid.desc"), MNEMONIC_FILEID, new String[0]);
		fileid.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				HulftCommandOptionValidator validator = getValidator(configurator);
				if (validator != null) {
					validator.checkFileID(value);
				}
			}
		});
		return fileid;
	}

	/**
	 * Checks the transfer file ID.
	 * 
	 * @param fileid
	 *            file id
	 * @param maxLength
	 *            maximum length of the file id
	 * @throws Exception
	 *             if the transfer file ID is not correct
	 */
	public static void checkFileID(String fileid, int maxLength) throws Exception {
		// Values containing a variable are accepted without any check, including the null and
		// length checks below. Their final text only exists once the variable is resolved.
		if(VariableUtil.isVariableIncluded(fileid)) {
			return;
		}

		// The limit counts bytes in the platform default charset, not characters, so the same text
		// can pass on one platform and fail on another. For example, with UTF-8 as default, a
		// 2-byte character uses two units of maxLength. A length of exactly maxLength is accepted.
		if (fileid == null || fileid.getBytes(Charset.defaultCharset()).length > maxLength) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.fileid.message", maxLength));
		}

		// Every character must lie in 0x21..0x7e, printable ASCII without the space. So "AB C" is
		// rejected for its blank, and any non-ASCII character is rejected, whatever its byte
		// count.
		for (char ch : fileid.toCharArray()) {
			if (ch < START_OF_LETTER_OR_DEGIT_OR_SYMBOLS || END_OF_LETTER_OR_DEGIT_OR_SYMBOLS < ch) {
				throw new InvalidPropertyConfigurationException(Messages.getString("invalid.fileid.message", maxLength));
			}
		}
	}

	/**
	 * Returns parameter for sync.
	 * 
	 * @return sync parameter
	 */
	public static SimpleParameter createSyncParameter() {
		// Item values TRANSFER_SYNC and TRANSFER_ASYNC are the strings that valueSt results are
		// compared with.
		return createMultiRadioParameter("sync", true, Messages.getString("parm.sync.label"), Messages.getString("parm.sync.desc"), MNEMONIC_SYNC, new Item[] {

		new Item("TRANSFER_SYNC", Messages.getString("parm.sync.sync")), new Item("TRANSFER_ASYNC", Messages.getString("parm.sync.unsync")) });
	}

	/**
	 * Returns parameter for choosing time mode
	 * 
	 * @return choose time parameter
	 */
	public static SimpleParameter createChooseTimeParameter() {
		// TIME_MANUAL is the value that enables the time field and its check.
		return createMultiRadioParameter("chooseTime", false, Messages.getString("parm.choose.time.label"), Messages.getString("parm.choose.time.desc"), MNEMONIC_WAIT_OR_NOT, new Item[] {

		new Item("TIME_DEFAULT", Messages.getString("parm.choose.time.default")), new Item("TIME_MANUAL", Messages.getString("parm.choose.time.manual")) });
	}

	/**
	 * Returns parameter for time.
	 * 
	 * @return time parameter
	 */
	public static SimpleParameter createTimeParameter() {
		SimpleParameter time = createFillinParameter("time", false, Messages.getString("parm.time.label"), Messages.getString("parm.time.desc"), MNEMONIC_WAIT_TIME);
		time.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// Only checked under the same condition that toggleTimeEnabled uses to enable the
				// field: TRANSFER_SYNC together with TIME_MANUAL. A stale value in a disabled
				// field is never validated.
				if (valueSt("sync", configurator).equals("TRANSFER_SYNC") && valueSt("chooseTime", configurator).equals("TIME_MANUAL")) {
					HulftCommandOptionValidator validator = getValidator(configurator);
					if (validator != null) {
						validator.checkTime(value);
					}
				}
			}
		});
		return time;
	}

	/**
	 * Checks the time.
	 * 
	 * @param timeValue
	 *            time
	 * @param minValue
	 *            minimum time
	 * @param maxValue
	 *            maximum time
	 * @throws Exception
	 *             if the time is not correct
	 */
	public static void checkTime(String timeValue, int minValue, int maxValue) throws Exception {
		// A variable reference skips numeric parsing, which would otherwise reject it.
		if(VariableUtil.isVariableIncluded(timeValue)) {
			return;
		}
		
		int time = 0;
		try {
			// Integer.parseInt rejects blanks, decimals and empty text, for example " 5" or "5.0".
			// All of these give the same message as an out-of-range value.
			time = Integer.parseInt(timeValue);
		} catch (NumberFormatException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.time.message", Integer.toString(minValue), Integer.toString(maxValue)));
		}

		// Both bounds are inclusive. With min 1 and max 60, "1" and "60" pass, while "0" and "61"
		// fail.
		if (time < minValue || maxValue < time) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.time.message", Integer.toString(minValue), Integer.toString(maxValue)));
		}
	}

	/**
	 * Returns a parameter for the file name to be transferred.
	 * 
	 * @return file name parameter
	 */
	public static SimpleParameter createFilenameParameter() {
		SimpleParameter filename = createFileInputFillinParameter("filename", false, Messages.getString("parm.filename.label"), Messages.getString("parm.filename.desc"), MNEMONIC_FILE_NAME);
		filename.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				HulftCommandOptionValidator validator = getValidator(configurator);
				if (validator != null) {
					validator.checkFilename(value);
				}
			}
		});
		return filename;
	}

	/**
	 * Checks the file name.
	 * 
	 * @param filename
	 *            filename
	 * @param maxLength
	 *            maxLength
	 * @throws Exception
	 *             if the file name is not correct
	 */
	public static void checkFilename(String filename, int maxLength) throws Exception {
		if(VariableUtil.isVariableIncluded(filename)) {
			return;
		}
		
		// Unlike the other checks, there is no null test here before getBytes.
		byte[] bytelen = filename.getBytes(Charset.defaultCharset());
		if (bytelen.length > maxLength || bytelen.length < 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.filename.message", maxLength));
		}
	}

	/**
	 * Returns a parameter for a selection of host groups/hosts.
	 * 
	 * @return selection of host groups/hosts parameter
	 */
	public static SimpleParameter createChooseRevieverParameter() {
		// RECEIVER_TGRP selects host groups. Every other value selects hosts.
		return createMultiRadioParameter("chooseReciever", false, Messages.getString("parm.choose.reciever.label"), Messages.getString("parm.choose.reciever.desc"), MNEMONIC_RECEIVER, new Item[] {

		new Item("RECEIVER_TGRP", Messages.getString("parm.choose.reciever.tgrp")), new Item("RECEIVER_HOST", Messages.getString("parm.choose.reciever.host")) });
	}

	/**
	 * Returns a parameter for the destination host group.
	 * 
	 * @return destination host group parameter
	 */
	public static SimpleParameter createTgrpParameter() {
		SimpleParameter tgrp = createFillinMultiParameter("tgrp", false, Messages.getString("parm.tgrp.label"), Messages.getString("parm.tgrp.desc"), MNEMONIC_TGRP, new String[0]);
		tgrp.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// Only the receiver kind that is shown is validated, matching the visibility set
				// in toggleHostOrTgrpEnabled.
				if (valueSt("chooseReciever", configurator).equals("RECEIVER_TGRP")) {
					HulftCommandOptionValidator validator = getValidator(configurator);
					if (validator != null) {
						validator.checkTGRP(value);
					}
				}
			}
		});
		return tgrp;
	}

	/**
	 * Checks the destination host group.
	 * 
	 * @param tgrp
	 *            destination host group
	 * @param maxLength
	 *            maximum length
	 * @throws Exception
	 *             if the destination host group is not correct
	 */
	public static void checkTGRP(String tgrp, int maxLength) throws Exception {
		if(VariableUtil.isVariableIncluded(tgrp)) {
			return;
		}
		
		if (tgrp == null || tgrp.getBytes(Charset.defaultCharset()).length > maxLength) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.tgrp.message", maxLength));
		}
		for (char ch : tgrp.toCharArray()) {
			if (ch < START_OF_LETTER_OR_DEGIT_OR_SYMBOLS || END_OF_LETTER_OR_DEGIT_OR_SYMBOLS < ch) {
				throw new InvalidPropertyConfigurationException(Messages.getString("invalid.tgrp.message", maxLength));
			}
		}
	}

	/**
	 * Returns destination host parameter.
	 * 
	 * @return destination host parameter
	 */
	public static SimpleParameter createHostnameSndParameter() {
		SimpleParameter hostname = createFillinMultiParameter("hostname", false, Messages.getString("parm.hostname.snd.label"), Messages.getString("parm.hostname.snd.desc"), MNEMONIC_HOSTNAME, new String[0]);
		hostname.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// Host names are checked only when hosts, not a host group, are the chosen
				// receiver.
				if (valueSt("chooseReciever", configurator).equals("RECEIVER_HOST")) {
					HulftCommandOptionValidator validator = getValidator(configurator);
					if (validator != null) {
						validator.checkHostname(value);
					}
				}
			}
		});
		return hostname;
	}

	/**
	 * Returns source host parameter.
	 * 
	 * @return source host parameter
	 */
	public static SimpleParameter createHostnameRcvParameter() {
		// Send and receive host parameters share the key "hostname" and the shortcut "H".
		// setHstIdlist and toggleHostOrTgrpEnabled work on whichever of the two is registered.
		SimpleParameter hostnameRcv = createFillinMultiParameter("hostname", false, Messages.getString("parm.hostname.rcv.label"), Messages.getString("parm.hostname.rcv.desc"), MNEMONIC_HOSTNAME, new String[0]);
		hostnameRcv.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				HulftCommandOptionValidator validator = getValidator(configurator);
				if (validator != null) {
					validator.checkHostname(value);
				}
			}
		});
		return hostnameRcv;
	}

	/**
	 * Checks the hostname.
	 * 
	 * @param hostname
	 *            host name
	 * @param maxLength
	 *            maximum length
	 * @throws Exception
	 *             if the hostname is not correct
	 */
	public static void checkHostname(String hostname, int maxLength) throws Exception {
		if(VariableUtil.isVariableIncluded(hostname)) {
			return;
		}
		
		if (hostname == null || hostname.getBytes(Charset.defaultCharset()).length > maxLength) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.hostname.message", maxLength));
		}
		for (char ch : hostname.toCharArray()) {
			if (ch < START_OF_LETTER_OR_DEGIT_OR_SYMBOLS || END_OF_LETTER_OR_DEGIT_OR_SYMBOLS < ch) {
				throw new InvalidPropertyConfigurationException(Messages.getString("invalid.hostname.message", maxLength));
			}
		}
	}

	/**
	 * Returns a parameter for a selection of priority mode.
	 * 
	 * @return priority parameter
	 */
	public static SimpleParameter createChoosePriorityParameter() {
		return createMultiRadioParameter("choosePriority", false, Messages.getString("parm.choose.priority.label"), Messages.getString("parm.choose.priority.desc"), MNEMONIC_PRIORITY, new Item[] {

		new Item("PRIORITY_DEFAULT", Messages.getString("parm.choose.priority.default")), new Item("PRIORITY_MANUAL", Messages.getString("parm.choose.priority.manual")) });
	}

	/**
	 * Returns a parameter for the number of priority mode.
	 * 
	 * @return number of priority
	 */
	public static SimpleParameter createPriorityParameter() {
		SimpleParameter priority = createFillinParameter("priority", false, Messages.getString("parm.priority.label"), Messages.getString("parm.priority.desc"), MNEMONIC_NUMBER_OF_PRIORITY);
		priority.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// Validated only for PRIORITY_MANUAL, while togglePriorityEnabled enables the
				// field for any value other than PRIORITY_DEFAULT.
				if (valueSt("choosePriority", configurator).equals("PRIORITY_MANUAL")) {
					HulftCommandOptionValidator validator = getValidator(configurator);
					if (validator != null) {
						validator.checkPriority(value);
					}
				}
			}
		});
		return priority;
	}

	/**
	 * Checks the priority.
	 * 
	 * @param value
	 *            priority
	 * @param minValue
	 *            minimum level of priority
	 * @param maxValue
	 *            maximum level of priority
	 * @throws Exception
	 *             if the priority is not correct
	 */
	public static void checkPriority(String value, int minValue, int maxValue) throws Exception {
		if(VariableUtil.isVariableIncluded(value)) {
			return;
		}
		int priority = 0;
		try {
			priority = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.priority.message", Integer.toString(minValue), Integer.toString(maxValue)));
		}

		if (priority < minValue || maxValue < priority) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.priority.message", Integer.toString(minValue), Integer.toString(maxValue)));
		}
	}

	/**
	 * Returns message parameter.
	 * 
	 * @param num
	 *            paremeter number
	 * @return message parameter
	 */
	public static SimpleParameter createMessageParameter(final int num) {
		// The number is used in the key, the label and as the shortcut. For example, num 3 gives
		// key "msg3", the label text followed by "3", and shortcut "3".
		SimpleParameter msg = createFillinParameter("msg" + num, false, Messages.getString("parm.message.label") + num, Messages.getString("parm.message.desc"), String.valueOf(num));
		msg.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				HulftCommandOptionValidator validator = getValidator(configurator);
				if (validator != null) {
					validator.checkMessage(value);
				}
			}
		});
		return msg;
	}

	/**
	 * Returns long message parameter.
	 * 
	 * @param num
	 *            parameter number
	 * @return long message parameter
	 */
	public static SimpleParameter createLongMessageParameter(final int num) {
		// Keys "msgl" + num must match the names toggleMsglVisible looks up.
		SimpleParameter msg = createFillinParameter("msgl" + num, false, Messages.getString("parm.msgl.label") + num, Messages.getString("parm.msgl.desc"), "");
		msg.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				HulftCommandOptionValidator validator = getValidator(configurator);
				if (validator != null) {
					validator.checkLongMessage(value);
				}
			}
		});
		return msg;
	}

	/**
	 * Checks the message.
	 * 
	 * @param msg
	 *            message
	 * @param maxLength
	 *            maximum length
	 * @throws Exception
	 *             if the message is not correct
	 */
	public static void checkMessage(String msg, int maxLength) throws Exception {
		if (!isValidMessage(msg, maxLength)) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.message.message", maxLength));
		}
	}
	
	public static void checkLongMessage(String msg, int maxLength) throws Exception {
		if (!isValidMessage(msg, maxLength)) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.msgl.message", maxLength));
		}
	}
	
	/**
	 * Gets validator from configurator.
	 */
	private static HulftCommandOptionValidator getValidator(Configurator configurator) {
		// The configurator must be an OperationConfigurator, because this cast is outside the try
		// block. A null return means "no limits known", and each verifier then accepts the value
		// unchecked. That happens when no resource is chosen, or when the resource lookup or
		// validator creation throws.
		OperationConfigurator op = (OperationConfigurator) configurator;
		OperationConfiguration conf = op.getConfiguration();
		OperationContext context = op.getContext();
		String resourceName = conf.getValue("resource").toString();
		if (resourceName == null || resourceName.isEmpty()) {
			return null;
		}
	
		try {
			// All field limits (maxLength, minValue, maxValue) come from the chosen connection
			// resource's local configuration, so they can differ per resource.
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			return resource.getAdapterLocalConfiguration().createCommandOptionValidator();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns true if the value is valid message.
	 * 
	 * @param msg
	 *            value to check
	 * @param length
	 *            max length
	 * @return true if the value is valid message
	 */
	private static boolean isValidMessage(String msg, int length) throws Exception {
		// Null or empty messages are always valid, so every message field is optional. The
		// variable check comes after this one, so it never sees an empty value.
		if (msg == null || msg.isEmpty()) {
			return true;
		}

		if(VariableUtil.isVariableIncluded(msg)) {
			return true;
		}
		
		// The limit is in default-charset bytes and inclusive. A message of exactly length bytes
		// passes, and length + 1 fails.
		byte[] bytes = msg.getBytes( Charset.defaultCharset() );
		if (bytes.length > length) {
			return false;
		}

		return true;
	}

	/**
	 * Returns FillinMulti parameter.
	 * 
	 * @param key
	 *            key
	 * @param required
	 *            required
	 * @param label
	 *            label
	 * @param desc
	 *            desc
	 * @param shortcut
	 *            key shortcut
	 * @param ids
	 *            id list
	 * @return FillinMulti parameter
	 */
	private static SimpleParameter createFillinMultiParameter(String key, boolean required, String label, String desc, String shortcut, String[] ids) {
		FillinMulti fmulti = new FillinMulti(ids);
		fmulti.setRequired(required);
		fmulti.setLabel(label);
		fmulti.setDescription(desc);
		fmulti.setShortcut(shortcut);
		return new SimpleParameter(key, fmulti);
	}

	/**
	 * Returns radio box parameter.
	 * 
	 * @param key
	 *            key
	 * @param required
	 *            required
	 * @param label
	 *            label
	 * @param desc
	 *            desc
	 * @param shortcut
	 *            key shortcut
	 * @param items
	 *            item list
	 * @return radio box parameter
	 */
	private static SimpleParameter createMultiRadioParameter(String key, boolean required, String label, String desc, String shortcut, Item[] items) {
		Multi multi = new Multi();
		// radio box style
		multi.setStyle(1);
		multi.setRequired(required);
		multi.setLabel(label);
		multi.setDescription(desc);
		multi.setShortcut(shortcut);
		multi.setItems(items);

		return new SimpleParameter(key, multi);
	}

	/**
	 * Returns Fillin parameter
	 * 
	 * @param key
	 *            key
	 * @param required
	 *            required
	 * @param label
	 *            label
	 * @param desc
	 *            desc
	 * @param shortcut
	 *            key shortcut
	 * @return Fillin parameter
	 */
	private static SimpleParameter createFillinParameter(String key, boolean required, String label, String desc, String shortcut) {
		Fillin fill = new Fillin();
		fill.setRequired(required);
		fill.setLabel(label);
		fill.setDescription(desc);
		fill.setShortcut(shortcut);
		return new SimpleParameter(key, fill);
	}

	/**
	 * Returns FileInputFillin parameter.
	 * 
	 * @param key
	 *            key
	 * @param required
	 *            required
	 * @param label
	 *            label
	 * @param desc
	 *            description
	 * @param shortcut
	 *            key shortcut
	 * @return FileInputFillin parameter.
	 */
	private static SimpleParameter createFileInputFillinParameter(String key, boolean required, String label, String desc, String shortcut) {
		FileInputFillin fifill = new FileInputFillin();
		fifill.setRequired(required);
		fifill.setLabel(label);
		fifill.setDescription(desc);
		fifill.setShortcut(shortcut);
		fifill.setLocalFile(false);
		return new SimpleParameter(key, fifill);
	}

	/**
	 * Enables "chooseTime" parameter.
	 * 
	 * @param configurator
	 *            OperationConfigurator
	 */
	static void toggleChooseTimeEnabled(Configurator configurator) {
		// Choosing a wait time only makes sense for TRANSFER_SYNC. For any other value the choice
		// is disabled.
		PropertyConstraint chooseTime = ((SimpleParameter) (Object) configurator.getParameter("chooseTime")).getConstraint();
		if (valueSt("sync", configurator).equals("TRANSFER_SYNC")) {
			chooseTime.setEnabled(true);
		} else {
			chooseTime.setEnabled(false);
		}
	}

	/**
	 * Enables "time" parameter.
	 * 
	 * @param configurator
	 *            OperationConfigurator
	 */
	static void toggleTimeEnabled(Configurator configurator) {
		// Enabled and editable always change together, and need both TRANSFER_SYNC and
		// TIME_MANUAL.
		PropertyConstraint time = ((SimpleParameter) (Object) configurator.getParameter("time")).getConstraint();
		if (valueSt("sync", configurator).equals("TRANSFER_SYNC") && valueSt("chooseTime", configurator).equals("TIME_MANUAL")) {
			time.setEnabled(true);
			time.setEditable(true);
		} else {
			time.setEnabled(false);
			time.setEditable(false);
		}
	}

	/**
	 * Shows group list and unshow host list if selected group. Show host list
	 * and unshows group list if selected hosts.
	 * 
	 * @param configurator
	 *            OperationConfigurator
	 */
	static void toggleHostOrTgrpEnabled(Configurator configurator) {
		PropertyConstraint tgrp = ((SimpleParameter) (Object) configurator.getParameter("tgrp")).getConstraint();
		PropertyConstraint hostname = ((SimpleParameter) (Object) configurator.getParameter("hostname")).getConstraint();
		// Any value other than RECEIVER_TGRP, including one that is not set, shows the host list
		// and hides the group list.
		if (valueSt("chooseReciever", configurator).equals("RECEIVER_TGRP")) {
			tgrp.setVisible(true);
			tgrp.setEnabled(true);
			hostname.setVisible(false);
			hostname.setEnabled(false);
		} else {
			tgrp.setVisible(false);
			tgrp.setEnabled(false);
			hostname.setVisible(true);
			hostname.setEnabled(true);
		}

	}

	/**
	 * Enables "priority" parameter.
	 * 
	 * @param configurator
	 *            Configurator
	 */
	static void togglePriorityEnabled(Configurator configurator) {
		PropertyConstraint priority = ((SimpleParameter) (Object) configurator.getParameter("priority")).getConstraint();
		// Any value other than PRIORITY_DEFAULT, including one that is not set, enables the
		// priority field.
		if (valueSt("choosePriority", configurator).equals("PRIORITY_DEFAULT")) {
			priority.setEnabled(false);
		} else {
			priority.setEnabled(true);
		}
	}

	/**
	 * Gets parameter value.
	 * 
	 * @param key
	 * @param configurator
	 * @return parameter value
	 */
	static String valueSt(String key, Configurator configurator) {
		// Reads the stored configuration value, not the current widget state. Callers compare it
		// with the item values given to createMultiRadioParameter.
		return ((OperationConfigurator) configurator).getConfiguration().getValue(key).toString();
	}

	/**
	 * Gets send data object id list.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void setSndIdlist(String resourceName, Configurator configurator) throws Exception {
		// The parameter is fetched before the try block, so only a failure to obtain it reaches
		// the caller. Everything after is caught.
		SimpleParameter simple = ((SimpleParameter) (Object) configurator.getParameter("fileid"));
		try {
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			HulftListCommand listCommand = resource.getAdapterLocalConfiguration().createListCommand();
			// Runs the list command through the resource's launcher and parses its standard output
			// into IDs. Each ID becomes an item whose value is the ID itself.
			HulftLauncher hulftLauncher = new HulftLauncher(context, resourceName, listCommand.toSndListCommand(), LogLevel.DEBUG.toString());
			HulftLaunchResult result = hulftLauncher.execute();
			String standardOutput = result.getStandardOutput();
			String[] ids = UtlidlistStdoutParseUtil.parseSnd(standardOutput);
			Item[] items = new Item[ids.length];
			for (int i = 0; i < ids.length; i++) {
				items[i] = new Item(ids[i]);
			}
			simple.getConstraint().setItems(items);
		} catch (Exception e) {
			// On any failure the choices are replaced by an empty list rather than kept. This way
			// a list from an earlier resource never stays on screen, and the cause is only logged
			// at debug level.
			Res.boot().debug("setSndIdList failed.", e);
			simple.getConstraint().setItems(new Item[0]);
		}
	}

	/**
	 * Gets tgrp id list.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void setTgrpIdlist(String resourceName, Configurator configurator) throws Exception {
		// Same flow as setSndIdlist, but it lists host groups into "tgrp".
		SimpleParameter simple = ((SimpleParameter) (Object) configurator.getParameter("tgrp"));
		try {
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			HulftListCommand listCommand = resource.getAdapterLocalConfiguration().createListCommand();
			HulftLauncher hulftLauncher = new HulftLauncher(context, resourceName, listCommand.toTgrpListCommand(), LogLevel.DEBUG.toString());
			HulftLaunchResult result = hulftLauncher.execute();
			String standardOutput = result.getStandardOutput();

			String[] ids = UtlidlistStdoutParseUtil.parseTgrp(standardOutput);
			Item[] items = new Item[ids.length];
			for (int i = 0; i < ids.length; i++) {
				items[i] = new Item(ids[i]);
			}
			simple.getConstraint().setItems(items);
		} catch (Exception e) {
			Res.boot().debug("setTgrpIdList failed.", e);
			simple.getConstraint().setItems(new Item[0]);
		}
	}

	/**
	 * Gets host id list.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void setHstIdlist(String resourceName, Configurator configurator) throws Exception {
		// Fills whichever parameter is registered as "hostname", send or receive side.
		SimpleParameter simple = ((SimpleParameter) (Object) configurator.getParameter("hostname"));
		try {
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			HulftListCommand listCommand = resource.getAdapterLocalConfiguration().createListCommand();
			HulftLauncher hulftLauncher = new HulftLauncher(context, resourceName, listCommand.toHstListCommand(), LogLevel.DEBUG.toString());
			HulftLaunchResult result = hulftLauncher.execute();
			String standardOutput = result.getStandardOutput();
			String[] ids = UtlidlistStdoutParseUtil.parseHst(standardOutput);
			Item[] items = new Item[ids.length];
			for (int i = 0; i < ids.length; i++) {
				items[i] = new Item(ids[i]);
			}
			simple.getConstraint().setItems(items);
		} catch (Exception e) {
			Res.boot().debug("setHstIdList failed.", e);
			simple.getConstraint().setItems(new Item[0]);
		}
	}

	/**
	 * Gets receive data object id list.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void setRcvIdlist(String resourceName, Configurator configurator) throws Exception {
		// Same target key "fileid" as setSndIdlist. Only the list command and parser differ, for
		// the receive side.
		SimpleParameter simple = ((SimpleParameter) (Object) configurator.getParameter("fileid"));
		try {
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			HulftListCommand listCommand = resource.getAdapterLocalConfiguration().createListCommand();
			HulftLauncher hulftLauncher = new HulftLauncher(context, resourceName, listCommand.toRcvListCommand(), LogLevel.DEBUG.toString());
			HulftLaunchResult result = hulftLauncher.execute();
			String standardOutput = result.getStandardOutput();
			String[] ids = UtlidlistStdoutParseUtil.parseRcv(standardOutput);
			Item[] items = new Item[ids.length];
			for (int i = 0; i < ids.length; i++) {
				items[i] = new Item(ids[i]);
			}
			simple.getConstraint().setItems(items);
		} catch (Exception e) {
			Res.boot().debug("setRcvIdList failed.", e);
			simple.getConstraint().setItems(new Item[0]);
		}
	}

	/**
	 * Toggle send long message visible.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void toggleSndMsglVisible(String resourceName, Configurator configurator) {
		toggleMsglVisible(resourceName, configurator, 2);
	}

	/**
	 * Toggle receive long message visible.
	 * 
	 * @param resourceName
	 * @param configurator
	 */
	static void toggleRcvMsglVisible(String resourceName, Configurator configurator) {
		toggleMsglVisible(resourceName, configurator, 2);
	}

	/**
	 * Long message parameters are looked up by the names "msgl0" to "msgl" + (msglCount - 1). With
	 * msglCount 2, "msgl0" and "msgl1" must exist, so createLongMessageParameter has to be called
	 * with num 0 and 1.
	 */
	private static void toggleMsglVisible(String resourceName, Configurator configurator, int msglCount) {
		OperationContext context = ((OperationConfigurator) configurator).getContext();
		// Starts as true, so when the resource cannot be resolved the long message fields stay
		// visible and are only hidden on a definite "not supported".
		boolean msglSupported = true;
		try {
			HulftConnectionResource resource = (HulftConnectionResource) context.getResource(resourceName);
			msglSupported = resource.getAdapterLocalConfiguration().isLongMessageSupported();
		} catch (Exception e) {
			// ignore
		}
		for (int i = 0; i < msglCount; i++) {
			SimpleParameter parameter = ((SimpleParameter) (Object) configurator.getParameter("msgl" + i));
			parameter.getConstraint().setVisible(msglSupported);
		}
	}

}
