package com.chad.tensurarebalance.example;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;

/**
 * The host's part of a start: picks the mods, boots the loader with them and runs {@link Game}
 * inside it. "combined" loads the core jar's mods; "standalone" loads every addon mod, with the
 * core classes on the class path as a library; an addon's folder name (e.g. "tensura") loads that
 * addon alone, as a game with only that one installed.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws IOException {
        String mode = args.length == 1 ? args[0] : "";
        List<URL> tomls = new ArrayList<>();
        for (URL toml : Collections.list(Start.class.getClassLoader().getResources(ModFile.TOML))) {
            boolean core = ModFile.read(toml).modIds().contains("tensura_rebalance_core");
            // An addon module lies in addons/<folder>/ in the build, in .../tensurarebalance/<folder>/ once installed.
            boolean addon = toml.getPath().matches(".*/(addons|tensurarebalance)/" + Pattern.quote(mode) + "/.*");
            if (mode.equals("combined") ? core : !core && (mode.equals("standalone") || addon)) tomls.add(toml);
        }
        if (tomls.isEmpty()) {
            System.err.println("usage: Start combined|standalone|<addon folder>");
            System.exit(2);
        }
        Launcher.launch(tomls, Game.class.getName(), new String[] {mode});
    }
}
