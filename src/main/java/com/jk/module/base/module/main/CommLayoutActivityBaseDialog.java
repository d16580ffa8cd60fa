/*
 * Empty subclass; onCreate detects it to use dialog layouts and window sizing.
 */
package com.jk.module.base.module.main;

public class CommLayoutActivityBaseDialog extends CommLayoutActivityBase {
}
