package com.taltevik.app.album.bean;

import com.taltevik.app.db.GuideFile;

/**
 * One cell of the album grid: a stored GuideFile and whether it is selected for deletion.
 */
public class AlbumDetailFile {

    private GuideFile guideFile;
    private boolean selected;

    public AlbumDetailFile(GuideFile guideFile, boolean selected) {
        this.guideFile = guideFile;
        this.selected = selected;
    }

    public GuideFile getGuideFile() {
        return guideFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
