/*
 * Rewrites the text fields of an overlay object in place so that three French labels ("Marée",
 * "Captures", "Combo ×") become English when the client language is English. translateOverlay
 * checks the language first. On its first call it collects the overlay class's text-typed fields
 * once. It then reads each field's string through a reflectively found getter, substitutes the
 * labels and stores a new text built by literal. The language method, string getter and literal
 * factory are looked up on first use and cached in static fields shared by all calls. Failures in
 * field reads, lookups and invocations are swallowed, leaving the field as it was.
 */
package fr.telsavel.battlehud;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ActionBarI18n {
    /**
     * Filled once by ensureFields from the class of the first overlay passed in; the same Field
     * objects are then used for every later overlay.
     */
    private static final List<Field> TEXT_FIELDS = new ArrayList<Field>();
    private static boolean fieldsReady;

    /**
     * Cached ClientLang.isEnglish handle. langTried makes the Class.forName lookup run at most
     * once, so when ClientLang is absent this stays null and the system-property fallback is used
     * from then on.
     */
    private static Method clientLangEnglish;
    private static boolean langTried;
    private static Method textGetString;
    private static Method textLiteral;

    private ActionBarI18n() {}

    public static void translateOverlay(Object overlay) {
        if (overlay == null || !isEnglish()) return;
        ensureFields(overlay.getClass());
        for (Field field : TEXT_FIELDS) {
            try {
                Object text = field.get(overlay);
                if (text == null) continue;
                String value = getString(text);
                if (value == null || value.isEmpty()) continue;
                // Values without any of the three labels are skipped before any replacement text
                // is built.
                if (!value.contains("Marée") && !value.contains("Captures")
                        && !value.contains("Combo ×")) continue;
                String translated = value.replace("Marée", "Tide")
                        .replace("Captures", "Catches")
                        .replace("Combo ×", "Combo x");
                if (translated.equals(value)) continue;
                // "Marée 3" becomes "Tide 3"; if literal returns null the field keeps its original
                // value.
                Object replacement = literal(translated);
                if (replacement != null) field.set(overlay, replacement);
            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean isEnglish() {
        try {
            if (!langTried) {
                langTried = true;
                Class<?> langClass = Class.forName("fr.telsavel.menu.client.ClientLang");
                clientLangEnglish = langClass.getMethod("isEnglish");
            }
            if (clientLangEnglish != null) {
                return Boolean.TRUE.equals(clientLangEnglish.invoke(null));
            }
        } catch (Throwable ignored) {
        }
        // Without ClientLang, or if its call throws, telsavel.ui.lang takes precedence over
        // user.language. Both accept any value starting with "en", such as "en_US".
        String override = System.getProperty("telsavel.ui.lang", "");
        if (!override.isEmpty()) return override.toLowerCase().startsWith("en");
        return System.getProperty("user.language", "").toLowerCase().startsWith("en");
    }

    /**
     * Walks from the overlay class up to, but not including, Object, so inherited fields are
     * picked up. Fields qualify when their type is net.minecraft.class_2561 or when the type name
     * contains "Text". fieldsReady is set before the walk, so it is never repeated, even if it
     * fails partway.
     */
    private static void ensureFields(Class<?> overlayClass) {
        if (fieldsReady) return;
        fieldsReady = true;
        Class<?> type = overlayClass;
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                String typeName = field.getType().getName();
                if (!"net.minecraft.class_2561".equals(typeName) && !typeName.endsWith(".Text")
                        && !typeName.contains("Text")) continue;
                try {
                    field.setAccessible(true);
                    TEXT_FIELDS.add(field);
                } catch (Throwable ignored) {
                }
            }
            type = type.getSuperclass();
        }
    }

    /**
     * Resolves the getter once from the first text object's class, trying getString before
     * method_10851. If both lookups fail, textGetString stays null and is retried next time. On
     * any failure, String.valueOf(text) is returned, so the label check runs on that string
     * instead.
     */
    private static String getString(Object text) {
        try {
            if (textGetString == null) {
                try {
                    textGetString = text.getClass().getMethod("getString");
                } catch (NoSuchMethodException noNamed) {
                    textGetString = text.getClass().getMethod("method_10851");
                }
            }
            return String.valueOf(textGetString.invoke(text));
        } catch (Throwable ignored) {
            return String.valueOf(text);
        }
    }

    /**
     * Finds the static factory on net.minecraft.class_2561, trying method_43470 before literal,
     * and caches it. Any failure returns null, which translateOverlay treats as leave the field
     * unchanged.
     */
    private static Object literal(String value) {
        try {
            if (textLiteral == null) {
                Class<?> textClass = Class.forName("net.minecraft.class_2561");
                try {
                    textLiteral = textClass.getMethod("method_43470", String.class);
                } catch (NoSuchMethodException noNamed) {
                    textLiteral = textClass.getMethod("literal", String.class);
                }
            }
            return textLiteral.invoke(null, value);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
