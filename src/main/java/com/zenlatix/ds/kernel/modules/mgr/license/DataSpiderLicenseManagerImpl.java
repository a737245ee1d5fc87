/*
 * Loads a licence into memory when the module starts and then answers licence queries from it.
 * setModuleContext must run before init, because init reads the file path from the context
 * attributes. init decrypts the file into a byte array, passes it through Workaround.convertNUL2SP
 * and parses it with LicenseDigester. It then registers every component with a
 * LicenseExpiredValidator by kind and validates the server component. license and validator are
 * assigned only after all of these steps succeed, and every query method tests them for null
 * instead of assuming init completed.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.ComponentImpl;
import com.zenlatix.ds.common.license.License;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.LicenseNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The licence manager: reads the encrypted licence file (kernel parameter "file", default
 * conf/license.dat), checks the server component and answers the licence checks of the other
 * modules. Without a readable licence every check fails with LicenseNotFoundException and the
 * component lists are empty.
 */
public class DataSpiderLicenseManagerImpl implements LicenseManager, ModuleComponent {

    /**
     * The cipher that decrypts licence files; it holds key material that is not part of this build.
     */
    private static final String CIPHER_CLASS = DataSpiderLicenseManagerImpl.class.getPackage().getName() + ".RSACipher";

    /**
     * Set by setModuleContext and read by init, so calling init first fails with a
     * NullPointerException.
     */
    private ModuleContext context;

    /**
     * Both this and validator stay null until init finishes; while they are null, getComponent
     * returns null, the list methods return empty arrays and the check methods throw
     * LicenseNotFoundException.
     */
    private License license;

    /**
     * Built from the parsed licence by LicenseExpiredValidator.getInstance and filled with that
     * licence's components before it is stored here.
     */
    private LicenseExpiredValidator validator;

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        // A "file" attribute overrides the default path; a nonexistent path or a directory fails
        // the isFile test below.
        File file = new File(context.getAttributes().getString("file", new File(LocalSystem.getConfDir(), "license.dat").getPath()));
        if (!file.isFile()) {
            throw new LicenseNotFoundException(LicenseManager.SERVER_COMPONENT_NAME);
        }
        AbstractCipher cipher;
        try {
            // The cipher is loaded by name through reflection, so a build without that class
            // reports the server licence as not found; other reflection failures or a failed cast
            // still propagate as they are.
            cipher = (AbstractCipher) Class.forName(CIPHER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new LicenseNotFoundException(LicenseManager.SERVER_COMPONENT_NAME);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The byte count that decrypt returns is ignored; the whole content of out is used.
        cipher.decrypt(file.getPath(), out);
        byte[] clear = out.toByteArray();
        // The method gets the array itself and its result is not used, so any change it makes must
        // be made in place for the parser to see it.
        Workaround.convertNUL2SP(clear);
        License parsed = new LicenseDigester().parse(new ByteArrayInputStream(clear));
        LicenseExpiredValidator parsedValidator = LicenseExpiredValidator.getInstance(parsed);
        // Each component goes to one registry: server if its name equals SERVER_COMPONENT_NAME,
        // standard if its type is TYPE_STANDARD_COMPONENT, otherwise option, which also covers any
        // unrecognised type. The cast requires the parser to return ComponentImpl instances.
        for (Component component : parsed.getComponents()) {
            ComponentImpl impl = (ComponentImpl) component;
            if (LicenseManager.SERVER_COMPONENT_NAME.equals(impl.getName())) {
                parsedValidator.registerServerComponent(impl);
            } else if (impl.getComponentType() == LicenseExpiredValidator.TYPE_STANDARD_COMPONENT) {
                parsedValidator.registerStandardComponent(impl);
            } else {
                parsedValidator.registerOptionComponent(impl);
            }
        }
        // Validated with an empty package-type array before the fields are set, so a failing check
        // leaves the manager with no licence loaded.
        parsedValidator.validateLicense(LicenseManager.SERVER_COMPONENT_NAME, new int[0]);
        this.license = parsed;
        this.validator = parsedValidator;
        Res.mgr().info("LICENSE_LOADED|ID=" + parsed.getId());
    }

    @Override
    public void destroy() throws Exception {
    }

    /**
     * Shared guard for the check methods: it reports the requested component as not found when
     * init did not complete.
     */
    private LicenseExpiredValidator getValidator(String componentName) throws LicenseException {
        if (validator == null) {
            throw new LicenseNotFoundException(componentName);
        }
        return validator;
    }

    @Override
    public void checkLicense(String componentName, int[] permittedPackageTypes) throws LicenseException {
        // LicenseException and its subclasses, including the not-found error from the guard, are
        // rethrown unchanged; any other exception is wrapped together with the component name.
        try {
            getValidator(componentName).validateLicense(componentName, permittedPackageTypes);
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException(componentName, e);
        }
    }

    @Override
    public boolean checkOperation(String componentName, String operationName) throws LicenseException {
        // Only the null guard applies here; unlike checkLicense, runtime exceptions from
        // validateOperation reach the caller unwrapped.
        return getValidator(componentName).validateOperation(componentName, operationName);
    }

    @Override
    public Component getComponent(String componentName) {
        // Returns null when no licence is loaded; otherwise the result is whatever License.search
        // gives for the name.
        return license == null ? null : license.search(componentName);
    }

    @Override
    public Component getComponentByModuleName(String moduleName) {
        // A module name is looked up exactly as a component name, with no mapping between the two.
        return getComponent(moduleName);
    }

    @Override
    public Component[] getServerComponents() throws LicenseException {
        return getComponents(LicenseExpiredValidator.TYPE_SERVER_COMPONENT);
    }

    @Override
    public Component[] getStandardComponents() throws LicenseException {
        return getComponents(LicenseExpiredValidator.TYPE_STANDARD_COMPONENT);
    }

    @Override
    public Component[] getOptionComponents() throws LicenseException {
        return getComponents(LicenseExpiredValidator.TYPE_OPTION_COMPONENT);
    }

    /**
     * With no licence, the three list methods return an empty array rather than throwing;
     * validator failures are wrapped in a LicenseException labelled "components".
     */
    private Component[] getComponents(int type) throws LicenseException {
        if (validator == null) {
            return new Component[0];
        }
        try {
            return validator.getComponents(type);
        } catch (Exception e) {
            throw new LicenseException("components", e);
        }
    }

    @Override
    public boolean isResellerComponentType(Component component) {
        // Delegates entirely to ComponentTypeUtil and does not depend on whether a licence is
        // loaded.
        return ComponentTypeUtil.isResellerLicense(component);
    }
}
