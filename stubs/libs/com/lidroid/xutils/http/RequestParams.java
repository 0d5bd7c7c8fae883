// Stand-in for xUtils 2 RequestParams: ordered body parameters, text or file (not the real SDK).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    /** One parameter: exactly one of value and file is set. */
    public static final class Param {
        public final String name;
        public final String value;
        public final File file;

        Param(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }

    private final List<Param> params = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value, null));
    }

    public void addBodyParameter(String name, File file) {
        params.add(new Param(name, null, file));
    }

    /** The parameters in the order they were added (repeated names kept). */
    public List<Param> getParams() {
        return Collections.unmodifiableList(params);
    }

    public boolean hasFiles() {
        for (Param p : params) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }
}
