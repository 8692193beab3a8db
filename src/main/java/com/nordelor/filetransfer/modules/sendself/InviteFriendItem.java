package com.nordelor.filetransfer.modules.sendself;

/**
 * One cell of the invite grid: its type (the share channel, -1 for a blank cell), icon and title.
 */
public class InviteFriendItem {
    /**
     * Compared against the share channels. -1 marks a blank cell, which has no channel.
     */
    private final int type;
    private final int icon;
    private final String title;

    public InviteFriendItem(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
