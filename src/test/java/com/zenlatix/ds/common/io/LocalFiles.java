/*
 * Answers FileOperation calls through a dynamic proxy that maps each call's path argument to a
 * java.io.File under a local root. It carries out the call with java.io, NIO or Commons IO. Every
 * handled method takes the path as its first argument, and any method name not in the switch
 * throws UnsupportedOperationException.
 */
package com.zenlatix.ds.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * The server's file system in tests without a server: the FileOperation calls the project
 * manager and the script runner container make, on a local folder standing for "/".
 */
public final class LocalFiles {

    private LocalFiles() {
    }

    public static FileOperation of(File root) {
        return (FileOperation) Proxy.newProxyInstance(FileOperation.class.getClassLoader(), new Class[] { FileOperation.class },
                (proxy, method, args) -> {
                    // File(parent, child) joins the two, so a path that starts with a slash still
                    // lands under root.
                    File file = new File(root, (String) args[0]);
                    switch (method.getName()) {
                    case "exists":
                        return file.exists();
                    case "isDirectory":
                        return file.isDirectory();
                    case "canRead":
                        return file.canRead();
                    case "getLastModified":
                        return file.lastModified();
                    case "listNames":
                        // Listing anything other than a directory is reported as
                        // FileNotFoundException, carrying the path as it was given.
                        if (!file.isDirectory()) {
                            throw new FileNotFoundException((String) args[0]);
                        }
                        return file.list();
                    case "mkdir":
                        // Also creates any missing parent folders, and does nothing if the folder
                        // already exists.
                        Files.createDirectories(file.toPath());
                        return null;
                    case "getInputStream":
                        return new FileInputStream(file);
                    case "getOutputStream":
                        return new FileOutputStream(file);
                    case "rm":
                        // The delete is skipped only when the file is absent and a second argument
                        // carries FORCE. Otherwise forceDelete runs, and it throws for a missing
                        // file.
                        if (file.exists() || args.length == 1 || !((RemoveOption) args[1]).contains(RemoveOption.FORCE)) {
                            FileUtils.forceDelete(file);
                        }
                        return null;
                    case "mv":
                        // Uses moveDirectory, so the source must be a directory and the target,
                        // also resolved under root, must not exist yet.
                        FileUtils.moveDirectory(file, new File(root, (String) args[1]));
                        return null;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
