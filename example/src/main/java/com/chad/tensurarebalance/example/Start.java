package com.chad.tensurarebalance.example;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;

/**
 * The host's part of a start: picks the mods, boots the loader with them and runs {@link Game}
 * inside it. "combined" loads the core jar's mods; "standalone" loads every addon mod, with the
 * core classes on the class path as a library.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws IOException {
        String mode = args.length == 1 ? args[0] : "";
        if (!mode.equals("combined") && !mode.equals("standalone")) {
            System.err.println("usage: Start combined|standalone");
            System.exit(2);
        }
        List<URL> tomls = new ArrayList<>();
        for (URL toml : Collections.list(Start.class.getClassLoader().getResources(ModFile.TOML))) {
            boolean core = ModFile.read(toml).modIds().contains("tensura_rebalance_core");
            if (core == mode.equals("combined")) tomls.add(toml);
        }
        Launcher.launch(tomls, Game.class.getName(), new String[] {mode});
    }
}
