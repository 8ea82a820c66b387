package com.wa.sdk.core;

/**
 * Entry of the component registry: the class registered for a platform and a module.
 */
public class WAComponent {

    /**
     * The platform name exactly as registered. For example, the entry
     * com.wa.sdk.component.GOOGLE.PAY gives "GOOGLE".
     */
    private final String plaf;
    private final String module;
    private final String className;

    public WAComponent(String plaf, String module, String className) {
        this.plaf = plaf;
        this.module = module;
        this.className = className;
    }

    public String getPlaf() {
        return plaf;
    }

    public String getModule() {
        return module;
    }

    public String getClassName() {
        return className;
    }
}
