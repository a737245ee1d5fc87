/*
 * Builds an SapBCTriggerImpl from one trigger XML node read back from the file system, using the
 * element names that SapBCTriggerSaveForFileSystemAction writes. The id, name, access URL and
 * compatibility flag are always read. The user, the decrypted password, the arguments and the
 * outputs are read only when the flag is true. Otherwise the user and password stay null and both
 * maps stay empty.
 */
package com.zenlatix.ds.kernel.modules.cm.sapbc;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.kernel.share.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.sapbctrigger.SapBCTriggerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SapBCTriggerLoadForFileSystemAction 
                                                implements LoadTriggerForFileSystem, SapBCTriggerXmlSchema { 
    public SapBCTriggerLoadForFileSystemAction() {
    }
    
    @SuppressWarnings("unchecked")
    public Trigger run(Node triggerNode) throws Exception {
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "triggerId" ) );
        // 名前
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "triggerName" ) );
        // アクセスURL
        String accessUrl = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "accessURL" ) );
        // compatibility configuration
        String disableCompatibilityConfigurationValue
            = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "disableCompatibilityConfiguration" ) );
        // A missing element gives false. Boolean.valueOf is true only for "true" in any letter
        // case, so any other text, such as "yes" or "1", also gives false.
        boolean isCompatibilityConfigurationDisabled = (disableCompatibilityConfigurationValue == null)
                                                       ? false
                                                       : Boolean.valueOf(disableCompatibilityConfigurationValue).booleanValue();
        
        String user = null;
        String password = null;
        // LinkedHashMap keeps the document order of the argument and output elements, so a later
        // save writes them back in the same order.
        Map argMap = new LinkedHashMap();
        Map outputMap = new LinkedHashMap();
        if (isCompatibilityConfigurationDisabled) {
            // ユーザ
            user = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "user" ) );
            // パスワード
            password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode, "password" ) ) );
            // 引数の取得
            Node arguments = TriggerUtil.searchNode( triggerNode, "arguments" );
            // getElementsByTagName matches all descendants named argument, not only direct
            // children.
            NodeList argList = ((Element) arguments).getElementsByTagName( "argument" );
            int argCount = argList.getLength();
            for( int i = 0; i < argCount; i++ ) {
                Element argNode = ( Element ) argList.item( i );
                // getAttribute returns an empty string when there is no key attribute. With a
                // duplicate key, the later value replaces the earlier one but keeps the first
                // key's position in the map.
                String key = argNode.getAttribute( "key" );
                String value = TriggerUtil.getNodeValue(argNode);
                argMap.put( key, value );
            }
            // the outputs element may be absent
            Node outputNode = TriggerUtil.searchNode( triggerNode, "outputs" );
            // When there is no outputs element, outputMap stays empty and no output entries are
            // read.
            if(outputNode != null){
                NodeList outputList = ((Element) outputNode).getElementsByTagName( "output" );
                int outputCount = outputList.getLength();
                for( int i = 0; i < outputCount; i++ ) {
                    Element element = ( Element ) outputList.item( i );
                    String key = element.getAttribute( "key" );
                    String value = TriggerUtil.getNodeValue(element);
                    outputMap.put( key, value );
                }
            }
        }
        // Both maps are passed even when the flag is false; in that case they are empty.
        return new SapBCTriggerImpl(triggerId, triggerName, accessUrl, isCompatibilityConfigurationDisabled,
                user, password, argMap, outputMap);
    }
}
