/*
 * Turns a license XML stream into a License object graph by walking the DOM top-down: the root
 * yields id, package and every component, and each component yields name, version, type, licenser,
 * licensee, restriction and optional operations with their groups. Direct children are looked up
 * with getElement, which gives the first child element of that name or null, and their text is
 * read with getElementValue, which gives "" for a missing element. Each private parse method
 * asserts its element's node name, so callers must hand it exactly the element it expects. A
 * required child that is missing reaches its parser as null and meets that parser's Assert.notNull
 * check. The parser keeps no per-call state between these steps.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.ComponentImpl;
import com.zenlatix.ds.common.license.Expire;
import com.zenlatix.ds.common.license.ExpireImpl;
import com.zenlatix.ds.common.license.License;
import com.zenlatix.ds.common.license.LicenseImpl;
import com.zenlatix.ds.common.license.Licensee;
import com.zenlatix.ds.common.license.LicenseeImpl;
import com.zenlatix.ds.common.license.Licenser;
import com.zenlatix.ds.common.license.LicenserImpl;
import com.zenlatix.ds.common.license.Operation;
import com.zenlatix.ds.common.license.OperationImpl;
import com.zenlatix.ds.common.license.Operations;
import com.zenlatix.ds.common.license.OperationsImpl;
import com.zenlatix.ds.common.license.Package;
import com.zenlatix.ds.common.license.PackageImpl;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.common.license.RestrictionImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * No instance fields exist, so one instance can parse several streams one after another.
 */
class LicenseDigester {
    
    /**
     * Name that, when found in a key, is replaced by LicenseManager.SERVER_COMPONENT_NAME if that
     * name differs from it.
     */
    private static final String ORIGINAL_SERVER_COMPONENT_NAME = "DataSpiderServer";
    
    /**
     * Entry point: checks for a non-null stream, a present root element and a root named exactly
     * license, in that order, then hands the root to the element parser.
     */
    License parse(InputStream in) throws Exception {
        Assert.notNull(in, "InputStream");
        // パース
        Element root = XMLUtil.parseStream(in).getDocumentElement();
        if (root == null) {
            throw new IllegalArgumentException("Root element is not found.");
        }
        // ルートエレメント名チェック
        if(!root.getNodeName().equals("license")) {
            throw new IllegalArgumentException("Name of root element is not license.: " + root.getNodeName());
        }
        return parse(root);
    }

    private License parse(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("license", element.getNodeName(), "license");
        // 要素 license
        LicenseImpl license = new LicenseImpl();
        
        Element idElem = getElement(element, "id");
        String id = getElementValue(idElem);
        license.setId(id);
        
        Element packageElem = getElement(element, "package");
        Package pack = parsePackage(packageElem);
        license.setPackage(pack);
        
        // getElementsByTagName matches component elements at any depth below the root in document
        // order, not only direct children. The wrapper directly around each component is read
        // later to set its component type.
        NodeList components = element.getElementsByTagName("component");
        for (int i = 0; i < components.getLength(); i++) {
            Element componentElm = (Element) components.item(i);
            Component comp = parseComponent(componentElm);
            license.addComponent(comp);
        }
        
        // ログ
        if (Res.mgr().isDebugEnabled()) {
            Res.mgr().debug("---------------------------------------");
            Res.mgr().debug(" License                               ");
            Res.mgr().debug("---------------------------------------");
            Res.mgr().debug(license.toString());
            Res.mgr().debug("---------------------------------------");
        }
        return license;
    }

    private Package parsePackage(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("package", element.getNodeName(), "package");
        // 要素 package
        PackageImpl pack = new PackageImpl();
        
        Element typeElem = getElement(element, "type");
        String typeName = getElementValue(typeElem);
        
        Element labelElem = getElement(element, "label");
        String label = getElementValue(labelElem);
        
        // A non-empty label wins as the display name. For example, an empty or missing label with
        // type X gives the name X. The raw type text is still what gets parsed into the package
        // type on the next step.
        pack.setTypeName(!"".equals(label) ? label : typeName);
        
        pack.setType(LicensePackageTypeUtil.parseType(typeName));
        
        return pack;
    }

    private Component parseComponent(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("component", element.getNodeName(), "component");
        // 要素 component
        ComponentImpl comp = new ComponentImpl();
        
        // Name
        Element nameElem = getElement(element, "name");
        String name = getElementValue(nameElem);
        // Example: a key naming DataSpiderServer, where SERVER_COMPONENT_NAME is some other name,
        // stores that other name. When both names are equal, the key's name is kept unchanged.
        if (ORIGINAL_SERVER_COMPONENT_NAME.equals(name) 
                && !ORIGINAL_SERVER_COMPONENT_NAME.equals(LicenseManager.SERVER_COMPONENT_NAME)) {
            // ライセンスキーは DataSpiderServer となっていてもコアのサーバ名称が「DataSpiderServer」でなければ
            // コアのサーバ名とします。
            name = LicenseManager.SERVER_COMPONENT_NAME;
        }
        comp.setName(name);
        // Component Type
        String parentNodeName = element.getParentNode().getNodeName();
        if ("standard".equals(parentNodeName)) {
            comp.setComponentType(0);
        } else {
            comp.setComponentType(1);
        }
        // Version
        Element versionElem = getElement(element, "version");
        String version = getElementValue(versionElem);
        comp.setVersion(version);
        // Type
        Element typeElem = getElement(element, "type");
        String type = getElementValue(typeElem);
        // The type is kept twice: once as display text, which may be a localized message or empty,
        // and once as the raw key text. The ComponentTypeUtil checks work on the raw text.
        comp.setType(getDisplayComponentType(type));
        comp.setOriginalType(type);
        // Licenser
        Element licenserElem = getElement(element, "licenser");
        Licenser licenser = parseLicenser(licenserElem);
        comp.setLicenser(licenser);
        // Licensee
        Element licenseeElem = getElement(element, "licensee");
        Licensee licensee = parseLicensee(licenseeElem);
        comp.setLicensee(licensee);
        // Restriction
        Element restrictionElem = getElement(element, "restriction");
        Restriction restriction;
        // Reseller components read only the expire part of the restriction, so client and cpu stay
        // unset on their Restriction.
        if (ComponentTypeUtil.isResellerLicense(type)) {
            restriction = parseRestrictionForReseller(restrictionElem);
        } else {
            restriction = parseRestriction(restrictionElem);
        }
        comp.setRestriction(restriction);
        // Operations
        Element operationsElem = getElement(element, "operations");
        // The operations element is optional. When it is absent, the component gets neither
        // operations nor operation groups.
        if (operationsElem != null) {
            Operations operations = parseOperations(operationsElem);
            comp.setOperations(operations);
            // Operation Groups
            Collection<String> operationGroups = parseOperationGroups(operationsElem);
            Collections.unmodifiableCollection(operationGroups);
            comp.setOperationGroups(operationGroups);
        }
        return comp;
    }
    
    /**
     * Checks run in a fixed order: reseller, product, OEM, group CPU, rental. The first match
     * gives a message text, and OEM gives an empty string. An unrecognised type such as Foo comes
     * back unchanged as Foo.
     */
    private static String getDisplayComponentType(String originalType) {
        if (ComponentTypeUtil.isResellerLicense(originalType)) {
            return Messages.getString("LicenseExpiredValidator.Type.Reseller");
        }
        if (ComponentTypeUtil.isProductLicense(originalType)) {
            return Messages.getString("LicenseExpiredValidator.Type.Product");
        }
        if (ComponentTypeUtil.isOEMLicense(originalType)) {
            return "";
        }
        if (ComponentTypeUtil.isGroupCPULicense(originalType)) {
            return Messages.getString("LicenseExpiredValidator.Type.GroupCPU");
        }
        if (ComponentTypeUtil.isRentalLicense(originalType)) {
            return Messages.getString("LicenseExpiredValidator.Type.Rental");
        }
        return originalType;
    }

    /**
     * Each of company, division and name becomes "" when its child element is missing or empty.
     * The same holds for the licensee below.
     */
    private Licenser parseLicenser(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("licenser", element.getNodeName(), "licenser");
        // 要素 licenser
        LicenserImpl licenser = new LicenserImpl();
        
        Element companyElem = getElement(element, "company");
        String company = getElementValue(companyElem);
        licenser.setCompany(company);
        
        Element divisionElem = getElement(element, "division");
        String division = getElementValue(divisionElem);
        licenser.setDivision(division);
        
        Element nameElem = getElement(element, "name");
        String name = getElementValue(nameElem);
        licenser.setName(name);
        
        return licenser;
    }

    private Licensee parseLicensee(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("licensee", element.getNodeName(), "licensee");
        // 要素 licensee
        LicenseeImpl licensee = new LicenseeImpl();
        
        Element companyElem = getElement(element, "company");
        String company = getElementValue(companyElem);
        licensee.setCompany(company);
        
        Element divisionElem = getElement(element, "division");
        String division = getElementValue(divisionElem);
        licensee.setDivision(division);
        
        Element nameElem = getElement(element, "name");
        String name = getElementValue(nameElem);
        licensee.setName(name);
        
        return licensee;
    }

    /**
     * Client and cpu are stored as raw text, with no numeric parsing here.
     */
    private Restriction parseRestriction(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("restriction", element.getNodeName(), "restriction");
        // 要素 restriction
        RestrictionImpl restriction = new RestrictionImpl();
        
        Element expireElem = getElement(element, "expire");
        Expire expire = parseExpire(expireElem);
        restriction.setExpire(expire);

        Element clientElem = getElement(element, "client");
        String client = getElementValue(clientElem);
        restriction.setClient(client);
        
        Element cpuElem = getElement(element, "cpu");
        String cpu = getElementValue(cpuElem);
        restriction.setCpu(cpu);
        
        return restriction;
    }
    
    private Restriction parseRestrictionForReseller(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("restriction", element.getNodeName(), "restriction");
        // 要素 restriction
        RestrictionImpl restriction = new RestrictionImpl();
        
        Element expireElem = getElement(element, "expire");
        Expire expire = parseExpire(expireElem);
        restriction.setExpire(expire);
        
        return restriction;
    }

    /**
     * Start and end are stored as the raw element text. No date format is checked at this point.
     */
    private Expire parseExpire(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("expire", element.getNodeName(), "expire");
        // 要素 expire
        ExpireImpl expire = new ExpireImpl();
        
        Element startElem = getElement(element, "start");
        String start = getElementValue(startElem);
        expire.setStart(start);

        Element endElem = getElement(element, "end");
        String end = getElementValue(endElem);
        expire.setEnd(end);
        
        return expire;
    }

    private Operations parseOperations(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("operations", element.getNodeName(), "operations");
        // 要素 operations
        OperationsImpl operations = new OperationsImpl();
        
        // As with components, this matches operation elements at any depth below operations, in
        // document order.
        NodeList opers = element.getElementsByTagName("operation");
        for (int i = 0; i < opers.getLength(); i++) {
            Element operationElm = (Element) opers.item(i);
            Operation oper = parseOperation(operationElm);
            operations.addOperation(oper);
        }
        return operations;
    }

    private Operation parseOperation(Element element) throws Exception {
        Assert.notNull(element, "element");
        Assert.equals("operation", element.getNodeName(), "operation");
        // 要素 operation
        OperationImpl oper = new OperationImpl();

        Element nameElem = getElement(element, "name");
        String name = getElementValue(nameElem);
        oper.setName(name);

        return oper;
    }
    
    /**
     * Only direct children are scanned, and text, comment and other non-element nodes are skipped.
     * The first element with the exact name is returned, so later duplicates are ignored. When
     * nothing matches, null is returned.
     */
    private Element getElement(Element parent, String name) {
        Assert.notNull(parent, "parent");
        Assert.notNull(name, "name");
        Node child = null;
        for(child = parent.getFirstChild(); 
                child != null; 
                child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }
    
    private Collection<String> parseOperationGroups(final Element operationsElem) {
        List<String> operationGroupList = new ArrayList<String>();
        // Group elements are matched at any depth below operations. Each one contributes the text
        // of its direct name child. A group without a name child adds "", and duplicates are all
        // kept in document order.
        NodeList nodeList = operationsElem.getElementsByTagName("group");
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Element operationGroupElement = (Element) nodeList.item(i);
            operationGroupList.add(this.getElementValue(this.getElement(operationGroupElement, "name")));
        }
        return operationGroupList;
    }
    
    /**
     * Only the first child node's value is returned, untrimmed, so <id> A1 </id> gives " A1 ". A
     * missing or empty element gives "". Under the DOM rules, a first child that is an element has
     * a null node value.
     */
    private String getElementValue(Element element) {
        if (element != null && element.getFirstChild() != null) {
            return element.getFirstChild().getNodeValue();
        }
        return "";
    }
    
}
