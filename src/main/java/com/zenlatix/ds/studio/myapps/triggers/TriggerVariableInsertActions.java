/*
 * Gathers the per-trigger factories for variable-insert action groups behind one set of static
 * entry points, so callers pick a trigger type and direction here instead of importing each dialog
 * package. Every method delegates to a static factory in the matching trigger package and returns
 * what it builds. The class keeps no state, so its methods can be called in any order. Input and
 * output groups are offered separately for HTTP, SAP, SAP BC and web-services triggers, while
 * file, HULFT, AppFabric and FTP triggers have only an input group here.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric.AppFabricTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.file.FileTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp.FtpTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.http.HttpTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft.HulftTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sap.SapTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc.SapBCTriggerVariableInsertActions;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ws.WebServicesTriggerVariableInsertActions;

public class TriggerVariableInsertActions {

    /**
     * Returns a one-element array holding only the file trigger input group. Groups for the other
     * trigger types are not added, so a caller that needs them must use the specific methods
     * below.
     */
    public static TextComponentActionGroup[] createAllInsertActionGroups() {
        return new TextComponentActionGroup[] { FileTriggerVariableInsertActions
                .createFileTriggerInputVariableGroup() };
    }

    public static TextComponentActionGroup createFileTriggerInputActionGroup() {
        return FileTriggerVariableInsertActions
                .createFileTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createHttpTriggerInputActionGroup() {
        return HttpTriggerVariableInsertActions
                .createHttpTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createHttpTriggerOutputActionGroup() {
        return HttpTriggerVariableInsertActions
                .createHttpTriggerOutputVariableGroup();
    }

    public static TextComponentActionGroup createSapTriggerInputActionGroup() {
        return SapTriggerVariableInsertActions
                .createSapTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createSapTriggerOutputActionGroup() {
        return SapTriggerVariableInsertActions
                .createSapTriggerOutputVariableGroup();
    }

    /**
     * The SAP BC factory uses the names createTriggerInputVariableGroup and
     * createTriggerOutputVariableGroup without a type prefix, unlike the other delegates here.
     */
    public static TextComponentActionGroup createSapBCTriggerInputActionGroup() {
        return SapBCTriggerVariableInsertActions
                .createTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createSapBCTriggerOutputActionGroup() {
        return SapBCTriggerVariableInsertActions
                .createTriggerOutputVariableGroup();
    }

    public static TextComponentActionGroup createHulftTriggerInputActionGroup() {
        return HulftTriggerVariableInsertActions
                .createHulftTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createAppFabricTriggerInputActionGroup() {
        return AppFabricTriggerVariableInsertActions
                .createAppFabricTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createFtpTriggerInputActionGroup() {
        return FtpTriggerVariableInsertActions
                .createFtpTriggerInputVariableGroup();
    }

    /**
     * The input and output web-services groups come back with the same title, so they differ only
     * in the SOAP request or response variable each holds.
     */
    public static TextComponentActionGroup createWebServicesTriggerInputActionGroup() {
        return WebServicesTriggerVariableInsertActions
                .createWebServicesTriggerInputVariableGroup();
    }

    public static TextComponentActionGroup createWebServicesTriggerOutputActionGroup() {
        return WebServicesTriggerVariableInsertActions
                .createWebServicesTriggerOutputVariableGroup();
    }
}
