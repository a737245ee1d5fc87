/*
 * Loads the FTP panel's icons from local resources under cp/ftp/ and caches each one in a static
 * map keyed by its full path, so repeated requests, such as the status line's caption icon, reuse
 * one ImageIcon. The two named getters only supply file names to getImage.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * リソースマネージャクラスです.
 */
public class ResourceManager {

    /**
     * Raw map from full resource path to loaded ImageIcon, shared by all callers and also used as
     * the lock while loading.
     */
    private final static Map ICONMAP = new HashMap();

    /**
     * 大のFTPアイコン取得処理.
     * 
     * @return 大のFTPアイコン
     */
    static ImageIcon getFtpIcon() {
        return getImage("FtpServer.png"); //$NON-NLS-1$
    }

    /**
     * 小のFTPアイコン取得処理.
     * 
     * @return 小のFTPアイコン
     */
    static ImageIcon getFtpSmallIcon() {
        return getImage("FtpServer_small.png"); //$NON-NLS-1$
    }

    /**
     * アイコン取得のメインメソッド.
     * 
     * @param key アイコンキー
     * @return アイコン
     */
    static ImageIcon getImage(String key) {
        // Keys and lookups use the full path; for example, getFtpIcon looks up
        // cp/ftp/FtpServer.png.
        String name = "cp/ftp/" + key; //$NON-NLS-1$
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        // A miss loads under the map's lock; a failed load is logged, nothing is stored and null
        // is returned, so the next call tries again.
        if (icon == null) {
            synchronized (ICONMAP) {
                try {
                    icon = ImageIconUtil.createLocalImageIcon(name);
                    ICONMAP.put(name, icon);
                } catch (Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + name, e); //$NON-NLS-1$
                }
            }
        }

        return icon;
    }
}
