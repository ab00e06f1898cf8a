/*
 * A plain holder for one row of ALBUM_FILE_ER, read and written by AlbumFileERDao; id stays null
 * until the row is inserted.
 */
package com.taltevik.app.db;

/**
 * Links one file (by its path) to one album (by its name): a row of table "ALBUM_FILE_ER".
 */
public class AlbumFileER {

    private Long id;
    private String path;
    /**
     * The link is only this text: no constraint ties it to an ALBUM row, so it must equal
     * Album.name exactly.
     */
    private String album_name;
    private Long date;

    public AlbumFileER(Long id, String path, String album_name, Long date) {
        this.id = id;
        this.path = path;
        this.album_name = album_name;
        this.date = date;
    }

    public AlbumFileER() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum_name() {
        return this.album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
