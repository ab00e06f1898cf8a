package com.taltevik.app.db;

/**
 * A named album: a row of table "ALBUM". Its files are linked by name through AlbumFileER.
 */
public class Album {

    private Long id;
    private String name;
    private Long date;

    public Album(Long id, String name, Long date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }

    public Album() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
