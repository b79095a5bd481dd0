/*
 * Implemented by the host screen so modules can show or remove fragments and dialogs.
 */
package fr.zenberel.modules.common;

import androidx.fragment.app.DialogFragment;

public interface ModuleFragmentListener {

    void openFragment(AbstractModuleFragment fragment);

    void removeFragment(int containerViewId);

    void openDialogFragment(DialogFragment dialog);
}
