/*
 * Keeps the enabled state of dependent settings, and the list of offered forms, in step with the
 * settings they depend on. Each Observer subclass is bound to one key. When that setting changes,
 * valueChanged reads current values through the shared helpers, flips constraints on dependent
 * parameters, and returns the keys it touched. Every output observer also reads the
 * default-output-type flag, so the observer for that flag reruns them. Each redirect-type subclass
 * reuses its output observer's logic under the redirect key, so either setting recomputes the same
 * fields.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Observers that keep the enabled state of dependent parameters in step with the parameter each
 * watches. Each observer names its key; initObserver registers it and applies the current values
 * once.
 */
class ParameterObservers {

    private ParameterObservers() {
    }

    /**
     * Registers the observer under its key and runs it once on the stored configuration.
     */
    static void initObserver(Observer observer, Configuration conf, Configurator configurator) {
        // Registration comes first so that later edits of this key reach the observer; the call
        // below then applies the current values at once.
        configurator.setObserver(observer.getKey(), observer);
        try {
            // The parameter under the observer's own key is passed along, though the observers
            // here read values through the configurator instead.
            observer.valueChanged(configurator.getParameter(observer.getKey()), configurator);
        } catch (Exception e) {
            // the initial state stays as the parameters were created
        }
    }

    /**
     * Base of every observer here: a subclass supplies its key and valueChanged and uses the
     * static helpers below.
     */
    abstract static class Observer implements ParameterObserver {

        /**
         * The key under which initObserver registers the observer.
         */
        abstract String getKey();

        /**
         * The value being edited when the parameter is present, otherwise the stored one.
         */
        static String value(Configurator configurator, String key) {
            // An edited, non-null current value of a SimpleParameter takes precedence over the
            // stored configuration.
            ParameterObject param = configurator.getParameter(key);
            if (param instanceof SimpleParameter) {
                String value = ((SimpleParameter) param).getCurrentValue();
                if (value != null) {
                    return value;
                }
            }
            // Otherwise the stored value is used, with an empty string as the toString fallback;
            // callers test its length or compare it.
            return configurator.getConfiguration().getValue(key).toString("");
        }

        static boolean checked(Configurator configurator, String key) {
            // True only for "true" in any letter case; an empty or any other value counts as
            // unchecked.
            return Boolean.parseBoolean(value(configurator, key));
        }

        /**
         * Enables or disables the parameters present under the keys, and returns the keys changed.
         */
        static String[] enable(Configurator configurator, boolean enabled, String... keys) {
            // Keys whose parameter is absent or not a SimpleParameter are skipped and not
            // reported. For example, with only "a" present, enable(c, true, "a", "b") returns
            // ["a"]. Present keys are reported whether they were enabled or disabled.
            List<String> changed = new ArrayList<String>();
            for (String key : keys) {
                ParameterObject param = configurator.getParameter(key);
                if (param instanceof SimpleParameter) {
                    ((SimpleParameter) param).getConstraint().setEnabled(enabled);
                    changed.add(key);
                }
            }
            return changed.toArray(new String[changed.size()]);
        }

        /**
         * Concatenates the arrays in the order given; duplicate keys are kept.
         */
        static String[] join(String[]... keys) {
            List<String> all = new ArrayList<String>();
            for (String[] k : keys) {
                all.addAll(Arrays.asList(k));
            }
            return all.toArray(new String[all.size()]);
        }
    }

    /**
     * The form information can be read only when both the form directory and the form are given.
     */
    static class FormNameObserver extends Observer {
        String getKey() {
            return ListCreatorConstants.KEY_FORM;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            ParameterObject refresh = configurator.getParameter(ListCreatorConstants.KEY_REFRESH_FORM_INFO);
            // Without the refresh action there is nothing to update.
            if (refresh == null) {
                return new String[0];
            }
            // Both the form directory and the form must be non-empty; for example, a form name
            // with an empty directory leaves the refresh action disabled.
            boolean ready = value(configurator, ListCreatorConstants.KEY_FORM_DIRECTORY).length() > 0
                    && value(configurator, ListCreatorConstants.KEY_FORM).length() > 0;
            ((ActionParameter) refresh).getConstraint().setEnabled(ready);
            return new String[] { ListCreatorConstants.KEY_REFRESH_FORM_INFO };
        }
    }

    /**
     * Offers the forms found in the form directory, when it is a local directory without
     * variables.
     */
    static class FormDirectoryPathObserver extends FormNameObserver {
        /**
         * Extends FormNameObserver so that, after offering forms, it reuses the refresh-action
         * check, since the directory is one of that check's two inputs.
         */
        String getKey() {
            return ListCreatorConstants.KEY_FORM_DIRECTORY;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String dir = value(configurator, ListCreatorConstants.KEY_FORM_DIRECTORY);
            SimpleParameter form = configurator.getParameter(ListCreatorConstants.KEY_FORM);
            // A directory value that is empty or contains variables is not listed; File.list also
            // gives null when the path is not a directory or cannot be read.
            String[] names = dir.length() == 0 || VariableUtil.isVariableIncluded(dir) ? null : new File(dir).list();
            // Without the form parameter or a listing, only the refresh action is updated and the
            // form choices stay as they were.
            if (form == null || names == null) {
                return super.valueChanged(parameter, configurator);
            }
            // Names are sorted in natural String order, so uppercase names come before lowercase
            // ones; every entry, files and subdirectories alike, becomes a choice.
            Arrays.sort(names);
            Item[] items = new Item[names.length];
            for (int i = 0; i < names.length; i++) {
                items[i] = new Item(names[i]);
            }
            form.getConstraint().setItems(items);
            // Reports the refresh key from the parent and also the form key, whose items changed.
            return join(super.valueChanged(parameter, configurator), new String[] { ListCreatorConstants.KEY_FORM });
        }
    }

    /**
     * Only the delimiter of the chosen field type is enabled.
     */
    static class FieldTypeObserver extends Observer {
        String getKey() {
            return ListCreatorConstants.KEY_FIELDTYPE;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // Exactly one delimiter setting ends up enabled: the CSV one for the CSV field type,
            // the variable one for any other value.
            boolean csv = ConfigurationItems.FieldType.CSV.equalsKey(value(configurator, ListCreatorConstants.KEY_FIELDTYPE));
            return join(enable(configurator, !csv, ListCreatorConstants.KEY_DELIMITER_VARIABLE),
                    enable(configurator, csv, ListCreatorConstants.KEY_DELIMITER_CSV));
        }
    }

    static class UseRemoteFormDirectoryObserver extends Observer {
        String getKey() {
            return ListCreatorConstants.KEY_USE_REMOTE_FORM_DIRECTORY;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // The remote directory is enabled only while this checkbox reads true.
            return enable(configurator, checked(configurator, getKey()), ListCreatorConstants.KEY_REMOTE_FORM_DIRECTORY);
        }
    }

    /**
     * The output type as the form defines it: the explicit output types are then not chosen.
     */
    static class OutputDefaultTypeObserver extends Observer {
        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_TYPE_DEFAULT;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            boolean byForm = checked(configurator, getKey());
            String[] types = { ListCreatorConstants.KEY_OUTPUT_TYPE_PDF, ListCreatorConstants.KEY_OUTPUT_TYPE_EXCEL,
                    ListCreatorConstants.KEY_OUTPUT_TYPE_OWF, ListCreatorConstants.KEY_OUTPUT_TYPE_PRINT };
            // When the form decides the output type, the four explicit output checkboxes are
            // disabled.
            String[] changed = enable(configurator, !byForm, types);
            List<String> all = new ArrayList<String>(Arrays.asList(changed));
            // Each output observer also requires the default flag to be off, so they are rerun
            // here; otherwise their dependent fields would keep the state they had before the flag
            // changed. New instances are enough because they hold only keys.
            for (Observer o : new Observer[] { new OutputPdfTypeObserver(), new OutputExcelTypeObserver(),
                    new OutputOwfTypeObserver(), new OutputPrintTypeObserver() }) {
                all.addAll(Arrays.asList(o.valueChanged(parameter, configurator)));
            }
            return all.toArray(new String[all.size()]);
        }
    }

    /**
     * A file output: its redirect type is enabled with it, and then the local path and overwrite
     * or the remote path, by redirect type.
     */
    abstract static class FileOutputObserver extends Observer {
        /**
         * The keys of one output: its checkbox, redirect type, local path, overwrite flag and
         * remote path; others are extra keys enabled along with the checkbox, such as the Excel
         * sheet settings.
         */
        private final String type, redirect, path, overwrite, remotePath;
        private final String[] others;

        FileOutputObserver(String type, String redirect, String path, String overwrite, String remotePath,
                String... others) {
            this.type = type;
            this.redirect = redirect;
            this.path = path;
            this.overwrite = overwrite;
            this.remotePath = remotePath;
            this.others = others;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // An output counts as on only while its checkbox is checked and the default-type flag
            // is not.
            boolean on = checked(configurator, type) && !checked(configurator, ListCreatorConstants.KEY_OUTPUT_TYPE_DEFAULT);
            boolean local = ConfigurationItems.FileOutputType.isLocal(value(configurator, redirect));
            // Example: with PDF checked, the default flag off and a local redirect, the redirect,
            // path and overwrite are enabled and the remote path is disabled; all present keys are
            // returned.
            return join(enable(configurator, on, redirect), enable(configurator, on, others),
                    enable(configurator, on && local, path, overwrite), enable(configurator, on && !local, remotePath));
        }
    }

    /**
     * The PDF output, with no extra keys.
     */
    static class OutputPdfTypeObserver extends FileOutputObserver {
        OutputPdfTypeObserver() {
            super(ListCreatorConstants.KEY_OUTPUT_TYPE_PDF, ListCreatorConstants.KEY_OUTPUT_PDF_FILE_REDIRECT_TYPE,
                    ListCreatorConstants.KEY_OUTPUT_PDF_FILE_PATH, ListCreatorConstants.KEY_OUTPUT_PDF_FILE_OVERWRITE,
                    ListCreatorConstants.KEY_OUTPUT_PDF_REMOTE_FILE_PATH);
        }

        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_TYPE_PDF;
        }
    }

    /**
     * Same logic as the PDF observer, registered under the redirect type so that switching between
     * local and remote recomputes the path fields.
     */
    static class OutputPdfFileRedirectTypeObserver extends OutputPdfTypeObserver {
        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_PDF_FILE_REDIRECT_TYPE;
        }
    }

    /**
     * The Excel output; its sheet name and sheet break type follow its checkbox.
     */
    static class OutputExcelTypeObserver extends FileOutputObserver {
        OutputExcelTypeObserver() {
            super(ListCreatorConstants.KEY_OUTPUT_TYPE_EXCEL, ListCreatorConstants.KEY_OUTPUT_EXCEL_FILE_REDIRECT_TYPE,
                    ListCreatorConstants.KEY_OUTPUT_EXCEL_FILE_PATH, ListCreatorConstants.KEY_OUTPUT_EXCEL_FILE_OVERWRITE,
                    ListCreatorConstants.KEY_OUTPUT_EXCEL_REMOTE_FILE_PATH,
                    ListCreatorConstants.KEY_OUTPUT_EXCEL_SHEET_NAME, ListCreatorConstants.KEY_OUTPUT_EXCEL_SHEET_BREAK_TYPE);
        }

        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_TYPE_EXCEL;
        }
    }

    /**
     * Same logic as the Excel observer, rerun when the Excel redirect type changes.
     */
    static class OutputExcelFileRedirectTypeObserver extends OutputExcelTypeObserver {
        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_EXCEL_FILE_REDIRECT_TYPE;
        }
    }

    /**
     * The OWF output, with no extra keys.
     */
    static class OutputOwfTypeObserver extends FileOutputObserver {
        OutputOwfTypeObserver() {
            super(ListCreatorConstants.KEY_OUTPUT_TYPE_OWF, ListCreatorConstants.KEY_OUTPUT_OWF_FILE_REDIRECT_TYPE,
                    ListCreatorConstants.KEY_OUTPUT_OWF_FILE_PATH, ListCreatorConstants.KEY_OUTPUT_OWF_FILE_OVERWRITE,
                    ListCreatorConstants.KEY_OUTPUT_OWF_REMOTE_FILE_PATH);
        }

        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_TYPE_OWF;
        }
    }

    /**
     * Same logic as the OWF observer, rerun when the OWF redirect type changes.
     */
    static class OutputOwfFileRedirectTypeObserver extends OutputOwfTypeObserver {
        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_OWF_FILE_REDIRECT_TYPE;
        }
    }

    static class OutputPrintTypeObserver extends Observer {
        String getKey() {
            return ListCreatorConstants.KEY_OUTPUT_TYPE_PRINT;
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // Same rule as the file outputs: print is checked and the default flag is off.
            boolean on = checked(configurator, getKey()) && !checked(configurator, ListCreatorConstants.KEY_OUTPUT_TYPE_DEFAULT);
            // All six printer settings follow that single condition; printing has no local/remote
            // redirect split.
            return enable(configurator, on, ListCreatorConstants.KEY_PRINTER, ListCreatorConstants.KEY_PRINTBIN,
                    ListCreatorConstants.KEY_PRINTBINNAME, ListCreatorConstants.KEY_COPYNUMBER,
                    ListCreatorConstants.KEY_PRINTSIDE, ListCreatorConstants.KEY_PAPERCODE);
        }
    }
}
