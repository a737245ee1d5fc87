package com.zenlatix.ds.gui.comp;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path or from image bytes. An image that cannot be found or read
 * gives a blank 16 by 16 icon, so screens still open without their pictures.
 */
public final class ImageIconUtil {

	private ImageIconUtil() {
	}

	public static ImageIcon createImageIcon(String path) {
		return createImageIcon(path, ImageIconUtil.class.getClassLoader());
	}

	public static ImageIcon createImageIcon(String path, ClassLoader loader) {
		URL url = loader == null ? null : loader.getResource(path);
		return url == null ? blank() : new ImageIcon(url);
	}

	/**
	 * Reads a path relative to the package of the calling class or one of its parent packages,
	 * the nearest first; "cp/ftp/FtpServer.png" called from com.zenlatix.ds.studio.cp.ftp is
	 * found as com/zenlatix/ds/studio/cp/ftp/FtpServer.png.
	 */
	public static ImageIcon createLocalImageIcon(String path) {
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		String pkg = caller.getPackageName().replace('.', '/');
		while (true) {
			URL url = caller.getClassLoader().getResource(pkg.isEmpty() ? path : pkg + "/" + path); //$NON-NLS-1$
			if (url != null) {
				return new ImageIcon(url);
			}
			if (pkg.isEmpty()) {
				return blank();
			}
			pkg = pkg.lastIndexOf('/') < 0 ? "" : pkg.substring(0, pkg.lastIndexOf('/')); //$NON-NLS-1$
		}
	}

	public static ImageIcon createImageIcon(InputStream in) {
		try {
			BufferedImage image = in == null ? null : ImageIO.read(in);
			return image == null ? blank() : new ImageIcon(image);
		} catch (IOException e) {
			return blank();
		}
	}

	private static ImageIcon blank() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
