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
     *  表明开始位置
     */
    private int startPosition;

    /**
     *  表明结束位置
     */
    private int endPosition;

    /**
     * 表明是否下载完成
     */
    private boolean finished;

    /**
     *  文件保存路径
     */
    private String path;

    /**
     *  资源URL
     */
    private String url;

    /**
     * All-field constructor; it copies the values as given and checks nothing, so start and end
     * positions are not validated against each other.
     */
    public RecordEntity(Long id, int startPosition, int endPosition,
            boolean finished, String path, String url) {
        this.id = id;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.finished = finished;
        this.path = path;
        this.url = url;
    }

    public RecordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getPath() {
        return this.path;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public int getEndPosition() {
        return this.endPosition;
    }

    public String getUrl() {
        return this.url;
    }

}
