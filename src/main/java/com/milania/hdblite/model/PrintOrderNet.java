package com.milania.hdblite.model;

/**
 * One print job for a network printer: content is sent as it is to the printer at ip.
 */
public class PrintOrderNet {

    private String id;
    private String ip;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public String getContent() {
        return content;
    }
}
