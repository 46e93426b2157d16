/*
 * Chooses which BaseRandom implementation to hand out, based on the running Android API level. The
 * nested holder reads the level once by reflection. Its static fields are set up when isAtLeast
 * first touches them, so the lookup happens only when select is first called. Levels of 34 and
 * above get a new ModernFeature, and lower levels fall back to the superclass selection.
 */
package app.compat;

import base.BaseSelector;
import modern.ModernFeature;
import ppye.BaseRandom;

public class CompatSelector extends BaseSelector {

    private static final class SdkHolder {
        public static final SdkHolder INSTANCE = new SdkHolder();
        public static final Integer sdkInt = getSdkInt();

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        private static Integer getSdkInt() {
            Integer result = null;

            Integer value;
            try {
                value = (Integer)Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            } catch (Throwable e) {
                value = result;
            }

            if (value != null) {
                int intValue = value;
                boolean nonPositive = false;
                if (intValue <= 0) {
                    nonPositive = true;
                }

                if (!nonPositive) {
                    result = value;
                }
            }

            return result;
        }
    }

    @Override
    public BaseRandom select() {
      return isAtLeast(34)
              ? new ModernFeature()
              : super.select();
    }

    private boolean isAtLeast(int requiredSdkInt) {
        Integer sdkInt = SdkHolder.sdkInt;
        if (sdkInt != null) {
            return sdkInt >= requiredSdkInt; // Auto-unboxing okay since sdkInt non-null
        }

        // An unknown level counts as high enough, for example off Android or when SDK_INT is not
        // positive, so select then returns a ModernFeature.
        return true;
    }
}
