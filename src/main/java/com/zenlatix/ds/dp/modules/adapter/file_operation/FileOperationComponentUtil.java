/*
 * Builds the design-time property constraints for the file operation components and defines the
 * string keys and choice values they use. Each static factory creates a new constraint on every
 * call. The constraint is a path-picking fillin, a plain or password fillin, a checkbox or a
 * choice list, and the factory sets its required flag, default state and the label, shortcut and
 * description it fetches by key through Messages. Only two factories depend on anything outside
 * themselves. The case-sensitivity checkbox depends on the host operating system, and the
 * sort-order list reads the stored KEY_SORT value from a given configuration to decide whether it
 * is enabled.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * 
 * design time File Operation Component Util 클래스.
 * 
 * 
 */
class FileOperationComponentUtil {

	/** 디렉터리 경로 */
	public static final String KEY_DIRECTORY_PATH = "DIRECTORY_PATH";

	/** 파일 복사 경로 */
	public static final String KEY_FILE_COPY_PATH = "FILE_COPY_PATH";

	/** 파일 복사 옵션 */
	public static final String KEY_FILE_COPY_OPTION = "FILE_COPY_OPTION";

	/** 파일 이동 경로 */
	public static final String KEY_FILE_MOVE_PATH = "FILE_MOVE_PATH";

	/** 파일 이동 옵션 */
	public static final String KEY_FILE_MOVE_OPTION = "FILE_MOVE_OPTION";

	/** 파일 경로 */
	public static final String KEY_FILE_PATH = "FILE_PATH";

	/** 대소문자 구분  */
	public static final String KEY_DISTINGUISH_CASE = "DISTINGUISH_CASE";

	/** 정규표현식 옵션 */
	public static final String KEY_FILE_REGEX = "FILE_REGEX";

	/** 파일 삭제 옵션 */
	public static final String KEY_FILE_REMOVE_OPTION = "FILE_REMOVE_OPTION";

	/** 지정 폴더 존재여부에 따른 에러처리 */
	public static final String KEY_EXIST_ON_ERROR = "EXIST_ON_ERROR";


	/** UnZip 파일 경로 */
	public static final String KEY_UNZIP_FILE_PATH = "UNZIP_FILE_PATH";

	/** UnZip 타겟 경로 */
	public static final String KEY_UNZIP_TARGET_PATH = "UNZIP_TARGET_PATH";

	/** UnZip 파일 인코딩 */
	public static final String KEY_UNZIP_FILE_NAME_CHARSET = "UNZIP_FILE_NAME_CHARSET";

	/** UnZip 덮어쓰기 옵션 */
	public static final String KEY_UNZIP_OVERWRITE_OPTION = "UNZIP_OVERWRITE_OPTION";

	/** UnZip 파일 암호 */
	public static final String KEY_UNZIP_PASSWORD = "UNZIP_PASSWORD";


	/** Zip 파일 경로 */
	public static final String KEY_ZIP_FILE_PATH = "ZIP_FILE_PATH";

	/** Zip 소스 경로 */
	public static final String KEY_ZIP_SOURCE_PATH = "ZIP_SOURCE_PATH";

	/** Zip 파일 인코딩 */
	public static final String KEY_ZIP_FILE_NAME_CHARSET = "ZIP_FILE_NAME_CHARSET";

	/** Zip 덮어쓰기 옵션 */
	public static final String KEY_ZIP_OVERWRITE_OPTION = "ZIP_OVERWRITE_OPTION";

	/** Zip 암호걸기 여부 */
	public static final String KEY_ZIP_IS_ENCRYPTION = "IS_ENCRYPTION";

	/** Zip 파일 암호 */
	public static final String KEY_ZIP_PASSWORD = "ZIP_PASSWORD";

	/** 암호 재입력 */
	public static final String KEY_ZIP_RE_PASSWORD = "ZIP_RE_PASSWORD";

	/** Zip 암호화 유형 */
	public static final String KEY_ZIP_ENCRYPTION_TYPE = "ZIP_ENCRYPTION_TYPE";
	/**
	 * These are the only two values offered by createZipEncryptionTypeConstraint, each paired
	 * there with a localized label, and STANDARD is set as that list's initial value.
	 */
	public static final String VALUE_ENCRYPTION_TYPE_STANDARD = "ENCRYPTION_TYPE_STANDARD";
	/**
	 * An encryption type value must equal one of these two strings exactly to match an item in the
	 * choice list built below.
	 */
	public static final String VALUE_ENCRYPTION_TYPE_AES256 = "ENCRYPTION_TYPE_AES256";


	/** 파일명 변경 */
	public static final String KEY_FILE_RENAME = "FILE_RENAME";

	/** 디렉터리명 */
	public static final String KEY_DIRECTORY_NAME = "DIRECTORY_NAME";

	/** 대상 디렉터리 경로 */
	public static final String KEY_DIRECTORY_DESTINATION_PATH = "DIRECTORY_DESTINATION_PATH";

	/**
	 * 파일명
	 */
	public static final String KEY_FILE_NAME = "FILE_NAME";

	/** 대상 파일 경로 */
	public static final String KEY_FILE_DESTINATION_PATH = "FILE_DESTINATION_PATH";


	/**
	 * 내용
	 */
	public static final String KEY_COMMENT = "COMMENT";

	/**
	 * 상위 디렉터리 생성 옵션
	 */
	public static final String KEY_CREATE_PARENT_DIRECTORY = "CREATE_PARENT_DIRECTORY";

	/** 지정 폴더 존재여부에 따른 에러처리 */
	public static final String KEY_MKDIR_EXIST_ON_ERROR = "MKDIR_EXIST_ON_ERROR";


	/**
	 * createSortOrderConstraint reads the value stored under KEY_SORT back through conf.getValue
	 * and uses it as a boolean to enable or disable the sort-order list.
	 */
	public final static String KEY_SORT = "SORT";
	/**
	 * The sort-order choice list built by createSortOrderConstraint takes its items from
	 * SortOrderItems.SORT_ORDER_ITEMS.
	 */
	public final static String KEY_SORT_ORDER = "SORT_ORDER";


	/**
	 * 파일 이름 변경 constraint를 생성합니다.
	 * 
	 * @return
	 */
	static PropertyConstraint createFileRenameConstraint() {
		// Every factory here builds a new object per call, so changing a returned constraint never
		// affects one handed out earlier or later. The rename target is a required path-picking
		// fillin with no selection mode set, so the fillin keeps its own default mode.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		// Label, shortcut and description are fetched by message key through Messages each time
		// the factory runs; nothing is cached in this class.
		constraint.setLabel(Messages.getString("file.rename.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.rename.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.rename.constraint.description")); //$NON-NLS-1$

		
		return constraint;
	}
	
	//DirectoryPath
	static PropertyConstraint createDirectoryPathConstraint() {
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		// Selection mode 0 is set on the directory path, copy path, directory destination, file
		// destination and unzip target pickers. The source-path, move path, file path, rename and
		// zip pickers leave the mode unset.
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("directory.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("directory.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("directory.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_COPY_SRC_PATH
	static PropertyConstraint createFileCopySrcPathConstraint() {
		// Copy source is required and has no selection mode or extension list, so the fillin's
		// defaults apply.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.copy.src.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.copy.src.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.copy.src.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_COPY_PATH
	static PropertyConstraint createFileCopyPathConstraint() {
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		// Same selection mode as the directory path picker above; the copy path is required.
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.copy.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.copy.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.copy.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_COPY_OPTION
	static PropertyConstraint createFileCopyOptionConstraint() {
		// Optional checkbox that starts checked, so the copy option is on unless the user clears
		// it.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("file.copy.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.copy.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.copy.option.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_MOVE_SRC_PATH
	static PropertyConstraint createFileMoveSrcPathConstraint() {
		// Move source mirrors the copy source: required, with no selection mode or extension list.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.move.src.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.move.src.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.move.src.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_MOVE_PATH
	static PropertyConstraint createFileMovePathConstraint() {
		// The move path is required and sets no selection mode.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.move.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.move.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.move.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_MOVE_OPTION
	static PropertyConstraint createFileMoveOptionConstraint() {
		// Starts checked, the same default as the copy option.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("file.move.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.move.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.move.option.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_PATH
	static PropertyConstraint createFilePathConstraint() {
		// Required generic file path with no selection mode or extension list.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//DISTINGUISH_CASE
	static PropertyConstraint createDistinguishCaseConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		// The unchecked starting state survives only on Windows; the check below overrides it on
		// other hosts.
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("file.case.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.case.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.case.constraint.description")); //$NON-NLS-1$
		
		// On any host where LocalSystem.isWindows() is false, the box is forced checked and
		// disabled, so case-sensitive matching cannot be turned off there. For example, on Linux
		// the result is checked=true, enabled=false, while on Windows it stays unchecked with the
		// CheckBox default enabled state. This must run after setChecked(false) or the earlier
		// call would undo it.
		if (!LocalSystem.isWindows()) {
			constraint.setChecked(true);
			constraint.setEnabled(false);
		}

		return constraint;
	}
	
	//FILE_REMOVE_OPTION
	static PropertyConstraint createFileRemoveOptionConstraint() {
		// The remove option starts checked and is optional.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("file.remove.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.remove.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.remove.option.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	/**
	 * 디렉토리가 존재하지 않는 경우 오류 처리 constraint
	 * 
	 * @return
	 */
	static PropertyConstraint createNotExistDirectoryFileOnErrorConstraint() {
		// Starts checked, so the error for a directory or file that does not exist is on by
		// default.
		CheckBox constraint = new CheckBox() ;
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("NotExistDirectoryFileOnError.Label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("NotExistDirectoryFileOnError.Shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("NotExistDirectoryFileOnError.Desc")); //$NON-NLS-1$
		
		return constraint;
	}

	
	//FILE_REGEX
	static PropertyConstraint createFileRegexConstraint() {
		// Regular expression matching starts off; the user must check it to enable it.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("file.regex.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.regex.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.regex.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	
	//DIRECTORY_NAME
	static PropertyConstraint createDirectoryNameConstraint() {
		// A plain text Fillin rather than a path picker, so the directory name is typed, not
		// browsed; it is required.
		Fillin constraint = new Fillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("directory.name.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("directory.name.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("directory.name.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//DIRECTORY_DESTINATION_PATH
	static PropertyConstraint createDirectoryDestinationPathConstraint() {
		// The destination directory uses selection mode 0 like the other directory-style pickers
		// and is required.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("directory.destination.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("directory.destination.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("directory.destination.path.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	//FILE_NAME
	static PropertyConstraint createFileNameConstraint() {
		// The file name is a required plain text fillin with no picker, mirroring the directory
		// name constraint.
		Fillin constraint = new Fillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.name.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.name.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.name.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	//FILE_DESTINATION_PATH
	static PropertyConstraint createFileDestinationPathConstraint() {
		// The file destination also uses selection mode 0 and is required.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("file.destination.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.destination.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.destination.path.constraint.description")); //$NON-NLS-1$

		return constraint;
	}
	
	static PropertyConstraint createZipFilePathConstraint() {
		// The zip output path is required and is the one zip-side picker given an extension list.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("zip.file.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.file.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.file.path.constraint.description")); //$NON-NLS-1$
		// Passes a one-element extension array holding "zip" and a localized file description to
		// the fillin; the unzip file path below does the same.
		constraint.setFileExtensions(new String[] { "zip" });
		constraint.setFileDescription(Messages.getString("zip.file.path.constraint.file.description"));
		return constraint;
	}
	
	/**
	 * The zip source is required but sets neither an extension list nor a selection mode.
	 */
	static PropertyConstraint createZipSourcePathConstraint() {
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("zip.source.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.source.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.source.path.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	static PropertyConstraint createZipFileNameCharsetConstraint() {
		// CharsetNameFillinMulti is held through the Multi type; the charset is optional, so it
		// may be left empty at design time.
		Multi constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("zip.file.name.charset.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.file.name.charset.constraint.shortcut")); //$NON-NLS-1$
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("zip.file.name.charset.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	static PropertyConstraint createZipOverwriteOptionConstraint() {
		// Overwriting starts enabled, as it does for unzip.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("zip.overwrite.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.overwrite.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.overwrite.option.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	
	static PropertyConstraint createZipIsEncryptionConstraint() {
		// Encryption starts unchecked. The password, re-entered password and encryption type
		// constraints are each given indent depth 1 so they sit one level under this box.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("zip.is.encryption.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.is.encryption.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.is.encryption.constraint.description")); //$NON-NLS-1$
		
		
		return constraint;
	}
	
	static PropertyConstraint createZipPasswordConstraint() {
		// PasswordFillin is held as a Fillin; it is optional, matching the unchecked encryption
		// box above.
		Fillin constraint = new PasswordFillin();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("zip.password.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.password.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.password.constraint.description")); //$NON-NLS-1$
		// Indent depth 1 places the field under the encryption checkbox.
		constraint.setIndentDepth(1);
		
		return constraint;
	}
	
	static PropertyConstraint createZipRePasswordConstraint() {
		// Same shape as the zip password: an optional PasswordFillin at indent depth 1.
		Fillin constraint = new PasswordFillin();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("zip.repassword.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.repassword.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("zip.repassword.constraint.description")); //$NON-NLS-1$
		constraint.setIndentDepth(1);
		
		return constraint;
	}
	
	
	static PropertyConstraint createZipEncryptionTypeConstraint() {
		// The list is built from exactly two Items, each holding one of the VALUE_ENCRYPTION_TYPE_
		// constants as its value and a localized label.
		Multi constraint = new Multi(
				new Item[] { 
						new Item(VALUE_ENCRYPTION_TYPE_STANDARD, Messages.getString("zip.encryption.type.constraint.value.standard.label")),
						new Item(VALUE_ENCRYPTION_TYPE_AES256, Messages.getString("zip.encryption.type.constraint.value.aes.label")) });
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("zip.encryption.type.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("zip.encryption.type.constraint.shortcut")); //$NON-NLS-1$
		// Style 0 here, while the sort-order list uses style 1; the style only changes the widget,
		// not the values.
		constraint.setStyle(0);
		// STANDARD is preselected, so the type has a value even though the constraint is optional.
		// Only label and shortcut are set here; no description is given.
		constraint.setInitialValue(VALUE_ENCRYPTION_TYPE_STANDARD);
		constraint.setIndentDepth(1);
		
		return constraint;
	}
	
	/**
	 * 파일 경로 constraint를 생성합니다.
	 * 
	 * @return
	 */
	static PropertyConstraint createUnzipFilePathConstraint() {
		// The source archive path is required and shares the zip extension list with
		// createZipFilePathConstraint.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("unzip.file.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("unzip.file.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("unzip.file.path.constraint.description")); //$NON-NLS-1$
		constraint.setFileExtensions(new String[] { "zip" });
		constraint.setFileDescription(Messages.getString("unzip.file.path.constraint.file.description"));
		
		return constraint;
	}
	
	/**
	 * 압축 해제 대상 경로 constraint를 생성합니다.
	 * 
	 * @return
	 */
	static PropertyConstraint createUnzipTargetPathConstraint() {
		// The extraction target uses selection mode 0, like the other directory-style pickers, and
		// is required.
		AbsoluteFileInputFillin constraint = new AbsoluteFileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("unzip.target.path.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("unzip.target.path.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("unzip.target.path.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	
	static PropertyConstraint createUnzipFileNameCharsetConstraint() {
		// Same optional charset picker as on the zip side, with unzip message keys.
		Multi constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("unzip.file.name.charset.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("unzip.file.name.charset.constraint.shortcut")); //$NON-NLS-1$
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("unzip.file.name.charset.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	
	static PropertyConstraint createUnzipOverwriteOptionConstraint() {
		// Overwrite during extraction starts checked.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("unzip.overwrite.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("unzip.overwrite.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("unzip.overwrite.option.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}

	static PropertyConstraint createUnzipPassword() {
		// Optional PasswordFillin; unlike the zip password it sets no indent depth, since no
		// checkbox precedes it here.
		Fillin constraint = new PasswordFillin();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("unzip.password.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("unzip.password.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("unzip.password.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}

	/**
	 * KEY_CREATE_PARENT_DIRECTORY
	 * 
	 * @return
	 */
	static PropertyConstraint createParentDirectoryConstraint() {
		// Creating missing parent directories starts off, so the user must opt in.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("directory.create.parent.option.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("directory.create.parent.option.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("directory.create.parent.option.constraint.description")); //$NON-NLS-1$
		
		return constraint;

	}

	static PropertyConstraint createExistsDirectoryOnErrorConstraint() {
		// Explicitly enabled and checked, so an existing directory is treated as an error by
		// default.
		CheckBox constraint = new CheckBox() ;
		constraint.setEnabled(true);
		constraint.setRequired(false);
		constraint.setChecked(true);
		constraint.setLabel(Messages.getString("ExistsDirectoryOnError.Label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("ExistsDirectoryOnError.Shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ExistsDirectoryOnError.Desc")); //$NON-NLS-1$
		
		return constraint;
	}
	
	
	/**
	 * Sort Option
	 * @return
	 */
	static PropertyConstraint createSortConstraint() {
		// Sorting starts unchecked. createSortOrderConstraint enables the order list only when the
		// value stored under KEY_SORT is true.
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("file.sort.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.sort.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.sort.constraint.description")); //$NON-NLS-1$
		
		return constraint;
	}
	
	
	/**
	 * SortOrder
	 * @param conf
	 * @return
	 */
	static PropertyConstraint createSortOrderConstraint(OperationConfiguration conf) {
		// Starts as an empty Multi and gets its items through setItems, unlike the encryption type
		// list that receives them in the constructor.
		Multi constraint = new Multi();
		constraint.setRequired(false);
		constraint.setStyle(1);
		constraint.setItems(SortOrderItems.SORT_ORDER_ITEMS);
		// The initial value is the value of the first element of SortOrderItems.SORT_ORDER_ITEMS.
		// An empty array would make this line throw ArrayIndexOutOfBoundsException.
		constraint.setInitialValue(SortOrderItems.SORT_ORDER_ITEMS[0].getValue());
		constraint.setLabel(Messages.getString("file.sort.order.constraint.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("file.sort.order.constraint.shortcut")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("file.sort.order.constraint.description")); //$NON-NLS-1$

		// conf must not be null, and its value under KEY_SORT is read as a boolean. A stored true
		// gives an enabled list and false a disabled one. The state is fixed when the constraint
		// is built; nothing in this method updates it afterwards.
		boolean isSorted = conf.getValue(KEY_SORT).toBoolean();
		if (isSorted) {
			constraint.setEnabled(true);
		} else {
			constraint.setEnabled(false);
		}

		return constraint;
	}

	
}
