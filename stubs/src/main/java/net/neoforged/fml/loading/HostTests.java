// Stand-in for the game's test launch: a JUnit Platform interceptor that runs discovery and
// execution inside the host loader, with the module's own mods (host.mods) loaded.
package net.neoforged.fml.loading;

import org.junit.platform.launcher.LauncherInterceptor;

public final class HostTests implements LauncherInterceptor {

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(Launcher.boot(Launcher.fromProperty()));
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() {
    }
}
