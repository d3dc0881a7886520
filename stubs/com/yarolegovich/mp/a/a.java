// Stand-in for the com.yarolegovich preference library's configuration: the one input module that
// the preference rows use.
package com.yarolegovich.mp.a;

public class a {
    private static final a INSTANCE = new a();

    private com.yarolegovich.b.a inputModule;

    public static a a() {
        return INSTANCE;
    }

    public void a(com.yarolegovich.b.a module) {
        inputModule = module;
    }

    public com.yarolegovich.b.a getInputModule() {
        return inputModule;
    }
}
