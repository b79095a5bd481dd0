package fr.zenberel.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric starting the app as Android does: the manifest's content providers (Firebase's init
 * provider, the file providers) are created before {@code Application.onCreate}, and the libraries that
 * look for Android's VM (Retrofit: its callbacks on the main thread) find it. Each test starts it as in a
 * new process.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** The process-wide singletons (class, static field) that a new process starts without */
    private static final String[][] SINGLETONS = {
            {"com.squareup.picasso.Picasso", "singleton"},
            {"fr.zenberel.modules.common.config.Config", "instance"},
            {"fr.zenberel.modules.common.SettingsManager_", "instance_"},
            {"fr.zenberel.modules.common.location.LocationManager_", "instance_"},
            {"fr.zenberel.modules.common.dashboard.data.DashboardManager", "instance"},
            {"fr.zenberel.modules.common.userpreference.UserPreferenceManager", "instance"},
            {"fr.zenberel.modules.common.config.KioskConfigurationManager", "mInstance"},
            {"fr.zenberel.modules.common.ui.ToastManager", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // the next test starts the app as a new process does
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = loader.loadClass(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Class<?> analytics = loader.loadClass("fr.zenberel.modules.common.analytics.AnalyticsHelper");
            Field services = analytics.getDeclaredField("services");
            services.setAccessible(true);
            ((java.util.List<?>) services.get(analytics.getMethod("getInstance").invoke(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
