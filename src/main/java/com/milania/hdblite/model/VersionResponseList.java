/*
 * Wraps a public list of VersionResponse entries, which is null until assigned.
 */
package com.milania.hdblite.model;

import java.util.List;

public class VersionResponseList {


    public List<VersionResponse> list;
}
