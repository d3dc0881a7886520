// Stand-in for MaterialPreferences' configuration: the one input module that the preference rows
// use.
package com.yarolegovich.mp.io;

import com.yarolegovich.lovelyuserinput.LovelyInput;

public class MaterialPreferences {
    private static final MaterialPreferences INSTANCE = new MaterialPreferences();

    private LovelyInput inputModule;

    public static MaterialPreferences instance() {
        return INSTANCE;
    }

    public void setUserInputModule(LovelyInput module) {
        inputModule = module;
    }

    public LovelyInput getUserInputModule() {
        return inputModule;
    }
}
