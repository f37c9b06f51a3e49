/*
 * Looks up Android resource ids by name at run time, in the package of the given Context, instead
 * of through compiled R constants. The typed getters call Resources.getIdentifier with a fixed
 * type string and return 0 both for a null Context and for a name that is not found, so callers
 * test a single value. Styleable arrays and attribute indexes are read by reflection from the
 * package's generated R$styleable class, and a missing class or field gives null or 0.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

    /**
     * Resource ids are never 0, so 0 also serves as the answer getIdentifier gives for an unknown
     * name.
     */
    private static final int DEFAULT_RES_VALUE = 0;

    /**********************************
     * 返回资源id
     ****************************************/

    public static int getLayoutId(Context context, String name) {
        // The search uses the Context's package name, not this class's package; each getter below
        // repeats this pattern with only the type string changed.
        return context != null ? context.getResources().getIdentifier(name, "layout", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStringId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "string", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getDrawableId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "drawable", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStyleId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "style", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStyleableId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "styleable", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getAnimId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "anim", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "id", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getColorId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "color", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getDimenId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "dimen", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getAttrId(Context context, String name) {
        return context != null ? context.getResources().getIdentifier(name, "attr", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        int[] result = null;
        try {
            // The Context's class loader is passed, so the app's R class is found even if this
            // class came from another loader; get(null) reads the static field, and any failure,
            // including a cast error when the field is not an int array, yields null.
            result = (int[]) Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader())
                .getField(name).get(null);
        } catch (Throwable ignore) {

        }
        return result;
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        int[] result = null;
        try {
            // This variant uses the caller's class loader and scans every public field by name
            // instead of calling getField; a failure prints a stack trace and returns null.
            Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
            for (Field field : styleableClass.getFields()) {
                if (field.getName().equals(name)) {
                    result = (int[]) field.get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getStyleableFieldId(Context context, String nameForStyleable, String nameForField) {
        int id = 0;
        String className = context.getPackageName() + ".R$styleable";
        // Generated index fields are named styleable_attr, so "MyView" and "color" look up
        // MyView_color, which is an index into the MyView array rather than a resource id.
        String fieldName = nameForStyleable + "_" + nameForField;
        try {
            Class<?> styleableClass = Class.forName(className);
            for (Field field : styleableClass.getFields()) {
                if (field.getName().equals(fieldName)) {
                    // The loop stops at the first exact name match; if none matches, id stays 0.
                    id = (int) field.get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 只有定义在 res\\animator 目录
     */
    public static int getAnimatorId(Context context, String name){
        // The type string is "animator", so names kept under res/anim are not found here;
        // getAnimId covers those.
        return context.getResources().getIdentifier(name, "animator", context.getPackageName());
    }


}
