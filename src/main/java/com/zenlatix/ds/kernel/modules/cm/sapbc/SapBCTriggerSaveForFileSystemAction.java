/*
 * Writes a trigger's settings under a task XML node as a trigger element that always holds the id,
 * name, access URL and the compatibility-disabled flag as the text true or false. Only when that
 * flag is true are the user, an encrypted password, and one argument or output element per map
 * entry added.
 */
package com.zenlatix.ds.kernel.modules.cm.sapbc;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.kernel.share.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.sapbctrigger.SapBCTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class SapBCTriggerSaveForFileSystemAction 
                                            implements SaveTriggerForNodeAction, SapBCTriggerXmlSchema {
    public void run(org.w3c.dom.Node taskNode, Trigger targetTrigger) throws Exception {
        // The cast means only triggers of this type can be written; any other Trigger fails here
        // with ClassCastException.
        SapBCTrigger trigger = (SapBCTrigger) targetTrigger;

        // まずtriggerノード
        Node nodeTrigger = XMLUtil.appendNewElement( taskNode, "trigger" );
        XMLUtil.appendNewElement( nodeTrigger, "triggerId", trigger.getTriggerId() );
        // 名前
        XMLUtil.appendNewElement( nodeTrigger, "triggerName", trigger.getTriggerName() );
        //アクセスURL
        XMLUtil.appendNewElement( nodeTrigger, "accessURL", trigger.getAccessUrl() );
        // compatibility configuration
        boolean isCompatibilityConfigurationDisabled = trigger.isCompatibilityConfigurationDisabled();
        XMLUtil.appendNewElement( nodeTrigger, "disableCompatibilityConfiguration",
                                               Boolean.toString(isCompatibilityConfigurationDisabled) );
        // When the flag is false, the element keeps only the four fields above, and user,
        // password, arguments and outputs are not saved.
        if (isCompatibilityConfigurationDisabled) {
            // ユーザ
            XMLUtil.appendNewElement( nodeTrigger, "user", trigger.getUser() );
            // パスワード
            XMLUtil.appendNewElement( nodeTrigger, "password",
                                      Crypto.encrypt(trigger.getPassword()) );
            // 引数
            Node nodeArguments = XMLUtil.appendNewElement( nodeTrigger, "arguments" );
            Map args = trigger.getArgs();
            Iterator argKeys = args.keySet().iterator();
            while( argKeys.hasNext() ){
                Object rawKey = argKeys.next();
                // Each key is written through toString, and a null value is passed as the empty
                // string; for example, an entry k mapped to null gives an argument with key k and
                // an empty value.
                String key = rawKey.toString();
                Object rawValue = args.get( rawKey );
                String value = "";
                if( rawValue != null ){
                    value = rawValue.toString();
                }
                // One argument element is written per map entry, in the map's iteration order.
                XMLUtil.appendNewElement( nodeArguments, "argument", "key", key, value );
            }
            // 返値
            Node nodeOutputs = XMLUtil.appendNewElement( nodeTrigger, "outputs" );
            Map outputs = trigger.getOutput();
            Iterator outputKeys = outputs.keySet().iterator();
            while( outputKeys.hasNext() ){
                // Outputs are converted the same way as arguments, with toString keys and empty
                // strings for null values.
                Object rawKey = outputKeys.next();
                String key = rawKey.toString();
                Object rawValue = outputs.get( rawKey );
                String value = "";
                if( rawValue != null ){
                    value = rawValue.toString();
                }
                XMLUtil.appendNewElement( nodeOutputs, "output", "key", key, value );
            }
        }
    }
}
