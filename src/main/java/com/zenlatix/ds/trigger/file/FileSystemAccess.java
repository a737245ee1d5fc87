package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.trigger.file.common.FileTrigger;

import java.io.FileNotFoundException;
import java.util.Iterator;

/**
 * トリガーの種類によるファイルの検知を行う。
 * <p>
 * 監視トリガーの検知処理として、前回の検知状況を保持した状態で、次の目的のファイルの検知を行う。
 *    <ul>
 *    <li>作成： 前回の監視対象ディレクトリにファイルが存在せず、今回の監視対象ディレクトリにはファイルが存在する場合
 *    <ul><li>初回： 新規トリガー動作の指定により、その時点で存在するファイルを無視する。</li></ul></li>
 *    <li>更新： 初回・2回目以降の両方で以下の場合の処理
 *    <ul><li>前回・今回の監視対象ディレクトリの両方にファイルが存在し、ファイル最終更新日が異なる場合</li></ul></li>
 *    <li>削除： 初回・2回目以降の両方で以下の場合の処理
 *    <ul><li>前回の監視対象ディレクトリにファイルがあり、今回の監視対象ディレクトリにファイルがない場合</li></ul></li>
 *    </ul>
 *    ファイルの有無は、ファイル名で判定を行う。</p>
 */
class FileSystemAccess implements DataSpiderSessionManager.Action {

	/**
	 * 監視ファイルの前回の状態（キー:ファイル名、値:ファイルパスと最終更新日付）を保持する
	 */
	private FileList lastFileList;

	/**
	 * トリガーデータ
	 */
	private final FileTrigger trigger;

	private final FileManager fileManager;

	/*
	 * リトライ
	 */

	/**
	 * リトライ回数
	 */
	private final int retryCount;

	/**
	 * リトライインターバル（ミリ秒）
	 */
	private final int retryInterval;

	/**
	 * コンストラクター
	 * @param moduleComponent ファイルトリガーのモジュールコンポーネント
	 * @param trigger 監視用トリガーファイルより取得したデータ格納用の、トリガーデータを示す{@link FileTrigger}のインスタンス
	 * @throws Exception コンストラクタ中で例外が発生した場合。
	 */
	FileSystemAccess(final FileTriggerModuleComponent moduleComponent, final FileTrigger trigger) throws Exception {
		Assert.notNull(moduleComponent, "moduleComponent");
		this.fileManager = moduleComponent.getModuleContext().getProxy(FileManager.class);
		this.trigger = trigger;
		this.retryCount = moduleComponent.getRetryCount();
		this.retryInterval = moduleComponent.getRetryInterval();
	}

	/**
	 * ファイルの検知を行う。
	 *
	 * @return <ul>
	 * <li>ファイルの変更を検知した場合 {@link FileList}(ファイル名をキーとしたMap)のインスタンスが返却される。</li>
	 * <li>ファイルの変更を検知しなかった場合 0件の{@link FileList}のインスタンスが返却される。</li>
	 * </ul>
	 * @throws Exception ファイル一覧の取得で例外が発生した場合。
	 */
	public Object run() throws Exception {
		FileList targetFileList = null;
		//ファイルの検知
		targetFileList = this.checkFileStatus(this.trigger);
		return targetFileList;
	}

	/**
	 * ファイルの検知を行う。
	 * <p>
	 * トリガーデータから取得した情報を元に、次の目的のファイルの検知を行う。
	 * 	 <ul>
	 * 	 <li>作成： 前回の監視対象ディレクトリにファイルが存在せず、今回の監視対象ディレクトリにはファイルが存在する場合
	 * 	 	 <ul>
	 * 		 <li>初回： 新規トリガー動作の指定により、その時点で存在するファイルを無視する。</li>
	 * 		 </ul>
	 * 	 </li>
	 * 	 <li>更新： 初回・2回目以降の両方で以下の場合の処理
	 * 		 <ul>
	 * 		 <li>前回・今回の監視対象ディレクトリの両方にファイルが存在し、ファイル最終更新日が異なる場合</li>
	 * 		 </ul>
	 * 	 </li>
	 * 	 <li>削除： 初回・2回目以降の両方で以下の場合の処理
	 * 		 <ul>
	 * 		 <li>前回の監視対象ディレクトリにファイルがあり、今回の監視対象ディレクトリにファイルがない場合</li>
	 * 		 </ul>
	 * 	 </li>
	 * 	 </ul>
	 * 	 ファイルの有無は、ファイル名で判定を行う。
	 * </p><p>
	 * なお、本処理において、下記のケースにおいて例外がスローされる場合がある。
	 * <ul>
	 * <li>監視対象(ファイル・ディレクトリ)が見つからない。{@link FileNotFoundException}</li>
	 * <li>指定されたファイルシステムの種類が不正。{@link IllegalArgumentException}</li>
	 * <li>監視種別が不正。{@link IllegalArgumentException}</li>
	 * </ul>
	 * </p>
	 * @return {@link FileList}(ファイル名をキーとしたMap)のインスタンス。
	 * 		   監視対象ファイルの変更を検知した場合には値をセット。
	 * 		   監視種別が「削除」の場合、監視対象ファイルの有無は、前回・今回を入れ替えて同様の処理を行う。
	 * 		   監視対象ディレクトリにファイル変更がない場合は、0件の{@link FileList}のインスタンスを返却。
	 * @throws IllegalArgumentException 監視種別が不正な場合。
	 */
	private FileList checkFileStatus(FileTrigger trigger) throws Exception {
		/*
		 * 監視ディレクトリ内からファイル一覧を取得する。
		 */
		FileList existsFileList = this.getExistFileList(trigger);

		/*
		 * 取得したファイル一覧と前回の状態を比較する。
		 */
		FileList targetFileList = null;

		//初回判定
		boolean first = false;
		// Listing happens before this check, so a failed listing throws without touching
		// lastFileList, and the next run still counts as the first.
		if (this.lastFileList == null) {
			// On the first run the previous list is empty. Update and delete checks then report
			// nothing, and create reports every existing file unless newOption is 1.
			this.lastFileList = new FileList();
			first = true;
		}

		// Watch type 0 reports new names, 1 changed timestamps, and 2 names that disappeared since
		// the last run.
		switch (trigger.getWatchType()) {
		case FileTrigger.WATCH_CREATE:
			if(first == true && trigger.getNewOption() == FileTrigger.CHECK_FILE_OPTION_NONE) {
				//起動時点で存在するものへの反応を無視するための処理
				targetFileList = new FileList();
			} else {
				targetFileList = this.checkCreate(existsFileList, this.lastFileList);
			}
			break;
		case FileTrigger.WATCH_UPDATE:
			targetFileList = this.checkUpdate(existsFileList, this.lastFileList);
			break;
		case FileTrigger.WATCH_DELETE:
			targetFileList = this.checkDelete(existsFileList, this.lastFileList);
			break;
		default:
			throw new IllegalArgumentException("invalid watch type:" + trigger.getWatchType());
		}
		//次回用にファイル一覧を保持する。
		this.lastFileList = existsFileList;

		return targetFileList;
	}

	/**
	 * 監視ディレクトリ内のファイルの一覧を取得し、{@link FileList}(ファイル名をキーとしたMap)のインスタンスを生成する。
	 * <p>
	 * cf.{@link ExistsFileListFactory#createExistsFileList(FileManager, FileTrigger)}
	 * </p><p>
	 * 取得に失敗した場合は、リトライを行う。
	 * なお、本処理では{@link FileNotFoundException}と{@link NullPointerException}のみリトライ対象とし、{@link IllegalArgumentException}のような引数チェック時のエラーはリトライ対象外とする。
	 * <ul>
	 * <li>リトライ対象の例外発生の場合は、リトライを行い、リトライ可能回数の処理でもエラーの場合は、エラーをスローして終了する。</li>
	 * <li>リトライ対象外の例外は、そのままスローする。</li>
	 * </ul>
	 * また、リトライ実行後にファイルリストの要素が0件になった場合も上記と同様リトライを行う。
	 * リトライ可能回数でも0件のファイルリストを取得した場合は、0件のファイルリストを返却する。
	 * 初回(リトライ実行なし)はメッセージ表示を行わない。
	 * </p>
	 * @param trigger トリガーデータのインスタンス
	 * @return ファイル一覧の取得に成功した場合。{@link FileList}のインスタンス。監視対象のファイルが0件の場合も空の{@link FileList}のインスタンスを生成。
	 * @throws FileNotFoundException リトライを実行し、再度ファイル情報を取得したが見つからなかった場合。
	 * @throws Exception JDKのAPIの外部公開メソッドなどから返却された例外がそのままスローされる場合。
	 * @throws IllegalArgumentException ファイルシステムの種類が不正な場合。
	 */
	private FileList getExistFileList(FileTrigger trigger) throws Exception {
		// Attempts run for i from 0 to retryCount. With retryCount 2 there are up to 3 attempts
		// and 2 waits of retryInterval ms. A negative retryCount skips the loop and reaches the
		// IllegalStateException.
		ExistsFileListFactory factory = new ExistsFileListFactory();
		FileList existsFileList = null;

		//リトライ
		//検知処理実行はファイルの取得を含み、例外が発生する可能性がある。
		//リトライ回数は0以上なら可(0ならリトライしない)。
		for (int i = 0; i <= this.retryCount; i++) {
			if (i > 0) {
				//初回の場合はリトライを行わないので、ログ出力も行わない
				Res.log().warn(Messages.getString("FileSystemAccess.warn.wait.for.retry",	//$NON-NLS-1$
						Integer.valueOf(this.retryInterval), trigger.getTriggerId(), trigger.getTriggerName(),
						trigger.getDescription(), Integer.valueOf(i), Integer.valueOf(this.retryCount)));
				// An InterruptedException from the wait is thrown outside the try, so it is never
				// retried.
				Thread.sleep(this.retryInterval); //リトライ処理のインターバル
			}
			try {
				//ファイル一覧を取得する。
				existsFileList = factory.createExistsFileList(this.fileManager, trigger);
				//取得した結果、0件かつリトライ未実行(i==0)の場合はその正常終了とする。
				//取得した結果、0件かつリトライ実行済み(i>0)の場合は、retryCountに達していなければ内部リトライループの継続処理(continue)を行う。それ以外はその処理で終了。
				//上記以外(0件以外)の場合は、正常終了。
				if (this.checkTerminateGettingExistFileList(existsFileList, i, this.retryCount)) {
					// An empty list on the first attempt is returned at once. Emptiness triggers
					// further attempts only once i is above 0, which happens only after the first
					// attempt threw.
					return existsFileList; //内部リトライループの終了
				}
			} catch (Exception e) {
				// Only FileNotFoundException and NullPointerException are retried.
				// IllegalArgumentException for a bad file system type, and any other exception,
				// leave at once.
				if (!((e instanceof FileNotFoundException) || (e instanceof NullPointerException))) {
					throw e;//それ以外の例外は即時スロー
				}
				if (i > 0) {
					//初回の場合ログ出力は行わない。
					Res.log().warn(Messages.getString("FileSystemAccess.warn.exist.file.list.empty.with.error", //$NON-NLS-1$
							trigger.getTriggerId(), trigger.getTriggerName(), trigger.getDescription(), e.toString()));
				}
				// On the last attempt the caught exception itself is rethrown, never the
				// IllegalStateException.
				if (i >= this.retryCount) {
					//再トライ回数以内で正常に実行できなかった。
					throw e;
				}
				//リトライ回数内の場合、内部リトライループの継続のため継続処理(continue)が行われる。
			}
		}

		//通常は上記リトライループ内ですべて処理されるため、ここは通らない。
		throw new IllegalStateException("Getting exist file list operation was terminated illegally.");
	}

	/**
	 * 取得したファイル一覧に応じたログ出力・リトライ継続判定を行う。
	 * <p>
	 * <ul>
	 * <li>リトライ実行済みで取得したファイルの一覧が0件の場合は、引数で受け取ったリトライ回数に達していなければ継続判定（falseを返却）とする。</li>
	 * <li>それ以外の場合は、終了判定（trueを返却）とする。</li>
	 * </ul>
	 * 現在のリトライ回数が引数のリトライ回数に達した場合は、終了判定(true)とする。
	 * </p><p>
	 * なお、ログ出力はリトライ実行済みで取得したファイル一覧が0件のときのみ行う。
	 * </p>
	 * @param existsFileList 取得したファイル一覧のインスタンス
	 * @param count 現在のリトライ回数
	 * @param maxRetryCount 引数のトリガーで指定されたリトライ回数
	 * @return 処理終了する場合はtrue
	 */
	private boolean checkTerminateGettingExistFileList(FileList existsFileList, int count, int maxRetryCount) {
		// Returning false means try again. With maxRetryCount 3, an empty list at count 1 or 2
		// retries, while at count 3 it is returned as the result.
		if (existsFileList.size() <= 0 && count != 0) {
			//ログメッセージの出力：リトライ実行済みで取得件数が0の場合
			Res.log().warn(Messages.getString("FileSystemAccess.warn.exist.file.list.empty", trigger.getTriggerId(), //$NON-NLS-1$
					trigger.getTriggerName(), trigger.getDescription()));	//$NON-NLS-1$
			if (count >= maxRetryCount) {
				return true;	//リトライ実行は不要のため終了判定
			}
			return false;	//リトライ実行可能のため、リトライ継続判定
		}
		return true;
	}

	/**
	 * 作成に関するファイル検索結果を元に、新しいファイルの有無のチェックを行う。
	 * <p>
	 * 第1引数<var>existsFileList</var>のリストの各ファイルの有無を
	 * 第2引数<var>lastFileList</var>のリストに対して判定する。
	 * この結果、<var>lastFileList</var>に無くて<var>existsFileList</var>に
	 * 存在するエントリを抜き出し、新しいファイルのリストとして返す。
	 * </p>
	 * @param existsFileList 今回取得したファイルのリスト
	 * @param lastFileList 前回チェックされたファイルのリスト
	 * @return 新しく作成されたファイルのリストを收めるファイルリスト
	 */
	private FileList checkCreate(FileList existsFileList, FileList lastFileList) {
		FileList newFileList = new FileList();
		// Only names count, so a file replaced under the same name is not new and shows up only as
		// a timestamp change.
		for (Iterator i = existsFileList.nameIterator(); i.hasNext();) {
			String name = (String) i.next();
			String path = existsFileList.getPath(name);
			Long modified = existsFileList.getModified(name);
			if (lastFileList.getModified(name) == null) {
				newFileList.add(name, path, modified);
			}
		}
		return newFileList;
	}

	/**
	 * 更新に関するファイル検索結果を元にファイルの最終更新日時の変化を元にファイルの更新のチェックを行う。
	 * <p>
	 * 第1引数<var>existsFileList</var>のリストの各ファイルの最終更新日時を
	 * 第2引数<var>lastFileList</var>のリストに対して判定する。
	 * この結果、<var>existsFileList</var>と
	 * <var>lastFileList</var>で更新日時が変化したエントリを抜き出し、
	 * 新しいエントリとするファイルのリストを作成して返す。
	 * </p>
	 * @param existsFileList 今回取得したファイルのリスト
	 * @param lastFileList 前回チェックされたファイルのリスト
	 * @return 更新日時が変化したエントリを收めるファイルリスト
	 */
	private FileList checkUpdate(FileList existsFileList, FileList lastFileList) {
		FileList updateFileList = new FileList();
		for (Iterator i = existsFileList.nameIterator(); i.hasNext();) {
			String name = (String) i.next();
			String path = existsFileList.getPath(name);
			Long modified = existsFileList.getModified(name);
			// Any differing timestamp counts, older as well as newer. Names that are new since the
			// last run are left to checkCreate.
			if (lastFileList.getModified(name) != null && !lastFileList.getModified(name).equals(modified)) {
				updateFileList.add(name, path, modified);
			}
		}
		return updateFileList;
	}

	/**
	 * 削除に関するファイル検索結果を元に、削除されたファイルの有無のチェックを行う。
	 * <p>
	 * 第1引数<var>existsFileList</var>のリストの各ファイルの有無を
	 * 第2引数<var>lastFileList</var>のリストに対して判定する。
	 * この結果、<var>lastFileList</var>には存在して
	 * <var>existsFileList</var>には無いファイルのリストを返す。
	 * </p>
	 * @param existsFileList 今回取得したファイルのリスト
	 * @param lastFileList 前回チェックされたファイルのリスト
	 * @return 削除されたファイルのリストを收めるファイルリスト
	 */
	private FileList checkDelete(FileList existsFileList, FileList lastFileList) {
		FileList deleteFileList = new FileList();
		// Walks the previous list, so reported entries carry the path and timestamp from the last
		// run.
		for (Iterator i = lastFileList.nameIterator(); i.hasNext();) {
			String name = (String) i.next();
			String path = lastFileList.getPath(name);
			Long modified = lastFileList.getModified(name);
			if (existsFileList.getModified(name) == null) {
				deleteFileList.add(name, path, modified);
			}
		}
		return deleteFileList;
	}

}
