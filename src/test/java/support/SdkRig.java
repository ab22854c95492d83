/*
 * Builds each test's starting state in a fixed order. It first resets the SDK's and loader's
 * static and instance state by reflection, then starts the server and registers one app. Only
 * after that does it launch the activity, whose setup may already call into the SDK. stop() undoes
 * this in reverse, closing dialogs and the activity before the server.
 */
package support;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.valnonix.paysdk.servicelayout.dialog.PaySDKCoreService;
import server.SdkServer;

/**
 * What each test starts from: a fresh process (the SDK's singletons and the loaded vendor SDK
 * cleared), the server
 * stand-in, and the game's activity.
 */
public final class SdkRig {

    public final SdkServer server;
    public final Activity activity;
    private final ActivityController<? extends Activity> controller;

    /**
     * singletons are the classes whose non-final static references are reset, in addition to
     * PaySDKCoreService, which is always reset.
     */
    public SdkRig(Class<? extends Activity> activityClass, Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            clearStatics(type);
        }
        clearStatics(PaySDKCoreService.class);
        clearFields(SdkLoader.getInstance());
        clearFields(UCGameSdk.defaultSdk());
        server = SdkServer.start();
        server.app("app1001", "group1");
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
    }

    public void stop() {
        Views.closeAll();
        // The activity runs its full teardown only after dialogs are closed. The settle that
        // follows lets requests it triggers finish before the server goes away.
        controller.pause().stop().destroy();
        Wait.settle();
        server.stop();
    }

    /** Empties a singleton that a fresh process would not have filled yet. */
    private static void clearFields(Object singleton) throws IllegalAccessException {
        for (Field field : singleton.getClass().getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Primitive and static fields keep their values; only instance references are reset.
            if (Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
                continue;
            }
            field.setAccessible(true);
            if (Modifier.isFinal(modifiers)) {
                ((Collection<?>) field.get(singleton)).clear();
            } else {
                field.set(singleton, null);
            }
        }
    }

    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Final and primitive statics are skipped because setting them to null is not
            // possible.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
