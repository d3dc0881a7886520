package com.mivolia.moreapps;

/**
 * An app of the more-apps list: the name the grid shows and the package its store page opens.
 * Gson fills both from fields of the same names.
 */
public class MoreApp {
    private String name;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
