// Stand-in for the XG push notification click: carries the custom content JSON (not the real SDK).
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
