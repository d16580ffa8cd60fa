package com.jk.module.library;

/**
 * The smallest BaseApp for tests of the library layer.
 */
public class TestApp extends BaseApp {
    @Override
    protected String appId() {
        return "jk.together";
    }

    @Override
    protected String appFlavor() {
        return "test";
    }

    @Override
    protected boolean appJKSKL() {
        return false;
    }
}
