/*
 * Registers the compatibility settings that the Lotus Notes adapter shows for its GET, PUT and
 * GET_NOTES_FORMULA operations on an OperationConfigurator. Each add method first adds the
 * compatibility group and then puts every parameter under KEY_GROUP_COMPATIBILITY, so the group
 * exists before anything is attached to it. The private factories build the choices: two
 * fixed-list Multi constraints with a default value, and one free-text Fillin. Observers are
 * registered by parameter key, and both nested observers return null from valueChanged without
 * touching the configurator.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * Lotus Notesアダプタ用のCompatibilityプロパティの設定ユーティリティ
 */
public class LotusNotesCompatPropertyConstraintUtil implements
        LotusNotesCompatConstants {

    /**
     * GETに必要なCompatibilityのプロパティを追加する
     */
    public static void addGetCompatConstraints(OperationConfigurator c)
            throws Exception {
        // The group is added before any parameter so that addSimpleParameter has
        // KEY_GROUP_COMPATIBILITY to attach to; the other two methods keep the same order.
        c.addGroup(CompatibilityUtil.createCompatibilityGroup());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, CompatibilityUtil
                .createCompatibilityParameter());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints
                .createIgnoreInvalidCharParameter());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createRichtextTranslationParameter());
        // GET ends up with four parameters in this order: compatibility, ignore-invalid-char, rich
        // text translation and HTML encoding.
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createHtmlEncodingParameter());

        c.setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
        // This observer key is the same literal that createRichtextTranslationParameter uses as
        // the parameter name, so the two strings must stay equal.
        c.setObserver("RICHTEXT_TRANSLATION", new RichtextTranslationObserver());
    }

    /**
     * PUTに必要なCompatibilityのプロパティを追加する
     */
    public static void addPutCompatConstraints(OperationConfigurator c)
            throws Exception {
        c.addGroup(CompatibilityUtil.createCompatibilityGroup());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, CompatibilityUtil
                .createCompatibilityParameter());

        // PUT adds no RICHTEXT_TRANSLATION parameter, so only the compatibility observer is set.
        c.setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
    }

    /**
     * GET_NOTES_FORMULAに必要なCompatibilityのプロパティを追加する
     */
    public static void addGetNotesFormulaCompatConstraints(OperationConfigurator c)
            throws Exception {
        c.addGroup(CompatibilityUtil.createCompatibilityGroup());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, CompatibilityUtil
                .createCompatibilityParameter());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints
                .createIgnoreInvalidCharParameter());
        // GET_NOTES_FORMULA differs from GET only by this free-text VIEW_NAME parameter, which
        // sits between ignore-invalid-char and rich text translation.
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createViewNameParameter());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createRichtextTranslationParameter());
        c.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createHtmlEncodingParameter());

        c.setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
        c.setObserver("RICHTEXT_TRANSLATION", new RichtextTranslationObserver());
    }

    private static SimpleParameter createRichtextTranslationParameter() {
        Multi constr = new Multi();
        constr.setLabel("RICHTEXT_TRANSLATION");
        constr.setShortcut("R");
        constr.setItems(new Item[] { new Item(VALUE_RICHTEXT_TRANSLATION_TEXT),
                new Item(VALUE_RICHTEXT_TRANSLATION_HTML) });
        // There are two choices, text and HTML, and HTML is preselected.
        constr.setInitialValue(VALUE_RICHTEXT_TRANSLATION_HTML);
        return new SimpleParameter("RICHTEXT_TRANSLATION", constr);
    }

    private static SimpleParameter createHtmlEncodingParameter() {
        Multi constr = new Multi();
        constr.setLabel("HTML_ENCODING");
        constr.setShortcut("E");
        constr.setItems(new Item[] { new Item(VALUE_HTML_ENCODING_PLAINTEXT),
                new Item(VALUE_HTML_ENCODING_BASE64) });
        // Plain text is the default, and Base64 is the only alternative.
        constr.setInitialValue(VALUE_HTML_ENCODING_PLAINTEXT);
        return new SimpleParameter("HTML_ENCODING", constr);
    }

    private static SimpleParameter createViewNameParameter() {
        // A Fillin takes free text instead of a fixed list. No initial value is set, so VIEW_NAME
        // starts without a default.
        Fillin constr = new Fillin();
        constr.setLabel("VIEW_NAME");
        constr.setShortcut("V");
        return new SimpleParameter("VIEW_NAME", constr);
    }

    private static class CompatibilityObserver implements ParameterObserver {
        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.
         * zenlatix.ds.common.spi.param.ParameterObject,
         * com.zenlatix.ds.common.spi.param.Configurator)
         */
        public String[] valueChanged(ParameterObject param, Configurator c)
                throws Exception {
            // Returns null and leaves the configurator unchanged, whatever compatibility value is
            // chosen.
            return null;
        }

    }

    private static class RichtextTranslationObserver implements ParameterObserver {
        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.
         * zenlatix.ds.common.spi.param.ParameterObject,
         * com.zenlatix.ds.common.spi.param.Configurator)
         */
        public String[] valueChanged(ParameterObject param, Configurator c)
                throws Exception {
            // A change of translation mode has no side effect here either.
            return null;
        }

    }
}
