/*
 * Builds the parameter definitions for the mail adapter's configuration screens: each factory
 * method fills a constraint with a label, shortcut and description (mostly text looked up by key
 * through Messages) and wraps it in a named SimpleParameter or TableParameter. Simple parameters
 * cover the from address, subject, body, content type and checkboxes. Table parameters cover
 * recipients, attachments, reply-to addresses and mail headers. The three header-group methods
 * each register a ParameterGroup named HEADER_GROUP on the given OperationConfigurator and then
 * add a header table, built by the shared private helper, under that same group name. No state is
 * shared, and every call returns newly created objects.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.dp.constraint.FileInputFillin;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.FillinMulti;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.dp.constraint.TableConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.common.constraint.EmailConstraint;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.dp.spi.TableColumn;
import com.zenlatix.ds.dp.spi.TableParameter;

/**
 * メールアダプター用制約ファクトリクラスです。
 */
public final class MailConstraintFactory implements PropertyKey {

	public static final String KEY_ATTACH_COLUMN_MIME = "MIME_TYPE";

	/**
	 * Parameter name that createReplyToConstraint gives the reply-to checkbox, so other code can
	 * refer to it by this constant.
	 */
	public static final String KEY_REPLYTO_CHECK = "REPLYTO_CHECK";

	/** ヘッダのグループ */
	public static final String HEADER_GROUP = "HEADER_GROUP";

	/**
	 * Every member is static, so no instance is ever created.
	 */
	private MailConstraintFactory() {
		// 生成させない。
	}

	/**
	 * チェックボックスの制約を生成します。
	 * @param label ラベル
	 * @param description 説明
	 * @param mnimonic ショートカットニーモニック
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createSkipErrorMessageOptionConstraint(String label, String description,
			String mnimonic) {
		// Unlike the other factories, the label, description and shortcut come from the caller,
		// while the parameter name is always SKIP_ERROR_MESSAGE whatever text is passed.
		CheckBox constraint = new CheckBox();
		constraint.setLabel(label);
		constraint.setDescription(description);
		constraint.setShortcut(mnimonic);
		return new SimpleParameter("SKIP_ERROR_MESSAGE", constraint);
	}

	/**
	 * FROM の SimpleParameter を生成します。
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createFromConstraint() {
		// The from address is required and checked by EmailConstraint.
		EmailConstraint constraint = new EmailConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("default.from.label"));
		constraint.setShortcut(Messages.getString("default.from.shortcut"));
		constraint.setDescription(Messages.getString("default.from.description"));

		return new SimpleParameter("FROM_ADDRESS", constraint);
	}

	/**
	 * TO の TableParameter を生成します。
	 * @return 生成された TableParameter を戻します。
	 */
	public static TableParameter createToConstraint() {
		TableConstraint constraint = new TableConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("default.table.label"));
		constraint.setShortcut(Messages.getString("default.table.shortcut"));
		constraint.setDescription(Messages.getString("default.table.description"));
		// The recipient table is required and limited to two rows, each row holding a send kind
		// and an address.
		constraint.setMaxRows(2);

		TableParameter parameter = new TableParameter("TO_ADDRESS", constraint);

		FillinMulti sendAddress = new FillinMulti();
		// Each choice passes the same string as both Item arguments, so TO, CC and BCC appear and
		// are stored under one spelling.
		sendAddress.setItems(new Item[] { new Item("TO", "TO"), new Item("CC", "CC"), new Item("BCC", "BCC") });

		// The send-kind column is added before the address column, so each row reads kind first,
		// then address; both columns are required.
		TableColumn sendTypeColumn = new TableColumn("SEND_KIND", sendAddress);
		sendTypeColumn.getConstraint().setLabel(Messages.getString("default.table.column.type.label"));
		sendTypeColumn.getConstraint().setRequired(true);

		parameter.addColumn(sendTypeColumn);

		// Each recipient address in the table is validated by its own EmailConstraint instance.
		TableColumn mailAddressColumn = new TableColumn("SEND_ADDRESS", new EmailConstraint());
		mailAddressColumn.getConstraint().setLabel(Messages.getString("default.table.column.address.label"));
		mailAddressColumn.getConstraint().setRequired(true);
		parameter.addColumn(mailAddressColumn);

		return parameter;
	}

	/**
	 * Subject の SimpleParameter を生成します。
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createSubjectConstraint() {
		// No setRequired call is made here, so the subject may be left empty, unlike the from
		// address.
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("message.subject.label"));
		constraint.setShortcut(Messages.getString("message.subject.shortcut"));
		constraint.setDescription(Messages.getString("message.subject.description"));

		return new SimpleParameter("SUBJECT", constraint);
	}

	/**
	 * Body の SimpleParameter を生成します。
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createBodyConstraint() {
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("message.body.label"));
		constraint.setShortcut(Messages.getString("message.body.shortcut"));
		constraint.setDescription(Messages.getString("message.body.description"));
		// The body input is given ten rows.
		constraint.setRows(10);

		return new SimpleParameter("BODY", constraint);
	}

	/**
	 * ContentType の SimpleParameter を生成します。
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createContentTypeConstraint() {
		FillinMulti constraint = new FillinMulti();
		// Only two content types are offered, and text/plain is the initial value; the shortcut
		// "h" is fixed here rather than read through Messages.
		Item[] items = new Item[] { new Item("text/plain", "text/plain"),
				new Item("text/html", "text/html"),
		};
		constraint.setItems(items);
		constraint.setInitialValue("text/plain");
		constraint.setLabel(Messages.getString("message.content.type.label"));
		constraint.setShortcut("h");
		constraint.setDescription(Messages.getString("message.content.type.description"));

		return new SimpleParameter("CONTENT_TYPE", constraint);
	}

	/**
	 * 添付ファイル の TableParameter を生成します。
	 * @return 生成された TableParameter を戻します。
	 */
	public static TableParameter createAttachConstraint() {
		TableConstraint constraint = new TableConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("attach.table.label"));
		constraint.setShortcut(Messages.getString("attach.table.shortcut"));
		constraint.setDescription(Messages.getString("attach.table.description"));
		// The attachment table is required and allows at most three rows.
		constraint.setMaxRows(3);
		TableParameter parameter = new TableParameter("ATTACH", constraint);

		FileInputFillin filePath = new FileInputFillin();
		// Its single required column takes a file path through FileInputFillin.
		TableColumn pathColumn = new TableColumn("FILE_PATH", filePath);
		pathColumn.getConstraint().setLabel(Messages.getString("attach.table.column.path"));
		pathColumn.getConstraint().setRequired(true);
		parameter.addColumn(pathColumn);

		return parameter;
	}

	/**
	 * 返信先指定のチェックボックスを生成します。
	 * @return 生成された SimpleParameter を戻します。
	 */
	static SimpleParameter createReplyToConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("replyto.check.label"));
		constraint.setShortcut(Messages.getString("replyto.check.shortcut"));
		constraint.setDescription(Messages.getString("replyto.check.description"));
		return new SimpleParameter(MailConstraintFactory.KEY_REPLYTO_CHECK, constraint);
	}

	/**
	 * 返信先アドレスのテーブルを生成します。
	 * @return 生成された TableParameter を戻します。
	 */
	public static TableParameter createReplyToTableConstraint() {
		TableConstraint constraint = new TableConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("replyto.table.label"));
		constraint.setShortcut(Messages.getString("replyto.table.shortcut"));
		constraint.setDescription(Messages.getString("replyto.table.description"));
		// The reply-to table is required and holds at most one row, so only one reply-to address
		// can be entered.
		constraint.setMaxRows(1);

		TableParameter parameter = new TableParameter("PEPLYTO_TABLE", constraint);
		EmailConstraint email = new EmailConstraint();
		// The single required column is validated as an email address.
		TableColumn addressColumn = new TableColumn("REPLYTO_COLUMN", email);
		addressColumn.getConstraint().setLabel(Messages.getString("replyto.table.column.address"));
		addressColumn.getConstraint().setRequired(true);
		parameter.addColumn(addressColumn);

		return parameter;

	}

	/**
	 * 受信用ヘッダ情報設定グループを追加する
	 *
	 * @param configurator 追加先のコンフィギュレータ
	 */
	static void createReceiveHeaderGroup(OperationConfigurator configurator) {
		// The group is added first, and the header table is then attached to it by the same
		// HEADER_GROUP name.
		ParameterGroup headerParameterGroup = new ParameterGroup(HEADER_GROUP,
				Messages
				.getString("MailAdapterUtil.GROUP_HEADER_DISPLAY_NAME"));
		configurator.addGroup(headerParameterGroup);

		// The receive variant differs from the send variant only in the description text passed to
		// the table, which is looked up under the retrieve-header key.
		configurator.addTableParameter(HEADER_GROUP,
				MailConstraintFactory.createHeaderConstraint(
						Messages.getString(
								"MailAdapterUtil.SPECIFY_RETRIEVE_HEADER_KEY")));
	}

	/**
	 * 送信用ヘッダ情報設定グループを追加する
	 *
	 * @param configurator 追加先のコンフィギュレータ
	 */
	static void createSendHeaderGroup(OperationConfigurator configurator) {
		ParameterGroup headerParameterGroup = new ParameterGroup(HEADER_GROUP,
				Messages
				.getString("MailAdapterUtil.GROUP_HEADER_DISPLAY_NAME"));
		configurator.addGroup(headerParameterGroup);

		// The send variant uses the add-header description but otherwise builds the same table as
		// the receive variant.
		configurator.addTableParameter(HEADER_GROUP,
				MailConstraintFactory.createHeaderConstraint(
						Messages.getString(
								"MailAdapterUtil.SPECIFY_ADD_HEADER_KEY")));
	}

	/**
	 * 送信用ヘッダ情報(ヘッダ値付き)設定グループを追加する
	 *
	 * @param configurator 追加先のコンフィギュレータ
	 */
	static void createSendWithMessageHeaderGroup(OperationConfigurator configurator) {
		ParameterGroup headerParameterGroup = new ParameterGroup(HEADER_GROUP,
				Messages
				.getString("MailAdapterUtil.GROUP_HEADER_DISPLAY_NAME"));
		configurator.addGroup(headerParameterGroup);

		// A HEADER_VALUE column is appended after the helper's HEADER column, so each row becomes
		// a header-name and header-value pair, both of them required.
		TableParameter parameter = MailConstraintFactory.createHeaderConstraint(
				Messages
						.getString("MailAdapterUtil.SPECIFY_ADD_HEADER_KEY"));
		TableColumn column = new TableColumn("HEADER_VALUE",
				new Fillin());
		column
				.getConstraint()
				.setLabel(
						Messages.getString("MailAdapterUtil.HEADER_VALUE_DISPLAY_NAME"));
		column.getConstraint().setRequired(true);
		parameter.addColumn(column);
		configurator.addTableParameter(HEADER_GROUP, parameter);
	}

	/**
	 * ヘッダ情報設定テーブルを生成する
	 *
	 * @param description テーブルの説明
	 * @return　ヘッダ名カラムを持つテーブルパラメータ
	 */
	private static TableParameter createHeaderConstraint(String description) {
		// Shared helper that builds the HEADER_TABLE parameter with one required HEADER column;
		// unlike the other tables, no required flag or row limit is set on the table itself. The
		// column label reuses the group display-name key.
		TableConstraint replyTo = new TableConstraint();
		replyTo.setLabel(Messages
				.getString("MailAdapterUtil.HEADER_LIST_DISPLAY_NAME"));
		replyTo.setDescription(description);

		TableParameter parameter = new TableParameter("HEADER_TABLE", replyTo);
		TableColumn column = new TableColumn("HEADER",
				new Fillin());
		column
				.getConstraint()
				.setLabel(
						Messages.getString("MailAdapterUtil.GROUP_HEADER_DISPLAY_NAME"));
		column.getConstraint().setRequired(true);
		parameter.addColumn(column);
		return parameter;
	}
}
