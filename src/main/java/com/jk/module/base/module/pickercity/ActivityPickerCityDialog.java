/*
 * Subclass that ActivityPickerCity shows as a dialog-sized window on pads.
 */
package com.jk.module.base.module.pickercity;

public class ActivityPickerCityDialog extends ActivityPickerCity {
}
