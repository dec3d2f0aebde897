// Stand-in for Fabric Loader, as a Java agent: it finds every fabric.mod.json on the classpath, reads each
// mod's access widener, bootstraps the Mixin library with its client mixin configs, and, as the game's
// classes (net.minecraft.*, com.cobblemon.*) load, widens them and weaves the mixins into them.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import net.fabricmc.accesswidener.AccessWidener;
import net.fabricmc.accesswidener.AccessWidenerClassVisitor;
import net.fabricmc.accesswidener.AccessWidenerReader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLoader implements ClassFileTransformer {
    private final AccessWidener accessWidener = new AccessWidener();

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        StandInLoader loader = new StandInLoader();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) loader.load(mods.nextElement());
        // Mixin applies nothing until the environment has gone through INIT and DEFAULT.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(loader);
    }

    private void load(URL modJson) throws Exception {
        JsonObject mod;
        try (Reader in = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
            mod = new JsonParser().parse(in).getAsJsonObject();
        }
        System.err.println("[fabric stand-in] loading " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        if (mod.has("accessWidener")) {
            URL widener = new URL(modJson, mod.get("accessWidener").getAsString());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(widener.openStream(), StandardCharsets.UTF_8))) {
                // The widener is always read in the intermediary namespace, where Fabric Loader
                // reads it in the launch's runtime namespace, which is named in a development run.
                new AccessWidenerReader(accessWidener).read(in, "intermediary");
            }
        }
        if (mod.has("mixins")) {
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // An object entry's environment key is ignored, so server-only configs are added
                // as well; Fabric Loader adds a config only on its own side.
                Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
    }

    @Override
    public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Only game and Cobblemon classes are widened or woven, where Fabric Loader also passes
        // other mods' classes to Mixin.
        if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/cobblemon/"))) return null;
        String className = name.replace('/', '.');
        try {
            if (accessWidener.getTargets().contains(className)) {
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(AccessWidenerClassVisitor.createClassVisitor(Opcodes.ASM9, writer, accessWidener), 0);
                bytes = writer.toByteArray();
            }
            return StandInMixinService.transformer.transformClassBytes(className, className, bytes);
        } catch (Throwable t) {
            // The JVM drops what a transformer throws and loads the class unwoven, so end the run here.
            System.err.println("[fabric stand-in] could not transform " + className);
            t.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }
}
