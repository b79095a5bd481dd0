/*
 * Lets the user view and change the e-mail address stored in the inform profile. onCreate loads
 * the profile through InformManager, fills the field and styles the optional toolbar. The validate
 * menu item checks the address, saves it only when it changed, and closes the screen.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.UserProfile;

public class InformConfigurationActivity extends AbstractActivity {

    /**
     * Created in onCreate; it supplies the profile and stores the changed one.
     */
    InformManager informManager;

    private EditText email;
    private UserProfile profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        informManager = new InformManager(this);
        profile = informManager.getProfile();
        setContentView(R.layout.lp_inform_configuration);
        email = findViewById(R.id.email);
        email.setText(profile.getEmail());
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar, in which case the title and close icon are skipped.
        if (toolbar != null) {
            new ToolbarDelegate(toolbar).init(this, R.string.category_picker_title);
            // The close drawable is tinted with the theme's navbar colour before it is set as the
            // navigation icon.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.lp_common_close, null);
            Drawable tintDrawable = DrawableUtils
                .getTintedDrawable(drawable, ResourceUtil.getColor(this, R.attr.zenberel_style_navbar_color));
            toolbar.setNavigationIcon(tintDrawable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_common_validate, menu);
        menu.findItem(R.id.validate).setVisible(true);
        TopBarDelegate.colorMenuIcons(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.validate) {
            String mail = email.getText().toString();
            // An invalid address shows an error dialog and keeps the screen open, while a valid
            // one always finishes it.
            if (StringUtils.isValidMail(mail)) {
                // Only a changed address is saved and reported with RESULT_OK. An unchanged one
                // finishes without setting a result, so the caller gets the default
                // RESULT_CANCELED.
                if (!profile.getEmail().equals(mail)) {
                    profile.setEmail(mail);
                    informManager.setProfile(profile);
                    setResult(Activity.RESULT_OK);
                }
                finish();
            } else {
                DialogUtils.showErrorDialog(this, getString(R.string.lp_common_invalid_email));
            }
            // The validate item is consumed here, and every other item goes to the parent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for the e-mail field whenever the screen leaves the foreground.
        UiUtils.hideKeyboard(email);
    }

}
