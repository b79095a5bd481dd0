/*
 * Hosts one article screen: onCreate sets the layout, then afterViews sets up the toolbar and adds
 * an article fragment built from the article and picker fields, which a subclass fills from the
 * launching intent.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class ArticleActivity extends AbstractActivity {

	protected Article article;
	protected boolean picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lp_article_activity);
	}

	void afterViews() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		new ToolbarDelegate(toolbar).init(this);

		// The fragment is added only when the container is empty, so after a configuration change
		// the restored fragment is kept rather than a second one being stacked on it.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			getSupportFragmentManager().beginTransaction()
			                           .add(R.id.container, ArticleFragment_.builder()
			                                                                .article(article)
			                                                                .picker(picker)
			                                                                .build())
			                            .commit();
		}
	}
}
