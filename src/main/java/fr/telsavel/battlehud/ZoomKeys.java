/*
 * Applies two once-per-install key binding changes from the client tick, reaching the game's
 * options and key objects only through reflection. Each call checks two stamp files in the config
 * folder; a missing stamp means its step is still pending. The shader step clears
 * iris.keybind.reload unless the options file already holds a non-default key for it, and the zoom
 * step puts zoomify.key.zoom on C and unbinds every other key on C. Finished steps write their
 * stamp, changed options are saved, and once both stamps exist the finished flag stops further
 * work.
 */
package fr.telsavel.battlehud;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Remet C sur le zoom de Zoomify en libérant les autres touches liées à C, retire
 * la touche de rechargement des shaders d'Iris si l'utilisateur ne l'a pas réglée,
 * puis enregistre les options. Chaque étape n'est faite qu'une fois (fichier
 * témoin dans le dossier config).
 */
public final class ZoomKeys {
    /**
     * GLFW's key code for C, turned into a key object by keySym.
     */
    private static final int GLFW_KEY_C = 67;
    private static final String SHADER_RELOAD = "iris.keybind.reload";

    /**
     * finished and waits live only in memory, so after a restart the stamp files alone decide what
     * still runs.
     */
    private static boolean finished = false;
    /**
     * Shared retry counter: both missing-key paths and the exception path add to it, so the limit
     * of 200 counts their attempts together.
     */
    private static int waits = 0;

    private ZoomKeys() {}

    public static void tick(Object client) {
        if (finished || client == null) return;
        try {
            Path zoomStamp = configDir().resolve("telsavel-zoom-c.txt");
            Path shaderStamp = configDir().resolve("telsavel-shader-reload.txt");
            boolean needZoom = !Files.isRegularFile(zoomStamp);
            boolean needShader = !Files.isRegularFile(shaderStamp);
            if (!needZoom && !needShader) {
                finished = true;
                return;
            }

            // While the options object or key array is missing, the method returns and retries
            // next tick without counting a wait.
            Object gameOptions = client.getClass().getField("field_1690").get(client);
            if (gameOptions == null) return;

            Object keys = gameOptions.getClass().getField("field_1839").get(gameOptions);
            if (!(keys instanceof Object[])) return;
            Object[] allKeys = (Object[]) keys;
            boolean dirty = false;

            if (needShader) {
                Object reloadKey = find(allKeys, SHADER_RELOAD);
                if (reloadKey == null) {
                    // If the key never appears, the step is stamped as done once waits exceeds
                    // 200.
                    if (++waits > 200) {
                        needShader = false;
                        writeStamp(shaderStamp);
                    }
                } else if (optionsContain(gameOptions, "key_" + SHADER_RELOAD + ":")
                        && !boundOf(reloadKey).equals(defaultOf(reloadKey))) {
                    // The game saves every binding, so only a saved key other than the default is
                    // the user's.
                    needShader = false;
                    writeStamp(shaderStamp);
                } else {
                    // Clearing the default too means a reset to defaults doesn't bring the key
                    // back.
                    Object none = unknownKey();
                    setBound(reloadKey, none);
                    setDefault(reloadKey, none);
                    dirty = true;
                    needShader = false;
                    writeStamp(shaderStamp);
                    System.err.println("[telsavel-battlehud] recharger les shaders : sans touche");
                }
            }

            if (needZoom) {
                Object zoom = find(allKeys, "zoomify.key.zoom");
                if (zoom == null) {
                    if (++waits > 200) {
                        needZoom = false;
                        writeStamp(zoomStamp);
                    }
                } else {
                    Object cCode = keySym(GLFW_KEY_C);
                    Object none = unknownKey();

                    // Every other binding currently on key.keyboard.c loses it; only
                    // key.saveToolbarActivator also loses its default, so a defaults reset returns
                    // the others to C.
                    for (Object other : allKeys) {
                        if (other == null || other == zoom) continue;
                        if (!"key.keyboard.c".equals(boundOf(other))) continue;
                        setBound(other, none);
                        if ("key.saveToolbarActivator".equals(idOf(other))) {
                            setDefault(other, none);
                        }
                    }

                    // Setting the default as well keeps C on zoom after a reset to defaults.
                    setBound(zoom, cCode);
                    setDefault(zoom, cCode);
                    dirty = true;
                    needZoom = false;
                    writeStamp(zoomStamp);
                    System.err.println("[telsavel-battlehud] zoom = C, barre d'action libérée");
                }
            }

            if (dirty) {
                Object anyKey = firstKey(allKeys);
                // method_1426 is invoked with a null receiver, so it runs as a static method of
                // the key class; the first non-null key only supplies that class.
                if (anyKey != null) anyKey.getClass().getMethod("method_1426").invoke(null);
                // Options are saved only after a change; a pass that only wrote stamps leaves the
                // options file untouched.
                gameOptions.getClass().getMethod("method_1640").invoke(gameOptions);
            }

            if (!needZoom && !needShader) {
                finished = true;
            }
        } catch (Throwable ignored) {
            // Each reflective failure counts as a wait; after more than 200 the class stops trying
            // until the next launch.
            if (++waits > 200) finished = true;
        }
    }

    private static Object find(Object[] keys, String id) throws Exception {
        for (Object key : keys) {
            if (key == null) continue;
            if (id.equals(idOf(key))) return key;
        }
        return null;
    }

    private static Object firstKey(Object[] keys) {
        for (Object key : keys) {
            if (key != null) return key;
        }
        return null;
    }

    /** Indique si le fichier d'options contient déjà le texte donné. */
    private static boolean optionsContain(Object gameOptions, String needle) {
        // A missing field, missing file or read error returns false, which makes the shader step
        // treat the key as not chosen by the user and clear it.
        try {
            Object file = gameOptions.getClass().getField("field_1897").get(gameOptions);
            if (!(file instanceof File)) return false;
            Path path = ((File) file).toPath();
            if (!Files.isRegularFile(path)) return false;
            return Files.readString(path).contains(needle);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void writeStamp(Path path) throws Exception {
        Files.createDirectories(path.getParent());
        // An existing stamp is never rewritten; only its presence is checked.
        if (!Files.isRegularFile(path)) Files.writeString(path, "1\n");
    }

    // ---- runtime, résilient mappings ----
    private static String idOf(Object key) throws Exception {
        return (String) key.getClass().getMethod("method_1431").invoke(key);
    }

    private static String boundOf(Object key) throws Exception {
        return (String) key.getClass().getMethod("method_1428").invoke(key);
    }

    private static String defaultOf(Object key) throws Exception {
        Object type = key.getClass().getField("field_1654").get(key);
        return (String) type.getClass().getMethod("method_1441").invoke(type);
    }

    private static void setBound(Object key, Object type) throws Exception {
        key.getClass().getMethod("method_1422", type.getClass()).invoke(key, type);
    }

    private static void setDefault(Object key, Object type) throws Exception {
        key.getClass().getField("field_1654").set(key, type);
    }

    private static Object unknownKey() throws Exception {
        return Class.forName("net.minecraft.class_3675").getField("field_16237").get(null);
    }

    private static Object keySym(int glfwCode) throws Exception {
        // Reads the static field_1668 of the nested class_307 and calls method_1447 on it with the
        // raw key code.
        Class<?> ty = Class.forName("net.minecraft.class_3675$class_307");
        Object keysym = ty.getField("field_1668").get(null);
        Method create = ty.getMethod("method_1447", int.class);
        return create.invoke(keysym, glfwCode);
    }

    /**
     * Asks Fabric Loader for its config folder; if that fails, uses config under the working
     * directory.
     */
    private static Path configDir() {
        try {
            Class<?> fl = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = fl.getMethod("getInstance").invoke(null);
            return (Path) fl.getMethod("getConfigDir").invoke(loader);
        } catch (Throwable t) {
            return Paths.get(System.getProperty("user.dir", "."), "config");
        }
    }
}
