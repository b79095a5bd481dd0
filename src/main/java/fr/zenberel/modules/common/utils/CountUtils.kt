package fr.zenberel.modules.common.utils

import com.orhanobut.hawk.Hawk

object CountUtils {

    /**
     * Key pour récupérer le nombre de lancement de l'application.
     */
    private const val APP_LAUNCH_COUNT_KEY = "APP_LAUNCH_COUNT_KEY"

    /**
     * Récupère le nombre de démarrage de l'application.
     */
    @JvmStatic
    fun getAppAppLaunchCount() : Int {
        // Returns 0 when no count has been stored yet.
        return Hawk.get(APP_LAUNCH_COUNT_KEY, 0)
    }

    /**
     * Ajout un à l'enregistrement du nombre de lancement de l'application.
     */
    @JvmStatic
    fun increaseAppLaunchStartCount() {
        // Read then write: two calls at the same time can both read the same count and store the
        // same value.
        Hawk.put(APP_LAUNCH_COUNT_KEY, getAppAppLaunchCount() + 1)
    }
}
