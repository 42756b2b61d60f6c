// Stand-in for the Tuya Home SDK: a route inside the Tuya UI bundles (target and parameters).
package com.tuya.smart.api.router;

import android.os.Bundle;

public class UrlBuilder {
    public String target;
    public Bundle params;
}
