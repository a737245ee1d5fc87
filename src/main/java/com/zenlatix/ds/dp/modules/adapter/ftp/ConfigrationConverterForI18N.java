/*
 * Rewrites display labels stored in resource and operation configurations into the internal option
 * values the adapter reads. Each converter reads one key, compares its string form exactly with
 * the two labels of each case, and overwrites the value in place through setValue. Values that
 * match no case are left as they are, including ones already in internal form. A null
 * configuration returns without change, as does a value that is null or reports isNull().
 * Conversion is therefore safe to repeat on the same configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class ConfigrationConverterForI18N {

    private ConfigrationConverterForI18N(){

    }

    /**
     * Only the security type key is converted for resources; every other resource key passes
     * through untouched.
     */
    static void convertResourceConfiguration(ResourceConfiguration conf){

        if(conf == null){
            return;
        }

        doSecurityType(conf);
    }

    private static void doSecurityType(ResourceConfiguration conf){

        String key = "KEY_SECURITY_TYPE";

        Configuration.Value value = conf.getValue(key);

        if(value == null || value.isNull()){
            return;
        }

        String valueString = value.toString();

        // Matching is exact and case-sensitive. For example, a stored "None" becomes
        // Constants.SECURITY_TYPE_NORMAL ("NORMAL"), while "none" or an already converted "NORMAL"
        // falls through unchanged.
        switch(valueString){

        case "なし":
        case "None":

            conf.setValue(key, Constants.SECURITY_TYPE_NORMAL);
            break;
        }

    }

    static void convertGetOperationConfiguration(OperationConfiguration conf){

        if(conf == null){
            return;
        }

        doDirectoryOption(conf, "DIR_OPTION");
        doDateOption(conf, "DATE_OPTION");
        doForceCondition(conf, "FORCE_CONDITION");
    }

    /**
     * Applies the same three conversions as convertGetOperationConfiguration.
     * DeleteOperationFactory uses this one.
     */
    static void convertPutOperationConfiguration(OperationConfiguration conf){

        if(conf == null){
            return;
        }

        doDirectoryOption(conf, "DIR_OPTION");
        doDateOption(conf, "DATE_OPTION");
        doForceCondition(conf, "FORCE_CONDITION");

    }

    private static void doDirectoryOption(OperationConfiguration conf, String key){

        Configuration.Value value = conf.getValue(key);

        if(value == null || value.isNull()){
            return;
        }

        String valueString = value.toString();

        switch(valueString){

        case "無視":
        case "Ignore":

            conf.setValue(key, "IGNORE");
            break;

        case "指定階層のみ":
        case "Only specified path":

            conf.setValue(key, "SPECIFIED_ONLY");
            break;

        case "再帰的":
        case "Recursive":

            conf.setValue(key, "RECURSIVE");
            break;
        }
    }

    private static void doDateOption(OperationConfiguration conf, String key){

        Configuration.Value value = conf.getValue(key);

        if(value == null || value.isNull()){
            return;
        }

        String valueString = value.toString();

        switch(valueString){

        case "含める":
        case "Include":

            conf.setValue(key, "INCLUDE");
            break;

        case "含めない":
        case "Exclude":

            conf.setValue(key, "IGNORE");
            break;

        }

    }

    private static void doForceCondition(OperationConfiguration conf, String key){

        Configuration.Value value = conf.getValue(key);

        if(value == null || value.isNull()){
            return;
        }

        String valueString = value.toString();

        switch(valueString){

        case "更新日時":
        case "Date modified":

            conf.setValue(key, "MODIFIED");
            break;

        case "存在":
        case "Exist":

            conf.setValue(key, "EXISTANCE");
            break;

        }

    }

}
