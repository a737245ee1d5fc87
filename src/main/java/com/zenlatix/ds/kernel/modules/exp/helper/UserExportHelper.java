/*
 * Exports the chosen user accounts into a "user.xml" file in the export temp directory, and lists
 * each exported name through the item list writer. prepareDownload loads every user from the user
 * manager into a map keyed by name, then writes the category and header. Each download call looks
 * a name up in that map, queues the user and writes a body row. postDownload turns the queued
 * users into XML and ends the listing with an empty line. Because the map and list are filled
 * across these calls, prepareDownload must run before download, and download before postDownload.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSRootPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserExportHelper extends AbstractExportHelper {

    private final DataSpiderUserManager dsum;

    /**
     * Snapshot taken in prepareDownload; if two users share a name, the later one replaces the
     * earlier.
     */
    private final Map<String, DSUser> allUserMap = new HashMap<String, DSUser>();

    /**
     * Keeps download order, which becomes the order of users in user.xml.
     */
    private final List<DSUser> exportUserList = new ArrayList<DSUser>();

    public UserExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir,
            DataSpiderUserManager dsum, ItemListWriter writer) {
        super(info, exportTmpDir, localEtcDir, writer);
        this.dsum = dsum;
    }

    @Override
    String getEntryName() {
        return "user";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("UserExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        return dsum.selectUsers();
    }

    @Override
    protected void prepareDownload() throws Exception {
        // Without this fill, every later download lookup would fail.
        for (DSUser user : dsum.selectDSUsers()) {
            allUserMap.put(user.getName(), user);
        }
        writer.writeCategory(getDisplayEntryName());
        writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
    }

    @Override
    void download(String content) throws Exception {
        DSUser user = allUserMap.get(content);
        // A name missing from the snapshot aborts the export instead of being skipped.
        if (user == null) {
            throw new IllegalArgumentException(content + " not found.");
        }
        exportUserList.add(user);
        writer.writeBody(user.getName());
    }

    @Override
    protected void postDownload() throws Exception {
        serializeUser(exportUserList.toArray(new DSUser[exportUserList.size()]), new File(
                exportTmpDir, "user.xml"));
        writer.writeEmptyLine();
    }

    private void serializeUser(DSUser[] userList, File outputFile) throws Exception {
        MementoObject memento = new MementoObject("userList");
        for (DSUser user : userList) {
            Attributes attrs = memento.getAttributes().getAttributes(user.getName());
            attrs.setTagName("user");
            DSPassword password = dsum.getPassword(user.getName());
            attrs.setString("password", password.getDigestedPassword());
            // Only the default root user gets a passphrase; the cast throws ClassCastException if
            // its password is not a DSRootPassword.
            if (DSUser.isDefaultRoot(user.getName())) {
                attrs.setString("passphrase", ((DSRootPassword) password).getPassphrase());
            }
            attrs.setString("description", user.getDescription());
            ListAttribute groups = attrs.getListAttribute("groups");
            for (String group : user.getGroups()) {
                groups.addString(group);
            }
            attrs.setString("primaryGroup", user.getPrimaryGroup());
            ListAttribute groupsInCharge = attrs.getListAttribute("groupsInCharge");
            for (String group : user.getGroupsInCharge()) {
                groupsInCharge.addString(group);
            }
            // Stored as decimal text, so a umask of 18 is written as "18".
            attrs.setString("umask", String.valueOf(user.getUmask()));
        }
        Document doc = XMLUtil.createDocument();
        Element elem = memento.serialize(doc);
        doc.appendChild(elem);

        // The finally block closes the file even when printing fails; the null check covers a
        // failed FileOutputStream constructor.
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            XMLUtil.print(out, doc);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Users carry no ACL to store, so this step writes nothing.
     */
    @Override
    void storeAcl() {
        // Do nothing.
    }
}
