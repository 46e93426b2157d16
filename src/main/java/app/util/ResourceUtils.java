/*
 * Finds a resource id by reflecting over a generated R class. Six names, including lang and the
 * taptap and ugame keys, are read from the calling app's own R. Every other name is read from the
 * R of a fixed library package.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取资源id
 */

public class ResourceUtils {
    public static int getResourceId(Context context, String type_name, String value_name) {
        int resId = 0;

        try {
            String pkgName = context.getPackageName();
            if (!value_name.equals("ugame_id") && !value_name.equals("ugame_client_secret") &&
                    !value_name.equals("taptap_id") && !value_name.equals("taptap_token") &&
                    !value_name.equals("taptap_url") && !value_name.equals("lang")) {
                pkgName = "com.dalnezo.usdklib";
            }
            Class<?> aClass = Class.forName(pkgName+".R");
            Class<?>[] classes = aClass.getClasses();
            Class<?> desireClass = null;

            for(int i = 0; i < classes.length; ++i) {
                // Nested R classes are named like pkg.R$layout, so the part after '$' is the
                // resource type, for example "layout" or "id".
                String resTypeName = classes[i].getName().split("\\$")[1];
                if (resTypeName.equals(type_name)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {
                Field field = desireClass.getField(value_name);
                // The field is static, so the object passed to getInt is ignored. A missing class
                // or field leaves the result 0; a null value_name throws from the first equals and
                // is not caught.
                resId = field.getInt(desireClass);
            }
        } catch (ClassNotFoundException | IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }

        return resId;
    }
}
