/*
 * Rebuilds a file trigger from its saved XML node. Each setting is read as text from a named
 * child, and the password is passed through Crypto.decrypt. The optional "arguments" and "outputs"
 * sections become key-value maps. Numeric settings are parsed with Integer.parseInt and
 * checkForDir with Boolean.parseBoolean, and then every value goes to the FileTriggerImpl
 * constructor.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ファイルシステム用トリガー情報読み込みアクション。
 * <p>
 * {@link LoadTriggerForFileSystem}の実装クラス。ファイルシステム用トリガーファイルを読み込み、トリガー情報を復元する。
 * </p>
 * @see LoadTriggerForFileSystem#run(Node)
 */
public class FileTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	/**
	 * 読み込み実行
	 * <p>
	 * トリガーファイルから読み込んだインスタンスを返す。
	 * </p>
	 * @param triggerNode トリガー情報のノード
	 * @return 読み込み結果のトリガ情報を示す{@link FileTriggerImpl}のインスタンス
	 * @throws Exception 例外が発生した場合、インスタンス生成に失敗した場合など
	 */
	public Trigger run(Node triggerNode) throws Exception {
		//トリガーIDを取得
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
        //トリガー名を取得
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
        //監視種別を取得
        String watchType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "watchType"));
        //<新規トリガー動作>
        String newOption = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "newOption"));
		//監視ファイル取得
        String watchFile = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "watchFile"));
		//ファイルシステム種別取得
        String fileSystemType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "fileSystemType"));
        //<終了処理>
        String endOption = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "endOption"));
		//監視間隔取得
        String interval = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "interval"));
        //判定条件取得
        String checkForDir = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "checkForDir"));
        //ユーザ名を取得
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
        //パスワードを取得
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));
        
		//引数セット情報を取得
		Map argMap = new HashMap();
		// When the section is absent the map stays empty rather than null. getElementsByTagName
		// finds matching elements at any depth, in document order, so a repeated key keeps the
		// last value read.
		Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
		if (arguments != null) {
			NodeList argList = ((Element) arguments).getElementsByTagName("argument");
			for (int i = 0; i < argList.getLength(); i++) {
				Element argNode = (Element) argList.item(i);
				String key = argNode.getAttribute("key");
				String value = TriggerUtil.getNodeValue(argNode);
				argMap.put(key, value);
			}
		}

		// A LinkedHashMap keeps outputs in document order, while the argument map keeps no order.
		Map output = new LinkedHashMap();
		Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
		if (outputNode != null) {
			NodeList outputList = ((Element) outputNode).getElementsByTagName("output");
			int length = outputList.getLength();
			for (int i = 0; i < length; i++) {
				Element element = (Element) outputList.item(i);
				String key = element.getAttribute("key");
				String value = TriggerUtil.getNodeValue(element);
				output.put(key, value);
			}
		}

		// A field that isn't a decimal integer makes parseInt throw NumberFormatException, which
		// escapes run as a failed load. checkForDir is true only for "true" in any letter case,
		// and any other value, null included, gives false.
		return new FileTriggerImpl(triggerId, triggerName, watchFile, Integer.parseInt(watchType),
				Integer.parseInt(interval), argMap, output, Integer.parseInt(newOption),
				Integer.parseInt(endOption), Integer.parseInt(fileSystemType), Boolean.parseBoolean(checkForDir),
				user, password);
	}

}
