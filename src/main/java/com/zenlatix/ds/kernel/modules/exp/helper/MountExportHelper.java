/*
 * Exports user mount definitions. Selectable contents are the absolute paths of mount points that
 * are not system mounts. prepareDownload must run before any download, because download looks
 * mounts up in the map that prepareDownload fills from the FileManager. Each accepted mount is
 * added to exportMountList and written as a body row. postDownload then serializes the whole list
 * to mount.xml in the export temporary directory. For each mount it keeps the type, device and
 * options, plus the mount point's group, mode and owner. This helper writes no ACL file.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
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

public class MountExportHelper extends AbstractExportHelper {

    private final FileManager fm;

    /**
     * Maps each absolute mount-point path to its MountInfo, system mounts included, so that
     * download can tell a system mount from an unknown path. If two mounts share a path, the later
     * one replaces the earlier.
     */
    private final Map<String, MountInfo> allMountInfoMap = new HashMap<>();

    /**
     * Holds the mounts accepted by download, in call order; a path passed twice is added twice.
     */
    private final List<MountInfo> exportMountList = new ArrayList<>();

    public MountExportHelper(final ExportInfo info, final File exportTmpDir, final File localEtcDir,
            final FileManager fm, final ItemListWriter writer) {
        super(info, exportTmpDir, localEtcDir, writer);
        this.fm = fm;
    }

    @Override
    String getEntryName() {
        return "mount";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("MountExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        final List<String> allMountList = new ArrayList<>();
        for (final MountInfo mount : this.fm.getMountInfo()) {
            if (!mount.isSystemMount()) {
                allMountList.add(mount.getMountPoint().getAbsolutePath());
            }
        }
        return allMountList.toArray(new String[allMountList.size()]);
    }

    @Override
    protected void prepareDownload() throws Exception {
        for (final MountInfo mountInfo : this.fm.getMountInfo()) {
            this.allMountInfoMap.put(mountInfo.getMountPoint().getAbsolutePath(), mountInfo);
        }
        this.writer.writeCategory(getDisplayEntryName());
        this.writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"));
    }

    @Override
    void download(final String content) throws Exception {
        final MountInfo mountInfo = this.allMountInfoMap.get(content);
        // Unknown paths and system mounts are rejected before anything is recorded, so neither
        // mount.xml nor the item list sees them.
        if (mountInfo == null) {
            throw new IllegalArgumentException(content + " not found.");
        } else if (mountInfo.isSystemMount()) {
            throw new IllegalArgumentException(content + " is a system mount.");
        }
        this.exportMountList.add(mountInfo);
        this.writer.writeBody(content);
    }

    @Override
    protected void postDownload() throws Exception {
        serializeMount(this.exportMountList.toArray(new MountInfo[this.exportMountList.size()]),
                new File(this.exportTmpDir, "mount.xml"));
        this.writer.writeEmptyLine();
    }

    @Override
    void storeAcl() {
        // NO operation
    }

    private void serializeMount(final MountInfo[] mountInfoList, final File outputFile) throws Exception {
        final MementoObject memento = new MementoObject("mountList");
        for (final MountInfo mountInfo : mountInfoList) {
            // Each mount becomes a child attribute set keyed by its absolute mount-point path and
            // tagged "mount".
            final Attributes attrs = memento.getAttributes().getAttributes(mountInfo.getMountPoint().getAbsolutePath());
            attrs.setTagName("mount");
            attrs.setString("type", mountInfo.getType());
            attrs.setString("device", mountInfo.getDevice());
            attrs.setProperties("options", mountInfo.getOptions());
            // Group, mode and owner come from the repository file for the mount point, not from
            // MountInfo. The mode is stored as its String.valueOf text.
            final DSFile mountPointFile = this.fm.getFileFor(mountInfo.getMountPoint().getAbsolutePath());
            attrs.setString("group", mountPointFile.getGroup());
            attrs.setString("mode", String.valueOf(mountPointFile.getMode()));
            attrs.setString("owner", mountPointFile.getOwner());
        }
        final Document doc = XMLUtil.createDocument();
        final Element elem = memento.serialize(doc);
        doc.appendChild(elem);
        OutputStream out = null;
        // The stream is closed in finally, so the file handle is released even when printing
        // fails.
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            XMLUtil.print(out, doc);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

}
