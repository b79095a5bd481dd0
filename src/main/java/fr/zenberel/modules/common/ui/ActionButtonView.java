/*
 * Compound button that inflates the action-button layout into itself and keeps its icon and title
 * views, so callers can set them by resource id or text. Every constructor runs initView, so the
 * setters work right after construction.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fr.zenberel.modules.common.R;

public class ActionButtonView extends ConstraintLayout {

	ImageView icon;
	TextView title;

	public ActionButtonView(Context context) {
		super(context);
		initView();
	}

	public ActionButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Inflating with this view as parent attaches the layout's children here, which lets the
		// findViewById calls below find them.
		inflate(getContext(), R.layout.lp_common_action_button, this);
		icon = findViewById(R.id.icon);
		title = findViewById(R.id.title);
	}

	public void setIcon(int drawableId) {
		icon.setImageResource(drawableId);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(int textId) {
		title.setText(textId);
	}
}
