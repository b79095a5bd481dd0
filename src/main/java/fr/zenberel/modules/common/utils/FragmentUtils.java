/*
 * Builds a tag that tells fragment instances apart by their class and their arguments.
 */
package fr.zenberel.modules.common.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentUtils {

    public static String getFragmentTag(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        // Starts from the class name and adds "_key-value" for each argument except the two
        // excluded ones. For example, a fragment with the argument id=3 gets "ClassName_id-3".
        // Keys appear in the order the Bundle's key set yields them.
        StringBuilder fragmentTag = new StringBuilder(fragment.getClass().getName());
        Bundle args = fragment.getArguments();
        if (args != null) {
            for (String key : args.keySet()) {
                if (isExcludedForTag(key)) {
                    continue;
                }
                fragmentTag.append("_");
                fragmentTag.append(key);
                fragmentTag.append("-");
                fragmentTag.append(args.get(key));
            }
        }
        return fragmentTag.toString();
    }

    private static boolean isExcludedForTag(String key) {
        // These two arguments are left out, so fragments that differ only in them get the same
        // tag.
        return "moduleTitleArg".equals(key) || "moduleFragmentArg".equals(key);
    }
}
