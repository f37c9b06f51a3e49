/*
 * Robolectric tests for the web-container helpers. They cover how WebContainerUtil appends
 * parameters to URLs and turns annotated fields into a map, how ResourceUtil looks up ids by name,
 * and that every id, drawable and style in the SDK's R resolves. The assertions pin exact output
 * strings, so any change to ordering or encoding in those helpers shows up here.
 */
package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.webcontainer.sdk.R;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.calvalio.webcontainer.util.WebContainerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Covers each case params2BodyMap sees, each read through a getter: marked fields with values,
     * a marked null, a field marked false and a field with no annotation.
     */
    public static class Params {
        @RequestParamsField(isParams = true)
        private String gameId = "g1";
        @RequestParamsField(isParams = true)
        private String token;
        @RequestParamsField(isParams = false)
        private String secret = "s";
        private String plain = "p";
        @RequestParamsField(isParams = true)
        private String id = "7";

        public String getGameId() {
            return gameId;
        }

        public String getToken() {
            return token;
        }

        public String getSecret() {
            return secret;
        }

        public String getPlain() {
            return plain;
        }

        public String getId() {
            return id;
        }
    }

    @Test
    public void urlAddParamsAppendsToTheQuery() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x y");
        assertEquals("https://h.com/p?a=1&b=x%20y", WebContainerUtil.urlAddParams("https://h.com/p", params));
        // An existing query is kept, and new pairs go in before the fragment.
        assertEquals("https://h.com/p?q=0&a=1&b=x%20y#top", WebContainerUtil.urlAddParams("https://h.com/p?q=0#top", params));
        // An empty map leaves the URL as it was.
        assertEquals("https://h.com/p", WebContainerUtil.urlAddParams("https://h.com/p", new LinkedHashMap<>()));
        // A URL containing a space comes back unchanged even though params were given.
        assertEquals("https://h.com/a b", WebContainerUtil.urlAddParams("https://h.com/a b", params));
        // Values are percent-encoded, so & and = inside one value cannot split it into more pairs.
        assertEquals("https://h.com/p?c=1%26d%3D2", WebContainerUtil.urlAddParams("https://h.com/p", Map.of("c", "1&d=2")));
    }

    @Test
    public void urlWithObjectTakesMarkedFieldsThroughGetters() {
        // Keys come out sorted rather than in declaration order, and the null token becomes an
        // empty value. secret and plain are absent.
        assertEquals("{gameId=g1, id=7, token=}", WebContainerUtil.params2BodyMap(new Params()).toString());
        assertEquals("https://h.com/p?gameId=g1&id=7&token=", WebContainerUtil.urlWithObject("https://h.com/p", new Params()));
        assertThrows(NullPointerException.class, () -> WebContainerUtil.params2BodyMap(null));
        Locale locale = Locale.getDefault();
        // Turkish casing of the letter i differs from English, so this checks that the id getter
        // is still found under that default locale.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("7", WebContainerUtil.params2BodyMap(new Params()).get("id"));
        } finally {
            // Restoring the default keeps the locale change from leaking into other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void resourceUtilFindsIdsByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.gsc_activity_web_container, ResourceUtil.getLayoutId(context, "gsc_activity_web_container"));
        assertEquals(R.id.web_gsc_web_view, ResourceUtil.getId(context, "web_gsc_web_view"));
        assertNotEquals(0, ResourceUtil.getDrawableId(context, "msdk_pay_icon"));
        assertEquals(R.color.gsc_web_container_color_FFFFFFFF, ResourceUtil.getColorId(context, "gsc_web_container_color_FFFFFFFF"));
        assertEquals(R.style.gsc_webcontainer_theme, ResourceUtil.getStyleId(context, "gsc_webcontainer_theme"));
        // An unknown name and a null context both give 0 instead of throwing.
        assertEquals(0, ResourceUtil.getStringId(context, "missing"));
        assertEquals(0, ResourceUtil.getLayoutId(null, "gsc_activity_web_container"));
        // No styleable named WebView is found, so both array lookups return null and the field
        // lookup returns 0.
        assertNull(ResourceUtil.getStyleableIntArray(context, "WebView"));
        assertNull(ResourceUtil.getResourceDeclareStyleableIntArray(context, "WebView"));
        assertEquals(0, ResourceUtil.getStyleableFieldId(context, "WebView", "url"));
    }

    @Test
    public void sdkRIdsResolveAndLayoutsInflate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View container = inflater.inflate(R.layout.gsc_activity_web_container, null);
        View common = inflater.inflate(R.layout.gsc_common_web_view, null);
        // Every id must appear in one of the two inflated layouts.
        for (Field id : R.id.class.getFields()) {
            View view = container.findViewById(id.getInt(null));
            assertNotNull(id.getName(), view != null ? view : common.findViewById(id.getInt(null)));
        }
        for (Field drawable : R.drawable.class.getFields()) {
            assertNotNull(drawable.getName(), activity.getDrawable(drawable.getInt(null)));
        }
        for (Field style : R.style.class.getFields()) {
            // Each style field's numeric id must map back to a resource entry with the same name.
            assertEquals(style.getName(), activity.getResources().getResourceEntryName(style.getInt(null)));
        }
        assertEquals(0xFFFFFFFF, activity.getColor(R.color.gsc_web_container_color_FFFFFFFF));
    }
}
