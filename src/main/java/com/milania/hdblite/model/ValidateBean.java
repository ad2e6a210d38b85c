/*
 * Pairs a widget string with a content string. Both are null until set through the setters and are
 * stored without checks.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class ValidateBean implements Serializable {
    private String widget;
    private String content;

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
