// Stand-in for the TapTap SDK v4 interface com.taptap.sdk.compliance.TapTapComplianceCallback
// (tap-compliance, AAR only).
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extra);
}
