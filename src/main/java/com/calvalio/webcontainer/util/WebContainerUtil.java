/*
 * Builds request URLs by appending query parameters, taken either from a map or from an object's
 * annotated fields. urlWithObject passes the map from params2BodyMap to urlAddParams, which
 * percent-encodes each key and value, appends them after any existing query and keeps the original
 * fragment. params2BodyMap reads fields that carry the RequestParamsField annotation, loaded by
 * name at run time, whose isParams() is true, and takes each value from the matching getter. A URL
 * that cannot be parsed, or an empty parameter set, returns the input URL unchanged.
 */
package com.calvalio.webcontainer.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebContainerUtil {

    /**
     * 对原有的url 拼接 object 参数
     * @param url 链接地址
     * @param object 参数对象
     * @return 拼接好的url
     */
    public static String urlWithObject(String url, Object object) {
        // A null object makes params2BodyMap throw before any URL work; an object with no
        // qualifying fields yields an empty map and so the URL unchanged.
        return urlAddParams(url, params2BodyMap(object));
    }

    /**
     * 对原有的url 拼接字典参数
     * @param url    链接地址
     * @param params 参数字典
     * @return 拼接好的url
     */
    public static String urlAddParams(String url, Map<String, Object> params) {
        try {
            if (params != null && !params.isEmpty()) {
                URI uri = new URI(url);
                // The raw query keeps its existing escapes, so they are not encoded a second time.
                String query = uri.getRawQuery();

                StringBuilder builder = new StringBuilder();
                for (String s : params.keySet()) {
                    // Values use their string form, escaped. Their order follows the map's iteration order.
                    builder.append(encode(s) + "=" + encode(params.get(s)) + "&");
                }

                if (TextUtils.isEmpty(query)) {
                    query = builder.toString();
                } else {
                    query = query + "&" + builder.toString();
                }

                // Every pair was written with a trailing '&', so one is cut here: query "a=1" plus
                // {b: "x y"} becomes "a=1&b=x%20y&", then "a=1&b=x%20y".
                int next = query.length() - 1;
                String last = query.substring(next);
                if ("&".equals(last)) {
                    query = query.substring(0, next);
                }

                // The multi-argument URI constructor quotes characters that are illegal in the
                // path; the query is escaped already, so it is added as it stands.
                String fragment = uri.getRawFragment();
                uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null);
                return uri + "?" + query + (fragment == null ? "" : "#" + fragment);
            }
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        // URLEncoder uses form encoding, where a space becomes '+'; swapping '+' for %20 gives
        // query-string form, and a literal plus is already %2B by then. A null value becomes the
        // text "null".
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }


    public static Map<String, Object> params2BodyMap(Object target) {
        if (target == null) {
            throw new NullPointerException("params2BodyMap target is null!");
        }

        Map<String, Object> paramMap = new HashMap<>();
        // getDeclaredFields covers only the target's own class, so annotated fields declared in a
        // superclass are not read.
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 允许访问私有字段
            field.setAccessible(true);
            try {
                // The annotation class is loaded by name for each field; if it is absent, the
                // exception is caught per field and the map stays empty.
                Class<?> fieldAnnotationClass = Class
                    .forName("com.calvalio.base.annotations.RequestParamsField");
                if (field.isAnnotationPresent((Class<? extends Annotation>) fieldAnnotationClass)) {
                    Annotation mAnnotation = field
                        .getAnnotation((Class<? extends Annotation>) fieldAnnotationClass);
                    Method annotationMethod = fieldAnnotationClass.getMethod("isParams");
                    boolean isParams = (boolean) annotationMethod.invoke(mAnnotation);
                    if (isParams) {
                        //获取每个字段的名称
                        String name = field.getName();
                        //获取get方法的名称
                        String mGetMethod = "get" + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
                        //反射调用该方法，获取该类成员的值
                        Object result = target.getClass().getMethod(mGetMethod).invoke(target);
                        if (result == null) {
                            // A null value becomes an empty string, so the key still appears, as
                            // "name=" in the query.
                            result = "";
                        }

                        paramMap.put(name, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramMap;
    }

}
