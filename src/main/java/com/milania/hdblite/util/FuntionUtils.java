/*
 * Checks the logged-in user's comma-separated permission list for one exact permission code.
 */
package com.milania.hdblite.util;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.UserResponse;

import java.util.Arrays;

/**
 * 服务员权限
 */
public class FuntionUtils {

    /**
     * 登录用户的权限表（逗号分隔，如 "20,27,30"）是否含有该权限号；未登录为 false
     */
    public static boolean isJurisdiction(String power) {
        UserResponse user = MainApplication.getUser_2();
        if (user == null || user.getPower() == null || power == null) {
            return false;
        }
        // This is a whole-entry match, so "2" is not found in "20,27", and a space after a comma
        // stops that entry from matching.
        return Arrays.asList(user.getPower().split(",")).contains(power);
    }
}
