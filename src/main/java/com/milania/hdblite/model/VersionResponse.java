/*
 * Read-only holder of a version code, version name, url and int is_force, filled by reflection
 * such as a JSON parser.
 */
package com.milania.hdblite.model;

public class VersionResponse {

    private int version_code;
    private String version_name;
    private String url;
    private int is_force;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_force() {
        return is_force;
    }
}
