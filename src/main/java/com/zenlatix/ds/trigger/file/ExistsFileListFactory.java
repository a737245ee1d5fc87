/*
 * Builds a FileList snapshot holding the name, absolute path and modification time of each entry
 * that matches the trigger's watch pattern. It reads either through the DataSpider FileManager or
 * from the server-local file system. The DataSpider path lists regex matches and drops entries
 * that have vanished or whose file/directory kind differs from the trigger's. It also retries a
 * FileNotFoundException while reading file info, up to a fixed count. The local path lists only
 * the watch path's parent directory through a wildcard filter. Both paths log and leave out
 * entries with a zero timestamp, and return an empty list rather than null when nothing matches.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.trigger.file.common.FileTrigger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * IO例外に対し適切なリトライを行い、監視対象ファイルの一覧を取得するファクトリ。
 * <p>
 * {@link com.zenlatix.ds.common.kernel.modules.FileManager}を使用して、監視対象ファイルの一覧を取得する{@link FileList}のインスタンスを生成する。
 * </p>
 * <p>
 * {@link com.zenlatix.ds.common.kernel.modules.FileManager} 経由でファイル情報を取得する際に
 * 'FileNotFoundException' が発生した場合は、リトライを実行する。
 * </p>
 */
public class ExistsFileListFactory {

	/**
	 * 内部リトライ回数(監視対象ファイルが見つからなかった場合のリトライ用)
	 */
	private static int INNER_RETRY_COUNT = 3;

	/**
	 * コンストラクター
	 */
	public ExistsFileListFactory() {
		super();
	}

	/**
	 * 最新の監視対象ファイルの一覧を取得する。
	 * <p>
	 * 監視対象ファイルの一覧を取得する。
	 * 
	 * @param fileManager DSファイル群操作用途の{@link FileManager}のインスタンス
	 * @param trigger トリガーデータのインスタンス
	 * @return {@link FileList}のインスタンス
	 * @throws Exception 取得に失敗した場合。
	 */
	FileList createExistsFileList(final FileManager fileManager, final FileTrigger trigger) throws Exception {
		// fileManager is used only in the DataSpider branch; the server-local branch ignores it.
		switch(trigger.getFileSystem()) {
		case FileTrigger.FILESYSTEM_DATASPIDER:
			return createDSFileList(fileManager, trigger);
		case FileTrigger.FILESYSTEM_SERVERLOCAL:
			return createSLFileList(trigger);
		default:
			throw new IllegalArgumentException("invalid file system type:" + trigger.getFileSystem());
		}
	}
	
	/**
	 * DSファイルの場合の監視対象ファイル一覧を作成します。
	 * <p>
	 * 監視対象ファイルが0件のケースは、nullではなく空のFileListを返却する。
	 * </p><p>
	 * ファイル情報の取得で{@link FileNotFoundException}がスローされた場合は、{@link #INNER_RETRY_COUNT}回自処理内でリトライを行う。
	 * リトライに成功しなかった場合は、例外をスローする。
	 * </p>
	 * @param fileManager DSファイル群操作用途の{@link FileManager}のインスタンス
	 * @param trigger トリガーデータのインスタンス
	 * @return {@link FileList}のインスタンス
	 * @throws Exception 取得に失敗した場合
	 */
	private FileList createDSFileList(final FileManager fileManager, final FileTrigger trigger) throws Exception {
		// Only the map's keys, the file paths, are used; the values are never read.
		Map existsFiles = fileManager.listNamesRegex(trigger.getWatchFile());
		FileList existsFileList = new FileList();

		for (Iterator i = existsFiles.keySet().iterator(); i.hasNext();) {
			String filePath = (String) i.next();
			// Passing this check does not rule out a FileNotFoundException in the later info
			// lookup, which tryToGetExistFileInfo retries.
			if(fileManager.exists(filePath) == false) {
				continue;	//ファイルが削除された場合は、その処理はスキップ
			}
			DSFile file = tryToGetExistFileInfo(fileManager, trigger, filePath);
			if(file == null) {
				continue;	//監視対象の種類（ファイル/ディレクトリ）が一致しない場合はスキップ
			}
			String name = file.getName();
			String path = file.getAbsolutePath();
			long modified = file.getModified();
			// A zero timestamp keeps the entry out of the list, so it looks absent to any later
			// name or timestamp comparison.
			if(modified == 0l) {
				Res.log().warn(Messages.getString("ExistsFileListFactory.warn.timestamp.zero", path)); //$NON-NLS-1$
			} else {
				existsFileList.add(name, path, modified);
			}
		}

		return existsFileList;
	}

	/**
	 * SLファイルの場合の監視対象ファイル一覧を作成します。
	 * <p>
	 * 監視対象のファイルが0件のケースは、nullではなく空のFileListを返却する。
	 * なお、SLファイルの場合、例外発生ケースはDSファイルのように本クラス内でリトライをしない。
	 * 呼び出し元にて、発生したエラーによる後続処理のリトライを行う。
	 * </p>
	 * @param trigger トリガーデータのインスタンス
	 * @return {@link FileList}のインスタンス
	 */
	private FileList createSLFileList(final FileTrigger trigger) {
		//Fileオブジェクトに作りなおし
		FileList existsFileList = new FileList();
		
		File watchFile = new File(trigger.getWatchFile());

		File[] targetFiles = null;

		File parent = watchFile.getParentFile();
		if(trigger.isCheckForDir() == true) {
			//ディレクトリ監視（カレントディレクトリのみ）
			targetFiles = parent.listFiles(new WildcardFileFilter(watchFile, trigger.isCheckForDir()));
		} else {
			//ファイル監視（カレントディレクトリのみ）
			targetFiles = parent.listFiles(new WildcardFileFilter(watchFile, trigger.isCheckForDir()));
		}
		for (File file : targetFiles) {
			String name = file.getName();
			String path = file.getAbsolutePath();
			long modified = file.lastModified();
			if(modified == 0l) {
				Res.log().warn(Messages.getString("ExistsFileListFactory.warn.timestamp.zero", path));
			} else {
				existsFileList.add(name, path, modified);
			}
		}

		return existsFileList;
	}

	/**
	 * ファイル情報を取得し、失敗した場合はリトライする。
	 * <p>
	 * {@link ExistsFileListFactory#getExistFileInfo(FileManager, String, boolean)}が
	 * {@link FileNotFoundException}をスローする場合に、リトライを行う。
	 * </p>
	 * @param fileManager DSファイル群操作用途の{@link FileManager}のインスタンス
	 * @param trigger トリガーデータのインスタンス
	 * @param filePath ファイルパス。
	 * @return {@link DSFile}のインスタンス
	 * @throws Exception 取得に失敗した場合。
	 */
	private DSFile tryToGetExistFileInfo(FileManager fileManager, FileTrigger trigger, final String filePath) throws Exception {
		// One plain attempt first; on FileNotFoundException a warning is logged and up to
		// INNER_RETRY_COUNT more attempts follow, so with 3 the lookup runs at most four times.
		try {
			return getExistFileInfo(fileManager, filePath, trigger.isCheckForDir());
		} catch (FileNotFoundException e) {
			Res.log().warn(Messages.getString("ExistsFileListFactory.warn.occur.filenotfound", trigger.getTriggerId(), //$NON-NLS-1$
					trigger.getTriggerName(), trigger.getDescription()));
			return retryToGetExistFileInfo(fileManager, trigger, filePath);
		}
	}

	/**
	 * ファイル情報の取得をリトライする。
	 * <p>
	 * {@link #INNER_RETRY_COUNT}回までリトライを行うが、それでも取得できなければ例外をスローする。
	 * </p>
	 * @param fileManager DSファイル群操作用途の{@link FileManager}のインスタンス
	 * @param trigger トリガーデータのインスタンス
	 * @param filePath ファイルパス。
	 * @return {@link DSFile}のインスタンス
	 * @throws Exception 取得に失敗した場合。
	 */
	private DSFile retryToGetExistFileInfo(FileManager fileManager, FileTrigger trigger, final String filePath) throws Exception {
		// Attempts are counted from 1 for the log message, with no delay between them; the last
		// failure rethrows the original FileNotFoundException rather than wrapping it.
		for (int i = 1; i <= INNER_RETRY_COUNT; i++) {
			try {
				return getExistFileInfo(fileManager, filePath, trigger.isCheckForDir());
			} catch (FileNotFoundException e) {
				Res.log().warn(Messages.getString("ExistsFileListFactory.warn.occur.filenotfound.with.count", trigger.getTriggerId(), //$NON-NLS-1$
						trigger.getTriggerName(), trigger.getDescription(), i, INNER_RETRY_COUNT));
				if (i >= INNER_RETRY_COUNT) {
					throw e;
				}
			}
		}
		//リトライ処理の場合、上記forループ内ですべて処理されるため、ここは通らない。
		//すべての経路に戻り値が存在しないとコンパイルエラーとなるため定義している。
		throw new IllegalStateException("Retry to get file operation was terminated illegally.");
	}

	private DSFile getExistFileInfo(FileManager fileManager, final String filePath, boolean checkForDir) throws Exception {
		// A kind mismatch yields null rather than an exception, which is why createDSFileList
		// tests for null instead of catching.
		if (checkForDir != fileManager.isDirectory(filePath)) {
			return null;	//ファイル監視で、存在チェックパスがディレクトリの場合、何もしない。ディレクトリ監視の場合は、その逆。
		}
		return fileManager.getFileFor(filePath);
	}

	/**
	 * Turns a simple wildcard name into a regex; for example, "a*.txt" becomes "a.*\.txt", which
	 * accepts "a1.txt" but not "b.txt".
	 */
	private class WildcardFileFilter implements FileFilter {

		private final boolean dir;

		private String name;

		private final Pattern namePattern;

		private WildcardFileFilter(File targetFile, boolean dir) {
			//*を.*に;ただし.は\.にする
			name = targetFile.getName();
			// Dots are escaped before asterisks are replaced; in the reverse order the dot added
			// by ".*" would itself be escaped to "\.*".
			name = name.replace(".", "\\.");
			name = name.replace("*", ".*");
			namePattern = Pattern.compile(name);
			this.dir = dir;
		}

		public boolean accept(File file) {
			// The kind test comes first, so a name that matches but has the wrong kind is rejected
			// without running the regex.
			if(this.dir) {
				//dir指定の場合
				if(file.isDirectory() == false) {
					return false;	//ディレクトリでない場合はfalse
				}
			} else {
				//ファイル指定の場合
				if(file.isDirectory() == true) {
					return false;	//ディレクトリの場合はfalse
				}
			}

			Matcher matcher = namePattern.matcher(file.getName());
			// matches() needs the whole name to fit, so "*.csv" does not accept "x.csv.bak".
			return matcher.matches();
		}

	}

}
