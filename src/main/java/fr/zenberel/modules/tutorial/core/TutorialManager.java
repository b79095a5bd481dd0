/*
 * Tracks whether the configured tutorial has been shown by storing its id in Hawk storage under
 * one key. setTutorialHasSeen records the current tutorial id, and tutorialNeverSeen compares that
 * id with the stored one. Every method reads the tutorial fresh from Config.getInstance().
 */
package fr.zenberel.modules.tutorial.core;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;

public class TutorialManager {

    private static final String KEY = "tutorial.lastSeenTutorialId";
    private static int getLastSeenTutorialId() {
        // When nothing is stored this returns -1, so on first run any tutorial whose id differs
        // from -1 counts as unseen.
        return Hawk.get(KEY, -1);
    }

    public static void setTutorialHasSeen() {
        Tutorial tuto = Config.getInstance().getTutorial();
        if (tuto != null) {
            Hawk.put(KEY, tuto.getId());
        }
    }

    public static Tutorial getConfiguration() {
        return Config.getInstance().getTutorial();
    }

    public static boolean hasScreenForLanguage(String language) {
        Tutorial tuto = Config.getInstance().getTutorial();
        if (tuto == null || tuto.getScreens() == null) {
            return false;
        }
        for(TutorialScreen screen : tuto.getScreens()) {
            // language must be non-null; calling equals on it means a screen with a null language
            // simply does not match.
            if (language.equals(screen.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    public static boolean tutorialNeverSeen() {
        final Tutorial tuto = Config.getInstance().getTutorial();
        return tuto != null && tuto.getId() != getLastSeenTutorialId();
    }
}
