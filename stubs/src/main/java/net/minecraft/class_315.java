// Stand-in for Minecraft's GameOptions (intermediary class_315): the key bindings (field_1839), the private
// final options file (field_1897), and method_1640, which writes one key_<id>:<bound key> line per binding.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class class_315 {
    public final class_304[] field_1839;
    private final File field_1897;

    public class_315(File optionsFile, class_304... keys) {
        this.field_1897 = optionsFile;
        this.field_1839 = keys;
    }

    public void method_1640() {
        StringBuilder out = new StringBuilder();
        for (class_304 key : field_1839) out.append("key_").append(key.method_1431()).append(':').append(key.method_1428()).append('\n');
        try {
            Files.writeString(field_1897.toPath(), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
