/*
 * Lists the Tableau file types the adapter recognises by extension, and offers suffix-based
 * detection plus a readable list of the types for messages.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

public enum FileExtension {

    @Deprecated TDE("tde"), // deprecated file extension
    TDS("tds"), // descriptor file for data source
    TDSX("tdsx"), // packaged data source file (descriptor file + extract file)
    HYPER("hyper"), // extract file

    ;

    private final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns a new array on each call, with HYPER first.
     */
    public static FileExtension[] getExtractFileExtensions() {
        return new FileExtension[]{HYPER, TDE};
    }

    /**
     * Joins all constants in declaration order, giving "*.tde; *.tds; *.tdsx; *.hyper". The
     * separator goes before every entry except the first.
     */
    public static String getDatasourceFileExtensionsForMessage() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (FileExtension extension : values()) {
            if (i > 0) {
                sb.append(';').append(' ');
            }
            sb.append('*').append('.').append(extension.getExtension());
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns the first constant whose dotted extension ends the path, else null, and null or
     * empty input gives null. Matching is case-sensitive, so "a.TDS" gives null. ".tds" never
     * matches "a.tdsx", so declaration order does not change the result.
     */
    public static FileExtension detectFileExtension(String path) {
        for (FileExtension ex : values()) {
            if (ex.isPlacedAtTheEndOf(path)) {
                return ex;
            }
        }
        return null;
    }

    public String getExtension() {
        return extension;
    }

    public String getExtensionWithDot() {
        return '.' + this.extension;
    }

    public boolean isPlacedAtTheEndOf(String path) {
        return path != null && !path.isEmpty() && path.endsWith(getExtensionWithDot());
    }
}
