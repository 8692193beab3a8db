/*
 * Holds three settings (an update interval, whether to hide the icon and whether to create a
 * shortcut) as public fields with matching getters and setters.
 */
package com.nordelor.filetransfer.model;

public class AppConfig {
    public long    update_interval;
    public boolean hide_icon;
    public boolean create_shortcut;

    /**
     * Leaves the interval at 0 and both flags false, so the object can be built empty and filled
     * through the setters.
     */
    public AppConfig() {}

    public AppConfig(long update_interval, boolean hide_icon, boolean create_shortcut) {
        this.update_interval = update_interval;
        this.hide_icon = hide_icon;
        this.create_shortcut = create_shortcut;
    }

    public long getUpdate_interval() {
        return update_interval;
    }

    public void setUpdate_interval(long update_interval) {
        this.update_interval = update_interval;
    }

    public boolean isHide_icon() {
        return hide_icon;
    }

    public void setHide_icon(boolean hide_icon) {
        this.hide_icon = hide_icon;
    }

    public boolean isCreate_shortcut() {
        return create_shortcut;
    }

    public void setCreate_shortcut(boolean create_shortcut) {
        this.create_shortcut = create_shortcut;
    }
}
