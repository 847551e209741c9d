package com.rallarex.passportreader.greendao.entity;

import java.io.Serializable;

/**
 * Serializable so a record can be passed whole between components; the fields stay plain values so
 * the greenDAO mapping can fill them through the no-argument constructor and setters.
 */
public class RecordEntity implements Serializable {

    /**
     * Boxed Long so a record not yet stored can hold null; greenDAO treats a null key as a new row
     * on insert.
     */
    private Long id;

    /**
     *  Main document type id
     */
    private int nMainID;

    /**
     *  Sub type id, telling apart types that share a main id
     */
    private int nSubID;

    /**
     * Whether the type is chosen in settings
     */
    private boolean isSelected;

    /**
     *  Name of the string resource that names the type
     */
    private String idcardName;

    /**
     *  Name of a group header, also the name of its string resource
     */
    private String title;

    /**
     * All-field constructor; it copies the values as given and checks nothing, so main and sub
     * ids are not validated against each other.
     */
    public RecordEntity(Long id, int nMainID, int nSubID,
            boolean isSelected, String idcardName, String title) {
        this.id = id;
        this.nMainID = nMainID;
        this.nSubID = nSubID;
        this.isSelected = isSelected;
        this.idcardName = idcardName;
        this.title = title;
    }

    public RecordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setNMainID(int nMainID) {
        this.nMainID = nMainID;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdcardName(String idcardName) {
        this.idcardName = idcardName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getIdcardName() {
        return this.idcardName;
    }

    public void setNSubID(int nSubID) {
        this.nSubID = nSubID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public int getNMainID() {
        return this.nMainID;
    }

    public int getNSubID() {
        return this.nSubID;
    }

    public String getTitle() {
        return this.title;
    }

}
